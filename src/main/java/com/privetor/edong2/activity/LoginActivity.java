/*
 * Hosts sign-in and sign-up for the app: a landing content view swaps with a login form and a
 * register form, using paired show and hide animations. Phone login, registration and SMS-code
 * requests go through a UserController, which reports back through onSuccess or onFailed keyed by
 * the action constant. Third-party login first fetches the user from a ShareSDK platform, stores
 * it in otherUser, then sends it to the server. If the server answers E024, that stored user is
 * handed to OtherRegActivity, and a RESULT_OK return repeats the same third-party login.
 */
package com.privetor.edong2.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseApplication;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.request.LoginRequest;
import com.privetor.edong2.model.request.OtherLoginRequest;
import com.privetor.edong2.model.request.RegisterRequest;
import com.privetor.edong2.model.request.SendSMSRequest;
import com.privetor.edong2.model.vo.OtherUser;
import com.privetor.edong2.utils.StringUtils;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements OnResultListener {

    private View mContentView;
    private View mLoginForm;
    private View mRegForm;
    private EditText mFgtPwd;
    private ImageView mEyeFgt;
    private TextView mPopTitle;
    private View mFgtPwdForm;
    private View mPopView;
    private View mClose;
    private View mLoginBtn;
    private View mRegBtn;
    private TextView mAgreeInLogin;
    private TextView mAgreeInReg;

    private UserController mController;

    private Animation mShowPopAnim;
    private Animation mHidePopAnim;

    private Animation mShowContentAnim;
    private Animation mHideContentAnim;

    private Animation mShowLoginFormAnim;
    private Animation mHideLoginFormAnim;

    private Animation mShowRegFormAnim;
    private Animation mHideRegFormAnim;

    private Animation mShowFgtPwdFormAnim;
    private Animation mHideFgtPwdFormAnim;

    private static final String AGREEMENT_URL = "http://203.0.113.10/agreement/index.html";

    /**
     * Starts true, so the first changeFgtPwdVisible call masks the text and swaps in the
     * closed-eye icon.
     */
    private boolean isFgtPwdShown = true;

    /**
     * Used as the request code for OtherRegActivity, not as a result code; onActivityResult
     * matches on it.
     */
    public static final int RESULT_OTHER_REG = 0x68;
    
    private EditText mPhoneText = null;
    private EditText mPasswdText = null;
    
    private EditText mRegPhoneText = null;
    private EditText mRegNickNameText = null;
    private EditText mRegCodeText = null;
    private EditText mRegPwdText = null;
    private EditText mRegRePwdText = null;
    
    /**
     * Copied from the launching intent's "to_key" extra and passed on unchanged by goMainScreen,
     * so the destination screen chosen by the caller survives the login detour.
     */
    private int goActivityType = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Read before super.onCreate; with no extras the value stays 0.
    	Bundle bundle = this.getIntent().getExtras();
    	if(bundle!=null) {
    		goActivityType = bundle.getInt("to_key", 0);
    	}

        super.onCreate(savedInstanceState);
        BaseApplication.createCacheDirs();
        this.setContentView(R.layout.activity_login);

        initPage();

        initAnimation();
        
        // The controller is created last, after the views exist, because its callbacks can touch
        // them; this activity is both its context and its result listener.
        mController = new UserController(this, this);
    }

    private void initPage() {

        mContentView = findViewById(R.id.ly_content);
        mLoginForm = findViewById(R.id.ly_login_pop);
        mRegForm = findViewById(R.id.ly_register_pop);
        mPhoneText = (EditText)this.findViewById(R.id.et_phone);
        mPasswdText = (EditText)this.findViewById(R.id.et_login_pwd);
        
        mRegPhoneText = (EditText)this.findViewById(R.id.et_reg_phone);
        mRegPwdText = (EditText)this.findViewById(R.id.et_reg_pwd);
        mRegRePwdText = (EditText)this.findViewById(R.id.et_reg_repwd);
        mRegNickNameText = (EditText)this.findViewById(R.id.et_reg_real_pwd);
        mRegCodeText = (EditText)this.findViewById(R.id.et_reg_vcode);
        
        mAgreeInLogin = (TextView)this.findViewById(R.id.tv_agree_login);
        // setFlags replaces every paint flag with the underline flag, rather than adding it, so
        // the agreement labels look like links.
        mAgreeInLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mAgreeInReg = (TextView)this.findViewById(R.id.tv_agree_reg);
        mAgreeInReg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }

    private void initAnimation() {
        // 初始化所有的动画
        mShowPopAnim = AnimationUtils.loadAnimation(this, R.anim.pop_show);
        // Fill-after keeps the final frame applied after the animation ends, so each hide listener
        // must clearAnimation as well as set GONE, or the retained transform would outlive the
        // view state.
        mShowPopAnim.setFillAfter(true);
        mHidePopAnim = AnimationUtils.loadAnimation(this, R.anim.pop_hide);
        mHidePopAnim.setFillAfter(true);
        // When a hide animation ends, its view is made GONE, so the view only disappears after the
        // fade or slide has played out.
        mHidePopAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPopView.setVisibility(View.GONE);
                mPopView.clearAnimation();

                mLoginForm.setVisibility(View.GONE);
                mLoginForm.clearAnimation();

                mRegForm.setVisibility(View.GONE);
                mLoginForm.clearAnimation();

                mFgtPwdForm.setVisibility(View.GONE);
                mLoginForm.clearAnimation();
            }
        });
        
        mShowContentAnim = AnimationUtils.loadAnimation(this, R.anim.pop_show);
        mShowContentAnim.setFillAfter(true);
        mHideContentAnim = AnimationUtils.loadAnimation(this, R.anim.pop_hide);
        mHideContentAnim.setFillAfter(true);
        // Each form has its own Animation instances, so one form's end listener can never hide a
        // different form.
        mHideContentAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContentView.setVisibility(View.GONE);
                mContentView.clearAnimation();
            }
        });

        mShowLoginFormAnim = AnimationUtils.loadAnimation(this, R.anim.pop_show);
        mShowLoginFormAnim.setFillAfter(true);
        mHideLoginFormAnim = AnimationUtils.loadAnimation(this, R.anim.pop_hide);
        mHideLoginFormAnim.setFillAfter(true);
        mHideLoginFormAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLoginForm.setVisibility(View.GONE);
                mLoginForm.clearAnimation();
            }
        });

        mShowRegFormAnim = AnimationUtils.loadAnimation(this, R.anim.pop_show);
        mShowRegFormAnim.setFillAfter(true);
        mHideRegFormAnim = AnimationUtils.loadAnimation(this, R.anim.pop_hide);
        mHideRegFormAnim.setFillAfter(true);
        mHideRegFormAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRegForm.setVisibility(View.GONE);
                mRegForm.clearAnimation();
            }
        });
        mShowFgtPwdFormAnim = AnimationUtils.loadAnimation(this, R.anim.pop_show);
        mShowFgtPwdFormAnim.setFillAfter(true);
        mHideFgtPwdFormAnim = AnimationUtils.loadAnimation(this, R.anim.pop_hide);
        mHideFgtPwdFormAnim.setFillAfter(true);
        mHideFgtPwdFormAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFgtPwdForm.setVisibility(View.GONE);
                mFgtPwdForm.clearAnimation();
            }
        });
    }

    /**
     * 显示登陆界面
     * @param v
     */
    public void showLoginPop(View v) {
        // Only one of content, login and register is visible at a time; showing a form hides the
        // other two at once, without animation.
        mLoginForm.setVisibility(View.VISIBLE);
        mLoginForm.startAnimation(mShowLoginFormAnim);

        mContentView.setVisibility(View.GONE);
        mRegForm.setVisibility(View.GONE);
    }


    /**
     * 关闭登录界面
     * @param v
     */
    public void hiddenLoginPop(View v) {
        // The content view is made visible before its show animation starts, because an animation
        // on a GONE view would not be seen.
        mContentView.setVisibility(View.VISIBLE);

        mLoginForm.startAnimation(mHideLoginFormAnim);
        mContentView.startAnimation(mShowContentAnim);

        mLoginForm.setVisibility(View.GONE);
    }

    
    /**
     * 显示注册界面
     * @param v
     */
    public void showRegPop(View v) {
        mRegForm.setVisibility(View.VISIBLE);
        mRegForm.startAnimation(mShowRegFormAnim);

        mContentView.setVisibility(View.GONE);
        mLoginForm.setVisibility(View.GONE);
    }

    
    /**
     * 关闭注册界面
     * @param v
     */
    public void hiddenRegisterPop(View v) {
        mContentView.setVisibility(View.VISIBLE);

        mRegForm.startAnimation(mHideRegFormAnim);
        mContentView.startAnimation(mShowContentAnim);

        mRegForm.setVisibility(View.GONE);
    }

    
    /**
     * 显示忘记密码窗口
     * @param v
     */
    public void showFgtPwdPop(View v) {
        mPopTitle.setText("找回密码");

        mFgtPwdForm.setVisibility(View.VISIBLE);
        mFgtPwdForm.startAnimation(mShowFgtPwdFormAnim);

        mLoginForm.setVisibility(View.GONE);
        mLoginForm.clearAnimation();
    }

    
    /**
     * Opens the agreement page in whatever app handles ACTION_VIEW for an http URI, normally a
     * browser.
     */
    public void goAgree(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri url = Uri.parse(AGREEMENT_URL);
        intent.setData(url);
        startActivity(intent);
    }
    
    
    /**
     * 手机号密码登录
     * @param v
     */
    public void doLogin(View v) {
    	// Empty checks run in order and stop at the first failure, so only one toast appears; for
    	// example, with both fields blank only the phone prompt is shown.
    	String phone = mPhoneText.getText().toString();
    	String pass = mPasswdText.getText().toString();

    	if(StringUtils.isEmpty(phone)) {
    		Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	if(StringUtils.isEmpty(pass)) {
    		Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	
    	// The request also carries a fixed i18n value and the application-wide channel id from
    	// BaseApplication; the result comes back as ACTION_LOGIN in onSuccess or onFailed.
    	LoginRequest request = new LoginRequest();
    	request.setTelNo(phone);
    	request.setPassword(pass);
    	request.setI18n(1);
    	request.setChannelId(BaseApplication.BAIDU_CHANNELID);
    	
    	mController.execute(UserController.ACTION_LOGIN, request, true);
    		
    }

    /**
     * Checks run phone, password, verification code, then password match, returning at the first
     * failure; the nickname is not checked and may be sent empty.
     */
    public void doRegister(View v) {
    	String phone = mRegPhoneText.getText().toString();
    	String pass = mRegPwdText.getText().toString();
    	String repass = mRegRePwdText.getText().toString();
    	String vcode = mRegCodeText.getText().toString();
    	String name = mRegNickNameText.getText().toString();
    	
    	if(StringUtils.isEmpty(phone)) {
    		Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	if(StringUtils.isEmpty(pass)) {
    		Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	if(StringUtils.isEmpty(vcode)) {
    		Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	// Runs only after the password is non-empty, so an empty password never reaches this
    	// comparison; "abc" against "abd" stops here with the mismatch toast.
    	if(!pass.equals(repass)) {
    		Toast.makeText(this, "两次密码不一致, 请重新输入", Toast.LENGTH_SHORT).show();
    		return;
    	}

    	RegisterRequest request = new RegisterRequest();
    	request.setTelNo(phone);
    	request.setPassword(pass);
    	request.setSmsCode(vcode);
    	// The single nickname field fills both the name and the alias name of the request.
    	request.setName(name);
    	request.setAliasName(name);
    	mController.execute(UserController.ACTION_REGISTER, request, true);
    	
    }


    /**
     * 改变密码输入框文本状态
     */
    public void changeFgtPwdVisible(View v) {
        // Flips between masking the field and showing it as plain text, with the eye icon kept in
        // step with the flag.
        if (isFgtPwdShown) {
            isFgtPwdShown = false;
            mFgtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEyeFgt.setImageResource(R.drawable.ic_eye_off);
        } else {
            isFgtPwdShown = true;
            mFgtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEyeFgt.setImageResource(R.drawable.ic_eye_on);
        }
    }
    
    public void goForgetPwdScreen(View v) {
    	Intent it = new Intent(this, ForgetPwdActivity.class);
    	this.startActivity(it);
    }


    /**
     * 跳转到注册界面
     * @param v
     */
    public void goRegScreen(View v) {
        // Pending animations are cleared first, because fill-after transforms or a hide listener
        // still running could otherwise hide the register form right after it appears.
        mContentView.clearAnimation();
        mLoginForm.clearAnimation();
        mRegForm.clearAnimation();
        mContentView.setVisibility(View.GONE);
        mLoginForm.setVisibility(View.GONE);

        showRegPop(v);
    }

    /**
     * 跳转到登陆页面
     * @param v
     */
    public void goLoginScreen(View v) {
        // Mirrors goRegScreen: clears pending animations and hides the other views before
        // showLoginPop shows the login form.
        mRegForm.clearAnimation();
        mLoginForm.clearAnimation();
        mContentView.clearAnimation();
        mContentView.setVisibility(View.GONE);
        mRegForm.setVisibility(View.GONE);

        showLoginPop(v);
    }
    /**
     * 跳转到主页面
     */
    public void goMainScreen() {
        // Unlike loginSuccess, this keeps the login screen on the back stack and forwards
        // goActivityType under the same "to_key" key it was read from.
        Intent it = new Intent(this, IndexActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("to_key", goActivityType);
        it.putExtras(bundle);
        this.startActivity(it);
    }
    
    
    /**
     * Needs only the phone from the register form; the SMS request is sent with the fixed type
     * string "1", and success shows the code-sent toast in onSuccess.
     */
    public void doSendSMS(View v) {
    	String phone = mRegPhoneText.getText().toString();
    	if(StringUtils.isEmpty(phone)) {
    		Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	
    	SendSMSRequest request = new SendSMSRequest();
    	request.setTelNo(phone);
    	request.setType("1");
    	mController.execute(UserController.ACTION_SEND_SMS, request, true);
    	
    }
    
    
    /**
     * QQ登陆
     * @param v
     */
    public void doQQLogin(View v) {
		// The three third-party entry points differ only in the platform name; all share
		// plistener, which does the rest of the flow.
		ShareSDK.initSDK(this);
		Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
		qq.SSOSetting(true);
		qq.setPlatformActionListener(plistener);
		// Asks the platform for the signed-in user's profile; the result arrives in
		// plistener.onComplete, or in onError or onCancel.
		qq.showUser(null);
    }
    
    
    /**
     * 微信登陆
     * @param v
     */
    public void doWeiXinLogin(View v) {
    	ShareSDK.initSDK(this);
		Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		wechat.SSOSetting(true);
		wechat.setPlatformActionListener(plistener);
		wechat.showUser(null);
    }
    
    
    /**
     * 新浪微博登陆
     * @param v
     */
    public void doWeiboLogin(View v) {
    	ShareSDK.initSDK(this);
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.SSOSetting(true);
		weibo.setPlatformActionListener(plistener);
		weibo.showUser(null);
    	
    }
    
    
    /**
     * Turns a platform's user data into an OtherUser and starts the server-side third-party login;
     * a cancel only logs, and an error shows a failure toast.
     */
    private PlatformActionListener plistener = new PlatformActionListener() {
		
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			Log.i(this.getClass().getSimpleName(), "onError");
			Toast.makeText(getBaseContext(), "第三方登录失败", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> map) {
			// The builder collects the key-value pairs of the returned profile map, and each pair
			// is also logged.
			Object[] keys = map.keySet().toArray();
			PlatformDb db = platform.getDb();
			StringBuilder builder = new StringBuilder();
			for (Object key :keys)
            {
				Log.i(this.getClass().getSimpleName(), "key:"+key+"...value:"+map.get(key));
				builder.append("key:").append(key).append("   value:").append(map.get(key)).append("/n");
            }
			
			Log.i(this.getClass().getSimpleName(), "onComplete");
			// The user is kept in a field rather than a local because onFailed sends it to
			// OtherRegActivity and onActivityResult retries login with it.
			LoginActivity.this.otherUser = new OtherUser();
			LoginActivity.this.otherUser.setPlatformName(db.getPlatformNname());
            LoginActivity.this.otherUser.setOpenId(db.getUserId());               // ID唯一标识
            LoginActivity.this.otherUser.setToken(db.getToken());
            LoginActivity.this.otherUser.setAvatar(db.getUserIcon());
            LoginActivity.this.otherUser.setName(db.getUserName());
            // The platform name picks the numeric type sent to the server: Wechat 1, QQ 2,
            // SinaWeibo 3; any other name leaves the type at OtherUser's default. Weibo and QQ
            // also take the avatar from the profile map instead of the stored icon.
            if("SinaWeibo".equals(LoginActivity.this.otherUser.getPlatformName()))
            {
            	LoginActivity.this.otherUser.setAvatar(map.get("avatar_large").toString());
            	LoginActivity.this.otherUser.setPlatfromType(3);
            }
            else if("QQ".equals(LoginActivity.this.otherUser.getPlatformName()))
            {
            	LoginActivity.this.otherUser.setAvatar(map.get("figureurl_qq_2").toString());
            	LoginActivity.this.otherUser.setPlatfromType(2);
            }
            else if("Wechat".equals(LoginActivity.this.otherUser.getPlatformName()))
            {
            	LoginActivity.this.otherUser.setPlatfromType(1);
            }
            // Sends the login at once; its result comes back as ACTION_T_LOGIN.
            LoginActivity.this.doTLogin(LoginActivity.this.otherUser);
		}
		
		@Override
		public void onCancel(Platform platform, int action) {
			Log.i(this.getClass().getSimpleName(), "onCancel");
		}
	};
	
	/**
	 * Null until a third-party profile has been fetched in onComplete.
	 */
	private OtherUser otherUser = null;
	
	/**
	 * CLEAR_TOP removes any activities above an existing IndexActivity in the task, and finish
	 * removes this screen, so Back from the index cannot come back to login.
	 */
	private void loginSuccess()
	{
		Intent it = new Intent(this, IndexActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(it);
		this.finish();
	}
	
	/**
	 * Only the open id, platform type, token and channel id are sent; name and avatar stay in the
	 * OtherUser for the registration screen.
	 */
	public void doTLogin(OtherUser oUser) 
	{
		OtherLoginRequest request = new OtherLoginRequest();
		request.setChannelId(BaseApplication.BAIDU_CHANNELID);
		request.setOpenId(oUser.getOpenId());
		request.setThirdType(oUser.getPlatfromType());
		request.setToken(oUser.getToken());
		mController.execute(UserController.ACTION_T_LOGIN, request, true);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from OtherRegActivity means the third-party account now exists, so the same
		// stored user is sent through doTLogin again; any other result does nothing.
		if(requestCode == RESULT_OTHER_REG) {
			if(resultCode == RESULT_OK) {
				doTLogin(this.otherUser);
			}
		}
	}

	/**
	 * Login, registration and third-party login all end in loginSuccess; an SMS request only shows
	 * a toast. Any other action shows the response's own text.
	 */
	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
    	if (actionType == UserController.ACTION_LOGIN) {
    		Toast.makeText(getBaseContext(), "登录成功" , Toast.LENGTH_SHORT).show();
    		loginSuccess();
    	} 
    	else if(actionType == UserController.ACTION_REGISTER) {
    		Toast.makeText(getBaseContext(), "注册成功" , Toast.LENGTH_SHORT).show();
    		loginSuccess();
    	}
    	else if(actionType == UserController.ACTION_SEND_SMS) {
    		Toast.makeText(getBaseContext(), "验证码已发送, 请注意查收" , Toast.LENGTH_SHORT).show();
    	}
    	else if(actionType == UserController.ACTION_T_LOGIN) {
    		Toast.makeText(getBaseContext(), "登录成功" , Toast.LENGTH_SHORT).show();
    		loginSuccess();
    	}
    	else {
    		Toast.makeText(getBaseContext(), resp.getText() , Toast.LENGTH_SHORT).show();
    	}
		
	}

	/**
	 * Only a third-party login can open the registration screen; every other failure is reported
	 * with the server message as a toast.
	 */
	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		
		// For 413, only E024 opens OtherRegActivity with otherUser. Any other 413 error, like
		// every other action type, shows the server message.
		if(actionType == UserController.ACTION_T_LOGIN) {
			if("E024".equals(errorType)) {
				Intent it = new Intent();
		    	it.setClass(this, OtherRegActivity.class);
		    	Bundle bundle = new Bundle();
		    	// The stored OtherUser goes in as a Serializable extra under "otheruser", so the
		    	// registration screen can fill in the account from the platform data.
		    	bundle.putSerializable("otheruser", this.otherUser);
		    	it.putExtras(bundle);
		    	// Started for a result so that onActivityResult can pick up the request code and
		    	// retry the login once registration returns RESULT_OK.
		    	startActivityForResult(it, RESULT_OTHER_REG);
			} else {
				Toast.makeText(getBaseContext(), msg , Toast.LENGTH_SHORT).show();
			}
		}
		else {
			Toast.makeText(getBaseContext(), msg , Toast.LENGTH_SHORT).show();
		}
	}

}
