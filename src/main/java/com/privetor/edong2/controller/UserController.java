/*
 * Runs user-account server calls off the UI thread and hands each result to a listener. A caller
 * builds a request and calls execute with one of the ACTION_ codes. InnerAsyncTask takes that code
 * from the payload and routes the request to the matching private method, which posts or gets JSON
 * and parses the reply. On the UI side the reply is passed on as success or failure. Login and
 * register replies also refresh a static user and token cache, which is saved through Settings and
 * reused as the itoken header on later calls.
 */
package com.privetor.edong2.controller;

import android.content.Context;

import com.privetor.edong2.AsyncTaskPayload;
import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseAsyncTask;
import com.privetor.edong2.BaseRequest;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.request.AttentionUserRequest;
import com.privetor.edong2.model.request.CancelAttentionUserRequest;
import com.privetor.edong2.model.request.ChangePwdRequest;
import com.privetor.edong2.model.request.ForgetPwdRequest;
import com.privetor.edong2.model.request.LoginRequest;
import com.privetor.edong2.model.request.MyAttentionRequest;
import com.privetor.edong2.model.request.NearUserRequest;
import com.privetor.edong2.model.request.OtherLoginRequest;
import com.privetor.edong2.model.request.OtherRegRequest;
import com.privetor.edong2.model.request.RegisterRequest;
import com.privetor.edong2.model.request.SendSMSRequest;
import com.privetor.edong2.model.request.UpdateUserRequest;
import com.privetor.edong2.model.request.UserInfoRequest;
import com.privetor.edong2.model.response.LoginResponse;
import com.privetor.edong2.model.response.RegisterReponse;
import com.privetor.edong2.model.response.UpdateUserResponse;
import com.privetor.edong2.model.response.UserInfoResponse;
import com.privetor.edong2.model.response.UserListResponse;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.utils.Settings;
import com.privetor.edong2.webservice.JsonUtil;
import com.privetor.edong2.webservice.RestClient;

public class UserController extends BaseController {

	private final static String TAG = UserController.class.getSimpleName();
	
	public static final String RESULT_SUCCESS = "ok", RESULT_FAIL = "fail";
	
	/**
	 * Codes carried in the payload: runOnDoInExecution switches on them, and listeners get the
	 * same code back so they can tell which call finished.
	 */
	public static final int ACTION_LOGIN = 401, ACTION_CHANGE_PWD = 402, ACTION_LOGOUT = 403;
	public static final int ACTION_UPDATE_INFO = 404, ACTION_REGISTER = 405, ACTION_SEND_SMS = 406;
	public static final int ACTION_USER_NEAR = 407, ACTION_USER_ATTENTION = 408, ACTION_USER_UNATTENTION = 409;
	public static final int ACTION_FORGET_PWD = 410, ACTION_MY_FANS = 411, ACTION_MY_ATTENTION = 412;
	public static final int ACTION_T_LOGIN = 413, ACTION_T_REGISTER = 414, ACTION_USER_INFO = 415;
	
	/**
	 * Per-instance receiver for results; it is null when the no-argument constructor is used, so
	 * runOnPostExecution then reports nothing.
	 */
	private OnResultListener mListener;
	/**
	 * Static, so it is shared by every controller; each two-argument construction replaces it, and
	 * all network methods and the static getUserInfo use the latest one as their Context.
	 */
	private static BaseActivity mActivity;
	/**
	 * Process-wide cache of the signed-in user and token, filled lazily from Settings or replaced
	 * by a successful login or register.
	 */
	private static UserVO sUser = null;
	private static String sToken = null;
	public static boolean sRefresh = true;
	
	public UserController() {}
	
	/**
	 * Besides setting this instance's listener, this overwrites the shared static activity for
	 * every other controller.
	 */
	public UserController(BaseActivity activity, OnResultListener listener){
		mActivity = activity;
		mListener = listener;
	}
	
	public static void setUserInfo(UserVO user){
		sUser = user;
	}
	
	/**
	 * Loads from Settings only while the cache is null, using the activity of the most recent
	 * two-argument controller; later calls return the cached object.
	 */
	public static UserVO getUserInfo(){
		if(sUser == null){
			sUser = Settings.loadUserInfo(mActivity);
		}
		return sUser;
	}
	
	/**
	 * Reads the token from Settings once, then keeps returning the cached value until a login or
	 * register replaces it.
	 */
	public static String getToken(Context context){
		if(sToken == null){
			sToken = Settings.loadToken(context);
		}
		return sToken;
	}
	
	/**
	 * Wraps the single request in a payload tagged with the action code; the task shows progress
	 * against the shared activity when isShowProgress is true.
	 */
	public void execute(int actionType, BaseRequest request,boolean isShowProgress) {
		AsyncTaskPayload payLoad = new AsyncTaskPayload(actionType, new Object[] { request });
		new InnerAsyncTask(mActivity,isShowProgress).execute(payLoad);
	}
	
	// The int parameter only distinguishes this overload; the task is created without an activity.
	public void execute(int actionType, BaseRequest request, int none){
		AsyncTaskPayload payLoad = new AsyncTaskPayload(actionType, new Object[] { request });
		new InnerAsyncTask().execute(payLoad);
	}
	
	/**
	 * Posts the login JSON with no itoken header, since no token is needed yet. Any exception,
	 * from the network or from parsing, is printed and the method returns whatever response was
	 * set, possibly null.
	 */
	private BaseResponse doLogin(LoginRequest request){
		BaseResponse response = null;
		try {
			String url = "https://www.app-backend.example:8080/edongServ/services/v1/user/login";
			String requestJson = JsonUtil.javaToJson(request,LoginRequest.class);
			RestClient restClient = new RestClient();
			String jsonStr = restClient.doPost(url, requestJson);
			response = JsonUtil.jsonObjToJava(jsonStr, LoginResponse.class);
			
			// Only a successful reply replaces the cached user and token and persists both, so a
			// failed login leaves the previous session in place.
			if (response.isSuccess()) {
				LoginResponse loginResponse = (LoginResponse) response;
				sUser = loginResponse.getUser();
				sToken = loginResponse.getiToken();
				Settings.saveUserInfo(mActivity, sUser);
				Settings.saveToken(mActivity, sToken);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Sends no itoken header, and the reply is parsed only as a plain BaseResponse.
	 */
	private BaseResponse doSendSMS(BaseRequest request){
		BaseResponse response = null;
		try {
			String url = "https://www.app-backend.example:8080/edongServ/services/v1/user/sendSMS";
			String requestJson = JsonUtil.javaToJson(request, SendSMSRequest.class);
			RestClient restClient = new RestClient();
			String jsonStr = restClient.doPost(url, requestJson);
			response = JsonUtil.jsonObjToJava(jsonStr, BaseResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Same flow as login, but the reply is parsed through BaseController.transResponse as a
	 * RegisterReponse, whose user and token become the new session.
	 */
	private BaseResponse doRegister(BaseRequest request){
		BaseResponse response = null;
		try {
			String url = "https://www.app-backend.example:8080/edongServ/services/v1/user/register";
			String requestJson = JsonUtil.javaToJson(request, RegisterRequest.class);
			RestClient restClient = new RestClient();
			String jsonStr = restClient.doPost(url, requestJson);
			response = super.transResponse(jsonStr, RegisterReponse.class);
			
			if(response.isSuccess()){
				sUser = ((RegisterReponse)response).getUser();
				sToken = ((RegisterReponse)response).getiToken();
				Settings.saveUserInfo(mActivity, sUser);
				Settings.saveToken(mActivity, sToken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	private BaseResponse doUpdateUserInfo(BaseRequest request){
		BaseResponse response = null;
		try {
			String url = "https://www.app-backend.example:8080/edongServ/services/v1/user/update";
			String requestJson = JsonUtil.javaToJson(request, UpdateUserRequest.class);
			RestClient restClient = new RestClient();
			// Authenticated calls attach the cached or freshly loaded token under the header name
			// itoken.
			restClient.addHeader("itoken", getToken(mActivity));
			String jsonStr = restClient.doPost(url, requestJson);
			response = super.transResponse(jsonStr, UpdateUserResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	private BaseResponse doChangedPassword(BaseRequest request){
		BaseResponse response = null;
		try {
			String url = "https://www.app-backend.example:8080/edongServ/services/v1/user/changePassword";
			String requestJson = JsonUtil.javaToJson(request, ChangePwdRequest.class);
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", getToken(mActivity));
			String jsonStr = restClient.doPost(url, requestJson);
			response = super.transResponse(jsonStr, BaseResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Sends the current token as well, although the request itself carries the account details.
	 */
	private BaseResponse doForgetPassword(BaseRequest request){
		BaseResponse response = null;
		try {
			String url = "https://www.app-backend.example:8080/edongServ/services/v1/user/forgotPassword";
			String requestJson = JsonUtil.javaToJson(request, ForgetPwdRequest.class);
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", getToken(mActivity));
			String jsonStr = restClient.doPost(url, requestJson);
			response = super.transResponse(jsonStr, BaseResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * The request argument is not read; this is a GET with only the token header.
	 */
	private BaseResponse getMyFansList(BaseRequest request){
		BaseResponse response = null;
		try {
			String url = "https://www.app-backend.example:8080/edongServ/services/v1/user/fansList";
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", getToken(mActivity));
			String jsonStr = restClient.doGet(url);
			response = super.transResponse(jsonStr, UserListResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	private BaseResponse getMyAttentionList(MyAttentionRequest request){
		BaseResponse response = null;
		try {
			StringBuilder url = new StringBuilder();
			// The page number becomes a path segment, so page 2 requests .../attentionUserList/2.
			url.append("https://www.app-backend.example:8080/edongServ/services/v1/user/attentionUserList").append("/").append(request.getPage());
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", getToken(mActivity));
			String jsonStr = restClient.doGet(url.toString());
			response = super.transResponse(jsonStr, UserListResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	private BaseResponse getNearUsers(NearUserRequest request){
		BaseResponse response = null;
		try {
			StringBuilder url = new StringBuilder();
			url.append("https://www.app-backend.example:8080/edongServ/services/v1/user/nearbyUsers");
			// Values are appended as they are, with no encoding: lon 10.5, lat 20.25 and gender 1
			// give ...nearbyUsers?lon=10.5&lat=20.25&gender=1.
			url.append("?lon=").append(request.getLon()).append("&lat=").append(request.getLat()).append("&gender=").append(request.getGender());
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", getToken(mActivity));
			String jsonStr = restClient.doGet(url.toString());
			response = super.transResponse(jsonStr, UserListResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	private BaseResponse doAttention(AttentionUserRequest request){
		BaseResponse response = null;
		try {
			String url = "https://www.app-backend.example:8080/edongServ/services/v1/user/attentionUser";
			String requestJson = JsonUtil.javaToJson(request, AttentionUserRequest.class);
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", getToken(mActivity));
			String jsonStr = restClient.doPost(url, requestJson);
			// The follow reply is parsed as a UserListResponse, unlike cancelling, which parses a
			// plain BaseResponse.
			response = super.transResponse(jsonStr, UserListResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	private BaseResponse doCancelAttention(CancelAttentionUserRequest request){
		BaseResponse response = null;
		try {
			String url = "https://www.app-backend.example:8080/edongServ/services/v1/user/cancelAttentionUser";
			String requestJson = JsonUtil.javaToJson(request, CancelAttentionUserRequest.class);
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", getToken(mActivity));
			String jsonStr = restClient.doPost(url, requestJson);
			response = super.transResponse(jsonStr, BaseResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Third-party registration uses no token and, on success, replaces and persists the session
	 * just as doRegister does.
	 */
	private BaseResponse doTRegister(OtherRegRequest request){
		BaseResponse response = null;
		try {
			String url = "https://www.app-backend.example:8080/edongServ/services/v1/user/thirdRegister";
			String requestJson = JsonUtil.javaToJson(request, OtherRegRequest.class);
			RestClient restClient = new RestClient();
			String jsonStr = restClient.doPost(url, requestJson);
			response = super.transResponse(jsonStr, RegisterReponse.class);
			
			if(response.isSuccess()){
				sUser = ((RegisterReponse)response).getUser();
				sToken = ((RegisterReponse)response).getiToken();
				Settings.saveUserInfo(mActivity, sUser);
				Settings.saveToken(mActivity, sToken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Third-party login reads the reply as a LoginResponse and, on success, updates the shared
	 * session just as doLogin does.
	 */
	private BaseResponse doTLogin(OtherLoginRequest request){
		BaseResponse response = null;
		try {
			String url = "https://www.app-backend.example:8080/edongServ/services/v1/user/thirdLogin";
			String requestJson = JsonUtil.javaToJson(request, OtherLoginRequest.class);
			RestClient restClient = new RestClient();
			String jsonStr = restClient.doPost(url, requestJson);
			response = JsonUtil.jsonObjToJava(jsonStr, LoginResponse.class);
			
			if (response.isSuccess()) {
				LoginResponse loginResponse = (LoginResponse) response;
				sUser = loginResponse.getUser();
				sToken = loginResponse.getiToken();
				Settings.saveUserInfo(mActivity, sUser);
				Settings.saveToken(mActivity, sToken);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * An instance overload, separate from the static no-argument getUserInfo. The user id becomes
	 * the last path segment, so id 42 requests .../viewUserDetail/42.
	 */
	private BaseResponse getUserInfo(UserInfoRequest request){
		BaseResponse response = null;
		try {
			StringBuilder url = new StringBuilder();
			url.append("https://www.app-backend.example:8080/edongServ/services/v1/user/viewUserDetail").append("/").append(request.getUserId());
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", getToken(mActivity));
			String jsonStr = restClient.doGet(url.toString());
			response = JsonUtil.jsonObjToJava(jsonStr, UserInfoResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * An inner class, so it reads the enclosing controller's mListener and calls its private
	 * network methods.
	 */
	private class InnerAsyncTask extends BaseAsyncTask {

		public InnerAsyncTask(BaseActivity activity, boolean isShow) {
			super(activity, isShow);
		}
		
		public InnerAsyncTask(){}

		@Override
		protected void runOnPreExecution() {

		}

		@Override
		protected AsyncTaskPayload runOnDoInExecution(AsyncTaskPayload payload) {
			try {
				// A request whose type does not match its action code throws ClassCastException
				// before setResponse runs; the catch below then returns the payload without a new
				// response.
				switch (payload.getTaskType()) {
					case ACTION_LOGIN: {
						payload.setResponse(doLogin((LoginRequest) payload.getData()[0]));
						break;
					}
					case ACTION_CHANGE_PWD: {
						payload.setResponse(doChangedPassword((ChangePwdRequest) payload.getData()[0]));
						break;
					}
					case ACTION_UPDATE_INFO: {
						payload.setResponse(doUpdateUserInfo((UpdateUserRequest) payload.getData()[0]));
						break;
					}
					case ACTION_REGISTER: {
						payload.setResponse(doRegister((RegisterRequest) payload.getData()[0]));
						break;
					}
					case ACTION_SEND_SMS: {
						payload.setResponse(doSendSMS((SendSMSRequest) payload.getData()[0]));
						break;
					}
					case ACTION_USER_NEAR: {
						payload.setResponse(getNearUsers((NearUserRequest) payload.getData()[0]));
						break;
					}
					case ACTION_USER_ATTENTION: {
						payload.setResponse(doAttention((AttentionUserRequest) payload.getData()[0]));
						break;
					}
					case ACTION_USER_UNATTENTION: {
						payload.setResponse(doCancelAttention((CancelAttentionUserRequest) payload.getData()[0]));
						break;
					}
					case ACTION_FORGET_PWD: {
						payload.setResponse(doForgetPassword((ForgetPwdRequest) payload.getData()[0]));
						break;
					}
					case ACTION_MY_FANS: {
						payload.setResponse(getMyFansList((BaseRequest) payload.getData()[0]));
						break;
					}
					case ACTION_MY_ATTENTION: {
						payload.setResponse(getMyAttentionList((MyAttentionRequest) payload.getData()[0]));
						break;
					}
					case ACTION_T_LOGIN: {
						payload.setResponse(doTLogin((OtherLoginRequest) payload.getData()[0]));
						break;
					}
					case ACTION_T_REGISTER: {
						payload.setResponse(doTRegister((OtherRegRequest) payload.getData()[0]));
						break;
					}
					case ACTION_USER_INFO: {
						payload.setResponse(getUserInfo((UserInfoRequest) payload.getData()[0]));
						break;
					}
					// An unknown code sets no response, so it is reported the same way as a failed
					// connection if the payload's response is still null.
					default:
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
					// A null response covers a network or parsing exception in the handler, so the
					// listener gets no error code, only a fixed message.
					if (resp == null) {
						mListener.onFailed(payload.getTaskType(), null, "网络连接失败");
					} else if (resp.isSuccess()) {

						mListener.onSuccess(payload.getTaskType(), payload.getResponse());
					} else {
						// The server answered but reported failure, so its own error code and text
						// are forwarded.
						mListener.onFailed(payload.getTaskType(), resp.getErrorCode(), resp.getText());
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
