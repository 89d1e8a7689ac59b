/*
 * Checks the profile, avatar, edit, address picker, nearby, fans and follows screens under
 * Robolectric, often signing up several users in turn so that one user's actions are seen from
 * another's screens. Helpers open a profile by user id, follow through that profile's button, read
 * a people list's names from its adapter, pick an avatar, and pick an area on the address picker.
 * Positions are written into the saved user with at before a nearby list is opened. The nearby
 * test uses a spot of its own so that only its users are near.
 */
package com.privetor.edong2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privetor.edong2.activity.EditUserInfoActivity;
import com.privetor.edong2.activity.FilterLocationActivity;
import com.privetor.edong2.activity.LocationActivity;
import com.privetor.edong2.activity.LoginActivity;
import com.privetor.edong2.activity.MyAttentionPeopleActivity;
import com.privetor.edong2.activity.MyFansActivity;
import com.privetor.edong2.activity.NearPeopleActivity;
import com.privetor.edong2.activity.UserInfoActivity;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.vo.NearPeopleVO;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.utils.Settings;
import com.privetor.edong2.widgets.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** The people jobs: profiles, avatar, editing, the address picker, nearby people, fans and follows. */
public class PeopleTest extends AppTest {

	private static String myId() {
		return UserController.getUserInfo().getUserId();
	}

	/** Stores a position for the signed-in user, as the index screen's location fix does. */
	private static void at(double lat, double lon) {
		// The position is stored as strings on the saved user, so at(-43.5, 172.6) saves "-43.5"
		// and "172.6".
		UserVO user = UserController.getUserInfo();
		user.setLat(String.valueOf(lat));
		user.setLon(String.valueOf(lon));
		Settings.saveUserInfo(RuntimeEnvironment.getApplication(), user);
	}

	private static UserInfoActivity profile(String userId) {
		// With a user_id extra the screen shows that user; the tests that build UserInfoActivity
		// without one expect the signed-in user's own profile.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", userId);
		return Robolectric.buildActivity(UserInfoActivity.class, it).setup().get();
	}

	/** The follow button of a user's profile, once the profile has arrived. */
	private static Button followButton(UserInfoActivity profile) {
		Button button = profile.findViewById(R.id.userinfo_attention);
		// The button is hidden until the profile loads, so seeing it means its label reflects the
		// server's follow state.
		await(() -> button.getVisibility() == View.VISIBLE);
		return button;
	}

	/** The signed-in user follows the user through that user's profile. */
	private static void follow(String userId) {
		Button button = followButton(profile(userId));
		button.performClick();
		// Waiting for the cancel label ensures the server has taken the follow before the caller
		// signs in as someone else.
		await(() -> "取消关注".equals(button.getText().toString()));
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Names come from the adapter's items rather than row views, so rows that are off
			// screen count too.
			names.add(((NearPeopleVO) list.getAdapter().getItem(i)).getAliasName());
		}
		return names;
	}

	private static void awaitNames(ListView list, String... expected) {
		// The list must match in both order and count, not just contain the names.
		await(() -> names(list).equals(Arrays.asList(expected)));
	}

	/** Taps a row of the list, as a user does. */
	private static Intent tapRow(Activity activity, ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return nextStarted(activity);
	}

	/** The signed-in user picks an avatar on the own profile. */
	private static void pickAvatar() {
		UserInfoActivity me = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		me.findViewById(R.id.userinfo_photo).performClick();
		pickAndCrop(me, Color.RED);
		awaitToast("头像修改成功");
		// await returns the saved photo path once it is set, which happens only after a successful
		// upload.
		await(() -> Settings.loadUserInfo(me).getPhotoPath());
		// The gallery and the crop leave the list of started screens, so that a later nextStarted
		// waits for a screen of its own.
		shadowOf(me).getNextStartedActivity();
		shadowOf(me).getNextStartedActivity();
	}

	/** Picks an area on the address picker and returns its result. */
	private static Intent pickArea(LocationActivity picker, String name) {
		ListView list = picker.findViewById(R.id.default_list);
		// The rows arrive asynchronously. The lambda returns null until a row's city_name equals
		// name, and that row's index becomes await's result.
		int row = await(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View v = list.getAdapter().getView(i, null, list);
				if (name.equals(((TextView) v.findViewById(R.id.city_name)).getText().toString())) {
					return i;
				}
			}
			return null;
		});
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		// The result intent is read only once the picker is finishing, which the pick causes. The
		// caller hands it back to the screen that started the picker.
		await(picker::isFinishing);
		return shadowOf(picker).getResultIntent();
	}

	@Test
	public void ownProfileShowsSavedUserAndChangesAvatar() throws Exception {
		String phone = signUp("阿明");
		ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
		UserInfoActivity me = screen.get();
		List<String> shown = texts(me.getWindow().getDecorView());
		// A new user starts with 0 points, and the own profile shows the phone number, which
		// another user's view hides.
		assertTrue(shown.containsAll(Arrays.asList("阿明", "积分: 0", phone, "编辑")));

		// A crop that hands back no picture leaves nothing to upload.
		me.findViewById(R.id.userinfo_photo).performClick();
		// Item 0 of the avatar dialog starts the gallery. The gallery result gives an image, but
		// the crop result carries no data, so nothing is uploaded and the failure toast shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(me).receiveResult(shadowOf(me).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadowOf(me).receiveResult(shadowOf(me).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		awaitToast("头像上传失败");
		assertFalse(ShadowToast.showedToast("头像修改成功"));

		me.findViewById(R.id.userinfo_photo).performClick();
		pickAndCrop(me, Color.RED);
		awaitToast("头像修改成功");

		// Once the upload succeeds, the photo path is saved with the user and points at
		// Backend.HOST.
		String photo = await(() -> Settings.loadUserInfo(me).getPhotoPath());
		assertTrue(photo.startsWith(Backend.HOST));
		// Back on the screen, the avatar is fetched from the stored photo's address.
		ImageView head = me.findViewById(R.id.iv_photo);
		// Pausing and resuming makes the screen fetch the avatar from that address; a red pixel at
		// (50, 50) proves it is the uploaded picture.
		screen.pause().resume();
		await(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(50, 50) == Color.RED);
	}

	@Test
	public void otherProfileFollowsAndUnfollows() {
		signUp("小芳");
		String her = myId();
		// With 小军 signed in, her profile is seen as another user's: no edit button, but a follow
		// button.
		signUp("小军");

		UserInfoActivity profile = profile(her);
		Button button = followButton(profile);
		assertTrue(texts(profile.getWindow().getDecorView()).contains("小芳"));
		assertEquals(View.GONE, profile.findViewById(R.id.userinfo_edit).getVisibility());
		assertEquals("关注TA", button.getText().toString());
		button.performClick();
		awaitToast("已关注");
		assertEquals("取消关注", button.getText().toString());

		// The server's answer says that I follow her.
		Button again = followButton(profile(her));
		assertEquals("取消关注", again.getText().toString());
		again.performClick();
		await(() -> "关注TA".equals(again.getText().toString()));
		// A third fresh profile confirms that the unfollow reached the server as well.
		assertEquals("关注TA", followButton(profile(her)).getText().toString());
	}

	@Test
	public void editProfileSavesGenderAgeAndAddress() throws Exception {
		String phone = signUp("老王");
		// The id is read before another user signs up, since myId reads whoever is signed in at
		// the time.
		String mine = myId();
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		click(profile, "编辑");
		Intent toEdit = nextStarted(profile);
		EditUserInfoActivity edit = open(toEdit);
		type(edit, R.id.et_nickname, "王大爷");
		type(edit, R.id.et_age, "66");
		TextView gender = edit.findViewById(R.id.tv_gender);
		// The gender label toggles on each tap, here from 男 to 女.
		assertEquals("男", gender.getText().toString());
		gender.performClick();
		assertEquals("女", gender.getText().toString());

		edit.findViewById(R.id.et_address).performClick();
		Intent toPicker = nextStarted(edit);
		// The picker runs as its own activity, and its result is fed back to the edit screen with
		// receiveResult under the same request intent.
		Intent picked = pickArea(open(toPicker), "青羊区");
		shadowOf(edit).receiveResult(toPicker, Activity.RESULT_OK, picked);
		// The address shows the province, city and district names joined by hyphens.
		assertEquals("四川省-成都市-青羊区", ((TextView) edit.findViewById(R.id.et_address)).getText().toString());
		click(edit, "保存");
		awaitToast("修改成功");
		assertTrue(edit.isFinishing());
		// Handing the profile an OK result makes it show the saved name, age and address.
		shadowOf(profile).receiveResult(toEdit, Activity.RESULT_OK, null);
		assertTrue(texts(profile.getWindow().getDecorView()).containsAll(Arrays.asList("王大爷", "66", "四川省-成都市-青羊区")));

		// Another user now sees the saved profile.
		signUp("邻居");
		UserInfoActivity seen = profile(mine);
		followButton(seen);
		List<String> shown = texts(seen.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("王大爷", "66", "四川省-成都市-青羊区")));
		// The viewer sees the new name, age and address but not the owner's phone number.
		assertFalse(shown.contains(phone));
	}

	@Test
	public void editProfileRefusesABadAge() {
		signUp("小李");
		EditUserInfoActivity edit = Robolectric.setupActivity(EditUserInfoActivity.class);
		// A non-numeric age is refused first. A number outside 0 to 120, such as 121, gets the
		// range message, and the screen stays open in both cases.
		type(edit, R.id.et_age, "十八");
		click(edit, "保存");
		assertEquals("年龄必须为数字，请重新输入", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.et_age, "121");
		click(edit, "保存");
		assertEquals("年龄应在0-120之间", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void addressPickerStoresAreasOnFirstVisitAndReadsThemLater() {
		signUp("小周");
		LocationActivity first = Robolectric.setupActivity(LocationActivity.class);
		// The first visit shows a CustomDialog while the areas are fetched; the result carries
		// codes and names for the province, city and district.
		Bundle picked = pickArea(first, "武侯区").getExtras();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertEquals(Arrays.asList("510000", "510100", "510107", "四川省", "成都市", "武侯区"),
				Arrays.asList(picked.getString("province"), picked.getString("city"), picked.getString("district"),
						picked.getString("province_str"), picked.getString("city_str"), picked.getString("district_str")));

		// Later visits list the stored areas at once, with nothing downloaded.
		LocationActivity later = Robolectric.setupActivity(LocationActivity.class);
		// Both pickers list five rows at once, read from what the first visit stored.
		assertEquals(5, ((ListView) later.findViewById(R.id.default_list)).getAdapter().getCount());
		FilterLocationActivity filter = Robolectric.setupActivity(FilterLocationActivity.class);
		assertEquals(5, ((ListView) filter.findViewById(R.id.default_list)).getAdapter().getCount());
	}

	@Test
	public void nearbyPeopleFromMyPlaceWithGenderFilter() {
		// A spot of its own, so that users of other tests are not nearby.
		double lat = -43.5, lon = 172.6;
		// The phone number is kept so that 看客 can sign back in later.
		String phone = signUp("看客");
		at(lat, lon);
		// Each user's own nearby list gives the server that user's place.
		Robolectric.setupActivity(NearPeopleActivity.class);
		signUp("跑友甲");
		EditUserInfoActivity edit = Robolectric.setupActivity(EditUserInfoActivity.class);
		// One tap switches 跑友甲 away from the default gender, which the other users keep; this is
		// what lets the filter keep only her.
		edit.findViewById(R.id.tv_gender).performClick();
		click(edit, "保存");
		awaitToast("修改成功");
		String her = myId();
		// Only 跑友甲 picks an avatar in this test.
		pickAvatar();
		// 0.01 degrees of latitude is about 1.1 km, which her row later shows as 1公里.
		at(lat + 0.01, lon);
		// Opening the list sends her place to the server and shows only 看客 nearby so far.
		awaitNames((ListView) Robolectric.setupActivity(NearPeopleActivity.class).findViewById(R.id.list_type), "看客");
		signUp("跑友乙");
		at(lat + 0.02, lon);
		// From +0.02, 跑友甲 is 0.01 away and 看客 0.02 away, so nearer people are listed first.
		awaitNames((ListView) Robolectric.setupActivity(NearPeopleActivity.class).findViewById(R.id.list_type), "跑友甲", "看客");

		login(phone);
		// The position is set again for the user now signed in, before the list sends it.
		at(lat, lon);
		NearPeopleActivity near = Robolectric.setupActivity(NearPeopleActivity.class);
		ListView list = near.findViewById(R.id.list_type);
		awaitNames(list, "跑友甲", "跑友乙");
		assertReusedRowShowsItsPicture(list, 0, 1, row -> row.findViewById(R.id.iv_photo));
		assertTrue(texts(near.getWindow().getDecorView()).contains("附近的人"));
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("1公里"));

		near.findViewById(R.id.iv_filter).performClick();
		ListView filter = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView()).getChildAt(0);
		// Filter row 1 keeps the gender that only 跑友甲 has after her edit.
		filter.performItemClick(null, 1, 1);
		awaitNames(list, "跑友甲");
		Intent opened = tapRow(near, list, 0);
		assertEquals(her, opened.getStringExtra("user_id"));
	}

	@Test
	public void myFansAreTheUsersWhoFollowMe() throws Exception {
		String phone = signUp("明星");
		String star = myId();
		signUp("粉丝一");
		follow(star);
		signUp("粉丝二");
		String second = myId();
		follow(star);

		login(phone);
		UserInfoActivity me = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		((View) me.findViewById(R.id.userinfo_follower).getParent()).performClick();
		// A tap on the follower count's parent row starts MyFansActivity, which is opened here
		// from that intent.
		MyFansActivity fans = open(nextStarted(me));
		assertTrue(texts(fans.getWindow().getDecorView()).contains("我的粉丝"));
		ListView list = fans.findViewById(R.id.list_type);
		awaitNames(list, "粉丝一", "粉丝二");
		// Row 1 is the second fan, so the profile it opens carries the id saved as second.
		assertEquals(second, tapRow(fans, list, 1).getStringExtra("user_id"));
	}

	@Test
	public void peopleIFollowArePagedAndCanBeUnfollowed() throws Exception {
		List<String> ids = new ArrayList<String>();
		String[] names = new String[11];
		// Eleven users are followed so the list overflows its first page of ten, as the first
		// awaitNames shows.
		for (int i = 0; i < 11; i++) {
			names[i] = "队员" + i;
			signUp(names[i]);
			ids.add(myId());
		}
		// The avatar goes to 队员10, the user signed in last, whose row lands on the second page.
		pickAvatar();
		signUp("队长");
		for (String id : ids) {
			follow(id);
		}
		UserInfoActivity me = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		((View) me.findViewById(R.id.userinfo_guanzhu).getParent()).performClick();
		MyAttentionPeopleActivity mine = open(nextStarted(me));
		ListView list = mine.findViewById(R.id.list_type);
		awaitNames(list, Arrays.copyOf(names, 10));

		// The footer at the end of the list asks for the next page.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		((View) list.findViewById(R.id.demand_footer_show).getParent()).performClick();
		awaitNames(list, names);
		// With all eleven loaded, the footer is removed.
		assertEquals(0, list.getFooterViewsCount());
		assertReusedRowShowsItsPicture(list, 10, 0, row -> row.findViewById(R.id.iv_photo));

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting row 0 unfollows 队员0, so the list then starts at 队员1, whose id a tap on the new
		// row 0 passes.
		list.getChildAt(0).findViewById(R.id.attention_del).performClick();
		awaitNames(list, Arrays.copyOfRange(names, 1, 11));
		assertEquals(ids.get(1), tapRow(mine, list, 0).getStringExtra("user_id"));

		// The server no longer has the first one among those I follow.
		MyAttentionPeopleActivity again = Robolectric.setupActivity(MyAttentionPeopleActivity.class);
		awaitNames((ListView) again.findViewById(R.id.list_type), Arrays.copyOfRange(names, 1, 11));
	}
}
