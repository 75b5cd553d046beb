/*
 * Robolectric tests that walk a market listing from creation to deletion against the test server.
 * A friend is picked from the contact book, a recommendation with an optional photo is submitted,
 * and it is then edited twice and finally removed from ManageMarketActivity. The helpers manage,
 * row and submit are the shared steps: manage waits for isLoaded and submit waits for isFinishing,
 * so later assertions read settled state. Server state is checked by posting to the
 * recommendations manager endpoint as the owner and searching its JSON for the expected content
 * and photo path.
 */
package com.quasanix.app.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.market.ContactActivity;
import com.quasanix.app.activity.market.ManageMarketActivity;
import com.quasanix.app.activity.market.OnlineMarketActivity;
import com.quasanix.photo.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Put a friend on the market, edit a listing; manage listings. */
@RunWith(AppTestRunner.class)
public class ListingTest {

	/**
	 * Polls isLoaded, so callers never read the list before the listings request has filled it.
	 */
	static ManageMarketActivity manage() throws Exception {
		final ManageMarketActivity manage = Ui.start(People.intent(ManageMarketActivity.class));
		Ui.waitFor(() -> manage.isLoaded);
		return manage;
	}

	static View row(ManageMarketActivity manage, int n) {
		// Builds row n straight from the list's adapter with no convertView, giving a fresh view
		// whose buttons can be clicked without the list having been laid out.
		ListView list = (ListView) manage.findViewById(R.id.lsv_manage_market);
		return list.getAdapter().getView(n, null, list);
	}

	/** Submits the listing and waits for the screen to close. */
	static void submit(final OnlineMarketActivity online) throws Exception {
		Ui.click(online, R.id.btn_online_down);
		// The result code is read only after the screen finishes, so the assertion sees the value
		// set on the success path.
		Ui.waitFor(() -> online.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(online).getResultCode());
	}

	@Test
	public void putAFriendOnTheMarketWithAPhotoThenEditIt() throws Exception {
		long me = AppTestRunner.newUser("我", 1), friend = AppTestRunner.newUser("要上架的", 0);
		Ui.befriend(me, friend);
		Ui.logInAs(me);
		final OnlineMarketActivity online = Ui.start(People.intent(OnlineMarketActivity.class));
		// Submitting with no friend chosen must be refused with a toast; this is the first of the
		// form's checks.
		Ui.click(online, R.id.btn_online_down);
		assertEquals("请添加一位好友", Ui.toast());

		Ui.click(online, R.id.iv_online_head);
		// Robolectric records started activities instead of launching them, so the intent is
		// captured here and the contact screen is started by hand.
		Intent toContact = shadowOf(online).getNextStartedActivity();
		final ContactActivity contact = Ui.start(toContact);
		final ListView book = (ListView) contact.findViewById(R.id.pslv_book);
		Ui.waitFor(() -> book.getAdapter() != null);
		assertEquals(2, book.getAdapter().getCount()); // the letter Y, then the friend
		// Position 1 skips the letter header at position 0 and selects the friend.
		book.performItemClick(null, 1, 1);
		assertTrue(contact.isFinishing());
		// The contact screen's result is delivered with the same intent that started it, so
		// OnlineMarketActivity's onActivityResult matches its own request.
		shadowOf(online).receiveResult(toContact, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
		assertEquals("要上架的", Ui.text(online.getWindow().getDecorView(), R.id.tv_online_name));
		// With a friend now set, the next check is the empty recommendation text.
		Ui.click(online, R.id.btn_online_down);
		assertEquals("推荐理由不能为空", Ui.toast());

		GridView photos = (GridView) online.findViewById(R.id.gv_online_photo);
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_release_photo).performClick(); // "+"
		Intent toPick = shadowOf(online).getNextStartedActivity();
		// The picker request must carry a count of 3 under this key.
		assertEquals(3, toPick.getIntExtra("key_choide_photo_count", 0));
		ArrayList<PhotoModel> picked = new ArrayList<PhotoModel>();
		picked.add(new PhotoModel(photo("a.jpg")));
		shadowOf(online).receiveResult(toPick, Activity.RESULT_OK, new Intent().putExtra("key_choide_photo_list", picked));
		// One picked photo plus the "+" cell gives the grid 2 cells.
		assertEquals(2, photos.getAdapter().getCount());
		Ui.type(online, R.id.edt_online, "人很好");
		submit(online);
		// The first submission flags is_add true in the result intent.
		assertTrue(shadowOf(online).getResultIntent().getBooleanExtra("is_add", false));
		String listed = Ui.postAs(me, "/singlemarket/recommends/manager");
		// The uploaded photo is stored under img/<owner id>/, so the JSON must pair the text with
		// a photo path starting there.
		assertTrue(listed, listed.contains("\"content\":\"人很好\",\"photos\":\"img/" + me + "/"));

		ManageMarketActivity manage = manage(); // edit: the friend stays, the photo is kept
		row(manage, 0).findViewById(R.id.btn_edit).performClick();
		final OnlineMarketActivity edit = Ui.start(shadowOf(manage).getNextStartedActivity());
		// The edit screen reuses OnlineMarketActivity: the button text and the text field come
		// from the listing, and the head has no click listener, so the friend cannot be changed.
		assertEquals("确定", Ui.text(edit.getWindow().getDecorView(), R.id.btn_online_down));
		assertEquals("人很好", Ui.text(edit.getWindow().getDecorView(), R.id.edt_online));
		assertFalse(edit.findViewById(R.id.iv_online_head).hasOnClickListeners());
		Ui.type(edit, R.id.edt_online, "人真的很好");
		submit(edit);
		listed = Ui.postAs(me, "/singlemarket/recommends/manager");
		// The photo path is still present after the text changed, showing the edit kept it.
		assertTrue(listed, listed.contains("\"content\":\"人真的很好\",\"photos\":\"img/" + me + "/"));

		manage = manage(); // a listing without photos stays without
		row(manage, 0).findViewById(R.id.btn_edit).performClick();
		final OnlineMarketActivity bare = Ui.start(shadowOf(manage).getNextStartedActivity());
		GridView kept = (GridView) bare.findViewById(R.id.gv_online_photo);
		// The first click toggles delete mode, so the cell view is built again to reach its delete
		// button.
		kept.getAdapter().getView(0, null, kept).findViewById(R.id.iv_release_photo).performClick(); // delete mode
		kept.getAdapter().getView(0, null, kept).findViewById(R.id.iv_release_delete).performClick();
		// After the deletion only the "+" cell is left.
		assertEquals(1, kept.getAdapter().getCount());
		submit(bare);
		// An empty photos field on the server shows the deletion was sent, not only shown.
		assertTrue(Ui.postAs(me, "/singlemarket/recommends/manager").contains("\"photos\":\"\""));
	}

	@Test
	public void manageListingsShowsEditAndDeletes() throws Exception {
		long me = AppTestRunner.newUser("我", 1), a = AppTestRunner.newUser("甲", 0), b = AppTestRunner.newUser("乙", 1);
		for (long f : new long[] { a, b }) {
			Ui.befriend(me, f);
			// Both listings are created over the API, a before b, so the newest-first order puts b
			// at row 0.
			Ui.postAs(me, "/singlemarket/recommend/create", "presenteeId", "" + f, "content", "推荐" + f);
		}
		Ui.logInAs(me);
		final ManageMarketActivity manage = manage();
		ListView list = (ListView) manage.findViewById(R.id.lsv_manage_market);
		assertEquals(2, list.getAdapter().getCount());
		View first = row(manage, 0);
		assertEquals("乙", Ui.text(first, R.id.tv_mamk_name)); // newest first
		assertEquals("推荐" + b, Ui.text(first, R.id.tv_mamk_dsc));
		// The delete button stays hidden until the more button reveals it.
		first.findViewById(R.id.btn_more).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.btn_delete).getVisibility());
		first.findViewById(R.id.btn_delete).performClick();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除推荐吗？", shadowOf(sure).getMessage().toString());
		sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deletion goes through the server, so the test polls until the adapter shrinks to 1.
		Ui.waitFor(() -> ((ListView) manage.findViewById(R.id.lsv_manage_market)).getAdapter().getCount() == 1);
		// The screen sets RESULT_OK after a delete.
		assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
		assertEquals("甲", Ui.text(row(manage, 0), R.id.tv_mamk_name));
		assertFalse(Ui.postAs(me, "/singlemarket/recommends/manager").contains("推荐" + b));
	}

	/** A small JPEG in the app's files, as the photo picker hands back. */
	static String photo(String name) throws Exception {
		// A real file is written because the path is handed to PhotoModel, the same way the picker
		// hands one back.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(Ui.jpeg(40, 40));
		out.close();
		// The absolute path is what PhotoModel receives.
		return file.getAbsolutePath();
	}
}
