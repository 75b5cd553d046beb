/*
 * Binds a list of red-pocket push events to list rows, inflating each row once and caching its
 * child views in a holder stored in the row's tag. Each row shows an avatar, a "from" line with
 * the sender name colored blue, a formatted time, a status icon picked from the event's status and
 * product id, and an unread marker. The adapter keeps the caller's list itself rather than a copy,
 * so getCount and getView read whatever that list holds when they are called.
 */
package com.quasanix.app.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.receiver.PushEventRedPocket;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.SpanTextViewUtils;
import com.quasanix.view.round.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WalletMessageAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial empty list with the caller's list, so a null msgs
     * makes getCount throw a NullPointerException.
     */
    private List<PushEventRedPocket> redPockets = new ArrayList<PushEventRedPocket>();
    private LayoutInflater mInflater;
    private QuasanixBaseActivity mContext;

    public WalletMessageAdapter(QuasanixBaseActivity context, List<PushEventRedPocket> msgs) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        redPockets = msgs;
    }

    @Override
    public int getCount() {
        return redPockets.size();
    }

    @Override
    public PushEventRedPocket getItem(int position) {
        return redPockets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the slot and not the event if the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Only a fresh row is inflated and looked up; a recycled row reuses the holder from its
        // tag, so every field below must be reset on each bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.wallet_message_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.roundImageView = (RoundedImageView) convertView.findViewById(R.id.iv_pkmsg_head);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_pkmsg_from);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_pkmsg_time);
            viewHolder.statusView = (ImageView) convertView.findViewById(R.id.iv_pkmsg_photo);
            viewHolder.unreadView = (ImageView) convertView.findViewById(R.id.iv_flag_unread);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        final PushEventRedPocket msg = redPockets.get(position);
        String productId = msg.getProductId();
        // Secret pockets get a fixed stranger icon; all other pockets load the head portrait path
        // appended to the resource base URL, using the shared display options.
        if (CalendarUtils.StringUtil.equals(productId, InfoCode.PayTypeCode.SECRET_RED_POCKET))
            viewHolder.roundImageView.setImageResource(R.drawable.icon_message_stranger);
        else {
            String imgUrl = Config.RESOURCE_ACCESSABLE_INTERNET_URL + msg.getHeadPortrait();
            ImageLoader.getInstance().displayImage(imgUrl, viewHolder.roundImageView, GlobalField.options);
        }
        
        // The shown name is also the span match string at the setSpanText call, so for secret
        // pockets the fixed anonymous label is what gets colored.
        String nickName = CalendarUtils.StringUtil.equals(productId, InfoCode.PayTypeCode.SECRET_RED_POCKET) ? "匿名好友" : msg.getNickname();
        // The type label for the product id is appended to the name, and the result fills the
        // placeholder in the pocket_message_from string.
        String pocketName = nickName + InfoCode.PayTypeCode.getRedPocketType(productId);
        String fromString = String.format(mContext.getStringMethod(R.string.pocket_message_from), pocketName);
        SpanTextViewUtils.setSpanText(fromString, new String[] { nickName }, viewHolder.nameView,
                new SpanTextViewUtils.MatchStringInterface[] { new SpanTextViewUtils.MatchStringInterface() {
                    @Override
                    public void setPaintStyle(Paint ds) {
                        ds.setColor(mContext.getColorMethod(R.color.mm_color_blue));
                    }

                    // The click callback does nothing, so the span only changes the name's color.
                    @Override
                    public void setOnClick(View widget, String url) {
                    }
                } });
        viewHolder.timeView.setText(CalendarUtils.getTime(msg.getTimestamp()));
        int status = msg.getStatus();
        // Unread or read status shows a pocket icon, with the larger variant only for the rich
        // type; any other status shows a failed icon for secret or chat pockets and a letter icon
        // for the rest.
        if (status == InfoCode.AcquaintMessage.ACQUAINT_LETTER_UNREAD || status == InfoCode.AcquaintMessage.ACQUAINT_LETTER_READ) {
            viewHolder.statusView.setImageResource(CalendarUtils.StringUtil.equals(productId, InfoCode.PayTypeCode.RICH_RED_POCKET) ? R.drawable.icon_redp_much : R.drawable.icon_redp);
        } else
            viewHolder.statusView.setImageResource(CalendarUtils.StringUtil.equals(productId, InfoCode.PayTypeCode.SECRET_RED_POCKET)
                    || CalendarUtils.StringUtil.equals(productId, InfoCode.PayTypeCode.CHAT_RED_POCKET) ? R.drawable.icon_redpk_fail : R.drawable.icon_letter_rd);
        // GONE for any status other than unread also clears a marker left on a recycled row.
        viewHolder.unreadView
                .setVisibility(status == InfoCode.AcquaintMessage.ACQUAINT_LETTER_UNREAD ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Holds the row's child views so a recycled row can skip findViewById.
     */
    class ViewHolder {
        RoundedImageView roundImageView;
        TextView nameView;
        TextView timeView;
        ImageView statusView;
        ImageView unreadView;
    }
}
