/*
 * Shows server-supplied users as a swipeable card stack, where throwing a card one way sends a
 * follow request and the other way sends a block request. On the first use a four-card guide stack
 * plays before users are loaded. When the user list comes back empty, or every user card has been
 * thrown, a looping stack of decorative cards is shown instead. The title-bar dialog sets gender
 * and feeling-status filters and reloads the list. The fields list, isExample and isSentByDetails
 * are shared by the click handlers, the stack listeners and the HTTP callbacks, so they must be
 * kept consistent with whichever stack is visible.
 */
package com.quasanix.app.activity.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.base.QuasanixBaseDialog;
import com.quasanix.app.activity.market.RecommendedDetailsActivity;
import com.quasanix.app.activity.mm.ShowScreenDialog;
import com.quasanix.app.bean.UseMeetBean;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.MeetBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.view.card.CardStack;
import com.quasanix.view.card.DefaultStackEventListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;

import maybug.architecture.annotation.FindViewById;

public class MeetActivity extends QuasanixBaseActivity {

    /**
     * Filter values that start at -1 and are overwritten when the filter dialog closes; the guide
     * stack's last-card query reads them too.
     */
    private int feelingStatus = -1;
    private int gender = -1;
    /**
     * Request tags passed to ApiManager and used by onHttpSuccessUI to route each response to its
     * handler.
     */
    private static final int TAG_ATTENTION_MANUAL = 0;
    private static final int TAG_ATTENTION_INVERSE = 1;
    private static final int TAG_MEET_USERS = 2;
    private CardsAdapter adapter;
    /**
     * Current users, replaced on each successful query; CardsAdapter and the real stack's listener
     * index into it directly.
     */
    private List<MeetBean> list;
    private ShowScreenDialog screenDialog;
    @FindViewById(id = R.id.tv_meet_how)
    private TextView textViewHow;
    @FindViewById(id = R.id.cs_meet_card)
    private CardStack cardStack;
    @FindViewById(id = R.id.cs_meet_card_example)
    private CardStack cardStackExample;
    private DefaultStackEventListener cardStackListener;
    @FindViewById(id = R.id.iv_meet_focus)
    private ImageView imageViewFocus;
    @FindViewById(id = R.id.iv_meet_pass)
    private ImageView imageViewPass;
    @FindViewById(id = R.id.iv_meet_record)
    private ImageView imageViewRecord;
    /**
     * Chooses which of the two stacks the pass and focus buttons throw, and is true whenever the
     * example stack is visible.
     */
    private boolean isExample = false;
    /**
     * True while the top card is thrown out for a choice the details page has already sent.
     */
    private boolean isSentByDetails = false;
    /**
     * Request code for the details page; onActivityResult switches on the result code, not on this
     * value.
     */
    private static final int JUMP_TO_RECOMMENDEDDETAIL=3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addCenterView(R.layout.meet, MeetActivity.class);
        setTitleString(R.string.find_meet);
        setTopLeftView(R.drawable.btn_left);
        setTopRightView(R.drawable.icon_nav_menu);
        topRightView.setOnClickListener(this);
        // The first load uses the initial -1 filter values.
        initData(gender, feelingStatus);
        imageViewFocus.setOnClickListener(this);
        imageViewPass.setOnClickListener(this);
        imageViewRecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right: {

                if (screenDialog == null) {
                    screenDialog = new ShowScreenDialog(this, new ShowScreenDialog.GenderAndLoveListener() {
                        @Override
                        public void refreshActivity(int gender, int loveStatus) {
                            // Reloads with the values passed by the dialog, which can show the
                            // guide again if the first-use flag is still set.
                            initData(gender, loveStatus);
                        }
                    });
                    screenDialog.showFeelingStatus();
                    screenDialog.setOnBaseDialogListener(new QuasanixBaseDialog.OnBaseDialogListener() {

                        @Override
                        public void show() {
                            setTopRightView(R.drawable.icon_finish);
                        }

                        @Override
                        public void dismiss() {
                            setTopRightView(R.drawable.icon_nav_menu);
                            // Storing the dialog's choices in the fields lets later queries, such
                            // as the one at the end of the guide, reuse the same filter.
                            gender = screenDialog.getGender();
                            feelingStatus = screenDialog.getFeelingStatus();
                            queryMeetUser(gender, feelingStatus);
                        }
                    });

                }

                // The title-bar button toggles the dialog: a second press closes it, and its dismiss
                // callback reloads users with the selected filters.
                if (screenDialog.isShowing()) {
                    screenDialog.dismiss();
                } else {
                    screenDialog.show();
                }
            }
            break;
            case R.id.iv_meet_pass: {
                // While example cards are showing, the buttons only flip those cards and send no
                // follow or block request. A real card's request is sent by discarded().
                if (isExample) {
                    // Direction 2 falls in the block branch of discarded(), and direction 3 below
                    // falls in the follow branch.
                    cardStackExample.discardTop(2);
                } else {
                    cardStack.discardTop(2);
                }

            }
            break;
            case R.id.iv_meet_record: {
                // Opens the follow record page; the card stacks are unchanged.
                startActivity(new Intent(this, AttentionActivity.class));
            }
            break;
            case R.id.iv_meet_focus: {
                if (isExample) {
                    cardStackExample.discardTop(3);
                } else {
                    cardStack.discardTop(3);
                }
            }
            break;
            default:
                super.onClick(v);
                break;
        }

    }

    @Override
    public void onHttpSuccessUI(int tag, String response) {
        super.onHttpSuccessUI(tag, response);
        // Responses with any other tag are ignored after the base class has seen them.
        switch (tag) {
            case TAG_ATTENTION_MANUAL: {
                handleAttentionManualResult(response);
            }
            break;
            case TAG_ATTENTION_INVERSE: {
                handleAttentionInverseResult(response);
            }
            break;
            case TAG_MEET_USERS: {
                handleQueryMeetUserResult(response);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(resultCode){
            // 详情页返回：关注 (the details page has sent it already)
            case 7:{
                // Set before the throw so discarded() sends no second request, since the details
                // page already sent it.
                isSentByDetails = true;
                cardStack.discardTop(3);
            }
            break;
            // 详情页返回：拉黑
            case 8:{
                isSentByDetails = true;
                cardStack.discardTop(2);
            }
            break;
            default:super.onActivityResult(requestCode, resultCode, data);break;
        }
    }

    /**
     * Extends ArrayAdapter but never fills its own items: getCount and getView both read the outer
     * list, so a new list must get a new adapter, which initCardStack creates.
     */
    class CardsAdapter extends ArrayAdapter<String> {

        public CardsAdapter(Context context, int resour) {
            super(context, resour);
        }


        /**
         * Fills the view that the stack passes in instead of inflating one, keeping a ViewHodler
         * in its tag so later calls skip the findViewById lookups.
         */
        public View getView(int position, View contentView, ViewGroup parent) {
            MeetBean bean = list.get(position);
            ViewHodler viewHodler;
            if (contentView.getTag() == null) {
                viewHodler = new ViewHodler();
                viewHodler.imageView = (ImageView) contentView.findViewById(R.id.iv_meet_head);
                viewHodler.textViewTotalPic = (TextView) contentView.findViewById(R.id.tv_meet_num);
                viewHodler.textViewName = (TextView) contentView.findViewById(R.id.tv_meet_name);
                viewHodler.textViewAge = (TextView) contentView.findViewById(R.id.tv_meet_age);
                viewHodler.textViewEm = (TextView) contentView.findViewById(R.id.tv_meet_emotional);
                viewHodler.textViewAddress = (TextView) contentView.findViewById(R.id.tv_meet_address);
                viewHodler.textViewCf = (TextView) contentView.findViewById(R.id.tv_meet_commondf);
                viewHodler.llyBottom = (LinearLayout) contentView.findViewById(R.id.lly_meet_bottom);
                viewHodler.llyMiddle = (LinearLayout) contentView.findViewById(R.id.lly_meet_middle);
                contentView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) contentView.getTag();
            }

            // 这里加载图片
            ImageLoader.getInstance().displayImage(new StringBuilder(String.valueOf(Config.RESOURCE_ACCESSABLE_INTERNET_URL)).append(bean.getHeadPortrait()).toString(),
                    viewHodler.imageView, GlobalField.options);

            viewHodler.textViewTotalPic.setText(new StringBuilder().append(bean.getPhotos()).toString());
            viewHodler.textViewName.setText(bean.getNickname());
            InfoCode.GenderAttributes genderAttributes = InfoCode.genderBackGround(bean.getGender());
            viewHodler.textViewAge.setText(new StringBuilder().append(bean.getAge()).toString());
            viewHodler.textViewAge.setBackgroundResource(genderAttributes.backGround);
            viewHodler.textViewAge.setCompoundDrawablesWithIntrinsicBounds(genderAttributes.drawLeft, 0, 0, 0);

            // Shows the feeling-status label only when the value's decimal text is part of "123":
            // 2 gives "2" and shows, while 0 or -1 hides the label.
            if (CalendarUtils.StringUtil.contains("123", new StringBuilder().append(bean.getFeelingStatus()).toString())) {
                InfoCode.FeelingStatusAttributes feelingStatusAttributes = InfoCode.getFeelingStatus(bean.getFeelingStatus());
                viewHodler.textViewEm.setText(feelingStatusAttributes.status);
                viewHodler.textViewEm.setBackgroundResource(feelingStatusAttributes.backGround);
                viewHodler.textViewEm.setVisibility(View.VISIBLE);
            } else {
                viewHodler.textViewEm.setVisibility(View.GONE);
            }

            viewHodler.textViewAddress.setText(bean.getResidence());

            // Formats the common-friend count into the localized string resource.
            String commonFriends = String.format(getStringMethod(R.string.find_common_friends), bean.getCommonFriendCount());
            viewHodler.textViewCf.setText(commonFriends);

            return contentView;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        class ViewHodler {
            public ImageView imageView;

            public TextView textViewTotalPic;

            public TextView textViewName;

            public TextView textViewAge;

            public TextView textViewEm;

            public TextView textViewAddress;

            public TextView textViewCf;

            public LinearLayout llyBottom;

            public LinearLayout llyMiddle;

            public RelativeLayout rlyItem;
        }
    }

    /**
     * Cards that show only a local drawable per position; the item count is the array length.
     */
    class CardsExampleAdapter extends ArrayAdapter<String> {

        private int[] photoArray;

        public CardsExampleAdapter(Context context, int resour, int[] photoArray) {
            super(context, resour);
            this.photoArray = photoArray;
        }

        public View getView(int position, View contentView, ViewGroup parent) {

            ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_meet_head);
            imageView.setImageResource(photoArray[position]);
            return contentView;
        }

        @Override
        public int getCount() {
            return photoArray.length;
        }
    }

    @Override
    public String getPageName() {
        return "遇见页面";
    }

    private void initData() {
        if (SharedPreferencesUtils.CacheDataUtils.getIsFirstUseMeet()) {
            initFirst();
        } else {
            initCardStack();
            initRecyle();
        }
    }

    /**
     * Until the first-use flag is cleared, the guide stack runs first and loads users only after
     * its last card; later visits query at once and prepare the looping stack behind it.
     */
    private void initData(int gender, int feelingStatus) {
        if (SharedPreferencesUtils.CacheDataUtils.getIsFirstUseMeet()) {
            initFirst();
        } else {
            queryMeetUser(gender, feelingStatus);
            initRecyle();
        }
    }

    private void initCardStackListener() {

        // One-eighth of the screen width is passed to the listener, so a 1080 px wide screen gives
        // 135.
        cardStackListener = new DefaultStackEventListener(ScreenUtils.getScreenWidth() >> 3) {

            @Override
            public void discarded(int index, int direction) {
                // 方向 0、2 为拉黑，1、3 为关注
                switch (isSentByDetails ? -1 : direction) {
                    case 0:
                    case 2:
                        attentionInverse(index - 1);
                        break;
                    case 1:
                    case 3:
                        attentionManual(index - 1);
                        break;
                    default:
                        break;
                }
                // Cleared on every throw so that only the one throw started by onActivityResult is
                // skipped.
                isSentByDetails = false;
                // Shows how many cards remain: with 50 users and one card thrown, 50 - 1 gives 49.
                textViewHow.setText(MessageFormat.format(getStringMethod(R.string.find_meet_more), (list.size() - index)));
                // After the last user card, the example stack takes over; initRecyle has already
                // given it looping cards.
                if (index == list.size()) {
                    isExample = true;
                    cardStack.setVisibility(View.GONE);
                    cardStackExample.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void topCardTapped() {
                super.topCardTapped();
                Intent toRecommend = new Intent(MeetActivity.this, RecommendedDetailsActivity.class);
                // The stack's current index is used as the top card's position in list, and that
                // user is passed to the details page.
                toRecommend.putExtra("key_get_the_name", (Serializable) list.get(cardStack.getCurrIndex()));
                MeetActivity.this.startActivityForResult(toRecommend, JUMP_TO_RECOMMENDEDDETAIL);
            }
        };
    }

    /**
     * Shows the guide stack in place of the real one; the guide uses the same example stack that
     * initRecyle later reuses.
     */
    private void initFirst() {
        isExample = true;
        cardStack.setVisibility(View.GONE);
        cardStackExample.setVisibility(View.VISIBLE);
        final int[] photoFirst = new int[] { R.drawable.meet_guide0, R.drawable.meet_guide1, R.drawable.meet_guide2, R.drawable.meet_guide3 };
        cardStackExample.setContentResource(R.layout.meet_item_example);
        CardsExampleAdapter exampleAdapter = new CardsExampleAdapter(getApplicationContext(), 0, photoFirst);
        cardStackExample.setListener(new DefaultStackEventListener(ScreenUtils.getScreenWidth() >> 3) {
            @Override
            public void discarded(int mIndex, int direction) {
                // When all four guide cards are thrown (mIndex 4), users are queried and the
                // example stack is rebuilt with the looping cards.
                if (mIndex == photoFirst.length) {
                    queryMeetUser(gender, feelingStatus);
                    initRecyle();
                }
                super.discarded(mIndex, direction);
            }
        });
        cardStackExample.setAdapter(exampleAdapter);
        // The first-use flag is saved as false right away, so the guide is skipped next time even
        // if it was not finished.
        SharedPreferencesUtils.CacheDataUtils.saveIsFirstUseMeet(new UseMeetBean(QuasanixBaseApplication.getInstance().getUserBean().getUserId(), false));
    }

    private void initRecyle() {
        cardStackExample.setContentResource(R.layout.meet_item_example);
        // The tenth entry repeats the first image, so the reset below restarts the stack on a card
        // that looks the same as the one already on top.
        final int[] photoCycle = new int[] { R.drawable.meet_recyle0, R.drawable.meet_recyle1, R.drawable.meet_recyle2, R.drawable.meet_recyle3, R.drawable.meet_recyle4,
                R.drawable.meet_recyle5, R.drawable.meet_recyle6, R.drawable.meet_recyle7, R.drawable.meet_recyle8, R.drawable.meet_recyle0 };
        CardsExampleAdapter exampleAdapter = new CardsExampleAdapter(getApplicationContext(), 0, photoCycle);
        cardStackExample.setListener(new DefaultStackEventListener(ScreenUtils.getScreenWidth() >> 3) {
            @Override
            public void discarded(int mIndex, int direction) {
                // With 10 images the stack resets when mIndex reaches 9, so the loop never runs
                // out of cards.
                if (mIndex == photoCycle.length - 1) {
                    cardStackExample.reset(true);
                }
                super.discarded(mIndex, direction);
            }
        });
        cardStackExample.setAdapter(exampleAdapter);
    }

    /**
     * Requires list to be non-null, since the counter text and the adapter both read it; it resets
     * the counter to the full list size.
     */
    private void initCardStack() {
        isExample = false;
        cardStack.setVisibility(View.VISIBLE);
        cardStackExample.setVisibility(View.GONE);
        textViewHow.setText(MessageFormat.format(getStringMethod(R.string.find_meet_more), list.size()));

        cardStack.setContentResource(R.layout.meet_item);

        // The listener must be built before it is set; a new one is made for each list.
        initCardStackListener();
        cardStack.setListener(cardStackListener);

        adapter = new CardsAdapter(getApplicationContext(), 0);
        cardStack.setAdapter(adapter);

    }

    /**
     * 查询遇见用户信息
     * 
     * @method queryMeetUser
     * @param gender
     * @param feelingStatus
     */
    private void queryMeetUser(int gender, int feelingStatus) {
        // Results arrive through onHttpSuccessUI with TAG_MEET_USERS.
        ApiManager.queryMeetUsers(gender, feelingStatus, 1, 50, TAG_MEET_USERS, this);
    }

    /**
     * 关注
     * 
     * @method attentionManual
     * @param position
     */
    private void attentionManual(int position) {
        // Reads the user ID at the given list position, so the position must lie inside the
        // current list.
        ApiManager.attentionManual(list.get(position).getUserId(), TAG_ATTENTION_MANUAL, this);
    }

    /**
     * 拉黑
     * 
     * @method attentionInverse
     * @param position
     */
    private void attentionInverse(int position) {
        ApiManager.attentionInverse(list.get(position).getUserId(), TAG_ATTENTION_INVERSE, this);
    }

    /**
     * 查询遇见用户信息成功的回调
     * 
     * @method handleQueryMeetUserResult
     * @param response
     */
    private void handleQueryMeetUserResult(String response) {
        // Replaces list before initCardStack runs, because the adapter and the counter read the
        // new list. A null or empty result leaves the example stack showing.
        list = GsonUtils.toList(response, MeetBean[].class);
        if (list != null && !list.isEmpty()) {
            initCardStack();
        } else {
            isExample = true;
            cardStack.setVisibility(View.GONE);
            cardStackExample.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关注成功的回调
     * 
     * @method handleAttentionManualResult
     * @param response
     */
    private void handleAttentionManualResult(String response) {
        // Only code "0001" shows the success toast and "-0001" shows the server's message; any
        // other code, or a response that does not parse, shows nothing.
        ResponseBaseBean responseBean = GsonUtils.toBean(response, ResponseBaseBean.class);
        if (responseBean != null) {
            if (CalendarUtils.StringUtil.equals(responseBean.getCode(), "0001")) {
                AlertUtils.showToast(this, "关注成功！");
            } else if (CalendarUtils.StringUtil.equals(responseBean.getCode(), "-0001")) {
                AlertUtils.showToast(this, responseBean.getMessage());
            }
        }
    }

    /**
     * 拉黑成功的回调
     * 
     * @method handleAttentionInverseResult
     * @param response
     */
    private void handleAttentionInverseResult(String response) {
        // Uses the same code handling as the follow result, but with the block message.
        ResponseBaseBean responseBean = GsonUtils.toBean(response, ResponseBaseBean.class);
        if (responseBean != null) {
            if (CalendarUtils.StringUtil.equals(responseBean.getCode(), "0001")) {
                AlertUtils.showToast(this, "擦肩而过...");
            } else if (CalendarUtils.StringUtil.equals(responseBean.getCode(), "-0001")) {
                AlertUtils.showToast(this, responseBean.getMessage());
            }
        }
    }
}
