package com.quasanix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quasanix.app.AppTestRunner;
import com.quasanix.network.utils.InfoCode;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Rules of the leaf classes that the jobs rest on: the city list of the profile, the codes shared with the server. */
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
		assertFalse("stops at the next province", beijing.contains("天津") || beijing.contains("和平区"));
		assertTrue(XmlUtils.getCity(context, "广东").contains("广州"));
		assertTrue(XmlUtils.getCity(context, "火星").isEmpty());
	}

	@Test
	public void codesMapToWhatScreensShow() {
		assertEquals("认识的人", InfoCode.getRelationShip(InfoCode.RelationShipCode.RELATION_ACQUAINT));
		assertEquals("", InfoCode.getRelationShip(42));
		assertNull("secret feeling status shows no tag", InfoCode.getFeelingStatus(InfoCode.FeelingStatusCode.FEELINGSTATUS_SECRET));
		assertEquals("已婚", InfoCode.getFeelingStatus(InfoCode.FeelingStatusCode.FEELINGSTATUS_MARRIED).status);
		assertNull(InfoCode.genderBackGround(2));
		assertEquals("的“偷偷认识”", InfoCode.PayTypeCode.getRedPocketType(InfoCode.PayTypeCode.SECRET_RED_POCKET));
		assertEquals("的聊天", InfoCode.PayTypeCode.getRedPocketType(InfoCode.PayTypeCode.CHAT_RED_POCKET));
	}
}
