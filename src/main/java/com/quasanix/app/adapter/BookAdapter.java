package com.quasanix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.bean.BookBean;
import com.quasanix.view.PinnedSectionListView;

import java.util.List;

/**
 * Friend list grouped by initial: a BookBean of type 1 is a letter row (pinned while its group
 * scrolls, the letter in nickname), any other type a friend row (head URL and nickname). Both
 * rows come from the same layout, which holds the letter view and the friend row.
 */
public class BookAdapter extends ArrayAdapter<BookBean> implements PinnedSectionListView.PinnedSectionListAdapter {

	private static final int TYPE_FRIEND = 0;
	private static final int TYPE_LETTER = 1;

	private int layoutRes;

	public BookAdapter(Context context, int layoutRes, List<BookBean> list) {
		super(context, layoutRes, list);
		this.layoutRes = layoutRes;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType() == 1 ? TYPE_LETTER : TYPE_FRIEND;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == TYPE_LETTER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
		}
		BookBean bean = getItem(position);
		boolean isLetter = getItemViewType(position) == TYPE_LETTER;
		TextView letter = (TextView) convertView.findViewById(R.id.tv_book_letter);
		letter.setVisibility(isLetter ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.lly_book_person).setVisibility(isLetter ? View.GONE : View.VISIBLE);
		if (isLetter) {
			letter.setText(bean.getNickname());
		} else {
			((TextView) convertView.findViewById(R.id.tv_book_nickname)).setText(bean.getNickname());
			ImageLoader.getInstance().displayImage(bean.getHeadPortrait(),
					(ImageView) convertView.findViewById(R.id.iv_book_head), GlobalField.options);
		}
		return convertView;
	}
}
