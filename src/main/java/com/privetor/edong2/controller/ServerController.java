/*
 * Queries the stadium and instructor list endpoints, filtered by page and optional province, city,
 * district and skill, plus the area list, and reports each result to an OnResultListener. execute
 * wraps the action code and request in an AsyncTaskPayload and starts an InnerAsyncTask. The
 * task's execution hook dispatches by code to the matching private method, and its post-execution
 * hook maps the response to onSuccess or onFailed. None of these requests adds the itoken header,
 * and each returns null instead of throwing.
 */
package com.privetor.edong2.controller;

import com.privetor.edong2.AsyncTaskPayload;
import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseAsyncTask;
import com.privetor.edong2.BaseRequest;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.request.ChangGuanListRequest;
import com.privetor.edong2.model.request.JiaoLianListRequest;
import com.privetor.edong2.model.response.AreaResponse;
import com.privetor.edong2.model.response.ChangGuanListResponse;
import com.privetor.edong2.model.response.JiaoLianListResponse;
import com.privetor.edong2.webservice.JsonUtil;
import com.privetor.edong2.webservice.RestClient;

public class ServerController extends BaseController{
    /**
     * Codes 601 to 603 drive the dispatch switch and come back as taskCode; 603 reaches the same
     * area endpoint as OtherController's 1001.
     */
    public static final int ACTION_CHANGGUAN_LIST = 601;
    public static final int ACTION_JIAOLIAN_LIST = 602;
    public static final int ACTION_AREA = 603;
    /**
     * Activity handed to the progress-showing task; the request methods here do not read it.
     */
    private BaseActivity mActivity = null;
    private OnResultListener mListener = null;

    public ServerController(BaseActivity activity, OnResultListener listener){
        this.mActivity = activity;
        this.mListener = listener;
    }


    /**
     * Page is always the first query parameter, and each non-null filter follows it in the fixed
     * order province, city, district, skill; e.g. page 2 with only city set gives
     * ...queryList?page=2&city= followed by the city value. The reply is parsed into
     * ChangGuanListResponse, or null is returned on any exception.
     */
    private BaseResponse getChangGuanList(ChangGuanListRequest request){
        BaseResponse response = null;
        try {
            StringBuilder url = new StringBuilder();
            url.append("https://www.app-server.example:8080/edongServ/services/v1/stadium/queryList")
                    .append("?page=").append(request.getPage());
            if (request.getProvince()!=null){url.append("&province=").append(request.getProvince());}
            if (request.getCity()!=null){url.append("&city=").append(request.getCity());}
            if (request.getDistrict()!=null){url.append("&district=").append(request.getDistrict());}
            if (request.getSkill()!=null){url.append("&skill=").append(request.getSkill());}

            RestClient restClient = new RestClient();
            String jsonStr = restClient.doGet(url.toString());
            response = JsonUtil.jsonObjToJava(jsonStr, ChangGuanListResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * Builds its query exactly like getChangGuanList, with the same parameter order and null
     * checks, but against the instructor/list endpoint; the reply is parsed as
     * JiaoLianListResponse, or null on any exception.
     */
    private BaseResponse getJiaoLianList(JiaoLianListRequest request){
        BaseResponse response = null;
        try {
            StringBuilder url = new StringBuilder();
            url.append("https://www.app-server.example:8080/edongServ/services/v1/instructor/list")
                    .append("?page=").append(request.getPage());
            if (request.getProvince()!=null){url.append("&province=").append(request.getProvince());}
            if (request.getCity()!=null){url.append("&city=").append(request.getCity());}
            if (request.getDistrict()!=null){url.append("&district=").append(request.getDistrict());}
            if (request.getSkill()!=null){url.append("&skill=").append(request.getSkill());}

            RestClient restClient = new RestClient();
            String jsonStr = restClient.doGet(url.toString());
            response = JsonUtil.jsonObjToJava(jsonStr, JiaoLianListResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * The same header-less GET as OtherController's area lookup; the request argument is not read,
     * and the reply is parsed into AreaResponse.
     */
    private BaseResponse getAreaList(BaseRequest baseRequest){
        BaseResponse response = null;
        try {
            StringBuilder url = new StringBuilder();
            url.append("https://www.app-server.example:8080/edongServ/services/v1/area/areas");

            RestClient restClient = new RestClient();
            String jsonStr = restClient.doGet(url.toString());
            response = JsonUtil.jsonObjToJava(jsonStr, AreaResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * Starts a new task for each call; the activity and progress flag go to BaseAsyncTask.
     */
    public void execute(int actionType, BaseRequest request, boolean isShowProgress){
        AsyncTaskPayload payLoad = new AsyncTaskPayload(actionType, new Object[]{request});
        new InnerAsyncTask(mActivity, isShowProgress).execute(new AsyncTaskPayload[]{payLoad});
    }

    /**
     * The int argument only selects this overload; the task gets neither an activity nor a
     * progress flag.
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
         * Casts the single data element to the request class of the action; a mismatched class
         * throws ClassCastException, which is caught below, and no response is set by this method.
         */
        @Override
        protected AsyncTaskPayload runOnDoInExecution(AsyncTaskPayload payload){
            try {
                // An action code other than 601 to 603 matches no case and sets no response.
                switch (payload.getTaskType()) {
                    case ACTION_CHANGGUAN_LIST:
                        payload.setResponse(getChangGuanList((ChangGuanListRequest) payload.getData()[0]));
                        break;
                    case ACTION_JIAOLIAN_LIST:
                        payload.setResponse(getJiaoLianList((JiaoLianListRequest) payload.getData()[0]));
                        break;
                    case ACTION_AREA:
                        payload.setResponse(getAreaList((BaseRequest) payload.getData()[0]));
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return payload;
        }

        /**
         * Three outcomes: a null response gives onFailed with a null code and a fixed message,
         * isSuccess false passes the server's error code and text, and otherwise onSuccess gets
         * the response.
         */
        @Override
        protected void runOnPostExecution(AsyncTaskPayload payload) {
            // Exceptions raised by the listener are caught and printed, so they do not leave this
            // hook.
            try {
                if (mListener != null) {
                    BaseResponse resp = payload.getResponse();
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
