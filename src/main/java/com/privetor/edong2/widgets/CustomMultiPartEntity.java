package com.privetor.edong2.widgets;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart request body that reports upload progress: while it is written out, the
 * ProgressListener is told the total number of bytes written so far (compare with
 * getContentLength()).
 */
@SuppressWarnings("deprecation")
public class CustomMultiPartEntity extends MultipartEntity {

	/**
	 * Called on the thread that sends the request, after each write.
	 */
	public static interface ProgressListener {
		void transferred(long num);
	}

	private final ProgressListener listener;

	public CustomMultiPartEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}

	/**
	 * Passes every byte through and adds it to the running total.
	 */
	private static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			this.transferred += len;
			notifyListener();
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			notifyListener();
		}

		private void notifyListener() {
			if (this.listener != null) {
				this.listener.transferred(this.transferred);
			}
		}
	}
}
