package com.privetor.edong2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privetor.edong2.activity.LoginActivity;
import com.privetor.edong2.webservice.AsyncImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Function;
import java.util.function.Supplier;

import backend.Backend;

/** Base of the app's tests: the backend stand-in runs in-process, and the app's tasks are waited for. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
	}

	/**
	 * Lets the app's tasks that are still running end inside this test, so that none of them
	 * answers into the next test's screens.
	 */
	@After
	public void finishTasks() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	protected static <T> T await(Supplier<T> condition) {
		T value = null;
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			value = condition.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("timed out waiting");
	}

	/** Waits for the activity to start its next screen. */
	protected static Intent nextStarted(Activity activity) {
		return await(() -> shadowOf(activity).getNextStartedActivity());
	}

	/** Waits for a toast with the given text. */
	protected static void awaitToast(String text) {
		await(() -> ShadowToast.showedToast(text));
	}

	/** Starts the screen that the intent names, as the app would. */
	@SuppressWarnings("unchecked")
	protected static <A extends Activity> A open(Intent intent) throws ClassNotFoundException {
		Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static int sPhones = 0;

	/**
	 * Registers a new account through the login screen's register form (SMS code, password twice,
	 * nickname) and leaves the app signed in as it. Returns the phone number.
	 */
	protected String signUp(String nickname) {
		String phone = String.format("139%04d%04d", System.nanoTime() % 10000, ++sPhones);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_reg_phone, phone);
		login.findViewById(R.id.btn_reg_send_vcode).performClick();
		awaitToast("验证码已发送, 请注意查收");
		// An earlier sign-up's toast may still be on record: wait for this phone's code itself.
		type(login, R.id.et_reg_vcode, await(() -> backend.accounts.smsCode(phone, "1")));
		type(login, R.id.et_reg_pwd, "secret1");
		type(login, R.id.et_reg_repwd, "secret1");
		type(login, R.id.et_reg_real_pwd, nickname);
		login.findViewById(R.id.btn_do_register).performClick();
		nextStarted(login);
		return phone;
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Logs in through the login screen's form. */
	protected static LoginActivity loginWith(String phone, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_login_pwd, password);
		login.findViewById(R.id.btn_do_login).performClick();
		return login;
	}

	/** Logs in as the account that signUp made for the phone, and waits for the index screen. */
	protected static void login(String phone) {
		nextStarted(loginWith(phone, "secret1"));
	}

	protected static void assertStarts(Class<?> screen, Activity from) {
		assertEquals(screen.getName(), nextStarted(from).getComponent().getClassName());
	}

	/** Lets the main looper's clock run on, so that lists lay themselves out and delayed posts run. */
	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Answers the open picture dialog as a user who picks from the gallery: the gallery hands back
	 * a picture, the crop that the screen then starts hands back a bitmap of the colour.
	 */
	protected static Bitmap pickAndCrop(Activity activity, int color) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(color);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		return cropped;
	}

	/** Waits till the image loader has no picture left to fetch, and lets its answers in. */
	protected static void awaitPictures() {
		ThreadPoolExecutor loads = ReflectionHelpers.getField(AsyncImageLoader.getInstance(), "mExecutorService");
		await(() -> loads.getActiveCount() == 0 && loads.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Binds a row to the item at from while its picture is still on the way (no picture is at hand
	 * but the one of the item at to), then binds that row to the item at to, as a list does with a
	 * row that scrolled out of sight. Once the picture has come, the row must show what a row of
	 * its own for the item at to shows.
	 */
	protected static void assertReusedRowShowsItsPicture(ListView list, int from, int to, Function<View, ImageView> photo) {
		awaitPictures();
		ReflectionHelpers.<Map<?, ?>>getField(AsyncImageLoader.getInstance(), "mSoftImageCache").clear();
		BaseApplication.clearCache();
		ListAdapter adapter = list.getAdapter();
		adapter.getView(to, null, list);
		awaitPictures();
		View row = adapter.getView(from, null, list);
		adapter.getView(to, row, list);
		awaitPictures();
		// Each picture is of its own colour; a picture may be decoded anew, so its colour is compared.
		assertEquals("the reused row shows the picture of the item it showed before",
				colour(photo.apply(adapter.getView(to, null, list))), colour(photo.apply(row)));
	}

	private static Integer colour(ImageView v) {
		Drawable d = v.getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : null;
	}

	/** Clicks the view of the screen that shows the text, as a user taps it. */
	protected static void click(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	/** Clicks the view under root that shows the text. */
	protected static void tap(View root, String text) {
		View view = find(root, text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		view.performClick();
	}

	protected static View find(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts that a screen shows, in layout order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(texts(group.getChildAt(i)));
			}
		}
		return out;
	}
}
