/*
 * Finds literal, case-insensitive occurrences of keywords in a text, puts spans over them in a
 * SpannableString and sets it on a TextView. findMatch turns each keyword into MatchString ranges.
 * Over each range a ReplacementTextSpan redraws the matched text, using the caller's paint style
 * or a default red, underlined, bold one. In two overloads a MatchShowSpan over the same range
 * routes clicks to the MatchStringInterface at the same index as the keyword. Other variants first
 * add image spans for regex hits or smiley spans.
 */
package com.quasanix.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.quasanix.chat.utils.SmileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import maybug.architecture.common.Common;
import maybug.architecture.utils.LogUtils;

/**
 * @description: 用于SpanTextView工具类
 */
public class SpanTextViewUtils {
	
	/**
	 * @Title: setSpanText
	 * @Description: TextView内容设置下划线，并且截取部分文字，设置点击事件 对于img 判断其图片资源，根据图片资源进行全文匹配
	 * @param text
	 *            TextView上面的内容
	 * @param textView
	 *            TextView对象
	 * @param match
	 *            每个数组值对应匹配的字符串
	 * @param MatchStringInterface[]
	 *            inter 与match对应的点击事件
	 * @param resId
	 *            传入的Img资源id
	 * @param img_rec
	 *            传入的Img正则
	 */
	public static final void setSpanText(String text, TextView textView, String img_rec, int resId, String[] match,
			MatchStringInterface[] inter) {
		// img_rec is compiled as a real regex, unlike the keywords in findMatch, and every hit is
		// covered by an image of resId.
		Pattern p = Pattern.compile(img_rec);
		Matcher m = p.matcher(text);
		int startIndex = 0;
		SpannableString spstr = new SpannableString(text);
		while (m.find()) {
			String imgstart = m.group();
			// The drawable is fetched once per hit, so each ImageSpan gets its own.
			Drawable d = Common.application.getResources().getDrawable(resId);
			// ImageSpan sizes and draws from the drawable's bounds, so without setBounds the image
			// would take no space.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
			// The range comes from the matcher's own start and end, so each hit gets its span at
			// the position where it was actually found.
			spstr.setSpan(span, m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spstr.setSpan(null, m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			startIndex = m.end();
		}

		// The keyword spans are then laid over the same spannable that already holds the image
		// spans.
		setSpanText(text, match, textView, inter, spstr);
	}
	
	/**
	 * @param text
	 *            匹配内容
	 * @param textView
	 *            显示的TextView
	 * @param match
	 *            匹配的字符窜
	 * @param str
	 *            设置span的SpannableString
	 */
	public static final void setSpanText(String text, String[] match, TextView textView,
			MatchStringInterface[] mInter, SpannableString str) {
		try {
			// match and mInter are parallel arrays: clicks on keyword m go to mInter[m]. If mInter
			// is shorter than match, the index throws, the catch logs it, and the text is never
			// set.
			for (int m = 0; m < match.length; m++) {
				// A final copy of the index, so the anonymous span below can capture it.
				final int mm = m;
				List<MatchString> matchString = findMatch(text, match[m]);
				for (int i = 0; i < matchString.size(); i++) {
					MatchShowSpan showSpan = new MatchShowSpan(matchString.get(i).tag) {

						@Override
						public void setOnClick(View widget, String tag) {
							// A null entry makes clicks on that keyword do nothing, while its
							// ReplacementTextSpan falls back to the default style.
							if (mInter[mm] != null) {
								mInter[mm].setOnClick(widget, tag);
							}
						}
					};
					// Two spans cover the same range: the ReplacementTextSpan draws the text, and
					// the MatchShowSpan receives the click.
					ReplacementTextSpan rSpan = new ReplacementTextSpan(matchString.get(i).tag, mInter[mm]);
					str.setSpan(rSpan, matchString.get(i).start, matchString.get(i).end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					str.setSpan(showSpan, matchString.get(i).start, matchString.get(i).end,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
			textView.setText(str);
			textView.setClickable(true);
			// LinkMovementMethod is what passes touches to the clickable URLSpan subclasses;
			// without it onClick is never called.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {
			LogUtils.defaultLog(e);
		}
	}
	
	/** 只对关键字替换样式并匹配表情 */
	public static final void setSpanText(String text, String[] match, TextView textView, MatchStringInterface[] mInter, Context context) {
		try {
			SpannableString str = new SpannableString(text);
			// Smiley spans are added once, whether or not any keyword matches.
			SmileUtils.addSmallSmiles(context, str);
			for (int m = 0; m < match.length; m++) {
				final int mm = m;
				List<MatchString> matchString = findMatch(text, match[m]);
				for (int i = 0; i < matchString.size(); i++) {
					// This overload adds only the ReplacementTextSpan, with no MatchShowSpan, so
					// keywords are restyled but get no click span from here.
					ReplacementTextSpan rSpan = new ReplacementTextSpan(matchString.get(i).tag, mInter[mm]);
					str.setSpan(rSpan, matchString.get(i).start, matchString.get(i).end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
			textView.setText(str);
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {
			LogUtils.defaultLog(e);
		}
	}
	
	/** 获取关键字span去做想要的操作 */
	public static final void setSpanText(String text, String[] match, TextView textView, MatchStringInterface[] mInter) {
		try {
			// Same as the overload that takes a SpannableString, except it starts from a fresh
			// spannable with no image spans.
			SpannableString str = new SpannableString(text);
			for (int m = 0; m < match.length; m++) {
				final int mm = m;
				List<MatchString> matchString = findMatch(text, match[m]);
				for (int i = 0; i < matchString.size(); i++) {
					MatchShowSpan showSpan = new MatchShowSpan(matchString.get(i).tag) {

						@Override
						public void setOnClick(View widget, String tag) {
							if (mInter[mm] != null) {
								mInter[mm].setOnClick(widget, tag);
							}
						}
					};
					ReplacementTextSpan rSpan = new ReplacementTextSpan(matchString.get(i).tag, mInter[mm]);
					str.setSpan(rSpan, matchString.get(i).start, matchString.get(i).end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					str.setSpan(showSpan, matchString.get(i).start, matchString.get(i).end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
			textView.setText(str);
			textView.setClickable(true);
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {
			LogUtils.defaultLog(e);
		}
	}
	
	/**
	 * @Title: findMatch
	 * @Description: 对TextView限定的Str进行处理并进行对应的匹配（按字面、忽略大小写），组成MatchString
	 * @param text
	 * @param match
	 */
	public static final List<MatchString> findMatch(String text, String match) {
		Pattern p;
		Matcher m;
		// LITERAL makes regex characters in match count as plain text, and CASE_INSENSITIVE lets
		// "sale" match "SALE". With LITERAL set, DOTALL changes nothing.
		p = Pattern.compile(match, Pattern.CASE_INSENSITIVE | Pattern.LITERAL | Pattern.DOTALL);
		m = p.matcher(text);
		int startIndex = 0;
		List<MatchString> urlWeb = new ArrayList<MatchString>();
		// Each find resumes after the previous match, so hits never overlap, e.g. "aa" in "aaa"
		// gives one range [0,2). An empty keyword matches at every position with zero length.
		while (m.find()) {
			String youHui_url = m.group();
			startIndex = m.start();
			int tag_Start_index = startIndex;
			// For "sale" in "big SALE": start 4, end 8, tag "SALE". The tag is the text as it
			// appears in the input, not the keyword.
			int tag_End_index = startIndex + youHui_url.length();
			MatchString mString = new MatchString(tag_Start_index, tag_End_index, youHui_url);
			urlWeb.add(mString);
		}
		return urlWeb;
	}
	
	/**
	 * 用于TextView截取特定字符串并进行点击事件和下划线
	 */
	public static abstract class MatchShowSpan extends URLSpan {

		public abstract void setOnClick(View widget, String tag);

		public MatchShowSpan(String url) {
			super(url);
		}

		@Override
		public void onClick(View widget) {
			// The URL is the matched text passed to the constructor, so the callback receives that
			// tag.
			setOnClick(widget, super.getURL());
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
		}
	}

	/**
	 * 用于截取对应的字符窜 start ,end 截取的tag
	 */
	public static class MatchString {
		/**
		 * start is inclusive and end exclusive, both indexes into the searched text.
		 */
		int start;
		int end;
		String tag;

		public MatchString(int start, int end, String tag) {
			this.start = start;
			this.end = end;
			this.tag = tag;
		}
	}

	/**
	 * 用于对应的截取数据进行点击
	 */
	public static abstract interface MatchStringInterface {
		public abstract void setOnClick(View widget, String tag);

		/**
		 * Called on every draw of a ReplacementTextSpan, with the paint that is about to draw the
		 * text.
		 */
		public abstract void setPaintStyle(Paint p);
	}

	/**
	 * 用于截取特定字符串以及设置对应的字符串的样式
	 */
	public static class ReplacementTextSpan extends ReplacementSpan {

		private String text;
		private MatchStringInterface matchStringInterface;

		public ReplacementTextSpan(String s, MatchStringInterface matchStringInterface) {
			// A null or empty tag is stored as "", which then measures and draws as nothing.
			text = TextUtils.isEmpty(s) ? "" : s;
			this.matchStringInterface = matchStringInterface;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			// The width comes from the stored tag, not from the characters between start and end
			// in the spanned text.
			return ((int) paint.measureText(this.text));
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
				Paint paint) {
			if (matchStringInterface != null) {
				// The caller's setPaintStyle changes the paint passed in, right before the text is
				// drawn with it.
				matchStringInterface.setPaintStyle(paint);
			} else {
				paint.setColor(0xffd44d43);// 关键字红色显示
				paint.setUnderlineText(true);
				paint.setFakeBoldText(true);
			}
			// Draws the stored tag from x at baseline y.
			canvas.drawText(this.text, x, y, paint);
		}

		public String getText() {
			return text;
		}
	}

}
