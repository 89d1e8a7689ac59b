/*
 * Splits a multipart/form-data body on its boundary and returns the bytes of each part whose
 * header names the given field, in body order.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Part of the backend stand-in: reads the file parts of a multipart/form-data body. */
class Multipart {

	static List<byte[]> parts(byte[] body, String contentType, String name) {
		List<byte[]> files = new ArrayList<byte[]>();
		int boundaryAt = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (boundaryAt < 0) {
			return files;
		}
		String boundary = contentType.substring(boundaryAt + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int headStart = pos + delim.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int next = indexOf(body, delim, headStart);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			if (head.contains("name=\"" + name + "\"")) {
				int start = headEnd + 4;
				int end = next - 2;
				byte[] file = new byte[end - start];
				System.arraycopy(body, start, file, 0, file.length);
				files.add(file);
			}
			pos = next;
		}
		return files;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
