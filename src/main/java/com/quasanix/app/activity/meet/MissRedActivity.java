/*
 * Shows two grids of people from the MiddleManResponse extra: an upper grid built from the
 * second-level middlemen and a lower grid built from the third-level ones. initData picks which
 * levels to show from which lists are non-empty, turns the chosen beans into key-value maps with
 * ReflectionUtils, and then builds each grid. A grid and its heading are hidden when its data is
 * empty. Both grids use one item layout, whose avatar and name views are filled from the
 * "headPortrait" and "nickname" keys of each map, so the converted maps must carry those keys.
 */
package com.quasanix.app.activity.meet;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.network.response.MiddleFriendsBean;
import com.quasanix.network.response.MiddleManResponse;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

/**
 * 错过红包的人
 */
public class MissRedActivity extends QuasanixBaseActivity {
	@FindViewById(id = R.id.gv_miss_one)
	private GridView missOne;
	@FindViewById(id = R.id.gv_miss_both)
	private GridView missBoth;
	@FindViewById(id = R.id.tv_miss_one)
	private TextView textViewMissOne;
	@FindViewById(id = R.id.tv_miss_both)
	private TextView textViewMissBoth;
	/**
	 * Created only when dataForOne has entries; otherwise it stays null.
	 */
	private GeneralAdapter oneAdapter;
	private GeneralAdapter bothAdapter;
	/**
	 * Kept from the launching Intent, and read only in initData.
	 */
	private MiddleManResponse middleManResponse;
	/**
	 * The beans chosen for the upper grid; they are filled only in initData and then converted
	 * into dataForOne.
	 */
	private ArrayList<MiddleFriendsBean> listForOne = new ArrayList<MiddleFriendsBean>();
	private ArrayList<MiddleFriendsBean> listForBoth = new ArrayList<MiddleFriendsBean>();

	/**
	 * The map form of the beans, which the adapter reads by key; it starts empty, so an empty list
	 * hides its section.
	 */
	ArrayList<Map<String, Object>> dataForOne = new ArrayList<Map<String, Object>>();
	ArrayList<Map<String, Object>> dataForBoth = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleString(R.string.missred_title);
		setTopLeftView(R.drawable.btn_left);
		addCenterView(R.layout.meetta_missred, MissRedActivity.class);

		initData();
	}

	@Override
	public String getPageName() {
		return "错过红包的人";
	}

	/**
	 * 初始化View
	 */
	private void initIntroOneViews() {
		// With no data, both the grid and its heading are hidden, so the page shows only the other
		// section.
		if (dataForOne == null || dataForOne.isEmpty()) {
			missOne.setVisibility(View.GONE);
			textViewMissOne.setVisibility(View.GONE);
		} else {
			// Keys and view ids pair by position: "headPortrait" goes to the avatar image and
			// "nickname" goes to the name text.
			oneAdapter = new GeneralAdapter(MissRedActivity.this, dataForOne,
					R.layout.meetta_intro_item, new String[] { "headPortrait", "nickname" },
					new int[] { R.id.iv_meetta_intro_head, R.id.tv_meetta_intro_name });
			oneAdapter.setPeculiarListener(new AdapterPeculiarListener() {
				@Override
				public boolean peculiarView(View view, Object data, View parentView,
						Map<String, Object> bindData, int position) {
					switch (view.getId()) {
					case R.id.iv_meetta_intro_head:
						// The map value is turned into a string and added to the resource base URL
						// before loading.
						ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + StringUtils.getString(data), (ImageView) view,
								GlobalField.options);
						break;
					case R.id.tv_meetta_intro_name:
						((CheckedTextView) view).setText(data.toString());
						break;
					default:
						break;
					}

					return false;
				}
			}, R.id.iv_meetta_intro_head, R.id.tv_meetta_intro_name);
			missOne.setAdapter(oneAdapter);
		}
	}

	/**
	 * 初始化View
	 */
	private void initNoIntroViews() {
		// This follows the same rule as the upper grid, applied to the lower grid and its heading.
		if (dataForBoth == null || dataForBoth.isEmpty()) {
			missBoth.setVisibility(View.GONE);
			textViewMissBoth.setVisibility(View.GONE);
		} else {
			bothAdapter = new GeneralAdapter(MissRedActivity.this, dataForBoth,
					R.layout.meetta_intro_item, new String[] { "headPortrait", "nickname" },
					new int[] { R.id.iv_meetta_intro_head, R.id.tv_meetta_intro_name });
			bothAdapter.setPeculiarListener(new AdapterPeculiarListener() {
				@Override
				public boolean peculiarView(View view, Object data, View parentView,
						Map<String, Object> bindData, int position) {
					switch (view.getId()) {
					case R.id.iv_meetta_intro_head:
						ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + StringUtils.getString(data), (ImageView) view,
								GlobalField.options);
						break;
					case R.id.tv_meetta_intro_name:
						((CheckedTextView) view).setText(data.toString());
						break;
					default:
						break;
					}

					return false;
				}
			}, R.id.iv_meetta_intro_head, R.id.tv_meetta_intro_name);
			missBoth.setAdapter(bothAdapter);
		}
	}

	private void initData() {
		// Throws if the activity is launched without extras; the MiddleManResponse under this key
		// is required.
		middleManResponse = (MiddleManResponse) getIntent().getExtras().getSerializable(
				"MiddleManResponse");
		List<MiddleFriendsBean> firstMids = middleManResponse.getFirstMiddlemans();
		List<MiddleFriendsBean> secondMids = middleManResponse.getSecondMiddlemans();
		List<MiddleFriendsBean> thirdMids = middleManResponse.getThirdMiddlemans();
		
		// When first-level middlemen exist, the second level fills the upper grid and the third
		// level fills the lower grid, each only if non-empty. Without them, the lower grid gets
		// the third level only when both the second and third levels are non-empty, and the upper
		// grid stays empty. For example, first empty, second with 2 and third with 3 gives a
		// hidden upper grid and a lower grid of 3.
		if (firstMids != null && !firstMids.isEmpty()) {
			if (secondMids != null && !secondMids.isEmpty()) {
				listForOne.addAll(middleManResponse.getSecondMiddlemans());
			}
			if (thirdMids != null && !thirdMids.isEmpty()) {
				listForBoth.addAll(middleManResponse.getThirdMiddlemans());
			}
		} else {
			if (secondMids != null && !secondMids.isEmpty() && thirdMids != null && !thirdMids.isEmpty()) {
				listForBoth.addAll(middleManResponse.getThirdMiddlemans());
			}
		}
		
		// listForOne is never null here; the empty check only skips the conversion.
		if (listForOne != null && !listForOne.isEmpty()) {
			dataForOne.addAll(ReflectionUtils.toMapList(listForOne));
		}
		if (listForBoth != null && !listForBoth.isEmpty()) {
			dataForBoth.addAll(ReflectionUtils.toMapList(listForBoth));
		}
		
		// The views are built only after both data lists are complete, because each method decides
		// its section's visibility from them.
		initIntroOneViews();
		initNoIntroViews();
	}
}
