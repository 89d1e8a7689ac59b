/*
 * Drives the account screens through Robolectric against the in-process backend that AppTest
 * starts, using its helpers to type, click and wait. Most tests first make a fresh account with
 * signUp, whose password is always secret1, so the phone numbers never clash between tests. A
 * success is checked by the next screen started, the user and token saved in Settings, and the
 * backend's token map. A refusal is checked by its toast and by no screen being started. Answers
 * from the server arrive on background threads, so those toasts are awaited.
 */
package com.privetor.edong2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.privetor.edong2.activity.ChangedPwdActivity;
import com.privetor.edong2.activity.ForgetPwdActivity;
import com.privetor.edong2.activity.IndexActivity;
import com.privetor.edong2.activity.LoginActivity;
import com.privetor.edong2.activity.OtherRegActivity;
import com.privetor.edong2.model.vo.OtherUser;
import com.privetor.edong2.utils.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: log in, register, third-party login, forgotten and changed passwords. */
public class AccountTest extends AppTest {

	@Test
	public void loginSavesUserAndTokenAndOpensIndex() {
		String phone = signUp("小红");
		// Saving a null token first means the token checked below can only have come from this
		// login, not from signUp.
		Settings.saveToken(RuntimeEnvironment.getApplication(), null);
		assertStarts(IndexActivity.class, loginWith(phone, "secret1"));
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(phone, Settings.loadUserInfo(app).getPhoneNumber());
		// The saved token must be a key of the backend's token map, so it is one the backend
		// handed out.
		assertNotNull(backend.tokens.get(Settings.loadToken(app)));
	}

	@Test
	public void loginRefusalsShowTheirMessages() {
		String phone = signUp("小刚");
		LoginActivity login = loginWith(phone, "wrong");
		awaitToast("手机号或密码错误");
		// After a refused login the screen stays where it is.
		assertNull(shadowOf(login).getNextStartedActivity());

		// An empty phone is refused before any request, so its toast is already there and is read
		// at once rather than awaited.
		loginWith("", "secret1");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerSignsInWithToken() {
		String phone = signUp("小明");
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(phone, Settings.loadUserInfo(app).getPhoneNumber());
		assertNotNull(backend.tokens.get(Settings.loadToken(app)));
	}

	@Test
	public void registerChecksItsFields() {
		// Each click fills in one more field, so the checks come in order: phone, password, code,
		// then the two passwords must match ("a" and "b" here).
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.btn_do_register).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_reg_phone, "13900000000");
		login.findViewById(R.id.btn_do_register).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_reg_pwd, "a");
		login.findViewById(R.id.btn_do_register).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_reg_vcode, "1");
		type(login, R.id.et_reg_repwd, "b");
		login.findViewById(R.id.btn_do_register).performClick();
		assertEquals("两次密码不一致, 请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void thirdPartyLoginSignsUpOnceThenLogsIn() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// The first QQ login has no linked account, so the registration form is opened with the
		// third-party user, whose platform type is 2.
		login.findViewById(R.id.iv_login_qq).performClick();
		Intent reg = nextStarted(login);
		assertEquals(OtherRegActivity.class.getName(), reg.getComponent().getClassName());
		OtherUser who = (OtherUser) reg.getSerializableExtra("otheruser");
		assertEquals(Integer.valueOf(2), who.getPlatfromType());

		OtherRegActivity form = open(reg);
		String phone = "13812345678";
		type(form, R.id.t_reg_phone, phone);
		click(form, "获取验证码");
		awaitToast("验证码已发送, 请注意查收");
		type(form, R.id.t_reg_vcode, backend.accounts.smsCode(phone, "1"));
		click(form, "注册");
		await(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The form's RESULT_OK is handed back to the login screen by hand, and only then does the
		// login screen open the index.
		shadowOf(login).receiveResult(reg, Activity.RESULT_OK, null);
		assertStarts(IndexActivity.class, login);
		assertEquals(phone, Settings.loadUserInfo(login).getPhoneNumber());

		// The account is now linked, so a second QQ login goes straight to the index.
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		again.findViewById(R.id.iv_login_qq).performClick();
		assertStarts(IndexActivity.class, again);
	}

	@Test
	public void forgottenPasswordIsResetBySms() {
		String phone = signUp("小李");
		ForgetPwdActivity forget = Robolectric.setupActivity(ForgetPwdActivity.class);
		type(forget, R.id.et_forget_phone, phone);
		click(forget, "获取验证码");
		// Sending runs in the background, so the test waits until the backend holds a code for
		// this phone.
		await(() -> backend.accounts.smsCode(phone, "3"));
		type(forget, R.id.et_forget_vcode, backend.accounts.smsCode(phone, "3"));
		type(forget, R.id.et_forget_pwd, "fresh22");
		click(forget, "重置密码");
		awaitToast("修改成功");
		assertStarts(IndexActivity.class, loginWith(phone, "fresh22"));
	}

	@Test
	public void changedPasswordWorksAtNextLogin() {
		String phone = signUp("小王");
		ChangedPwdActivity change = Robolectric.setupActivity(ChangedPwdActivity.class);
		click(change, "修改密码");
		assertEquals("原密码不能为空", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_changedpwd_pwd, "nope");
		click(change, "修改密码");
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_changedpwd_newpwd, "other33");
		click(change, "修改密码");
		assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_changedpwd_realpwd, "other33");
		click(change, "修改密码");
		// Every field is filled now, but the server turns down the wrong old password.
		awaitToast("原密码错误");

		type(change, R.id.et_changedpwd_pwd, "secret1");
		click(change, "修改密码");
		// With the right old password, the empty code field is what gets refused.
		awaitToast("验证码错误");
		// The code that the screen has sent to the user's phone lets the change through.
		click(change, "获取验证码");
		type(change, R.id.et_changedpwd_vcode, await(() -> backend.accounts.smsCode(phone, "2")));
		click(change, "修改密码");
		awaitToast("修改成功");
		// Logging in with the new password proves the change reached the backend.
		assertStarts(IndexActivity.class, loginWith(phone, "other33"));
	}

	@Test
	public void agreementOpensInTheBrowser() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.tv_agree_login).performClick();
		Intent browse = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		// Only the path is checked, so the host of the agreement page may change.
		assertTrue(browse.getData().getPath().endsWith("agreement/index.html"));
	}
}
