/*
 * Lists friends with avatar and nickname and highlights one selected row in blue. The caller sets
 * the selected index with setSeclection and reads the selected friend's user id back with
 * getSelection.
 */
package com.quasanix.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.network.response.MiddleFriendsBean;
import com.quasanix.utils.StringUtils;
import com.quasanix.view.HeadImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SingleAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<MiddleFriendsBean> list = new ArrayList<MiddleFriendsBean>();
	/**
	 * -1 means nothing is selected. getSelection needs a valid index here, so it is usable only
	 * after a position inside the list has been set.
	 */
	private int clickTemp = -1;

	public SingleAdapter(Context context, List<MiddleFriendsBean> list) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.list = list;
	}

	public void setSeclection(int position) {
		// Only stores the index. The highlight is redrawn after the caller triggers
		// notifyDataSetChanged.
		clickTemp = position;
	}

	public long getSelection() {
		return list.get(clickTemp).getUserId();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MiddleFriendsBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({"ViewHolder", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row, so unselected rows start from the layout's default
		// colours and need no reset branch.
		convertView = mInflater.inflate(R.layout.meetta_intro_item, null);
		CheckedTextView name = (CheckedTextView) convertView
				.findViewById(R.id.tv_meetta_intro_name);
		HeadImageView head = (HeadImageView) convertView
				.findViewById(R.id.iv_meetta_intro_head);
		MiddleFriendsBean bean = list.get(position);
		name.setText(bean.getNickname());
		ImageLoader.getInstance().displayImage(
				Config.RESOURCE_ACCESSABLE_INTERNET_URL
						+ StringUtils.getString(bean.getHeadPortrait()),
						head, GlobalField.options);
		// Only the selected row gets blue text and a blue avatar border.
		if (clickTemp == position) {
			name.setTextColor(mContext.getResources().getColor(
					R.color.mm_color_blue));
			head.setBorderColor(mContext.getResources().getColor(
					R.color.mm_color_blue));
		}
		return convertView;
	}
}
