package com.privetor.edong2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privetor.edong2.activity.IndexActivity;
import com.privetor.edong2.activity.MessageInfoActivity;
import com.privetor.edong2.activity.MessageListActivity;
import com.privetor.edong2.model.vo.MessageVO;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Messages: the list with unread marks, and the detail that marks a message read for the list and the home badge. */
public class MessagesTest extends AppTest {

	/** Opens the message list and waits for its rows: the two notices of data.json. */
	private static ListView messages() {
		MessageListActivity list = Robolectric.setupActivity(MessageListActivity.class);
		ListView view = list.findViewById(R.id.list_message);
		await(() -> view.getChildCount() == 2);
		return view;
	}

	private static boolean unread(ListView list, int row) {
		return list.getChildAt(row).findViewById(R.id.tv_msg_read).getVisibility() == View.VISIBLE;
	}

	/** Opens the row's message as the user's tap does and returns the detail screen. */
	private static MessageInfoActivity openRow(ListView list, int row) throws Exception {
		list.performItemClick(list.getChildAt(row), row, 0);
		return open(nextStarted((MessageListActivity) list.getContext()));
	}

	/** Reopens the list until the server counts the row's message as read; returns that list. */
	private static ListView awaitRead(int row) {
		return await(() -> {
			ListView list = messages();
			return unread(list, row) ? null : list;
		});
	}

	@Test
	public void listShowsMyMessagesWithUnreadMarks() throws Exception {
		signUp("读消息");
		ListView list = messages();
		assertEquals("冬季篮球赛报名开始", ((MessageVO) list.getItemAtPosition(1)).getTitle());
		assertTrue(texts(list.getChildAt(0)).containsAll(List.of("欢迎使用", "未读", "2026-12-01 09:00")));
		assertTrue(unread(list, 0) && unread(list, 1));

		MessageInfoActivity info = openRow(list, 1);
		assertEquals("2", ((MessageVO) info.getIntent().getSerializableExtra("message")).getId());
	}

	@Test
	public void detailShowsMessageAndMarksItRead() throws Exception {
		signUp("看详情");
		MessageInfoActivity info = openRow(messages(), 1);
		assertTrue(texts(info.getWindow().getDecorView())
				.containsAll(List.of("冬季篮球赛报名开始", "2026-12-10 10:30", "冬季业余篮球联赛开始报名, 名额有限。")));

		ListView again = awaitRead(1);
		assertTrue(unread(again, 0));
		IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
		TextView badge = index.findViewById(R.id.index_menu_msg_num);
		await(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()));
	}

	@Test
	public void readMarksAreEachUsersOwn() throws Exception {
		signUp("甲");
		openRow(messages(), 0);
		awaitRead(0);
		signUp("乙");
		ListView list = messages();
		assertTrue(unread(list, 0) && unread(list, 1));
	}
}
