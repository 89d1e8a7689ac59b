/*
 * Drives the club screens against the in-process backend and checks what each one stores and
 * shows. The static helpers are shared with the other test classes, which import them statically:
 * locating the user, reading the screen a result was requested for, making a picture file and
 * taking a logo through the camera and crop flow. Each test signs up one or more users and builds
 * clubs through the app's own forms. It then reads the outcome both on screen and in
 * `backend.clubs`. Names get a `System.nanoTime()` suffix, so a lookup by name finds the club this
 * test made.
 */
package com.privetor.edong2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.privetor.edong2.activity.MySheTuanListActivity;
import com.privetor.edong2.activity.QuanZiActivity;
import com.privetor.edong2.activity.SheTuanInfoActivity;
import com.privetor.edong2.activity.TopicInfoActivity;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.vo.DongTaiVO;
import com.privetor.edong2.model.vo.NearPeopleVO;
import com.privetor.edong2.model.vo.SheTuanVO;
import com.privetor.edong2.widgets.ClimbListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import backend.Clubs;

/** The club jobs: club list, create a club with a logo, club detail, topic detail, my clubs. */
public class ClubsTest extends AppTest {

	/** Sets the signed-in user's position, as the index screen's location fix does. */
	static void locate(double lat, double lon) {
		// Both coordinates are stored as strings on the cached user info, so they are read as the
		// app reads a real fix.
		UserController.getUserInfo().setLat(String.valueOf(lat));
		UserController.getUserInfo().setLon(String.valueOf(lon));
	}

	/**
	 * The screen the activity started for a result. It is taken off the plain started list too,
	 * so a later nextStarted waits for a screen of its own.
	 */
	static IntentForResult forResult(Activity a) {
		// Robolectric keeps separate queues for started activities and those started for a result;
		// this pops the result queue.
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// The check also pops the plain queue, so both queues stay in step and agree on which
		// screen was started.
		assertEquals(started.intent, shadowOf(a).getNextStartedActivity());
		return started;
	}

	static View screen(Activity a) {
		// The decor view is the root of the whole window, so text searches over it also cover
		// dialogs and popups inside the window.
		return a.getWindow().getDecorView();
	}

	/** Fills QuanZi's club form and sends it, and waits for this club's own toast (an earlier club's may be on record). */
	static void createClub(QuanZiActivity q, String name) {
		q.findViewById(R.id.iv_create).performClick();
		type(q, R.id.pop_st_add_name, name);
		// The count taken before sending lets the wait skip an identical success toast left from
		// an earlier club.
		int shown = ShadowToast.shownToastCount();
		tap(q.findViewById(R.id.include_shetuan_add), "创建");
		await(() -> ShadowToast.shownToastCount() > shown && "创建社团成功，请到我的社团去查看".equals(ShadowToast.getTextOfLatestToast()));
	}

	Clubs.Group club(String name) {
		// It polls the backend's groups until one with this exact name appears and returns the
		// first such group. The waiting covers the create request still being in flight.
		return await(() -> backend.clubs.groups.values().stream().filter(g -> name.equals(g.name)).findFirst().orElse(null));
	}

	static SheTuanVO vo(Clubs.Group g) {
		// Only the id is set, since the detail screen is opened by id.
		SheTuanVO vo = new SheTuanVO();
		vo.setId(g.id);
		return vo;
	}

	static SheTuanInfoActivity detail(Clubs.Group g) {
		// The group is passed under the "shetuan" extra, as the list screens pass it when a club
		// row is tapped.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SheTuanInfoActivity.class).putExtra("shetuan", vo(g));
		return Robolectric.buildActivity(SheTuanInfoActivity.class, it).setup().get();
	}

	/** Scrolls to the last row of the list and taps the load-more footer below it. */
	static void loadMore(ClimbListView list) {
		// `getCount` on a list with a footer counts the footer too, so minus two selects the row
		// just above the last position.
		list.setSelection(list.getCount() - 2);
		// Idling lets the list lay out its new scroll position before the footer child is read.
		idleFor(100);
		// The last child on screen is the footer once the list has scrolled to its end.
		list.getChildAt(list.getChildCount() - 1).performClick();
	}

	/**
	 * Sets a logo through the avatar dialog as a user does: the camera writes its shot where the
	 * dialog asked, the crop gets that file and returns its bitmap.
	 */
	static Bitmap takeLogo(Activity a) throws Exception {
		// Tapping the photo area opens the avatar choice dialog; item 1 is the camera choice,
		// which the assertion below confirms.
		a.findViewById(R.id.ly_photo_layout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult camera = forResult(a);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent carries the output file the app wants the shot written to.
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A real PNG is written there because the app reads that file before it starts the crop.
		writePng(new File(shot.getPath()));
		// An empty result intent stands in for the camera: the app has to rely on the output path
		// it asked for.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		IntentForResult crop = forResult(a);
		// The crop must be started on the same file the camera was told to write.
		assertEquals(shot, crop.intent.getData());
		Bitmap logo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// The crop screen hands back its bitmap under the "data" extra. The same object is
		// returned so callers can check with `assertSame` that the screen shows exactly this
		// bitmap.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", logo));
		return logo;
	}

	/**
	 * A counter shared by every `writePng` call in the run, so each picture gets a different
	 * colour.
	 */
	private static int written;

	/** Writes a picture of its own colour, so that a row that shows another's picture is seen. */
	static void writePng(File f) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// Each call multiplies the step by the counter: the first picture is 0xFF2F5F8F and the
		// second 0xFF5EBF1E. Once the product passes 24 bits, the OR with 0xFF000000 still keeps
		// the alpha opaque.
		picture.eraseColor(0xFF000000 | ++written * 0x2F5F8F);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static Bitmap shown(ImageView v) {
		// Returns null for a missing view or for a drawable that is not a bitmap, so it can be
		// polled until a picture has loaded.
		return v != null && v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	/** How many logo uploads the screens have started: each shows its progress dialog. */
	static long uploads() {
		// Counts every shown progress dialog whose message matches the logo upload text. A club
		// created without a logo leaves this count unchanged.
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof ProgressDialog && "上传头像".contentEquals(shadowOf((ProgressDialog) d).getMessage())).count();
	}

	static int status(String url) throws Exception {
		// A 200 from the stored logo path shows that the upload actually reached the server.
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	static ClimbListView topics(SheTuanInfoActivity d) {
		return (ClimbListView) d.findViewById(R.id.list_zd);
	}

	static ClimbListView members(SheTuanInfoActivity d) {
		return (ClimbListView) d.findViewById(R.id.list_member);
	}

	static String topic(ListAdapter a, int i) {
		return ((DongTaiVO) a.getItem(i)).getBasic().getContent();
	}

	/** A club of its owner, with topics in it (the last is the newest), written as that owner. */
	Clubs.Group clubWithTopic(String owner, String name, String... topics) throws Exception {
		// The owner signs up and is placed before the club is created, so the club list's distance
		// data comes from this position.
		signUp(owner);
		locate(30.2, 120.1);
		createClub(Robolectric.setupActivity(QuanZiActivity.class), name);
		Clubs.Group g = club(name);
		SheTuanInfoActivity d = detail(g);
		// The owner's join button reads "退出", which shows that the creator became a member before
		// any topic is posted.
		await(() -> "退出".equals(((TextView) d.findViewById(R.id.iv_join)).getText().toString()));
		for (String topic : topics) {
			// Only members can post, so this runs after the membership check above. Topics are
			// posted in argument order, which makes the last one the newest.
			click(d, "发表话题");
			// The create screen is opened from the intent the detail screen started for a result,
			// as a user's tap would open it.
			FeedTest.write(open(forResult(d).intent), topic);
		}
		return g;
	}

	/**
	 * Eleven clubs make one full page of ten plus one item on the next page. The list is newest
	 * first: item 0 is "-11", and after loading more, item 10 is "-1".
	 */
	@Test
	public void clubListPagesAndOpensAClub() throws Exception {
		signUp("社长");
		locate(30.0, 120.0);
		QuanZiActivity q = Robolectric.setupActivity(QuanZiActivity.class);
		String tag = "社" + System.nanoTime() % 100000;
		for (int i = 1; i <= 11; i++) {
			createClub(q, tag + "-" + i);
		}
		q = Robolectric.setupActivity(QuanZiActivity.class);
		ClimbListView list = (ClimbListView) q.findViewById(R.id.list_zd);
		await(() -> list.getAdapter().getCount() == 10);
		assertEquals(tag + "-11", ((SheTuanVO) list.getAdapter().getItem(0)).getGroupName());
		// The user and the clubs share one position, so the distance label shows the nearest band.
		assertTrue(texts(list).contains("100米以内"));
		loadMore(list);
		await(() -> list.getAdapter().getCount() > 10);
		assertEquals(tag + "-1", ((SheTuanVO) list.getAdapter().getItem(10)).getGroupName());

		// After loading more, the list has scrolled, so child 0 is the row at the first visible
		// position. The extra must carry that row's club id.
		list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
		Intent it = nextStarted(q);
		assertEquals(SheTuanInfoActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(((SheTuanVO) list.getAdapter().getItem(list.getFirstVisiblePosition())).getId(),
				((SheTuanVO) it.getSerializableExtra("shetuan")).getId());
	}

	/**
	 * Checks both rules: an empty name is refused before anything is sent, and a picked logo is
	 * uploaded and becomes reachable at the club's logo path.
	 */
	@Test
	public void createClubWithCameraLogoFromQuanZi() throws Exception {
		signUp("建社人");
		locate(30.0, 120.0);
		QuanZiActivity q = Robolectric.setupActivity(QuanZiActivity.class);
		q.findViewById(R.id.iv_create).performClick();
		assertEquals(View.VISIBLE, q.findViewById(R.id.include_shetuan_add).getVisibility());
		tap(q.findViewById(R.id.include_shetuan_add), "创建");
		awaitToast("社团名称不能为空");

		Bitmap logo = takeLogo(q);
		// The form's flag image must show the crop's own bitmap object, not a copy decoded again.
		assertSame(logo, shown((ImageView) q.findViewById(R.id.iv_flag)));
		String name = "飞盘社" + System.nanoTime() % 100000;
		type(q, R.id.pop_st_add_name, name);
		type(q, R.id.pop_st_add_des_text, "周末飞盘");
		tap(q.findViewById(R.id.include_shetuan_add), "创建");
		awaitToast("创建社团成功，请到我的社团去查看");
		Clubs.Group g = club(name);
		assertEquals("周末飞盘", g.description);
		// The logo path is filled only after the upload finishes, so the test waits for it before
		// fetching it.
		assertEquals(200, status(await(() -> g.logoPath)));
		// The next club made without picking a logo gets none, and starts no upload.
		createClub(q, name + "二");
		assertNull(club(name + "二").logoPath);
		// Still one upload: the earlier, logo-bearing club is the only one that started a progress
		// dialog.
		assertEquals(1, uploads());
		ClimbListView clubs = Robolectric.setupActivity(QuanZiActivity.class).findViewById(R.id.list_zd);
		await(() -> clubs.getAdapter().getCount() > 1);
		// The club made without a logo is newer, so it is item 0 and the logo club is item 1. The
		// row check then reuses the row of item 1 for item 0.
		assertEquals(name, ((SheTuanVO) clubs.getAdapter().getItem(1)).getGroupName());
		assertReusedRowShowsItsPicture(clubs, 1, 0, row -> row.findViewById(R.id.iv_photo));
	}

	/**
	 * The same create flow runs through the My Clubs screen, whose form answers with a different
	 * success toast and puts the new club at the top of its own list.
	 */
	@Test
	public void createClubWithCameraLogoFromMyClubs() throws Exception {
		signUp("我的社团");
		locate(30.0, 120.0);
		MySheTuanListActivity m = Robolectric.setupActivity(MySheTuanListActivity.class);
		click(m, "创建");
		tap(m.findViewById(R.id.include_shetuan_add), "创建");
		awaitToast("社团名称不能为空");

		Bitmap logo = takeLogo(m);
		assertSame(logo, shown((ImageView) m.findViewById(R.id.ly_photo_img)));
		String name = "骑行社" + System.nanoTime() % 100000;
		type(m, R.id.pop_st_add_name, name);
		tap(m.findViewById(R.id.include_shetuan_add), "创建");
		awaitToast("添加成功");
		ListAdapter list = ((ClimbListView) m.findViewById(R.id.list_match)).getAdapter();
		assertEquals(name, ((SheTuanVO) list.getItem(0)).getGroupName());
		Clubs.Group g = club(name);
		assertEquals(200, status(await(() -> g.logoPath)));
		// The next club, made without picking a logo, gets none and starts no upload.
		click(m, "创建");
		type(m, R.id.pop_st_add_name, name + "二");
		int shown = ShadowToast.shownToastCount();
		tap(m.findViewById(R.id.include_shetuan_add), "创建");
		// The count before sending separates this club's "添加成功" toast from the one the first club
		// showed.
		await(() -> ShadowToast.shownToastCount() > shown && "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, uploads());

		// A club whose logo upload gets no answer is made without it, and the user is told.
		click(m, "创建");
		takeLogo(m);
		type(m, R.id.pop_st_add_name, name + "三");
		// Naming the logo upload route makes the backend leave that call unanswered. The `finally`
		// restores it so later tests upload normally.
		backend.unanswered = "PUT group/uploadLogo/{}";
		try {
			tap(m.findViewById(R.id.include_shetuan_add), "创建");
			awaitToast("上传失败");
		} finally {
			backend.unanswered = null;
		}
		// The club without a logo and the club whose upload got no answer both end up with no logo
		// path.
		assertNull(club(name + "二").logoPath);
		assertNull(club(name + "三").logoPath);
	}

	@Test
	public void clubDetailShowsHeaderTopicsPagedAndMembers() throws Exception {
		String name = "羽球社" + System.nanoTime() % 100000;
		// Eleven topics fill page one with ten and leave one for page two. The last topic, "周六打球",
		// is the newest, so it is row 0.
		String[] eleven = new String[11];
		for (int i = 0; i < 11; i++) {
			eleven[i] = "话题" + (i + 1);
		}
		eleven[10] = "周六打球";
		Clubs.Group g = clubWithTopic("羽球团长", name, eleven);
		// A second user looks at the club, so the join button shows "加入" instead of the owner's
		// "退出".
		signUp("访客");
		SheTuanInfoActivity d = detail(g);
		await(() -> topics(d).getAdapter() != null && topics(d).getAdapter().getCount() == 10);
		assertEquals(name, ((TextView) d.findViewById(R.id.group_name)).getText().toString());
		assertEquals("加入", ((TextView) d.findViewById(R.id.iv_join)).getText().toString());
		assertEquals("周六打球", topic(topics(d).getAdapter(), 0));
		loadMore(topics(d));
		await(() -> topics(d).getAdapter().getCount() == 11);
		assertEquals("话题1", topic(topics(d).getAdapter(), 10));
		// The list may ask again once a page has arrived; the empty third page ends it.
		loadMore(topics(d));
		// The footer stays while pages keep arriving. An empty page removes it, so a footer count
		// of 0 means paging has ended.
		await(() -> topics(d).getFooterViewsCount() == 0);
		// Scrolling back to the top and idling lets the member list lay out before its count is
		// read.
		topics(d).setSelection(0);
		idleFor(100);
		await(() -> members(d).getAdapter().getCount() == 1);
		// The owner is the only member, since the visitor never joined.
		assertEquals("羽球团长", ((NearPeopleVO) members(d).getAdapter().getItem(0)).getAliasName());

		topics(d).performItemClick(topics(d).getChildAt(0), 0, 0);
		Intent it = nextStarted(d);
		assertEquals(TopicInfoActivity.class.getName(), it.getComponent().getClassName());
		// The topic screen gets the club name and the tapped topic, with its content, as extras.
		assertEquals(name, it.getStringExtra("st_name"));
		assertEquals("周六打球", ((DongTaiVO) it.getSerializableExtra("dt_comment")).getBasic().getContent());
	}

	/**
	 * Members are added straight into the backend group, without going through the join button.
	 * The owner plus eleven gives twelve: ten on page one and two on page two.
	 */
	@Test
	public void clubMembersArePaged() throws Exception {
		String name = "球迷会" + System.nanoTime() % 100000;
		Clubs.Group g = clubWithTopic("会长", name);
		for (int i = 1; i <= 11; i++) {
			signUp("会员" + i);
			g.members.add(Long.valueOf(UserController.getUserInfo().getUserId()));
		}
		SheTuanInfoActivity d = detail(g);
		await(() -> members(d).getAdapter() != null && members(d).getAdapter().getCount() == 10);
		// A data change, then a layout pass without a measure, as a fling frame makes.
		((BaseAdapter) members(d).getAdapter()).notifyDataSetChanged();
		ReflectionHelpers.callInstanceMethod(members(d), "layoutChildren");
		loadMore(members(d));
		// Twelve members in all, with the owner first and the last added member last. The short
		// second page removes the footer.
		await(() -> members(d).getAdapter().getCount() == 12);
		assertEquals("会长", ((NearPeopleVO) members(d).getAdapter().getItem(0)).getAliasName());
		assertEquals("会员11", ((NearPeopleVO) members(d).getAdapter().getItem(11)).getAliasName());
		assertEquals(0, members(d).getFooterViewsCount());
	}

	@Test
	public void joinPostAndLeaveAClub() throws Exception {
		String name = "跑团" + System.nanoTime() % 100000;
		Clubs.Group g = clubWithTopic("跑团长", name);
		signUp("新队员");
		locate(30.2, 120.1);
		// The user id is parsed as a long so it can be compared with the backend's member set and
		// the news' user ids.
		long me = Long.parseLong(UserController.getUserInfo().getUserId());
		SheTuanInfoActivity d = detail(g);
		TextView join = d.findViewById(R.id.iv_join);
		await(() -> "加入".equals(join.getText().toString()));
		click(d, "发表话题");
		// Posting before joining is refused with a toast, and no create screen is started.
		awaitToast("请先加入社团后再发表话题!");

		join.performClick();
		awaitToast("加入成功");
		assertEquals("退出", join.getText().toString());
		assertTrue(g.members.contains(me));
		// Joining reloads the members: the owner and this user.
		await(() -> members(d).getAdapter().getCount() == 2);
		// The reloaded page is short: it ends the members' paging.
		assertEquals(0, members(d).getFooterViewsCount());

		click(d, "发表话题");
		IntentForResult create = forResult(d);
		FeedTest.write(open(create.intent), "我也来");
		// The stored news belongs to this user and to this club's id, which is what ties a topic
		// to its club.
		assertTrue(backend.clubs.news.values().stream().anyMatch(n -> n.userId == me && Long.valueOf(g.id).equals(n.groupId)));
		// The result tells the detail screen that a topic was posted; the screen then reloads its
		// topics.
		shadowOf(d).receiveResult(create.intent, Activity.RESULT_OK, null);
		await(() -> topics(d).getAdapter().getCount() == 1);
		assertEquals("我也来", topic(topics(d).getAdapter(), 0));
		// The club had no topics at first; the reloaded list pages again, and the empty page 2 ends it.
		loadMore(topics(d));
		await(() -> topics(d).getFooterViewsCount() == 0);

		// Leaving asks for confirmation first. Only the dialog's positive button sends the
		// request.
		join.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("退出成功");
		assertEquals("加入", join.getText().toString());
		assertFalse(g.members.contains(me));
	}

	/**
	 * The topic screen is opened from the intent the detail screen started for a result. This way
	 * its reply result goes back to that screen.
	 */
	@Test
	public void topicDetailShowsTheTopicAndTakesReplies() throws Exception {
		String name = "棋社" + System.nanoTime() % 100000;
		Clubs.Group g = clubWithTopic("棋手", name, "今晚下棋");
		SheTuanInfoActivity d = detail(g);
		await(() -> topics(d).getAdapter() != null && topics(d).getAdapter().getCount() == 1);
		topics(d).performItemClick(topics(d).getChildAt(0), 0, 0);
		IntentForResult opened = forResult(d);
		TopicInfoActivity t = open(opened.intent);
		// The screen's texts must include the club name, the author's name and the topic content.
		assertTrue(texts(screen(t)).containsAll(java.util.Arrays.asList(name, "棋手", "今晚下棋")));

		click(t, "回复");
		// An empty reply is refused with a toast before anything is sent.
		awaitToast("多少写点什么吧");
		type(t, R.id.reply_content, "算我一个");
		click(t, "回复");
		awaitToast("回复成功");
		ListAdapter replies = ((ClimbListView) t.findViewById(R.id.topic_comment_list)).getAdapter();
		assertEquals(1, replies.getCount());
		// The reply is stored on the club's only news item, which the `groupId` filter finds.
		assertEquals("算我一个", backend.clubs.news.values().stream().filter(n -> Long.valueOf(g.id).equals(n.groupId))
				.findFirst().get().replies.get(0).content);
		// The screen sets RESULT_OK after a reply, so the detail screen that opened it can
		// refresh.
		assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
		// The reply row shows the replier's name followed by ": ", then the reply text.
		assertTrue(texts(replies.getView(0, null, null)).containsAll(java.util.Arrays.asList("棋手: ", "算我一个")));
	}

	@Test
	public void myClubsListsTheClubsIJoinedAndOpensOne() throws Exception {
		String other = "泳社" + System.nanoTime() % 100000;
		Clubs.Group joined = clubWithTopic("泳者", other, "游泳");
		signUp("两社成员");
		locate(30.2, 120.1);
		String mine = "登山社" + System.nanoTime() % 100000;
		// Creating a club makes its creator a member, so the list shows it before any join.
		createClub(Robolectric.setupActivity(QuanZiActivity.class), mine);
		MySheTuanListActivity m = Robolectric.setupActivity(MySheTuanListActivity.class);
		ClimbListView list = m.findViewById(R.id.list_match);
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals(mine, ((SheTuanVO) list.getAdapter().getItem(0)).getGroupName());

		SheTuanInfoActivity d = detail(joined);
		TextView join = d.findViewById(R.id.iv_join);
		await(() -> "加入".equals(join.getText().toString()));
		join.performClick();
		awaitToast("加入成功");
		m = Robolectric.setupActivity(MySheTuanListActivity.class);
		ClimbListView list2 = m.findViewById(R.id.list_match);
		await(() -> list2.getAdapter().getCount() == 2);
		assertEquals(other, ((SheTuanVO) list2.getAdapter().getItem(1)).getGroupName());
		list2.performItemClick(list2.getChildAt(1), 1, 0);
		// Tapping the second row starts the detail screen with the joined club's id.
		assertEquals(joined.id, ((SheTuanVO) nextStarted(m).getSerializableExtra("shetuan")).getId().longValue());
	}
}
