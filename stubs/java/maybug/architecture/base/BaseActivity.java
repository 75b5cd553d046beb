/* Stand-in for the maybug framework (outside code, not served by any registry): base activity of
 * the app (a support-v4 FragmentActivity) with @FindViewById injection and empty click handlers. */
package maybug.architecture.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import maybug.architecture.annotation.FindViewById;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** Sets the layout, then injects the @FindViewById fields of the runtime class and its superclasses. */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		inject(this, getWindow().getDecorView(), getClass(), BaseActivity.class);
	}

	/** Injects only the @FindViewById fields declared in cls, searching below root. */
	public void initFindViewById(View root, Class<?> cls) {
		inject(this, root, cls, cls.getSuperclass());
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Sets every @FindViewById field declared in the classes from cls up to (excluding) stop to
	 * root.findViewById(id). A view that is not found leaves the field unchanged.
	 */
	static void inject(Object target, View root, Class<?> cls, Class<?> stop) {
		for (Class<?> c = cls; c != null && c != stop; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				FindViewById annotation = field.getAnnotation(FindViewById.class);
				if (annotation == null || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				View view = root.findViewById(annotation.id());
				if (view == null) {
					continue;
				}
				if (!field.getType().isInstance(view)) {
					throw new IllegalStateException("@FindViewById " + c.getName() + "." + field.getName()
							+ ": view 0x" + Integer.toHexString(annotation.id()) + " is a "
							+ view.getClass().getName() + ", not a " + field.getType().getName());
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
