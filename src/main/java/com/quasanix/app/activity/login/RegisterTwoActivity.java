/*
 * Second registration step: it collects avatar, nickname, birthday, relationship status and
 * gender, writing most choices straight into the user bean held by the application. The avatar is
 * picked from the gallery and cropped square by the system crop activity into a cache file. That
 * file's Uri survives recreation through the saved instance state and is then read back into
 * headFile. Completing the form uploads those bytes first. On success, the returned data becomes
 * the head portrait and photos, and updateUserDetail sends the whole bean; its success opens the
 * main screen.
 */
package com.quasanix.app.activity.login;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quasanix.app.AppUtils;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.chat.utils.DateUtils;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.BitmapUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.view.round.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import maybug.architecture.annotation.FindViewById;

public class RegisterTwoActivity extends QuasanixBaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	@FindViewById(id = R.id.riv_head)
	private RoundedImageView rivHead;
	@FindViewById(id = R.id.et_nickname)
	private EditText etNickname;
	@FindViewById(id = R.id.tv_age)
	private TextView tvAge;
	@FindViewById(id = R.id.tv_feeling_status)
	private TextView tvFeelingStatus;
	@FindViewById(id = R.id.rg_gender)
	private RadioGroup rgGender;
	@FindViewById(id = R.id.cb_protocol)
	private CheckBox cbProtocol;

	@FindViewById(id = R.id.btn_complete)
	private Button btnComplete;

	private DatePickerDialog datePickerDialog;
	private AlertDialog feelingStatusDialog;

	/**
	 * Target file for the crop: set when a picture is picked and read when the crop result
	 * returns, possibly in a recreated instance.
	 */
	private Uri imageUri;
	/**
	 * Bytes from BitmapUtils.bitmap2Bytes for the cropped avatar, filled only after a crop
	 * succeeds and read successfully; null until then, and sent unchanged by uploadHead.
	 */
	public byte[] headFile;

	/**
	 * Activity request codes handled in onActivityResult, kept apart from the upload tags below,
	 * which are routed through onHttpSuccessUI.
	 */
	private static final int REQUEST_CODE_PICK_HEAD = 0x01;
	private static final int REQUEST_CODE_CROP_HEAD = 0x02;

	private static final int TAG_UPLOAD_HEAD = 0x03;
	private static final int TAG_UPDATE_USER_DETAIL = 0x04;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the crop target saved in onSaveInstanceState, since the activity can be
		// destroyed while the gallery or crop screen is in front.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_PICK_HEAD:
			// resultCode is not checked for the pick; a cancelled pick arrives without data and is
			// ignored.
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					String path = getExternalCacheDir().getAbsolutePath()
							+ "/" + System.currentTimeMillis() + ".jpg";
					// Each pick gets a new file named from the current time in milliseconds, so
					// every crop output is written to a separate file.
					imageUri = Uri.fromFile(new File(path));

					cropImage(uri, imageUri);
				}
			}
			break;

		case REQUEST_CODE_CROP_HEAD:
			// Only a successful crop updates the preview. The preview is shown before the bytes
			// are read, so a failed read leaves headFile unchanged.
			if (imageUri != null && resultCode == RESULT_OK) {
				ImageLoader.getInstance().displayImage(imageUri.toString(),
						rivHead);
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), imageUri);
					headFile = BitmapUtils.bitmap2Bytes(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// The keyboard is hidden on every click before dispatch, including clicks passed on to the
		// base class.
		ScreenUtils.hideSoftKeyBoard(view);
		switch (view.getId()) {
		case R.id.tv_age:
			pickAge();
			break;

		case R.id.tv_feeling_status:
			pickFeelingStatus();
			break;

		case R.id.btn_complete:
			// The upload goes first; the profile update is sent only from handleUploadHeadResult
			// after the upload succeeds.
			if (checkUpdateUserDetail()) {
				showProgress("上传头像中...");
				ApiManager.uploadHead(headFile, TAG_UPLOAD_HEAD, this);
			}
			break;

		case R.id.riv_head:
			pickHead();
			break;
		case R.id.tv_protocol:
			AppUtils.openUrl(this, "http://www.appvendor.example/yonghuxieyi.html");
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	public void onHttpSuccessUI(int tag, String resultText) {
		switch (tag) {
		case TAG_UPLOAD_HEAD:
			handleUploadHeadResult(resultText);
			break;

		case TAG_UPDATE_USER_DETAIL:
			handleUpdateUserDetail(resultText);
			break;
		}
	}

	@Override
	public String getPageName() {
		return "注册二";
	}

	private void initView() {
		addCenterView(R.layout.login_register_step2, RegisterTwoActivity.class);
		setTitleString(R.string.register);
		setTopLeftViewText(this.getStringMethod(R.string.cancel));

		rivHead.setOnClickListener(this);
		tvAge.setOnClickListener(this);
		tvFeelingStatus.setOnClickListener(this);

		// Gender is written to the bean on each change through onCheckedChanged, not read at
		// submit time.
		rgGender.setOnCheckedChangeListener(this);
	}

	private void pickHead() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_HEAD);
	}

	private void cropImage(Uri inputUri, Uri outputUri) {
		// Asks the system crop action for a 1:1 crop and has it write the result to outputUri
		// instead of returning the bitmap in the intent ("return-data" false).
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inputUri, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, REQUEST_CODE_CROP_HEAD);
	}

	private void pickAge() {
		// The dialog starts at year 1990, January 1 (Calendar months are zero-based, so 0 is
		// January) unless the stored birthday parses as yyyy-MM-dd; a parse failure keeps that
		// default.
		int year = 1990;
		int monthOfYear = 0;
		int dayOfMonth = 1;
		String birthday = QuasanixBaseApplication.getInstance().getUserBean()
				.getBirthday();
		if (!StringUtils.isNull(birthday)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = dateFormat.parse(birthday);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);

				year = calendar.get(Calendar.YEAR);
				monthOfYear = calendar.get(Calendar.MONTH);
				dayOfMonth = calendar.get(Calendar.DATE);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker and GregorianCalendar both use zero-based months, so the
						// values pass through unchanged.
						Date date = new GregorianCalendar(year, monthOfYear,
								dayOfMonth).getTime();

						int age = CalendarUtils.age(date);
						// The bounds are inclusive: an age of 10 or 100 is accepted, while 9 or
						// 101 only shows the toast and leaves the label and bean unchanged.
						if (age >= 10 && age <= 100) {
							// The label holds the age followed by CalendarUtils.star(date);
							// checkUpdateUserDetail tests only that it is non-empty.
							tvAge.setText(age + " " + CalendarUtils.star(date));

							QuasanixBaseApplication.getInstance().getUserBean()
									.setAge(age);
							QuasanixBaseApplication.getInstance().getUserBean()
									.setBirthday(DateUtils.formatDate(date));
						} else {
							AlertUtils.showToast(RegisterTwoActivity.this,
									"年龄应在10到100之间，请重新设置", 17, 0, 0);
						}
					}
				}, year, monthOfYear, dayOfMonth);
		datePickerDialog.setCanceledOnTouchOutside(false);
		datePickerDialog.show();
	}

	private void pickFeelingStatus() {
		// Built once and reused, so the item chosen before stays checked when the dialog reopens.
		if (feelingStatusDialog == null) {
			feelingStatusDialog = new AlertDialog.Builder(this)
					.setSingleChoiceItems(R.array.feeling_status, -1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									tvFeelingStatus.setText(getResources()
											.getStringArray(
													R.array.feeling_status)[which]);
									// feeling status values start at 1
									QuasanixBaseApplication
											.getInstance()
											.getUserBean()
											.setFeelingStatus(which + 1);

									dialog.dismiss();
								}
							}).create();
		}
		feelingStatusDialog.show();
	}

	private boolean checkUpdateUserDetail() {
		// Checks run in order and stop at the first missing item. The avatar check looks only at
		// whether the image view has a drawable, not at headFile.
		if (rivHead.getDrawable() == null) {
			AlertUtils.showToast(this, "请选择头像", 17, 0, 0);
		} else if (etNickname.getText().toString().trim().length() == 0) {
			ScreenUtils.showSoftKeyboard();
			etNickname.requestFocus();

			AlertUtils.showToast(this, "请输入昵称", 17, 0, 0);
		} else if (tvAge.getText().toString().length() == 0) {
			AlertUtils.showToast(this, "请选择年龄", 17, 0, 0);
		} else if (tvFeelingStatus.getText().toString().length() == 0) {
			AlertUtils.showToast(this, "请选择感情状况", 17, 0, 0);
		} else if (rgGender.getCheckedRadioButtonId() == -1) {
			AlertUtils.showToast(this, "请选择性别", 17, 0, 0);
		} else if (!cbProtocol.isChecked()) {
			AlertUtils.showToast(this, "请接受服务协议", 17, 0, 0);
		} else {
			return true;
		}
		return false;
	}

	private void handleUploadHeadResult(String resultText) {
		ResponseBaseBean responseBean = GsonUtils.toBean(resultText,
				ResponseBaseBean.class);
		if (responseBean != null) {
			if (CalendarUtils.StringUtil.equals(responseBean.getCode(),
					"0001")) {
				// On success, the nickname is read from the field at this moment, and the toString
				// of the response data becomes both headPortrait and photos.
				QuasanixBaseApplication.getInstance().getUserBean()
						.setNickname(etNickname.getText().toString());

				QuasanixBaseApplication.getInstance().getUserBean()
						.setHeadPortrait(responseBean.getData().toString());
				QuasanixBaseApplication.getInstance().getUserBean()
						.setPhotos(responseBean.getData().toString());

				ApiManager.updateUserDetail(
						QuasanixBaseApplication.getInstance().getUserBean(),
						TAG_UPDATE_USER_DETAIL, this);
			} else {
				AlertUtils.showToast(this, responseBean.getMessage(), 17, 0, 0);
			}
		}
	}

	private void handleUpdateUserDetail(String resultText) {
		ResponseBaseBean responseBean = GsonUtils.toBean(resultText,
				ResponseBaseBean.class);
		if (responseBean != null) {
			// Only "0001" counts as success here: status is set to 1 and the bean is stored
			// app-wide before the main screen opens.
			if (CalendarUtils.StringUtil.equals(responseBean.getCode(),
					"0001")) {
				QuasanixBaseApplication.getInstance().getUserBean().setStatus(1);
				QuasanixBaseApplication.getInstance().setUserBean(QuasanixBaseApplication
						.getInstance().getUserBean());

				// Unlike step one, this activity is not finished here and stays on the back stack
				// under the main screen.
				startActivity(new Intent(this, QuasanixMainActivity.class));
			} else {
				AlertUtils.showToast(this, responseBean.getMessage(), 17, 0, 0);
			}
		}
	}

	/**
	 * Any checked id other than rb_male, female included, maps to 0.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// 1 = male, 0 = female
		QuasanixBaseApplication
				.getInstance()
				.getUserBean()
				.setGender(checkedId == R.id.rb_male ? 1 : 0);
	}
}
