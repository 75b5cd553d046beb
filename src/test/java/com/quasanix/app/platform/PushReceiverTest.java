/*
 * Feeds payloads to the app's push receiver and checks three outcomes: the notification text and
 * the intents its tap starts, what is stored in shared preferences, and what EventBus delivers to
 * Events. Events is registered before each test and unregistered after it, so events do not leak
 * between tests. Message types are tied to their texts and screens only by the assertions here.
 */
package com.quasanix.app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.app.activity.message.FriendsNewActivity;
import com.quasanix.app.activity.mine.InterestMeActivity;
import com.quasanix.app.activity.mine.WalletMessageActivity;
import com.quasanix.app.activity.mm.DynamicMessageActivity;
import com.quasanix.receiver.PushEvent;
import com.quasanix.receiver.PushEventRedPocket;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Pushes (PushReceiver), with the test in the push service's place. */
@RunWith(AppTestRunner.class)
public class PushReceiverTest {

	/** What EventBus hands to the app's subscribers. */
	public static class Events {
		/**
		 * Collects every PushEvent and PushEventRedPocket in the order they arrive. The tests
		 * index into this list, so the order matters.
		 */
		final List<Object> got = new ArrayList<Object>();

		public void onEventMainThread(PushEvent e) {
			got.add(e);
		}

		public void onEventMainThread(PushEventRedPocket e) {
			got.add(e);
		}
	}

	private final Events events = new Events();

	@Before
	public void listen() {
		EventBus.getDefault().register(events);
	}

	@After
	public void stopListening() {
		EventBus.getDefault().unregister(events);
	}

	@Test
	public void friendRequestNotificationOpensTheRequestList() throws Exception {
		QuasanixMainActivity main = Ui.enter(AppTestRunner.newUser("收件人", 1));
		// The pause lets the main screen settle, so the dot is known to be invisible before the
		// push.
		Ui.pass(1500);
		assertEquals(View.INVISIBLE, main.tvDot3.getVisibility());
		// This type 4005 payload, with a sender and profile fields, is expected below to produce
		// the friend-request notification.
		Ui.push("{\"msgType\":4005,\"userId\":701,\"nickname\":\"阿花\",\"signature\":\"你好呀\",\"age\":22,\"gender\":0,\"isAdd\":0}");

		Notification n = Ui.notification();
		assertEquals("你有一条新的好友请求", Platform.text(n));
		// The tap must start the main screen first and the request list second.
		Intent[] opens = Ui.opens(n);
		assertEquals(QuasanixMainActivity.class.getName(), opens[0].getComponent().getClassName());
		// page_location 3 and sub_location 1 select the messages tab and its address book, as the
		// opened screen confirms below.
		assertEquals(3, opens[0].getIntExtra("page_location", -1));
		assertEquals(1, opens[0].getIntExtra("sub_location", -1));
		// Exactly one event must reach EventBus, and it must carry the sender's userId.
		assertEquals(1, events.got.size());
		assertEquals(701, ((PushEvent) events.got.get(0)).getUserId());
		assertEquals(View.VISIBLE, main.tvDot3.getVisibility()); // the messages tab marks the request
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_message_book_dot).getVisibility());

		QuasanixMainActivity opened = Ui.start(opens[0]);
		Ui.pass(1000);
		assertEquals(3, ((ViewPager) opened.findViewById(R.id.vp_center)).getCurrentItem()); // the messages tab
		assertEquals(1, ((ViewPager) opened.findViewById(R.id.vp_message)).getCurrentItem()); // its address book
		assertEquals(View.VISIBLE, opened.findViewById(R.id.tv_book_new_dot).getVisibility());
		assertEquals(FriendsNewActivity.class.getName(), opens[1].getComponent().getClassName());
		FriendsNewActivity requests = Ui.start(opens[1]);
		ListView list = (ListView) requests.findViewById(R.id.lsv_friends);
		assertEquals(2, list.getAdapter().getCount()); // header + the request
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("阿花", Ui.text(row, R.id.tv_fall_name));
		assertEquals("你好呀", Ui.text(row, R.id.tv_fall_infos));
		assertEquals("接受", Ui.text(row, R.id.tv_fall_rmiddle));
	}

	@Test
	public void eachTypeIsStoredAndNotifiedTowardsItsScreen() throws Exception {
		// The three dynamic types share one stored list and all open the dynamic messages screen.
		Ui.push("{\"msgType\":1001,\"isFriend\":true,\"dynamicId\":31,\"userId\":702}");
		expect("有好友赞了你的动态，快去看看吧！", DynamicMessageActivity.class);
		Ui.push("{\"msgType\":1002,\"isFriend\":false,\"dynamicId\":32,\"userId\":703,\"content\":\"好看\"}");
		expect("有人评论了你的动态，快去看看吧！", DynamicMessageActivity.class);
		Ui.push("{\"msgType\":1003,\"isFriend\":true,\"dynamicId\":33,\"userId\":704,\"content\":\"谢谢\"}");
		expect("有好友回复了你的动态，快去看看吧！", DynamicMessageActivity.class);
		List<PushEvent> dynamics = SharedPreferencesUtils.PushDataUtils.getPushDynamic();
		assertEquals(3, dynamics.size());
		assertEquals(33, dynamics.get(0).getDynamicId()); // newest first
		assertEquals(31, dynamics.get(2).getDynamicId());

		Ui.push("{\"msgType\":4007,\"userId\":705}");
		// The follow notification opens the interest screen on its followers tab.
		assertEquals(1, expect("有人关注了你！", InterestMeActivity.class).getIntExtra("page_location", -1));
		assertEquals(705, SharedPreferencesUtils.PushDataUtils.getPushAttention().get(0).getUserId());

		Ui.push("{\"msgType\":4006,\"userId\":706}");
		Intent main = expect("有人认识了你！", QuasanixMainActivity.class);
		assertEquals(3, main.getIntExtra("page_location", -1));
		assertEquals(1, main.getIntExtra("sub_location", -1));
		assertEquals(706, SharedPreferencesUtils.PushDataUtils.getPushAcquaintance().get(0).getUserId());

		// A red pocket push stores its order and ids in a list of its own, separate from the plain
		// events.
		Ui.push("{\"msgType\":4002,\"orderId\":\"R77\",\"productId\":\"P0001\",\"userId\":707,\"acquId\":708}");
		expect("你收到一个红包！", WalletMessageActivity.class);
		PushEventRedPocket pocket = SharedPreferencesUtils.PushDataUtils.getPushRedPocket().get(0);
		assertEquals("R77", pocket.getOrderId());
		assertEquals(708, pocket.getAcquId());

		// Comparing by identity against the notification taken before the 2001 push shows that
		// this push posts no new one.
		Notification last = Ui.notification();
		Ui.push("{\"msgType\":2001,\"userId\":709}"); // no local effect
		assertTrue(last == Ui.notification());

		// every event reaches EventBus; the red pocket also as itself
		assertEquals(8, events.got.size());
		// Seven pushes yield eight events. Index 5 is the red pocket type and index 6 is the same
		// push as a plain event, so the red pocket event is posted first.
		assertEquals("R77", ((PushEventRedPocket) events.got.get(5)).getOrderId());
		assertEquals(4002, ((PushEvent) events.got.get(6)).getMsgType());
		assertEquals(2001, ((PushEvent) events.got.get(7)).getMsgType());
	}

	/** The shown notification's text is msg and a tap opens target (the last screen); returns that screen's intent. */
	private static Intent expect(String msg, Class<?> target) {
		Notification n = Ui.notification();
		assertEquals(msg, Platform.text(n));
		Intent[] opens = Ui.opens(n);
		// The last intent is the screen left on top once the tap's stack is started.
		Intent top = opens[opens.length - 1];
		assertEquals(target.getName(), top.getComponent().getClassName());
		return top;
	}

	@Test
	public void repeatedRequestIsKeptOnceAndBadPayloadsDoNothing() throws Exception {
		// Two of the three requests come from user 711. The later one replaces the earlier one and
		// moves to the front, so the stored list becomes 甲二 followed by 乙.
		Ui.push("{\"msgType\":4005,\"userId\":711,\"nickname\":\"甲\"}");
		Ui.push("{\"msgType\":4005,\"userId\":712,\"nickname\":\"乙\"}");
		Ui.push("{\"msgType\":4005,\"userId\":711,\"nickname\":\"甲二\"}");
		// The raw stored string is kept so that the malformed pushes below can be shown to leave
		// it unchanged.
		String stored = (String) SharedPreferencesUtils.get("_push_event", "");
		List<PushEvent> requests = com.quasanix.utils.GsonUtils.toList(stored, PushEvent[].class);
		assertEquals(2, requests.size());
		assertEquals("甲二", requests.get(0).getNickname());
		assertEquals("乙", requests.get(1).getNickname());

		// Clearing the list isolates what the malformed payloads produce, which must be nothing.
		events.got.clear();
		Ui.push("not json");
		Ui.push("[1,2]");
		// The payload here is valid, so this shows the receiver checks the action code before it
		// reads the payload.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.igexin.sdk.action.com.quasanix.app").putExtra("action", 10002) // not a transparent message
				.putExtra("payload", "{\"msgType\":4005,\"userId\":713}".getBytes(StandardCharsets.UTF_8)));
		// A short pass gives the receiver time to run before the checks.
		Ui.pass(10);
		assertEquals(stored, SharedPreferencesUtils.get("_push_event", ""));
		assertTrue(events.got.isEmpty());
	}
}
