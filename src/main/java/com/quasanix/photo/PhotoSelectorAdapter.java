/*
 * Feeds a photo picker grid with three square cells per row, where position 0 is always a camera
 * tile and later positions map to models[position - 1]. A tap on a photo toggles its checked
 * state, but only while the shared selected list is below canChoicePictureCount; otherwise
 * unCheckedMore is reported. A long press sends the photo's index to the click listener. The
 * checked state is kept both on each PhotoModel and in the cell's overlay, and getView copies it
 * from the model every time a cell is bound.
 */
package com.quasanix.photo;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.quasanix.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

public class PhotoSelectorAdapter extends PhotoBaseAdapter<PhotoModel> {

	private AbsListView.LayoutParams itemLayoutParams;

	private final int horizentalNum = 3;
	private int itemWidth;

	private ArrayList<PhotoModel> selected;

	private OnPhotoItemCheckedListener checkListener;

	private OnPhotoItemClickListener clickListener;

	private View.OnClickListener cameraListener;

	/**
	 * Only the public constructor calls this constructor. super must run first so that context is
	 * set before setItemWidth reads resources.
	 */
	private PhotoSelectorAdapter(Context context,
			ArrayList<PhotoModel> photoModels) {
		super(context, photoModels);
	}

	public PhotoSelectorAdapter(Context context,
			ArrayList<PhotoModel> photoModels,
			ArrayList<PhotoModel> selectedPhotoModels, int screenWidth,
			OnPhotoItemCheckedListener listener,
			OnPhotoItemClickListener onItemClickListener,
			View.OnClickListener cameraListener) {
		this(context, photoModels);
		setItemWidth(screenWidth);
		this.selected = selectedPhotoModels;
		this.checkListener = listener;
		this.clickListener = onItemClickListener;
		this.cameraListener = cameraListener;
	}

	private int canChoicePictureCount;

	/**
	 * This must be called before any check attempt. Until then the limit is 0, so selected.size()
	 * >= 0 always holds and every attempt to check a photo only triggers unCheckedMore.
	 */
	public void setCanChoicePictureCount(int canChoicePictureCount) {
		this.canChoicePictureCount = canChoicePictureCount;
	}

	/**
	 * Subtracts two horizontal spacings and splits the rest into three square cells, with integer
	 * division. For example, a screen width of 1080 and a spacing of 12 give (1080 - 24) / 3 = 352
	 * px.
	 */
	public void setItemWidth(int screenWidth) {
		int horizontalSpacing = context.getResources().getDimensionPixelSize(
				R.dimen.sticky_item_horizontalSpacing);
		itemWidth = (screenWidth - horizontalSpacing * 2) / horizentalNum; // 根据屏幕大小计算每个item的宽度
		itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
	}

	@Override
	public int getCount() {
		// The extra 1 is the camera tile; with null models the grid shows only that tile, so no
		// photo position is ever asked for.
		return models == null ? 1 : models.size() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position == 0) { // 第一个显示拍照按钮
			// The camera tile is inflated again each time and never gets a tag. If such a view is
			// later recycled for a photo position, its null tag sends it through the branch that
			// builds a new holder.
			convertView = View.inflate(context,
					R.layout.photo_selector_item_first, null);
			convertView.setLayoutParams(itemLayoutParams);
			convertView.setOnClickListener(cameraListener);
		} else {
			PhotoSelectorItem item;
			if (convertView == null || convertView.getTag() == null) {
				item = new PhotoSelectorItem(context, checkListener);
				item.getRootView().setLayoutParams(itemLayoutParams);
				convertView = item.getRootView();
				convertView.setTag(item);
			} else {
				item = (PhotoSelectorItem) convertView.getTag();
			}

			// The image must be set before setChecked, because setChecked writes to the photo
			// stored here and would fail on a fresh holder with no photo yet.
			item.setImageDrawable(models.get(position - 1));
			item.setChecked(models.get(position - 1).isChecked());
			// Stores the index without the camera offset, so the long-press listener receives the
			// index into models.
			item.setOnClickListener(clickListener, position - 1);
		}

		return convertView;
	}

	class PhotoSelectorItem implements View.OnClickListener,
			View.OnLongClickListener {
		private View rootView;

		private ImageView imageViewPhoto;// 图片
		private ImageView imageViewChoice;// 选中状态

		private PhotoModel photo; // 图片
		private int position;

		private OnPhotoItemClickListener onItemClickListener;

		private OnPhotoItemCheckedListener listener;

		public PhotoSelectorItem(Context context,
				OnPhotoItemCheckedListener listener) {
			this.rootView = View.inflate(context,
					R.layout.photo_selector_item, null);

			this.listener = listener;

			this.rootView.setOnLongClickListener(this);
			this.rootView.setOnClickListener(this);

			imageViewPhoto = (ImageView) rootView
					.findViewById(R.id.iv_photo_lpsi);
			imageViewChoice = (ImageView) rootView
					.findViewById(R.id.iv_photo_choice);
			imageViewChoice.setOnClickListener(this);
		}

		public View getRootView() {
			return rootView;
		}

		/**
		 * Remembers the model for later check toggling, and decodes the thumbnail at about 200 by
		 * 200 instead of full size.
		 */
		public void setImageDrawable(PhotoModel photo) {
			this.photo = photo;
			ImageLoader.getInstance().displayImage(
					"file://" + photo.getOriginalPath(), imageViewPhoto,
					new ImageSize(200, 200)); // 异步加载图片
		}

		private void setDrawingable() {
			imageViewPhoto.setDrawingCacheEnabled(true);
			imageViewPhoto.buildDrawingCache();
		}

		/**
		 * When checked, shows the check mark and multiplies a fixed colour over the thumbnail;
		 * when unchecked, hides the mark and removes the filter. The state is also written back to
		 * the model, so getView keeps it after scrolling.
		 */
		public void setChecked(boolean checked) {

			imageViewChoice.setVisibility(checked ? View.VISIBLE : View.GONE);

			if (checked) {
				setDrawingable();
				imageViewPhoto.setColorFilter(-7829368,
						PorterDuff.Mode.MULTIPLY);
			} else {
				imageViewPhoto.clearColorFilter();
			}

			photo.setChecked(checked);
		}

		public void setOnClickListener(OnPhotoItemClickListener l, int position) {
			onItemClickListener = l;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			boolean checked = false;
			switch (v.getId()) {
			case R.id.rly_photo:
				checked = !photo.isChecked();
				if (checked) {
					if (selected.size() >= canChoicePictureCount) {
						listener.unCheckedMore();
						return;
					}

				}

				setChecked(checked);
				listener.onCheckedChanged(photo, checked);
				break;

			default:
				break;
			}
		}

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.rly_photo:
				if (null != onItemClickListener) {
					onItemClickListener.onItemClick(position);
				}
				break;
			default:
				break;
			}
			// Consumed, so the same press is not delivered as a click as well.
			return true;
		}
	}

	public static interface OnPhotoItemCheckedListener {
		/**
		 * Called after a photo's checked state changes; unCheckedMore is called instead when
		 * checking would go over the limit.
		 */
		int onCheckedChanged(PhotoModel photo, boolean isChecked);

		void unCheckedMore();
	}

	public static interface OnPhotoItemClickListener {
		void onItemClick(int position);
	}

}
