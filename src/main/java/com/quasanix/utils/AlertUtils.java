/*
 * Static helpers for short messages, modal dialogs and status-bar notifications, called directly
 * from screens that need user feedback. Toasts come in three forms: a single reused Toast whose
 * text is swapped, a custom ShowToast held in a static field so a repeat of the visible message is
 * dropped, and a one-off top-aligned Toast. Dialogs are either AlertDialog.Builder wrappers or
 * plain Dialogs inflated from layouts, sized to 11/13 of the screen width; the custom ones report
 * taps through OnClickListenerDialog or OnClickItemListener. The notification helpers all post
 * under the same id, so each one replaces whichever was posted before.
 */
package com.quasanix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quasanix.app.R;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.app.activity.mine.InterestMeActivity;
import com.quasanix.app.activity.mine.WalletMessageActivity;
import com.quasanix.app.activity.mm.DynamicMessageActivity;
import com.quasanix.view.MaxScrollView;
import com.quasanix.view.ShowToast;

/**
 * Toast \ Dialog 通用
 * 
 */
public class AlertUtils {

	 // 在UI线程中弹出 Toast
	public static void showToastUI(final Activity context, final String msg) {
		// Toasts must be shown from the UI thread, so this overload can be called from a worker
		// thread; the Activity's runOnUiThread posts the call, or runs it at once when already on
		// the UI thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Delegates to the shared-Toast overload, so messages from background threads also
				// replace the text of the one reused Toast instead of stacking.
				AlertUtils.showToast(context, msg);
			}
		});
	}
	/**
	 * Shared by every call of the two-argument showToast; it is created once with the first
	 * context passed in and only its text changes afterwards, so rapid calls update one toast
	 * instead of queueing several.
	 */
	private static Toast toast=null;
	// 弹出Toast
	public static void showToast(Context contenxt, String msg) {
		// The first call builds the Toast; each later call takes the else branch and reuses it, so
		// the LENGTH_SHORT duration and the first context stay fixed for the life of the process.
		if(toast==null){
			toast = Toast.makeText(contenxt, msg, Toast.LENGTH_SHORT);
		}else{
			toast.setText(msg);
		}
		// show() on the reused Toast restarts its display with the new text.
		toast.show();
	}

	/**
	 * Builds a fresh Toast each time, so these calls queue rather than replace one another, and
	 * the static shared Toast is not touched.
	 */
	public static void showToast(Context contenxt, String msg,int gravity,int xoffset,int yoffset) {
		Toast toast = Toast.makeText(contenxt, msg, Toast.LENGTH_SHORT);
		// A negative gravity keeps the system's default position and ignores both offsets; any
		// value of zero or more, for example Gravity.TOP with yoffset 100, moves the toast there.
		if(gravity>=0){
			toast.setGravity(gravity, xoffset, yoffset);
		}
		toast.show();
	}
	
	/**
	 * Holds the last custom toast so the next showToastView call can compare its message and
	 * visibility; both showToastView overloads read and replace it.
	 */
	private static ShowToast showToast = null;
	public static void showToastView(Context context,int rId,String msg,long duration) {
		// The toast is skipped when msg is empty or equals the message still on screen.
		if(!TextUtils.isEmpty(msg)&&(showToast==null || !msg.equals(showToast.getMessage()) || !showToast.getView().isShown())){
			// The tips_toast layout supplies a text view and an optional icon, inflated anew for
			// every toast that passes the check.
			View view = View.inflate(context, R.layout.tips_toast, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_toast);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_toast);
			textView.setText(msg);
			// A resource id above zero shows the icon; zero or a negative id hides it with GONE so
			// the text alone is centred and takes no space for the image.
			if(rId>0){
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(rId);
			}else{
				imageView.setVisibility(View.GONE);
			}
			// Replacing the static reference before show() makes this toast the one the next call
			// compares against, so showing "Saved" twice while the first is still visible produces
			// one toast.
			showToast = new ShowToast(context, msg, duration);
			showToast.setView(view);
			showToast.setGravity(Gravity.CENTER, 0, 0);
			showToast.show();
		}
	}
	/**
	 * Same checks and layout as the overload above, but with the fixed duration value 800L passed
	 * to ShowToast.
	 */
	public static void showToastView(Context context,int rId,String msg) {
		if(!TextUtils.isEmpty(msg)&&(showToast==null || !msg.equals(showToast.getMessage()) || !showToast.getView().isShown())){
			View view = View.inflate(context, R.layout.tips_toast, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_toast);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_toast);
			textView.setText(msg);
			if(rId>0){
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(rId);
			}else{
				imageView.setVisibility(View.GONE);
			}
			showToast = new ShowToast(context, msg, 800L);
			showToast.setView(view);
			showToast.setGravity(Gravity.CENTER, 0, 0);
			showToast.show();
		}
	}
	/**
	 * 单选列表对话框
	 * 
	 * @param ctx
	 * @param items
	 *            列表字符串集
	 * @param doSomething
	 *            选中后的响应事件
	 */
	public static boolean showDialog(Context ctx, int title, String[] items,
			DialogInterface.OnClickListener doSomething) {

		// The int title is a string resource id and the default dialog theme is used; the String
		// overload below uses the listChoiceDialog style instead.
		Builder dialog = new AlertDialog.Builder(ctx).setTitle(title);
		// Tapping a row calls doSomething with the row index, e.g. 2 for the third string, and the
		// builder's list dialog closes itself after the click.
		dialog.setItems(items, doSomething);

		dialog.setCancelable(true); // dialog可以被取消
		dialog.show(); // show dialog
		// Always returns true; the value carries no outcome.
		return true;
	}

	/**
	 * 单选列表对话框
	 * 
	 * @param ctx
	 * @param items
	 *            列表字符串集
	 * @param doSomething
	 *            选中后的响应事件
	 */
	public static boolean showDialog(Context ctx, String title, String[] items,
			DialogInterface.OnClickListener doSomething) {

		// Same single-choice list as above, but with a literal title and the listChoiceDialog
		// theme.
		Builder dialog = new AlertDialog.Builder(ctx,R.style.listChoiceDialog).setTitle(title);
		dialog.setItems(items, doSomething);

		dialog.setCancelable(true); // dialog可以被取消
		dialog.show(); // show dialog
		return true;
	}

	/**
	 * Ok/Cancle 带两个按钮的消息 对话框
	 * 
	 * @param ctx
	 * @param titleres
	 *            -提示信息的标题
	 * @param textres
	 *            -提示信息的内容
	 * @param leftbtnshow
	 *            -按钮1显示名称
	 * @param rightbtonshow
	 *            -按钮0显示名称
	 * @param doOk
	 *            -按钮1的触发事件
	 * @param doNo
	 *            -按钮0的触发事件
	 */
	public static boolean showDialog(Context ctx, int titleres, int textres,
			int leftbtnshow, int rightbtonshow,
			DialogInterface.OnClickListener doOk,
			DialogInterface.OnClickListener doNo) {
		// Title and message are string resource ids; the button labels are also ids.
		Builder dialog = new AlertDialog.Builder(ctx).setTitle(titleres)
				.setMessage(textres).setCancelable(false);
		dialog.setPositiveButton(leftbtnshow, doOk);
		// With doNo null only the positive button appears, and since the dialog cannot be
		// cancelled, that button is then the only way to close it.
		if (doNo != null) {
			dialog.setNegativeButton(rightbtonshow, doNo);
		}
		dialog.setCancelable(false);
		dialog.show(); // show dialog
		return true;
	}

	public static boolean showDialog(Context ctx, String titleres,
            String textres, int leftbtnshow, int rightbtonshow,
            DialogInterface.OnClickListener doOk,
            DialogInterface.OnClickListener doNo) {
        // Same two-button, non-cancelable layout as above, with literal title and message but
        // button labels still taken from resource ids.
        Builder dialog = new AlertDialog.Builder(ctx).setTitle(titleres)
                .setMessage(textres);
        dialog.setPositiveButton(leftbtnshow, doOk);
        if (doNo != null) {
            dialog.setNegativeButton(rightbtonshow, doNo);
        }
        dialog.setCancelable(false);
        dialog.show(); // show dialog
        return true;
    }

	 public static boolean showDialog(Context ctx, int titleres,
	            int textres, String leftbtnshow, String rightbtonshow,
	            DialogInterface.OnClickListener doOk,
	            DialogInterface.OnClickListener doNo) {
	        // Same two-button, non-cancelable layout, with resource ids for title and message but
	        // literal button labels.
	        Builder dialog = new AlertDialog.Builder(ctx).setTitle(titleres)
	                .setMessage(textres);
	        dialog.setPositiveButton(leftbtnshow, doOk);
	        if (doNo != null) {
	            dialog.setNegativeButton(rightbtonshow, doNo);
	        }
	        dialog.setCancelable(false);
	        dialog.show(); // show dialog
	        return true;
	    }
	 
	 public static boolean showDialog(Context ctx, String titleres,
	            String textres, String leftbtnshow, String rightbtonshow,
	            DialogInterface.OnClickListener doOk,
	            DialogInterface.OnClickListener doNo) {
	        // All-String variant of the two-button dialog; passing a null doNo leaves a single
	        // button on a dialog that back cannot dismiss.
	        Builder dialog = new AlertDialog.Builder(ctx).setTitle(titleres)
	                .setMessage(textres);
	        dialog.setPositiveButton(leftbtnshow, doOk);
	        if (doNo != null) {
	            dialog.setNegativeButton(rightbtonshow, doNo);
	        }
	        dialog.setCancelable(false);
	        dialog.show(); // show dialog
	        return true;
	    }	
	 
	 /**
	  * Three-button variant; each button is set without a null check, and unlike the two-button
	  * forms this dialog can be cancelled with back.
	  */
	 public static boolean showDialog(Context ctx, String titleres,
	            String textres, String leftbtnshow, String middlebtonshow,String rightbtonshow,
	            DialogInterface.OnClickListener doLeft,
	            DialogInterface.OnClickListener doMiddle,
	            DialogInterface.OnClickListener doRight) {
	        Builder dialog = new AlertDialog.Builder(ctx).setTitle(titleres)
	                .setMessage(textres);
	        // The left label goes on the positive slot, the middle on the neutral slot and the
	        // right on the negative slot, so the on-screen order follows the platform's placement
	        // of those slots.
	        dialog.setPositiveButton(leftbtnshow, doLeft);
            dialog.setNeutralButton(middlebtonshow, doMiddle);
	        dialog.setNegativeButton(rightbtonshow, doRight);
	        dialog.setCancelable(true);
	        dialog.show(); // show dialog
	        return true;
	    }
	/**
	 * 显示提示dialog
	 * 
	 * @param context
	 *            需要显示该dialog的activity
	 * @param title
	 *            dialog标题
	 * @param text
	 *            dialog内容
	 * @param down
	 *            底部按钮显示的字
	 * @param listener
	 *            按钮的监听
	 */
	public final static void showDialog(Context context, String title,
			String text, String down, DialogInterface.OnClickListener listener, boolean is,
			boolean cancle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// When is is true the title becomes a custom TextView (centred, white, size 22 in sp,
		// 15-pixel padding, sans-serif) instead of the theme's title, so a title color that blends
		// with the theme would need the plain branch.
		if (is) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(22);
			textView.setPadding(15, 15, 15, 15);
			textView.setTypeface(Typeface.SANS_SERIF);
			textView.setText(title);
			builder.setCustomTitle(textView);
		} else {
			builder.setTitle(title);
		}
		builder.setMessage(text);
		builder.setPositiveButton(down, listener);
		// The caller decides with cancle whether back dismisses; the other custom-title variants
		// fix this to false.
		builder.setCancelable(cancle);
		builder.show();
	}

	/**
	 * 显示提示dialog
	 * 
	 * @param context
	 *            需要显示该dialog的activity
	 * @param title
	 *            dialog标题
	 * @param text
	 *            dialog内容
	 * @param down
	 *            底部按钮显示的字
	 * @param listener
	 *            按钮的监听
	 * @param data
	 *            数组(下面顺序): 字体对齐,字体颜色,背景,字号,左,上,右,底的padding
	 * @param typeFace
	 *            字体
	 * @param is
	 *            true自定义提示框标题样式,flase默认提示框样式
	 */
	public final static void showDialog(Context context, String title,
			String text, String down, DialogInterface.OnClickListener listener, int[] data,
			Typeface typeFace, boolean is) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The custom title is used only when data has at least 8 entries; a null or shorter array
		// falls back to the plain title rather than failing on an index.
		if (is && data != null && data.length >= 8) {
			TextView textView = new TextView(context);
			// Index order is gravity, text color, background color, text size, then left, top,
			// right and bottom padding; e.g. {Gravity.CENTER, Color.WHITE, Color.BLACK, 20, 10,
			// 10, 10, 10} gives a centred white 20sp title on black with 10-pixel padding.
			textView.setGravity(data[0]);
			textView.setTextColor(data[1]);
			textView.setBackgroundColor(data[2]);
			textView.setTextSize(data[3]);
			textView.setPadding(data[4], data[5], data[6], data[7]);
			// typeFace is applied as given; a null leaves the TextView's default face.
			textView.setTypeface(typeFace);
			textView.setText(title);
			builder.setCustomTitle(textView);
		} else {
			builder.setTitle(title);
		}
		builder.setMessage(text);
		builder.setPositiveButton(down, listener);
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 显示提示dialog
	 * 
	 * @param context
	 *            需要显示该dialog的activity
	 * @param title
	 *            dialog标题
	 * @param text
	 *            dialog内容
	 * @param left
	 *            左边按钮显示的字
	 * @param right
	 *            右边按钮显示的字
	 * @param listenerLeft
	 *            左边按钮的监听
	 * @param listenerRight
	 *            右边按钮的监听
	 * @param is
	 *            true自定义提示框标题样式,flase默认提示框样式
	 */
	public final static void showDialog(Context context, String title,
			String text, String left, String right,
			DialogInterface.OnClickListener listenerLeft, DialogInterface.OnClickListener listenerRight,
			boolean is) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Same fixed custom title style as the single-button variant, here with two buttons and no
		// way to cancel.
		if (is) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(22);
			textView.setPadding(15, 15, 15, 15);
			textView.setTypeface(Typeface.SANS_SERIF);
			textView.setText(title);
			builder.setCustomTitle(textView);
		} else {
			builder.setTitle(title);
		}
		builder.setMessage(text);
		// The left label sits on the positive slot and the right label on the negative slot, each
		// closing the dialog after its listener runs.
		builder.setPositiveButton(left, listenerLeft);
		builder.setNegativeButton(right, listenerRight);
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 显示提示dialog
	 * 
	 * @param context
	 *            需要显示该dialog的activity
	 * @param message
	 *            dialog内容
	 * @param sure
	 *            按钮显示的字
	 * @param on
	 *            事件采用自定义接口
	 */
	public final static void showDialog(Context context, String message,
			String sure, final OnClickListenerDialog on) {
		// Uses a plain Dialog with the tips_dialog style and the tips layout rather than
		// AlertDialog, so no built-in buttons exist and closing depends on the callback or back.
		final Dialog dialog = new Dialog(context, R.style.tips_dialog);
		final View view = View.inflate(context, R.layout.tips, null);

		TextView textViewTips = (TextView) view.findViewById(R.id.tv_tips);
		TextView textViewSure = (TextView) view.findViewById(R.id.tv_sure);

		// The sure button does not dismiss the dialog itself; the callback receives the dialog and
		// must call dismiss. It gets an empty text and false because this layout has no input or
		// checkbox.
		textViewSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (on != null) {
					on.onClick(dialog, view, "", false);
				}
			}
		});

		textViewTips.setText(message);
		textViewSure.setText(sure);

		// Width is screen width times 11 then divided by 13 in integer arithmetic; a 1080-pixel
		// screen gives 11880 / 13 = 913, the fraction dropped. Multiplying first keeps the
		// truncation to one step.
		LayoutParams lp = new LayoutParams(
				ScreenUtils.getScreenWidth() * 11 / 13, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, lp);
		// Back or an outside touch can close this dialog, which is the only exit when on is null.
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 显示提示dialog
	 * 
	 * @param context
	 *            需要显示该dialog的activity
	 * @param title
	 *            dialog标题
	 * @param message
	 *            dialog内容
	 * @param sure
	 *            按钮显示的字
	 * @param on
	 *            事件采用自定义接口
	 */
	public final static Dialog showDialogNo(Context context, String title,
			String message, String sure, final OnClickListenerDialog on) {
		// Same layout as the message-only dialog above, but with an optional title, no cancel by
		// back, and the Dialog returned so the caller can dismiss it later.
		final Dialog dialog = new Dialog(context, R.style.tips_dialog);
		final View view = View.inflate(context, R.layout.tips, null);
		TextView textViewTitle = (TextView) view
				.findViewById(R.id.tv_tips_title);
		TextView textViewTips = (TextView) view.findViewById(R.id.tv_tips);
		TextView textViewSure = (TextView) view.findViewById(R.id.tv_sure);

		// Because the dialog is not cancelable, this button's callback (or a later dismiss on the
		// returned Dialog) is the only way it closes.
		textViewSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (on != null) {
					on.onClick(dialog, view, "", false);
				}
			}
		});
		// An empty or null title hides the title view with GONE so the message moves up instead of
		// leaving a blank line.
		if (!TextUtils.isEmpty(title)) {
			textViewTitle.setVisibility(View.VISIBLE);
			textViewTitle.setText(title);
		} else {
			textViewTitle.setVisibility(View.GONE);
		}
		textViewTips.setText(message);
		textViewSure.setText(sure);

		LayoutParams lp = new LayoutParams(
				ScreenUtils.getScreenWidth() * 11 / 13, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, lp);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Identical to showDialogNo except that it inflates tips_left, so only the layout file differs
	 * between the two.
	 */
	public final static Dialog showDialogNoLeft(Context context, String title,
			String message, String sure, final OnClickListenerDialog on) {
		final Dialog dialog = new Dialog(context, R.style.tips_dialog);
		final View view = View.inflate(context, R.layout.tips_left, null);
		TextView textViewTitle = (TextView) view
				.findViewById(R.id.tv_tips_title);
		TextView textViewTips = (TextView) view.findViewById(R.id.tv_tips);
		TextView textViewSure = (TextView) view.findViewById(R.id.tv_sure);

		textViewSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (on != null) {
					on.onClick(dialog, view, "", false);
				}
			}
		});
		if (!TextUtils.isEmpty(title)) {
			textViewTitle.setVisibility(View.VISIBLE);
			textViewTitle.setText(title);
		} else {
			textViewTitle.setVisibility(View.GONE);
		}
		textViewTips.setText(message);
		textViewSure.setText(sure);

		LayoutParams lp = new LayoutParams(
				ScreenUtils.getScreenWidth() * 11 / 13, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, lp);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示提示dialog
	 * 
	 * @param context
	 *            需要显示该dialog的activity
	 * @param id
	 *            图片id
	 * @param title
	 *            dialog标题
	 * @param message
	 *            dialog内容
	 * @param cancle
	 *            取消按钮显示的字
	 * @param sure
	 *            按钮显示的字
	 * @param no
	 *            取消事件采用自定义接口
	 * @param on
	 *            事件采用自定义接口
	 * @param isNever
	 *            设置不在提醒
	 * @param maxRes
	 *            内容最大高度
	 */
	public final static Dialog showDialog(Context context, int id,
			String title, String message, String cancle, String sure,
			final OnClickListenerDialog no, final OnClickListenerDialog on,
			boolean isNever, int maxRes) {
		// Two-button dialog with optional icon, title, scroll cap and "never again" checkbox; both
		// buttons pass the checkbox state so the caller can store the choice.
		final Dialog dialog = new Dialog(context, R.style.tips_dialog);
		final View view = View.inflate(context, R.layout.tips_double, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_tips);
		TextView textViewTitle = (TextView) view
				.findViewById(R.id.tv_tips_title);
		TextView textViewTips = (TextView) view.findViewById(R.id.tv_tips);
		TextView textViewSure = (TextView) view.findViewById(R.id.tv_sure);
		TextView textViewCancle = (TextView) view.findViewById(R.id.tv_cancle);
		ImageView imageViewLine = (ImageView) view.findViewById(R.id.iv_middle);
		// A maxRes of zero or less leaves the scroll view uncapped; a positive value is handed to
		// MaxScrollView.setMaxHeight.
		if (maxRes > 0) {
			MaxScrollView maxScrollView = (MaxScrollView) view
					.findViewById(R.id.slv_tips);
			maxScrollView.setMaxHeight(maxRes);
		}
		final CheckBox checkBoxNever = (CheckBox) view
				.findViewById(R.id.cb_tips_never);
		// The checkbox row is shown only when isNever is true; when hidden the checkbox keeps its
		// layout state, which is still what the callbacks receive.
		view.findViewById(R.id.lly_tips_never).setVisibility(
				isNever ? View.VISIBLE : View.GONE);
		// With a listener the dialog stays open until the listener dismisses it; with null the
		// button simply closes it.
		textViewSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (on != null) {
					on.onClick(dialog, view, "", checkBoxNever.isChecked());
				} else {
					dialog.dismiss();
				}
			}
		});
		textViewCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (no != null) {
					no.onClick(dialog, view, "", checkBoxNever.isChecked());
				} else {
					dialog.dismiss();
				}
			}
		});
		// An id of zero or less hides the icon; a positive id is loaded as an image resource.
		if (id <= 0) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(id);
		}
		if (!TextUtils.isEmpty(title)) {
			textViewTitle.setVisibility(View.VISIBLE);
			textViewTitle.setText(title);
		} else {
			textViewTitle.setVisibility(View.GONE);
		}
		textViewTips.setText(message);
		textViewSure.setText(sure);
		textViewCancle.setText(cancle);
		// An empty sure label removes the sure button and the divider beside it, leaving only the
		// cancel button across the bottom.
		if (TextUtils.isEmpty(sure)) {
			textViewSure.setVisibility(View.GONE);
			imageViewLine.setVisibility(View.GONE);
		}
		LayoutParams lp = new LayoutParams(
				ScreenUtils.getScreenWidth() * 11 / 13, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, lp);
		// Back cancels but a touch outside does not, so a stray tap cannot close it without a
		// choice.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示提示dialog
	 * 
	 * @param context
	 *            需要显示该dialog的activity
	 * @param id
	 *            图片id
	 * @param title
	 *            dialog标题
	 * @param message
	 *            dialog内容
	 * @param cancle
	 *            取消按钮显示的字
	 * @param sure
	 *            按钮显示的字
	 * @param no
	 *            取消事件采用自定义接口
	 * @param on
	 *            事件采用自定义接口
	 * @param hint
	 *            输入框的hint
	 * @param text
	 *            输入框的内容
	 * @param leftDrawable
	 *            左侧图片id
	 * @param isNever
	 *            设置不在提醒
	 * @param maxRes
	 *            内容最大高度
	 */
	public final static Dialog showDialog(Context context, int id,
			String title, String message, String cancle, String sure,
			final OnClickListenerDialog no, final OnClickListenerDialog on,
			String hint, String text, int leftDrawable, boolean isNever,
			int maxRes) {
		// Extends the two-button dialog with an input field whose text is passed to the sure
		// callback; cancel always passes an empty string.
		final Dialog dialog = new Dialog(context, R.style.tips_dialog);
		final View view = View
				.inflate(context, R.layout.tips_edit_double, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_tips);
		TextView textViewTitle = (TextView) view
				.findViewById(R.id.tv_tips_title);
		TextView textViewTips = (TextView) view.findViewById(R.id.tv_tips);
		TextView textViewSure = (TextView) view.findViewById(R.id.tv_sure);
		TextView textViewCancle = (TextView) view.findViewById(R.id.tv_cancle);
		ImageView imageViewLine = (ImageView) view.findViewById(R.id.iv_middle);
		if (maxRes > 0) {
			MaxScrollView maxScrollView = (MaxScrollView) view
					.findViewById(R.id.slv_tips);
			maxScrollView.setMaxHeight(maxRes);
		}
		final CheckBox checkBoxNever = (CheckBox) view
				.findViewById(R.id.cb_tips_never);
		final EditText editText = (EditText) view
				.findViewById(R.id.edt_tips_info);
		view.findViewById(R.id.lly_tips_never).setVisibility(
				isNever ? View.VISIBLE : View.GONE);
		// The input field appears only when hint is non-empty; text is still set on it when
		// hidden, so the sure callback can return text even when the field is not visible.
		editText.setVisibility(!TextUtils.isEmpty(hint) ? View.VISIBLE
				: View.GONE);
		editText.setText(text);
		editText.setHint(hint);
		// leftDrawable is placed at the start edge; passing 0 means no drawable.
		editText.setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawable,
				0, 0, 0);

		textViewSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (on != null) {
					// The current field text is read at click time, so edits made while the dialog
					// is open reach the callback.
					on.onClick(dialog, view, editText.getText().toString(),
							checkBoxNever.isChecked());
				} else {
					dialog.dismiss();
				}
			}
		});
		textViewCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (no != null) {
					no.onClick(dialog, view, "", checkBoxNever.isChecked());
				} else {
					dialog.dismiss();
				}
			}
		});
		if (id <= 0) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(id);
		}
		// Unlike the dialog above, an empty title only skips setText and leaves the title view's
		// layout visibility unchanged.
		if (!TextUtils.isEmpty(title)) {
			textViewTitle.setText(title);
		}
		textViewTips.setText(message);
		textViewSure.setText(sure);
		textViewCancle.setText(cancle);
		if (TextUtils.isEmpty(sure)) {
			textViewSure.setVisibility(View.GONE);
			imageViewLine.setVisibility(View.GONE);
		}
		LayoutParams lp = new LayoutParams(
				ScreenUtils.getScreenWidth() * 11 / 13, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, lp);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示提示dialog
	 * 
	 * @param activity
	 *            需要显示该dialog的activity
	 * @param listener
	 *            事件采用自定义接口
	 */
	public final static Dialog showSwitchDialog(Context activity,
			final OnClickItemListener listener) {
		// Two-choice dialog; nothing is labelled in code, so the caller sets the texts through
		// initView before any click.
		final Dialog dialog = new Dialog(activity, R.style.tips_dialog);
		final View view = View.inflate(activity, R.layout.tips_which, null);
		TextView textViewTitle = (TextView) view
				.findViewById(R.id.tv_tips_title);
		TextView textViewPhoto = (TextView) view
				.findViewById(R.id.tv_tips_photo);
		TextView textViewCamera = (TextView) view
				.findViewById(R.id.tv_tips_camera);

		if (listener != null) {
			// initView receives the views in the order title, first option, second option, so
			// implementations index the varargs array 0, 1, 2.
			listener.initView(textViewTitle, textViewPhoto, textViewCamera);
		}
		textViewPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before choiceItem runs, so a callback that opens another
				// screen or dialog does not stack on top of this one.
				dialog.dismiss();
				if (listener != null) {
					// The first option reports 0 and the second reports 1.
					listener.choiceItem(0);
				}
			}
		});
		textViewCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.choiceItem(1);
				}
			}
		});

		LayoutParams lp = new LayoutParams(
				ScreenUtils.getScreenWidth() * 11 / 13, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	/**
	 * 动态消息通知
	 * 
	 * @param context
	 * @param msg
	 */
	public static final Notification showDynamicNotification(Context context, String msg,long contactid) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two intents form a back stack: the launcher-style main activity underneath and the
        // dynamic message screen on top, so back from that screen returns into the app instead of
        // leaving it.
        Intent[] intents = {
                Intent.makeMainActivity(new ComponentName(context, QuasanixMainActivity.class)),
               new Intent(context, DynamicMessageActivity.class)
              };
		// Request code 0 with FLAG_CANCEL_CURRENT cancels a matching earlier PendingIntent and
		// creates a new one, so the tap target reflects this call.
		PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, intents,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// Every notification helper in this class uses id 1 with no tag, so posting any of them
		// replaces whichever of them is currently shown.
		final int NOTIFICATION_FLAG = 1;
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_notification)
				.setTicker(context.getString(R.string.app_name) + ":" + msg)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(msg)
				.setContentIntent(pendingIntent).setNumber(1).build();
		
		// FLAG_AUTO_CANCEL removes the notification from the status bar once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(NOTIFICATION_FLAG, notification);
		return notification;
	}

	/**
	 * 通讯录熟人状态通知
	 * 
	 * @param context
	 * @param msg
	 */
	public static final Notification showContactsAcquaintance(Context context,
			String msg) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A single intent rather than a back stack; it opens the main activity with the extras
		// page_location 3 and sub_location 1.
		Intent intent = new Intent(context, QuasanixMainActivity.class);
		intent.putExtra("page_location", 3);
		intent.putExtra("sub_location", 1);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		final int NOTIFICATION_FLAG = 1;
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_notification)
				.setTicker(context.getString(R.string.app_name) + ":" + msg)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(msg)
				.setContentIntent(pendingIntent).setNumber(1).build();
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(NOTIFICATION_FLAG, notification);
		return notification;
	}

	/**
	 * 密趣监护状态通知
	 * 
	 * @param context
	 * @param msg
	 */
	public static final Notification showAttentionAcquaintance(Context context,
			String msg) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent[] intents = {
                Intent.makeMainActivity(new ComponentName(context, QuasanixMainActivity.class)),
                new Intent(context, InterestMeActivity.class)
              };
        // Only the top intent gets page_location 1; the main activity below receives no extras.
        intents[1].putExtra("page_location", 1);
        PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, intents,
                PendingIntent.FLAG_CANCEL_CURRENT);
		final int NOTIFICATION_FLAG = 1;
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_notification)
				.setTicker(context.getString(R.string.app_name) + ":" + msg)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(msg)
				.setContentIntent(pendingIntent).setNumber(1).build();
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(NOTIFICATION_FLAG, notification);
		return notification;
	}
	
	/**
	 * 我的钱包
	 * 
	 * @param context
	 * @param msg
	 */
	public static final Notification showMyWallet(Context context,
			String msg) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
        // Back stack of main activity then wallet message screen, built the same way as the
        // dynamic message notification.
        Intent[] intents = {
                                Intent.makeMainActivity(new ComponentName(context, QuasanixMainActivity.class)),
                                new Intent(context, WalletMessageActivity.class)
                              };
		PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, intents,
				PendingIntent.FLAG_CANCEL_CURRENT);
		final int NOTIFICATION_FLAG = 1;
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_notification)
				.setTicker(context.getString(R.string.app_name) + ":" + msg)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(msg)
				.setContentIntent(pendingIntent).setNumber(1).build();
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(NOTIFICATION_FLAG, notification);
		return notification;
	}
	
	/**
	 * Receives the dialog, its inflated root view, the input text (empty except from the edit
	 * dialog's sure button) and the checkbox state (false where no checkbox exists);
	 * implementations decide whether to dismiss.
	 */
	public interface OnClickListenerDialog {
		public void onClick(Dialog dialog, View view, String text,
				boolean isCheck);
	}

	/**
	 * initView lets the caller fill the views before showing; choiceItem gets the 0-based index of
	 * the tapped option.
	 */
	public interface OnClickItemListener {
		public void initView(TextView... tView);

		public void choiceItem(int id);
	}
	/**
	 * 显示在屏幕顶部的吐司
	 * @param context 上下文
	 * @param text 内容
	 * @param duration 时长
	 */
	public static void showTopToast(Context context,String text,int duration){
		// A new Toast is built each call, so top toasts queue rather than replace one another and
		// are independent of the shared toasts above.
		Toast toast=new Toast(context);
		View view=View.inflate(context, R.layout.toast_top, null);
		TextView textView=(TextView) view.findViewById(R.id.text);
		// Width is screen width minus ScreenUtils.dipTopx(20.0F); if that returns 60 on a
		// 1080-pixel screen, the text is 1020 pixels wide.
		android.widget.LinearLayout.LayoutParams lp=
				new android.widget.LinearLayout.LayoutParams(
						ScreenUtils.getScreenWidth()-ScreenUtils.dipTopx(20.0F), LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		textView.setText(text);
		toast.setView(view);
		// The vertical offset of ScreenUtils.getTitleBarHeight() pushes the toast below the title
		// bar rather than over it.
		toast.setGravity(Gravity.TOP, 0, ScreenUtils.getTitleBarHeight());
		// duration is passed straight to setDuration, so callers pass Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		toast.setDuration(duration);
		toast.show();
	}
}
