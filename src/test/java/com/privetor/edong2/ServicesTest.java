/*
 * Exercises the sport services page and the screens it opens under Robolectric: two paged lists
 * (stadiums and coaches) inside a pager, each stadium's and coach's detail screen, and the area
 * filter. Each test begins with sportServices, which waits for ten rows in both lists, so later
 * counts are that first page plus what one loadMore brought (10 + 2 = 12 stadiums, 10 + 1 = 11
 * coaches). Navigation is followed by taking the intent the current activity started and opening
 * it, and the filter's result is handed back to the sport page by hand. The last test writes a
 * stored area back through DataBaseHelper and opens a fresh sport page to see the kept choice.
 */
package com.privetor.edong2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privetor.edong2.activity.ChangGuanInfoActivity;
import com.privetor.edong2.activity.FilterLocationActivity;
import com.privetor.edong2.activity.JiaoLianInfoActivity;
import com.privetor.edong2.activity.SportServiceActivity;
import com.privetor.edong2.adapters.ChangGuanListAdapter;
import com.privetor.edong2.adapters.JiaoLianListAdapter;
import com.privetor.edong2.db.DataBaseHelper;
import com.privetor.edong2.model.vo.CityVO;
import com.privetor.edong2.widgets.ClimbListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Sport services: stadiums and coaches by area, their details, and the area filter. */
public class ServicesTest extends AppTest {

	/** The list of the sport services page whose adapter is of the given kind. */
	private static ClimbListView list(SportServiceActivity sport, Class<?> adapter) {
		// Each pager page holds a list with the same id list_zd, so the id alone can't tell them
		// apart; the adapter's class is checked on every page instead.
		ViewPager pager = sport.findViewById(R.id.my_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ClimbListView list = pager.getChildAt(i).findViewById(R.id.list_zd);
			if (adapter.isInstance(list.getAdapter())) {
				return list;
			}
		}
		// Failing with the adapter named gives a clear test failure here rather than a
		// NullPointerException in the caller.
		throw new AssertionError("no list for " + adapter);
	}

	/** Opens the sport services page and waits until both lists hold their first page. */
	private static SportServiceActivity sportServices() {
		SportServiceActivity sport = Robolectric.setupActivity(SportServiceActivity.class);
		// Both lists load together when the page opens; a count of 10 in each is the first page
		// the tests expect.
		await(() -> list(sport, ChangGuanListAdapter.class).getAdapter().getCount() == 10
				&& list(sport, JiaoLianListAdapter.class).getAdapter().getCount() == 10);
		return sport;
	}

	/** Scrolls to the last row and taps the "load more" footer below it. */
	private static void loadMore(ListView list) {
		// Selecting two rows before the end scrolls the bottom of the list into view, e.g. with
		// getCount() 11 this selects position 9.
		list.setSelection(list.getCount() - 2);
		// The list lays itself out again on the next frame, which needs the clock to move on.
		idleFor(100);
		// The lambda yields the last laid-out child once it holds the footer view and null before
		// that, so this waits out the relayout and returns the footer row.
		View footer = await(() -> {
			View last = list.getChildAt(list.getChildCount() - 1);
			return last != null && last.findViewById(R.id.demand_footer_show) != null ? last : null;
		});
		// A hidden footer fails here instead of being clicked to no effect.
		assertEquals(View.VISIBLE, footer.findViewById(R.id.demand_footer_show).getVisibility());
		footer.performClick();
	}

	/** Taps the list's first visible row and opens the screen it starts. */
	private static <A extends Activity> A openFirstRow(Activity from, ListView list) throws Exception {
		// Pairing child 0 with getFirstVisiblePosition keeps view and position in step after the
		// list has scrolled, as it has after loadMore.
		list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
		// A is inferred from the variable the caller assigns to, so that variable's type decides
		// which activity the result is cast to.
		return open(nextStarted(from));
	}

	/** The names that the visible rows of an item list show, in order, once it has laid them out. */
	private static List<String> names(ListView list, int id) {
		// Rows appear on the next frame, so the clock is moved on first. Children without the
		// given id are skipped. Only rows on screen are read, so after paging a test checks
		// contains rather than a position.
		idleFor(100);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(id);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	/** Waits until each photo of the photos tab has been fetched from the server. */
	private static void awaitPhotos(Activity screen, int count) {
		// The layout exists only once the photos tab has been built; its child count is checked
		// before any image is waited on, so a wrong number of photos fails at once.
		LinearLayout photos = await(() -> (LinearLayout) screen.findViewById(R.id.cg_images_layout));
		assertEquals(count, photos.getChildCount());
		for (int i = 0; i < count; i++) {
			ImageView photo = (ImageView) photos.getChildAt(i);
			// A photo's drawable stays null until its image has been fetched and set.
			await(() -> photo.getDrawable() != null);
		}
	}

	/**
	 * The phone tap must start an ACTION_CALL intent, e.g. phone "028-84561201" gives the URI
	 * tel:028-84561201. The share tap must start a chooser wrapping the sent intent, whose text
	 * only has to start with the expected words.
	 */
	private static void assertCallAndShare(Activity screen, int phoneId, String phone, String shared) {
		screen.findViewById(phoneId).performClick();
		Intent call = nextStarted(screen);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:" + phone), call.getData());
		screen.findViewById(R.id.iv_share).performClick();
		Intent share = nextStarted(screen);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(shared));
	}

	@Test
	public void stadiumsArePagedAndARowOpensTheStadium() throws Exception {
		SportServiceActivity sport = sportServices();
		ClimbListView stadiums = list(sport, ChangGuanListAdapter.class);
		assertReusedRowShowsItsPicture(stadiums, 9, 0, row -> row.findViewById(R.id.iv_photo));
		assertEquals("东湖体育中心", names(stadiums, R.id.tv_cg_name).get(0));
		// The address of the first stadium must be among the texts its row shows.
		assertTrue(texts(stadiums.getChildAt(0)).contains("锦江区东湖路12号"));

		loadMore(stadiums);
		await(() -> stadiums.getAdapter().getCount() == 12);
		// Once all 12 stadiums are loaded, the list is expected to have no footer views left.
		assertEquals(0, stadiums.getFooterViewsCount());
		assertTrue(names(stadiums, R.id.tv_cg_name).contains("高新瑜伽馆"));

		ChangGuanInfoActivity info = openFirstRow(sport, stadiums);
		// The detail screen gets the tapped stadium as a serializable extra.
		assertNotNull(info.getIntent().getSerializableExtra(ChangGuanInfoActivity.BUNDLE_CHANGGUAN));

		// The last stadium has no photos: it is shared by its text alone.
		stadiums.performItemClick(null, 11, 0);
		// Position 11 is the twelfth and last stadium.
		assertCallAndShare(open(nextStarted(sport)), R.id.cg_phone, "028-85541212", "给你推荐一个运动场:望江羽毛球馆");
	}

	@Test
	public void stadiumShowsInfoPricesPhotosAndCallsAndShares() throws Exception {
		SportServiceActivity sport = sportServices();
		ChangGuanInfoActivity info = openFirstRow(sport, list(sport, ChangGuanListAdapter.class));
		// The decor view's texts cover the whole screen, across the views that show name, address,
		// phone and description.
		View screen = info.getWindow().getDecorView();
		assertTrue(texts(screen).containsAll(List.of("东湖体育中心", "锦江区东湖路12号", "028-84561201",
				"室内篮球馆与羽毛球馆, 夜间开放。")));

		// The prices tab fills a list of two rows; each row gives a name and a price, so texts
		// yields four strings in row order.
		info.findViewById(R.id.tv_tab_member).performClick();
		ListView prices = info.findViewById(R.id.cg_price_list);
		await(() -> prices.getChildCount() == 2);
		assertEquals(List.of("篮球全场", "￥200/小时", "羽毛球场", "￥40/小时"), texts(prices));

		info.findViewById(R.id.tv_tab_result).performClick();
		// Tapping tv_tab_result brings up the photos, and two are expected for this stadium.
		awaitPhotos(info, 2);
		assertCallAndShare(info, R.id.cg_phone, "028-84561201", "给你推荐一个运动场:东湖体育中心");
	}

	@Test
	public void coachesArePagedAndARowOpensTheCoach() throws Exception {
		SportServiceActivity sport = sportServices();
		// The coach list shows only after this tab is tapped; its rows are laid out after that,
		// hence the wait on getChildCount.
		sport.findViewById(R.id.tv_list_jl).performClick();
		ClimbListView coaches = list(sport, JiaoLianListAdapter.class);
		await(() -> coaches.getChildCount() > 0);
		assertReusedRowShowsItsPicture(coaches, 9, 0, row -> row.findViewById(R.id.iv_photo));
		assertEquals("张伟", names(coaches, R.id.tv_name).get(0));
		// The second row (index 1) is checked: name, area text and both specialties.
		assertTrue(texts(coaches.getChildAt(1)).containsAll(List.of("李娜", "四川省 锦江区 成都市", "羽毛球", "乒乓球")));

		loadMore(coaches);
		// The second coach page brings one more coach: 10 + 1 = 11.
		await(() -> coaches.getAdapter().getCount() == 11);
		assertEquals(0, coaches.getFooterViewsCount());

		JiaoLianInfoActivity info = openFirstRow(sport, coaches);
		assertNotNull(info.getIntent().getSerializableExtra(JiaoLianInfoActivity.BUNDLE_JIAOLIAN));

		// The last coach has no photos: he is shared by the text alone.
		coaches.performItemClick(null, 10, 0);
		// Position 10 is the eleventh and last coach.
		assertCallAndShare(open(nextStarted(sport)), R.id.jl_phone, "13800001011", "给你推荐一个好教练:郑浩");
	}

	@Test
	public void coachShowsInfoWithSpecialtiesPhotosAndCallsAndShares() throws Exception {
		SportServiceActivity sport = sportServices();
		sport.findViewById(R.id.tv_list_jl).performClick();
		ClimbListView coaches = list(sport, JiaoLianListAdapter.class);
		// At least two rows are needed, since the second one is tapped.
		await(() -> coaches.getChildCount() > 1);
		coaches.performItemClick(coaches.getChildAt(1), 1, 0);
		JiaoLianInfoActivity info = open(nextStarted(sport));
		assertTrue(texts(info.getWindow().getDecorView()).containsAll(List.of("李娜", "四川省 锦江区 成都市",
				"13800001002", "羽毛球", "乒乓球", "省队退役羽毛球选手。", "按水平分组, 每节课有对抗。")));
		ImageView head = info.findViewById(R.id.iv_photo);
		// A 60 pixel intrinsic width is required, not just any drawable.
		await(() -> head.getDrawable() != null && head.getDrawable().getIntrinsicWidth() == 60);

		info.findViewById(R.id.tv_tab_photo).performClick();
		awaitPhotos(info, 2);
		assertCallAndShare(info, R.id.jl_phone, "13800001002", "给你推荐一个好教练:李娜");
	}

	/** Picks the named area on the filter screen that the sport page opens, and hands its result back. */
	private static void filterBy(SportServiceActivity sport, String area) throws Exception {
		// iv_more opens a popup menu; the first row of the list inside it starts the filter
		// screen.
		sport.findViewById(R.id.iv_more).performClick();
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView items = (ListView) menu.getChildAt(0);
		items.performItemClick(null, 0, 0);
		// The request intent is kept, because the result is handed back against it.
		Intent request = nextStarted(sport);
		FilterLocationActivity filter = open(request);
		ListView areas = filter.findViewById(R.id.default_list);
		// rowOf gives null until the row with this area is laid out, so await keeps polling until
		// then.
		int row = await(() -> rowOf(areas, area));
		areas.performItemClick(areas.getChildAt(row), row, 0);
		// Picking an area makes the filter screen finish itself with RESULT_OK.
		await(filter::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		// The sport page gets the result by hand, with no data intent; both lists still reload, so
		// the choice reaches the page without intent data.
		shadowOf(sport).receiveResult(request, Activity.RESULT_OK, null);
	}

	/**
	 * Returning Integer lets null mean "not found yet" for await. Only rows currently laid out are
	 * searched.
	 */
	private static Integer rowOf(ListView areas, String name) {
		for (int i = 0; i < areas.getChildCount(); i++) {
			if (name.equals(((CityVO) areas.getItemAtPosition(i)).getName())) {
				return i;
			}
		}
		return null;
	}

	/** The areas the filter screen marks as chosen. */
	private static List<String> marked() throws Exception {
		// A fresh filter screen is opened, and its five area rows are read once all are laid out.
		FilterLocationActivity filter = Robolectric.setupActivity(FilterLocationActivity.class);
		ListView areas = filter.findViewById(R.id.default_list);
		await(() -> areas.getChildCount() == 5);
		List<String> marked = new ArrayList<String>();
		for (int i = 0; i < areas.getChildCount(); i++) {
			// An area counts as chosen when its city_selected view is visible.
			if (areas.getChildAt(i).findViewById(R.id.city_selected).getVisibility() == View.VISIBLE) {
				marked.add(((CityVO) areas.getItemAtPosition(i)).getName());
			}
		}
		return marked;
	}

	@Test
	public void areaFilterReloadsBothListsWithTheChosenArea() throws Exception {
		SportServiceActivity sport = sportServices();
		ClimbListView stadiums = list(sport, ChangGuanListAdapter.class);
		ClimbListView coaches = list(sport, JiaoLianListAdapter.class);
		// Both lists have been paged on: the chosen area is asked for from page 1 again.
		loadMore(stadiums);
		await(() -> stadiums.getAdapter().getCount() == 12);
		sport.findViewById(R.id.tv_list_jl).performClick();
		loadMore(coaches);
		await(() -> coaches.getAdapter().getCount() == 11);
		filterBy(sport, "武侯区");
		// After the pick both lists start again from page 1, so the counts drop to the area's own
		// 3 stadiums and 2 coaches instead of adding to 12 and 11.
		await(() -> stadiums.getAdapter().getCount() == 3 && coaches.getAdapter().getCount() == 2);
		assertEquals(List.of("武侯体育公园", "高新瑜伽馆", "望江羽毛球馆"), names(stadiums, R.id.tv_cg_name));
		assertEquals(List.of("吴婷", "郑浩"), names(coaches, R.id.tv_name));
	}

	@Test
	public void chosenAreaIsKeptAndAnotherChoiceReplacesIt() throws Exception {
		SportServiceActivity sport = sportServices();
		filterBy(sport, "武侯区");
		// Exactly one area is marked after the first choice.
		assertEquals(List.of("武侯区"), marked());

		filterBy(sport, "锦江区");
		// The second choice replaces the first, so again only one area is marked.
		assertEquals(List.of("锦江区"), marked());
		// A stored area written back as it is keeps its unset column empty, not the text 'null'.
		DataBaseHelper db = new DataBaseHelper(sport);
		// Opening the writable database comes first, before getDataBase is used below.
		db.getWritableDatabase();
		CityVO area = new CityVO();
		area.setCode("510105");
		// A CityVO with only its code set serves as the query; the first match is written back
		// unchanged.
		db.getDataBase().update(db.getDataBase().query(area).get(0));
		// Exactly one row with that code may have a null selected column.
		assertEquals(1, db.getDataBase().evalSQL("select rowid from CityVO where code = ? and selected is null",
				CityVO.class, new String[] { "510105" }).size());
		// The helper is closed before the new sport page opens its own database.
		db.close();
		SportServiceActivity again = Robolectric.setupActivity(SportServiceActivity.class);
		ClimbListView stadiums = list(again, ChangGuanListAdapter.class);
		await(() -> stadiums.getAdapter().getCount() == 3);
		// A fresh sport page loads its stadiums for the kept area, here the three Jinjiang
		// stadiums.
		assertEquals(List.of("东湖体育中心", "锦江游泳馆", "沙河足球公园"), names(stadiums, R.id.tv_cg_name));
	}
}
