/*
 * Tests the blacklist screen reached from the settings screen. Users are blacklisted through
 * ApiManager before open, since the screen fetches the list when started and open waits for
 * isLoaded. The tests check the rows, the profile a row opens and removal confirmed on the server,
 * and the empty-list message.
 */
package com.quasanix.app.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.mine.BlackListActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.PageQueryBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The blacklist, from the settings screen. */
@RunWith(AppTestRunner.class)
public class BlackListTest {

	static BlackListActivity open() throws Exception {
		// Goes through settings as a user would, then waits until the screen reports that its list
		// has loaded.
		BlackListActivity list = SettingTest.openRow(SettingTest.openSettings(), R.id.rly_setting_blacklist, BlackListActivity.class);
		Ui.waitFor(() -> list.isLoaded);
		return list;
	}

	@Test
	public void blacklistShowsPeopleOpensThemAndRemovesThem() throws Exception {
		long first = AppTestRunner.newUser("讨厌鬼", 1);
		long second = AppTestRunner.newUser("烦人精", 0);
		Ui.logInAs(AppTestRunner.newUser("拉黑者", 0));
		// Ui.call runs the API call with handler h. Both users are blacklisted before the screen
		// is opened.
		Ui.call(h -> ApiManager.addFriend2BlackList((int) first, 0, h));
		Ui.call(h -> ApiManager.addFriend2BlackList((int) second, 0, h));

		BlackListActivity black = open();
		ListView list = (ListView) black.findViewById(R.id.lv_black_list);
		assertEquals(2, list.getAdapter().getCount());
		// The user blacklisted first is at position 1, so the later entry comes first.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("讨厌鬼", Ui.text(row, R.id.tv_blacklist_name));
		list.performItemClick(row, 1, 1);
		Intent other = shadowOf(black).getNextStartedActivity();
		assertEquals(OthersInfoActivity.class.getName(), other.getComponent().getClassName());
		assertEquals((int) first, other.getIntExtra("ta_id", -1));

		// Removal shrinks the list, and the server's page 1, 20 per page, then holds only the
		// other user.
		row.findViewById(R.id.btn_blacklist_remove).performClick();
		Ui.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("烦人精", Ui.text(list.getAdapter().getView(0, null, list), R.id.tv_blacklist_name));
		String held = Ui.call(h -> ApiManager.queryBlackList(new PageQueryBean(1, 20), 0, h));
		assertEquals(1, GsonUtils.toList(held, UserBean[].class).size());
		assertEquals((int) second, GsonUtils.toList(held, UserBean[].class).get(0).getUserId());
	}

	@Test
	public void emptyBlacklistSaysSo() throws Exception {
		Ui.logInAs(AppTestRunner.newUser("好人", 1));
		BlackListActivity black = open();
		// With nothing blacklisted, the update panel shows the empty-list text.
		assertEquals(View.VISIBLE, black.rlyUpdate.getVisibility());
		assertEquals("还没有人呢", black.tvUpdate0.getText().toString());
	}
}
