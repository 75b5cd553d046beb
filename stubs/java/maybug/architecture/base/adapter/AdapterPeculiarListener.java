/* Stand-in for the maybug framework (outside code, not served by any registry): callback of
 * GeneralAdapter for views the caller binds itself. */
package maybug.architecture.base.adapter;

import android.view.View;

import java.util.Map;

public interface AdapterPeculiarListener {
	/**
	 * Binds one registered view of a row.
	 *
	 * @param view the view with a registered id
	 * @param data the row value of the key mapped to that view (null for "" or missing keys)
	 * @param itemView the row root
	 * @param item the row map
	 * @param position the row index in the adapter's data
	 * @return ignored by GeneralAdapter (the view is never bound by default afterwards)
	 */
	boolean peculiarView(View view, Object data, View itemView, Map<String, Object> item, int position);
}
