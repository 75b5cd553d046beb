package com.quasanix.app.dynamics;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.network.ApiManager;
import com.quasanix.network.HttpClient;
import com.quasanix.network.request.CommentBean;
import com.quasanix.network.request.DynamicBean;
import com.quasanix.network.response.DynamicDetailBean;
import com.quasanix.network.response.LoginBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.GsonUtils;

/** Users of the replacement server acting through the app's own ApiManager: their sessions, and what they post. */
final class Users {

	private Users() {
	}

	/** Logs in as LoginActivity does (login, then own detail into the application) without the screen. */
	static void login(long id) throws Exception {
		check(Ui.call(new Ui.Request() {
			public void send(HttpClient.HttpResponseHandler h) {
				ApiManager.login(new LoginBean(AppTestRunner.mobile(id), AppTestRunner.PASSWORD), 0, h);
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
