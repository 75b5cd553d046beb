/*
 * Dialog of actions on another user's profile: block or report, recommend to friends, delete
 * friend, cancel follow, remove from blacklist and edit remark. The constructor shows only the
 * buttons that fit the given status and relation. The actions read the other user from the hosting
 * activity cast to OthersInfoActivity, so the dialog must be opened from that screen. Network
 * actions go through ApiManager with a TAG_ constant and return in onHttpSuccessUI, which handles
 * each reply by that tag. Several successes also finish the hosting activity.
 */
package com.quasanix.app.activity.meet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.easemob.chat.EMChatManager;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseDialog;
import com.quasanix.app.activity.market.ContactActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;

import maybug.architecture.annotation.FindViewById;

/**
 * 改变与他人的关系
 */
public class ShowOperateDialog extends QuasanixBaseDialog {

	
	@FindViewById(id = R.id.btn_base_back)
	private Button btnBack;
	
	@FindViewById(id = R.id.ll_othersinfo_operate)
	private LinearLayout operateView;
	
	@FindViewById(id = R.id.btn_othersinfo_recommend_tofriends)
	private Button recommendToFriendsBTN;
	
	@FindViewById(id = R.id.btn_othersinfo_release_relationship)
	private Button releaseRelationshipBTN;
	
	@FindViewById(id = R.id.btn_othersinfo_black_report)
	private Button blackReportBTN;
	
	@FindViewById(id = R.id.btn_othersinfo_remove_black)
	private Button btnRemoveBlack;
	
	@FindViewById(id = R.id.btn_othersinfo_cancle_attention)
	private Button btnCancleAttention;
	
	@FindViewById(id = R.id.btn_update_remark)
	private Button btnUpdateRemark;
	
	/**
	 * Tags sent with each request and matched in onHttpSuccessUI; the values must stay distinct.
	 */
	private static final int TAG_DELETE_FRIEND = 1;//删除好友
	
	private static final int TAG_MOVE_TO_BLACK_LIST = 2;//加入黑名单
	
	private static final int TAG_MOVE_TO_TIPOFF_LIST = 3;//加入举报列表
	
	private static final int TAG_MOVE_TO_FILTER_LIST = 4;//加入屏蔽列表
	
	private static final int TAG_RESET_RELATION = 5;//从黑名单中移除
	
	/**
	 * Status 2 shows only the remove-from-blacklist button and returns before relation is
	 * considered; otherwise relation chooses the buttons, and any value other than 0, 2, 3 or 4
	 * makes none visible here.
	 */
	public ShowOperateDialog(QuasanixBaseActivity context,int relation,int status) {
		super(context);
		onCreate(R.style.alphafulldialog);
		baseView.setBackgroundColor(getColorMethod(R.color.mm_color_transparent));
		addCenterView(R.layout.mine_othersinfo_operate, ShowOperateDialog.class);
		hideTopView();
		
		
		// Listeners are attached before the early return so they are in place whichever buttons
		// end up visible.
		blackReportBTN.setOnClickListener(this);
		releaseRelationshipBTN.setOnClickListener(this);
		btnRemoveBlack.setOnClickListener(this);
		recommendToFriendsBTN.setOnClickListener(this);
		btnCancleAttention.setOnClickListener(this);
		
		// The recommend label is formatted from a string resource with "@" as its argument.
		recommendToFriendsBTN.setText(getBaseActivity().getResources().getString(R.string.othersinfo_recommend_tofriends, "@"));
		btnUpdateRemark.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		if(status == 2){
			switch (status) {
			case 2:
				btnRemoveBlack.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			return;
		}
		switch (relation) {
		// Relation 2 is the only case that offers cancel follow, and relation 4 the only one that
		// offers releasing the relationship.
		case 2:
			btnUpdateRemark.setVisibility(View.VISIBLE);
			recommendToFriendsBTN.setVisibility(View.VISIBLE);
			blackReportBTN.setVisibility(View.VISIBLE);
			btnCancleAttention.setVisibility(View.VISIBLE);
			break;
		case 3:
			btnUpdateRemark.setVisibility(View.VISIBLE);
			recommendToFriendsBTN.setVisibility(View.VISIBLE);
			blackReportBTN.setVisibility(View.VISIBLE);
			break;
		case 4:
			btnUpdateRemark.setVisibility(View.VISIBLE);
			blackReportBTN.setVisibility(View.VISIBLE);
			recommendToFriendsBTN.setVisibility(View.VISIBLE);
			releaseRelationshipBTN.setVisibility(View.VISIBLE);
			break;
		case 0:
			recommendToFriendsBTN.setVisibility(View.VISIBLE);
			blackReportBTN.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, so any follow-up chooser or progress display appears over
		// the hosting activity.
		dismiss();
		switch (v.getId()) {
        case R.id.btn_othersinfo_black_report:
			// Index 0 asks for confirmation before blacklisting, while index 1 sends the report at
			// once with an empty string as its second argument.
			new AlertDialog.Builder(getBaseActivity()).setItems(new String[]{"拉黑","举报"}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0://黑名单
						new AlertDialog.Builder(getBaseActivity())
		            	.setTitle("加入黑名单")
		            	.setMessage("你将不再收到对方的消息且无法看到好友圈更新解除请至“设置-黑名单”将其移除")
		            	.setNegativeButton("取消", null)
		                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	showProgress();
		    					ApiManager.addFriend2BlackList(((OthersInfoActivity)(getBaseActivity())).targetUserId, TAG_MOVE_TO_BLACK_LIST, ShowOperateDialog.this);
		                    }
		                })
		                .show();
						break;
					case 1://举报
						showProgress();
						ApiManager.move2TipoffList(((OthersInfoActivity)(getBaseActivity())).targetUserId, "", TAG_MOVE_TO_TIPOFF_LIST, ShowOperateDialog.this);
						break;
					default:
						break;
					}
				}
			}).show();
			
			break;
            case R.id.btn_othersinfo_recommend_tofriends:
            	Intent intent = new Intent(getBaseActivity(),ContactActivity.class);
            	// The profile details are taken from the host's taBean and passed to the contact
            	// picker under "user_bean".
            	intent.putExtra("user_bean",((OthersInfoActivity)getBaseActivity()).taBean.getUserDetailForComprehensive());
            	getBaseActivity().startActivity(intent);
				break;
            case R.id.btn_othersinfo_release_relationship:
            	showProgress();
				ApiManager.deleteFriend(((OthersInfoActivity)getBaseActivity()).targetUserId, TAG_DELETE_FRIEND, this);
				break;
            case R.id.btn_othersinfo_cancle_attention://取消关注
            	((OthersInfoActivity)getBaseActivity()).cancleAttention();
				break;
            case R.id.btn_othersinfo_remove_black:
            	showProgress();
            	ApiManager.resetFriend(((OthersInfoActivity)getBaseActivity()).targetUserId, TAG_RESET_RELATION, this);
				break;
		default:
			// The back and update-remark buttons have no case of their own and fall through to the
			// base class handler.
			super.onClick(v);
			break;
		}
	}

	@Override
	public String getPageName() {
		return "改变关系操作";
	}

	@Override
	public void onHttpSuccessUI(int tag, String result) {
		// The reply is parsed once for every tag; a null parse makes each branch show nothing.
		ResponseBaseBean response = GsonUtils.toBean(result, ResponseBaseBean.class);
		switch (tag) {
		case TAG_DELETE_FRIEND://删除好友后
			if(response != null){
				// Deleting a friend counts as success only on "0001"; the chat conversation whose
				// id is the fixed prefix plus the target id is then removed, and the host
				// finishes.
				if(CalendarUtils.StringUtil.equals(response.getCode(), "0001")) {
					AlertUtils.showToast(getBaseActivity(), "删除好友成功");
					EMChatManager.getInstance().deleteConversation("emidmiaoqutech"+((OthersInfoActivity)getBaseActivity()).targetUserId);
					getBaseActivity().finish();
				} else {
					AlertUtils.showToast(getBaseActivity(), response.getMessage());
				}
			}
			break;
		case TAG_MOVE_TO_BLACK_LIST://加入黑名单
			if(response != null){
				// Blacklisting treats "-0001" as failure and any other code as success, unlike
				// deletion and reporting, which need "0001".
				if(CalendarUtils.StringUtil.equals(response.getCode(), "-0001")){
					AlertUtils.showToast(getBaseActivity(), response.getMessage());
				} else {
					AlertUtils.showToast(getBaseActivity(), "拉黑成功");
					EMChatManager.getInstance().deleteConversation("emidmiaoqutech"+((OthersInfoActivity)getBaseActivity()).targetUserId);
					getBaseActivity().finish();
				}
			}
			break;
		case TAG_MOVE_TO_TIPOFF_LIST://加入举报列表
			if(response != null){
				if(CalendarUtils.StringUtil.equals(response.getCode(), "0001")) {
					// A successful report only shows a toast; the host stays open.
					AlertUtils.showToast(getBaseActivity(), "举报成功");
				} else {
					AlertUtils.showToast(getBaseActivity(), response.getMessage());
				}
			}
			break;
		case TAG_MOVE_TO_FILTER_LIST://加入屏蔽列表
			if(response != null){
				// Uses the same "-0001" rule as blacklisting but leaves the host open.
				if(CalendarUtils.StringUtil.equals(response.getCode(), "-0001")){
					AlertUtils.showToast(getBaseActivity(), response.getMessage());
				} else {
					AlertUtils.showToast(getBaseActivity(), "屏蔽成功");
				}
			}
			break;
		case TAG_RESET_RELATION:
			handleResetRelationResult(result);
			break;
		}
	}
	
	/*
	 * 从黑名单中移除
	 */
	private void handleResetRelationResult(String result) {
		ResponseBaseBean response = GsonUtils.toBean(result, ResponseBaseBean.class);
		if(response != null){
			// Removal from the blacklist follows the "-0001" rule; on success it finishes the host
			// without touching any chat conversation.
			if(CalendarUtils.StringUtil.equals(response.getCode(), "-0001")){
				AlertUtils.showToast(getBaseActivity(), response.getMessage());
			} else {
				AlertUtils.showToast(getBaseActivity(), "移除黑名单成功");
				getBaseActivity().finish();
			}
		}
	}
}
