/*
 * Drives the recommendation screens end to end under AppTestRunner. Each test creates its own
 * users with AppTestRunner.newUser and sets up friendships, recommendations and praises through
 * Ui.postAs. It then opens an activity, either with Ui.start or by clicking through, and uses
 * Ui.waitFor before asserting on views, started intents, chat messages or server lists. The helper
 * bean turns a user id into the extra that the market-side details test passes under
 * KEY_GET_THE_NAME. The helper shown reads the user ids back out of the photo wall's grid adapter.
 */
package com.quasanix.app.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.market.ContactActivity;
import com.quasanix.app.activity.market.PhotoWallActivity;
import com.quasanix.app.activity.market.RecommendedDetailsActivity;
import com.quasanix.app.activity.meet.MeetTAActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.network.response.MeetBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Recommend a user to a friend as a chat card, photo wall, recommendation details. */
@RunWith(AppTestRunner.class)
public class RecommendTest {

	/**
	 * Only the user id is set on the bean; the int cast keeps just the low 32 bits of the long id.
	 */
	static UserBean bean(long id) {
		UserBean u = new UserBean();
		u.setUserId((int) id);
		return u;
	}

	@Test
	public void recommendAUserToAFriendAsAChatCard() throws Exception {
		// The second argument of newUser is the gender code that the photo wall filter acts on: 1
		// shows under "男" and 0 under "女".
		long me = AppTestRunner.newUser("我", 1), friend = AppTestRunner.newUser("收卡片的", 0), ta = AppTestRunner.newUser("被推荐的", 0);
		Ui.befriend(me, friend);
		Ui.enter(me);
		// The card is read back from the local chat conversation further down, so the chat login
		// has to finish before the flow starts.
		Ui.waitFor(() -> EMChat.getInstance().isLoggedIn());
		OthersInfoActivity page = OthersInfoTest.open(ta);
		// The title's right button opens a menu dialog, and the recommend item is taken from the
		// latest dialog shown.
		Ui.click(page, R.id.btn_title_right);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_othersinfo_recommend_tofriends).performClick();
		final ContactActivity contact = Ui.next(page, ContactActivity.class);
		final ListView book = (ListView) contact.findViewById(R.id.pslv_book);
		// The adapter is set only after the contacts load, so calling getCount before that would
		// hit a null adapter.
		Ui.waitFor(() -> book.getAdapter() != null);
		assertEquals(2, book.getAdapter().getCount()); // S, then the friend
		// Position 1 is the friend's row; tapping it sends the card and finishes the picker.
		book.performItemClick(null, 1, 1);
		assertTrue(contact.isFinishing());
		// The conversation id is a fixed prefix followed by the friend's user id. The card carries
		// a type marker, the recommended user's id as a string, and that user's name.
		EMMessage card = EMChatManager.getInstance().getConversation("emidmiaoqutech" + friend).getLastMessage();
		assertEquals("__MM_HL_FX__", card.getStringAttribute("type", null));
		assertEquals("" + ta, card.getStringAttribute("userCarduserId", null));
		assertEquals("被推荐的", card.getStringAttribute("userCardName", null));
	}

	@Test
	public void photoWallFiltersByGender() throws Exception {
		long me = AppTestRunner.newUser("我", 1), owner = AppTestRunner.newUser("摊主", 0), her = AppTestRunner.newUser("墙上的她", 0), him = AppTestRunner.newUser("墙上的他", 1);
		// The owner has to befriend each presentee before recommending them, and each gets one
		// recommendation, so the wall starts with two entries.
		for (long f : new long[] { her, him }) {
			Ui.befriend(owner, f);
			Ui.postAs(owner, "/singlemarket/recommend/create", "presenteeId", "" + f, "content", "看看");
		}
		// The viewer is friends with nobody here, so the wall shows the market's recommendations.
		Ui.logInAs(me);
		final PhotoWallActivity wall = Ui.start(People.intent(PhotoWallActivity.class));
		final GridView grid = (GridView) wall.findViewById(R.id.gv_market_photo);
		// isLoaded turns true after the first fetch; before that the grid may still be empty.
		Ui.waitFor(() -> wall.isLoaded);
		assertTrue(shown(grid).contains(her) && shown(grid).contains(him));

		String[] choices = { "男", "女", "全部" };
		for (int i = 0; i < 3; i++) {
			Ui.click(wall, R.id.btn_title_right);
			View menu = ShadowDialog.getLatestDialog().findViewById(R.id.lly_ms_item);
			// The menu child is taken at (i+1)%3. So i=0 opens child 1 ("男"), i=1 opens child 2
			// ("女"), and i=2 opens child 0 ("全部"), which the label check below confirms.
			TextView item = (TextView) ((LinearLayout) menu).getChildAt((i + 1) % 3).findViewById(R.id.tv_ms_item);
			assertEquals(choices[i], item.getText().toString());
			// This records the identity of the first item before the click, so the wait below ends
			// only once the adapter holds a newly loaded object and not the old list.
			final int before = System.identityHashCode(grid.getAdapter().getItem(0));
			item.performClick();
			Ui.waitFor(() -> grid.getAdapter().getCount() > 0 && System.identityHashCode(grid.getAdapter().getItem(0)) != before);
			// With i=0 ("男") only him shows, with i=1 ("女") only her, and with i=2 ("全部") both
			// show.
			assertEquals(i != 1, shown(grid).contains(him));
			assertEquals(i != 0, shown(grid).contains(her));
		}
		// After the last pick, the title button shows the filter that was chosen.
		assertEquals("全部", Ui.text(wall.getWindow().getDecorView(), R.id.btn_title_right));
		// Tapping the first tile has to open RecommendedDetailsActivity with isFromMarket set.
		grid.performItemClick(null, 0, 0);
		Intent details = shadowOf(wall).getNextStartedActivity();
		assertEquals(RecommendedDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertTrue(details.getBooleanExtra("isFromMarket", false));
	}

	@SuppressWarnings("unchecked")
	static List<Long> shown(GridView grid) {
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each item is a map, and going through Number accepts whatever numeric type the map
			// holds, so the value compares equal to the long ids.
			ids.add(((Number) ((Map<String, Object>) grid.getAdapter().getItem(i)).get("userId")).longValue());
		}
		return ids;
	}

	@Test
	public void detailsPraiseMorePraisersAndKnowThenReload() throws Exception {
		long me = AppTestRunner.newUser("我", 1), ta = AppTestRunner.newUser("被推荐的人", 0), a = AppTestRunner.newUser("推荐人甲", 1), b = AppTestRunner.newUser("推荐人乙", 0);
		// This gives ta a nickname, a gender and two photos, which the photo pager count depends
		// on.
		Ui.postAs(ta, "/user/detail/update", "nickname", "被推荐的人", "gender", "0", "photos", "p/1.jpg,p/2.jpg");
		for (long owner : new long[] { a, b }) {
			Ui.befriend(owner, ta);
			Ui.postAs(owner, "/singlemarket/recommend/create", "presenteeId", "" + ta, "content", "推荐" + owner);
		}
		Ui.befriend(me, a); // a is a common friend
		// Nine fresh users each praise ta, so the first load shows exactly nine praiser avatars
		// and the text "9人喜欢".
		for (int i = 0; i < 9; i++) {
			Ui.postAs(AppTestRunner.newUser("赞" + i, 1), "/user/praise/create", "praisedId", "" + ta);
		}
		Ui.logInAs(me);
		// Opening with isFromMarket and a UserBean is the market path; without it, the praise
		// button is hidden (see fromMeetFollowOrGrab).
		final RecommendedDetailsActivity details = Ui.start(People.intent(RecommendedDetailsActivity.class)
				.putExtra("isFromMarket", true).putExtra(RecommendedDetailsActivity.KEY_GET_THE_NAME, bean(ta)));
		Ui.waitFor(() -> details.isLoaded);
		final View root = details.getWindow().getDecorView();
		final ListView list = (ListView) details.findViewById(R.id.lsv_recommended);
		final ViewPager photos = (ViewPager) details.findViewById(R.id.vp_rmd_details);
		final LinearLayout praisers = (LinearLayout) details.findViewById(R.id.lly_rmd_love);
		assertEquals("被推荐的人", Ui.text(root, R.id.btn_title));
		assertEquals("9人喜欢", Ui.text(root, R.id.tv_rmd_love));
		assertEquals("2条推荐", Ui.text(root, R.id.tv_rmd_recommend));
		// Header views are subtracted so that only the two recommendation rows are counted.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals(4, photos.getAdapter().getCount()); // two photos, looped
		// The avatars fill in separately from isLoaded, so they get their own wait.
		Ui.waitFor(() -> praisers.getChildCount() == 9);

		// The first praise raises the count to 10, selects the icon and adds an avatar.
		Ui.click(details, R.id.iv_rmd_praise);
		Ui.waitFor(() -> "10人喜欢".equals(Ui.text(root, R.id.tv_rmd_love)));
		assertTrue(details.findViewById(R.id.iv_rmd_praise).isSelected());
		assertEquals(10, praisers.getChildCount());
		// A second tap is refused, and only the toast shows it.
		Ui.click(details, R.id.iv_rmd_praise);
		Ui.waitFor(() -> "您已经点过赞啦".equals(Ui.toast()));

		Ui.click(details, R.id.iv_rmd_more); // the second page: the tenth praiser, me
		// Eleven children means the nine, the locally added one, and the loaded second page. After
		// that, the more button is hidden.
		Ui.waitFor(() -> praisers.getChildCount() == 11);
		assertEquals(View.GONE, details.findViewById(R.id.iv_rmd_more).getVisibility());

		assertEquals(View.VISIBLE, details.findViewById(R.id.btn_rmd_know).getVisibility());
		Ui.click(details, R.id.btn_rmd_know);
		// The next activity does not run in this test, so its result is delivered by hand with
		// receiveResult.
		Intent toMeet = shadowOf(details).getNextStartedActivity();
		assertEquals(MeetTAActivity.class.getName(), toMeet.getComponent().getClassName());
		shadowOf(details).receiveResult(toMeet, Activity.RESULT_CANCELED, null); // back: the page reloads
		Ui.waitFor(() -> praisers.getChildCount() == 9); // the first page again
		// This gives the rest of the reload time to land before the list and pager counts are
		// checked again.
		Ui.pass(500);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals(4, photos.getAdapter().getCount());
	}

	@Test
	public void fromMeetFollowOrGrab() throws Exception {
		long me = AppTestRunner.newUser("我", 1), liked = AppTestRunner.newUser("关注的", 0), grabbed = AppTestRunner.newUser("抢抱的", 0);
		Ui.logInAs(me);
		long[] whom = { liked, grabbed };
		int[] buttons = { R.id.iv_rmd_interest, R.id.iv_rmd_uninterest };
		for (int i = 0; i < 2; i++) {
			// The MeetBean holds only the user id; opening with it and no isFromMarket is the meet
			// path, where praising is hidden.
			MeetBean card = GsonUtils.toBean("{\"userId\":" + whom[i] + "}", MeetBean.class);
			final RecommendedDetailsActivity details = Ui.start(People.intent(RecommendedDetailsActivity.class)
					.putExtra(RecommendedDetailsActivity.KEY_GET_THE_NAME, card));
			Ui.waitFor(() -> details.isLoaded);
			assertEquals(View.GONE, details.findViewById(R.id.iv_rmd_praise).getVisibility());
			// i=0 taps the interest button and i=1 the uninterest button; each finishes the screen
			// with its own result code.
			Ui.click(details, buttons[i]);
			Ui.waitFor(() -> details.isFinishing());
			assertEquals(i == 0 ? RecommendedDetailsActivity.RESULT_ATTENTION_MANUAL_OK : RecommendedDetailsActivity.RESULT_ATTENTION_INVERSE_OK,
					shadowOf(details).getResultCode());
		}
		// The trailing comma in the match keeps an id such as 12 from matching 123. The server
		// lists the liked user among the followed and the grabbed user among the losings, but not
		// among the followed.
		assertTrue(Ui.postAs(me, "/contacts/my/attention/list").contains("\"userId\":" + liked + ","));
		assertTrue(Ui.postAs(me, "/meet/losings").contains("\"userId\":" + grabbed + ","));
		assertFalse(Ui.postAs(me, "/contacts/my/attention/list").contains("\"userId\":" + grabbed + ","));
	}
}
