/*
 * Tests small app classes directly: provinces and cities read from the city XML, code tables
 * mapped to display text, storing the customer in the local user database, the web view's link
 * routing, and the preview rotation for each camera. Each test calls the class itself under
 * Robolectric, with no screen or server involved.
 */
package com.quasanix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.webkit.WebViewClient;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.GlobalData;
import com.quasanix.app.db.dao.LocalUserInfoDao;
import com.quasanix.app.db.helper.LocalUserDataHelper;
import com.quasanix.network.response.UserBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.view.CameraView;
import com.quasanix.view.GeneralWebView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * Rules of the leaf classes that the jobs rest on: the city list of the profile, the codes shared with the server;
 * and of the parts that no screen uses yet: the stored customer, the web view's links, the camera preview.
 */
@RunWith(AppTestRunner.class)
public class LeafRulesTest {

	@Test
	public void provincesAndTheirCitiesComeFromResXmlCity() {
		Context context = RuntimeEnvironment.getApplication();
		List<String> provinces = XmlUtils.getProvince(context);
		assertEquals("北京", provinces.get(0));
		assertTrue(provinces.contains("广东"));
		List<String> beijing = XmlUtils.getCity(context, "北京");
		assertEquals("东城区", beijing.get(0));
		// A province's city list ends where the next province begins, so neither the next province
		// nor its first district appears.
		assertFalse("stops at the next province", beijing.contains("天津") || beijing.contains("和平区"));
		assertTrue(XmlUtils.getCity(context, "广东").contains("广州"));
		// An unknown province gives an empty list.
		assertTrue(XmlUtils.getCity(context, "火星").isEmpty());
	}

	@Test
	public void codesMapToWhatScreensShow() {
		assertEquals("认识的人", InfoCode.getRelationShip(InfoCode.RelationShipCode.RELATION_ACQUAINT));
		// An unknown relationship code gives an empty string, while the gender code 2 below gives
		// null.
		assertEquals("", InfoCode.getRelationShip(42));
		assertNull("secret feeling status shows no tag", InfoCode.getFeelingStatus(InfoCode.FeelingStatusCode.FEELINGSTATUS_SECRET));
		assertEquals("已婚", InfoCode.getFeelingStatus(InfoCode.FeelingStatusCode.FEELINGSTATUS_MARRIED).status);
		assertNull(InfoCode.genderBackGround(2));
		// Pocket type texts are suffixes that follow the sender, as in the anonymous row of the
		// messages list.
		assertEquals("的“偷偷认识”", InfoCode.PayTypeCode.getRedPocketType(InfoCode.PayTypeCode.SECRET_RED_POCKET));
		assertEquals("的聊天", InfoCode.PayTypeCode.getRedPocketType(InfoCode.PayTypeCode.CHAT_RED_POCKET));
	}

	@Test
	public void customerUpdateStoresTheNewProfile() throws Exception {
		// The id and token go in first, so the profile update has a customer to store under id 7.
		GlobalData.updateCustomer("7", "token");
		UserBean user = new UserBean();
		user.setNickname("小林");
		GlobalData.updateCustomer(user);
		// Exactly one local row matches id 7 with the new nickname.
		assertEquals(1, new LocalUserInfoDao().findUser(LocalUserDataHelper.getHelper().getLocalUserDataDao(), "7", "小林").size());
		// Cleared so the stored customer does not carry into other tests.
		GlobalData.clearCustomerData();
	}

	@Test
	public void webViewOpensOtherSitesInTheBrowser() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GeneralWebView web = new GeneralWebView(activity);
		web.url = "http://www.lodge-app.example/tos";
		web.initWebView(null, new Object());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A link to another host stays out of the view: the view's URL is unchanged, and an intent
		// with that link is started instead.
		client.shouldOverrideUrlLoading(web, "http://elsewhere.example/page");
		assertEquals("http://www.lodge-app.example/tos", web.getUrl());
		assertEquals("http://elsewhere.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
		// A link on the page's own host loads in the view itself.
		client.shouldOverrideUrlLoading(web, "http://www.lodge-app.example/mobile/preferentials");
		assertEquals("http://www.lodge-app.example/mobile/preferentials", web.getUrl());
	}

	@Test
	public void previewTurnsByTheOpenCamera() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 90;
		// Camera 0 faces back and camera 1 faces front, both mounted at 90 degrees.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		assertEquals(90, CameraView.getDisplayOritation(0, 0));
		// The front camera is mirrored, so 360 − 90 = 270, while the back camera keeps its 90.
		assertEquals(270, CameraView.getDisplayOritation(0, 1));
	}
}
