/*
 * Issues match requests (lists, details, joining and leaving) to the server and delivers each
 * result to a listener. Callers pass an action code and a request to execute. The inner task's
 * execution step switches on the code, casts the payload's single data element to the type that
 * case expects, and calls the matching method. Each method creates its own RestClient, adds the
 * user token on every call except the match list, and sends either a GET with values as path
 * segments or a POST with the request serialized as JSON. It then parses the reply, and any
 * exception along the way makes the result null. The post-execution step maps null, successful and
 * failed responses onto the listener's two callbacks.
 */
package com.privetor.edong2.controller;

import com.privetor.edong2.AsyncTaskPayload;
import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseAsyncTask;
import com.privetor.edong2.BaseRequest;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.request.JoinGameRequest;
import com.privetor.edong2.model.request.MatchInfoRequest;
import com.privetor.edong2.model.request.MatchListRequest;
import com.privetor.edong2.model.request.MyMatchRequest;
import com.privetor.edong2.model.request.TeamJoinGameRequest;
import com.privetor.edong2.model.response.MatchInfoResponse;
import com.privetor.edong2.model.response.MatchListResponse;
import com.privetor.edong2.webservice.JsonUtil;
import com.privetor.edong2.webservice.RestClient;

/**
 * 赛事控制器
 */
public class GamesController extends BaseController {

	private static final String TAG = BaseController.class.getSimpleName();

	/**
	 * Handed to the progress-capable task constructor and to UserController.getToken, which
	 * supplies the token header on every request except the match list.
	 */
	private BaseActivity mActivity;

	/**
	 * 最新赛事
	 */
	public static final int ACTION_NEW_GAMES = 201;

	/**
	 * 往期赛事
	 */
	public static final int ACTION_OLD_GAMES = 202;

	/**
	 * 赛事详情
	 */
	public static final int ACTION_GAME_INFO = 203;

	/**
	 * 参加赛事
	 */
	public static final int ACTION_GAME_JOIN = 204;

	/**
	 * 我的赛事
	 */
	public static final int ACTION_GAME_MYLIST = 205;
	/**
	 * 自由人加入赛事
	 */
	public static final int ACTION_GAME_FREE_JOIN = 206;
	/**
	 * 团队加入赛事
	 */
	public static final int ACTION_GAME_TEAM_JOIN = 207;

	/**
	 * 取消参加赛事
	 */
	public static final int ACTION_GAME_UNJOIN = 214;
	/**
	 * 团队取消加入赛事
	 */
	public static final int ACTION_GAME_TEAM_UNJOIN = 217;
	/**
	 * 自由人取消加入赛事
	 */
	public static final int ACTION_GAME_FREE_UNJOIN = 216;
	/**
	 * Receives the finished action's code, together with either the response or an error code and
	 * message. When it is null, the post step skips reporting entirely.
	 */
	private OnResultListener mListener;

	public GamesController(BaseActivity activity, OnResultListener listener) {
		this.mActivity = activity;
		this.mListener = listener;
	}

	/**
	 * The boolean goes to the task constructor together with the activity. The request is the only
	 * element of the payload's data array, which is why every case in the dispatch reads index 0.
	 */
	public void execute(int actionType, BaseRequest request,
			boolean isShowProgress) {

		AsyncTaskPayload payLoad = new AsyncTaskPayload(actionType,
				new Object[] { request });

		new InnerAsyncTask(mActivity, isShowProgress).execute(payLoad);
	}

	/**
	 * The int argument is never read; it only picks this overload, which uses the no-argument task
	 * constructor and so passes no activity or progress flag.
	 */
	public void execute(int actionType, BaseRequest request, int none) {

		AsyncTaskPayload payLoad = new AsyncTaskPayload(actionType,
				new Object[] { request });

		new InnerAsyncTask().execute(payLoad);
	}

	/**
	 * 赛事列表
	 */
	private BaseResponse getGames(MatchListRequest request) {

		BaseResponse response = null;
		try {

			StringBuilder url = new StringBuilder();
			url.append("https://www.edong-api.example:8080/edongServ/services/v1/game/gameList");

			// The path ends with the request's type and then its page, so type 1 and page 2 append
			// "/1/2". This is the only request in this class sent without the token header.
			url.append("/").append(request.getType()).append("/")
					.append(request.getPage());

			RestClient restClient = new RestClient();
			String jsonStr = restClient.doGet(url.toString());
			// Both the new-match and past-match actions reach this method, so the two lists differ
			// only by the type value the caller put in the request.
			response = JsonUtil.jsonObjToJava(jsonStr, MatchListResponse.class);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;

	}
	
	/**
	 * 获取赛事详情
	 * 
	 * @param request
	 * @return
	 */
	private BaseResponse getGameInfo(MatchInfoRequest request) {
		BaseResponse response = null;

		try {

			// 构建URL
			StringBuilder url = new StringBuilder();
			url.append("https://www.edong-api.example:8080/edongServ/services/v1/game/moreDetails");
			// The game id becomes the last path segment, so id 15 appends "/15".
			url.append("/").append(request.getGameId());

			// 发送请求获取数据
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", UserController.getToken(mActivity));
			String jsonStr = restClient.doGet(url.toString());
			response = JsonUtil.jsonObjToJava(jsonStr, MatchInfoResponse.class);



		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;

	}

	private BaseResponse joinGame(JoinGameRequest request) {

		BaseResponse response = null;

		try {

			// 构建URL
			StringBuilder url = new StringBuilder();
			url.append("https://www.edong-api.example:8080/edongServ/services/v1/game/attendGame");

			// The whole request object becomes the POST body rather than being encoded in the
			// path.
			String requestJson = JsonUtil.javaToJson(request,
					JoinGameRequest.class);

			// 发送请求获取数据
			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", UserController.getToken(mActivity));
			String jsonStr = restClient.doPost(url.toString(), requestJson);
			// The reply is parsed only into the shared BaseResponse fields, and its isSuccess
			// result decides which listener callback fires.
			response = JsonUtil.jsonObjToJava(jsonStr, BaseResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;

	}
	
	/**
	 * 团队加入赛事 
	 * @param request
	 * @return BaseResponse
	 */
	private BaseResponse teamJoinGame(TeamJoinGameRequest request) {

		BaseResponse response = null;

		try {

			// 构建URL
			StringBuilder url = new StringBuilder();
			url.append("https://www.edong-api.example:8080/edongServ/services/v1/game/teamAttend");

			// Team joining serializes a TeamJoinGameRequest, while the join, free-join and cancel
			// methods serialize a JoinGameRequest.
			String requestJson = JsonUtil.javaToJson(request,
					TeamJoinGameRequest.class);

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
	 * 自由人加入赛事
	 * @param request 
	 * @return BaseResponse
	 */
	private BaseResponse freeJoinGame(JoinGameRequest request) {

		BaseResponse response = null;

		try {

			// 构建URL
			StringBuilder url = new StringBuilder();
			url.append("https://www.edong-api.example:8080/edongServ/services/v1/game/applyVolunteer");

			String requestJson = JsonUtil.javaToJson(request,
					JoinGameRequest.class);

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
	 * 取消报名
	 * @param request 
	 * @return BaseResponse
	 */
	private BaseResponse unJoinGame(JoinGameRequest request) {

		BaseResponse response = null;

		try {

			// 构建URL
			StringBuilder url = new StringBuilder();
			url.append("https://www.edong-api.example:8080/edongServ/services/v1/game/cancelAttendApply");

			// Cancellation posts the same JoinGameRequest shape that joinGame posts, but to the
			// cancel endpoint.
			String requestJson = JsonUtil.javaToJson(request,
					JoinGameRequest.class);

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
	 * 团队取消加入赛事
	 * @param request 
	 * @return BaseResponse
	 */
	private BaseResponse teamUnJoinGame(TeamJoinGameRequest request) {

		BaseResponse response = null;

		try {

			// 构建URL
			StringBuilder url = new StringBuilder();
			url.append("https://www.edong-api.example:8080/edongServ/services/v1/game/cancelTeamAttend");
			// Team cancellation sends a GET with only the game id in the path (id 8 appends "/8"),
			// even though team joining posted the full request; no other request field reaches the
			// server.
			url.append("/").append(request.getGameId());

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
	 * 自由人取消加入赛事
	 * @param request 
	 * @return BaseResponse
	 */
	private BaseResponse freeUnJoinGame(JoinGameRequest request) {

		BaseResponse response = null;

		try {

			// 构建URL
			StringBuilder url = new StringBuilder();
			url.append("https://www.edong-api.example:8080/edongServ/services/v1/game/cancelVolunteer");

			// Uses the same request type as freeJoinGame, serialized the same way, but posts it to
			// the cancel endpoint.
			String requestJson = JsonUtil.javaToJson(request,
					JoinGameRequest.class);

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
	 * 获取我参加分赛事列表
	 * @param request
	 * @return
	 */
	public BaseResponse getMyGameList(MyMatchRequest request) {
		// Unlike the other request methods this one is public, so code outside the task can call
		// it directly and get the response back instead of a listener callback.
		BaseResponse response = null;
		try {
			// 获取请求地址
			StringBuilder url = new StringBuilder();
			url.append("https://www.edong-api.example:8080/edongServ/services/v1/game/getPersonalGames");
			// Only the page goes in the path, so page 3 appends "/3". Apart from the page, the
			// request carries only the token header.
			url.append("/").append(request.getPage());

			RestClient restClient = new RestClient();
			restClient.addHeader("itoken", UserController.getToken(mActivity));
			String jsonStr = restClient.doGet(url.toString());
			// Parsed into the same MatchListResponse type that getGames uses.
			response = JsonUtil.jsonObjToJava(jsonStr, MatchListResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}
	/**
	 * 异步请求类
	 * <p/>
	 * Inner Class
	 */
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
		protected AsyncTaskPayload runOnDoInExecution(AsyncTaskPayload payload) {

			try {

				// Each case casts data[0] to the request class its method expects. A payload built
				// with another class throws ClassCastException here, which the catch prints before
				// the payload is returned without a response set by this switch.
				switch (payload.getTaskType()) {
				case ACTION_GAME_JOIN:
					payload.setResponse(joinGame((JoinGameRequest) payload
							.getData()[0]));
					break;
				case ACTION_GAME_TEAM_JOIN:
					payload.setResponse(teamJoinGame((TeamJoinGameRequest) payload
							.getData()[0]));
					break;
				case ACTION_GAME_TEAM_UNJOIN:
					payload.setResponse(teamUnJoinGame((TeamJoinGameRequest) payload
							.getData()[0]));
					break;
				case ACTION_GAME_UNJOIN:
					payload.setResponse(unJoinGame((JoinGameRequest) payload
							.getData()[0]));
					break;
				// The new and past cases make the identical call; the request's type field is what
				// separates them.
				case ACTION_NEW_GAMES:
					payload.setResponse(getGames((MatchListRequest) payload
							.getData()[0]));
					break;
				case ACTION_OLD_GAMES:
					payload.setResponse(getGames((MatchListRequest) payload
							.getData()[0]));
					break;
				case ACTION_GAME_INFO:
					payload.setResponse(getGameInfo((MatchInfoRequest) payload
							.getData()[0]));
					break;
				case ACTION_GAME_MYLIST:
					payload.setResponse(getMyGameList((MyMatchRequest) payload
							.getData()[0]));
					break;
				case ACTION_GAME_FREE_JOIN:
					payload.setResponse(freeJoinGame((JoinGameRequest) payload
							.getData()[0]));
					break;
				case ACTION_GAME_FREE_UNJOIN:
					payload.setResponse(freeUnJoinGame((JoinGameRequest) payload
							.getData()[0]));
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The payload is returned even after an exception, so the post step still receives it
			// and can run its null check.
			return payload;
		}

		@Override
		protected void runOnPostExecution(AsyncTaskPayload payload) {

			try {
				// A null response produces the network-failure message with a null error code. A
				// successful response is passed through whole; any other passes on the server's
				// error code and text. An exception thrown inside a listener callback is caught
				// and printed here.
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
