/*
 * Shows a filter dialog over a transparent background where the user picks a gender and,
 * optionally, a relationship status through two radio groups. Each constructor loads the same
 * layout and sets the two surrounding views to close the dialog. It also maps radio-button ids to
 * integer codes kept in the gender and feelingStatus fields. Without a GenderListener, callers
 * read the codes back through getGender and getFeelingStatus. With one, a gender tap reports to
 * the listener directly.
 */
package com.quasanix.app.activity.mm;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseDialog;

import maybug.architecture.annotation.FindViewById;

public class ShowScreenDialog extends QuasanixBaseDialog {

	@FindViewById(id = R.id.view_miaomiao_top)
	private View viewTop;

	@FindViewById(id = R.id.view_miaomiao_other)
	private View viewOther;

	@FindViewById(id = R.id.rgp_miaomiao_gender)
	private RadioGroup radioGroupGender;

	@FindViewById(id = R.id.rgp_miaomiao_feeling_status)
	private RadioGroup radioGroupFeelingStatus;

	@FindViewById(id = R.id.ll_miaomiao_feeling_status)
	private LinearLayout linearLayoutFeelingStatus;

	/**
	 * Both codes start at -1, which for gender equals the "all" choice and for status means no
	 * button has been picked yet.
	 */
	private int feelingStatus = -1;
	private int gender = -1;

	public ShowScreenDialog(QuasanixBaseActivity activity, final GenderAndLoveListener genderAndLoveListener) {
		super(activity);
		onCreate(R.style.alphafulldialog);
		baseView.setBackgroundColor(getColorMethod(R.color.mm_color_transparent));
		// The annotated view fields are only used after the layout is added here, so listeners
		// have to be attached after this call.
		addCenterView(R.layout.miaomiao_screen, ShowScreenDialog.class);
		hideTopView();
		viewTop.setOnClickListener(this);
		viewOther.setOnClickListener(this);
		radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Gender codes: all is -1, male is 1, female is 0. An id not listed leaves the
				// previous value.
				switch (checkedId) {
					case R.id.rbtn_miaomiao_all:
						gender = -1;
						break;
					case R.id.rbtn_miaomiao_male:
						gender = 1;
						break;
					case R.id.rbtn_miaomiao_female:
						gender = 0;
						break;
				}
			}
		});
		radioGroupFeelingStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Status codes: single is 1, in love is 2, married is 3. No case here sets the
				// value back to -1.
				switch (checkedId) {
					case R.id.rbtn_miaomiao_single:
						feelingStatus = 1;
						break;
					case R.id.rbtn_miaomiao_married:
						feelingStatus = 3;
						break;
					case R.id.rbtn_miaomiao_love:
						feelingStatus = 2;
						break;
				}
			}
		});
	}

	public ShowScreenDialog(QuasanixBaseActivity activity, final GenderListener genderListener) {
		super(activity);
		onCreate(R.style.alphafulldialog);
		baseView.setBackgroundColor(getColorMethod(R.color.mm_color_transparent));
		addCenterView(R.layout.miaomiao_screen, ShowScreenDialog.class);
		hideTopView();
		viewTop.setOnClickListener(this);
		viewOther.setOnClickListener(this);
		radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rbtn_miaomiao_all:
						gender = -1;
						break;
					case R.id.rbtn_miaomiao_male:
						gender = 1;
						break;
					case R.id.rbtn_miaomiao_female:
						gender = 0;
						break;
				}
				// When the status section is GONE, as after hideFeelingStatus, one gender tap
				// finishes the dialog: the listener gets the code, e.g. 0 for female, and the
				// dialog closes. Otherwise the choice is only stored.
				if(linearLayoutFeelingStatus.getVisibility() == View.GONE){
					genderListener.refreshActivity(gender);
					dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Taps on the top and other areas close the dialog. Any other id is passed to the base
		// dialog.
		switch (v.getId()) {
			case R.id.view_miaomiao_top:
			case R.id.view_miaomiao_other:
				dismiss();
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public String getPageName() {
		return "筛选动态弹窗";
	}

	public void hideFeelingStatus() {
		linearLayoutFeelingStatus.setVisibility(LinearLayout.GONE);
	}

	public void showFeelingStatus() {
		linearLayoutFeelingStatus.setVisibility(LinearLayout.VISIBLE);
	}

	public interface GenderAndLoveListener {
		/**
		 * 性别
		 * 
		 * @param gender
		 */
		public void refreshActivity(int gender, int status);
	}

	public interface GenderListener {
		/**
		 * 性别
		 * 
		 * @param gender
		 */
		public void refreshActivity(int gender);
	}

	public int getGender() {
		return gender;
	}

	public int getFeelingStatus() {
		return feelingStatus;
	}

}
