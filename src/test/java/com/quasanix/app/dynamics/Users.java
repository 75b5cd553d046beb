package com.quasanix.app.dynamics;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.HttpClient;
import com.quasanix.network.request.CommentBean;
import com.quasanix.network.request.DynamicBean;
import com.quasanix.network.response.DynamicDetailBean;
import com.quasanix.network.response.LoginBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** Users of the replacement server, their sessions, and what they post, through the app's own ApiManager. */
final class Users {

	static final String PASSWORD = "password1";
	private static final Map<Long, String> MOBILES = new HashMap<Long, String>();

	private Users() {
	}

	/** A new finished account with a unique mobile; returns its id. */
	static long create(String nickname, int gender) {
		String mobile = AppTestRunner.newMobile();
		long id = AppTestRunner.startServer().createUser(mobile, PASSWORD, nickname, gender);
		MOBILES.put(id, mobile);
		return id;
	}

	/** Logs in as LoginActivity does (login, then own detail into the application) without the screen. */
	static void login(long id) throws Exception {
		check(Ui.call(new Ui.Request() {
			public void send(HttpClient.HttpResponseHandler h) {
				ApiManager.login(new LoginBean(MOBILES.get(id), PASSWORD), 0, h);
			}
		}));
		UserBean user = GsonUtils.toBean(Ui.call(new Ui.Request() {
			public void send(HttpClient.HttpResponseHandler h) {
				ApiManager.queryMyDetail(0, h);
			}
		}), UserBean.class);
		user.setUserId(user.getId());
		QuasanixBaseApplication.getInstance().setUserBean(user);
	}

	/** Logs in through the login screen and returns the main screen it opens. */
	static QuasanixMainActivity main(long id) throws Exception {
		// contacts allowed earlier, so the messages tab asks nothing
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		QuasanixMainActivity main = Ui.next(Ui.logIn(MOBILES.get(id), PASSWORD), QuasanixMainActivity.class);
		Ui.pass(1100); // the main screen's delayed start
		return main;
	}

	/** Uploads n small pictures as the logged-in user; returns their comma-joined paths. */
	static String upload(int n) throws Exception {
		final List<byte[]> files = new ArrayList<byte[]>();
		for (int i = 0; i < n; i++) {
			files.add(("picture " + i).getBytes("UTF-8"));
		}
		return String.valueOf(check(Ui.call(new Ui.Request() {
			public void send(HttpClient.HttpResponseHandler h) {
				ApiManager.uploadImages(files, 0, h);
			}
		})).getData());
	}

	/** Posts a dynamic as the logged-in user (visibility 0 all, 1 friends); returns its id. */
	static long post(String content, String images, int visibility) throws Exception {
		final DynamicBean bean = new DynamicBean();
		bean.setTitle("");
		bean.setContent(content);
		bean.setImages(images);
		bean.setPosition("");
		bean.setVisibility(visibility);
		return Long.parseLong(String.valueOf(check(Ui.call(new Ui.Request() {
			public void send(HttpClient.HttpResponseHandler h) {
				ApiManager.dynamicCreate(bean, 0, h);
			}
		})).getData()));
	}

	/** The dynamic as the logged-in user sees it now, or null. */
	static DynamicDetailBean detail(final long id) throws Exception {
		return GsonUtils.toBean(Ui.call(new Ui.Request() {
			public void send(HttpClient.HttpResponseHandler h) {
				ApiManager.dynamicDetail(id, 0, h);
			}
		}), DynamicDetailBean.class);
	}

	/** Comments on a dynamic as the logged-in user. */
	static void comment(final long dynamicId, final long authorId, String content) throws Exception {
		final CommentBean bean = new CommentBean();
		bean.setDynamicId(dynamicId);
		bean.setRepliedId(authorId);
		bean.setContent(content);
		check(Ui.call(new Ui.Request() {
			public void send(HttpClient.HttpResponseHandler h) {
				ApiManager.dynamicCommentCreate(bean, 0, h);
			}
		}));
	}

	/** Praises a dynamic as the logged-in user. */
	static void praise(final long dynamicId) throws Exception {
		check(Ui.call(new Ui.Request() {
			public void send(HttpClient.HttpResponseHandler h) {
				ApiManager.dynamicPraiseCreate(dynamicId, 0, h);
			}
		}));
	}

	/** Sets a user's feeling status (0 secret, 1 single, 2 in love, 3 married) as he would; leaves him logged in. */
	static void feelings(long id, int status) throws Exception {
		login(id);
		final UserBean me = QuasanixBaseApplication.getInstance().getUserBean();
		me.setFeelingStatus(status);
		check(Ui.call(new Ui.Request() {
			public void send(HttpClient.HttpResponseHandler h) {
				ApiManager.updateUserDetail(me, 0, h);
			}
		}));
	}

	/** Makes two users friends: each asks the other. Leaves b logged in. */
	static void befriend(final long a, final long b) throws Exception {
		login(a);
		Ui.call(new Ui.Request() {
			public void send(HttpClient.HttpResponseHandler h) {
				ApiManager.addFriend("", (int) b, 0, h);
			}
		});
		login(b);
		Ui.call(new Ui.Request() {
			public void send(HttpClient.HttpResponseHandler h) {
				ApiManager.addFriend("", (int) a, 0, h);
			}
		});
	}

	private static ResponseBaseBean<?> check(String reply) {
		ResponseBaseBean<?> bean = GsonUtils.toBean(reply, ResponseBaseBean.class);
		if (bean == null || !"0001".equals(bean.getCode())) {
			throw new AssertionError("server refused: " + reply);
		}
		return bean;
	}
}
