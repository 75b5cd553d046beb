package com.quasanix.app.dynamics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.NormalPullToRefreshListView;
import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.main.QuasanixMainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** D1 the non-friend feed, D2 its gender filter, D3 the push notice in its header. */
@RunWith(AppTestRunner.class)
public class FeedTest {

	@Test
	public void feedPagesByTwentyAndRefreshStartsOver() throws Exception {
		long author = Users.create("发布者", 1);
		Users.login(author);
		String tag = "p" + System.nanoTime() + " ";
		for (int i = 0; i < 21; i++) {
			Users.post(tag + i, "", 0);
		}
		long reader = Users.create("读者", 0);
		QuasanixMainActivity main = Users.main(reader);
		final ListView list = ((NormalPullToRefreshListView) main.findViewById(R.id.lsv_miaomiao)).getListView();
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Feeds.rows(list).size() > 0; }
		});
		List<String> texts = Feeds.texts(list);
		assertEquals(20, texts.size());
		assertEquals(tag + 20, texts.get(0));
		assertEquals(tag + 1, texts.get(19));

		Feeds.scrollToEnd(list); // the next page
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Feeds.rows(list).size() > 20; }
		});
		assertEquals(tag + 0, Feeds.texts(list).get(20));

		Users.login(author);
		Users.post(tag + "new", "", 0);
		Users.login(reader);
		list.setSelection(0);
		Ui.pass(100);
		Feeds.pull((NormalPullToRefreshListView) main.findViewById(R.id.lsv_miaomiao));
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Feeds.texts(list).get(0).equals(tag + "new"); }
		});
		assertEquals(20, Feeds.rows(list).size());
	}
}
