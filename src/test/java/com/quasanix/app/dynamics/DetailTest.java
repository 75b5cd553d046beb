/*
 * Tests one dynamic as seen in the feed and on its detail screen: praise, comments, replies, emoji
 * input, deletion, reporting and photo viewing. Each test creates its own users and posts on the
 * test server through AppTestRunner.newUser and Users, drives the screens through Ui, and checks
 * the server by polling Users.detail, since the app's requests finish asynchronously. Post texts
 * carry a System.nanoTime() suffix so a lookup by text finds this test's post among others on the
 * shared server. feedRow finds a post in the main screen's feed, and detail and loaded open the
 * detail screen and wait for its data.
 */
package com.quasanix.app.dynamics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.NormalPullToRefreshListView;
import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.find.FriendsMomentsActivity;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.app.activity.meet.MeetTAActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.mine.BuyPropsActivity;
import com.quasanix.app.activity.mine.TipOffActivity;
import com.quasanix.app.activity.mm.CheckPictureActivitiy;
import com.quasanix.app.activity.mm.DynamicDetailsActivity;
import com.quasanix.app.activity.mm.MiaomiaoFragment;
import com.quasanix.network.response.UserBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Praise, comment, replies, emoji, detail, delete, report, photos. */
@RunWith(AppTestRunner.class)
public class DetailTest {

	/** The feed row of a dynamic, once the non-friend feed of the main screen shows it. */
	private static View feedRow(QuasanixMainActivity main, final String text) throws Exception {
		// The feed loads asynchronously, so this polls Feeds.row on the pull-to-refresh list
		// inside MiaomiaoFragment's view until the text appears, then looks the row up again to
		// return it.
		final ListView list = ((NormalPullToRefreshListView) Ui.fragment(main, MiaomiaoFragment.class).getView().findViewById(R.id.lsv_miaomiao)).getListView();
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Feeds.row(list, text) != null; }
		});
		return Feeds.row(list, text);
	}

	/** The detail screen of a dynamic, opened as the stored notifications open it, once loaded. */
	private static DynamicDetailsActivity detail(long id) throws Exception {
		// Only the long "dynamic_id" extra is set; the screen fetches the rest itself, so the
		// result is passed through loaded before use.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailsActivity.class);
		intent.putExtra("dynamic_id", id);
		return loaded((DynamicDetailsActivity) Ui.start(intent));
	}

	private static DynamicDetailsActivity loaded(final DynamicDetailsActivity detail) throws Exception {
		Ui.waitFor(new Ui.Condition() {
			// The author name in baseView stays empty until the detail has loaded, so a non-empty
			// name marks the load as finished.
			public boolean holds() { return Ui.text(detail.baseView, R.id.tv_miaomiao_name).length() > 0; }
		});
		return detail;
	}

	@Test
	public void praiseInTheListThenTakeItBackInTheDetail() throws Exception {
		Users.login(AppTestRunner.newUser("作者", 1));
		String text = "赞我" + System.nanoTime();
		final long id = Users.post(text, "", 0);
		long reader = AppTestRunner.newUser("读者", 0);
		QuasanixMainActivity main = Ui.enter(reader);
		View row = feedRow(main, text);
		TextView praise = (TextView) row.findViewById(R.id.tv_miaomiao_praise);
		assertFalse(praise.isSelected());

		// The count and selected state change at once on click; the server's praise count is
		// polled afterwards because the request completes later.
		praise.performClick();
		assertEquals("1", praise.getText().toString());
		assertTrue(praise.isSelected());
		LinearLayout avatars = (LinearLayout) row.findViewById(R.id.lly_miaomiao_praisephoto);
		assertEquals(1, avatars.getChildCount());
		// The only praiser is the reader, so the single avatar must open OthersInfoActivity with
		// ta_id equal to the reader's id.
		avatars.getChildAt(0).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(OthersInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(reader, profile.getIntExtra("ta_id", 0));
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() throws Exception { return Users.detail(id).getPraiseCount() == 1; }
		});

		// The detail opened from the row shows the same praise state; clicking it again takes the
		// praise back, both on screen ("0") and on the server.
		row.findViewById(R.id.rly_miaomiao_item).performClick();
		DynamicDetailsActivity detail = loaded(Ui.next(main, DynamicDetailsActivity.class));
		TextView detailPraise = (TextView) detail.findViewById(R.id.tv_miaomiao_praise);
		assertEquals("1", detailPraise.getText().toString());
		assertTrue(detailPraise.isSelected());
		detailPraise.performClick();
		assertEquals("0", detailPraise.getText().toString());
		assertFalse(detailPraise.isSelected());
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() throws Exception { return Users.detail(id).getPraiseCount() == 0; }
		});
	}

	@Test
	public void strangerMustGetToKnowTheAuthorBeforeCommenting() throws Exception {
		long author = AppTestRunner.newUser("作者", 1);
		Users.login(author);
		String text = "想评论" + System.nanoTime();
		Users.post(text, "", 0);
		long reader = AppTestRunner.newUser("路人", 0);
		QuasanixMainActivity main = Ui.enter(reader);
		View row = feedRow(main, text);

		// A stranger's comment tap opens a dialog with the comment_permission_denied text. With no
		// shared friend, its tv_cancle button leads to BuyPropsActivity carrying the author's
		// UserBean.
		row.findViewById(R.id.tv_miaomiao_comment).performClick();
		Dialog ask = Ui.dialog();
		assertEquals(main.getString(R.string.comment_permission_denied), Ui.text(ask.getWindow().getDecorView(), R.id.tv_tips));
		ask.findViewById(R.id.tv_cancle).performClick(); // "get to know"
		Intent next = waitStarted(main);
		assertEquals(next.toString(), new ComponentName(main, BuyPropsActivity.class), next.getComponent());
		assertEquals(author, ((UserBean) next.getSerializableExtra("user_bean")).getUserId());

		// Once a mutual friend links author and reader, the same button leads to MeetTAActivity
		// instead, and its UserBean reports one common friend.
		long mutual = AppTestRunner.newUser("共同好友", 1);
		Users.befriend(author, mutual);
		Users.befriend(mutual, reader);
		row.findViewById(R.id.tv_miaomiao_comment).performClick();
		Ui.dialog().findViewById(R.id.tv_cancle).performClick();
		next = waitStarted(main);
		assertEquals(next.toString(), new ComponentName(main, MeetTAActivity.class), next.getComponent());
		assertEquals(1, ((UserBean) next.getSerializableExtra("user_bean")).getCommonFriendCount());
	}

	private static Intent waitStarted(final QuasanixMainActivity main) throws Exception {
		// The one-element array lets the anonymous condition keep the intent it polled;
		// getNextStartedActivity removes the intent it returns, so asking again after the wait
		// would give null.
		final Intent[] next = new Intent[1];
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return (next[0] = shadowOf(main).getNextStartedActivity()) != null; }
		});
		return next[0];
	}

	@Test
	public void friendCommentsWithTextAndEmoji() throws Exception {
		long author = AppTestRunner.newUser("作者", 1), friend = AppTestRunner.newUser("朋友", 0);
		Users.befriend(friend, author);
		String text = "求评论" + System.nanoTime();
		final long id = Users.post(text, "", 1);
		Users.login(friend);
		// Opens the friends' moments screen with "from" set to 18, the same value the feed header
		// passes in FeedTest.
		FriendsMomentsActivity moments = Ui.start(new Intent(RuntimeEnvironment.getApplication(), FriendsMomentsActivity.class).putExtra("from", 18));
		final ListView list = (ListView) moments.findViewById(R.id.lsv_miaomiao);
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Feeds.row(list, text) != null; }
		});
		Feeds.row(list, text).findViewById(R.id.tv_miaomiao_comment).performClick();
		DynamicDetailsActivity detail = loaded(Ui.next(moments, DynamicDetailsActivity.class));

		// Tapping comment focuses the edit box. Sending it empty shows a toast and posts nothing;
		// sending text clears the box, and the server then holds exactly one comment with that
		// text.
		Ui.click(detail, R.id.tv_miaomiao_comment);
		assertTrue(detail.findViewById(R.id.edt_miaomiao_infos).hasFocus());
		Ui.click(detail, R.id.tv_miaomiao_sendcomment);
		assertEquals("内容不能为空！", Ui.toast());
		Ui.type(detail, R.id.edt_miaomiao_infos, "好看");
		Ui.click(detail, R.id.tv_miaomiao_sendcomment);
		assertEquals("", Ui.text(detail.baseView, R.id.edt_miaomiao_infos));
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() throws Exception { return Users.detail(id).getComments().size() == 1; }
		});
		assertEquals("好看", Users.detail(id).getComments().get(0).getContent());

		// the emoji panel puts an emoji's code into the comment
		Ui.click(detail, R.id.iv_miaomiao_emojinormal);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_face_container).getVisibility());
		Ui.pass(100);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) detail.findViewById(R.id.vPager);
		// The first child of the emoji pager is taken as the first page grid; clicking its item 0
		// puts that emoji's code, which starts with "[/", into the edit box.
		GridView emojis = (GridView) pager.getChildAt(0);
		emojis.performItemClick(emojis.getAdapter().getView(0, null, emojis), 0, 0);
		final String code = Ui.text(detail.baseView, R.id.edt_miaomiao_infos);
		assertTrue(code, code.startsWith("[/"));
		Ui.click(detail, R.id.iv_miaomiao_emojichecked);
		assertEquals(View.GONE, detail.findViewById(R.id.ll_face_container).getVisibility());
		// With the panel hidden again, the code is sent as it stands and must come back as the
		// second comment's content.
		Ui.click(detail, R.id.tv_miaomiao_sendcomment);
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() throws Exception { return Users.detail(id).getComments().size() == 2; }
		});
		assertEquals(code, Users.detail(id).getComments().get(1).getContent());
	}

	@Test
	public void authorRepliesToACommentButNotToHimself() throws Exception {
		long author = AppTestRunner.newUser("作者", 1), friend = AppTestRunner.newUser("朋友", 0);
		Users.befriend(author, friend);
		Users.login(author);
		final long id = Users.post("有人吗" + System.nanoTime(), "", 0);
		Users.login(friend);
		Users.comment(id, author, "沙发");
		Users.login(author);
		DynamicDetailsActivity detail = detail(id);
		LinearLayout rows = (LinearLayout) detail.findViewById(R.id.lly_miaomiao_comment);
		// One row for the friend's comment; tapping it turns the hint into a reply to the friend's
		// nickname, and the sent reply is stored under that comment with the friend as parent.
		assertEquals(1, rows.getChildCount());

		rows.getChildAt(0).performClick();
		assertEquals("回复 朋友:", ((TextView) detail.findViewById(R.id.edt_miaomiao_infos)).getHint().toString());
		Ui.type(detail, R.id.edt_miaomiao_infos, "谢谢");
		Ui.click(detail, R.id.tv_miaomiao_sendcomment);
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() throws Exception { return Users.detail(id).getComments().get(0).getReplaies().size() == 1; }
		});
		assertEquals("朋友", Users.detail(id).getComments().get(0).getReplaies().get(0).getParentNickname());
		// After sending, the hint falls back to the plain comment prompt from commentHint, so the
		// next send no longer targets the friend.
		assertEquals(commentHint(detail), ((TextView) detail.findViewById(R.id.edt_miaomiao_infos)).getHint().toString());

		// Reopening the detail shows the author's reply as its own row at index 1, after the
		// comment it answers.
		detail = detail(id);
		rows = (LinearLayout) detail.findViewById(R.id.lly_miaomiao_comment);
		assertEquals("作者 回复 朋友", Ui.text(rows.getChildAt(1), R.id.tv_miaomiao_cname));
		rows.getChildAt(1).performClick(); // his own reply
		Ui.type(detail, R.id.edt_miaomiao_infos, "自言自语");
		Ui.click(detail, R.id.tv_miaomiao_sendcomment);
		// Replying to one's own reply is refused with a toast; 500 ms later the server must still
		// hold only the one reply.
		assertEquals("不能回复自己！", Ui.toast());
		Ui.pass(500);
		assertEquals(1, Users.detail(id).getComments().get(0).getReplaies().size());

		rows.getChildAt(1).performClick(); // his own reply, then the comment after all
		rows.getChildAt(0).performClick();
		Ui.type(detail, R.id.edt_miaomiao_infos, "再谢");
		// The later tap on the comment row wins, so this reply is again stored with the friend as
		// parent.
		Ui.click(detail, R.id.tv_miaomiao_sendcomment);
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() throws Exception { return Users.detail(id).getComments().get(0).getReplaies().size() == 2; }
		});
		assertEquals("朋友", Users.detail(id).getComments().get(0).getReplaies().get(1).getParentNickname());
	}

	/**
	 * The hint the edit box shows when no reply target is chosen.
	 */
	private static String commentHint(DynamicDetailsActivity detail) {
		return detail.getString(R.string.dydetails_say);
	}

	@Test
	public void detailShowsAuthorPhotosPraisersAndThreads() throws Exception {
		long author = AppTestRunner.newUser("作者", 1), friend = AppTestRunner.newUser("朋友", 0);
		Users.login(author);
		// Ui.upload(2) yields two uploaded paths. The friend, not the author, views the detail, so
		// the delete icon is hidden; the detail shows two photos, one praiser head and a comment
		// count of 1.
		long id = Users.post("两张图", Ui.upload(2), 0);
		Users.login(friend);
		Users.praise(id);
		Users.comment(id, author, "好图");
		DynamicDetailsActivity detail = detail(id);
		assertEquals("作者", Ui.text(detail.baseView, R.id.tv_miaomiao_name));
		assertEquals("两张图", Ui.text(detail.baseView, R.id.tv_miaomiao_desp));
		assertEquals(2, ((GridView) detail.findViewById(R.id.gv_miaomiao_photo)).getAdapter().getCount());
		assertEquals(1, ((GridView) detail.findViewById(R.id.gv_miaomiao_head)).getAdapter().getCount());
		assertEquals("1", Ui.text(detail.baseView, R.id.tv_miaomiao_comment));
		assertEquals("朋友：", Ui.text(((LinearLayout) detail.findViewById(R.id.lly_miaomiao_comment)).getChildAt(0), R.id.tv_miaomiao_cname));
		assertEquals(View.GONE, detail.findViewById(R.id.iv_miaomiao_delete).getVisibility());
		// Tapping the author's avatar opens a profile whose ta_id is the author's id.
		Ui.click(detail, R.id.iv_miaomiao);
		assertEquals(author, shadowOf(detail).getNextStartedActivity().getIntExtra("ta_id", 0));
	}

	@Test
	public void authorDeletesHisDynamic() throws Exception {
		Users.login(AppTestRunner.newUser("作者", 1));
		final long id = Users.post("要删的" + System.nanoTime(), "", 0);
		// The flag is cleared first, so seeing it true after deletion proves the detail screen set
		// it to have the feed refresh.
		MiaomiaoFragment.isRefresh = false;
		final DynamicDetailsActivity detail = detail(id);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_miaomiao_delete).getVisibility());
		Ui.click(detail, R.id.iv_miaomiao_delete);
		Ui.dialog().findViewById(R.id.tv_cancle).performClick(); // "sure"
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return detail.isFinishing(); }
		});
		assertTrue(MiaomiaoFragment.isRefresh);
		// Users.detail returns null for a deleted dynamic; opening the detail by that id again
		// must show the not-found text in tvUpdate0.
		assertNull(Users.detail(id));

		DynamicDetailsActivity gone = Ui.start(new Intent(RuntimeEnvironment.getApplication(), DynamicDetailsActivity.class).putExtra("dynamic_id", id));
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return "抱歉，我们找不到该条动态".equals(gone.tvUpdate0.getText().toString()); }
		});
	}

	@Test
	public void reportTheAuthorOfADynamic() throws Exception {
		long author = AppTestRunner.newUser("作者", 1);
		Users.login(author);
		String text = "可疑" + System.nanoTime();
		Users.post(text, "", 0);
		QuasanixMainActivity main = Ui.enter(AppTestRunner.newUser("举报人", 0));
		// The arrow shows on another user's post and opens the main screen's choice popup; its
		// tv_dy_uncheck item starts TipOffActivity with the author's id as a long ta_id.
		View arrow = feedRow(main, text).findViewById(R.id.iv_miaomiao_arrow);
		assertEquals(View.VISIBLE, arrow.getVisibility());
		arrow.performClick();
		assertTrue(main.showChoiceMenuWindow.getPopupWindow().isShowing());
		main.showChoiceMenuWindow.getPopupWindow().getContentView().findViewById(R.id.tv_dy_uncheck).performClick();
		Intent tipOff = shadowOf(main).getNextStartedActivity();
		assertEquals(TipOffActivity.class.getName(), tipOff.getComponent().getClassName());
		assertEquals(author, tipOff.getLongExtra("ta_id", 0));
	}

	@Test
	public void photosOpenFullScreenAndTextOnlyShowsNone() throws Exception {
		Users.login(AppTestRunner.newUser("摄影师", 1));
		String paths = Ui.upload(2), stamp = "" + System.nanoTime();
		Users.post("有图" + stamp, paths, 0);
		Users.post("无图" + stamp, "", 0);
		QuasanixMainActivity main = Ui.enter(AppTestRunner.newUser("看图的", 0));
		// A post without photos hides its photo grid entirely.
		assertEquals(View.GONE, feedRow(main, "无图" + stamp).findViewById(R.id.gv_miaomiao_photo).getVisibility());

		GridView grid = (GridView) feedRow(main, "有图" + stamp).findViewById(R.id.gv_miaomiao_photo);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		// Tapping the second photo (index 1) passes both URLs and the selected index 1; the viewer
		// counts from one, so it shows "2/2".
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_miaomiao_photo).performClick();
		Intent show = shadowOf(main).getNextStartedActivity();
		List<String> urls = show.getStringArrayListExtra("key_get_picture_list");
		assertEquals(2, urls.size());
		// The upload result is comma-separated, and each picture URL ends with its uploaded path.
		assertTrue(urls.get(1).endsWith(paths.split(",")[1]));
		assertEquals(1, show.getIntExtra("key_selected_picture", 0));
		CheckPictureActivitiy viewer = Ui.start(show);
		assertEquals("2/2", Ui.text(viewer.baseView, R.id.tv_check_picture_index));
	}
}
