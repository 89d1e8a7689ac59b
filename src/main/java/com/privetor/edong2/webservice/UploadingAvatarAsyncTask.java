/*
 * Uploads one avatar image file to a caller-given URL as a multipart HTTP PUT on a background
 * thread. A non-cancelable horizontal progress dialog, opened in onPreExecute, is moved by
 * percentages that the entity's listener publishes during sending. onPostExecute closes the
 * dialog, toasts on failure and calls the Callback.
 */
package com.privetor.edong2.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.privetor.edong2.R;
import com.privetor.edong2.utils.Settings;
import com.privetor.edong2.widgets.CustomMultiPartEntity;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 用于异步上传头像的类
 * 
 */
public class UploadingAvatarAsyncTask extends AsyncTask<HttpResponse, Integer, String> {

    Context context = null;
    String avatar = null;
    /**
     * Full PUT target, used exactly as passed to the constructor.
     */
    String uploadUrl = null;
    long totalSize;
    ProgressDialog pd;
    private Callback callBack;
    public static final int ACTION_USER_AVATAR = 1;
    public static final int ACTION_GROUP_AVATAR = 2;

    public void setCallBack(Callback callBack) {
        this.callBack = callBack;
    }

    /**
     * avatar is the local path of the image file; url is the complete upload address.
     */
    public UploadingAvatarAsyncTask(Context context, String avatar, String url) {
        this.context = context;
        this.avatar = avatar;
        this.uploadUrl = url;
    }

    @Override
    protected void onPreExecute() {
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setProgressDrawable(context.getResources().getDrawable(R.drawable.uploading_progress_bar));
        pd.setMessage("上传头像");
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected String doInBackground(HttpResponse... params) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPut httpPut = new HttpPut(uploadUrl);
        String token = Settings.loadToken(context);
        // The saved login token travels in the "itoken" header.
        httpPut.addHeader("itoken", token);

        try {
        	 CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
                     new CustomMultiPartEntity.ProgressListener() {
                         @Override
                         public void transferred(long num) {
                             // Runs on the upload thread; for example, 300 of 1200 bytes written
                             // gives 25, shown by onProgressUpdate on the UI thread.
                             publishProgress((int)((num / (float) totalSize) * 100));
                         }
                     });

             // The image is sent as a single part named "photoForm".
             multipartContent.addPart("photoForm", new FileBody(new File(avatar)));
             // Read after the part is added so the size includes the file.
             totalSize = multipartContent.getContentLength();
                    	
            httpPut.setEntity(multipartContent);
            HttpResponse response = httpClient.execute(httpPut, localContext);
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the response body has been read, so closing the connections here does not
            // cut the result short.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        pd.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        pd.dismiss();
        // A null result means the upload threw (no network, no file): the user is told so.
        if (result == null) {
            Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
        }
        // callBack must be set through setCallBack before the task finishes; it is called whether
        // or not the upload worked.
        callBack.finished();
    }

    public static interface Callback {
        public void finished();
    }
}
