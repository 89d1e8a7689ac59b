/*
 * Uploads local image files to the server as one multipart HTTP PUT on a background thread while a
 * non-cancelable horizontal progress dialog shows the percentage sent. onPreExecute opens the
 * dialog on the UI thread, doInBackground builds and sends the request, its progress listener
 * feeds publishProgress, and onProgressUpdate moves the bar. onPostExecute closes the dialog,
 * shows a toast when no response body came back, and then calls the Callback.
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 用于异步上传图片的类
 * 
 */
public class UploadPhotoAsyncTask extends AsyncTask<HttpResponse, Integer, String> {

    private Context context = null;
    /**
     * Paths of the files to send; the list constructor keeps a non-null list it is given as is, so
     * the caller's later additions show up here.
     */
    private List<String> upList = null;
    /**
     * Byte size of the whole multipart body, set before the request runs so the progress listener
     * has a denominator.
     */
    long totalSize;
    ProgressDialog pd;
    private Callback callBack;
    public static final int TYPE_NEWS_PIC = 1;
    private int type = 0;
    /**
     * Appended to the upload URL path; for example, 42 gives SERIVCE_NEWS_CREATE_PIC + "/42".
     */
    private Long newsId = 0L;

    /**
     * Only paths added before doInBackground walks upList are sent.
     */
    public void addUpLoad(String filepath) {
        upList.add(filepath);
    }

    public void setNewsId(Long newsId) {
        this.newsId = newsId;
    }

    public void setCallBack(Callback callBack) {
        this.callBack = callBack;
    }

    public UploadPhotoAsyncTask(Context context, List<String> upLoadList, int type) {
        this.context = context;
        this.upList = upLoadList;
        this.type = type;
        if (upList == null) {
            upList = new ArrayList<String>();
        }
    }

    /**
     * Each element becomes a path through its toString; a null array leaves the list empty.
     */
    public UploadPhotoAsyncTask(Context context, Object[] upurls, int type) {
        this.context = context;
        this.type = type;
        this.upList = new ArrayList<String>();
        if (upurls != null) {
            for (Object obj : upurls) {
                this.upList.add(obj.toString());
            }
        }
    }

    @Override
    protected void onPreExecute() {
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setProgressDrawable(context.getResources().getDrawable(R.drawable.uploading_progress_bar));
        pd.setMessage("上传图片");
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected String doInBackground(HttpResponse... params) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPut httpPut = null;
        // The target URL depends on type; TYPE_NEWS_PIC sends to the news picture endpoint for
        // newsId.
        if (type == TYPE_NEWS_PIC) {
            httpPut = new HttpPut(ServiceConstants.SERIVCE_NEWS_CREATE_PIC + "/" + newsId);
        }
        // The saved login token travels in the "itoken" header.
        String token = Settings.loadToken(context);
        httpPut.addHeader("itoken", token);
        try {
     
            CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
                    new CustomMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            // Runs on the upload thread; for example, 512 of 2048 bytes written
                            // gives 25, which publishProgress hands to onProgressUpdate on the UI
                            // thread.
                            publishProgress((int)((num / (float) totalSize) * 100));
                        }
                    });
            for (int i = 0; i < upList.size(); i++) {
                // Every file goes under the same part name "photoForm", so the body carries
                // repeated parts with one name.
                multipartContent.addPart("photoForm", new FileBody(new File(upList.get(i))));
            }

            // Measured only after all parts are added, since the length covers every part.
            totalSize = multipartContent.getContentLength();
            httpPut.setEntity(multipartContent);
            HttpResponse response = httpClient.execute(httpPut, localContext);
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the response body has been read into a string, so closing the connections
            // here does not cut the result short.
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
        // callBack must be set through setCallBack before the task finishes; it is called on
        // success and failure alike.
        callBack.finished();
    }

    public static interface Callback {
        public void finished();
    }
}
