/*
 * Composes and publishes a post made of text, one to six photos, an optional place name and a
 * visibility choice. Photos live in the list data as maps holding a "path", followed by a trailing
 * map flagged "is_add" that the grid draws as the add tile; each add or delete keeps that tile
 * last, or drops it once six photos fill the grid. Pressing send runs UploadImageTask, which
 * shrinks each photo off the main thread and uploads the bytes. On a "0001" reply it creates the
 * post through ApiManager with the returned image data. Place and visibility choices come back
 * through onActivityResult and shared preferences, and each choice updates its own label.
 */
package com.quasanix.app.activity.mm;

import android.app.Dialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.MultiSelectDialog;
import com.quasanix.app.bean.LocationBean;
import com.quasanix.chat.utils.SmileUtils;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.DynamicBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.photo.PhotoModel;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.BitmapUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GDLocationUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;
import maybug.architecture.utils.LogUtils;
import maybug.architecture.utils.UnifiedFileUtils;

public class ReleaseDynamicActivity extends QuasanixBaseActivity
{
	@FindViewById(id = R.id.gv_release_photo)
	private GridView gridView;
	@FindViewById(id = R.id.edt_release)
	private EditText editText;
	protected MultiSelectDialog multiSelectDialog;

	/**
	 * Backing list of the photo grid: photo entries carry "path", and the last entry is normally
	 * the "is_add" tile; methods that insert at size() - 1 rely on that tile being present.
	 */
	private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private GeneralAdapter adapter;
	/**
	 * When true, every photo cell shows its delete badge; tapping any photo flips it, and it is
	 * reset once only the add tile is left.
	 */
	private boolean isDeleteStatus = false;
	private final static String IMAGE_TYPE = "image/*";
	// 这里的requestCode usingcamera
	private final static int TAG_CAMERA_CODE = 10;
	private final static int TAG_PHOTO_CODE = 11;
	/**
	 * Set by getImagePath just before the camera is launched, and read back when TAG_CAMERA_CODE
	 * returns, because the camera writes to that file instead of returning a path.
	 */
	private String choicePicturePath = "";
	@FindViewById(id = R.id.lly_release_right)
	private LinearLayout llyRight;
	@FindViewById(id = R.id.tv_release_right)
	private TextView textViewRight;
	@FindViewById(id = R.id.iv_miaomiao_emojinormal)
	private ImageView imageViewEmojiNormal;

	// 表情
	private List<String> reslist;
	@FindViewById(id = R.id.ll_face_container)
	private LinearLayout llyFace;
	@FindViewById(id = R.id.vPager)
	private ViewPager viewpagerExpression;
	@FindViewById(id = R.id.rly_release_right)
	private RelativeLayout rlyRight;
	@FindViewById(id = R.id.lly_release_all)
	private LinearLayout llyAllRight;
	@FindViewById(id = R.id.iv_release_all)
	private ImageView imageViewAll;
	@FindViewById(id = R.id.tv_release_all)
	private TextView textViewAll;
	@FindViewById(id = R.id.lly_release_friends)
	private LinearLayout llyFriendsRight;
	@FindViewById(id = R.id.tv_release_friends)
	private TextView textViewFriends;
	@FindViewById(id = R.id.iv_release_friends)
	private ImageView imageViewFriends;
	/* 上一次选中的右键 */
	private boolean isAllShow = true;
	/* 定位相关 */
	@FindViewById(id = R.id.tv_release_location)
	private TextView textViewLocation;
	@FindViewById(id = R.id.lly_message)
	private LinearLayout llyMessage;
	/**
	 * Created by initSearchController; the location callback in initLocation calls setBound on it,
	 * so the search controller has to exist before a location fix arrives.
	 */
	private PoiSearch poiSearch;
	private PoiSearch.Query query;
	private boolean isShowLocation;
	private LocationBean locationBean = new LocationBean();
	// 设置起始页，
	private int initPage = 1;
	/**
	 * Set once the user picks a place, so later automatic POI results no longer overwrite the
	 * chosen name.
	 */
	private boolean isChoiceLocation = false;
	private GDLocationUtils.LocationInterface locationInterface;
	/**
	 * Filled in two steps: images from the upload reply, then the text, place and visibility
	 * fields in releaseDynamic just before the create request.
	 */
	private DynamicBean releaseBean = new DynamicBean();

	/**
	 * Activity request codes 1, 2, 10 and 11 share the onActivityResult switch, so they must stay
	 * distinct; 3 and 4 below are HTTP tags, not request codes.
	 */
	private static final int TAG_JUMP_TO_SELECTOR_PAGER = 1;// 跳转到图片选取界面
	private static final int TAG_JUMP_TO_CHOICE_LOCATION = 2;// 选取位置
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addCenterView(R.layout.release_dynamic, ReleaseDynamicActivity.class);
		setTopLeftView(R.drawable.btn_left);
		setTitleString(R.string.release_dynamic);
		setTopRightViewText(getStringMethod(R.string.send_infos));

		// Both flags are read from preferences before the views are drawn; updateTheRightView then
		// writes isAllShow straight back, and again on each later change.
		isAllShow = SharedPreferencesUtils.CacheDataUtils.isShowRightAll();
		isShowLocation = SharedPreferencesUtils.CacheDataUtils.isShowLocation();

		topRightView.setOnClickListener(this);
		textViewLocation.setOnClickListener(this);
		rlyRight.setOnClickListener(this);
		llyAllRight.setOnClickListener(this);
		llyFriendsRight.setOnClickListener(this);

		SmileUtils.initSmallEmoji(reslist, viewpagerExpression, this, editText);

		// The add tile must exist before the adapter is built, so the first grid shows a single
		// add cell.
		addTheEndMap();
		initGridView();
		updateTheRightView();
		editText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Toggles between the emoji panel and the soft keyboard, so only one of them is shown, and
		// swaps the icon to match.
		case R.id.iv_miaomiao_emojinormal:
			if (llyFace.getVisibility() == View.VISIBLE)
			{
				llyFace.setVisibility(View.GONE);
				ScreenUtils.showSoftKeyboard();
				imageViewEmojiNormal.setImageResource(R.drawable.icon_emoji);
			} else
			{
				ScreenUtils.hideSoftKeyboard(this);
				llyFace.setVisibility(View.VISIBLE);
				imageViewEmojiNormal.setImageResource(R.drawable.chatting_setmode_keyboard_btn_normal);
			}
			break;
		// Tapping the text box closes an open emoji panel and restores the emoji icon.
		case R.id.edt_release:
			if (llyFace.getVisibility() != View.GONE)
			{
				llyFace.setVisibility(View.GONE);
				imageViewEmojiNormal.setImageResource(R.drawable.icon_emoji);
			}
			break;
		case R.id.btn_title_left:
			backTips();
			break;
		case R.id.btn_title_right:// 发布
			if (checkPhotos())
			{
				// 一个AsyncTask只能执行一次，重新发布时换一个新任务
				if (uploadImageTask.getStatus() == AsyncTask.Status.FINISHED)
				{
					uploadImageTask = new UploadImageTask();
				}
				// A RUNNING task is left alone, so a second tap during an upload does not start
				// another upload.
				if (uploadImageTask.getStatus() == AsyncTask.Status.PENDING)
				{
					uploadImageTask.execute();
				}
			}
			break;
		case R.id.tv_release_location:// 定位
			Intent intent = new Intent(this, LocationInfosActivity.class);
			// Passes the current place and show flag so the picker opens on the present state; its
			// answer returns through TAG_JUMP_TO_CHOICE_LOCATION.
			intent.putExtra("key_choice_the_location", locationBean);
			intent.putExtra("key_show_the_location", isShowLocation);
			startActivityForResult(intent, TAG_JUMP_TO_CHOICE_LOCATION);
			break;
		case R.id.rly_release_right:
			if (llyRight.getVisibility() != View.VISIBLE)
			{
				textViewRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
				llyRight.setVisibility(View.VISIBLE);
			} else
			{
				textViewRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_right, 0);
				llyRight.setVisibility(View.GONE);
			}
			break;
		case R.id.lly_release_all:
			// Each choice only acts when it differs from the current one, so a repeat tap does not
			// rewrite preferences.
			if (!isAllShow)
			{
				isAllShow = true;
				updateTheRightView();
			}
			break;
		case R.id.lly_release_friends:
			if (isAllShow)
			{
				isAllShow = false;
				updateTheRightView();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch reads the returned Intent or files; any exception, such as a null Intent or
		// an unreadable cursor, is logged instead of closing the screen.
		try
		{
			switch (requestCode)
			{
			case TAG_JUMP_TO_SELECTOR_PAGER:// 返回照片选定的图片列表
				if (resultCode == RESULT_OK)
				{
					// 为了过滤小图
					ArrayList<PhotoModel> photoModels = (ArrayList<PhotoModel>) data.getExtras().get("key_choide_photo_list");
					ArrayList<PhotoModel> tempPhotoModels = new ArrayList<PhotoModel>();
					// Decoding with inJustDecodeBounds reads only width and height, so no pixels
					// are loaded; an image passes only if both sides are at least 50, so a 40x200
					// image is dropped.
					for (PhotoModel photoModel : photoModels)
					{
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(photoModel.getOriginalPath(), options);
						if (options.outHeight >= 50 && options.outWidth >= 50)
						{
							tempPhotoModels.add(photoModel);
						}
					}
					// One toast covers every rejected image; the ones that passed are still added.
					if (photoModels.size() > tempPhotoModels.size())
					{
						AlertUtils.showToast(this, "不能发布太小的图片");
					}
					updateAllDataAndPhotoView(tempPhotoModels);
				}
				break;
			case TAG_JUMP_TO_CHOICE_LOCATION:// 返回选定的位置
				if (resultCode == RESULT_OK)
				{
					locationBean = (LocationBean) data.getSerializableExtra(LocationInfosActivity.KEY_CHOICE_THE_LOCATION);
					// The picker's blank first row means "don't show the place".
					isShowLocation = !TextUtils.isEmpty(locationBean.name);
					// Marks the place as user chosen so a pending POI search result cannot replace
					// it.
					isChoiceLocation = true;
					updateLocationView();
				}
				break;
			case TAG_CAMERA_CODE:
				if (resultCode == RESULT_OK)
				{
					updateDataAndPhotoView(choicePicturePath);
				}
				break;
			case TAG_PHOTO_CODE:
				if (resultCode == RESULT_OK)
				{
					CursorLoader cursorLoader = new CursorLoader(this, data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					Cursor cursor = cursorLoader.loadInBackground();
					String path;
					// The cursor is closed in finally even when moveToFirst or getString throws;
					// the exception then reaches the outer catch.
					try
					{
						cursor.moveToFirst();
						path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					} finally
					{
						cursor.close();
					}
					// 为了过滤小图
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);
					if (options.outHeight < 50 || options.outWidth < 50)
					{
						AlertUtils.showToast(this, "不能发布太小的图片");
					} else
					{
						updateDataAndPhotoView(path);
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e)
		{
			LogUtils.defaultLog(e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is routed to the confirm dialog instead of super, so leaving needs the user's
		// confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			backTips();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		if (locationInterface != null)
		{
			// Unregisters the location callback so the shared GDLocationUtils instance no longer
			// calls into this finished screen.
			GDLocationUtils.getInstance().removeLocationInterface(locationInterface);
			locationInterface = null;
		}

		// Cancels an upload still in progress; true allows the worker thread to be interrupted.
		uploadImageTask.cancel(true);
		super.onDestroy();
	}

	@Override
	public String getPageName()
	{
		return "发布动态页面";
	}

	@Override
	public void onHttpSuccessUI(int tag, String t)
	{
		switch (tag)
		{
		case TAG_RELEASE_DYNAMIC_PHOTO:// 上传图片
			handleUploadPhotoResult(t);
			break;
		case TAG_RELEASE_DYNAMIC:// 发布动态
			handleReleaseDynamicResult(t);
			break;
		}
	}

	private void releaseDynamic()
	{
		// 发送请求
		releaseBean.setTitle(""); // 动态主题
		// The place is sent only when shown; an empty string means no place.
		releaseBean.setPosition(isShowLocation ? locationBean.name : ""); // 动态地点
		releaseBean.setContent(editText.getText().toString()); // 动态内容
		// Visibility is derived from the label text: when it reads release_right_0, set while
		// isAllShow is true, the value is 0, otherwise 1.
		releaseBean.setVisibility(CalendarUtils.StringUtil.equals(textViewRight.getText().toString(), getStringMethod(R.string.release_right_0)) ? 0 : 1); // 可见性
		ApiManager.dynamicCreate(releaseBean, TAG_RELEASE_DYNAMIC, ReleaseDynamicActivity.this);
	}

	private void handleUploadPhotoResult(String t)
	{
		ResponseBaseBean uploadPhotoResponseBean = GsonUtils.toBean(t, ResponseBaseBean.class);
		if (uploadPhotoResponseBean != null)
		{
			// "0001" is taken as success; the returned data is stored in text form as the image
			// field before the post is created, so creation only follows a successful upload.
			if (CalendarUtils.StringUtil.equals(uploadPhotoResponseBean.getCode(), "0001"))
			{
				releaseBean.setImages(uploadPhotoResponseBean.getData().toString());
				releaseDynamic();
			} else
			{
				AlertUtils.showToast(ReleaseDynamicActivity.this, uploadPhotoResponseBean.getMessage());
			}
		}
	}

	private void handleReleaseDynamicResult(String t)
	{
		ResponseBaseBean releaseDynamicResultBean = GsonUtils.toBean(t, ResponseBaseBean.class);
		if (releaseDynamicResultBean != null)
		{
			if (CalendarUtils.StringUtil.equals(releaseDynamicResultBean.getCode(), "0001"))
			{
				// Asks the feed fragment to reload and reports RESULT_OK to the caller before
				// closing.
				MiaomiaoFragment.isRefresh = true;
				setResult(RESULT_OK);
				finish();
			} else
			{
				AlertUtils.showToast(ReleaseDynamicActivity.this, "发布失败");
			}
		}
	}

	private void initGridView()
	{
		// Both grid cell views are bound: the photo view gets each map's "path" value as object,
		// and the delete view is handled entirely in peculiarView.
		adapter = new GeneralAdapter(this, data, R.layout.release_dynamic_item, new String[] { "path", "" }, new int[] { R.id.iv_release_photo, R.id.iv_release_delete });
		adapter.setPeculiarListener(new AdapterPeculiarListener()
		{
			@Override
			public boolean peculiarView(View holderView, Object object, View rootView, Map<String, Object> map, int position)
			{
				switch (holderView.getId())
				{
				case R.id.iv_release_photo:
					ImageView imageView = (ImageView) holderView;
					// The cell side is the screen width minus the picture padding, divided by four
					// through the shift; for 1080 px and 40 px padding that gives 1040 >> 2 = 260.
					int screenWidth = (ScreenUtils.getScreenWidth() - getDimensionPixelSize(R.dimen.view_release_picpadding)) >> 2;
					int padding = getDimensionPixelSize(R.dimen.view_release_padding);
					RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
					imageViewParams.setMargins(padding, padding, padding, padding);
					imageView.setLayoutParams(imageViewParams);
					// Only the last entry with "is_add" set is the add tile; it shows the plus
					// icon and opens the photo picker.
					if (isTheLastAddItem(map, position))
					{
						imageView.setImageResource(R.drawable.icon_online);
						imageView.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								jumpToPhotoSelectorPager();
							}
						});
					} else
					{
						// 大图交给ImageLoader按1080缩放加载
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(StringUtils.getString(object), options);
						// Images with either side of 1080 or more go through ImageLoader scaled to
						// fit 1080x1080; smaller ones are decoded at full size, reusing the same
						// options after turning bounds-only mode off.
						if (options.outHeight >= 1080 || options.outWidth >= 1080)
						{
							ImageLoader.getInstance().displayImage("file://" + StringUtils.getString(object), imageView, new ImageSize(1080, 1080));
						} else
						{
							options.inJustDecodeBounds = false;
							imageView.setImageBitmap(BitmapFactory.decodeFile(StringUtils.getString(object), options));
						}

						imageView.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								isDeleteStatus = !isDeleteStatus;
								adapter.notifyDataSetChanged();
							}
						});
					}
					break;
				case R.id.iv_release_delete:
					// The add tile never shows a delete badge, and its listener is cleared because
					// adapter views are recycled.
					if (isTheLastAddItem(map, position))
					{
						holderView.setVisibility(View.GONE);
						holderView.setOnClickListener(null);
					} else
					{
						holderView.setVisibility(isDeleteStatus ? View.VISIBLE : View.GONE);
						holderView.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// After removing a photo, addTheEndMap restores the add tile if
								// the grid was full; for example, deleting one of six photos
								// leaves five photos plus the tile.
								data.remove(position);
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

	private void updateLocationView()
	{
		if (isShowLocation)
		{
			textViewLocation.setTextColor(getColorMethod(R.color.base_location));
			// With showing on but no name yet, a generic prompt string stands in for the place.
			textViewLocation.setText(TextUtils.isEmpty(locationBean.name) ? getStringMethod(R.string.release_location) : locationBean.name);
			textViewLocation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_release_location, 0, 0, 0);
		} else
		{
			textViewLocation.setTextColor(getColorMethod(R.color.base_title_center));
			textViewLocation.setText(R.string.location_unshow);
			textViewLocation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_release_unlocation, 0, 0, 0);
		}
	}

	private void initLocation()
	{
		if (isShowLocation)
		{
			locationInterface = new GDLocationUtils.LocationInterface()
			{

				@Override
				public void onSuccessLocation(AMapLocation aMapLocation)
				{
			
					// Rechecked at fix time because the user may have chosen a place or turned
					// showing off after the request began.
					if (isShowLocation && !isChoiceLocation)
					{
						// Searches within 1000 around the current fix; the result is handled by
						// the listener set in initSearchController.
						poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(GDLocationUtils.getInstance().getLatitude(), GDLocationUtils.getInstance().getLongitude()), 1000));
						poiSearch.searchPOIAsyn();
					}
				}

				@Override
				public void onFailedLocation()
				{
	
				}

			};
			GDLocationUtils.getInstance().setLocationInterface(locationInterface);
			GDLocationUtils.getInstance().location(this);
		}
	}

	private void initSearchController()
	{
		query = new PoiSearch.Query("", "地名地址信息", "");

		query.setPageSize(20);// 每页最多返回多少条poiitem
		query.setPageNum(initPage);// 第一页
		poiSearch = new PoiSearch(ReleaseDynamicActivity.this, query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener()
		{
			@Override
			public void onPoiSearched(PoiResult poiResult, int resultCode)
			{
				// Result code 0 is taken as success; the first POI becomes the displayed place,
				// but only while no place was chosen by hand and showing is on.
				if (resultCode == 0 && !isChoiceLocation && isShowLocation)
				{
					PoiItem poiItem = poiResult.getPois().get(0);
					locationBean.name = poiItem.getTitle();
					locationBean.address = poiItem.getSnippet();
					textViewLocation.setText(locationBean.name);
				}
			}
		});
	}

	private void updateTheRightView()
	{
		// Persists the choice so the next visit opens with the same audience.
		SharedPreferencesUtils.CacheDataUtils.saveShowRightAll(isAllShow);
		textViewAll.setTextColor(getColorMethod(isAllShow ? R.color.base_location : R.color.base_title_center));
		imageViewAll.setVisibility(isAllShow ? View.VISIBLE : View.INVISIBLE);

		textViewFriends.setTextColor(getColorMethod(isAllShow ? R.color.base_title_center : R.color.base_location));
		imageViewFriends.setVisibility(isAllShow ? View.INVISIBLE : View.VISIBLE);

		// This label text is what releaseDynamic later compares to decide the visibility value.
		textViewRight.setText(isAllShow ? R.string.release_right_0 : R.string.release_right_1);
	}

	private boolean isTheLastAddItem(Map<String, Object> map, int position)
	{
		// Both checks are needed: the tile must be last and carry "is_add", so a photo at the last
		// position is never treated as the tile.
		return position == data.size() - 1 && StringUtils.getBooleanString(map.get("is_add"), false);
	}

	private void addTheEndMap()
	{
		// Adds the tile only when the list is empty or its last entry is not already a tile, so
		// calling this after every removal never creates two tiles.
		if (data.size() <= 0 || !StringUtils.getBooleanString(data.get(data.size() - 1).get("is_add"), false))
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("is_add", true);
			data.add(map);
		}
		// A size of 1 means only the add tile is left, so delete mode is switched off.
		if (data.size() == 1)
		{// 只有添加本身了...
			isDeleteStatus = false;
		}
	}

	protected void longClickDelete(final int position)
	{
		AlertUtils.showDialog(this, 0, getStringMethod(R.string.mm_tips), getStringMethod(R.string.release_photo_delete), getStringMethod(R.string.mm_cancle), getStringMethod(R.string.mm_sure), new AlertUtils.OnClickListenerDialog()
		{

			@Override
			public void onClick(Dialog a, View v, String editText, boolean isChecked)
			{
				a.dismiss();
			}
		}, new AlertUtils.OnClickListenerDialog()
		{
			@Override
			public void onClick(Dialog a, View v, String editText, boolean isChecked)
			{
				// The confirmed delete follows the same order as the grid badge: remove, restore
				// the tile, then refresh.
				a.dismiss();
				data.remove(position);
				addTheEndMap();
				adapter.notifyDataSetChanged();
			}
		}, false, 0);
	}

	protected void showMultiSelectDialog()
	{
		if (multiSelectDialog == null)
		{
			multiSelectDialog = new MultiSelectDialog(this);
			multiSelectDialog.setOnItemClickListener(new MultiSelectDialog.OnItemClickListener()
			{
				@Override
				public void onItemClick(View parent, View view, int position)
				{
					switch (position)
					{
					case 0:
						multiSelectDialog.dismiss();
						// The camera writes to a file under UnifiedFileUtils.getImagePath, so an
						// SD card must be mounted; otherwise only a toast is shown.
						if (UnifiedFileUtils.hasSDCardMounted())
						{
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// getImagePath also records choicePicturePath, which onActivityResult
							// reads when the camera returns.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getImagePath())));
							intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
							startActivityForResult(intent, TAG_CAMERA_CODE);
						} else
						{
							AlertUtils.showToastView(ReleaseDynamicActivity.this, 0, getStringMethod(R.string.mm_sd));
						}
						break;
					case 1:
						multiSelectDialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType(IMAGE_TYPE);
						startActivityForResult(intent, TAG_PHOTO_CODE);
						break;
					}
				}
			});
			multiSelectDialog.addItem(getStringMethod(R.string.release_camera), getStringMethod(R.string.release_photo));
		}
		multiSelectDialog.show();
	}

	private String getImagePath()
	{
		// The millisecond timestamp gives each capture its own file name.
		choicePicturePath = UnifiedFileUtils.getImagePath() + "/show_" + System.currentTimeMillis() + ".jpg";
		return choicePicturePath;
	}

	private void updateDataAndPhotoView(String path)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("path", path);
		// Inserts before the add tile; when this makes seven entries, the tile is dropped, leaving
		// six photos and no way to add more.
		data.add(data.size() - 1, map);
		if (data.size() > 6)
		{
			data.remove(data.size() - 1);
		}
		adapter.notifyDataSetChanged();
	}

	private void updateAllDataAndPhotoView(ArrayList<PhotoModel> arrayList)
	{
		for (PhotoModel photoModel : arrayList)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("path", photoModel.getOriginalPath());
			data.add(data.size() - 1, map);
		}
		// Only one entry is removed, so this relies on the picker limit: with two photos plus the
		// tile, four more make seven entries and dropping the tile leaves six photos.
		if (data.size() > 6)
		{
			data.remove(data.size() - 1);
		}
		// The adapter is set again instead of notified, which rebinds the grid with the enlarged
		// list.
		gridView.setAdapter(adapter);
	}

	private void jumpToPhotoSelectorPager()
	{
		Intent intent = new Intent(this, PhotoSelectorActivity.class);
		// Tells the picker how many more photos fit: size includes the tile, so two photos plus
		// the tile give 6 - 3 + 1 = 4.
		intent.putExtra("key_choide_photo_count", 6 - data.size() + 1);
		startActivityForResult(intent, TAG_JUMP_TO_SELECTOR_PAGER);
	}

	private void backTips()
	{
		AlertUtils.showDialog(this, 0, getStringMethod(R.string.mm_tips), getStringMethod(R.string.release_quit_edit), getStringMethod(R.string.mm_cancle), getStringMethod(R.string.mm_sure), new AlertUtils.OnClickListenerDialog()
		{

			@Override
			public void onClick(Dialog a, View v, String editText, boolean isChecked)
			{
				a.dismiss();
			}
		}, new AlertUtils.OnClickListenerDialog()
		{
			@Override
			public void onClick(Dialog a, View v, String editText, boolean isChecked)
			{
				a.dismiss();
				// Closing drops the draft; nothing is saved.
				finish();
			}
		}, false, 0);
	}

	private boolean checkPhotos()
	{
		// 点击发布，如果判断没有选择图片，则toast一条消息：请选择图片！
		if (adapter.getCount() <= 1)
		{
			AlertUtils.showToast(this, "请选择图片！");
			return false;
		}
		return true;
	}


	private static final int TAG_RELEASE_DYNAMIC_PHOTO = 3;
	private static final int TAG_RELEASE_DYNAMIC = 4;
	private UploadImageTask uploadImageTask = new UploadImageTask();

	private class UploadImageTask extends AsyncTask<Void, Void, List<byte[]>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgress("发布中...");
		}

		@Override
		protected List<byte[]> doInBackground(Void... arg0)
		{
			if (!isCancelled())
			{
				List<byte[]> datas = new ArrayList<byte[]>();
				// Iterates the live grid list on the worker thread; entries without "path", such
				// as the add tile, are skipped.
				for (Map<String, Object> map : data)
				{
					String path = (String) map.get("path");
					Bitmap bitmap = null;
					// 如果是最后一个添加按钮，则不用做图片的上传操作
					if (path != null)
					{
						// Each photo is loaded scaled to fit 1080x1080 and then passed with 500 to
						// BitmapUtils.compressAndGenImage, so the uploaded bytes are smaller than
						// the original files.
						bitmap = ImageLoader.getInstance().loadImageSync("file://" + path, new ImageSize(1080, 1080));
						byte[] imageByte = BitmapUtils.compressAndGenImage(bitmap, 500);
						datas.add(imageByte);
					}
				}
				return datas;
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<byte[]> result)
		{
			super.onPostExecute(result);
			// 先上传图片
			if (!result.isEmpty())
			{
				ApiManager.uploadImages(result, TAG_RELEASE_DYNAMIC_PHOTO, ReleaseDynamicActivity.this);
			} else
			{
				releaseBean.setImages(null);
				releaseDynamic();
			}
		}
	}

}
