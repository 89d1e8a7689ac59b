/*
 * Fetches the notification list and marks one notification as read on the remote service, for an
 * activity that gets the outcome through an OnResultListener. A caller picks an action code and
 * calls execute, which wraps the request in an AsyncTaskPayload and starts an InnerAsyncTask. That
 * task's execution hook dispatches on the code to getMsgList or doReadMsg, and its post-execution
 * hook turns the stored response into onSuccess or onFailed. Both request methods send the
 * UserController token in the itoken header and return null on any exception, which the listener
 * sees as a failure with a null error code.
 */
package com.privetor.edong2.controller;

import com.privetor.edong2.AsyncTaskPayload;
import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseAsyncTask;
import com.privetor.edong2.BaseRequest;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.request.MsgReadRequest;
import com.privetor.edong2.model.response.MsgListResponse;
import com.privetor.edong2.webservice.JsonUtil;
import com.privetor.edong2.webservice.RestClient;

public class MsgController extends BaseController{
    /**
     * Action codes passed to execute and echoed back as taskCode in the listener callbacks; they
     * must differ so the switch in runOnDoInExecution reaches exactly one method.
     */
    public static final int ACTION_MSG_LIST = 901;
    public static final int ACTION_MSG_READ = 902;
    private BaseActivity mActivity = null;
    private OnResultListener mListener = null;

    public MsgController(BaseActivity activity, OnResultListener listener){
        this.mActivity = activity;
        this.mListener = listener;
    }


    /**
     * No URL part comes from the request argument, only the itoken header identifies the caller;
     * returns null when the call or JSON parsing throws.
     */
    private BaseResponse getMsgList(BaseRequest request){
        MsgListResponse response = null;
        try {
            StringBuilder url = new StringBuilder();
            url.append("https://www.app-server.example:8080/edongServ/services/v1/notification/list");

            RestClient restClient = new RestClient();
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            String jsonStr = restClient.doGet(url.toString());
            response = JsonUtil.jsonObjToJava(jsonStr, MsgListResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * Appends the notification id as the last path segment, e.g. id 42 gives
     * .../markReadStatus/42, and parses the reply into MsgListResponse; null on any exception.
     */
    private BaseResponse doReadMsg(MsgReadRequest request){
        MsgListResponse response = null;
        try {
            StringBuilder url = new StringBuilder();
            url.append("https://www.app-server.example:8080/edongServ/services/v1/notification/markReadStatus").append("/").append(request.getId());

            RestClient restClient = new RestClient();
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            String jsonStr = restClient.doGet(url.toString());
            response = JsonUtil.jsonObjToJava(jsonStr, MsgListResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * Starts a new task for each call, so calls made close together each report separately under
     * their own action code; the activity and progress flag go to BaseAsyncTask.
     */
    public void execute(int actionType, BaseRequest request, boolean isShowProgress){
        AsyncTaskPayload payLoad = new AsyncTaskPayload(actionType, new Object[]{request});
        new InnerAsyncTask(mActivity, isShowProgress).execute(new AsyncTaskPayload[]{payLoad});
    }

    /**
     * The int argument only selects this overload, whose task is built with the no-argument
     * constructor, so BaseAsyncTask gets no activity or progress flag.
     */
    public void execute(int actionType, BaseRequest request, int none){
        AsyncTaskPayload payLoad = new AsyncTaskPayload(actionType, new Object[]{request});
        new InnerAsyncTask().execute(new AsyncTaskPayload[]{payLoad});
    }

    private class InnerAsyncTask extends BaseAsyncTask {
        public InnerAsyncTask(BaseActivity activity, boolean isShow){
            super(activity, isShow);
        }

        public InnerAsyncTask(){
        }

        @Override
        protected void runOnPreExecution() {

        }

        /**
         * A request of the wrong class for the code throws ClassCastException, and an action code
         * with no case matches nothing; in both cases this method sets no response but still
         * returns the payload.
         */
        @Override
        protected AsyncTaskPayload runOnDoInExecution(AsyncTaskPayload payload){
            try {
                switch (payload.getTaskType()) {
                    case ACTION_MSG_LIST:
                        payload.setResponse(getMsgList((BaseRequest)payload.getData()[0]));
                        break;
                    case ACTION_MSG_READ:
                        payload.setResponse(doReadMsg((MsgReadRequest)payload.getData()[0]));
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return payload;
        }

        @Override
        protected void runOnPostExecution(AsyncTaskPayload payload) {
            try {
                if (mListener != null) {
                    BaseResponse resp = payload.getResponse();
                    // A null response covers a request method that caught an exception as well as
                    // an unmatched action code, and is reported with a null error code and a fixed
                    // message.
                    if (resp == null) {
                        mListener.onFailed(payload.getTaskType(), null, "网络连接失败");
                    } else if (resp.isSuccess()) {
                        mListener.onSuccess(payload.getTaskType(), payload.getResponse());
                    } else {
                        mListener.onFailed(payload.getTaskType(), resp.getErrorCode(), resp.getText());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
