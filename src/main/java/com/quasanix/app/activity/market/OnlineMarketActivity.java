/*
 * Collects a recommendation of one friend, made of the chosen contact, a written reason and up to
 * three photos, and submits it in two network steps. Photos live in `data` as maps keyed "path",
 * followed by one placeholder map flagged "is_add" that the grid draws as the add button. The
 * placeholder is dropped whenever three photos are present and restored after a delete. When the
 * launching intent carries "friend_bean", the screen edits an existing recommendation: stored
 * photos are prefilled as server URLs and the final call updates rather than adds. Submitting runs
 * UploadImagesTask, whose upload response feeds the add or update request, and success finishes
 * with RESULT_OK.
 */
package com.quasanix.app.activity.market;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseDialog;
import com.quasanix.app.activity.main.MenuDialog;
import com.quasanix.app.activity.mm.PhotoSelectorActivity;
import com.quasanix.app.bean.BookBean;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.FriendBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.photo.PhotoModel;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.BitmapUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;
import maybug.architecture.utils.LogUtils;

/**
 * 上架页面
 */
public class OnlineMarketActivity extends QuasanixBaseActivity {
	/**
	 * Request codes for the two child screens started with startActivityForResult, and tags that
	 * onHttpSuccessUI uses to route the two server responses.
	 */
	private static final int TAG_JUMP_TO_CONTACT_PAGER = 0;
	private static final int TAG_JUMP_TO_SELECTOR_PAGER = 1;
	private static final int TAG_ADD_OR_UPDATE_RECOMMEND = 2;
	private static final int TAG_UPLOAD_IMAGES = 3;

	@FindViewById(id = R.id.iv_online_head)
	private ImageView imageViewAdd;
	@FindViewById(id = R.id.gv_online_photo)
	private GridView gridView;
	@FindViewById(id = R.id.tv_online_name)
	private TextView textViewName;
	@FindViewById(id = R.id.edt_online)
	private EditText etRecommendContent;
	@FindViewById(id = R.id.btn_online_down)
	private Button btnOnline;
	private GeneralAdapter adapter;

	private MenuDialog menuDialog;
	/**
	 * When true, every photo cell shows its delete icon; tapping any photo toggles it, and
	 * addTheEndMap clears it once only the placeholder remains.
	 */
	private boolean isDeleteStatus;

	// /////////////收集need传递的数据/////////////
	private boolean isFull = false;
	/**
	 * Grid rows in display order; the adapter reads "path" from each map, and the upload task
	 * turns each row that has a path into image bytes.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	/**
	 * Friend being recommended; id 0 means none is chosen yet, which both updateTheUserInfos and
	 * checkRecommend rely on.
	 */
	private FriendBean friendBean = new FriendBean();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLoaded = true;
		addCenterView(R.layout.online_market, OnlineMarketActivity.class);
		setTopLeftView(R.drawable.btn_left);
		setTitleString(R.string.market_online);

		// Edit mode: each comma-separated stored photo name gets the resource base URL in front,
		// so it loads over HTTP and is fetched again and re-uploaded on submit. The head view gets
		// no click listener on this branch, so the friend cannot be changed.
		if (getIntent().hasExtra("friend_bean")) {
			btnOnline.setText("确定");
			friendBean = (FriendBean) getIntent().getSerializableExtra(
					"friend_bean");
			String photos = friendBean.getPhotos();
			if (!StringUtils.isNull(photos)) {
				String[] photoUrls = photos.split(",");
				if (photoUrls != null && photoUrls.length > 0) {
					for (String photoUrl : photoUrls) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("path",
								Config.RESOURCE_ACCESSABLE_INTERNET_URL
										+ photoUrl);
						data.add(map);
					}
				}
			}
		} else {
			// Only in create mode can the head image open ContactActivity to pick the friend.
			imageViewAdd.setOnClickListener(this);

		}

		// Order matters: the placeholder must be appended before initGridView, which trims it
		// again when three prefilled photos already fill the grid.
		updateTheUserInfos();
		addTheEndMap();
		initGridView();
	}

	private void updateTheUserInfos() {
		// While no friend is set the header keeps its layout defaults; once filled, the cursor is
		// moved to the end of any prefilled reason.
		if (friendBean.id != 0) {
			imageViewAdd.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(friendBean.url,
					imageViewAdd, GlobalField.options);
			textViewName.setText(friendBean.name);
			etRecommendContent.setText(friendBean.getContent());
			etRecommendContent
					.setSelection(etRecommendContent.getText().toString()
							.length());
		}
	}

	/**
	 * A row is the add button only when it sits at the last position and is flagged "is_add";
	 * photo rows never carry the flag.
	 */
	private boolean isTheLastAddItem(Map<String, Object> map, int id) {
		return id == data.size() - 1
				&& StringUtils
						.getBooleanString(map.get("is_add"),
								false);
	}

	/**
	 * Appends the placeholder only if the list is empty or ends with a photo, so repeated calls
	 * still leave a single placeholder. When the placeholder is the only row, delete mode is
	 * switched off because nothing is left to delete.
	 */
	private void addTheEndMap() {

		if (data.size() <= 0
				|| !StringUtils.getBooleanString(
						data.get(data.size() - 1).get(
								"is_add"), false)) {
			Map<String, Object> mapAdd = new HashMap<String, Object>();
			mapAdd.put("is_add", true);
			data.add(mapAdd);
		}

		if (data.size() == 1) {
			isDeleteStatus = false;
		}
	}

	/**
	 * Inserts each selected photo just before the placeholder so the add button stays last.
	 * Example: one photo plus placeholder (size 2) with two picks becomes size 4, which exceeds
	 * three, so the placeholder is removed, leaving 3 photos and no add button.
	 */
	private void updateAllDataAndPhotoView(ArrayList<PhotoModel> selected) {
		for (PhotoModel model : selected) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("path", model.getOriginalPath());
			data.add(data.size() - 1, map);
		}

		// 2、是否满数据
		if (data.size() > uploadFriendsPictureCount) {
			data.remove(data.size() - 1);
			isFull = true;
		} else {
			isFull = false;
		}
		// 3、更新
		gridView.setAdapter(adapter);
	}

	/**
	 * Limits the selector to the free slots, not counting the placeholder as a photo: with one
	 * photo and the placeholder (size 2), 3 - 2 + 1 = 2 more may be chosen.
	 */
	private void jumpToPhotoSelectorPager() {
		Intent intent = new Intent(this, PhotoSelectorActivity.class);
		intent.putExtra("key_choide_photo_count", uploadFriendsPictureCount
				- data.size() + 1);
		startActivityForResult(intent, TAG_JUMP_TO_SELECTOR_PAGER);
	}

	private final int uploadFriendsPictureCount = 3;

	private void initGridView() {
		// Covers edit mode with three stored photos, where addTheEndMap has just made the list
		// four rows long.
		if (data.size() > uploadFriendsPictureCount) {
			data.remove(data.get(data.size() - 1));
		}
		// 设置gridview适配器
		adapter = new GeneralAdapter(this, data,
				R.layout.release_dynamic_item,
				new String[] { "path", "" }, new int[] {
						R.id.iv_release_photo, R.id.iv_release_delete });

		// Binds both views of each cell: the image is sized to a pictureWidth square and shows
		// either the add icon or the photo, and the delete icon appears only on photo rows while
		// delete mode is on. Returning false lets the adapter continue with its own binding.
		adapter.setPeculiarListener(new AdapterPeculiarListener() {
			@Override
			public boolean peculiarView(View view, Object resource,
					View parentView, final Map<String, Object> map,
					final int id) {
				switch (view.getId()) {
				case R.id.iv_release_photo:
					final ImageView imageView = (ImageView) view;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							pictureWidth, pictureWidth);
					lp.setMargins(padding, padding, padding, padding);
					imageView.setLayoutParams(lp);
					if (isTheLastAddItem(map, id)) {
						imageView.setImageResource(R.drawable.icon_online_add);
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								jumpToPhotoSelectorPager();
							}
						});
					} else {
						String photo = StringUtils.getString(resource);
						if (StringUtils.isNull(photo)) {
							return false;
						}
						
						// Remote edit-mode photos load by URL; anything else is treated as a local
						// file path and decoded at up to 1080x1080.
						if (photo.contains("http://")) {
							ImageLoader.getInstance().displayImage(photo,
									imageView);
						}else{
							ImageLoader.getInstance().displayImage(
								"file://" + photo, imageView,
								new ImageSize(1080, 1080));
						}
						

						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								isDeleteStatus = !isDeleteStatus;
								adapter.notifyDataSetChanged();
							}
						});
					}
					break;
				case R.id.iv_release_delete:
					if (isTheLastAddItem(map, id)) {
						view.setVisibility(View.GONE);
						view.setOnClickListener(null);
					} else {
						view.setVisibility(isDeleteStatus ? View.VISIBLE
								: View.GONE);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Removes by the row position captured at bind time, then restores
								// the placeholder in case the grid had been full.
								data.remove(id);
								addTheEndMap();
								adapter.notifyDataSetChanged();
							}
						});
					}
					break;
				}
				return false;
			}

		}, R.id.iv_release_photo, R.id.iv_release_delete);
		gridView.setAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Here the Intent parameter hides the `data` field, so photo rows are reached only through
		// updateAllDataAndPhotoView; any exception while reading the returned extras is logged and
		// the result ignored.
		try {
			switch (requestCode) {
			case TAG_JUMP_TO_CONTACT_PAGER:
				if (resultCode == RESULT_OK) {
					// Copies only the id, nickname and head portrait from the picked contact, then
					// redraws the header.
					BookBean bookBean = (BookBean) data
							.getSerializableExtra("key_get_the_user_infos");
					friendBean.setId(bookBean.getUserId());
					friendBean.setName(bookBean.getNickname());
					friendBean.setUrl(bookBean.getHeadPortrait());

					updateTheUserInfos();
				}
				break;
			case TAG_JUMP_TO_SELECTOR_PAGER:
				if (resultCode == RESULT_OK) {
					// 在这里处理添加图完成的事 这里也给传回的值..
					ArrayList<PhotoModel> selected = (ArrayList<PhotoModel>) data
							.getExtras().get(
									"key_choide_photo_list");
					updateAllDataAndPhotoView(selected);
				}
				break;
			}
		} catch (Exception e) {
			LogUtils.defaultLog(e);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The menu is built once and reused; its single item only closes it, and its show and
		// dismiss callbacks swap the title-bar icon between close and add-more.
		case R.id.btn_title_right:
			// 添加更多
			if (menuDialog == null) {
				menuDialog = new MenuDialog(this);
				menuDialog.addItem("删除");
				menuDialog.setOnItemClickListener(new MenuDialog.OnItemClickListener() {
					@Override
					public void onItemClick(View parent, View view, int position) {
						menuDialog.dismiss();
					}
				});
				menuDialog.setOnBaseDialogListener(new QuasanixBaseDialog.OnBaseDialogListener() {
					@Override
					public void show() {
						setTopRightView(R.drawable.icon_close);
					}

					@Override
					public void dismiss() {
						setTopRightView(R.drawable.icon_add_more);
					}
				});
			}
			menuDialog.show();
			break;
		case R.id.btn_online_down:
			// Validation runs first; the upload task then starts the chain that ends in
			// handleAddOrUpdateRecommendResult.
			if (checkRecommend()) {
				new UploadImagesTask().execute();
			}
			break;
		case R.id.iv_online_head:
			Intent intent = new Intent(this, ContactActivity.class);
			startActivityForResult(intent, TAG_JUMP_TO_CONTACT_PAGER);
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	public void onHttpSuccessUI(int tag, String result) {
		switch (tag) {
		case TAG_UPLOAD_IMAGES:
			handleUploadImagesResult(result);
			break;
		case TAG_ADD_OR_UPDATE_RECOMMEND:
			handleAddOrUpdateRecommendResult(result);
			break;
		}

	}

	/** 检查参数是否完整 返回的是是否可以操作... */
	private boolean checkRecommend() {
		// Fails when no friend is chosen or the reason is empty, showing a toast and, for the
		// reason, focusing the field with the keyboard raised; whitespace-only text passes because
		// only the length is checked.
		String recommendContent = etRecommendContent.getText().toString();
		if (friendBean == null || friendBean.getId() == 0) {
			AlertUtils.showToast(this, "请添加一位好友", Gravity.CENTER, 0, 0);
			return false;
		} else if (recommendContent.length() <= 0) {
			ScreenUtils.showSoftKeyboard();
			AlertUtils.showToast(this, "推荐理由不能为空", Gravity.CENTER, 0, 0);
			etRecommendContent.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * On a "0001" code, the response data, as a string, is sent as the photo field of the
	 * recommendation, using update in edit mode and add otherwise. Any other code shows the server
	 * message and stops the chain.
	 */
	private void handleUploadImagesResult(String result) {
		ResponseBaseBean response = GsonUtils.toBean(result,
				ResponseBaseBean.class);
		if (CalendarUtils.StringUtil.equals(response.getCode(), "0001")) {
			showProgress("上架中...");
			if (getIntent().hasExtra("friend_bean")) {
				ApiManager.updateRecommend(friendBean.getId(), etRecommendContent.getText().toString(), response.getData().toString(), TAG_ADD_OR_UPDATE_RECOMMEND, this);
			} else {
				ApiManager.addRecommend(friendBean.getId(), etRecommendContent.getText().toString(), response.getData().toString(), TAG_ADD_OR_UPDATE_RECOMMEND, this);
			}
		} else {
			AlertUtils.showToast(OnlineMarketActivity.this, response.getMessage());
		}
	}

	/**
	 * Success returns RESULT_OK with "is_add" true to the caller and closes the screen, whether
	 * the request was an add or an update.
	 */
	private void handleAddOrUpdateRecommendResult(String result) {
		ResponseBaseBean response = GsonUtils.toBean(result, ResponseBaseBean.class);
		if (CalendarUtils.StringUtil.equals(response.getCode(), "0001")) {
			Intent i = new Intent();
			i.putExtra("is_add", true);
			setResult(RESULT_OK, i);
			OnlineMarketActivity.this.finish();
		} else {
			AlertUtils.showToast(OnlineMarketActivity.this, response.getMessage());
		}
	}

	@Override
	public String getPageName() {
		return "上架好友";
	}

	/**
	 * Decodes every photo row into bytes on a background thread, reading the activity's data list
	 * directly, then starts the upload request from onPostExecute on the main thread.
	 */
	private class UploadImagesTask extends AsyncTask<ImageView, Void, List<byte[]>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("上传图片中...");
		}

		@Override
		protected List<byte[]> doInBackground(ImageView... params) {
			List<byte[]> files = new ArrayList<byte[]>();
			for (Map<String, Object> item : data) {
				String addUrl = (String) item.get("path");
				// The placeholder has no "path" and is skipped. Each photo, a local file or a stored
				// http URL when editing, is decoded at no more than 1080x1080 before it is converted
				// to bytes.
				if (addUrl != null) {
					Bitmap bitmap = ImageLoader.getInstance().loadImageSync(addUrl.contains("http://") ? addUrl : "file://" + addUrl, new ImageSize(1080, 1080));
					byte[] file = BitmapUtils.bitmap2Bytes(bitmap);
					files.add(file);
				}
			}
			return files;
		}

		@Override
		protected void onPostExecute(List<byte[]> result) {
			// With no photos the upload step is skipped, and the recommendation is sent with no
			// images.
			if (result != null && !result.isEmpty()) {
				ApiManager.uploadImages(result, TAG_UPLOAD_IMAGES, OnlineMarketActivity.this);
			} else {
				if (getIntent().hasExtra("friend_bean")) {
					ApiManager.updateRecommend(friendBean.getId(), etRecommendContent.getText().toString(), "", TAG_ADD_OR_UPDATE_RECOMMEND, OnlineMarketActivity.this);
				} else {
					ApiManager.addRecommend(friendBean.getId(), etRecommendContent.getText().toString(), "", TAG_ADD_OR_UPDATE_RECOMMEND, OnlineMarketActivity.this);
				}
			}
		}
	}

	private final int padding = getDimensionPixelSize(R.dimen.view_release_padding);
	/**
	 * Splits the screen width minus the page padding into three equal cell widths: e.g. a 1080 px
	 * screen with 60 px padding gives 340 px cells.
	 */
	private final int pictureWidth = (ScreenUtils.getScreenWidth() - getDimensionPixelSize(R.dimen.market_online_padding)) / uploadFriendsPictureCount;
}
