/* Stand-in for the maybug framework (outside code, not served by any registry): SimpleAdapter-like
 * adapter binding map values to views, with a callback for views the caller binds itself. */
package maybug.architecture.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class GeneralAdapter extends BaseAdapter {

	private final Context context;
	/** The caller's list itself: callers change it and then call notifyDataSetChanged. */
	private final List<? extends Map<String, ?>> data;
	private final int resource;
	private final String[] from;
	private final int[] to;
	private AdapterPeculiarListener listener;
	private int[] peculiarIds = new int[0];

	public GeneralAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		this.context = context;
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
	}

	/** Views with these ids are handed to the listener instead of being bound by default. */
	public void setPeculiarListener(AdapterPeculiarListener listener, int... peculiarIds) {
		this.listener = listener;
		this.peculiarIds = peculiarIds == null ? new int[0] : peculiarIds;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(resource, parent, false);
		Map<String, Object> item = (Map<String, Object>) data.get(position);
		for (int k = 0; k < to.length; k++) {
			View view = itemView.findViewById(to[k]);
			if (view == null) {
				continue;
			}
			Object value = k < from.length && from[k] != null ? item.get(from[k]) : null;
			if (listener != null && isPeculiar(to[k])) {
				listener.peculiarView(view, value, itemView, item, position);
			} else {
				bind(view, value);
			}
		}
		return itemView;
	}

	private boolean isPeculiar(int id) {
		for (int peculiarId : peculiarIds) {
			if (peculiarId == id) {
				return true;
			}
		}
		return false;
	}

	/** Default binding: checked state, text or image resource; other views are left alone. */
	private void bind(View view, Object value) {
		if (view instanceof Checkable && value instanceof Boolean) {
			((Checkable) view).setChecked((Boolean) value);
		} else if (view instanceof TextView) {
			((TextView) view).setText(value == null ? "" : String.valueOf(value));
		} else if (view instanceof ImageView && value instanceof Integer) {
			((ImageView) view).setImageResource((Integer) value);
		}
	}
}
