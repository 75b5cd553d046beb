/*
 * Renders a wallet transaction list whose rows are grouped by month and by day. getView fills a
 * cached ViewHolder with the product name, avatar and signed amount. It then asks needTitle,
 * needDate and needDivier, which compare each row's submit time with its neighbours, which headers
 * and divider to show. The list passed in is held by reference.
 */
package com.quasanix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.network.response.AccountDetailBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.view.HeadImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PocketMoneyAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private ArrayList<AccountDetailBean> accountDetailBeans = new ArrayList<AccountDetailBean>();
    private Context mContext;

    public PocketMoneyAdapter(Context context,
                              ArrayList<AccountDetailBean> accountDetailBeans) {
        mLayoutInflater = LayoutInflater.from(context);
        this.accountDetailBeans = accountDetailBeans;
        mContext = context;
    }

    @Override
    public int getCount() {
        return accountDetailBeans.size();
    }

    @Override
    public AccountDetailBean getItem(int position) {
        return accountDetailBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Holder reuse: a new row is inflated and its views are looked up once, then stored in the
        // tag, and recycled rows fetch the holder back. Because rows are reused, each branch below
        // sets visibility in both cases.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.wallet_pocket_money_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.month = (TextView) convertView.findViewById(R.id.tv_pocket_money_bills_month);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_pocket_money_bills_date);
            viewHolder.weekday = (TextView) convertView.findViewById(R.id.tv_pocket_money_bills_weekday);
            viewHolder.money = (TextView) convertView.findViewById(R.id.tv_pocket_money_bills_money);
            viewHolder.from = (TextView) convertView.findViewById(R.id.tv_pocket_money_bills_from);
            viewHolder.to = (TextView) convertView.findViewById(R.id.tv_pocket_money_bills_to);
            viewHolder.who = (HeadImageView) convertView.findViewById(R.id.riv_from_who);
            viewHolder.divider1 = convertView.findViewById(R.id.divider1);
            viewHolder.divider2 = convertView.findViewById(R.id.divider2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AccountDetailBean bean = accountDetailBeans.get(position);

        viewHolder.from.setText(bean.getProductName());
        ImageLoader.getInstance()
                .displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + bean.getHeadPortrait(), viewHolder.who, GlobalField.options);

        // Income rows show a green amount with a plus sign and hide the payee line. Every other
        // direction shows a red amount with a minus sign and the pay-way text looked up from the
        // bean type. The amount passes through Double.valueOf before getDecimal.
        if (bean.getFundDirection() == InfoCode.PayMentCode.PAYMENT_INCOME) {
            viewHolder.money.setTextColor(mContext.getResources().getColor(R.color.mm_text_green));
            viewHolder.money.setText("+" + CalendarUtils.StringUtil.getDecimal(Double.valueOf(bean.getAmount())));
            viewHolder.to.setVisibility(View.GONE);
        } else {
            viewHolder.money.setTextColor(mContext.getResources().getColor(R.color.mm_text_red_d));
            viewHolder.money.setText("-" + CalendarUtils.StringUtil.getDecimal(Double.valueOf(bean.getAmount())));
            viewHolder.to.setText(InfoCode.getPayWay(bean.getType()));
            viewHolder.to.setVisibility(View.VISIBLE);
        }

        if (needTitle(position)) {
            viewHolder.month.setText(CalendarUtils.getMonth(bean.getSubmitTime()));
            viewHolder.month.setVisibility(View.VISIBLE);
        } else {
            viewHolder.month.setVisibility(View.GONE);
        }

        // Date and weekday become INVISIBLE rather than GONE, so they keep their space in the row
        // when hidden.
        if (needDate(position)) {
            viewHolder.date.setText(CalendarUtils.getDay(bean.getSubmitTime()));
            viewHolder.weekday.setText(CalendarUtils.getWeek(bean.getSubmitTime()));
            viewHolder.date.setVisibility(View.VISIBLE);
            viewHolder.weekday.setVisibility(View.VISIBLE);
        } else {
            viewHolder.date.setVisibility(View.INVISIBLE);
            viewHolder.weekday.setVisibility(View.INVISIBLE);
        }
        // divider2 ends a day group and divider1 separates rows within one. Exactly one of the two
        // shows.
        if (needDivier(position)) {
            viewHolder.divider1.setVisibility(View.GONE);
            viewHolder.divider2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider1.setVisibility(View.VISIBLE);
            viewHolder.divider2.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Returns true for the first row and for any row whose month text differs from the previous
     * row's. A row with a null bean or a null month text gets no header. For months March, March,
     * April the results are true, false, true.
     */
    private boolean needTitle(int position) {
        boolean result = true;
        if (position == 0) {
            result = true;
        } else if (position < 0) {
            result = false;
        } else {
            AccountDetailBean currentBean = accountDetailBeans.get(position);
            AccountDetailBean previousBean = accountDetailBeans.get(position - 1);
            if (currentBean != null && previousBean != null) {
                String currentTitle = CalendarUtils.getMonth(currentBean
                        .getSubmitTime());
                String previousTitle = CalendarUtils
                        .getMonth(previousBean.getSubmitTime());
                if (previousTitle != null && currentTitle != null) {
                    if (currentTitle.equals(previousTitle)) {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Same rule as needTitle but compared on the text from getDay, so it marks the first row of
     * each day group.
     */
    private boolean needDate(int position) {
        boolean result = true;
        if (position == 0) {
            result = true;
        } else if (position < 0) {
            result = false;
        } else {
            AccountDetailBean currentBean = accountDetailBeans.get(position);
            AccountDetailBean previousBean = accountDetailBeans.get(position - 1);
            if (currentBean != null && previousBean != null) {
                String currentDate = CalendarUtils.getDay(currentBean.getSubmitTime());
                String previousDate = CalendarUtils.getDay(previousBean.getSubmitTime());
                if (previousDate != null && currentDate != null) {
                    if (currentDate.equals(previousDate)) {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    private boolean needDivier(int position) {
        boolean result = false;
        // Positions past the end give false, the last row gives true, and any other row gives true
        // when the next row starts a new day. For days 5, 5, 6: row 0 is false, row 1 is true
        // because row 2 starts a new day, and row 2 is true as the last.
        if (position + 1 > getCount()) {
        } else if (position == getCount() - 1) {
            result = true;
        } else if (needDate(position + 1)) {
            result = true;
        }
        return result;
    }

    /**
     * Caches a row's views so recycled rows skip findViewById. divider1 is the in-group separator
     * and divider2 the group-ending one.
     */
    private class ViewHolder {
        private HeadImageView who;
        private TextView month;
        private TextView date;
        private TextView weekday;
        private TextView from;
        private TextView to;
        private TextView money;
        private View divider1;
        private View divider2;
    }

}
