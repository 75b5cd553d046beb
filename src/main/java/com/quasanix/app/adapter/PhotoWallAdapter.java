package com.quasanix.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.bean.PhotoBean;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.view.DragGridBaseAdapter;
import com.quasanix.view.round.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PhotoWallAdapter extends BaseAdapter implements DragGridBaseAdapter {
    private LayoutInflater mLayoutInflater;
    private ArrayList<Map<String, Object>> data = new ArrayList<>();
    private ArrayList<PhotoBean> urls = new ArrayList<PhotoBean>();
    private int mHidePosition = -1;
    private boolean isShowDelete;

    public PhotoWallAdapter(Context context, ArrayList<PhotoBean> urls,
                            int netPhotoSize) {
        mLayoutInflater = LayoutInflater.from(context);
        // The caller's list reference is kept, not copied, so deletions and reorders here also
        // change the caller's list.
        this.urls = urls;
        this.data.addAll(ReflectionUtils.toMapList(urls));
        addTheEndMap();
    }

    public void setIsShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra cell beyond the photos is the add tile, so three photos give a count of four.
        // getItem is valid only for positions below urls.size().
        return urls.size() + 1;
    }

    @Override
    public PhotoBean getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // A fresh view is inflated on every call and convertView is ignored, so no state from an
        // earlier cell carries over.
        view = mLayoutInflater.inflate(R.layout.mine_info_photo_wall, parent, false);
        RoundedImageView photo = (RoundedImageView) view.findViewById(R.id.iv_mine_info_pw_item);
        final Button delete = (Button) view.findViewById(R.id.btn_delete_photo);
        // The last position is the add tile: it has no delete button and a click listener that
        // does nothing.
        if (position == urls.size()) {
            delete.setVisibility(View.GONE);
            delete.setOnClickListener(null);
            photo.setImageResource(R.drawable.icon_release_add);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            final PhotoBean bean = urls.get(position);
            delete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when this cell was built. The refresh rebuilds
                    // the cells, so later photos shift down by one.
                    urls.remove(position);
                    notifyDataSetChanged();
                    addTheEndMap();
                }
            });
            // type 0: network photo, type 1: local file
            if (bean.getType() == 0) {
                ImageLoader.getInstance().displayImage(bean.getPath(), photo, GlobalField.options);
            } else if (bean.getType() == 1) {
                ImageLoader.getInstance().displayImage("file://" + bean.getPath(), photo, GlobalField.options);
            }
            // The cell at mHidePosition keeps its place in the grid but is drawn invisible. The
            // default of -1 hides none.
            if (position == mHidePosition)
                view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Moves by adjacent swaps. Moving index 1 to 3 in [A,B,C,D] gives [A,C,B,D] and then
        // [A,C,D,B], and the final set writes the moved item at its target.
        PhotoBean temp = urls.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(urls, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(urls, i, i - 1);
            }
        }
        urls.set(newPosition, temp);
    }

    @Override
    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    private void addTheEndMap() {
        // Appends a marker map with is_add set to true unless the last entry already is one, so
        // repeated calls add at most one marker.
        if (data.size() <= 0 || !StringUtils.getBooleanString(data.get(data.size() - 1).get("is_add"), false)) {
            Map<String, Object> mapAdd = new HashMap<>();
            mapAdd.put("is_add", true);
            data.add(mapAdd);
        }
    }

}
