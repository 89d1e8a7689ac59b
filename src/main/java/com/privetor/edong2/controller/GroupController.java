/*
 * Sends club requests (create, list, details, members, join, leave, personal list) and reports
 * each result to a listener. Every request method is public and returns its parsed response
 * directly, and the inner task's execution step calls them by action code when a caller goes
 * through execute. Every request carries the user token. Create and join post the request as JSON,
 * while the other methods send a GET with ids and page numbers as path segments. Create and both
 * list methods also compute a distance string from the current user's coordinates to each returned
 * club's, storing it on the club before the response reaches the listener.
 */
package com.privetor.edong2.controller;

import com.privetor.edong2.AsyncTaskPayload;
import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseAsyncTask;
import com.privetor.edong2.BaseRequest;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.request.CreateGroupRequest;
import com.privetor.edong2.model.request.GroupInfoRequest;
import com.privetor.edong2.model.request.GroupListRequest;
import com.privetor.edong2.model.request.GroupMemberRequest;
import com.privetor.edong2.model.request.JoinGroupRequest;
import com.privetor.edong2.model.request.MyGroupRequest;
import com.privetor.edong2.model.response.CreateGroupResponse;
import com.privetor.edong2.model.response.GroupInfoResponse;
import com.privetor.edong2.model.response.GroupListResponse;
import com.privetor.edong2.model.response.GroupMemberResponse;
import com.privetor.edong2.model.vo.SheTuanVO;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.utils.LocalUtils;
import com.privetor.edong2.webservice.JsonUtil;
import com.privetor.edong2.webservice.RestClient;

import java.util.List;

/**
 * 社团功能请求控制器
 */
public class GroupController extends BaseController {

	/**
	 * Used both as the host passed to the progress-capable task and as the argument to
	 * UserController.getToken in each request method.
	 */
	private BaseActivity mActivity;

	/**
	 * 创建社团
	 */
	public static final int ACTION_CREATE_GROUP = 301;

	/**
	 * 社团列表
	 */
	public static final int ACTION_GROUP_LIST = 302;

	/**
	 * 社团基本信息
	 */
	public static final int ACTION_GROUP_INFO = 303;

	/**
	 * 社团课题
	 */
	public static final int ACTION_GROUP_TOPIC = 304;

	/**
	 * 社团成员列表
	 */
	public static final int ACTION_GROUP_MEMBER = 305;

	/**
	 * 加入社团
	 */
	public static final int ACTION_JOIN_GROUP = 306;

	/**
	 * 我的社团列表
	 */
	public static final int ACTION_GROUP_MYLIST = 307;
	
	/**
	 * 退出社团
	 */
	public static final int ACTION_EXIT_GROUP = 308;

	/**
	 * Called once per finished task through the post step; when it is null, results are dropped
	 * without any callback.
	 */
	private OnResultListener mListener;

	public GroupController(BaseActivity activity, OnResultListener listener) {
		this.mActivity = activity;
		this.mListener = listener;
	}
	
	/**
	 * 创建社团
	 * @param request
	 * @return
	 */
	public BaseResponse createGroup(CreateGroupRequest request) {

		// Typed as CreateGroupResponse rather than BaseResponse so getGroup is reachable for the
		// distance step below.
		CreateGroupResponse response = null;

		try {

			// 构造URL
			StringBuilder url = new StringBuilder();
			url.append("https://www.edong-api.example:8080/edongServ/services/v1/group/create");

			// 发送请求获取数据
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", UserController.getToken(mActivity));

			// 将请求参数转为JSON串
			String requestJson = JsonUtil.javaToJson(request,
					CreateGroupRequest.class);

			// The header is added and the body serialized before this call, so both go out with
			// the single POST.
			String jsonStr = restClient.doPost(url.toString(), requestJson);
			// 将返回JSON串转为Response对象
			response = JsonUtil.jsonObjToJava(jsonStr, CreateGroupResponse.class);
			
			// After parsing, the distance from the user's position to the new club is filled in.
			// If the reply has no group, the user info is missing or the distance call throws, the
			// catch prints it and the parsed response is still returned, only without a distance.
			SheTuanVO vo = response.getGroup();
			UserVO user = UserController.getUserInfo();
			String distance = LocalUtils.pathStr(user.getLat(),user.getLon(),vo.getLat(),vo.getLon());
			vo.setDistance(distance);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}
	
	/**
	 * 获取社团列表
	 * @param request
	 * @return BaseResponse
	 */
	public BaseResponse getGroupList(GroupListRequest request) {
		GroupListResponse response = null;

		try {

			// 获取请求地址
			StringBuilder url = new StringBuilder();
			url.append("https://www.edong-api.example:8080/edongServ/services/v1/group/query");
			// The page is the only path value, so page 1 appends "/1".
			url.append("/").append(request.getPage());

			// 发送请求获取数据
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", UserController.getToken(mActivity));
			String jsonStr = restClient.doGet(url.toString());
			response = JsonUtil.jsonObjToJava(jsonStr, GroupListResponse.class);
			UserVO user = UserController.getUserInfo();
			List<SheTuanVO> list = response.getGroups();
			// Tags each club with its distance. If anything throws, such as a missing group list
			// or missing user info, the catch falls through to the final return with the same
			// parsed response, and clubs from the failing one onward keep no distance.
			for (SheTuanVO vo : list) {
				String distance = LocalUtils.pathStr(user.getLat(),user.getLon(),vo.getLat(),vo.getLon());
				vo.setDistance(distance);
			}
			// This return and the one after the catch hand back the same variable; they differ
			// only in whether every distance was set.
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * 获取我的社团列表
	 * @param request
	 * @return BaseResponse
	 */
	public BaseResponse getMyGroupList(MyGroupRequest request) {
		GroupListResponse response = null;

		try {

			// 获取请求地址
			StringBuilder url = new StringBuilder();
			url.append("https://www.edong-api.example:8080/edongServ/services/v1/group/myGroups");
			// Same steps as getGroupList against the personal endpoint, with the page as the only
			// path value, so page 2 appends "/2".
			url.append("/").append(request.getPage());

			// 发送请求获取数据
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", UserController.getToken(mActivity));
			String jsonStr = restClient.doGet(url.toString());
			response = JsonUtil.jsonObjToJava(jsonStr, GroupListResponse.class);
			UserVO user = UserController.getUserInfo();
			List<SheTuanVO> list = response.getGroups();
			// Behaves like the loop in getGroupList: a failure partway leaves the remaining clubs
			// without a distance, and the parsed response is still returned.
			for (SheTuanVO vo : list) {
				String distance = LocalUtils.pathStr(user.getLat(),user.getLon(),vo.getLat(),vo.getLon());
				vo.setDistance(distance);
			}
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * 获取社团基本信息
	 * @param request
	 * @return BaseResponse
	 */
	public BaseResponse getGroupInfo(GroupInfoRequest request) {
		BaseResponse response = null;

		try {

			// 构建URL
			StringBuilder url = new StringBuilder();
			url.append("https://www.edong-api.example:8080/edongServ/services/v1/group/groupBasic");
			// The group id is the last path segment, so id 5 appends "/5"; this response is not
			// given a distance.
			url.append("/").append(request.getGroupId());

			// 发送请求获取数据
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", UserController.getToken(mActivity));
			String jsonStr = restClient.doGet(url.toString());
			response = JsonUtil.jsonObjToJava(jsonStr, GroupInfoResponse.class);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}
	
	/**
	 * 加入社团
	 * @param request 
	 * @return BaseResponse
	 */
	public BaseResponse joinGroup(JoinGroupRequest request) {
		BaseResponse response = null;

		try {

			// 构建URL
			StringBuilder url = new StringBuilder();
			url.append("https://www.edong-api.example:8080/edongServ/services/v1/group/join");

			// 将Java对象转为JSON字符串
			String requestJson = JsonUtil.javaToJson(request,
					JoinGroupRequest.class);

			// 发送请求获取数据
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", UserController.getToken(mActivity));
			String jsonStr = restClient.doPost(url.toString(), requestJson);
			response = JsonUtil.jsonObjToJava(jsonStr, BaseResponse.class);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;

	}
	
	/**
	 * 退出社团
	 * @param request 
	 * @return BaseResponse
	 */
	public BaseResponse exitGroup(JoinGroupRequest request) {
		BaseResponse response = null;

		try {

			// 构建URL
			StringBuilder url = new StringBuilder();
			url.append("https://www.edong-api.example:8080/edongServ/services/v1/group/exit");
			// Leaving uses a GET with the group id in the path, so id 12 appends "/12"; no other
			// field of the request is sent.
			url.append("/").append(request.getGroupId());

			// 发送请求获取数据
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", UserController.getToken(mActivity));
			String jsonStr = restClient.doGet(url.toString());
			response = JsonUtil.jsonObjToJava(jsonStr, BaseResponse.class);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;

	}
	
	/**
	 * 社团成员列表
	 * @param request
	 * @return BaseResponse
	 */
	public BaseResponse getGroupMemberList(GroupMemberRequest request) {
		BaseResponse response = null;

		try {

			// 构建URL
			StringBuilder url = new StringBuilder();
			url.append("https://www.edong-api.example:8080/edongServ/services/v1/group/viewGroupMembers");
			// The id must be appended before the page: group 7, page 2 appends "/7/2", and
			// swapping the two appends would send the page as the id.
			url.append("/").append(request.getGroupId());
			url.append("/").append(request.getPage());
			
			// 发送请求获取数据
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", UserController.getToken(mActivity));
			String jsonStr = restClient.doGet(url.toString());
			response = JsonUtil.jsonObjToJava(jsonStr, GroupMemberResponse.class);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}
	
	/**
	 * 异步请求，提供操作的 <br>
	 * actionType标识是哪个操作
	 * request是请求参数的封装
	 * isShowProgress参数用来标识哪些需要进度对话框，一般对于显示性请求设置为true,后台请求设置为false
	 * @param actionType
	 * @param request
	 * @param isShowProgress
	 */
	public void execute(int actionType, BaseRequest request,
			boolean isShowProgress) {
		// 将操作和请求参数添加到内部类的异步调用
		AsyncTaskPayload payLoad = new AsyncTaskPayload(actionType,
				new Object[] { request });
		// 实例化异步类，并执行execute
		new InnerAsyncTask(mActivity, isShowProgress).execute(payLoad);
	}
	/**
	 * 异步请求，提供操作的<br>
	 * actionType标识是哪个操作
	 * request是请求参数的封装
	 * none参数为后台异步请求，not use
	 * @param actionType
	 * @param request
	 * @param none
	 */
	public void execute(int actionType, BaseRequest request, int none) {
		// 将操作和请求参数添加到内部类的异步调用
		AsyncTaskPayload payLoad = new AsyncTaskPayload(actionType,
				new Object[] { request });
		// 实例化异步类，并执行execute
		new InnerAsyncTask().execute(payLoad);
	}
	
	/**
	 * Adapts BaseAsyncTask's hooks to this controller: pre-execution does nothing, execution
	 * dispatches by action code, and post-execution reports to the listener.
	 */
	private class InnerAsyncTask extends BaseAsyncTask {

		public InnerAsyncTask(BaseActivity activity, boolean isShow) {
			// 初始化对话框相关配置信息
			super(activity, isShow);
		}

		public InnerAsyncTask() {
			super();
		}

		@Override
		protected void runOnPreExecution() {
		}

		@Override
		protected AsyncTaskPayload runOnDoInExecution(AsyncTaskPayload payload) {
			try {
				// A code with no case falls through the switch, so the payload is returned with no
				// response set by this method. A request of the wrong class fails the cast and is
				// printed by the catch.
				switch (payload.getTaskType()) {
				// 创建社团
				case ACTION_CREATE_GROUP:
					payload.setResponse(createGroup((CreateGroupRequest) payload
							.getData()[0]));
					break;
				// 社团列表
				case ACTION_GROUP_LIST:
					payload.setResponse(getGroupList((GroupListRequest) payload
							.getData()[0]));
					break;
				// 社团基本信息
				case ACTION_GROUP_INFO:
					payload.setResponse(getGroupInfo((GroupInfoRequest) payload
							.getData()[0]));
					break;
				// 社团成员列表
				case ACTION_GROUP_MEMBER:
					payload.setResponse(getGroupMemberList((GroupMemberRequest) payload
							.getData()[0]));
					break;
				// 加入社团
				case ACTION_JOIN_GROUP:
					payload.setResponse(joinGroup((JoinGroupRequest) payload
							.getData()[0]));
					break;
				// 我的社团列表
				case ACTION_GROUP_MYLIST:
					payload.setResponse(getMyGroupList((MyGroupRequest) payload
							.getData()[0]));
					break;
				case ACTION_EXIT_GROUP:
					payload.setResponse(exitGroup((JoinGroupRequest) payload
							.getData()[0]));
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returned after an exception as well, so the post step still sees the payload and
			// takes the null-response branch.
			return payload;
		}

		@Override
		protected void runOnPostExecution(AsyncTaskPayload payload) {

			try {
				// Same mapping as the other controllers: a null response gives a null code with
				// the network-failure text; otherwise isSuccess decides between onSuccess and
				// onFailed with the server's code and text.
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
