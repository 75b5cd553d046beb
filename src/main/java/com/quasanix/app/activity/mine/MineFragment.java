/*
 * Profile tab of the app. On creation it inflates its layout and attaches itself as click listener
 * to each row. On every resume it first paints the name, gender/age badge, member tag, feeling
 * status and id from the application's cached user bean, then sends three API requests. Each
 * request carries a tag that comes back to onHttpSuccessUI, which routes the response to a
 * handler: balance, up to three recent-post thumbnails plus the head portrait, or interest
 * counters. Row clicks open the matching screens, and any other id goes to the base fragment.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.base.QuasanixBaseFragment;
import com.quasanix.app.activity.find.FriendsMomentsActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.InterestMeBean;
import com.quasanix.network.response.SimpleDynamicBean;
import com.quasanix.network.response.TABean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.utils.ThumbnailSize;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import maybug.architecture.annotation.FindViewById;

public class MineFragment extends QuasanixBaseFragment {

	/**
	 * Request tags sent with each ApiManager call and echoed back to onHttpSuccessUI to pick the
	 * handler, so they must stay distinct.
	 */
	private static final int TAG_QUERY_BALANCE = 1;
	private static final int TAG_QUERY_TA_DETAIL = 2;
	private static final int TAG_QUERY_INTEREST_ME = 3;
	/**
	 * Each annotated field is bound to the view with the given id; initView dereferences them all,
	 * so they must be bound by the time it runs.
	 */
	@FindViewById(id = R.id.iv_head)
	private ImageView ivHead;

	@FindViewById(id = R.id.lly_my_info)
	private LinearLayout llyMyInfo;

	@FindViewById(id = R.id.rly_dynamic)
	private RelativeLayout rlyDynamic;

	@FindViewById(id = R.id.rly_interest)
	private RelativeLayout rlyInterest;

	@FindViewById(id = R.id.rly_wallet)
	private RelativeLayout rlyWallet;

	@FindViewById(id = R.id.rly_member_center)
	private RelativeLayout rlyMemberCenter;

	@FindViewById(id = R.id.rly_recommend_for_friend)
	private RelativeLayout rlyRecommendForFriend;

	@FindViewById(id = R.id.rly_setting)
	private RelativeLayout rlySetting;

	@FindViewById(id = R.id.tv_name)
	private TextView tvName;

	@FindViewById(id = R.id.tv_feeling_status)
	private TextView tvFeelingStatus;

	@FindViewById(id = R.id.tv_member)
	private TextView tvMember;

	@FindViewById(id = R.id.tv_age)
	private TextView tvAge;

	@FindViewById(id = R.id.tv_id)
	private TextView tvId;

	@FindViewById(id = R.id.tv_balance)
	private TextView tvBalance;

	@FindViewById(id = R.id.iv_dynamic_1)
	private ImageView ivDynamic1;

	@FindViewById(id = R.id.iv_dynamic_2)
	private ImageView ivDynamic2;

	@FindViewById(id = R.id.iv_dynamic_3)
	private ImageView ivDynamic3;

	@FindViewById(id = R.id.tv_interset_count)
	private TextView tvInterestCount;

	@FindViewById(id = R.id.tv_new_interest_count)
	private TextView tvNewInterestCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs once per fragment instance, so layout inflation and listener wiring are not
		// repeated on later resumes.
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cached profile fields are shown at once without waiting for the network; loadData then
		// refreshes balance, thumbnails, head portrait and counters every time the tab comes back
		// to the foreground.
		updateView();
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_my_info:
			// Started with request code 2; when the user comes back, onResume repaints the header
			// from the cached user bean.
			startActivityForResult(new Intent(getActivity(),
					MyInfoActivity.class), 2);
			break;

		case R.id.rly_dynamic: {
			Intent toMy = new Intent(getActivity(),
					FriendsMomentsActivity.class);
			// tells the moments screen it was opened from this page
			toMy.putExtra("from", InfoCode.DYNAMIC_MY);
			startActivity(toMy);
		}
			break;

		case R.id.rly_interest:
			Intent intent = new Intent(getActivity(), InterestMeActivity.class);
			startActivity(intent);
			break;
		case R.id.rly_wallet:
			startActivity(new Intent(getActivity(), MyWalletActivtity.class));
			break;
		case R.id.rly_member_center:
			startActivity(new Intent(getActivity(), VIPCenterActivity.class));
			break;
		case R.id.rly_recommend_for_friend:
			startActivity(new Intent(getActivity(), ForFriendsActivity.class));
			break;
		case R.id.rly_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		default:
			// Ids not handled here go to the base fragment's click handling.
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onHttpSuccessUI(int tag, String response) {
		// Tags other than the three constants are ignored.
		switch (tag) {
		case TAG_QUERY_BALANCE:
			handleQueryBalanceResult(response);
			break;
		case TAG_QUERY_TA_DETAIL:
			handleQueryTADetailResult(response);
			break;
		case TAG_QUERY_INTEREST_ME:
			handleQueryInterestMeResult(response);
			break;
		}

	}

	private void initView() {
		// Inflates the layout as the page's centre content before any injected view field is
		// touched below.
		addCenterView(R.layout.mine, MineFragment.class);
		setTitleString(R.string.mine_title);

		llyMyInfo.setOnClickListener(this);
		rlyDynamic.setOnClickListener(this);
		rlyInterest.setOnClickListener(this);
		rlyWallet.setOnClickListener(this);
		rlyMemberCenter.setOnClickListener(this);
		rlyRecommendForFriend.setOnClickListener(this);
		rlySetting.setOnClickListener(this);
	}

	private void loadData() {
		// The three requests are independent and may complete in any order; each handler writes
		// only its own views.
		ApiManager.queryBalance(TAG_QUERY_BALANCE, this);
		ApiManager.queryTADetail(QuasanixBaseApplication.getInstance()
				.getUserBean().getId(), TAG_QUERY_TA_DETAIL, this);
		ApiManager.queryUserInterestMe(TAG_QUERY_INTEREST_ME, this);
	}

	private void updateView() {
		tvName.setText(QuasanixBaseApplication.getInstance().getUserBean()
				.getNickname());

		// The gender value indexes the gender_drawable array directly, so gender 1 picks the
		// second entry. The TypedArray is recycled once the drawable is read.
		TypedArray genderDrawables = getResources().obtainTypedArray(
				R.array.gender_drawable);
		tvAge.setBackground(genderDrawables
				.getDrawable(
						QuasanixBaseApplication.getInstance().getUserBean()
								.getGender()));
		genderDrawables.recycle();
		// gender 0 shows the female icon
		tvAge.setCompoundDrawablesWithIntrinsicBounds(
				QuasanixBaseApplication.getInstance().getUserBean().getGender() == 0 ? R.drawable.icon_tag_female
						: R.drawable.icon_tag_male, 0, 0, 0);
		// Concatenating with an empty string turns the int age into text.
		tvAge.setText(""
				+ QuasanixBaseApplication.getInstance().getUserBean().getAge());

		// Any member type above 0 shows the member tag.
		tvMember.setVisibility(QuasanixBaseApplication.getInstance().getUserBean()
				.getMemberType() > 0 ? View.VISIBLE : View.GONE);

		int feelingStatus = QuasanixBaseApplication.getInstance().getUserBean()
				.getFeelingStatus();
		// Feeling status is 1-based: status 2 reads index 1 of both the drawable and the text
		// arrays, while 0 or below hides the label.
		if (feelingStatus >= 1) {
			TypedArray feelingDrawables = getResources().obtainTypedArray(
					R.array.feeling_status_drawable);
			tvFeelingStatus.setBackground(feelingDrawables.getDrawable(
					feelingStatus - 1));
			feelingDrawables.recycle();
			tvFeelingStatus.setText(getResources().getStringArray(
					R.array.feeling_status)[feelingStatus - 1]);
			tvFeelingStatus.setVisibility(View.VISIBLE);
		} else {
			tvFeelingStatus.setVisibility(View.GONE);
		}

		tvId.setText(getResources().getString(
				R.string.mine_id,
				QuasanixBaseApplication.getInstance().getUserBean().getMiaoId()));

	}

	private void handleQueryBalanceResult(String response) {
		// The response body is a bare number, formatted to two decimals: "12.5" shows as "12.50".
		// String.format uses the default locale, so the separator may be a comma. A non-numeric
		// body throws NumberFormatException here.
		tvBalance.setText(String.format("%.2f",
				Double.parseDouble(response)));
	}

	private void handleQueryTADetailResult(String response) {
		// A null bean skips both the thumbnails and the head portrait.
		TABean taBean = GsonUtils.toBean(response, TABean.class);
		if (taBean != null) {
			List<SimpleDynamicBean> simpleDynamicBeans = taBean
					.getSimpleDynamics();

			// Fills thumbnails from the first min(size, 3) posts. Each URL is the resource base
			// plus the MICRO thumbnail path of that post's first image.
			if (simpleDynamicBeans != null && !simpleDynamicBeans.isEmpty()) {

				if (simpleDynamicBeans.size() == 1) {
					ImageLoader.getInstance().displayImage(
							Config.RESOURCE_ACCESSABLE_INTERNET_URL
									+ StringUtils.getThumbnailUrl(
											simpleDynamicBeans.get(0)
													.getFirstImage(),
											ThumbnailSize.MICRO), ivDynamic1);

					ivDynamic1.setVisibility(View.VISIBLE);
				} else if (simpleDynamicBeans.size() == 2) {
					ImageLoader.getInstance().displayImage(
							Config.RESOURCE_ACCESSABLE_INTERNET_URL
									+ StringUtils.getThumbnailUrl(
											simpleDynamicBeans.get(0)
													.getFirstImage(),
											ThumbnailSize.MICRO), ivDynamic1);

					ImageLoader.getInstance().displayImage(
							Config.RESOURCE_ACCESSABLE_INTERNET_URL
									+ StringUtils.getThumbnailUrl(
											simpleDynamicBeans.get(1)
													.getFirstImage(),
											ThumbnailSize.MICRO), ivDynamic2);

					ivDynamic1.setVisibility(View.VISIBLE);
					ivDynamic2.setVisibility(View.VISIBLE);
				} else if (simpleDynamicBeans.size() >= 3) {
					ImageLoader.getInstance().displayImage(
							Config.RESOURCE_ACCESSABLE_INTERNET_URL
									+ StringUtils.getThumbnailUrl(
											simpleDynamicBeans.get(0)
													.getFirstImage(),
											ThumbnailSize.MICRO), ivDynamic1);

					ImageLoader.getInstance().displayImage(
							Config.RESOURCE_ACCESSABLE_INTERNET_URL
									+ StringUtils.getThumbnailUrl(
											simpleDynamicBeans.get(1)
													.getFirstImage(),
											ThumbnailSize.MICRO), ivDynamic2);

					ImageLoader.getInstance().displayImage(
							Config.RESOURCE_ACCESSABLE_INTERNET_URL
									+ StringUtils.getThumbnailUrl(
											simpleDynamicBeans.get(2)
													.getFirstImage(),
											ThumbnailSize.MICRO), ivDynamic3);

					ivDynamic1.setVisibility(View.VISIBLE);
					ivDynamic2.setVisibility(View.VISIBLE);
					ivDynamic3.setVisibility(View.VISIBLE);
				}
			}

			// The head portrait is loaded at HEAD size whether or not any posts came back.
			ImageLoader.getInstance().displayImage(
					Config.RESOURCE_ACCESSABLE_INTERNET_URL
							+ StringUtils.getThumbnailUrl(taBean
									.getUserDetailForComprehensive()
									.getHeadPortrait(), ThumbnailSize.HEAD),
					ivHead);
		}
	}

	private void handleQueryInterestMeResult(String response) {
		InterestMeBean interestMeBean = GsonUtils.toBean(response,
				InterestMeBean.class);
		if (interestMeBean != null) {
			// The total adds viewers and followers: 5 viewers and 3 followers show "8", and a
			// total of 0 hides the badge.
			int interestCount = interestMeBean.getViewerCount()
					+ interestMeBean.getAttentionedCount();
			if (interestCount > 0) {
				tvInterestCount.setText(String.valueOf(interestCount));
				tvInterestCount.setVisibility(View.VISIBLE);
			} else {
				tvInterestCount.setVisibility(View.GONE);
			}

			// New followers plus new viewers. For example, 2 and 0 give the badge text "+2".
			int newInterestCount = interestMeBean.getNewAttentionedCount()
					+ interestMeBean.getNewViewerCount();
			if (newInterestCount > 0) {
				tvNewInterestCount.setText(String.format("+%d",
						newInterestCount));
				tvNewInterestCount.setVisibility(View.VISIBLE);
			} else {
				tvNewInterestCount.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public String getPageName() {
		return "个人中心";
	}
}
