/*
 * Fetches the home-screen ad list from the server and reports the outcome to a listener. A caller
 * passes an action code and a request to one of the two execute overloads, which wrap the request
 * in a payload and start an inner task. The task's execution step dispatches on the code to
 * indexAD and stores the parsed response in the payload. Its post-execution step maps a null
 * response to a failure, a successful one to onSuccess, and any other to onFailed with the
 * server's code and text.
 */
package com.privetor.edong2.controller;

import com.privetor.edong2.AsyncTaskPayload;
import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseAsyncTask;
import com.privetor.edong2.BaseRequest;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.response.IndexAdResponse;
import com.privetor.edong2.webservice.JsonUtil;
import com.privetor.edong2.webservice.RestClient;

/**
 * 首页获取广告
 * 
 */
public class ActionController extends BaseController{

    private static final String TAG = BaseController.class.getSimpleName();
    
    private BaseActivity mActivity;
    
    /**
     * 获取轮播广告位
     */
    public static final int ACTION_INDEX_AD = 900;
    
    private OnResultListener mListener;
    
    public ActionController(BaseActivity activity, OnResultListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
    }
    
    /**
     * Sends a GET without a token header and parses the body as IndexAdResponse. Any exception
     * from the request or the parse is printed and the method returns null, which the post step
     * reports as a connection failure.
     */
    private BaseResponse indexAD(BaseRequest request) {
    	BaseResponse response = null;
    	try {
    		StringBuilder url = new StringBuilder();
            url.append("https://www.edong-api.example:8080/edongServ/services/v1/adv/list");

            RestClient restClient = new RestClient();
            String jsonStr = restClient.doGet(url.toString());
            response = JsonUtil.jsonObjToJava(jsonStr, IndexAdResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return response;
    }
    
    public void execute(int actionType, BaseRequest request, boolean isShowProgress) {
		
		AsyncTaskPayload payLoad = new AsyncTaskPayload(actionType,
				new Object[] { request });
		
		new InnerAsyncTask(mActivity, isShowProgress).execute(payLoad);
	}

	/**
	 * The int argument is never read; it only selects this overload, which builds the task through
	 * the no-argument constructor, so no activity or progress flag is passed.
	 */
	public void execute(int actionType, BaseRequest request, int none) {
		
		AsyncTaskPayload payLoad = new AsyncTaskPayload(actionType,
				new Object[] { request });
		new InnerAsyncTask().execute(payLoad);
	}

	private class InnerAsyncTask extends BaseAsyncTask {

		public InnerAsyncTask(BaseActivity activity, boolean isShow) {
			super(activity, isShow);
		}

		public InnerAsyncTask() {
			super();
		}

		@Override
		protected void runOnPreExecution() {
		}

		@Override
		protected AsyncTaskPayload runOnDoInExecution(
				AsyncTaskPayload payload) {
			try {

				switch (payload.getTaskType()) {
				case ACTION_INDEX_AD:
					payload.setResponse(indexAD((BaseRequest) payload
							.getData()[0]));
					break;
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return payload;
		}

		@Override
		protected void runOnPostExecution(AsyncTaskPayload payload) {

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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
