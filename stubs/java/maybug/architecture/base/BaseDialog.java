/* Stand-in for the maybug framework (outside code, not served by any registry): wrapper that builds
 * an android.app.Dialog from a layout and injects @FindViewById fields. */
package maybug.architecture.base;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialog implements View.OnClickListener {

	private final BaseActivity activity;
	private Dialog dialog;
	private View contentView;

	public BaseDialog(BaseActivity activity) {
		this.activity = activity;
	}

	public BaseActivity getBaseActivity() {
		return activity;
	}

	/** Creates the dialog with the theme, sets the inflated layout with params and injects the class chain. */
	public void setContentView(int layoutResID, int themeResId, ViewGroup.LayoutParams params) {
		dialog = new Dialog(activity, themeResId);
		contentView = LayoutInflater.from(activity).inflate(layoutResID, null);
		dialog.setContentView(contentView, params);
		BaseActivity.inject(this, contentView, getClass(), BaseDialog.class);
	}

	/** The dialog, or null before setContentView. */
	public Dialog getDialog() {
		return dialog;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public View findViewById(int id) {
		return contentView == null ? null : contentView.findViewById(id);
	}

	/** Injects only the @FindViewById fields declared in cls, searching below root. */
	public void initFindViewById(View root, Class<?> cls) {
		BaseActivity.inject(this, root, cls, cls.getSuperclass());
	}

	@Override
	public void onClick(View v) {
	}
}
