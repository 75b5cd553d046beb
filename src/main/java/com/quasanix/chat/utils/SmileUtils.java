/*
 * The static block builds the EMOJIS map from two parallel arrays. initSmallEmoji builds grid
 * pages for the pager, and a tap inserts the code, shown as an emoji through the same addSmiles
 * pass the display methods use. addSmiles covers each known "[/name]" code with an EmojiSpan that
 * draws the emoji in its place. The text itself keeps the codes, and deleteBefore removes a whole
 * code at once.
 */
package com.quasanix.chat.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quasanix.app.adapter.common.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji: texts carry codes such as "[/害羞]", shown as the matching Unicode emoji. The input
 * panel has 2 pages (40 emoji, 20 a page plus a delete key), matching the 2 dots of rg_face_hint.
 */
public class SmileUtils {

	/**
	 * NAMES[i] pairs with CODES[i], so both arrays must keep the same length and order; each holds
	 * 40 entries.
	 */
	private static final String[] NAMES = { "微笑", "撇嘴", "色", "发呆", "墨镜坏笑", "流泪", "害羞", "闭嘴", "睡", "大哭",
			"尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过", "冷汗", "抓狂", "吐", "偷笑", "亲吻", "白眼", "傲慢", "困", "惊恐", "憨笑",
			"奋斗", "咒骂", "疑问", "嘘", "晕", "衰", "再见", "擦汗", "鼓掌", "坏笑", "飞吻", "可怜", "爱心", "强" };
	/**
	 * Unicode code points; values above 0xFFFF become two chars through Character.toChars, values
	 * below become one.
	 */
	private static final int[] CODES = { 0x1F642, 0x1F612, 0x1F60D, 0x1F633, 0x1F60E, 0x1F622, 0x1F60A, 0x1F910,
			0x1F634, 0x1F62D, 0x1F605, 0x1F621, 0x1F61C, 0x1F601, 0x1F62E, 0x1F61E, 0x1F613, 0x1F62B, 0x1F92E, 0x1F92D,
			0x1F61A, 0x1F644, 0x1F624, 0x1F62A, 0x1F631, 0x1F604, 0x1F4AA, 0x1F92C, 0x1F914, 0x1F92B, 0x1F635, 0x1F629,
			0x1F44B, 0x1F625, 0x1F44F, 0x1F60F, 0x1F618, 0x1F97A, 0x2764, 0x1F44D };

	/**
	 * With the 40 built-in codes, pages start at 0 and 20, giving two grids of 21 cells each (20
	 * emoji plus the delete key), three rows of 7.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Emoji size relative to the surrounding text: 1.3 draws an emoji at 20.8 on 16-unit text.
	 */
	private static final float SMALL = 1.3f;
	private static final float SMALLEST = 1.0f;
	/**
	 * Sentinel item put last on every page; it is compared with equals, so it must differ from
	 * every emoji code.
	 */
	private static final String DELETE = "";
	/**
	 * Matches "[/", one or more characters other than brackets, then "]"; only matches that are
	 * keys of EMOJIS get an emoji.
	 */
	private static final Pattern CODE = Pattern.compile("\\[/[^\\[\\]]+\\]");
	/** "[/name]" -> emoji text */
	private static final Map<String, String> EMOJIS = new LinkedHashMap<String, String>();

	static {
		for (int i = 0; i < NAMES.length; i++) {
			// LinkedHashMap keeps insertion order, so the panel lists emoji in NAMES order.
			EMOJIS.put("[/" + NAMES[i] + "]", new String(Character.toChars(CODES[i])));
		}
	}

	/**
	 * Fills the pager with emoji pages (7 columns); a tap writes the emoji's code into target, the
	 * last key of each page deletes. reslist is the list of codes to offer, all when null.
	 */
	public static void initSmallEmoji(List<String> reslist, ViewPager pager, final Context context, final EditText target) {
		List<String> codes = reslist != null ? reslist : new ArrayList<String>(EMOJIS.keySet());
		final List<View> pages = new ArrayList<View>();
		for (int i = 0; i < codes.size(); i += PAGE_SIZE) {
			// subList is a view on codes, so it is copied before the delete item is added and
			// codes itself stays unchanged.
			final List<String> items = new ArrayList<String>(codes.subList(i, Math.min(i + PAGE_SIZE, codes.size())));
			items.add(DELETE);
			GridView grid = new GridView(context);
			grid.setNumColumns(7);
			grid.setGravity(Gravity.CENTER);
			grid.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return items.size();
				}

				@Override
				public Object getItem(int position) {
					return items.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Reuses the recycled cell when there is one; every property is set again,
					// since a reused cell may have shown another code.
					TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
					view.setGravity(Gravity.CENTER);
					view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					view.setPadding(0, 12, 0, 12);
					String code = items.get(position);
					// A code missing from EMOJIS, possible when reslist is given, shows as its raw
					// text.
					view.setText(DELETE.equals(code) ? "\u232B" : EMOJIS.containsKey(code) ? EMOJIS.get(code) : code);
					return view;
				}
			});
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String code = items.get(position);
					if (DELETE.equals(code)) {
						deleteBefore(target);
					} else {
						// getSelectionStart and getSelectionEnd can be -1 with no cursor, and
						// start can lie after end, so both are ordered and floored at 0 before
						// replace.
						int start = Math.max(Math.min(target.getSelectionStart(), target.getSelectionEnd()), 0);
						int end = Math.max(Math.max(target.getSelectionStart(), target.getSelectionEnd()), 0);
						// Inserts the code text itself with its span, so the field's text still
						// holds "[/name]" codes.
						target.getText().replace(start, end, getSmallSmiledText(context, code));
					}
				}
			});
			pages.add(grid);
		}
		// Every page was built before this point, so the adapter gets the complete list.
		pager.setAdapter(new ViewPagerAdapter(pages));
	}

	/** The text with its emoji codes shown as emoji a bit larger than the text; null gives "". */
	public static Spannable getSmallSmiledText(Context context, String text) {
		Spannable spannable = new SpannableString(text == null ? "" : text);
		addSmiles(spannable, SMALL);
		return spannable;
	}

	/** As getSmallSmiledText, with emoji of the text's own size. */
	public static Spannable getSmallestSmiledText(Context context, String text) {
		Spannable spannable = new SpannableString(text == null ? "" : text);
		addSmiles(spannable, SMALLEST);
		return spannable;
	}

	/** Shows the emoji codes of the spannable as emoji; true if any was found. */
	public static boolean addSmallSmiles(Context context, Spannable spannable) {
		return addSmiles(spannable, SMALL);
	}

	private static boolean addSmiles(Spannable spannable, float scale) {
		boolean added = false;
		// Runs on the spannable, so span offsets equal match offsets.
		Matcher matcher = CODE.matcher(spannable);
		while (matcher.find()) {
			String emoji = EMOJIS.get(matcher.group());
			// Codes that already carry an EmojiSpan are skipped, so calling this again on the same
			// text stacks no spans, and only new spans make the result true.
			if (emoji != null && spannable.getSpans(matcher.start(), matcher.end(), EmojiSpan.class).length == 0) {
				spannable.setSpan(new EmojiSpan(emoji, scale), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				added = true;
			}
		}
		return added;
	}

	/** Deletes the emoji code (or else the character) before the cursor. */
	private static void deleteBefore(EditText target) {
		Editable text = target.getText();
		int end = target.getSelectionStart();
		// Only a collapsed cursor directly after ']' can end a code; for "hi[/害羞]" with the cursor
		// at 8, "[/" is found at 2 and 2..8 is deleted, leaving "hi".
		if (end > 0 && end == target.getSelectionEnd() && text.charAt(end - 1) == ']') {
			int start = text.toString().lastIndexOf("[/", end - 1);
			// The span from "[/" to the cursor must be a whole known code; otherwise the normal
			// delete below runs.
			if (start >= 0 && EMOJIS.containsKey(text.subSequence(start, end).toString())) {
				text.delete(start, end);
				return;
			}
		}
		// A down and up DEL key pair lets the EditText do its own delete, removing a selection or
		// one character.
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
	}

	/** Draws an emoji in place of its code, scaled from the text size. */
	static class EmojiSpan extends ReplacementSpan {
		private final String emoji;
		private final float scale;

		EmojiSpan(String emoji, float scale) {
			this.emoji = emoji;
			this.scale = scale;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			// The paint is shared with the rest of the line, so the size is scaled only to measure
			// and then put back.
			float size = paint.getTextSize();
			paint.setTextSize(size * scale);
			int width = (int) Math.ceil(paint.measureText(emoji));
			if (fm != null) {
				// Filling fm with the scaled metrics makes the line tall enough for the larger
				// emoji.
				paint.getFontMetricsInt(fm);
			}
			paint.setTextSize(size);
			return width;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
			float size = paint.getTextSize();
			paint.setTextSize(size * scale);
			// y is the baseline, so the emoji sits on the same line as the text around it; the
			// size is restored after drawing.
			canvas.drawText(emoji, x, y, paint);
			paint.setTextSize(size);
		}
	}
}
