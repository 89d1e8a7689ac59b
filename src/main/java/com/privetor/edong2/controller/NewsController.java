/*
 * Talks to the group-news and user-news endpoints: it lists a group's news or the user's own news
 * page by page, creates a post, praises, replies, and deletes posts or replies. execute packs the
 * action code and request into an AsyncTaskPayload and starts an InnerAsyncTask. The task's
 * execution hook casts the request to the type each action expects and calls the matching private
 * method, and its post-execution hook maps the stored BaseResponse to onSuccess or onFailed on the
 * listener given at construction. Every request method sends the itoken header from
 * UserController, builds its URL from the request's fields, and returns null instead of throwing.
 */
package com.privetor.edong2.controller;

import com.privetor.edong2.AsyncTaskPayload;
import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseAsyncTask;
import com.privetor.edong2.BaseRequest;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.request.CreateTopicRequest;
import com.privetor.edong2.model.request.DeleteDongTaiRequest;
import com.privetor.edong2.model.request.DeleteReplyRequest;
import com.privetor.edong2.model.request.MyNewsRequest;
import com.privetor.edong2.model.request.NewsListRequest;
import com.privetor.edong2.model.request.PraiseRequest;
import com.privetor.edong2.model.request.ReplyRequest;
import com.privetor.edong2.model.response.CreateTopicResponse;
import com.privetor.edong2.model.response.NewsListResponse;
import com.privetor.edong2.model.response.ReplyResponse;
import com.privetor.edong2.webservice.JsonUtil;
import com.privetor.edong2.webservice.RestClient;

public class NewsController extends BaseController{
    private static final String TAG = BaseController.class.getSimpleName();
    /**
     * Codes 100 to 106 are the values the dispatch switch matches and the listener receives back
     * as taskCode; each code maps to one private request method.
     */
    public static final int ACTION_NEW_LIST = 100;
    public static final int ACTION_NEW_CREATE = 101;
    public static final int ACTION_NEW_MYLIST = 102;
    public static final int ACTION_NEW_PRAISE = 103;
    public static final int ACTION_NEW_REPLY = 104;
    public static final int ACTION_NEW_DELETE = 105;
    public static final int ACTION_NEW_DELETE_REPLY = 106;
    /**
     * Activity handed to the progress-showing task and to UserController.getToken for the auth
     * header of every request here.
     */
    private BaseActivity mActivity = null;
    private OnResultListener mListener = null;

    public NewsController(BaseActivity activity, OnResultListener listener){
        this.mActivity = activity;
        this.mListener = listener;
    }


    /**
     * GET with group id and page as path segments, e.g. group 7 page 2 gives
     * .../queryGroupNews/7/2; the JSON is parsed into NewsListResponse, and null is returned if
     * the request or parsing throws.
     */
    private BaseResponse getNewList(NewsListRequest request){
        BaseResponse response = null;
        try {
            StringBuilder url = new StringBuilder();
            url.append("https://www.app-server.example:8080/edongServ/services/v1/group/queryGroupNews");
            url.append("/").append(request.getGroupId());
            url.append("/").append(request.getPage());

            RestClient restClient = new RestClient();
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            String jsonStr = restClient.doGet(url.toString());
            response = JsonUtil.jsonObjToJava(jsonStr, NewsListResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * Like getNewList but only the page goes into the path, e.g. page 1 gives .../myNewsList/1; no
     * user id is in the URL, only the token header, and the reply is parsed into the same
     * NewsListResponse.
     */
    private BaseResponse getMyNews(MyNewsRequest request){
        BaseResponse response = null;
        try {
            StringBuilder url = new StringBuilder();
            url.append("https://www.app-server.example:8080/edongServ/services/v1/userNews/myNewsList");
            url.append("/").append(request.getPage());

            RestClient restClient = new RestClient();
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            String jsonStr = restClient.doGet(url.toString());
            response = JsonUtil.jsonObjToJava(jsonStr, NewsListResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * POSTs the whole request serialized as JSON to a fixed URL and parses the reply as
     * CreateTopicResponse, which is what onSuccess receives for this action.
     */
    private BaseResponse createNew(CreateTopicRequest request){
        BaseResponse response = null;
        try {
            StringBuilder url = new StringBuilder();
            url.append("https://www.app-server.example:8080/edongServ/services/v1/userNews/create");

            String requestJson = JsonUtil.javaToJson(request, CreateTopicRequest.class);

            RestClient restClient = new RestClient();
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            String jsonStr = restClient.doPost(url.toString(), requestJson);
            response = JsonUtil.jsonObjToJava(jsonStr, CreateTopicResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * The news id goes into the path and, with the rest of the request, into the JSON body; the
     * reply is parsed as a plain BaseResponse, so onSuccess gets only the base fields.
     */
    private BaseResponse praiseNew(PraiseRequest request){
        BaseResponse response = null;
        try {
            StringBuilder url = new StringBuilder();
            url.append("https://www.app-server.example:8080/edongServ/services/v1/userNews/praise");
            url.append("/").append(request.getNewsId());

            String requestJson = JsonUtil.javaToJson(request, PraiseRequest.class);
            RestClient restClient = new RestClient();
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            String jsonStr = restClient.doPost(url.toString(), requestJson);
            response = JsonUtil.jsonObjToJava(jsonStr, BaseResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * POSTs the request as JSON to a fixed URL with no path id, so everything the server gets
     * about the target comes from the body; the reply is parsed into ReplyResponse.
     */
    private BaseResponse doReply(ReplyRequest request){
        BaseResponse response = null;
        try {
            StringBuilder url = new StringBuilder();
            url.append("https://www.app-server.example:8080/edongServ/services/v1/userNews/reply");
            String requestJson = JsonUtil.javaToJson(request, ReplyRequest.class);

            RestClient restClient = new RestClient();
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            String jsonStr = restClient.doPost(url.toString(), requestJson);
            response = JsonUtil.jsonObjToJava(jsonStr, ReplyResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * With a null news id the path segment is skipped and the POST goes to .../delete with only
     * the JSON body; otherwise, e.g., id 15 gives .../delete/15, with the body sent as well.
     */
    private BaseResponse doDeleteDongTai(DeleteDongTaiRequest request){
        BaseResponse response = null;
        try {
            StringBuilder url = new StringBuilder();
            url.append("https://www.app-server.example:8080/edongServ/services/v1/userNews/delete");
            if (request.getNewsId()!=null){
                url.append("/").append(request.getNewsId());
            }

            String requestJson = JsonUtil.javaToJson(request, DeleteDongTaiRequest.class);

            RestClient restClient = new RestClient();
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            String jsonStr = restClient.doPost(url.toString(), requestJson);
            response = JsonUtil.jsonObjToJava(jsonStr, BaseResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * Same pattern as doDeleteDongTai, keyed on the reply id: a null id leaves the URL at
     * .../deleteReply, while id 8 gives .../deleteReply/8; the request is also sent as the JSON
     * body.
     */
    private BaseResponse doDeleteReply(DeleteReplyRequest request){
        BaseResponse response = null;
        try {
            StringBuilder url = new StringBuilder();
            url.append("https://www.app-server.example:8080/edongServ/services/v1/userNews/deleteReply");
            if (request.getId()!=null){
                url.append("/").append(request.getId());
            }

            String requestJson = JsonUtil.javaToJson(request, DeleteReplyRequest.class);
            RestClient restClient = new RestClient();
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            String jsonStr = restClient.doPost(url.toString(), requestJson);
            response = JsonUtil.jsonObjToJava(jsonStr, BaseResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * Starts a new task for each call; the activity and progress flag are handed to BaseAsyncTask.
     */
    public void execute(int actionType, BaseRequest request, boolean isShowProgress){
        AsyncTaskPayload payLoad = new AsyncTaskPayload(actionType, new Object[]{request});
        new InnerAsyncTask(mActivity, isShowProgress).execute(new AsyncTaskPayload[]{payLoad});
    }

    /**
     * The int argument only selects this overload; its value is never read, and the task gets no
     * activity or progress flag.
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
         * Each case casts the single data element to the request class its method needs, so
         * execute must be given the matching request subclass for the action code; a mismatch
         * throws ClassCastException, which is caught here, and no response is set.
         */
        @Override
        protected AsyncTaskPayload runOnDoInExecution(AsyncTaskPayload payload){
            try {
                // An action code outside 100 to 106 matches no case, so this method sets no
                // response for it.
                switch (payload.getTaskType()) {
                    case ACTION_NEW_LIST:
                        payload.setResponse(getNewList((NewsListRequest) payload.getData()[0]));
                        break;
                    case ACTION_NEW_CREATE:
                        payload.setResponse(createNew((CreateTopicRequest) payload.getData()[0]));
                        break;
                    case ACTION_NEW_MYLIST:
                        payload.setResponse(getMyNews((MyNewsRequest) payload.getData()[0]));
                        break;
                    case ACTION_NEW_PRAISE:
                        payload.setResponse(praiseNew((PraiseRequest) payload.getData()[0]));
                        break;
                    case ACTION_NEW_REPLY:
                        payload.setResponse(doReply((ReplyRequest) payload.getData()[0]));
                        break;
                    case ACTION_NEW_DELETE:
                        payload.setResponse(doDeleteDongTai((DeleteDongTaiRequest) payload.getData()[0]));
                        break;
                    case ACTION_NEW_DELETE_REPLY:
                        payload.setResponse(doDeleteReply((DeleteReplyRequest) payload.getData()[0]));
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return payload;
        }

        /**
         * Reports one of three outcomes: no response, a response whose isSuccess is false (passing
         * the server's error code and text), or success with the full response object.
         */
        @Override
        protected void runOnPostExecution(AsyncTaskPayload payload) {
            // Exceptions thrown inside the listener are caught and printed, so a failing callback
            // does not leave this hook.
            try {
                if (mListener != null) {
                    BaseResponse resp = payload.getResponse();
                    // Null here means the request method caught an exception or no case matched;
                    // it is reported with a null error code and a fixed message.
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
