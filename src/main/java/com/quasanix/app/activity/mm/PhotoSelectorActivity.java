/*
 * Grid screen for picking up to a given number of local photos, with the number coming from the
 * caller's intent, and returning them as the activity result. Photos come from
 * PhotoSelectorDomain, either the recent photos or a named album, and each load goes through
 * reccentListener, which marks models already chosen and refreshes the grid. The selected list is
 * one object shared with the grid adapter and PhotoPreviewDialog, and all of them change it in
 * place. The top title holds the current album name and is read back to reload after the preview
 * closes. A camera shot replaces the selection with the new photo and opens the preview, and
 * confirming returns the list through clickDownButton.
 */
package com.quasanix.app.activity.mm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseDialog;
import com.quasanix.photo.CommonUtils;
import com.quasanix.photo.PhotoAlbumAdapter;
import com.quasanix.photo.PhotoAlbumModel;
import com.quasanix.photo.PhotoModel;
import com.quasanix.photo.PhotoSelectorAdapter;
import com.quasanix.photo.PhotoSelectorDomain;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.PhoneUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.utils.LogUtils;
import maybug.architecture.utils.UnifiedFileUtils;

public class PhotoSelectorActivity extends QuasanixBaseActivity implements View.OnClickListener{
	
	@FindViewById(id=R.id.tv_preview_ar)
	private TextView textViewPreview;
	
	@FindViewById(id=R.id.tv_sure_ar)
	private TextView textViewSure;
	
	@FindViewById(id=R.id.gv_photos_ar)
	private GridView gridViewPhotos;
	
	private PhotoAllDialog photoAllDialog;
	
	private PhotoPreviewDialog photoPreviewDialog;
	
	private PhotoSelectorAdapter photoAdapter;
	
	/**
	 * Changed in place by the adapter and the preview dialog, so it must never be swapped for a
	 * new list object.
	 */
	private ArrayList<PhotoModel> selected=new ArrayList<PhotoModel>();
	
	/**
	 * Read from the intent with a default of 0; with 0, both the camera check and the preview
	 * treat any new pick as over the limit.
	 */
	private int canChoicePictureCount;
	
	public static final String KEY_CHOIDE_PHOTO_COUNT="key_choide_photo_count";
	
	public static final String KEY_CHOIDE_PHOTO_LIST="key_choide_photo_list";
	
	private static final int REQUEST_CAMERA = 1;
	
	/**
	 * Target file for the camera; set by getImagePath, saved across recreation, and read when the
	 * camera returns.
	 */
	private String choicePicturePath = "";

	private PhotoSelectorDomain photoSelectorDomain;
	
	/**
	 * Label of the recent-photos entry, read from resources in onCreate; static so the preview
	 * dialog can compare album names with it.
	 */
	public static String RECCENT_PHOTO;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null){
			// Restores the camera target path when the activity was recreated while the camera was
			// open.
			choicePicturePath=savedInstanceState.getString("choice_picture_path", "");
		}
		canChoicePictureCount=getIntent().getIntExtra(KEY_CHOIDE_PHOTO_COUNT, 0);
		RECCENT_PHOTO=getResources().getString(R.string.cp_recent_photos);
		addCenterView(R.layout.photo_selector, PhotoSelectorActivity.class);
		setTitleString(R.string.cp_recent_photos);
		setTopLeftView(R.drawable.btn_left);
		topRightView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setTopRightViewText(getStringMethod(R.string.cp_all_photo));
		topRightView.setOnClickListener(this);
		updateTheSureButtonView();
		textViewSure.setOnClickListener(this);
		textViewPreview.setOnClickListener(this);
		initPhotoDomain();
		initGridView();
	}
	
	@Override
	public void updateBaseView() {
		// The title doubles as the current album name, because album clicks set it; matching it
		// against the recent label picks which source to reload.
		String title=topTitle.getText().toString();
		if(title.equals(RECCENT_PHOTO)){
			photoSelectorDomain.getReccent(reccentListener);
		}else{
			photoSelectorDomain.getAlbum(title,reccentListener);
		}
		updateTheSureButtonView();
	}

	private void initPhotoDomain() {
		PhoneUtils.updateSDCard(getApplicationContext());
		photoSelectorDomain=new PhotoSelectorDomain(getApplicationContext());
		photoSelectorDomain.getReccent(reccentListener);
	}
	
	private void initGridView() {
		// The adapter shares the selected list. Its check callback keeps that list free of
		// duplicates and returns the new count. Item taps open the preview, and the extra click
		// listener starts the camera.
		photoAdapter=new PhotoSelectorAdapter(getApplicationContext(),new ArrayList<PhotoModel>(),selected, CommonUtils.getWidthPixels(this), new PhotoSelectorAdapter.OnPhotoItemCheckedListener() {
			@Override
			public void unCheckedMore() {
				tipsUnCheckMorePhoto();
			}
			@Override
			public int onCheckedChanged(PhotoModel photoModel, boolean isChecked) {
				if(isChecked){
					//选中
					if(!selected.contains(photoModel)){
						selected.add(photoModel);
					}
				}else{
					//未选中
					selected.remove(photoModel);
				}
				updateTheSureButtonView();
				return selected.size();
			}
		}, new PhotoSelectorAdapter.OnPhotoItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// No list is passed and isPreView is true, so the dialog loads the album named by
				// the title itself.
				previewPhoto(true, position, topTitle.getText().toString(), null);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				catchPicture();
			}
		});
		photoAdapter.setCanChoicePictureCount(canChoicePictureCount);
		gridViewPhotos.setAdapter(photoAdapter);
	}
	
	private void updateTheSureButtonView() {
		// Preview and confirm are enabled only when at least one photo is chosen; the label then
		// shows count and limit, e.g. 2 and 9.
		boolean isChoice=!selected.isEmpty();
		textViewPreview.setEnabled(isChoice);
		textViewSure.setEnabled(isChoice);
		textViewSure.setBackgroundResource(isChoice?R.drawable.btn_blue:R.drawable.btn_gray);
		textViewSure.setText(MessageFormat.format(getStringMethod(R.string.cp_down),selected.size(),canChoicePictureCount));
	}
	
	private void tipsUnCheckMorePhoto() {
		AlertUtils.showToastView(this, 0, String.format(getString(R.string.cp_max_img_limit_reached), canChoicePictureCount));
	}
	
	private OnLocalReccentListener reccentListener=new OnLocalReccentListener() {
		public void onPhotoLoaded(java.util.List<PhotoModel> mImageList) {
			// Models found in the selection are marked checked, so the grid keeps showing them
			// ticked after a reload.
			for(PhotoModel m:mImageList){
				if(selected.contains(m)){
					m.setChecked(true);
				}
			}
			photoAdapter.update(mImageList);
			// Each new album or reload starts at the top of the grid.
			gridViewPhotos.smoothScrollToPosition(0);
		};
	};
	
	public interface OnLocalReccentListener {
		public void onPhotoLoaded(List<PhotoModel> entities);
	}
	
	public interface OnLocalAlbumListener {
		public void onAlbumLoaded(List<PhotoAlbumModel> entities);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			showOrHideAlbum();
			break;
		case R.id.tv_preview_ar:
			// Previews only the chosen photos, starting at the first, without loading any album.
			priviewPhoto(selected,0);
			break;
		case R.id.tv_sure_ar:
			clickDownButton();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	class PhotoAllDialog extends QuasanixBaseDialog{
		
		@FindViewById(id=R.id.lv_ablum_ar)
		private ListView listViewAblum;
		
		private PhotoAlbumAdapter albumAdapter;
		
		public PhotoAllDialog(QuasanixBaseActivity activity) {
			super(activity);
			onCreate(R.style.alphafulldialog);
			addCenterView(R.layout.photo_all,PhotoAllDialog.class);
			setTitleString(R.string.cp_all_photo);
			setTopLeftView(R.drawable.btn_left);
			initListView();
		}
		
		private void initListView() {
			albumAdapter=new PhotoAlbumAdapter(PhotoSelectorActivity.this.getApplicationContext(), new ArrayList<PhotoAlbumModel>());
			listViewAblum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					PhotoAlbumModel current=(PhotoAlbumModel) parent.getItemAtPosition(position);
					// Only the tapped album stays marked, e.g. tapping row 2 of 5 checks row 2 and
					// clears rows 0, 1, 3 and 4.
					for(int i=0;i<parent.getCount();i++){
						PhotoAlbumModel model=(PhotoAlbumModel) parent.getItemAtPosition(i);
						if(i==position){
							model.setCheck(true);
						}else{
							model.setCheck(false);
						}
					}
					albumAdapter.notifyDataSetChanged();
					hideAlbum();
					// Stores the album name as the activity title, which updateBaseView later
					// reads to reload the same album.
					PhotoSelectorActivity.this.setTitleString(current.getName());
					if(current.getName().equals(RECCENT_PHOTO)){
						photoSelectorDomain.getReccent(reccentListener);
					}else{
						photoSelectorDomain.getAlbum(current.getName(), reccentListener);
					}
				}
			});
			listViewAblum.setAdapter(albumAdapter);
		}
		
		private OnLocalAlbumListener albumListener=new OnLocalAlbumListener() {
			
			@Override
			public void onAlbumLoaded(List<PhotoAlbumModel> entities) {
				albumAdapter.update(entities);
			}
		};
		
		
		@Override
		public void show() {
			// A fresh album list is requested on every show, and albumListener fills the adapter
			// when it arrives.
			photoSelectorDomain.updateAlbum(albumListener);
			super.show();
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_miaomiao_top:
			case R.id.view_miaomiao_other:
				// Tapping these views closes the album list.
				dismiss();
				break;
			default:
				super.onClick(v);
				break;
			}
		}

		@Override
		public String getPageName() {
			return "全部图片列表";
		}
	}

	private void previewPhoto(boolean isPreView, int current, String title, List<PhotoModel> photoList) {
		// Created once and reused, keeping the shared selected list and the limit set here.
		if(photoPreviewDialog==null){
			photoPreviewDialog=new PhotoPreviewDialog(this,selected);
			photoPreviewDialog.setCanChoicePictureCount(canChoicePictureCount);
		}
		photoPreviewDialog.show(isPreView,current,title,photoList);
	}
	
	private void priviewPhoto(ArrayList<PhotoModel> selected, int current) {
		previewPhoto(false, current, null, selected);
	}

	private void showOrHideAlbum() {
		if(photoAllDialog==null){
			photoAllDialog=new PhotoAllDialog(this);
		}
		if(!photoAllDialog.isShowing()){
			photoAllDialog.show();
		}else{
			hideAlbum();
		}
	}
	
	private void catchPicture() {
		// The camera is refused once the limit is reached, e.g. a limit of 3 with 3 chosen shows
		// the toast instead.
		if(selected.size()>=canChoicePictureCount){
			tipsUnCheckMorePhoto();
		}else{
			if (UnifiedFileUtils.hasSDCardMounted()) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to the file named by getImagePath, and
				// onActivityResult reads that path back.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getImagePath())));
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				startActivityForResult(intent, REQUEST_CAMERA);
			}else{
				AlertUtils.showToastView(this, 0, getStringMethod(R.string.mm_sd));
			}
		}
	}
	
	private String getImagePath() {
		// The timestamp gives each shot its own file name, and the field keeps the path for the
		// result handler.
		choicePicturePath = UnifiedFileUtils.getImagePath() + "/show_" + System.currentTimeMillis()
				+ ".jpg";
		return choicePicturePath;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("choice_picture_path", choicePicturePath);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CAMERA:
			if (resultCode == RESULT_OK) {
				try {
					PhotoModel photoModel = new PhotoModel(choicePicturePath);
					photoModel.setChecked(true);//选择了的照片，置位状态为选定
					// A new shot replaces any earlier selection and opens the preview on the given
					// list at index 0, its only entry.
					selected.clear();
					selected.add(photoModel);
					priviewPhoto(selected, (selected.size()-1));
				} catch (Exception e) {
					// If building the model fails, the error is logged and the shot is dropped.
					LogUtils.defaultLog(e);
				}
			}
			break;
		}
	}
	
	public void clickDownButton() {
		if(selected.isEmpty()){
			// An empty selection is returned as cancelled with no data; otherwise the list goes
			// back under KEY_CHOIDE_PHOTO_LIST.
			setResult(RESULT_CANCELED);
		}else{
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putSerializable(KEY_CHOIDE_PHOTO_LIST, selected);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		// The screen closes in both cases.
		finish();
	}
	
	/**
	 * Returns whether the album list was open and got closed, so a back press closes it first.
	 */
	private boolean hideAlbum() {
		boolean is=false;
		if(photoAllDialog!=null&&photoAllDialog.isShowing()){
			photoAllDialog.dismiss();
			is=true;
		}
		return is;
	}
	
	protected void reset() {
		// Clears the shared list, so the grid adapter and the preview see the empty selection too.
		selected.clear();
		updateTheSureButtonView();
	}
	
	@Override
	public void onBackPressed() {
		// Back leaves the screen only when the album list was not open.
		if(!hideAlbum()){
			super.onBackPressed();
		}
	}

	@Override
	public String getPageName() {
		return "选择相册图片";
	}

}
