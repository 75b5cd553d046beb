/*
 * Full-screen pager that previews photos one at a time and lets the user toggle each one into a
 * selection list it shares with the selector activity. show() fills the pager from a passed list,
 * or reloads an album or the recent photos through PhotoSelectorDomain, whose callback then
 * refreshes the title, page and check box through updateAllView. Swiping updates the current index
 * and runs the same refresh. The check box adds or removes the current photo within the limit
 * given by setCanChoicePictureCount. Confirm ends the activity through clickDownButton, and
 * closing the dialog makes the activity reload its grid.
 */
package com.quasanix.app.activity.mm;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseDialog;
import com.quasanix.photo.PhotoModel;
import com.quasanix.photo.PhotoSelectorDomain;
import com.quasanix.utils.AlertUtils;
import com.quasanix.view.photo.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import maybug.architecture.annotation.FindViewById;

public class PhotoPreviewDialog extends QuasanixBaseDialog {
	
	@FindViewById(id=R.id.tv_sure_ar)
	private TextView textView;
	
	@FindViewById(id=R.id.vp_base_app)
	private ViewPager viewPager;
	
	@FindViewById(id=R.id.cb_photo_lpsi)
	private CheckBox checkBox;
	
	private int current;
	
	private int canChoicePictureCount;
	
	/**
	 * Set only while setChecked changes the box from code, so the change listener skips those
	 * changes and the selection is left alone.
	 */
	private boolean isCheck;
	
	/**
	 * Same list object the activity passes in, so every add or remove here also changes the
	 * activity's own selection.
	 */
	private List<PhotoModel> selectedList;
	
	/**
	 * Photos shown by the pager and read by the adapter; cleared and refilled on each show and on
	 * each album load.
	 */
	private ArrayList<PhotoModel> photoList=new ArrayList<PhotoModel>();
	
	private PhotoPreviewAdapter adapter;
	
	private PhotoSelectorDomain photoSelectorDomain;
	
	public PhotoPreviewDialog(PhotoSelectorActivity activity,List<PhotoModel> selected) {
		super(activity);
		onCreate(R.style.alphafulldialog);
		addCenterView(R.layout.photo_preview,PhotoPreviewDialog.class);
		setTopLeftView(R.drawable.btn_left);
		textView.setOnClickListener(this);
		photoSelectorDomain=new PhotoSelectorDomain(getBaseActivity());
		selectedList=selected;
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(!isCheck){
					// The limit is checked only when ticking, e.g. a limit of 3 with 3 already
					// chosen shows the toast and unticks the box, while unticking always goes
					// through.
					if(isChecked&&selectedList.size()>=canChoicePictureCount){
						AlertUtils.showToastView(getBaseActivity(), 0, String.format(getStringMethod(R.string.cp_max_img_limit_reached), canChoicePictureCount));
						setChecked(false);
					}else{
						// The toggle applies to the page now shown, so current must point into
						// photoList here.
						PhotoModel photoModel=photoList.get(current);
						if(isChecked){
							if(!selectedList.contains(photoModel)){
								//还可以添加
								photoModel.setChecked(true);
								selectedList.add(photoModel);
							}
						}else{
							photoModel.setChecked(false);
							selectedList.remove(photoModel);
						}
						updateTextView();
					}
				}
			}
		});
		setOnBaseDialogListener(new OnBaseDialogListener() {
			@Override
			public void show() {
				
			}
			
			@Override
			public void dismiss() {
				// Closing the preview makes the activity reload its grid and button, so they show
				// the choices made here.
				getBaseActivity().updateBaseView();
			}
		});
		initViewPager();
	}

	public void setCanChoicePictureCount(int canChoicePictureCount) {
		this.canChoicePictureCount = canChoicePictureCount;
	}

	@Override
	public PhotoSelectorActivity getBaseActivity() {
		return (PhotoSelectorActivity)super.getBaseActivity();
	}

	/**
	 * With isPreView the passed list is replaced by the album named by albumName, or the recent
	 * photos, once the load returns; otherwise the passed list is shown at current directly.
	 */
	public void show(boolean isPreView,int current,String albumName,List<PhotoModel> photoList) {
		super.show();
		updateTextView();
		this.current=current;
		this.photoList.clear();
		if(photoList!=null){
			this.photoList.addAll(photoList);
		}
		if(isPreView){
			// Refreshes the pager at once so it does not keep showing pages from the previous show
			// while the album loads.
			adapter.notifyDataSetChanged();
			if(TextUtils.isEmpty(albumName)||!albumName.equals(PhotoSelectorActivity.RECCENT_PHOTO)){
				photoSelectorDomain.getAlbum(albumName, reccentListener);
			}else{
				photoSelectorDomain.getReccent(reccentListener);
			}
		}else{
			updateAllView();
		}
	}
	
	private PhotoSelectorActivity.OnLocalReccentListener reccentListener=new PhotoSelectorActivity.OnLocalReccentListener() {
		
		@Override
		public void onPhotoLoaded(List<PhotoModel> entities) {
			photoList.clear();
			photoList.addAll(entities);
			updateAllView();
		}
	};
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	
	
	private void initViewPager() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				current=position;
				updateAllView();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		adapter=new PhotoPreviewAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(current);
	}
	
	private void updateAllView() {
		// Title counts from one, e.g. current 0 in a list of 12 shows 1/12.
		setTitleString((current+1)+"/"+photoList.size());
		adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(current, false);
		// Clears the box first, then ticks it only if a selected model has the same original path
		// as the shown photo, so a match is found even when the loaded model is a different
		// object.
		setChecked(false);
		for(PhotoModel model:selectedList){
			if(model.getOriginalPath().equals(photoList.get(current).getOriginalPath())){
				setChecked(true);
				break;
			}
		}
	}
	
	private void setChecked(boolean is) {
		// The flag stays set only for this call, so user taps still reach the selection logic.
		isCheck=true;
		checkBox.setChecked(is);
		isCheck=false;
	}

	private void updateTextView() {
		if(selectedList.isEmpty()){
			textView.setText(R.string.cp_down_only);
		}else{
			// Count and limit, e.g. 2 and 9, are the two values filled into the resource pattern;
			// an empty selection uses its own label.
			textView.setText(MessageFormat.format(getStringMethod(R.string.cp_down), selectedList.size(),canChoicePictureCount));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure_ar:
			// Confirming with nothing ticked sends back the photo now shown as the single choice.
			if(selectedList.isEmpty()){
				selectedList.add(photoList.get(current));
			}
			// The activity sets its result and finishes; the dialog is then closed as well.
			getBaseActivity().clickDownButton();
			dismiss();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	class PhotoPreviewAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			return photoList==null?0:photoList.size();
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Every page counts as changed, so notifyDataSetChanged rebuilds all pages after
			// photoList is swapped.
			return POSITION_NONE;
		}
		
		@Override
		public View instantiateItem(ViewGroup container,int position) {
			PhotoView photoView=(PhotoView) View.inflate(getBaseActivity(), R.layout.photo_preview_item, null);
			container.addView(photoView);
			loadImage(photoList.get(position),photoView);
			return photoView;
		}
		
		@Override
		public void destroyItem(ViewGroup container,int position,Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
		
		
		private void loadImage(PhotoModel photoModel,ImageView imageView) {
			ImageLoader.getInstance().displayImage("file://"+photoModel.getOriginalPath(), imageView, GlobalField.options);
		}
	}

	@Override
	public String getPageName() {
		return "图片预览";
	}
	
}
