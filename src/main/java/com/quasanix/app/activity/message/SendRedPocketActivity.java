/*
 * Lets the user enter a chat red-pocket amount, checks it against the 0.01 to 200 range and hands
 * the payment to PayMeetRedPocketActivity. The text watcher updates the total and warnings on each
 * edit, while checkNumber enforces the range when the put button is tapped. payBean is built on
 * that tap and kept in the saved instance state, because onActivityResult reads its amount once
 * payment returns. A successful payment result is turned into a ChatRedPocket with the order id
 * and message, which goes back to the caller with RESULT_OK.
 */
package com.quasanix.app.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.meet.PayMeetRedPocketActivity;
import com.quasanix.app.bean.ChatRedPocket;
import com.quasanix.network.request.PayBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.StringUtils;

import maybug.architecture.annotation.FindViewById;

public class SendRedPocketActivity extends QuasanixBaseActivity {

    /**
     * Request code for the payment screen, checked again in onActivityResult.
     */
    private static final int REQUEST_CODE_PAY = 1;// 购买

    @FindViewById(id = R.id.rll_base_title)
    private RelativeLayout rlyTitle;

    @FindViewById(id = R.id.tv_total_unit)
    private TextView textViewTotalUnit;

    @FindViewById(id = R.id.tv_total_number)
    private TextView textViewTotalNumber;

    @FindViewById(id = R.id.edt_redpocket_number)
    private EditText edtSingleNumber;

    @FindViewById(id = R.id.btn_redpocket_put)
    private Button buttonPutMoney;

    @FindViewById(id = R.id.tv_maxhint)
    private TextView textViewHint;

    @FindViewById(id = R.id.edt_redpocket_message)
    private EditText edtMessage;

    /**
     * Built on a valid tap and restored in onCreate from the saved state, since the payment result
     * may arrive in a recreated activity.
     */
    private PayBean payBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addCenterView(R.layout.redpocket_send, SendRedPocketActivity.class);
        setTitleString(R.string.rpsend_title);
        rlyTitle.setBackgroundColor(getColorMethod(R.color.mm_color_red_pocket));
        topTitle.setTextColor(getColorMethod(R.color.mm_color_white));
        topLine.setBackgroundColor(getColorMethod(R.color.mm_color_red_pocket));
        setTopLeftView(R.drawable.btn_left);

        initViews();

        // Taps reach this class's onClick, which handles the put button and then hands every click
        // to the base class.
        buttonPutMoney.setOnClickListener(this);

        if (savedInstanceState != null) {
            payBean = (PayBean) savedInstanceState.getSerializable("pay_bean");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("pay_bean", payBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_redpocket_put:
                // checkNumber runs twice, and both calls read the same text. With "12.5" it
                // returns 12.5 both times and sets the amount. An out-of-range value clears the
                // field on the first call and skips the payment.
                if (checkNumber() > 0) {
                    payBean = new PayBean();
                    payBean.setAmount(checkNumber());
                    payBean.setProductId(InfoCode.PayTypeCode.CHAT_RED_POCKET);
                    // extId comes from the ta_id extra, or -1 when the extra is absent.
                    payBean.setExtId(getIntent().getLongExtra("ta_id", -1));
                    Intent intent = new Intent(this,
                            PayMeetRedPocketActivity.class);
                    intent.putExtra("pay_bean", payBean);
                    startActivityForResult(intent, REQUEST_CODE_PAY);
                }
                break;
        }

        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 36864 with a data Intent counts as paid. Any other result leaves this
        // page open with the entered amount.
        if (requestCode == REQUEST_CODE_PAY
                && resultCode == 36864 && data != null) {
            // A blank or whitespace-only message falls back to the hint string.
            String message = CalendarUtils.StringUtil.isNullOrEmpty(edtMessage.getText().toString().trim())
                    ? getStringMethod(R.string.rpsend_leave_message_hint) : edtMessage
                    .getText().toString().trim();
            Intent intent = new Intent();
            ChatRedPocket pocket = new ChatRedPocket(message, data.getStringExtra("order_id"),
                    false, payBean.getAmount());
            Bundle bundle = new Bundle();
            bundle.putSerializable("chat_red_pocket", pocket);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private double checkNumber() {
        // A leading "0" lets a lone "." (which the decimal field accepts) read as 0.
        double totalNum = Double.valueOf("0" + edtSingleNumber.getText().toString());
        // Outside 0.01 to 200 the field is cleared, the button disabled and 0 returned; "250" and
        // "0.005" both give 0. Clearing the text also fires the watcher with empty text, which
        // resets the total to "0.00".
        if (totalNum > 200.00 || totalNum < 0.01) {
            totalNum = 0.00;
            edtSingleNumber.setText("");
            buttonPutMoney.setEnabled(false);
        }

        return totalNum;
    }

    private void initViews() {
        edtSingleNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button follows only whether any text is present. The range is enforced on
                // tap by checkNumber.
                buttonPutMoney.setEnabled(s.length() > 0);
                if (s.length() > 0) {
                    Double multi = Double.valueOf("0" + StringUtils
                            .subZeroAndDot(s.toString()));
                    System.out.println(CalendarUtils.StringUtil.getDecimal(multi));
                    textViewTotalNumber.setText(CalendarUtils.StringUtil
                            .getDecimal(multi));
                    // The hint shows past either bound, with the min text below 0.01. Only amounts
                    // over 200 turn the amount, total and unit red. "300" shows the hint in red,
                    // and "0" shows the min hint in normal colours.
                    boolean isMax = multi > 200;
                    boolean isMin = multi < 0.01;
                    textViewHint.setVisibility((isMax || isMin) ? View.VISIBLE
                            : View.INVISIBLE);
                    textViewHint.setText(isMin ? getString(R.string.rpsend_hint_min) : getString(R.string.rpsend_hint));
                    edtSingleNumber.setTextColor(isMax ? getColorMethod(R.color.mm_red_pocket)
                            : getColorMethod(R.color.base_title_center));
                    textViewTotalNumber
                            .setTextColor(isMax ? getColorMethod(R.color.mm_red_pocket)
                                    : getColorMethod(R.color.base_title_center));
                    textViewTotalUnit
                            .setTextColor(isMax ? getColorMethod(R.color.mm_red_pocket)
                                    : getColorMethod(R.color.base_title_center));
                } else {
                    textViewTotalNumber.setText("0.00");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public String getPageName() {
        return "发红包";
    }
}
