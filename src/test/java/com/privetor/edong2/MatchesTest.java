/*
 * Drives the match and team screens under Robolectric against the backend. Each test signs users
 * up and then checks two things: what the screens show, and what backend.games holds afterwards.
 * Helpers open a match by id and wait for its name to load, tap list rows through adapter-built
 * row views, page a ClimbListView through its footer, and create a team through the my-teams form.
 * Loads and uploads finish asynchronously, so each check waits first with await for the state it
 * reads.
 */
package com.privetor.edong2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privetor.edong2.activity.LoginActivity;
import com.privetor.edong2.activity.MainActivity;
import com.privetor.edong2.activity.MatchInfoActivity;
import com.privetor.edong2.activity.MyMatchListActivity;
import com.privetor.edong2.activity.MyTeamListActivity;
import com.privetor.edong2.activity.ZhanDuiActivity;
import com.privetor.edong2.activity.ZhanDuiInfoActivity;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.vo.ZdMemberVO;
import com.privetor.edong2.model.vo.ZhanDuiVO;
import com.privetor.edong2.widgets.ClimbListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Backend;

/**
 * The match and team jobs: match lists, match detail (sign up as a person, a team, a volunteer;
 * share), my matches, my teams, team detail and MyTeamListActivity. Each match of data.json that
 * a test signs up for is used by that test alone, so the counts it sees are its own.
 */
public class MatchesTest extends AppTest {

	/**
	 * Searching from the decor view covers everything in the window, including the included panels
	 * such as the team form that 创建 opens.
	 */
	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Taps a row of the list, as the user's finger would. */
	private static void tapRow(ListView list, int position) {
		// The row view is built fresh by the adapter instead of taken from the list's children.
		// This lets the tap reach rows that are not laid out on screen; the id passed is 0.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/** Scrolls to the last row of the list and taps the load-more footer below it. */
	private static void loadMore(ClimbListView list) {
		// Selecting the last data row scrolls it into view so the footer gets laid out. After the
		// idle, the list's last child is the footer, not a data row.
		list.setSelection(list.getAdapter().getCount() - 1);
		idleFor(100);
		list.getChildAt(list.getChildCount() - 1).performClick();
	}

	private static long me() {
		// UserController holds the id as a string, while backend queries such as teamsOf take it
		// as a long, so a non-numeric id would throw here.
		return Long.parseLong(UserController.getUserInfo().getUserId());
	}

	private static MatchInfoActivity openMatch(long id) throws Exception {
		// The match id travels as a long extra under gameId, the same key the match lists put on
		// the intents they start.
		MatchInfoActivity info = open(new Intent(RuntimeEnvironment.getApplication(), MatchInfoActivity.class).putExtra("gameId", id));
		// A non-empty name shows that the match detail has arrived, so callers read button labels
		// set from the loaded match.
		await(() -> ((TextView) info.findViewById(R.id.match_info_name)).length() > 0);
		return info;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Creates a team from the my-teams screen (no logo) and waits for it in the list. */
	private static ZhanDuiActivity createTeam(String name, String des) {
		ZhanDuiActivity zd = Robolectric.setupActivity(ZhanDuiActivity.class);
		ListView list = zd.findViewById(R.id.zd_list);
		// Once the first load ends, the list either shows its no-data panel or has rows. Waiting
		// for either keeps before from being read mid-load.
		await(() -> zd.findViewById(R.id.zhandui_nodata_layout).getVisibility() == View.VISIBLE
				|| list.getAdapter().getCount() > 0);
		// Counting first lets the wait below recognise the new team as exactly one more row,
		// whether or not the user already had teams.
		int before = list.getAdapter().getCount();
		tap(root(zd), "创建");
		type(zd, R.id.pop_zd_add_name, name);
		type(zd, R.id.pop_zd_add_des, des);
		tap(zd.findViewById(R.id.include_zd_add), "确定");
		await(() -> list.getAdapter().getCount() == before + 1);
		return zd;
	}

	@Test
	public void matchListsPageAndOpenTheirMatch() throws Exception {
		signUp("球迷");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ClimbListView current = main.findViewById(R.id.match_new_list);
		// The first page of current matches holds ten rows; the load-more footer below brings in
		// the remaining two, giving 12.
		await(() -> current.getAdapter().getCount() == 10);
		idleFor(100);
		assertTrue(texts(current).containsAll(List.of("江北区业余羽毛球公开赛", "2015-07-18 09:00", "重庆 沙坪坝区大学城体育馆")));
		// The first match's picture is fetched into its row; the line under the selected tab shows.
		ImageView photo = current.getChildAt(0).findViewById(R.id.iv_photo);
		// The row starts with the demo1 placeholder, so a drawable not created from demo1 means
		// the fetched picture has replaced it.
		await(() -> photo.getDrawable() != null && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.demo1);
		assertNotNull(((ImageView) main.findViewById(R.id.iv_bottom_line)).getDrawable());
		assertReusedRowShowsItsPicture(current, 1, 0, row -> row.findViewById(R.id.iv_photo));
		loadMore(current);
		await(() -> current.getAdapter().getCount() == 12);

		// Switching to the past tab hides the current list; past rows open the detail with
		// isoldmatch set to 1, and that detail hides ly_action_bar.
		main.findViewById(R.id.tv_tab_old).performClick();
		ClimbListView past = main.findViewById(R.id.match_old_list);
		await(() -> past.getAdapter().getCount() == 3);
		assertEquals(View.GONE, current.getVisibility());
		tapRow(past, 1);
		Intent it = nextStarted(main);
		assertEquals(MatchInfoActivity.class.getName(), it.getComponent().getClassName());
		// Row 1 of the past list is the match with id 14.
		assertEquals(14L, it.getLongExtra("gameId", 0));
		assertEquals(1, it.getIntExtra("isoldmatch", 0));
		MatchInfoActivity info = open(it);
		await(() -> texts(root(info)).contains("江北区迎新长跑"));
		assertEquals(View.GONE, info.findViewById(R.id.ly_action_bar).getVisibility());
	}

	@Test
	public void signUpAndCancelAsPersonAndVolunteer() throws Exception {
		signUp("小李");
		// Match 1 starts with no entrants and a limit of 64, so the counter reads 0 and the limit
		// reads / 64.
		MatchInfoActivity info = openMatch(1);
		assertTrue(texts(root(info)).containsAll(List.of("江北区业余羽毛球公开赛", "当前参赛人数:", "0", " / 64", "18-45岁")));
		TextView bm1 = info.findViewById(R.id.tv_list_bm1), bm2 = info.findViewById(R.id.tv_list_bm2);
		// bm1 is the personal or team entry button and bm2 the volunteer one; each label flips
		// between sign-up and cancel after the server answers.
		bm1.performClick();
		awaitToast("报名成功");
		assertEquals("取消个人报名", bm1.getText().toString());
		bm2.performClick();
		awaitToast("志愿者报名成功");
		assertEquals("取消志愿者报名", bm2.getText().toString());
		// Going by these assertions, counts gives people, teams and volunteers in that order, so
		// one person plus one volunteer makes {1, 0, 1}.
		assertArrayEquals(new int[] { 1, 0, 1 }, backend.games.counts(1));

		// Opened again, the screen shows the count and the cancel states the server now gives.
		info = openMatch(1);
		bm1 = info.findViewById(R.id.tv_list_bm1);
		bm2 = info.findViewById(R.id.tv_list_bm2);
		assertEquals("1", text(info, R.id.match_info_join_number));
		assertEquals("取消个人报名", bm1.getText().toString());
		bm1.performClick();
		awaitToast("已取消报名");
		assertEquals("个人报名", bm1.getText().toString());
		// Cancelling the personal entry leaves the volunteer entry untouched, as the unchanged bm2
		// label shows.
		assertEquals("取消志愿者报名", bm2.getText().toString());
		bm2.performClick();
		awaitToast("已取消志愿者报名");
		assertEquals("志愿者报名", bm2.getText().toString());
		assertArrayEquals(new int[] { 0, 0, 0 }, backend.games.counts(1));
	}

	@Test
	public void signUpOneOfMyTeamsAndCancel() throws Exception {
		signUp("队长");
		// Match 2 is a team match: its counter counts teams and bm1 offers a team entry instead of
		// a personal one.
		MatchInfoActivity info = openMatch(2);
		TextView bm1 = info.findViewById(R.id.tv_list_bm1);
		assertEquals("当前参赛团队数:", text(info, R.id.match_info_current_tv));
		assertEquals("团队报名", bm1.getText().toString());
		// The picker panel lists the user's teams or, when there are none, shows the teams_nolist
		// link.
		View picker = info.findViewById(R.id.include_teams_list);

		// Without a team, the picker offers to create one.
		bm1.performClick();
		assertEquals(View.VISIBLE, picker.getVisibility());
		// The picker's content comes from a load, so the no-team link is awaited even though the
		// panel itself shows at once.
		await(() -> info.findViewById(R.id.teams_nolist).getVisibility() == View.VISIBLE);
		info.findViewById(R.id.teams_nolist).performClick();
		assertEquals(ZhanDuiActivity.class.getName(), nextStarted(info).getComponent().getClassName());
		// The team is made on a separate my-teams screen. The next tap on bm1 loads the user's
		// teams again, now finding this one.
		createTeam("山城雄鹰", "周末踢球");

		bm1.performClick();
		ListView teams = info.findViewById(R.id.teams_list);
		await(() -> teams.getVisibility() == View.VISIBLE && teams.getAdapter() != null);
		assertEquals(View.GONE, info.findViewById(R.id.teams_nolist).getVisibility());
		assertEquals(1, teams.getAdapter().getCount());
		// Building the row from the adapter lets its name be read without the list laying it out.
		assertEquals("山城雄鹰", ((TextView) teams.getAdapter().getView(0, null, teams).findViewById(R.id.zd_item_name)).getText().toString());
		tapRow(teams, 0);
		awaitToast("团队报名成功");
		assertEquals("取消团队报名", bm1.getText().toString());
		assertArrayEquals(new int[] { 0, 1, 0 }, backend.games.counts(2));
		// A freshly opened detail screen shows the cancel label too, so the entry is held by the
		// server and not only by this screen's state.
		assertEquals("取消团队报名", text(openMatch(2), R.id.tv_list_bm1));

		bm1.performClick();
		awaitToast("已取消团队报名");
		assertEquals("团队报名", bm1.getText().toString());
		assertArrayEquals(new int[] { 0, 0, 0 }, backend.games.counts(2));
	}

	@Test
	public void fullQuotasShowFullAndRefuseLateSignUps() throws Exception {
		// Match 3 takes one player and one volunteer.
		String first = signUp("先到");
		// stale is opened by the first user before any place is taken, so its buttons still offer
		// sign-up when they are tapped later.
		MatchInfoActivity stale = openMatch(3);
		signUp("后到");
		MatchInfoActivity info = openMatch(3);
		info.findViewById(R.id.tv_list_bm1).performClick();
		awaitToast("报名成功");
		info.findViewById(R.id.tv_list_bm2).performClick();
		awaitToast("志愿者报名成功");

		// The screen opened before the places went is refused by the server.
		login(first);
		stale.findViewById(R.id.tv_list_bm1).performClick();
		awaitToast("名额已满");
		stale.findViewById(R.id.tv_list_bm2).performClick();
		awaitToast("志愿者名额已满");
		// The refused requests leave the counts at the second user's one person and one volunteer.
		assertArrayEquals(new int[] { 1, 0, 1 }, backend.games.counts(3));

		info = openMatch(3);
		TextView bm1 = info.findViewById(R.id.tv_list_bm1), bm2 = info.findViewById(R.id.tv_list_bm2);
		assertEquals("名额已满", bm1.getText().toString());
		// A fresh screen sees both quotas full and disables its buttons, so the user cannot tap a
		// sign-up.
		assertFalse(bm1.isEnabled());
		// The volunteer quota is checked against the volunteers, not the teams (none here).
		assertEquals("志愿者已满", bm2.getText().toString());
		assertFalse(bm2.isEnabled());
	}

	@Test
	public void shareHandsTheMatchToTheShareSheet() throws Exception {
		signUp("分享者");
		MatchInfoActivity info = openMatch(4);
		// Match 4 shows no volunteer button; its share text carries the signed-in user's name and
		// the match name.
		assertEquals(View.GONE, info.findViewById(R.id.tv_list_bm2).getVisibility());
		// The match's header and description pictures are fetched and shown, and the share attaches the header.
		ImageView head = info.findViewById(R.id.match_info_head_image);
		ImageView desc = (ImageView) ((ViewGroup) info.findViewById(R.id.match_info_des_img_layout)).getChildAt(0);
		await(() -> head.getDrawable() instanceof BitmapDrawable && desc.getDrawable() instanceof BitmapDrawable);
		// iv_more opens a popup whose content view holds the menu list as its first child; row 0
		// is the entry that starts the share.
		info.findViewById(R.id.iv_more).performClick();
		ListView menu = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView()).getChildAt(0);
		tapRow(menu, 0);
		Intent chooser = nextStarted(info);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent under EXTRA_INTENT: its EXTRA_TEXT holds the message,
		// and EXTRA_STREAM carries the header picture.
		String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains("分享者对你说:快来参加 ”大学城三对三篮球赛“啦"));
		assertNotNull(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void myMatchesListWhatIEnteredAndOpenIt() throws Exception {
		signUp("跑者");
		MyMatchListActivity mine = Robolectric.setupActivity(MyMatchListActivity.class);
		// A separate variable holds the first screen for the lambda, since mine is reassigned
		// below and a lambda needs an effectively final capture.
		MyMatchListActivity empty = mine;
		await(() -> {
			// Idling inside the condition lets the list lay out its footer between checks; the
			// no-more footer only counts once it is actually shown.
			idleFor(100);
			View noData = empty.findViewById(R.id.demand_footer_nomore);
			return noData != null && noData.isShown();
		});

		// One personal entry on match 5 and one volunteer entry on match 8, so the list is checked
		// to include either kind of entry.
		openMatch(5).findViewById(R.id.tv_list_bm1).performClick();
		awaitToast("报名成功");
		openMatch(8).findViewById(R.id.tv_list_bm2).performClick();
		awaitToast("志愿者报名成功");
		// A new screen is set up because the first one loaded its list before these entries
		// existed.
		mine = Robolectric.setupActivity(MyMatchListActivity.class);
		ClimbListView list = mine.findViewById(R.id.list_match);
		await(() -> list.getAdapter().getCount() == 2);
		idleFor(100);
		assertTrue(texts(list).containsAll(List.of("南滨路夏季半程马拉松", "嘉陵江公开水域游泳赛")));
		// Row 1 opens match 8, the volunteer entry.
		tapRow(list, 1);
		Intent it = nextStarted(mine);
		assertEquals(MatchInfoActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(8L, it.getLongExtra("gameId", 0));
	}

	@Test
	public void createTeamWithLogoEditAndOpen() throws Exception {
		signUp("团长");
		ZhanDuiActivity zd = Robolectric.setupActivity(ZhanDuiActivity.class);
		ListView list = zd.findViewById(R.id.zd_list);
		View noData = zd.findViewById(R.id.zhandui_nodata_layout);
		await(() -> noData.getVisibility() == View.VISIBLE);
		// Tapping the no-data panel opens the same add form that the 创建 button opens in
		// createTeam.
		noData.performClick();
		assertEquals(View.VISIBLE, zd.findViewById(R.id.include_zd_add).getVisibility());

		zd.findViewById(R.id.iv_photo).performClick();
		// The logo is chosen before the form is sent, so the stored team ends up with a logo path
		// on Backend.HOST.
		pickAndCrop(zd, Color.BLUE);

		type(zd, R.id.pop_zd_add_name, "江北猛虎");
		type(zd, R.id.pop_zd_add_des, "篮球爱好者");
		tap(zd.findViewById(R.id.include_zd_add), "确定");
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, noData.getVisibility());
		ZhanDuiVO team = backend.games.teamsOf(me()).get(0);
		assertEquals("江北猛虎", team.getTeamName());
		assertTrue(team.getLogoPath(), team.getLogoPath().startsWith(Backend.HOST));

		// The row shows the logo fetched from the stored upload in place of the placeholder.
		idleFor(100);
		View row = list.getChildAt(0);
		ImageView head = row.findViewById(R.id.zd_item_head);
		// The row starts with the ic_zd_item_def placeholder, so any drawable not created from it
		// means the uploaded logo was fetched.
		await(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.ic_zd_item_def);

		// Edit: the form comes back filled in; the new name is saved and shown.
		row.findViewById(R.id.zd_item_edit).performClick();
		// The form comes back filled from the row's team. The description is not retyped, and the
		// check below shows it survives the save.
		assertEquals("江北猛虎", text(zd, R.id.pop_zd_add_name));
		type(zd, R.id.pop_zd_add_name, "江北飞虎");
		tap(zd.findViewById(R.id.include_zd_add), "确定");
		// The count stays at 1 while the name changes, so the edit updates the existing team
		// rather than adding a second one.
		await(() -> list.getAdapter().getCount() == 1 && "江北飞虎".equals(((ZhanDuiVO) list.getAdapter().getItem(0)).getTeamName()));
		assertEquals("江北飞虎", backend.games.teamsOf(me()).get(0).getTeamName());
		assertEquals("篮球爱好者", backend.games.teamsOf(me()).get(0).getDescription());
		// The pencil, then 取消: the next 创建 makes a new team and leaves this one as it is.
		list.getChildAt(0).findViewById(R.id.zd_item_edit).performClick();
		tap(zd.findViewById(R.id.include_zd_add), "取消");
		tap(root(zd), "创建");
		type(zd, R.id.pop_zd_add_name, "大渡口新队");
		tap(zd.findViewById(R.id.include_zd_add), "确定");
		await(() -> list.getAdapter().getCount() == 2);
		// Had the cancelled edit been saved over, team 0 would now carry the new team's name.
		assertEquals("江北飞虎", backend.games.teamsOf(me()).get(0).getTeamName());
		// Made without a logo, the new team starts no upload.
		assertEquals(1, ClubsTest.uploads());

		// The tap passes the whole team as a serializable extra under zhandui, and its id must
		// match the stored team.
		tapRow(list, 0);
		Intent it = nextStarted(zd);
		assertEquals(ZhanDuiInfoActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(team.getId(), ((ZhanDuiVO) it.getSerializableExtra("zhandui")).getId());
	}

	@Test
	public void teamNeedsAName() {
		signUp("无名");
		ZhanDuiActivity zd = Robolectric.setupActivity(ZhanDuiActivity.class);
		tap(root(zd), "创建");
		tap(zd.findViewById(R.id.include_zd_add), "确定");
		// An empty name is refused with a toast, and no team is stored for the user.
		awaitToast("请输入团队名称");
		assertTrue(backend.games.teamsOf(me()).isEmpty());
	}

	@Test
	public void teamDetailAddsAndDeletesMembers() throws Exception {
		signUp("教练");
		ZhanDuiActivity zd = createTeam("沙坪坝联队", "业余足球");
		tapRow((ListView) zd.findViewById(R.id.zd_list), 0);
		// The detail screen is opened from the intent the list tap started, so it receives the
		// team through the zhandui extra.
		ZhanDuiInfoActivity info = open(nextStarted(zd));
		assertEquals("沙坪坝联队", text(info, R.id.zhandui_head_name));
		// The idle lets the pager lay out its page before its texts are read.
		idleFor(100);
		assertTrue(texts(info.findViewById(R.id.my_pager)).containsAll(List.of("沙坪坝联队", "业余足球")));
		// The stored team's id is needed because the backend's member list is queried by team.
		long teamId = backend.games.teamsOf(me()).get(0).getId();

		tap(root(info), "添加成员");
		assertEquals(View.VISIBLE, info.findViewById(R.id.include_zd_me_add).getVisibility());
		type(info, R.id.pop_zd_me_add_name, "王强");
		type(info, R.id.pop_zd_me_add_phone, "13800001111");
		type(info, R.id.pop_zd_me_add_pid, "500101199001011234");
		tap(info.findViewById(R.id.include_zd_me_add), "添加");
		ListView members = info.findViewById(R.id.list_zd_menber);
		await(() -> members.getAdapter().getCount() == 1);
		View row = members.getAdapter().getView(0, null, members);
		// The row masks the 18-digit id card number, keeping the first four and last four digits
		// with ten stars between them; the backend keeps it in full.
		assertEquals(List.of("王强", "13800001111", "5001**********1234"), texts(row));
		List<ZdMemberVO> held = backend.games.membersOf(teamId);
		assertEquals(1, held.size());
		assertEquals("500101199001011234", held.get(0).getIdCardNo());

		row.findViewById(R.id.zd_item_member_del).performClick();
		await(() -> members.getAdapter().getCount() == 0);
		assertTrue(backend.games.membersOf(teamId).isEmpty());
	}

	@Test
	public void myTeamListShowsTheTeamsItBuilds() {
		// Unlike the other tests, no user signs up and nothing is awaited but a short idle. Each
		// team shows as its name followed by its place.
		MyTeamListActivity teams = Robolectric.setupActivity(MyTeamListActivity.class);
		ListView list = teams.findViewById(R.id.list_team);
		assertNotNull(list.getAdapter());
		idleFor(100);
		assertEquals(List.of("拖地神僧队", "重庆 江北区", "五岳散人队", "重庆 沙坪坝区"), texts(list));
	}
}
