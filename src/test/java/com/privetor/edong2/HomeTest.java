/*
 * Robolectric tests drive the app's splash, index, web, tabbed home, user centre, settings,
 * feedback and travel screens against the test backend reached through Backend.HOST. Each test
 * builds activities with Robolectric and acts on them through clicks, key events and touch events.
 * It then checks the started intents, toasts, dialogs, the values kept in Settings and the records
 * the backend object holds. Most tests call signUp first, so that Settings holds a token and a
 * user before any screen that needs a logged-in user is built. Tests share the application's
 * stored settings and UserController's static user, which is why some tests clear or reload them.
 */
package com.privetor.edong2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetor.edong2.activity.AboutActivity;
import com.privetor.edong2.activity.AdviseActivity;
import com.privetor.edong2.activity.ChangedPwdActivity;
import com.privetor.edong2.activity.HomeActivity;
import com.privetor.edong2.activity.IndexActivity;
import com.privetor.edong2.activity.LoadingActivity;
import com.privetor.edong2.activity.LoginActivity;
import com.privetor.edong2.activity.MainActivity;
import com.privetor.edong2.activity.MessageListActivity;
import com.privetor.edong2.activity.MyDongTaiListActivity;
import com.privetor.edong2.activity.MyMatchListActivity;
import com.privetor.edong2.activity.MySheTuanListActivity;
import com.privetor.edong2.activity.NearPeopleActivity;
import com.privetor.edong2.activity.QuanZiActivity;
import com.privetor.edong2.activity.SettingActivity;
import com.privetor.edong2.activity.SettingMsgActivity;
import com.privetor.edong2.activity.SportServiceActivity;
import com.privetor.edong2.activity.SportTravelActivity;
import com.privetor.edong2.activity.UserCenterActivity;
import com.privetor.edong2.activity.UserInfoActivity;
import com.privetor.edong2.activity.WebViewActivity;
import com.privetor.edong2.activity.ZhanDuiActivity;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.vo.AdvVO;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.utils.Settings;
import com.privetor.edong2.widgets.SwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;
import java.util.List;

import backend.Backend;

/** The home jobs: splash, index dashboard, web page, tabbed home, user centre, settings, travel page. */
public class HomeTest extends AppTest {

	/**
	 * Returns the Robolectric application, the same Context the activities pass to Settings, so
	 * the assertions read exactly what the screens stored.
	 */
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The carousel page that shows the ad with this link, once the pager has laid it out. */
	private static ImageView adPage(ViewPager pager, String httpUrl) {
		// Only pages the pager has attached are searched, and a ViewPager attaches just the pages
		// near its current item, so callers idle after moving the pager; when no attached page
		// carries a matching AdvVO tag the result is null.
		for (int i = 0; i < pager.getChildCount(); i++) {
			Object tag = pager.getChildAt(i).getTag();
			// Calling equals on the wanted link keeps a null link in the tag from throwing, and
			// passing "" finds the ad whose link is an empty string.
			if (tag instanceof AdvVO && httpUrl.equals(((AdvVO) tag).getHttpUrl())) {
				return (ImageView) pager.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void splashWithSavedUserOpensIndex() {
		String phone = signUp("小周");
		// Clearing the in-memory user makes the splash restore it from storage; the phone check at
		// the end proves the restored user is the one signUp returned.
		UserController.setUserInfo(null);
		LoadingActivity splash = Robolectric.setupActivity(LoadingActivity.class);
		assertStarts(IndexActivity.class, splash);
		assertTrue(splash.isFinishing());
		assertEquals(phone, UserController.getUserInfo().getPhoneNumber());
	}

	@Test
	public void indexShowsTheAdsAndOpensTheirPages() {
		signUp("小吴");
		IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
		ViewPager pager = (ViewPager) index.findViewById(R.id.match_page);
		// The adapter count reaches three only after the ads arrive from the backend; the short
		// idle then lets the pager lay out its pages before adPage looks at them.
		await(() -> pager.getAdapter().getCount() == 3);
		idleFor(50);
		String link = "https://www.app-server.example:8080/edongServ/files/ad1.png";
		ImageView first = adPage(pager, link);
		// Waits until the first page holds a decoded bitmap of the expected width, showing the
		// image was downloaded and set, not just the placeholder.
		await(() -> first.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 480);
		// The carousel draws its page dots.
		View carousel = (View) index.findViewById(R.id.match_page_point).getParent();
		int[] dots = { 0 };
		// This Canvas subclass counts drawCircle calls instead of painting, so drawing the
		// carousel tells how many page dots it renders: one per ad, three in all.
		carousel.draw(new Canvas(Bitmap.createBitmap(carousel.getWidth(), carousel.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				dots[0]++;
			}
		});
		assertEquals(3, dots[0]);

		first.performClick();
		Intent web = nextStarted(index);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The click must start WebViewActivity with the ad's own link under the "_url" extra, the
		// key WebViewActivity reads.
		assertEquals(link, web.getStringExtra("_url"));

		// An ad without a link opens nothing.
		pager.setCurrentItem(2);
		// Moving to item 2 makes the third ad current and laid out, so adPage can reach the ad
		// whose link is empty.
		idleFor(50);
		adPage(pager, "").performClick();
		// A null next-started intent proves the click on the linkless ad launched nothing.
		assertNull(shadowOf(index).getNextStartedActivity());
	}

	@Test
	public void indexBadgeCountsUnreadMessages() throws IOException {
		signUp("小郑");
		IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
		TextView badge = (TextView) index.findViewById(R.id.index_menu_msg_num);
		await(() -> badge.getVisibility() == View.VISIBLE);
		// The backend starts this user with two unread notifications, so the badge must read 2
		// once the count arrives.
		assertEquals("2", badge.getText().toString());

		click(index, "消息");
		assertStarts(MessageListActivity.class, index);
		assertEquals(View.GONE, badge.getVisibility());

		// A message read elsewhere no longer counts.
		HttpURLConnection read = (HttpURLConnection) new URL(Backend.HOST
				+ "/edongServ/services/v1/notification/markReadStatus/1").openConnection();
		// Marks notification 1 read straight on the backend, sending the stored token in the
		// itoken header; opening the input stream is what sends the request.
		read.setRequestProperty("itoken", Settings.loadToken(app()));
		read.getInputStream().close();
		// A fresh IndexActivity asks the backend again, so its badge shows one unread: two minus
		// the one just marked read.
		TextView again = (TextView) Robolectric.setupActivity(IndexActivity.class).findViewById(R.id.index_menu_msg_num);
		await(() -> "1".equals(again.getText().toString()));
		assertEquals(View.VISIBLE, again.getVisibility());
	}

	@Test
	public void indexStoresTheLocationFixIntoTheUser() {
		signUp("小冯");
		// Without a fix the user keeps no position.
		Robolectric.setupActivity(IndexActivity.class);
		// No location permission is granted yet, so after the idle the stored user still has a
		// null latitude.
		idleFor(100);
		assertNull(Settings.loadUserInfo(app()).getLat());

		// Granting the permission and planting a last-known GPS fix lets the next IndexActivity
		// read a position without a live provider.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.66);
		fix.setLongitude(104.07);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Robolectric.setupActivity(IndexActivity.class);
		// The lambda yields null until the stored user has a latitude, so await returns that
		// stored user once the fix is saved.
		UserVO user = await(() -> Settings.loadUserInfo(app()).getLat() != null ? Settings.loadUserInfo(app()) : null);
		assertEquals(30.66, user.getLat(), 1e-9);
		assertEquals(104.07, user.getLon(), 1e-9);
		// The fix must reach the in-memory user in UserController as well as the copy kept in
		// Settings.
		assertEquals(30.66, UserController.getUserInfo().getLat(), 1e-9);
	}

	@Test
	public void indexNavigationOpensEachScreen() {
		signUp("小陈");
		IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
		// Each row pairs a menu label with the activity its click must start; the loop checks the
		// rows in order on the same index screen.
		Object[][] menu = { { "个人中心", UserCenterActivity.class }, { "设置", SettingActivity.class },
				{ "圈子", QuanZiActivity.class }, { "赛事", MainActivity.class }, { "附近", NearPeopleActivity.class },
				{ "运动服务", SportServiceActivity.class }, { "运动旅游", SportTravelActivity.class } };
		for (Object[] item : menu) {
			click(index, (String) item[0]);
			assertStarts((Class<?>) item[1], index);
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsClosesTheApp() throws InterruptedException {
		signUp("小褚");
		IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The current security manager is kept so the finally block puts it back even when an
		// assertion fails.
		SecurityManager before = System.getSecurityManager();
		final int[] exit = { -1 };
		// System.exit is refused here (and noted), so that the test JVM lives on.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			index.dispatchKeyEvent(back);
			assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
			// A second press after more than two seconds only warns again.
			Thread.sleep(2100);
			ShadowToast.reset();
			index.dispatchKeyEvent(back);
			assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(index.isFinishing());
			// The third press comes within two seconds of the second, so the activity finishes and
			// calls System.exit; the SecurityException thrown by checkExit is expected and
			// swallowed.
			try {
				index.dispatchKeyEvent(back);
			} catch (SecurityException expected) {
			}
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(index.isFinishing());
		// The recorded status 0 shows the exit call was made with a normal status.
		assertEquals(0, exit[0]);
	}

	@Test
	public void webPageLoadsItsUrl() {
		String url = "https://www.app-server.example:8080/edongServ/files/ad2.png";
		Intent it = new Intent(app(), WebViewActivity.class).putExtra("_url", url);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, it).setup().get();
		WebView view = (WebView) web.findViewById(R.id.web_webview);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		click(web, "返回");
		assertTrue(web.isFinishing());

		// Started with no "_url" extra, WebViewActivity finishes straight away.
		assertTrue(Robolectric.setupActivity(WebViewActivity.class).isFinishing());
	}

	/**
	 * Robolectric's package manager can't tell whether an intent is for the SDK sandbox, which
	 * ActivityThread asks when a tab's activity is launched inside HomeActivity: none is.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority")
	public static class ShadowSdkSandboxActivityAuthority {
		/**
		 * Answers false for every intent, so each tab's activity is launched as an ordinary one.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Test
	@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
	public void homeShowsFourTabsEachWithItsScreen() {
		signUp("小卫");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		ViewGroup tabs = (ViewGroup) home.findViewById(android.R.id.tabs);
		// The tab widget holds four tabs, and the first one with MainActivity is current and
		// selected on launch.
		assertEquals(4, tabs.getChildCount());
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof MainActivity);
		assertTrue(tabs.getChildAt(0).isSelected());
		Class<?>[] screens = { MainActivity.class, QuanZiActivity.class, NearPeopleActivity.class, UserCenterActivity.class };
		// Walking from the last tab to the first makes every click a real change of tab, and it
		// ends on tab 0, which is why tab 3 is no longer selected afterwards.
		for (int i = screens.length - 1; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			assertEquals(screens[i], home.getLocalActivityManager().getCurrentActivity().getClass());
			assertTrue(tabs.getChildAt(i).isSelected());
		}
		assertFalse(tabs.getChildAt(3).isSelected());
	}

	@Test
	public void userCenterOpensItsScreensAndLogsOut() throws Exception {
		signUp("小蒋");
		// The controller is kept so the index screen can be paused and resumed around the logout.
		ActivityController<IndexActivity> indexCtl = Robolectric.buildActivity(IndexActivity.class).setup();
		IndexActivity index = indexCtl.get();
		click(index, "个人中心");
		UserCenterActivity ucenter = open(nextStarted(index));
		Object[][] menu = { { "个人资料", UserInfoActivity.class }, { "我的社团", MySheTuanListActivity.class },
				{ "我的战队", ZhanDuiActivity.class }, { "我的赛事", MyMatchListActivity.class },
				{ "我的动态", MyDongTaiListActivity.class }, { "消息中心", MessageListActivity.class },
				{ "设置", SettingActivity.class }, { "修改密码", ChangedPwdActivity.class } };
		for (Object[] item : menu) {
			click(ucenter, (String) item[0]);
			assertStarts((Class<?>) item[1], ucenter);
		}

		// Pausing the index before logout and resuming it afterwards makes it see the cleared user
		// on resume, send the user to LoginActivity and finish.
		indexCtl.pause();
		click(ucenter, "退出登录");
		assertTrue(ucenter.isFinishing());
		assertNull(Settings.loadUserInfo(app()));
		indexCtl.resume();
		assertStarts(LoginActivity.class, index);
		assertTrue(index.isFinishing());
	}

	@Test
	public void settingsClearTheImageCacheThroughItsDialog() throws IOException {
		// The file is planted in the photo directory so its survival or deletion shows what each
		// dialog button did.
		File cached = new File(BaseApplication.PHOTO_DIR, "old.png");
		assertTrue(cached.createNewFile());
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		click(setting, "清除缓存");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("清除缓存后，所有图片将重新下载，确定清除吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling for zero time runs the tasks already posted, such as dismissing the dialog,
		// before the checks.
		idleFor(0);
		assertFalse(dialog.isShowing());
		assertTrue(cached.exists());

		click(setting, "清除缓存");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertFalse(cached.exists());
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsOpenAboutAndGoBack() throws Exception {
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		click(setting, "消息设置");
		assertStarts(SettingMsgActivity.class, setting);
		click(setting, "意见反馈");
		assertStarts(AdviseActivity.class, setting);
		click(setting, "关于我们");
		Activity about = open(nextStarted(setting));
		assertEquals(AboutActivity.class, about.getClass());
		click(about, "返回");
		assertTrue(about.isFinishing());
	}

	/** A press on the view that ends in the action: a lift, or a cancel when a parent takes the gesture. */
	private static void press(View view, int end) {
		// Both events share one down time and touch (10,10) inside the view; the 400 ms idle lets
		// the switch finish its animation before its state is read.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, end, 10, 10, 0));
		idleFor(400);
	}

	@Test
	public void messageSwitchIsKeptAcrossVisits() {
		SettingMsgActivity first = Robolectric.setupActivity(SettingMsgActivity.class);
		SwitchView sw = (SwitchView) first.findViewById(R.id.switch_view);
		idleFor(400);
		assertEquals(SwitchView.STATE_SWITCH_OFF, sw.getState());
		// A cancelled press must leave the switch off and the stored message setting false, while
		// a lifted press turns it on and stores true.
		press(sw, MotionEvent.ACTION_CANCEL);
		assertEquals(SwitchView.STATE_SWITCH_OFF, sw.getState());
		assertFalse(Settings.getMsgSetting(app()));
		press(sw, MotionEvent.ACTION_UP);
		assertEquals(SwitchView.STATE_SWITCH_ON, sw.getState());
		assertTrue(Settings.getMsgSetting(app()));

		// A new SettingMsgActivity has to read the stored setting, so its switch starts in the on
		// state.
		SettingMsgActivity second = Robolectric.setupActivity(SettingMsgActivity.class);
		SwitchView sw2 = (SwitchView) second.findViewById(R.id.switch_view);
		idleFor(400);
		assertEquals(SwitchView.STATE_SWITCH_ON, sw2.getState());
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() {
		signUp("小沈");
		// The backend's token map gives the id of the signed-up user, and the same id is used
		// later to fetch the feedback stored for that user.
		long user = backend.tokens.get(Settings.loadToken(app()));
		AdviseActivity advise = Robolectric.setupActivity(AdviseActivity.class);
		// Sending with an empty field only raises a toast and keeps the screen open.
		click(advise, "发送");
		assertEquals("多少写点什么吧", ShadowToast.getTextOfLatestToast());
		assertFalse(advise.isFinishing());

		type(advise, R.id.feedback_edit, "希望多办几场羽毛球赛");
		click(advise, "发送");
		await(advise::isFinishing);
		assertEquals("发送成功，感谢您的支持", ShadowToast.getTextOfLatestToast());
		// Exactly one feedback entry must be stored for the user, and it must be the typed text.
		List<String> sent = backend.home.feedback(user);
		assertEquals(1, sent.size());
		assertEquals("希望多办几场羽毛球赛", sent.get(0));
	}

	@Test
	public void travelPageOpensAndGoesBack() throws Exception {
		signUp("小韩");
		IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
		click(index, "运动旅游");
		Activity travel = open(nextStarted(index));
		// texts gathers the text shown under the decor view, and the page's title label must be
		// among it.
		assertTrue(texts(travel.getWindow().getDecorView()).contains("运动旅游"));
		click(travel, "返回");
		assertTrue(travel.isFinishing());
	}
}
