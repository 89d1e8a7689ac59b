/*
 * Checks the shared ground of every controller: how a failed call is reported, and which screen
 * shows a call's progress dialog. Each test builds its controllers on real activities. It runs one
 * action per controller and reads the outcome through a recording listener or through the latest
 * dialog. The list requests are reset to page one before each test, as the screens first ask.
 */
package com.privetor.edong2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.ContextWrapper;

import com.privetor.edong2.activity.AboutActivity;
import com.privetor.edong2.activity.SettingActivity;
import com.privetor.edong2.controller.ActionController;
import com.privetor.edong2.controller.GamesController;
import com.privetor.edong2.controller.GroupController;
import com.privetor.edong2.controller.MsgController;
import com.privetor.edong2.controller.NewsController;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.OtherController;
import com.privetor.edong2.controller.ServerController;
import com.privetor.edong2.controller.TeamController;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.request.ChangGuanListRequest;
import com.privetor.edong2.model.request.GroupListRequest;
import com.privetor.edong2.model.request.LoginRequest;
import com.privetor.edong2.model.request.MatchListRequest;
import com.privetor.edong2.model.request.MyTeamListRequest;
import com.privetor.edong2.model.request.NewsListRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** What every job's requests rest on: the controllers' answers to a failed call, and their screen. */
public class ControllersTest extends AppTest {

	/** Records the failures that a controller reports. */
	private static class Failures implements OnResultListener {
		/**
		 * A synchronized list, so adds from whichever thread reports a failure are not lost. It
		 * holds entries of the form "taskCode errorMsg".
		 */
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

		@Override
		public void onSuccess(int taskCode, BaseResponse response) {
		}

		@Override
		public void onFailed(int taskCode, String errorCode, String errorMsg) {
			// Only failures are recorded; successes are ignored.
			seen.add(taskCode + " " + errorMsg);
		}
	}

	private final MatchListRequest matches = new MatchListRequest();
	private final GroupListRequest groups = new GroupListRequest();
	private final NewsListRequest news = new NewsListRequest();
	private final ChangGuanListRequest stadiums = new ChangGuanListRequest();

	/** The first page of each list, as the screens ask for it. */
	@Before
	public void firstPages() {
		// Only the match request also needs a type; the other list requests need only a page.
		matches.setType(1);
		matches.setPage(1);
		groups.setPage(1);
		news.setPage(1);
		stadiums.setPage(1);
	}

	@Test
	public void aRequestThatGetsNoAnswerIsReportedAsAFailure() {
		BaseActivity screen = Robolectric.setupActivity(AboutActivity.class);
		Failures failures = new Failures();
		// With the backend offline no call gets an answer. The `finally` turns it back on so later
		// tests are not affected.
		backend.offline = true;
		try {
			// The last argument is false, so no progress dialog is shown and only the listener
			// sees the failure.
			new UserController(screen, failures).execute(UserController.ACTION_LOGIN, new LoginRequest(), false);
			new ActionController(screen, failures).execute(ActionController.ACTION_INDEX_AD, new BaseRequest(), false);
			new MsgController(screen, failures).execute(MsgController.ACTION_MSG_LIST, new BaseRequest(), false);
			new OtherController(screen, failures).execute(OtherController.ACTION_AREA, new BaseRequest(), false);
			new ServerController(screen, failures).execute(ServerController.ACTION_CHANGGUAN_LIST, stadiums, false);
			new TeamController(screen, failures).execute(TeamController.ACTION_MY_TEAMS, new MyTeamListRequest(), false);
			new GamesController(screen, failures).execute(GamesController.ACTION_NEW_GAMES, matches, false);
			new GroupController(screen, failures).execute(GroupController.ACTION_GROUP_LIST, groups, false);
			new NewsController(screen, failures).execute(NewsController.ACTION_NEW_LIST, news, false);
			// Nine controllers each make one call, so nine failures means every one has reported.
			await(() -> failures.seen.size() == 9);
		} finally {
			backend.offline = false;
		}
		List<String> seen = new ArrayList<String>(failures.seen);
		// The failures arrive in no fixed order, so they are sorted as strings. That puts "1001 …"
		// between "100 …" and "201 …".
		Collections.sort(seen);
		assertEquals(Arrays.asList("100 网络连接失败", "1001 网络连接失败", "201 网络连接失败", "302 网络连接失败",
				"401 网络连接失败", "502 网络连接失败", "601 网络连接失败", "900 网络连接失败", "901 网络连接失败"), seen);
	}

	/**
	 * A controller must show its progress on the activity it was built with, even after a
	 * controller of the same kind has been built for another screen.
	 */
	@Test
	public void aControllerShowsItsProgressOnTheScreenThatMadeIt() {
		BaseActivity first = Robolectric.setupActivity(AboutActivity.class);
		BaseActivity second = Robolectric.setupActivity(SettingActivity.class);
		Failures failures = new Failures();

		ActionController action = new ActionController(first, failures);
		MsgController msg = new MsgController(first, failures);
		OtherController other = new OtherController(first, failures);
		ServerController server = new ServerController(first, failures);
		TeamController team = new TeamController(first, failures);
		GamesController games = new GamesController(first, failures);
		GroupController group = new GroupController(first, failures);
		// The second screen makes its own controllers of each kind.
		new ActionController(second, failures);
		new MsgController(second, failures);
		new OtherController(second, failures);
		new ServerController(second, failures);
		new TeamController(second, failures);
		new GamesController(second, failures);
		new GroupController(second, failures);

		// The true flag asks for the progress dialog, which `progressScreen` then inspects.
		action.execute(ActionController.ACTION_INDEX_AD, new BaseRequest(), true);
		assertSame(first, progressScreen());
		msg.execute(MsgController.ACTION_MSG_LIST, new BaseRequest(), true);
		assertSame(first, progressScreen());
		other.execute(OtherController.ACTION_AREA, new BaseRequest(), true);
		assertSame(first, progressScreen());
		server.execute(ServerController.ACTION_CHANGGUAN_LIST, stadiums, true);
		assertSame(first, progressScreen());
		team.execute(TeamController.ACTION_MY_TEAMS, new MyTeamListRequest(), true);
		assertSame(first, progressScreen());
		games.execute(GamesController.ACTION_NEW_GAMES, matches, true);
		assertSame(first, progressScreen());
		group.execute(GroupController.ACTION_GROUP_LIST, groups, true);
		assertSame(first, progressScreen());
	}

	/** The screen that the latest progress dialog was shown on. */
	private static Object progressScreen() {
		// It reads the most recently shown dialog, which is the one the last call opened.
		Dialog progress = ShadowDialog.getLatestDialog();
		// The dialog's context wraps the activity, so unwrapping it once gives the screen it was
		// built on.
		return ((ContextWrapper) progress.getContext()).getBaseContext();
	}
}
