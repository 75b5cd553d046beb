/*
 * Shows a long-press menu for one chat message as a dialog and passes the chosen action back to
 * the host activity as if it were an activity result. The constructor reads the message type and
 * list position from the intent, inflates a layout for that type and wires its buttons. onClick
 * turns each button into a numbered result code and closes the dialog.
 */
package com.quasanix.app.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseDialog;

/**
 * 聊天页面长按实现
 *
 *
 */
public class ContextMenuDialog extends QuasanixBaseDialog {

	/**
	 * Passed back unchanged to the host so it can tell which menu produced the result.
	 */
	private int requestCode;
	/**
	 * Row index of the pressed message, taken from the "position" extra; it is -1 when the extra
	 * is absent, and it is echoed in every result.
	 */
	private int position;

	public ContextMenuDialog(Activity activity, Intent dataIntent,
			int requestCode) {
		// The caller must be a QuasanixBaseActivity; any other Activity throws ClassCastException
		// here.
		super((QuasanixBaseActivity) activity);
		onCreate(R.style.alphafulldialog);
		baseView.setBackgroundColor(getColorMethod(R.color.mm_sort_transparent));
		hideTopView();
		this.requestCode = requestCode;
		// Compared against EMMessage.Type ordinals, so the caller must put ordinal() values; -1 or
		// an unlisted type wires no buttons.
		int type = dataIntent.getIntExtra("type", -1);
		if (type == EMMessage.Type.TXT.ordinal()) {
			addCenterView(R.layout.context_menu_for_text, ContextMenuDialog.class);
			findViewById( R.id.tv_copy).setOnClickListener(this);
			findViewById( R.id.tv_delete).setOnClickListener(this);
			findViewById( R.id.tv_forward).setOnClickListener(this);
		} else if (type == EMMessage.Type.LOCATION.ordinal()) {
			addCenterView(R.layout.context_menu_for_location, ContextMenuDialog.class);
            findViewById( R.id.tv_delete).setOnClickListener(this);
		} else if (type == EMMessage.Type.IMAGE.ordinal()) {
			addCenterView(R.layout.context_menu_for_image, ContextMenuDialog.class);
            findViewById( R.id.tv_delete).setOnClickListener(this);
			findViewById( R.id.tv_forward).setOnClickListener(this);
		} else if (type == EMMessage.Type.VOICE.ordinal()) {
			addCenterView(R.layout.context_menu_for_voice, ContextMenuDialog.class);
            findViewById( R.id.tv_delete).setOnClickListener(this);
		} else if (type == EMMessage.Type.VIDEO.ordinal()) {
			addCenterView(R.layout.context_menu_for_video, ContextMenuDialog.class);
            findViewById( R.id.tv_delete).setOnClickListener(this);
		}

		// With this id, a tap on the container outside the buttons only dismisses and sends no
		// result.
		centerView.setId(R.id.lly_ms_item);
		centerView.setOnClickListener(this);
		position = dataIntent.getIntExtra("position", -1);
	}


	/**
	 * A dialog has no result of its own, so this routes through the host's manual callback.
	 */
	private void setResult(int resCode, Intent data) {
		getBaseActivity().onActivityResultManual(requestCode, resCode, data);
	}

	private void finish() {
		dismiss();
	}

	/**
	 * Codes run 1 copy, 2 delete, 3 forward, 4 open, 5 download, 6 toCloud; for example, deleting
	 * row 3 reports code 2 with position 3.
	 */
	public void copy(View v) {
		setResult(1, new Intent().putExtra("position", position));
		finish();
	}

	public void delete(View v) {
		setResult(2, new Intent().putExtra("position", position));
		finish();
	}

	public void forward(View v) {
		setResult(3, new Intent().putExtra("position", position));
		finish();
	}

	public void open(View v) {
		setResult(4, new Intent().putExtra("position", position));
		finish();
	}

	public void download(View v) {
		setResult(5, new Intent().putExtra("position", position));
		finish();
	}

	public void toCloud(View v) {
		setResult(6, new Intent().putExtra("position", position));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_copy:
			copy(v);
			break;
		case R.id.tv_delete:
			delete(v);
			break;
		case R.id.tv_forward:
			forward(v);
			break;
		case 0:
			open(v);
			break;
		case 1:
			download(v);
			break;
		case 2:
			toCloud(v);
			break;
		case R.id.lly_ms_item:
			dismiss();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public String getPageName() {
		return "聊天页面弹窗";
	}

}
