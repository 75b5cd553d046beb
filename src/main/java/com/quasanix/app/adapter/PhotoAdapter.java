/*
 * Feeds a ViewPager with one ImageView per photo URL, loading each image through the universal
 * image loader and reporting taps to an optional callback. setExamples copies the given maps into
 * the adapter's own padded list, and instantiateItem maps each page position into that list.
 */
package com.quasanix.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quasanix.app.GlobalField;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoAdapter extends PagerAdapter {
    public PhotoAdapterInterface photoAdapterInterface;
    public QuasanixBaseActivity activity;
    private ArrayList<HashMap<String, String>> examples = new ArrayList<HashMap<String, String>>();

    public PhotoAdapter() {

    }

    public PhotoAdapter(QuasanixBaseActivity activity, ArrayList<HashMap<String, String>> urls, final PhotoAdapterInterface photoAdapterInterface) {
        this.activity = activity;
        setExamples(urls);
        this.photoAdapterInterface = photoAdapterInterface;
    }

    /**
     * With more than one photo the first two are appended again, so [A,B,C] becomes five pages
     * [A,B,C,A,B]. A single photo or an empty list is kept as is.
     */
    public void setExamples(ArrayList<HashMap<String, String>> examples) {
        this.examples.clear();
        this.examples.addAll(examples);
        if (examples.size() > 1) {
            this.examples.add(examples.get(0));
            this.examples.add(examples.get(1));
        }
    }

    public interface PhotoAdapterInterface {
        public void onClickImageView(int index);
    }

    @Override
    public int getCount() {
        return examples.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild its pages after notifyDataSetChanged, so
        // a list replaced by setExamples is redrawn.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == ((View) obj);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int i) {
        // The modulo keeps the index inside the padded list and the fallback of 1 avoids dividing
        // by zero. The reported index is the padded one, so page 3 in the example above reports 3,
        // not 0.
        final int index = i % (examples.size() > 0 ? examples.size() : 1);
        ImageView imageViewPhoto = new ImageView(activity);
        imageViewPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(examples.get(index).get("url"), imageViewPhoto, GlobalField.options);
        imageViewPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoAdapterInterface != null)
                    photoAdapterInterface.onClickImageView(index);
            }
        });
        container.addView(imageViewPhoto);
        return imageViewPhoto;
    }
}
