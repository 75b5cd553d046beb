/* Stand-in for the maybug framework (outside code, not served by any registry): base fragment
 * (support-v4) whose content view is set in onCreate, with @FindViewById injection. */
package maybug.architecture.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	private View contentView;

	/** Inflates the layout as the fragment's root (may be called before onCreateView) and injects the class chain. */
	public void setContentView(int layoutResID) {
		contentView = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
		BaseActivity.inject(this, contentView, getClass(), BaseFragment.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is kept across view re-creation (ViewPager), so it is detached from an old parent first.
		if (contentView != null && contentView.getParent() instanceof ViewGroup) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		return contentView;
	}

	public View findViewById(int id) {
		return contentView == null ? null : contentView.findViewById(id);
	}

	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	/** Injects only the @FindViewById fields declared in cls, searching below root. */
	public void initFindViewById(View root, Class<?> cls) {
		BaseActivity.inject(this, root, cls, cls.getSuperclass());
	}

	@Override
	public void onClick(View v) {
	}
}
