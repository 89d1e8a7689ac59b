/*
 * Drives the feed screens against the in-process backend: posting, paging the feed by pull
 * gestures, praising, replying and deleting, the nearby people tab, My Posts and the picture
 * viewer. The helpers post through the real create screen, read and tap list rows as the adapter
 * binds them, and build raw touch events for pulls, swipes and pinches. The stored state is
 * checked in `backend.clubs.news` next to what the screens show. Picture and shared helpers come
 * from `ClubsTest`, and `write` is used there in turn for club topics.
 */
package com.privetor.edong2;

import static com.privetor.edong2.ClubsTest.forResult;
import static com.privetor.edong2.ClubsTest.locate;
import static com.privetor.edong2.ClubsTest.screen;
import static com.privetor.edong2.ClubsTest.shown;
import static com.privetor.edong2.ClubsTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privetor.edong2.activity.BrowseImageActivity;
import com.privetor.edong2.activity.CreateDongTaiActivity;
import com.privetor.edong2.activity.EditUserInfoActivity;
import com.privetor.edong2.activity.LoginActivity;
import com.privetor.edong2.activity.MyDongTaiListActivity;
import com.privetor.edong2.activity.QuanZiActivity;
import com.privetor.edong2.activity.UserInfoActivity;
import com.privetor.edong2.adapters.NearPeopleListAdapter;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.vo.DongTaiVO;
import com.privetor.edong2.model.vo.NearPeopleVO;
import com.privetor.edong2.utils.Settings;
import com.privetor.edong2.webservice.UploadingAvatarAsyncTask;
import com.privetor.edong2.widgets.ClimbListView;
import com.privetor.edong2.widgets.SuperImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Clubs;

/** The feed jobs: the news feed, nearby tab, writing a post, my posts, the picture viewer. */
public class FeedTest extends AppTest {

	/** Writes a post on the create screen and sends it; the screen closes once it is stored. */
	static void write(CreateDongTaiActivity c, String text) {
		type(c, R.id.dongtai_edit, text);
		click(c, "发布");
		// The screen finishes only after the post is stored, so returning means the backend
		// already holds it.
		await(c::isFinishing);
	}

	static void post(String text) {
		// Each post uses a new create screen.
		write(Robolectric.setupActivity(CreateDongTaiActivity.class), text);
	}

	/** Adds a photo picked from the gallery through the photo dialog. */
	static void addPhoto(CreateDongTaiActivity c) throws Exception {
		c.findViewById(R.id.dongtai_img_add).performClick();
		// Item 0 of the photo dialog is the gallery choice; the assertion below checks the
		// `ACTION_PICK` intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult pick = forResult(c);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The timestamp in the file name keeps each picked picture a separate file.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
		writePng(f);
		// The gallery result hands the app a `file:` URI to the PNG just written.
		shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// The app names each photo's file by the clock: let it move on before the next.
		idleFor(100);
	}

	Clubs.News news(String content) {
		// It polls the backend news until a post with exactly this content is stored, and returns
		// the first one.
		return await(() -> backend.clubs.news.values().stream().filter(n -> content.equals(n.content)).findFirst().orElse(null));
	}

	static String myId() {
		return UserController.getUserInfo().getUserId();
	}

	static PullToRefreshListView feed(QuanZiActivity q) {
		return q.findViewById(R.id.list_dt);
	}

	static String content(ListView l, int i) {
		return ((DongTaiVO) l.getAdapter().getItem(i)).getBasic().getContent();
	}

	/** The list's row for item i, as the adapter binds it now. */
	static View row(ListView l, int i) {
		// A null convert view makes the adapter bind a new row from its current data. This reads
		// the latest state even if the on-screen row has not been redrawn.
		return l.getAdapter().getView(i, null, l);
	}

	static ViewGroup comments(ListView l, int i) {
		return row(l, i).findViewById(R.id.dt_recontent_layout);
	}

	static int replyNum(ListView l, int i) {
		// The comment count label must hold a plain integer, or the parse throws.
		return Integer.parseInt(((TextView) row(l, i).findViewById(R.id.tv_comment_num)).getText().toString());
	}

	/**
	 * Comments on item i through the reply button and the reply form of the screen, and waits till
	 * the row counts the reply: the screen takes it in only when the server's answer comes back
	 * (its progress dialog holds the user till then), after the server has stored it.
	 */
	static void comment(Activity a, ListView l, int i, String text) {
		// The count is read first so the wait below can tell when this one reply has been taken
		// in.
		int before = replyNum(l, i);
		row(l, i).findViewById(R.id.news_reply_btn).performClick();
		type(a, R.id.pop_topic_add_content, text);
		tap(a.findViewById(R.id.include_topic_add), "发送");
		await(() -> replyNum(l, i) == before + 1);
	}

	static MotionEvent touch(long t, int action, float... xy) {
		// The varargs are read as x,y pairs, one per finger. For example, (160, 200, 160, 260)
		// gives two pointers with ids 0 and 1, and an odd last value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The same time is used for down time and event time. Meta and button state are 0,
		// precision is 1, and the device, edge flags, source and flags are 0.
		return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** One finger from (x0, y0) to (x1, y1) in steps, then lifted. */
	static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, x0, y0));
		// Ten moves 10 ms apart, each covering a tenth of the way. Dragging y from 20 to 320 moves
		// 30 px per step.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(touch(t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10));
		}
		// The up comes 20 ms after the last move, then the looper runs so the list can react.
		v.dispatchTouchEvent(touch(t + 120, MotionEvent.ACTION_UP, x1, y1));
		idleFor(100);
	}

	/** Pulls the feed down at its top, or up at its end, and lets go. */
	static void pull(PullToRefreshListView ptr, boolean down) {
		ListView l = ptr.getRefreshableView();
		// The list must sit at its top for a pull down to refresh, and at its end for a pull up to
		// load the next page.
		l.setSelection(down ? 0 : l.getCount() - 1);
		idleFor(100);
		if (down) {
			// The finger moves down 300 px from near the top; the branch below does the reverse to
			// pull up.
			drag(ptr, 100, 20, 100, 320);
		} else {
			drag(ptr, 100, 320, 100, 20);
		}
	}

	/**
	 * Eleven posts give a full first page of ten, newest first, and leave one for the next page.
	 */
	@Test
	public void feedPullsDownToReloadAndUpForTheNextPage() {
		signUp("刷屏者");
		locate(31.2, 121.5);
		String tag = "帖" + System.nanoTime() % 100000 + "-";
		for (int i = 1; i <= 11; i++) {
			post(tag + i);
		}
		QuanZiActivity q = Robolectric.setupActivity(QuanZiActivity.class);
		ListView l = feed(q).getRefreshableView();
		await(() -> l.getAdapter().getCount() == 10);
		assertEquals(tag + 11, content(l, 0));
		// A next page that fails (the server has forgotten the login) ends the pull; the next pull asks for it again.
		String token = Settings.loadToken(q);
		// Removing this session's token makes the next-page call fail with the expired-login
		// toast. Putting it back lets a second pull fetch the page.
		Long me = backend.tokens.remove(token);
		pull(feed(q), false);
		awaitToast("登录已过期, 请重新登录");
		backend.tokens.put(token, me);
		pull(feed(q), false);
		await(() -> l.getAdapter().getCount() > 10);
		assertEquals(tag + 1, content(l, 10));

		post(tag + 12);
		// Pulling down reloads page one only, so the new post is first and the count goes back to
		// ten.
		pull(feed(q), true);
		await(() -> (tag + 12).equals(content(l, 0)));
		assertEquals(10, l.getAdapter().getCount());
	}

	@Test
	public void feedShowsAvatarsTakesPraiseCommentsAndRepliesToComments() throws Exception {
		signUp("楼主");
		String owner = myId();
		locate(31.2, 121.5);
		File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar" + System.nanoTime() + ".png");
		writePng(avatar);
		// A one-element array lets the callback lambda set the flag.
		boolean[] done = { false };
		UploadingAvatarAsyncTask task = new UploadingAvatarAsyncTask(Robolectric.setupActivity(QuanZiActivity.class),
				avatar.getPath(), "https://upload.server.example:8080/edongServ/services/v1/user/uploadPhoto");
		task.setCallBack(() -> done[0] = true);
		// The avatar is uploaded directly with the task before posting, so the post's row has an
		// avatar to show.
		task.execute();
		await(() -> done[0]);
		post("今天跑了十公里");
		Clubs.News n = news("今天跑了十公里");

		QuanZiActivity q = Robolectric.setupActivity(QuanZiActivity.class);
		ListView l = feed(q).getRefreshableView();
		await(() -> l.getAdapter().getCount() > 0 && n.content.equals(content(l, 0)));
		// Idling lets the list lay out its rows before child 0 is read.
		idleFor(100);
		ImageView photo = l.getChildAt(0).findViewById(R.id.iv_photo);
		await(() -> shown(photo) != null);
		comment(q, l, 0, "我先说");
		awaitToast("回复成功");
		assertTrue(texts(comments(l, 0)).containsAll(Arrays.asList("楼主: ", "我先说")));

		signUp("路人");
		locate(31.2, 121.5);
		q = Robolectric.setupActivity(QuanZiActivity.class);
		ListView l2 = feed(q).getRefreshableView();
		await(() -> l2.getAdapter().getCount() > 0 && n.content.equals(content(l2, 0)));
		// The delete button is hidden on a post by another user.
		assertEquals(View.GONE, row(l2, 0).findViewById(R.id.news_delete).getVisibility());
		row(l2, 0).findViewById(R.id.news_praise_btn).performClick();
		awaitToast("点赞成功");
		assertEquals("1", ((TextView) row(l2, 0).findViewById(R.id.tv_zan_num)).getText().toString());
		row(l2, 0).findViewById(R.id.news_praise_btn).performClick();
		// A second praise is refused with a toast, and the backend still holds one praise.
		awaitToast("您已经赞过了");
		assertEquals(1, n.praises.size());

		// Tapping an existing comment starts a reply to its author. The hint names that author.
		comments(l2, 0).getChildAt(0).performClick();
		assertEquals("回复 楼主: ", ((TextView) q.findViewById(R.id.pop_topic_add_content)).getHint().toString());
		type(q, R.id.pop_topic_add_content, "同去");
		tap(q.findViewById(R.id.include_topic_add), "发送");
		await(() -> n.replies.size() == 2);
		// The reply records the owner, whose comment was tapped, as its target.
		assertEquals(owner, n.replies.get(1).targetUserId);
		// A reply to a comment shows as replier, "回复", target, then the text.
		await(() -> Arrays.asList("楼主: ", "我先说", "路人", "回复", "楼主: ", "同去").equals(texts(comments(l2, 0))));

		// Child 1 is this user's own reply. Item 0 of its dialog deletes it.
		comments(l2, 0).getChildAt(1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		awaitToast("删除回复成功");
		assertEquals(1, n.replies.size());
		assertFalse(texts(comments(l2, 0)).contains("同去"));

		// A reused row of a post by someone without an avatar shows no other avatar.
		post("路过");
		ListView l3 = feed(Robolectric.setupActivity(QuanZiActivity.class)).getRefreshableView();
		await(() -> l3.getAdapter().getCount() > 1 && "路过".equals(content(l3, 0)));
		assertEquals(n.content, content(l3, 1));
		assertReusedRowShowsItsPicture(l3, 1, 0, row -> row.findViewById(R.id.iv_photo));
	}

	/**
	 * Both posts carry a picture of its own colour, so a row reused from one post cannot show the
	 * other's picture unnoticed.
	 */
	@Test
	public void feedOpensPicturesFoldsLongRepliesAndDeletesMyPost() throws Exception {
		signUp("晒图人");
		locate(31.2, 121.5);
		CreateDongTaiActivity first = Robolectric.setupActivity(CreateDongTaiActivity.class);
		addPhoto(first);
		write(first, "先看这张");
		CreateDongTaiActivity c = Robolectric.setupActivity(CreateDongTaiActivity.class);
		addPhoto(c);
		write(c, "看图");
		Clubs.News n = news("看图");
		QuanZiActivity q = Robolectric.setupActivity(QuanZiActivity.class);
		ListView l = feed(q).getRefreshableView();
		await(() -> l.getAdapter().getCount() > 0 && "看图".equals(content(l, 0)));
		assertEquals("先看这张", content(l, 1));
		assertReusedRowShowsItsPicture(l, 1, 0,
				row -> (ImageView) ((TableRow) ((TableLayout) row.findViewById(R.id.ly_images)).getChildAt(0)).getChildAt(0));

		TableRow pictures = (TableRow) ((TableLayout) row(l, 0).findViewById(R.id.ly_images)).getChildAt(0);
		// Tapping a picture opens the viewer with the post's full picture list.
		pictures.getChildAt(0).performClick();
		Intent viewer = nextStarted(q);
		assertEquals(BrowseImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(n.pictures, viewer.getStringArrayListExtra("image_path_list"));

		for (int i = 1; i <= 6; i++) {
			comment(q, l, 0, "第" + i + "楼");
		}
		assertEquals(6, n.replies.size());
		// After six replies, the comment area holds six children with the fold control; expanding
		// adds one, and the sixth reply shows only while it is expanded.
		assertEquals(6, comments(l, 0).getChildCount());
		tap(comments(l, 0), "展开...");
		assertEquals(7, comments(l, 0).getChildCount());
		assertTrue(texts(comments(l, 0)).contains("第6楼"));
		tap(comments(l, 0), "收起...");
		assertFalse(texts(comments(l, 0)).contains("第6楼"));

		row(l, 0).findViewById(R.id.news_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("删除动态成功");
		assertFalse(backend.clubs.news.containsKey(n.id));
		// The deleted post must no longer be the first row.
		assertFalse(l.getAdapter().getCount() > 0 && "看图".equals(content(l, 0)));
	}

	@Test
	public void nearbyTabFiltersByGenderAndOpensAPerson() {
		// A spot of its own, so that users of other tests are not nearby.
		double lat = 64.13, lon = -21.9;
		signUp("看风景");
		locate(lat, lon);
		// Each user's screen is opened after `locate`, before the next user signs up.
		Robolectric.setupActivity(QuanZiActivity.class);
		signUp("女跑友");
		EditUserInfoActivity edit = Robolectric.setupActivity(EditUserInfoActivity.class);
		// Tapping the gender field once and saving changes this user's stored gender.
		edit.findViewById(R.id.tv_gender).performClick();
		click(edit, "保存");
		awaitToast("修改成功");
		String her = myId();
		locate(lat + 0.01, lon);
		Robolectric.setupActivity(QuanZiActivity.class);
		signUp("男跑友");
		locate(lat + 0.02, lon);

		QuanZiActivity q = Robolectric.setupActivity(QuanZiActivity.class);
		q.findViewById(R.id.tv_list_np).performClick();
		ListView near = nearList(screen(q));
		// The viewer is not listed. "女跑友" is 0.01° away and "看风景" 0.02°, so the nearer user comes
		// first.
		await(() -> names(near).equals(Arrays.asList("女跑友", "看风景")));
		q.findViewById(R.id.iv_create).performClick();
		ListView filter = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView()).getChildAt(0);
		// Item 1 of the filter popup keeps only the other gender, which here leaves the woman
		// alone.
		filter.performItemClick(null, 1, 1);
		await(() -> names(near).equals(Arrays.asList("女跑友")));
		near.performItemClick(null, 0, 0);
		Intent profile = nextStarted(q);
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		// The profile screen gets the tapped person's user id.
		assertEquals(her, profile.getStringExtra("user_id"));
	}

	static ListView nearList(View v) {
		// A depth-first search for the first list whose adapter is the nearby people adapter. It
		// returns null if none is found.
		if (v instanceof ListView && ((ListView) v).getAdapter() instanceof NearPeopleListAdapter) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = nearList(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	static List<String> names(ListView l) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			names.add(((NearPeopleVO) l.getAdapter().getItem(i)).getAliasName());
		}
		return names;
	}

	/**
	 * Two photos are added, one is removed by a long click, and the location is toggled. The
	 * stored post must carry exactly one picture and the address.
	 */
	@Test
	public void writePostWithPhotosAndLocationIntoTheFeed() throws Exception {
		signUp("写手");
		locate(31.2, 121.5);
		UserController.getUserInfo().setAddress("西湖边");
		QuanZiActivity q = Robolectric.setupActivity(QuanZiActivity.class);
		q.findViewById(R.id.tv_list_dt).performClick();
		q.findViewById(R.id.iv_create).performClick();
		IntentForResult create = forResult(q);
		CreateDongTaiActivity c = open(create.intent);
		addPhoto(c);
		addPhoto(c);
		TableRow thumbs = (TableRow) ((TableLayout) c.findViewById(R.id.dongtai_img_layout)).getChildAt(0);
		// Two photos give three thumbs, and a long click on the first removes one.
		assertEquals(3, thumbs.getChildCount());
		thumbs.getChildAt(0).performLongClick();
		assertEquals(2, thumbs.getChildCount());
		View location = (View) c.findViewById(R.id.dongtai_local_edit).getParent();
		// Tapping the location row fills in the user's address set above.
		location.performClick();
		assertEquals("西湖边", ((TextView) c.findViewById(R.id.dongtai_local_edit)).getText().toString());
		write(c, "湖边晨跑");

		Clubs.News n = news("湖边晨跑");
		assertEquals(1, n.pictures.size());
		assertEquals("西湖边", n.locateString);
		// A post written from the feed belongs to no club, so its group id stays null.
		assertNull(n.groupId);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		// The result tells the feed screen a post was made, and the feed reloads with it on top.
		shadowOf(q).receiveResult(create.intent, Activity.RESULT_OK, null);
		ListView l = feed(q).getRefreshableView();
		await(() -> l.getAdapter().getCount() > 0 && "湖边晨跑".equals(content(l, 0)));
		assertTrue(texts(row(l, 0)).contains("西湖边"));

		c = Robolectric.setupActivity(CreateDongTaiActivity.class);
		location = (View) c.findViewById(R.id.dongtai_local_edit).getParent();
		location.performClick();
		// A second tap turns the location off again, so the post is stored with no location.
		location.performClick();
		write(c, "不带位置");
		assertNull(news("不带位置").locateString);

		// A post whose photo upload gets no answer is kept without it, and the user is told.
		c = Robolectric.setupActivity(CreateDongTaiActivity.class);
		addPhoto(c);
		// With the picture upload left unanswered, the post is still stored, with an empty picture
		// list, and the upload failure toast is shown.
		backend.unanswered = "PUT userNews/uploadPicture/{}";
		try {
			write(c, "照片没传上");
			awaitToast("上传失败");
		} finally {
			backend.unanswered = null;
		}
		assertTrue(news("照片没传上").pictures.isEmpty());
	}

	@Test
	public void myPostsTakeCommentsRepliesDeletesAndOpenPictures() throws Exception {
		// The phone from sign-up is kept so this user can log in again after another user signs
		// up.
		String phone = signUp("自己");
		locate(31.2, 121.5);
		post("第一条");
		CreateDongTaiActivity c = Robolectric.setupActivity(CreateDongTaiActivity.class);
		addPhoto(c);
		write(c, "第二条");
		String me = myId();
		signUp("别人");
		locate(31.2, 121.5);
		post("别人的");
		QuanZiActivity q = Robolectric.setupActivity(QuanZiActivity.class);
		ListView feed = feed(q).getRefreshableView();
		// "别人的" is the newest post, so "第二条" is row 1 of the feed.
		await(() -> feed.getAdapter().getCount() > 1 && "第二条".equals(content(feed, 1)));
		comment(q, feed, 1, "赞一个");
		Clubs.News second = news("第二条");
		assertEquals(1, second.replies.size());
		String other = myId();

		// Logging back in as the first user makes My Posts list that user's two posts, newest
		// first.
		login(phone);
		MyDongTaiListActivity m = Robolectric.setupActivity(MyDongTaiListActivity.class);
		ListView l = m.findViewById(R.id.list_match);
		await(() -> l.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("第二条", "第一条"), Arrays.asList(content(l, 0), content(l, 1)));

		// Tapping the other user's comment makes this reply target that user, as the check below
		// confirms.
		comments(l, 0).getChildAt(0).performClick();
		type(m, R.id.pop_topic_add_content, "谢谢");
		tap(m.findViewById(R.id.include_topic_add), "发送");
		// The feed's reply above showed the same toast: wait for this screen to take the reply in.
		await(() -> texts(comments(l, 0)).contains("谢谢"));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals(other, second.replies.get(1).targetUserId);
		comments(l, 0).getChildAt(1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		awaitToast("删除回复成功");
		assertEquals(1, second.replies.size());

		((TableRow) ((TableLayout) row(l, 0).findViewById(R.id.ly_images)).getChildAt(0)).getChildAt(0).performClick();
		assertEquals(second.pictures, nextStarted(m).getStringArrayListExtra("image_path_list"));

		// Row 1 is "第一条". Once confirmed, it is gone from the list and from the backend.
		row(l, 1).findViewById(R.id.news_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("删除动态成功");
		assertEquals(1, l.getAdapter().getCount());
		assertTrue(backend.clubs.news.values().stream().noneMatch(n -> "第一条".equals(n.content) && me.equals(String.valueOf(n.userId))));
	}

	@Test
	public void myPostsArePaged() throws Exception {
		signUp("多产");
		locate(31.2, 121.5);
		for (int i = 1; i <= 13; i++) {
			post("帖" + i);
		}
		MyDongTaiListActivity m = Robolectric.setupActivity(MyDongTaiListActivity.class);
		ClimbListView l = m.findViewById(R.id.list_match);
		await(() -> l.getAdapter().getCount() == 10);
		ClubsTest.loadMore(l);
		await(() -> l.getAdapter().getCount() == 13);
		assertEquals("帖1", content(l, 12));
		assertEquals(0, l.getFooterViewsCount());
	}

	@Test
	public void pictureViewerSwipesAndZooms() throws Exception {
		signUp("看图人");
		locate(31.2, 121.5);
		CreateDongTaiActivity c = Robolectric.setupActivity(CreateDongTaiActivity.class);
		addPhoto(c);
		addPhoto(c);
		write(c, "两张图");
		// The viewer is opened directly with the stored picture paths, as a tapped picture would
		// open it.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), BrowseImageActivity.class)
				.putStringArrayListExtra("image_path_list", new ArrayList<String>(news("两张图").pictures));
		BrowseImageActivity b = Robolectric.buildActivity(BrowseImageActivity.class, it).setup().get();
		ViewPager pager = (ViewPager) ((ViewGroup) b.findViewById(R.id.image_select_content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		// Each page loads its picture; both must be shown before the gestures.
		await(() -> shown(image(pager, 0)) != null && shown(image(pager, 1)) != null);

		// A leftward swipe of 240 px moves the pager from page 0 to page 1.
		drag(pager, 280, 200, 40, 200);
		assertEquals(1, pager.getCurrentItem());
		// Let the page settle before the next gesture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		SuperImageView second = image(pager, 1);
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 160, 200));
		// The pointer index 1 is packed into the action, so this event reports the second finger
		// going down 60 px below the first.
		pager.dispatchTouchEvent(touch(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 200, 160, 260));
		// The fingers spread from 60 px apart to 220 px apart, a pinch outward on the second
		// picture.
		pager.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_MOVE, 160, 120, 160, 340));
		pager.dispatchTouchEvent(touch(t + 30, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 120, 160, 340));
		pager.dispatchTouchEvent(touch(t + 40, MotionEvent.ACTION_UP, 160, 120));
		// The test expects `getMode` to be true after the pinch. The rightward drag below must
		// then leave the pager on page 1.
		assertTrue(second.getMode());
		drag(pager, 40, 200, 280, 200);
		assertEquals(1, pager.getCurrentItem());
	}

	/** The picture on page i of the viewer. */
	static SuperImageView image(ViewPager pager, int i) {
		for (int k = 0; k < pager.getChildCount(); k++) {
			View page = pager.getChildAt(k);
			// The pager lays its pages side by side one width apart, so page i starts at i times
			// the width. A page that is not laid out gives null.
			if (page.getLeft() == i * pager.getWidth()) {
				return (SuperImageView) ((ViewGroup) page).getChildAt(0);
			}
		}
		return null;
	}
}
