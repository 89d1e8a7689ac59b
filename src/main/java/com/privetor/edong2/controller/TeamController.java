/*
 * Sends team requests (create a team, list teams, list, add and remove members, change the photo,
 * logo and team details) to a fixed HTTPS server and hands the parsed results to a listener. A
 * caller passes an action code and a request to execute, which wraps the request in an
 * AsyncTaskPayload and starts an InnerAsyncTask. Its runOnDoInExecution switches on the code to
 * pick one helper, and runOnPostExecution turns the stored response into onSuccess or onFailed.
 * Each helper builds the URL, adds the token from UserController under the itoken header, calls
 * RestClient and parses the JSON reply. Every helper catches its exceptions and returns null,
 * which the post step reports as a failure.
 */
package com.privetor.edong2.controller;

import com.privetor.edong2.AsyncTaskPayload;
import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseAsyncTask;
import com.privetor.edong2.BaseRequest;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.request.AddMemberRequest;
import com.privetor.edong2.model.request.CreateTeamRequest;
import com.privetor.edong2.model.request.DelMemberRequest;
import com.privetor.edong2.model.request.MyMemberRequest;
import com.privetor.edong2.model.request.MyTeamListRequest;
import com.privetor.edong2.model.request.UpdateLogoRequest;
import com.privetor.edong2.model.request.UpdateTeamPhotoRequest;
import com.privetor.edong2.model.request.UpdateTeamRequest;
import com.privetor.edong2.model.response.AddMemberResponse;
import com.privetor.edong2.model.response.CreateTeamResponse;
import com.privetor.edong2.model.response.DelMemberResponse;
import com.privetor.edong2.model.response.MyMemberResponse;
import com.privetor.edong2.model.response.MyTeamListResponse;
import com.privetor.edong2.webservice.JsonUtil;
import com.privetor.edong2.webservice.RestClient;

public class TeamController extends BaseController {
    
    private final static String TAG = BaseController.class.getSimpleName();
    /**
     * Used as the context for reading the token in every helper, and passed to the task
     * constructor by the three-argument execute.
     */
    private BaseActivity mActivity;
    /**
     * Gets one callback per completed task from runOnPostExecution; when null, results are dropped
     * without error.
     */
    private OnResultListener mListener;
    
    /**
     * Action codes select the helper in runOnDoInExecution and come back unchanged as the first
     * argument of the listener callbacks, so a caller can tell replies apart. Each code must be
     * paired with the request subclass its case casts to.
     */
    public final static int ACTION_CREATE_TEAM = 501;
    public final static int ACTION_MY_TEAMS    = 502;
    public final static int ACTION_MY_MEMBER   = 503;
    public final static int ACTION_ADD_MEMBER  = 504;
    public final static int ACTION_DEL_MEMBER  = 505;
    public final static int ACTION_TEAM_PHOTO  = 506;
    public final static int ACTION_TEAM_LOGO   = 507;
    public final static int ACTION_UPDATE_TEAM = 508;
    
    
    public TeamController(BaseActivity activity, OnResultListener listener) {
        mActivity = activity;
        mListener = listener;
    }
    
    /**
     * Puts the request as the single element of the payload data array, which runOnDoInExecution
     * reads at index 0. The activity and isShowProgress are forwarded to BaseAsyncTask.
     */
    public void execute(int actionType, BaseRequest request, boolean isShowProgress) {
        AsyncTaskPayload payLoad = new AsyncTaskPayload(actionType, new Object[]{request});
        new InnerAsyncTask(mActivity, isShowProgress).execute(payLoad);
    }
    
    /**
     * Same dispatch as the other overload, but the task is built with the no-argument constructor,
     * so no activity or progress flag reaches BaseAsyncTask.
     */
    public void execute(int actionType, BaseRequest request, int none) {
        AsyncTaskPayload payLoad = new AsyncTaskPayload(actionType, new Object[]{request});
        new InnerAsyncTask().execute(payLoad);
    }
    
    /**
     * Runs one payload: the action code picks a network helper, and the helper's result stays on
     * the payload until the post step reads it.
     */
    private class InnerAsyncTask extends BaseAsyncTask {
        
        public InnerAsyncTask(BaseActivity activity, boolean isShow) {
            super(activity, isShow);
        }
        
        public InnerAsyncTask() {
        }
        
        @Override
        protected void runOnPreExecution() {
            
        }
        
        @Override
        protected AsyncTaskPayload runOnDoInExecution(AsyncTaskPayload payload) {
            try{
                // A request of the wrong class for its code throws ClassCastException, caught
                // below, so no response is set by this method. A code outside 501 to 508 matches
                // no case and also sets nothing.
                switch (payload.getTaskType()) {
                    case ACTION_CREATE_TEAM:
                        payload.setResponse(createTeam((CreateTeamRequest)payload.getData()[0]));
                        break;
                    case ACTION_MY_TEAMS:
                        payload.setResponse(getMyTeams((MyTeamListRequest)payload.getData()[0]));
                        break;
                    case ACTION_MY_MEMBER:
                        payload.setResponse(getMyMember((MyMemberRequest)payload.getData()[0]));
                        break;
                    case ACTION_ADD_MEMBER:
                        payload.setResponse(addMember((AddMemberRequest)payload.getData()[0]));
                        break;
                    case ACTION_DEL_MEMBER:
                        payload.setResponse(delMember((DelMemberRequest)payload.getData()[0]));
                        break;
                    case ACTION_TEAM_PHOTO:
                        payload.setResponse(updatePhoto((UpdateTeamPhotoRequest)payload.getData()[0]));
                        break;
                    case ACTION_TEAM_LOGO:
                        payload.setResponse(updateLogo((UpdateLogoRequest)payload.getData()[0]));
                        break;
                    case ACTION_UPDATE_TEAM:
                        payload.setResponse(updateTeam((UpdateTeamRequest)payload.getData()[0]));
                        break;
                }
            }catch(Exception e){
                // Exceptions are printed, not rethrown, so the payload still reaches the post
                // step.
                e.printStackTrace();
            }
            return payload;
        }

        @Override
        protected void runOnPostExecution(AsyncTaskPayload payload) {
            try{
                if (mListener != null) {
                    BaseResponse resp = payload.getResponse();
                    // A null response means the helper failed before parsing (network or parse
                    // error) and is reported with a null error code and a fixed message. A parsed
                    // response goes to onSuccess or onFailed depending on isSuccess, the latter
                    // carrying the server's error code and text.
                    if (resp == null) {
                        mListener.onFailed(payload.getTaskType(), null, "网络连接失败");
                    } else if (resp.isSuccess()) {
                        mListener.onSuccess(payload.getTaskType(), payload.getResponse());
                    } else {
                        mListener.onFailed(payload.getTaskType(), resp.getErrorCode(), resp.getText());
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * Serialises the whole request to JSON and POSTs it. The reply is parsed as CreateTeamResponse
     * but returned as BaseResponse, so listeners must cast it back to reach its own fields.
     */
    private BaseResponse createTeam(CreateTeamRequest request){
        BaseResponse response = null;
        try{
            StringBuilder url = new StringBuilder();
            url.append("https://www.teamserver.example:8080/edongServ/services/v1/team/create");

            
            String requestJson = JsonUtil.javaToJson(request, CreateTeamRequest.class);
            RestClient restClient = new RestClient();
            // The token is looked up on each call rather than once in the constructor, so a token
            // changed between requests is used by the next one.
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            String jsonStr = restClient.doPost(url.toString(), requestJson);
            response = JsonUtil.jsonObjToJava(jsonStr, CreateTeamResponse.class);  
        }catch(Exception e){
            e.printStackTrace();
        }
        return response;
    }
    
    private BaseResponse getMyTeams(MyTeamListRequest request){
        BaseResponse response = null;
        try{
            StringBuilder url = new StringBuilder();
            // The URL carries no parameters, so this GET sends nothing that identifies the teams
            // except the itoken header.
            url.append("https://www.teamserver.example:8080/edongServ/services/v1/team/teamList");
            RestClient restClient = new RestClient();
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            String jsonStr = restClient.doGet(url.toString());
            response = JsonUtil.jsonObjToJava(jsonStr, MyTeamListResponse.class);
        }catch(Exception e){
            e.printStackTrace();
        }
        return response;
    }
    
    public BaseResponse getMyMember(MyMemberRequest request){
        BaseResponse response = null;
        try{
            StringBuilder url = new StringBuilder();
            // The item id is appended as a path segment, for example itemId 42 gives
            // .../team/teamMembers/42.
            url.append("https://www.teamserver.example:8080/edongServ/services/v1/team/teamMembers").append("/").append(request.getItemId());
            RestClient restClient = new RestClient();
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            String jsonStr = restClient.doGet(url.toString());
            response = JsonUtil.jsonObjToJava(jsonStr, MyMemberResponse.class);
        }catch(Exception e){
            e.printStackTrace();
        }
        return response;
    }
    
    public BaseResponse addMember(AddMemberRequest request){
        BaseResponse response = null;
        try{
            StringBuilder url = new StringBuilder();
            url.append("https://www.teamserver.example:8080/edongServ/services/v1/team/addMember") ;
            // Like createTeam, the full request is sent as a JSON POST body.
            String requestJson = JsonUtil.javaToJson(request, AddMemberRequest.class);

            RestClient restClient = new RestClient();
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            String jsonStr = restClient.doPost(url.toString(), requestJson);
            response = JsonUtil.jsonObjToJava(jsonStr, AddMemberResponse.class);  
        }catch(Exception e){
             e.printStackTrace();
        }
        return response;
    }
    
    public BaseResponse delMember(DelMemberRequest request){
        BaseResponse response = null;
        try{
            StringBuilder url = new StringBuilder();
            // The member id goes in the path and the POST body is an empty string, for example id
            // 7 gives .../team/deleteMember/7.
            url.append("https://www.teamserver.example:8080/edongServ/services/v1/team/deleteMember").append("/")
            .append(request.getId());
            RestClient restClient = new RestClient();
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            String jsonStr = restClient.doPost(url.toString(), "");
            response = JsonUtil.jsonObjToJava(jsonStr, DelMemberResponse.class);  
        }catch(Exception e){
             e.printStackTrace();
        }
        return response;
    }
    
    public BaseResponse updatePhoto(UpdateTeamPhotoRequest request){
        BaseResponse response = null;
        try{
            StringBuilder url = new StringBuilder();
            url.append("https://www.teamserver.example:8080/edongServ/services/v1/team/uploadPicture").append("/")
            .append(request.getTeamId());
            RestClient restClient = new RestClient();
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            // Sends a PUT with an empty body to .../uploadPicture/{teamId}. The reply is parsed as
            // a plain BaseResponse, so only the success flag, error code and text reach the
            // listener.
            String jsonStr = restClient.doPut(url.toString(), "");
            response = JsonUtil.jsonObjToJava(jsonStr, BaseResponse.class);  
        }catch(Exception e){
             e.printStackTrace();
        }
        return response;
    }
    
    public BaseResponse updateLogo(UpdateLogoRequest request){
        BaseResponse response = null;
        try{
            StringBuilder url = new StringBuilder();
            url.append("https://www.teamserver.example:8080/edongServ/services/v1/team/uploadLogo").append("/")
            .append(request.getTeamId());
            RestClient restClient = new RestClient();
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            // Same empty-body PUT as updatePhoto, against the uploadLogo path with the team id
            // appended.
            String jsonStr = restClient.doPut(url.toString(), "");
            response = JsonUtil.jsonObjToJava(jsonStr, BaseResponse.class);  
        }catch(Exception e){
             e.printStackTrace();
        }
        return response;
    }
    
    private BaseResponse updateTeam(UpdateTeamRequest request){
        BaseResponse response = null;
        try{
            StringBuilder url = new StringBuilder();
            url.append("https://www.teamserver.example:8080/edongServ/services/v1/team/updateTeam") ;
            // Team changes are sent as a JSON POST body, and the reply is read as a plain
            // BaseResponse like the photo and logo calls.
            String requestJson = JsonUtil.javaToJson(request, UpdateTeamRequest.class);
            RestClient restClient = new RestClient();
            restClient.addHeader("itoken", UserController.getToken(mActivity));
            String jsonStr = restClient.doPost(url.toString(), requestJson);
            response = JsonUtil.jsonObjToJava(jsonStr, BaseResponse.class);  
        }catch(Exception e){
             e.printStackTrace();
        }
        return response;
    }
    
}
