package com.quasanix.photo;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of models; subclasses make the views.
 */
public abstract class PhotoBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected ArrayList<T> models;

	public PhotoBaseAdapter(Context context, ArrayList<T> models) {
		this.context = context;
		this.models = models;
	}

	/** Shows these models instead (null shows none). */
	public void update(List<T> models) {
		this.models = models == null ? new ArrayList<T>() : new ArrayList<T>(models);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public T getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
