/* Stand-in for the maybug framework (outside code, not served by any registry): wrapper that builds
 * a focusable PopupWindow from a layout and injects @FindViewById fields. */
package maybug.architecture.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BaseWindow implements View.OnClickListener {

	private final BaseActivity activity;
	private PopupWindow popupWindow;

	public BaseWindow(BaseActivity activity) {
		this.activity = activity;
	}

	public BaseActivity getBaseActivity() {
		return activity;
	}

	/** Creates a wrap-content popup from the layout (a tap outside dismisses it) and injects the class chain. */
	public void setContentView(int layoutResID) {
		View view = LayoutInflater.from(activity).inflate(layoutResID, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		BaseActivity.inject(this, view, getClass(), BaseWindow.class);
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	@Override
	public void onClick(View v) {
	}
}
