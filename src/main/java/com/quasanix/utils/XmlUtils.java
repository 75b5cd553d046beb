/*
 * Reads the R.xml.city resource with a pull parser as a run of key and string elements, where a
 * key whose text is "state" marks the next string as a province name. getProvince collects all
 * those names. getCity finds the named province and collects the string texts after it, up to the
 * next "state" key. Parse or I/O errors make both methods return null rather than a list, and the
 * parser is closed in finally.
 */
package com.quasanix.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.quasanix.app.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML获取工具
 */
public class XmlUtils {
	
	/**
	 * 获取州 / 省
	 */
	public static List<String> getProvince(Context context) {
		List<String> resultList = new ArrayList<String>();
		XmlResourceParser xrpCity = null;
		try {
			xrpCity = context.getResources().getXml(R.xml.city);
			boolean bKeyFlag = false;
			while (xrpCity.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrpCity.getEventType() == XmlPullParser.START_TAG) {
					String value = null;
					String name = xrpCity.getName();
					if ("key".equals(name)) {
						// next() moves onto the element's content, so getText returns it; for an
						// empty element it lands on END_TAG and the text is null.
						xrpCity.next();
						value = xrpCity.getText();
						if ("state".equals(value)) {
							bKeyFlag = true;
						}
					} else if ("string".equals(name) && bKeyFlag) {
						xrpCity.next();
						value = xrpCity.getText();
						resultList.add(value);
						// Reset so that only the first string after each "state" key counts as a
						// province.
						bKeyFlag = false;
					}
				}
				// Moves past the current event, including the text event already reached by the
				// inner next().
				xrpCity.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			resultList = null;
		} catch (IOException e) {
			e.printStackTrace();
			resultList = null;
		} finally {
			if (xrpCity != null) {
				xrpCity.close();
			}
		}

		return resultList;
	}

	/**
	 * 获取指定省下的城市
	 */
	public static List<String> getCity(Context context, String provinceName) {
		List<String> resultList = new ArrayList<String>();
		XmlResourceParser xrpCity = null;
		try {
			xrpCity = context.getResources().getXml(R.xml.city);
			boolean bKeyFlag = false;
			boolean bCityFlag = false;
			while (xrpCity.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrpCity.getEventType() == XmlPullParser.START_TAG) {
					String name = xrpCity.getName();
					if ("key".equals(name)) {
						xrpCity.next();
						String value = xrpCity.getText();
						if ("state".equals(value)) {
							bKeyFlag = true;
							// A later "state" key ends the scan once the province is found. E.g.
							// state "A", strings "a1" and "a2", then state "B" with provinceName
							// "A" gives [a1, a2].
							if (bCityFlag) {
								break;
							} else {
								bCityFlag = false;
							}
						}
					} else if ("string".equals(name) && bKeyFlag) {
						xrpCity.next();
						bKeyFlag = false;
						String value = xrpCity.getText();
						// The comparison is exact and case-sensitive. A null provinceName throws
						// NullPointerException, which is not caught here.
						if (provinceName.equals(value)) {
							bCityFlag = true;
						}
					} else if ("string".equals(name) && bCityFlag) {
						xrpCity.next();
						String value = xrpCity.getText();
						resultList.add(value);
					}
				}
				xrpCity.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			resultList = null;
		} catch (IOException e) {
			e.printStackTrace();
			resultList = null;
		} finally {
			if (xrpCity != null) {
				xrpCity.close();
			}
		}

		// Empty when the province is not found, null after a parse or I/O error.
		return resultList;
	}

}
