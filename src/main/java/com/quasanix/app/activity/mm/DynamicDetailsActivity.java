/*
 * Shows one feed post, loaded by the id passed in "dynamic_id", and lets the user like it, comment
 * on it, reply to comments or replies, and delete it. Every server call goes through ApiManager
 * with a TAG_* constant and this activity as callback, and onHttpSuccessUI routes each response
 * back by that tag. The fields detail, comment, isComment, isReplyReply, parentId, repliedId and
 * parentNickName hold the current post and the reply target that tapping a comment or reply row
 * selects. Likes, comments and replies are drawn locally before the server answers, and a
 * successful comment reloads the whole post.
 */
package com.quasanix.app.activity.mm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils.CacheDataUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.meet.MeetTAActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.mine.BuyPropsActivity;
import com.quasanix.app.activity.mine.MyInfoActivity;
import com.quasanix.app.adapter.DynamicAdapter;
import com.quasanix.chat.utils.SmileUtils;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.CommentBean;
import com.quasanix.network.request.ReplayBean;
import com.quasanix.network.response.DynamicComment;
import com.quasanix.network.response.DynamicDetailBean;
import com.quasanix.network.response.DynamicReplay;
import com.quasanix.network.response.PortraitResponse;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.TABean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.network.utils.InfoCode.FeelingStatusAttributes;
import com.quasanix.network.utils.InfoCode.GenderAttributes;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.CalendarUtils.StringUtil;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.SpanTextViewUtils;
import com.quasanix.utils.SpanTextViewUtils.MatchStringInterface;
import com.quasanix.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

public class DynamicDetailsActivity extends QuasanixBaseActivity {

	@FindViewById(id = R.id.iv_miaomiao)
	private ImageView imageViewHead;
	@FindViewById(id = R.id.iv_miaomiao_vip)
	private ImageView imageViewVIP;
	@FindViewById(id = R.id.iv_miaomiao_delete)
	private ImageView imageViewDelete;
	@FindViewById(id = R.id.iv_miaomiao_emojinormal)
	private ImageView imageViewEmojiNormal;
	@FindViewById(id = R.id.iv_miaomiao_emojichecked)
	private ImageView imageViewEmojiChecked;
	@FindViewById(id = R.id.tv_miaomiao_name)
	private TextView textViewName;
	@FindViewById(id = R.id.tv_miaomiao_emotional)
	private TextView textViewEmotional;
	@FindViewById(id = R.id.tv_miaomiao_age)
	private TextView textViewAge;
	@FindViewById(id = R.id.tv_miaomiao_market)
	private TextView textViewMarket;
	@FindViewById(id = R.id.tv_miaomiao_desp)
	private TextView textViewDesc;
	@FindViewById(id = R.id.tv_miaomiao_time)
	private TextView textViewCreateTime;
	@FindViewById(id = R.id.tv_miaomiao_check)
	private TextView textViewBrowse;
	@FindViewById(id = R.id.tv_miaomiao_praise)
	private TextView textViewPraise;
	@FindViewById(id = R.id.tv_miaomiao_comment)
	private TextView textViewComment;
	@FindViewById(id = R.id.tv_miaomiao_sendcomment)
	private TextView textViewSendComment;

	@FindViewById(id = R.id.vPager)
	private ViewPager viewpagerExpression;
	@FindViewById(id = R.id.rg_face_hint)
	private RadioGroup faceCircle;
	@FindViewById(id = R.id.ll_face_container)
	private LinearLayout llyFace;

	@FindViewById(id = R.id.gv_miaomiao_photo)
	private GridView gridViewPhoto;
	@FindViewById(id = R.id.gv_miaomiao_head)
	private GridView gridViewHead;
	@FindViewById(id = R.id.lly_miaomiao_comment)
	private LinearLayout llyComment;
	@FindViewById(id = R.id.lly_miaomiao_commentinfo)
	private LinearLayout llyCommentInfo;

	@FindViewById(id = R.id.lly_miaomiao_infos)
	private LinearLayout llyInfos;
	@FindViewById(id = R.id.lly_miaomiao_detail_praise)
	private LinearLayout llyPraise;
	@FindViewById(id = R.id.edt_miaomiao_infos)
	private EditText editTextComment;
	/**
	 * Passed to SmileUtils.initSmallEmoji while the emoji pager is set up.
	 */
	private List<String> reslist;
	/**
	 * 动态的id
	 */
	private long dynamicId;
	/**
	 * Parsed post from the last detail response; the click handlers and the comment, reply and
	 * like requests all read it, so they depend on a detail response having arrived.
	 */
	private DynamicDetailBean detail;
	/**
	 * True sends the input as a new comment on the post; false sends it as a reply to the row the
	 * user last tapped.
	 */
	private boolean isComment = true;
	/**
	 * Comment that a reply goes under; set by tapping a comment row, or a reply row, which stores
	 * its parent comment.
	 */
	private DynamicComment comment;
	/**
	 * Nickname shown after the separator in a locally drawn reply row.
	 */
	private String parentNickName;
	/**
	 * True when the tapped row was a reply, so CreateReply takes repliedId and parentId from these
	 * fields instead of from the comment.
	 */
	private boolean isReplyReply = false;
	private long parentId;
	private long repliedId;
	/**
	 * Map rows behind the liker grid; both this list and praiseAdapter stay null until
	 * initPraiseGridView runs.
	 */
	private ArrayList<Map<String, Object>> praiseListData;
	private GeneralAdapter praiseAdapter;
	/**
	 * Trimmed input saved by canComment and then passed to createComment or CreateReply.
	 */
	private String content;
	/**
	 * Set in initViews when the post had no like count or no likers, which also means the liker
	 * grid and its adapter were never built.
	 */
	private boolean isNoPraise;
	/**
	 * Request tags; each ApiManager call passes one, and onHttpSuccessUI switches on it to pick
	 * the handler for the response.
	 */
	private static final int TAG_DYNAMIC_DETAIL = 0;
	private static final int TAG_DYNAMIC_CREATE_COMMENT = 1;
	private static final int TAG_DYNAMIC_CREATE_REPLY = 2;
	private static final int TAG_DYNAMIC_CREATE_PRAISE = 3;
	private static final int TAG_DYNAMIC_DELETE_PRAISE = 4;
	private static final int TAG_DYNAMIC_DELETE = 5;
	private static final int TAG_QUERY_TA_DETAIL = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCenterView(R.layout.dynamic_details,
				DynamicDetailsActivity.class);
		setTopLeftView(R.drawable.btn_left);
		setTitleString(R.string.dydetails);
		// An intent without "dynamic_id" falls back to id 0, and that id is still requested.
		dynamicId = getIntent().getLongExtra("dynamic_id", 0);
		getDynamicDetail(dynamicId);
		textViewPraise.setOnClickListener(this);
		textViewComment.setOnClickListener(this);
		textViewSendComment.setOnClickListener(this);
		imageViewEmojiNormal.setOnClickListener(this);
		imageViewEmojiChecked.setOnClickListener(this);
		editTextComment.setOnClickListener(this);

		// The first indicator is checked before the listener is attached, so this initial check
		// does not move the pager.
		faceCircle.check(faceCircle.getChildAt(0).getId());
		faceCircle
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						viewpagerExpression.setCurrentItem(
								group.indexOfChild(findViewById(checkedId)),
								false);
					}
				});
		viewpagerExpression
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int postion) {
						// Clicking the matching radio button checks it, which fires
						// onCheckedChanged and sets the pager to the page it is already on, so the
						// indicator and pager stay in step without looping.
						faceCircle.getChildAt(postion).performClick();
					}
				});
		// Binds the emoji pager to the comment input box.
		SmileUtils.initSmallEmoji(reslist, viewpagerExpression,
				DynamicDetailsActivity.this, editTextComment);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_miaomiao:
			// The avatar opens the user's own profile screen when the post author is the logged-in
			// user, and otherwise the other user's screen with "ta_id".
			if (detail.getUserId() == CacheDataUtils.getUserId()) {
				startActivity(new Intent(this, MyInfoActivity.class));
			} else {
				Intent toOthersDynamic = new Intent(this,
						OthersInfoActivity.class);
				toOthersDynamic.putExtra("ta_id", detail.getUserId());
				startActivity(toOthersDynamic);
			}
			break;
		case R.id.iv_miaomiao_delete:
			// Only a confirmed dialog sends the delete request; the result is handled in
			// handleDeleteDynamicResult.
			AlertUtils.showDialog(DynamicDetailsActivity.this, 0,
					getStringMethod(R.string.mm_tips),
					getStringMethod(R.string.dynamic_delete),
					getStringMethod(R.string.mm_sure),
					getStringMethod(R.string.mm_cancle),
					new AlertUtils.OnClickListenerDialog() {

						@Override
						public void onClick(Dialog ad, View obj, String str,
								boolean check) {
							getDeleteDynamic(detail.getId());

							ad.dismiss();
						}
					}, new AlertUtils.OnClickListenerDialog() {
						@Override
						public void onClick(Dialog ad, View obj, String str,
								boolean check) {
							ad.dismiss();
						}
					}, false, 0);
			break;
		case R.id.tv_miaomiao_praise:// 点赞
			// The current count comes from the displayed text, not from detail, so local updates
			// stack up correctly. For example, "3" while selected becomes 2 and the button is
			// deselected.
			int count = StringUtils.getInt(textViewPraise.getText().toString());
			boolean isPraise = textViewPraise.isSelected();
			// The request is sent first and the local state is updated right away, without waiting
			// for the reply; the result handlers only toast on "-0001".
			if (isPraise) {// 已点赞 取消点赞
				deletePriaise();
				// Removes only the first liker entry matching the current user, and the loop stops
				// right after removing it.
				for (PortraitResponse portrait : detail.getPraisers()) {
					if (portrait.getUserId() == CacheDataUtils.getUserId()) {
						detail.getPraisers().remove(portrait);
						textViewPraise.setText(--count + "");
						break;
					}
				}
			} else {
				createPriaise();
				textViewPraise.setText(++count + "");
				PortraitResponse portrait = new PortraitResponse();
				portrait.setUserId(CacheDataUtils.getUserId());
				portrait.setHeadPortrait(CacheDataUtils.getUserHeadPortrait());
				detail.getPraisers().add(portrait);
			}
			// Toggles the selected state that the next click reads to decide between like and
			// unlike.
			textViewPraise.setSelected(!isPraise);
			detail.setPraiseCount(count);
			// The interaction area is hidden only when both the new like count and the displayed
			// comment count are 0.
			llyPraise.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
			llyInfos.setVisibility((count == 0 && StringUtils
					.getInt(textViewComment.getText().toString()) == 0) ? View.GONE
					: View.VISIBLE);
			// If the grid was built, its data is refreshed in place; if not, praiseAdapter is
			// still null, so the grid is built from scratch.
			if (!isNoPraise) {
				praiseListData.clear();
				praiseListData.addAll(ReflectionUtils.toMapList(detail.getPraisers()));
				praiseAdapter.notifyDataSetChanged();
			} else {
				initPraiseGridView();
			}
			break;
		case R.id.tv_miaomiao_comment:// 评论
			// A relation value of 2 or below blocks commenting; the dialog's confirm button
			// instead queries the author through getTaDetail.
			if (detail.getRelation() <= 2) {
				AlertUtils.showDialog(DynamicDetailsActivity.this, 0,
						getStringMethod(R.string.mm_tips),
						getStringMethod(R.string.comment_permission_denied),
						getStringMethod(R.string.comment_acquaint),
						getStringMethod(R.string.mm_cancle),
						new AlertUtils.OnClickListenerDialog() {
							@Override
							public void onClick(Dialog ad, View obj, String str,
									boolean check) {
								getTaDetail(detail.getUserId());
								ad.dismiss();
							}
						}, new AlertUtils.OnClickListenerDialog() {
							@Override
							public void onClick(Dialog ad, View obj, String str,
									boolean check) {
								ad.dismiss();
							}
						}, false, 0);
			} else {
				// Switches back to plain comment mode even after a row was tapped for a reply,
				// then focuses the input and opens the keyboard.
				isComment = true;
				editTextComment.setHint(getStringMethod(R.string.dydetails_say));
				editTextComment.setFocusableInTouchMode(true);
				editTextComment.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) editTextComment
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editTextComment, 0);
			}
			break;
		// The two emoji icons act as one toggle: one is visible while the other is INVISIBLE, so
		// the layout does not shift.
		case R.id.iv_miaomiao_emojinormal:// 显示表情栏，隐藏键盘
			llyFace.setVisibility(View.VISIBLE);
			imageViewEmojiNormal.setVisibility(View.INVISIBLE);
			imageViewEmojiChecked.setVisibility(View.VISIBLE);
			hideKeyboard();
			break;
		case R.id.iv_miaomiao_emojichecked:// 不显示表情栏
			llyFace.setVisibility(View.GONE);
			imageViewEmojiNormal.setVisibility(View.VISIBLE);
			imageViewEmojiChecked.setVisibility(View.INVISIBLE);
			break;
		case R.id.edt_miaomiao_infos:// 表情布局所有属性都默认，使用键盘时还原，不显示表情
			editClick();
			break;
		// Uses the mode fields to decide between a comment and a reply; canComment checks relation
		// and empty input first.
		case R.id.tv_miaomiao_sendcomment:// 跳转评论或回复
			commentOrReply();
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	public void onHttpSuccessUI(int tag, String returnContent) {
		// Any tag not listed here is ignored.
		switch (tag) {
		case TAG_DYNAMIC_DETAIL:
			hideLoadingView();
			handleDynamicDetailResult(returnContent);
			break;
		case TAG_DYNAMIC_CREATE_COMMENT:
			handleDynamicCommentResult(returnContent);
			// Clears the input again after the server answers, on top of the clearing done when
			// the request was sent.
			editTextComment.setText("");
			break;
		case TAG_DYNAMIC_CREATE_REPLY:
			handleReplyResult(returnContent);
			editTextComment.setText("");
			break;
		case TAG_DYNAMIC_CREATE_PRAISE:
			handleCreatPraiseResult(returnContent);
			break;
		case TAG_DYNAMIC_DELETE_PRAISE:
			handleDeletePraiseResult(returnContent);
			break;
		case TAG_DYNAMIC_DELETE:
			handleDeleteDynamicResult(returnContent);
			break;
		case TAG_QUERY_TA_DETAIL:
			handleTaDetailResult(returnContent);
			break;
		}
	}

	/**
	 * Besides the base class's handling, it sends the detail request again for the same dynamicId.
	 */
	@Override
	public void updateRequest() {
		super.updateRequest();
		getDynamicDetail(dynamicId);
	}

	/**
	 * Puts the emoji toggle and panel back into the closed state whenever the input box is tapped,
	 * so the keyboard and the emoji panel are not both shown.
	 */
	private void editClick() {
		if (imageViewEmojiNormal.getVisibility() != View.VISIBLE) {
			imageViewEmojiNormal.setVisibility(View.VISIBLE);
		}
		if (imageViewEmojiChecked.getVisibility() != View.INVISIBLE) {
			imageViewEmojiChecked.setVisibility(View.INVISIBLE);
		}
		if (llyFace.getVisibility() != View.GONE) {
			llyFace.setVisibility(View.GONE);
		}
	}

	private void hideKeyboard() {
		ScreenUtils.hideSoftKeyboard(this);
	}

	/**
	 * Nothing is sent when canComment returns false; it has already shown a toast or dialog.
	 */
	private void commentOrReply() {
		if (canComment()) {
			if (isComment) {
				createComment(content);
			} else {
				CreateReply(content);
			}
		}
	}

	/**
	 * Applies the same relation threshold as the comment button, so a comment mode set earlier
	 * cannot get around it.
	 */
	private boolean canComment() {
		if (detail.getRelation() > 2) {
			// Stores the trimmed text in the content field as a side effect; commentOrReply reads
			// that field next.
			content = editTextComment.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(this.content)) {
				AlertUtils.showToast(this, "内容不能为空！");
				return false;
			}
			return true;
		} else {
			AlertUtils.showDialog(DynamicDetailsActivity.this, 0,
					getStringMethod(R.string.mm_tips),
					getStringMethod(R.string.comment_permission_denied),
					getStringMethod(R.string.comment_acquaint),
					getStringMethod(R.string.mm_cancle),
					new AlertUtils.OnClickListenerDialog() {
						@Override
						public void onClick(Dialog ad, View obj, String str,
								boolean check) {
							getTaDetail(detail.getUserId());
							ad.dismiss();
						}
					}, new AlertUtils.OnClickListenerDialog() {
						@Override
						public void onClick(Dialog ad, View obj, String str,
								boolean check) {
							ad.dismiss();
						}
					}, false, 0);
			return false;
		}
	}

	/**
	 * 查询用户
	 */
	private void getTaDetail(int queryUserId) {
		// The progress indicator is shown here, and handleTaDetailResult opens a screen depending
		// on the common friend count.
		showProgress();
		ApiManager.queryTADetail(queryUserId, TAG_QUERY_TA_DETAIL, this);
	}

	/**
	 * 请求网络获取动态详情
	 * 
	 * @param dynamicId
	 *            动态Id
	 */
	private void getDynamicDetail(long dynamicId) {
		// Used both for the first load and to reload after a successful comment; each detail
		// response rebuilds every view through initViews.
		showLoadingView();
		ApiManager.dynamicDetail(dynamicId, TAG_DYNAMIC_DETAIL, this);
	}

	/**
	 * 创建评论
	 */
	private void createComment(String commString) {
		// The new comment is addressed to the post author through setRepliedId.
		CommentBean comment = new CommentBean();
		comment.setContent(commString);
		comment.setDynamicId(detail.getId());
		comment.setRepliedId(detail.getUserId());
		// A provisional row with the current user's avatar and nickname, the content and a fixed
		// recent-time label is added before the request is sent; the next detail reload rebuilds
		// this list.
		View commentView = View.inflate(this,
				R.layout.dynamic_details_comment_item, null);
		ImageView imageView = (ImageView) commentView
				.findViewById(R.id.iv_miaomiao);
		TextView textViewName = (TextView) commentView
				.findViewById(R.id.tv_miaomiao_cname);
		TextView textViewComment = (TextView) commentView
				.findViewById(R.id.tv_miaomiao_cinfos);
		TextView textViewTime = (TextView) commentView
				.findViewById(R.id.tv_miaomiao_ctime);
		ImageLoader.getInstance()
				.displayImage(
						Config.RESOURCE_ACCESSABLE_INTERNET_URL
								+ CacheDataUtils.getUserHeadPortrait(),
						imageView, GlobalField.options);
		textViewName.setText(CacheDataUtils.getUserNickName() + "：");
		Spannable span = SmileUtils.getSmallestSmiledText(this,
				comment.getContent());
		textViewComment.setText(span, BufferType.SPANNABLE);
		textViewTime.setText("刚刚");
		llyComment.addView(commentView);
		editTextComment.setText("");
		hideKeyboard();
		// The request goes out after the input is cleared; the text has already been copied into
		// the bean.
		ApiManager.dynamicCommentCreate(comment, TAG_DYNAMIC_CREATE_COMMENT,
				this);
	}

	/**
	 * 创建回复
	 */
	private void CreateReply(String replyStr) {
		// The reply always belongs to the selected comment through setCommentId; only its target
		// and parent depend on which row was tapped.
		ReplayBean reply = new ReplayBean();
		reply.setContent(replyStr);
		reply.setDynamicId(detail.getId());
		reply.setCommentId(comment.getId());
		// Tapping a reply row sets the target to that reply's author and its id; tapping a comment
		// row sets both to the comment. For example, tapping reply 7 by user 9 gives repliedId 9
		// and parentId 7.
		if (isReplyReply) {
			reply.setRepliedId(repliedId);
			reply.setParentId(parentId);
		} else {
			reply.setRepliedId(comment.getUserId());
			reply.setParentId(comment.getId());
		}

		// The provisional row and the request depend on this check. The input reset and the mode
		// reset below run in both cases.
		if (reply.getRepliedId() != CacheDataUtils.getUserId()) {
			// The provisional row appears only when the target is not the current user; a
			// self-reply shows a toast and sends no request.
			View commentView = View.inflate(this,
					R.layout.dynamic_details_comment_item, null);
			ImageView imageView = (ImageView) commentView
					.findViewById(R.id.iv_miaomiao);
			TextView textViewName = (TextView) commentView
					.findViewById(R.id.tv_miaomiao_cname);
			TextView textViewComment = (TextView) commentView
					.findViewById(R.id.tv_miaomiao_cinfos);
			TextView textViewTime = (TextView) commentView
					.findViewById(R.id.tv_miaomiao_ctime);
			ImageLoader.getInstance()
					.displayImage(
							Config.RESOURCE_ACCESSABLE_INTERNET_URL
									+ CacheDataUtils.getUserHeadPortrait(),
							imageView, GlobalField.options);
			// The name line reads "sender separator target", with the target taken from
			// parentNickName, the same as rows built by initReplyView.
			String name = CacheDataUtils.getUserNickName() + " 回复 "
					+ parentNickName;
			// Only the separator text is recolored; its click callback does nothing.
			SpanTextViewUtils.setSpanText(name, new String[] { " 回复 " },
					textViewName, new MatchStringInterface[] { new MatchStringInterface() {

						@Override
						public void setPaintStyle(Paint paint) {
							paint.setColor(getColorMethod(R.color.base_title_center));
						}

						@Override
						public void setOnClick(View v, String matchingString) {
						}
					} });
			Spannable span = SmileUtils.getSmallestSmiledText(
					DynamicDetailsActivity.this, reply.getContent());
			textViewComment.setText(span, BufferType.SPANNABLE);
			textViewTime.setText("刚刚");
			llyComment.addView(commentView);
			// The result handler does not reload the post, so this provisional row stays until the
			// next detail load.
			ApiManager
					.dynamicReplayCreate(reply, TAG_DYNAMIC_CREATE_REPLY, this);
		} else {
			AlertUtils.showToast(DynamicDetailsActivity.this, "不能回复自己！");
		}
		// The input and reply mode are reset even when the reply was refused, so the next send is
		// a plain comment.
		editTextComment.setText("");
		hideKeyboard();
		isComment = true;
		editTextComment.setHint(getStringMethod(R.string.dydetails_say));
		if (isReplyReply) {
			isReplyReply = false;
		}
	}

	/**
	 * 点赞
	 */
	private void createPriaise() {
		// Uses detail.getId(), the id from the loaded post, rather than dynamicId from the intent.
		ApiManager.dynamicPraiseCreate(detail.getId(),
				TAG_DYNAMIC_CREATE_PRAISE, this);
	}

	/**
	 * 取消点赞
	 */
	private void deletePriaise() {
		ApiManager.dynamicPraiseDelete(detail.getId(),
				TAG_DYNAMIC_DELETE_PRAISE, this);
	}

	/**
	 * 删除动态
	 */
	public void getDeleteDynamic(long id) {
		// Shows a blocking progress message while the request runs.
		showProgress("正在删除...");
		ApiManager.dynamicDelete(id, TAG_DYNAMIC_DELETE, this);
	}

	/**
	 * 创建评论结果
	 */
	private void handleDynamicCommentResult(String response) {
		// After success the post is fetched again, which swaps the provisional row for the
		// server's list; after failure the provisional row is left in place.
		ResponseBaseBean result = GsonUtils.toBean(response,
				ResponseBaseBean.class);
		if (StringUtil.equals(result.getCode(), "0001")) {// 0001表示成功
			MiaomiaoFragment.isRefresh = true;
			getDynamicDetail(dynamicId);
		} else {
			AlertUtils.showToast(this, "评论失败！" );
		}
	}

	/**
	 * 回复结果
	 */
	private void handleReplyResult(String response) {
		ResponseBaseBean result = GsonUtils.toBean(response,
				ResponseBaseBean.class);
		// Only the code "-0001" counts as an error here, so any other code, "0001" included, is
		// treated as success.
		if (StringUtil.equals(result.getCode(), "-0001")) {
			AlertUtils.showToast(this, result.getMessage());
		} else {
			MiaomiaoFragment.isRefresh = true;
		}
	}

	/**
	 * Fills the header, content, counters, photo grid, liker grid and comment list from one
	 * response; it runs again in full after each reload.
	 */
	private void initViews(DynamicDetailBean detail) {
		// 头像
		ImageLoader.getInstance().displayImage(
				Config.RESOURCE_ACCESSABLE_INTERNET_URL
						+ detail.getHeadPortrait(), imageViewHead,
				GlobalField.options);
		// The avatar listener is set here, not in onCreate, because detail must be loaded before
		// the click handler reads it.
		imageViewHead.setOnClickListener(this);
		// 昵称
		textViewName.setText(detail.getNickname());
		// 性别
		GenderAttributes gender = InfoCode.genderBackGround(detail.getGender());
		textViewAge.setCompoundDrawablesWithIntrinsicBounds(gender.drawLeft, 0,
				0, 0);
		textViewAge.setBackgroundResource(gender.backGround);
		// 年龄
		textViewAge.setText(detail.getAge() + "");
		// 情感状态
		if (StringUtil.contains("123", detail.getFeelingStatus() + "")) {
			// Shown only when StringUtil.contains matches the status text against "123"; otherwise
			// the label is hidden.
			FeelingStatusAttributes feelingStatusAttributes = InfoCode
					.getFeelingStatus(detail.getFeelingStatus());
			textViewEmotional
					.setBackgroundResource(feelingStatusAttributes.backGround);
			textViewEmotional.setText(feelingStatusAttributes.status);
		} else {
			textViewEmotional.setVisibility(View.GONE);
		}

		// 市场
		textViewMarket.setText("市场");
		// The market label appears only when relation is 2 and type is 0.
		textViewMarket.setVisibility((detail.getRelation() == 2 && detail
				.getType() == 0) ? View.VISIBLE : View.GONE);

		// 会员等级
		imageViewVIP.setVisibility((detail.getMemberType() == 0) ? View.GONE
				: View.VISIBLE);
		// The delete button and its listener exist only when relation is 5.
		boolean isDelete = (detail.getRelation() == 5);
		imageViewDelete.setVisibility(isDelete ? View.VISIBLE : View.GONE);
		if (isDelete) {
			imageViewDelete.setOnClickListener(this);
		}

		// 动态内容
		if (StringUtil.isNullOrEmpty(detail.getContent())) {
			textViewDesc.setVisibility(View.GONE);
		} else {
			textViewDesc.setText(SmileUtils.getSmallSmiledText(DynamicDetailsActivity.this,
					detail.getContent()));
		}

		// 创建时间
		textViewCreateTime.setText(CalendarUtils.getTime(StringUtils
				.getLong(detail.getPublishTime())));
		// 点赞数
		textViewPraise.setText(detail.getPraiseCount() + "");
		// 评论数
		textViewComment.setText(detail.getCommentCount() + "");
		// The like button starts selected only if the current user's id is among the praisers, and
		// the praise click handler relies on that state.
		boolean isSelected = false;
		int currentId = CacheDataUtils.getUserId();
		for (PortraitResponse portrait : detail.getPraisers()) {
			if (currentId == portrait.getUserId()) {
				isSelected = true;
				break;
			}
		}
		textViewPraise.setSelected(isSelected);
		// 动态照片
		DynamicAdapter.updateGridView(this, gridViewPhoto, detail.getImages(),
				DynamicAdapter.pictureWidth, DynamicAdapter.pictureHeight);
		// 点赞用户头像
		isNoPraise = (detail.getPraiseCount() == 0 || detail.getPraisers()
				.size() == 0);
		// When there are no likes, the grid is not built here, and the praise click handler builds
		// it later.
		llyPraise.setVisibility(isNoPraise ? View.GONE : View.VISIBLE);
		if (!isNoPraise) {
			initPraiseGridView();
		}
		// 没有评论时隐藏评论部分，没有评论也没有点赞时隐藏整个互动区域
		boolean isNoComment = (detail.getCommentCount() == 0 || detail
				.getComments().size() == 0);
		// Comments count as absent when either the count is 0 or the list is empty, so both must
		// be non-zero for the list to be built.
		llyCommentInfo.setVisibility(isNoComment ? View.GONE : View.VISIBLE);
		if (!isNoComment) {
			initCommentView();
		}
		// The whole interaction block is hidden only when there are neither likes nor comments.
		llyInfos.setVisibility((isNoComment && isNoPraise) ? View.GONE
				: View.VISIBLE);
	}

	private void handleDynamicDetailResult(String response) {
		// A null parse result shows the not-found view instead of the post.
		detail = GsonUtils.toBean(response, DynamicDetailBean.class);
		if (detail != null) {
			// Clears any progress left by a comment or user query before drawing.
			hideProgress();
			initViews(detail);
		} else {
			showNothingView("抱歉，我们找不到该条动态");
		}
	}

	/**
	 * Like and unlike results are read the same way: "-0001" shows the server message, and
	 * anything else sets MiaomiaoFragment.isRefresh.
	 */
	private void handleCreatPraiseResult(String response) {
		ResponseBaseBean bean = GsonUtils.toBean(response,
				ResponseBaseBean.class);
		if (StringUtil.equals(bean.getCode(), "-0001")) {
			AlertUtils.showToast(this, bean.getMessage());
		} else {
			MiaomiaoFragment.isRefresh = true;
		}
	}

	private void handleDeletePraiseResult(String response) {
		ResponseBaseBean bean = GsonUtils.toBean(response,
				ResponseBaseBean.class);
		if (StringUtil.equals(bean.getCode(), "-0001")) {
			AlertUtils.showToast(this, bean.getMessage());
		} else {
			MiaomiaoFragment.isRefresh = true;
		}
	}

	/**
	 * 删除动态结果
	 */
	private void handleDeleteDynamicResult(String response) {
		// Only "0001" closes the screen after setting the refresh flag; another code shows the
		// server message, and a null parse does nothing.
		ResponseBaseBean responseBean = GsonUtils.toBean(response,
				ResponseBaseBean.class);
		if (responseBean != null) {
			if (StringUtil.equals(responseBean.getCode(), "0001")) {// 0001表示成功
				MiaomiaoFragment.isRefresh = true;
				finish();
			} else {
				AlertUtils.showToast(this, responseBean.getMessage());
			}
		}
	}

	/**
	 * 得到查询结果
	 */
	private void handleTaDetailResult(String response) {
		// The common friend count from the top level is copied into the user detail before that
		// object is sent on as "user_bean".
		TABean taBean = GsonUtils.toBean(response, TABean.class);
		taBean.getUserDetailForComprehensive().setCommonFriendCount(
				taBean.getCommonFriendCount());
		if (taBean.getCommonFriendCount() == 0) {// 跳转购买卡片界面
			Intent toMeetProps = new Intent(this, BuyPropsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user_bean",
					taBean.getUserDetailForComprehensive());
			toMeetProps.putExtras(bundle);
			startActivity(toMeetProps);
		} else {// 跳转Ta详情界面
			Intent toMeetTa = new Intent(this, MeetTAActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user_bean",
					taBean.getUserDetailForComprehensive());
			toMeetTa.putExtras(bundle);
			startActivity(toMeetTa);
		}
	}

	/**
	 * 初始化点赞列表
	 */
	private void initPraiseGridView() {
		// Column count is the usable width divided by one avatar plus its spacing. For example, a
		// width of 1000 px and a cell of 110 px give 9 columns, with 10 px of padding on the
		// right.
		int padding = this
				.getDimensionPixelSize(R.dimen.view_praise_width)
				+ getDimensionPixelSize(R.dimen.view_praise_width_p);
		int width = ScreenUtils.getScreenWidth()
				- getDimensionPixelSize(R.dimen.view_window_p) * 2;
		// Integer division drops partial cells, so the leftover width goes into right padding and
		// the columns stay left-aligned.
		int number = width / padding;
		int remainder = width % padding;
		gridViewHead.setPadding(0, 0, remainder, 0);
		gridViewHead.setNumColumns(number);
		// A new list and adapter are built on every call, so the praise click handler may call
		// this again to rebuild the grid.
		praiseListData = new ArrayList<Map<String, Object>>();
		praiseListData
				.addAll(ReflectionUtils.toMapList(detail.getPraisers()));
		praiseAdapter = new GeneralAdapter(this, praiseListData,
				R.layout.miaomiao_item_praise,
				new String[] { "headPortrait" },
				new int[] { R.id.iv_miaomiao });
		// Handles the avatar cell by hand: it loads the image from the "headPortrait" value and
		// opens that liker's profile using the "userId" key of the mapped row.
		praiseAdapter.setPeculiarListener(new AdapterPeculiarListener() {
			
			@Override
			public boolean peculiarView(View view, Object data, View arg2,
					final Map<String, Object> map, int arg4) {
				switch (view.getId()) {
				case R.id.iv_miaomiao:
					ImageLoader.getInstance()
							.displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL
									+ StringUtils.getString(data),
									(ImageView) view, GlobalField.options);
					// A fresh listener is set each time the cell is bound, so a recycled view
					// opens the profile for its current row.
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent toOther = new Intent(DynamicDetailsActivity.this, OthersInfoActivity.class);
							toOther.putExtra("ta_id", StringUtils.getInt(map.get("userId")));
							startActivity(toOther);
						}
					});
					break;
				default:
					break;
				}
				return false;
			}
		}, R.id.iv_miaomiao);
		gridViewHead.setAdapter(praiseAdapter);
	}

	private void initCommentView() {
		// Clears old rows first, including provisional ones, so a reload does not show duplicates.
		llyComment.removeAllViews();
		// Comments and their replies share one flat container: each comment row is followed at
		// once by its reply rows.
		for (final DynamicComment comment : detail.getComments()) {
			View commentView = View.inflate(this,
					R.layout.dynamic_details_comment_item, null);
			ImageView imageView = (ImageView) commentView
					.findViewById(R.id.iv_miaomiao);
			TextView textViewName = (TextView) commentView
					.findViewById(R.id.tv_miaomiao_cname);
			TextView textViewComment = (TextView) commentView
					.findViewById(R.id.tv_miaomiao_cinfos);
			TextView textViewTime = (TextView) commentView
					.findViewById(R.id.tv_miaomiao_ctime);
			ImageLoader.getInstance().displayImage(
					Config.RESOURCE_ACCESSABLE_INTERNET_URL
							+ comment.getHeadPortrait(), imageView,
					GlobalField.options);
			textViewName.setText(comment.getNickname() + "：");
			Spannable span = SmileUtils.getSmallSmiledText(this,
					comment.getContent());
			textViewComment.setText(span, BufferType.SPANNABLE);
			textViewTime.setText(CalendarUtils.getTime(comment.getCreateTime()));
			llyComment.addView(commentView);
			// A null or empty reply list adds nothing under the comment.
			List<DynamicReplay> replaies = comment.getReplaies();
			if (replaies != null && !replaies.isEmpty()) {
				initReplyView(replaies, comment);
			}
			// Tapping a comment only selects it as the reply target and changes the hint; the send
			// button performs the reply.
			commentView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					parentNickName = comment.getNickname();
					editTextComment
							.setHint("回复 " + comment.getNickname() + ":");
					isComment = false;
					isReplyReply = false;
					DynamicDetailsActivity.this.comment = comment;
				}
			});
		}
	}

	/**
	 * Each reply row keeps its parent comment, so a reply to a reply is still filed under the same
	 * comment.
	 */
	private void initReplyView(List<DynamicReplay> replaies,
			final DynamicComment comment) {
		for (final DynamicReplay reply : replaies) {
			View commentView = View.inflate(this,
					R.layout.dynamic_details_comment_item, null);
			ImageView imageView = (ImageView) commentView
					.findViewById(R.id.iv_miaomiao);
			TextView textViewName = (TextView) commentView
					.findViewById(R.id.tv_miaomiao_cname);
			TextView textViewComment = (TextView) commentView
					.findViewById(R.id.tv_miaomiao_cinfos);
			TextView textViewTime = (TextView) commentView
					.findViewById(R.id.tv_miaomiao_ctime);
			ImageLoader.getInstance().displayImage(
					Config.RESOURCE_ACCESSABLE_INTERNET_URL
							+ reply.getHeadPortrait(), imageView,
					GlobalField.options);
			String name = reply.getNickname() + " 回复 "
					+ reply.getParentNickname();
			SpanTextViewUtils.setSpanText(name, new String[] { " 回复 " },
					textViewName, new MatchStringInterface[] { new MatchStringInterface() {

						@Override
						public void setPaintStyle(Paint paint) {
							paint.setColor(getColorMethod(R.color.base_title_center));
						}

						@Override
						public void setOnClick(View v, String matchingString) {
						}
					} });
			Spannable span = SmileUtils.getSmallestSmiledText(
					DynamicDetailsActivity.this, reply.getContent());
			textViewComment.setText(span, BufferType.SPANNABLE);
			textViewTime.setText(CalendarUtils.getTime(reply.getCreateTime()));
			// Rows go into the same container right after their comment's row, keeping the thread
			// in order.
			llyComment.addView(commentView);
			commentView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					parentNickName = reply.getNickname();
					editTextComment.setHint("回复 " + reply.getNickname() + ":");
					isComment = false;
					// Reply-to-reply mode makes CreateReply address this reply's author and use
					// its id as the parent.
					isReplyReply = true;
					parentId = reply.getId();
					repliedId = reply.getUserId();
					DynamicDetailsActivity.this.comment = comment;
				}
			});
		}

	}

	@Override
	public String getPageName() {
		// Fixed page name passed to the base class for this screen.
		return "动态详情";
	}

}
