/*
 * Shows stored dynamic notifications from shared preferences in pages of ten, with a footer button
 * that appends the next page. The stored PushEvent list is turned into maps for a GeneralAdapter,
 * and a custom binder fills each row's avatar, description, time and photo. pushDynamics and data
 * stay in step, so a row position also indexes the PushEvent behind it. currentIndex counts how
 * many stored items are shown, and initData, the footer handler and onNewIntent all move it.
 */
package com.quasanix.app.activity.mm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.find.FriendsMomentsActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.chat.utils.SmileUtils;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.receiver.PushConfig;
import com.quasanix.receiver.PushEvent;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

public class DynamicMessageActivity extends QuasanixBaseActivity {
	@FindViewById(id = R.id.lsv_dymsg)
	private ListView listView;

	/**
	 * Source events in stored order. The rows in data are its first currentIndex items converted
	 * to maps.
	 */
	private List<PushEvent> pushDynamics = new ArrayList<PushEvent>();
	private GeneralAdapter adapter;
	private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * index is the page size, and currentIndex counts the stored items already shown, which is
	 * also where the next page starts.
	 */
	private int index = 10;
	private int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCenterView(R.layout.dynamic_message, DynamicMessageActivity.class);
		setTopLeftView(R.drawable.btn_left);
		setTitleString(R.string.dynamic_message);
		setTopRightView(R.drawable.icon_friend_circle);
		topRightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toFriend = new Intent(DynamicMessageActivity.this,
						FriendsMomentsActivity.class);
				toFriend.putExtra("from", InfoCode.DYNAMIC_FRIEND);
				startActivity(toFriend);
			}
		});

		// Opening the page resets the shared PushConfig.DYNAMIC_COUNT to 0. initData and
		// initFooterView run before setAdapter, so the first page is in data and the footer is
		// attached before the adapter is set, which older Android versions require.
		PushConfig.DYNAMIC_COUNT = 0;
		initData();
		initFooterView();
		listView.setDividerHeight(0);
		// Keys pair by position with view ids. The empty keys for the marker view and the row
		// layout bind no map value.
		adapter = new GeneralAdapter(this, data, R.layout.dynamic_message_item,
				new String[] { "", "headPortrait", "nickname", "msgType",
						"timestamp", "images", "" }, new int[] {
						R.id.view_dymsg, R.id.iv_dymsg_head,
						R.id.tv_dymsg_name, R.id.tv_dymsg_desc,
						R.id.tv_dymsg_time, R.id.iv_dymsg_photo,
						R.id.rly_dymsg_item });
		adapter.setPeculiarListener(new AdapterPeculiarListener() {
			@Override
			public boolean peculiarView(View view, Object data,
					View parentView, Map<String, Object> map, final int position) {
				switch (view.getId()) {
				case R.id.view_dymsg:
					// The marker view shows only on the first row.
					view.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
					break;
				case R.id.iv_dymsg_head:
					// The avatar path from the map is appended to the resource base URL. Tapping
					// the avatar opens OthersInfoActivity with the row's user id as ta_id.
					ImageLoader.getInstance().displayImage(
							Config.RESOURCE_ACCESSABLE_INTERNET_URL
									+ StringUtils.getString(data),
							(ImageView) view, GlobalField.options);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent toOtherInfo = new Intent(
									DynamicMessageActivity.this,
									OthersInfoActivity.class);
							toOtherInfo.putExtra("ta_id",
									pushDynamics.get(position).getUserId());
							startActivity(toOtherInfo);
						}
					});
					break;
				case R.id.tv_dymsg_desc:
					TextView desc = (TextView) view;
					// Type 1001 shows a fixed "liked your post" text. Types 1002 and 1003 show the
					// map's content through SmileUtils.getSmallSmiledText as a spannable. Any
					// other type leaves the text unchanged.
					switch (StringUtils.getInt(data)) {
					case 1001:
						desc.setText("赞了你的动态");
						break;
					case 1002:
						desc.setText(
								SmileUtils.getSmallSmiledText(
										DynamicMessageActivity.this,
										map.get("content").toString()),
								TextView.BufferType.SPANNABLE);
						break;
					case 1003:
						desc.setText(
								SmileUtils.getSmallSmiledText(
										DynamicMessageActivity.this,
										map.get("content").toString()),
								TextView.BufferType.SPANNABLE);
						break;
					}
					break;
				case R.id.tv_dymsg_time:
					TextView time = (TextView) view;
					time.setText(CalendarUtils.getTime(StringUtils
							.getLong(data)));
					break;
				case R.id.iv_dymsg_photo:
					// The images value is comma-separated and only the first entry is loaded. An
					// empty value still splits into one empty entry, so images[0] exists.
					String[] images = StringUtils.getString(data).split(",");
					ImageLoader.getInstance().displayImage(
							Config.RESOURCE_ACCESSABLE_INTERNET_URL
									+ images[0], (ImageView) view,
							GlobalField.options);
					break;
				}
				return false;
			}
		}, R.id.view_dymsg, R.id.iv_dymsg_head, R.id.tv_dymsg_desc,
				R.id.tv_dymsg_time, R.id.iv_dymsg_photo, R.id.rly_dymsg_item);
		listView.setAdapter(adapter);

	}

	/**
	 * Positions match pushDynamics because data holds its leading items in the same order. The
	 * listener is set only when stored events exist.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);

		Intent toDynamicDetail = new Intent(this, DynamicDetailsActivity.class);
		toDynamicDetail.putExtra("dynamic_id",
				pushDynamics.get(position).getDynamicId());
		startActivity(toDynamicDetail);
	}

	@Override
	public String getPageName() {
		return "动态信息列表";
	}

	/**
	 * The local list shadows the field, so this.pushDynamics is needed to keep it. currentIndex
	 * becomes the full size, so the footer then reports that there are no more messages.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A non-empty stored list replaces the field and is shown in full. An
		// empty stored list leaves the rows unchanged.
		List<PushEvent> pushDynamics = SharedPreferencesUtils.PushDataUtils
				.getPushDynamic();
		if (!pushDynamics.isEmpty()) {
			data.clear();
			data.addAll(ReflectionUtils.toMapList(pushDynamics));
			this.pushDynamics = pushDynamics;
			currentIndex = pushDynamics.size();
			listView.setOnItemClickListener(this);
			adapter.notifyDataSetChanged();
		}

	}

	private void initFooterView() {
		View footerView = View.inflate(this, R.layout.dynamic_message_footer,
				null);
		footerView.findViewById(R.id.tv_dymsg_history).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With 23 stored events, the first page shows 10. One tap adds events 10
						// to 19 (13 remain, which is at least 10). The next tap adds 20 to 22 (3
						// remain). The tap after that finds 0 left and shows the toast. The 10
						// added below equals index.
						if (pushDynamics.size() - currentIndex >= index) {
							data.addAll(ReflectionUtils
									.toMapList(pushDynamics
											.subList(
													currentIndex,
													currentIndex
															+ DynamicMessageActivity.this.index)));
							currentIndex = currentIndex + 10;
							adapter.notifyDataSetChanged();
						} else if (pushDynamics.size() - currentIndex > 0
								&& pushDynamics.size() - currentIndex < index) {
							data.addAll(ReflectionUtils
									.toMapList(pushDynamics
											.subList(
													currentIndex,
													pushDynamics.size())));
							currentIndex = pushDynamics.size();
							adapter.notifyDataSetChanged();
						} else {
							AlertUtils.showToast(DynamicMessageActivity.this,
									"没有更多消息");
						}
					}
				});
		// Not selectable: a tap beside the history button is no row to open.
		listView.addFooterView(footerView, null, false);
	}

	private void initData() {
		pushDynamics = SharedPreferencesUtils.PushDataUtils.getPushDynamic();
		if (!pushDynamics.isEmpty()) {
			// More than ten stored events show only the first ten. Ten or fewer show all of them,
			// so exactly ten leaves nothing for the footer.
			if (pushDynamics.size() > index) {
				data.addAll(ReflectionUtils.toMapList(pushDynamics.subList(
						currentIndex, currentIndex + 10)));
				currentIndex = currentIndex + 10;
			} else {
				data.addAll(ReflectionUtils.toMapList(pushDynamics));
				currentIndex = pushDynamics.size();
			}

			// Row taps are enabled only when something is stored; onNewIntent enables them when
			// events appear later.
			listView.setOnItemClickListener(this);
		}
	}
}
