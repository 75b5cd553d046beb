/*
 * Lets the signed-in user edit profile fields and a photo wall of up to eight pictures, then saves
 * them. The incoming UserBean fills the form. Dialogs and picker screens write most choices
 * straight back into that bean, while text fields are copied in only when saving. Photos live in
 * one list shared by the activity and the drag grid adapter, so adds, deletes and drags all change
 * the same order. Saving keeps server paths, compresses and uploads local files, fills the
 * returned paths into placeholders, then sends the profile update; a "0001" reply stores the bean
 * in the application and closes the screen.
 */
package com.quasanix.app.activity.mine;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.base.MultiSelectDialog;
import com.quasanix.app.activity.mm.CheckPictureActivitiy;
import com.quasanix.app.bean.PhotoBean;
import com.quasanix.chat.utils.DateUtils;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.MineInfoBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.photo.PhotoModel;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.BitmapUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.utils.XmlUtils;
import com.quasanix.view.DragGridBaseAdapter;
import com.quasanix.view.DragGridView;
import com.quasanix.view.round.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.utils.LogUtils;

/**
 * Handles its own clicks through onClick and its photo grid touches through onTouch. Every dialog
 * field below is built on first use and then reused, so a picker keeps its last position between
 * openings.
 */
@SuppressWarnings("deprecation")
public class EditMyInfoActivity extends QuasanixBaseActivity implements View.OnTouchListener {

    @FindViewById(id = R.id.et_nickname)
    private EditText etNickname;

    @FindViewById(id = R.id.rg_gender)
    private RadioGroup rgGender;

    @FindViewById(id = R.id.tv_age)
    private TextView tvAge;

    @FindViewById(id = R.id.tv_feeling_status)
    private TextView tvFeelingStatus;

    @FindViewById(id = R.id.et_signature)
    private EditText etSignature;

    @FindViewById(id = R.id.tv_stature)
    private TextView tvStature;

    @FindViewById(id = R.id.tv_weight)
    private TextView tvWeight;

    @FindViewById(id = R.id.tv_blood_type)
    private TextView tvBloodType;

    @FindViewById(id = R.id.tv_occupation)
    private TextView tvOccupation;

    @FindViewById(id = R.id.tv_living)
    private TextView tvLiving;

    @FindViewById(id = R.id.tv_hometown)
    private TextView tvHometown;

    @FindViewById(id = R.id.tv_hint)
    private TextView tvHint;

    /**
     * Grid whose eight cells get their content and order from the shared photo list through
     * PhotoWallAdapter.
     */
    @FindViewById(id = R.id.dgv_my_photo)
    private DragGridView dgvMyPhoto;

    private DatePickerDialog datePickerDialog;

    /**
     * Created on the first tap and reused afterwards; its preselected row is fixed from the bean's
     * status at creation time.
     */
    private AlertDialog feelingStatusDialog;

    private AlertDialog staturePickerDialog;

    private AlertDialog weightPickerDialog;

    private AlertDialog bloodTypeDialog;

    private AlertDialog livingPickerDialog;

    private AlertDialog hometownPickerDialog;

    private PhotoWallAdapter photoWallAdapter;

    /**
     * Profile being edited, either received from the caller or empty when none was passed. Pickers
     * write into it at once; text fields are copied in by updateUserDetail.
     */
    private UserBean userBean;

    /**
     * Holds photo_wall_url, the list the adapter displays and the save path reads. The adapter
     * keeps the same list object, so edits made there show up here.
     */
    private MineInfoBean mineInfoBean = new MineInfoBean();

    /**
     * Built by UploadImageTask on its worker thread, with one entry per kept photo in wall order:
     * a server path, or an empty placeholder for a file awaiting upload. Read on the main thread
     * afterwards by getPhotos and handleUploadImageResult.
     */
    private List<String> imageUrls;

    protected MultiSelectDialog multiSelectDialog;

    /**
     * Tag codes identify HTTP callbacks in onHttpSuccessUI, while the request codes further down
     * identify onActivityResult calls. A tag and a request code that share the value 1 therefore
     * never meet.
     */
    private static final int TAG_UPLOAD_IMAGES = 1;

    private static final int TAG_UPDATE_USER_DETAIL = 2;

    final ArrayList<String> optionItem = new ArrayList<>();

    private static final int REQUEST_CODE_PICK_HEAD = 3;

    private static final int REQUEST_CODE_CROP_HEAD = 4;

    /**
     * Toggled by a long press on the grid; while true, every photo cell shows its delete button.
     */
    private boolean isShowDelete = false;

    /**
     * Number of server photos the wall started with; it is handed to the adapter when the adapter
     * is created.
     */
    private int netPhotoSize;

    private static final int TAG_JUMP_TO_SELECTOR_PAGER = 1;

    private static final int TAG_CAMERA_CODE = 10;

    private static final int TAG_PHOTO_CODE = 11;

    private static final int TAG_OCCUPATION_CODE = 12;

    /**
     * Path read when a TAG_CAMERA_CODE result arrives.
     */
    private String choicePicturePath = "";

    private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    /** 上传头像使用 */
    private String imagePath;

    /** 上传头像使用 */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring these before initView lets a crop result that arrives after the activity was
        // recreated still find its output file. Without them imageUri would be null and the
        // REQUEST_CODE_CROP_HEAD branch would ignore the result.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the pick-and-crop round trip survives the activity being destroyed while the
        // picker or cropper is in front.
        outState.putString("imagePath", imagePath);
        outState.putParcelable("imageUri", imageUri);
    }

    private void initView() {
        addCenterView(R.layout.edit_my_info, EditMyInfoActivity.class);
        setTitleString(R.string.edit_myinfo_title);
        setTopLeftView(R.drawable.btn_left);
        // The top right button starts the save path handled in onClick under R.id.btn_title_right.
        setTopRightViewText("完成");
        topRightView.setOnClickListener(this);
        dgvMyPhoto.setOnTouchListener(this);
        // Without this extra the form stays empty and a fresh UserBean backs it.
        if (this.getIntent().hasExtra("user_bean")) {
            userBean = (UserBean) this.getIntent().getSerializableExtra("user_bean");
            if (!StringUtils.isNull(userBean.getBirthday())) {
                // The birthday arrives as a millisecond timestamp string and is rewritten as a
                // formatted date, which the age dialog later parses with the pattern yyyy-MM-dd.
                // Age and horoscope index are taken from the bean, not recomputed.
                userBean.setBirthday(DateUtils.formatDate(new Date(Long.parseLong(userBean.getBirthday()))));
                tvAge.setText(new StringBuilder(String.valueOf(userBean.getAge())).append(" ")
                        .append(getResources().getStringArray(R.array.horoscope)[userBean.getHoroscope()]).toString());
            }
            etNickname.setText(StringUtils.null2DefaultStr(userBean.getNickname(), ""));
            // Gender 0 selects the female button and any other value selects the male one.
            // updateUserDetail maps back to 1 for male and 0 otherwise.
            rgGender.check(userBean.getGender() == 0 ? R.id.radio_sex_female : R.id.radio_sex_male);
            int feelingStatus = userBean.getFeelingStatus();
            // Feeling status is stored one-based, with 0 meaning unset. Status 2 shows array entry
            // 1, and 0 leaves the field blank.
            if (feelingStatus >= 1) {
                tvFeelingStatus.setText(getResources().getStringArray(R.array.feeling_status)[feelingStatus - 1]);
            }
            etSignature.setText(StringUtils.null2DefaultStr(userBean.getSignature(), ""));
            int stature = userBean.getStature();
            if (stature > 0) {
                tvStature.setText(new StringBuilder(String.valueOf(stature)).append("cm").toString());
            }
            int weight = userBean.getWeight();
            if (weight > 0) {
                tvWeight.setText(new StringBuilder(String.valueOf(weight)).append("kg").toString());
            }
            // Blood type, unlike feeling status, is used directly as a zero-based array index.
            tvBloodType.setText(getResources().getStringArray(R.array.blood_type)[userBean.getBloodType()]);
            tvOccupation.setText(StringUtils.null2DefaultStr(userBean.getProfession(), ""));
            tvLiving.setText(StringUtils.null2DefaultStr(userBean.getResidence(), ""));
            tvHometown.setText(StringUtils.null2DefaultStr(userBean.getHometown(), ""));
            String photos = userBean.getPhotos();
            if (!StringUtils.isNull(photos)) {
                // The server keeps photos as one comma-joined string of paths. For example
                // "a.jpg,b.jpg" becomes two PhotoBeans in that order, and the first is the one
                // later used as head portrait.
                String[] photoUrls = photos.split(",");
                for (int i = 0; i < photoUrls.length; i++) {
                    PhotoBean photoLink = new PhotoBean();
                    photoLink.setPath(photoUrls[i]);
                    mineInfoBean.photo_wall_url.add(photoLink);
                }
                data.addAll(ReflectionUtils.toMapList(mineInfoBean.photo_wall_url));
                netPhotoSize = mineInfoBean.photo_wall_url.size();
            }
        } else {
            userBean = new UserBean();
        }
        // The adapter receives the same list object, so every change it makes through delete or
        // drag is also what onClick and UploadImageTask see.
        photoWallAdapter = new PhotoWallAdapter(this, mineInfoBean.photo_wall_url, netPhotoSize);
        dgvMyPhoto.setAdapter(photoWallAdapter);
        dgvMyPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EditMyInfoActivity.this, CheckPictureActivitiy.class);
                ArrayList<String> urls = new ArrayList<>();
                for (PhotoBean bean : mineInfoBean.photo_wall_url) {
                    urls.add(new StringBuilder(String.valueOf(bean.getType() == 1 ? "file://"
                            : Config.RESOURCE_ACCESSABLE_INTERNET_URL)).append(bean.getPath()).toString());
                }
                intent.putStringArrayListExtra("key_get_picture_list", urls);
                intent.putExtra("key_selected_picture", position);
                startActivity(intent);
            }
        });
        dgvMyPhoto.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips delete mode and redraws all cells. Returning true consumes the long press,
                // so the item click listener does not also open the viewer.
                if (isShowDelete) {
                    isShowDelete = false;
                } else {
                    isShowDelete = true;
                }
                photoWallAdapter.notifyDataSetChanged();
                return true;
            }
        });
        // The hint appears only when isFinishDetail finds a missing field at open time; it is not
        // re-evaluated while the user edits.
        if (!isFinishDetail()) {
            tvHint.setText("个人资料有未完成，描述真实的自己，早日脱单~");
            tvHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.dgv_my_photo:
                // keep the parent from stealing touches while the photo grid is dragged
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking with ACTION_MASK drops the pointer index bits, so multi-touch events
                // compare correctly. Only ACTION_UP hands interception back to the parent.
                // Returning false lets the grid still process every event for clicks and dragging.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
        return false;
    }

    /**
     * True only when signature, occupation, residence and hometown have text and stature and
     * weight are non-zero. Nickname, gender, age, feeling status and blood type are not checked.
     * Stature and weight come from the bean; the rest come from the displayed views.
     */
    private boolean isFinishDetail() {
        return etSignature.getText().toString().length() != 0 && userBean.getStature() != 0 && userBean.getWeight() != 0
                && tvOccupation.getText().toString().length() != 0 && tvLiving.getText().toString().length() != 0
                && tvHometown.getText().toString().length() != 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                // A blank or whitespace-only nickname stops the save: the keyboard opens on that
                // field and a toast asks for a nickname.
                if (etNickname.getText().toString().trim().length() == 0) {
                    ScreenUtils.showSoftKeyboard();
                    etNickname.requestFocus();
                    AlertUtils.showToast(this, "请输入昵称", Gravity.CENTER, 0, 0);
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (PhotoBean photoBean : mineInfoBean.photo_wall_url) {
                        sb.append(new StringBuilder(String.valueOf(photoBean.getPath())).append(",").toString());
                    }
                    // This builds the same comma-joined form the server sent ("" for an empty wall).
                    // An unchanged wall therefore compares equal and skips the upload. A reorder
                    // alone changes the string and still goes through the upload path.
                    String newPhotos = sb.length() == 0 ? "" : sb.toString().substring(0, sb.toString().length() - 1);
                    // The upload task ends by calling updateUserDetail itself, so both branches
                    // finish in the same profile update.
                    if (!newPhotos.equals(userBean.getPhotos())) {
                        new UploadImageTask().execute();
                    } else {
                        updateUserDetail();
                    }
                }
                break;
            case R.id.rly_age:
                // These defaults open the picker at 1 January 1990; Calendar months are
                // zero-based, so month 0 is January. A stored birthday that fails to parse leaves
                // the defaults in place.
                int year = 1990;
                int month = 0;
                int day = 1;
                if (!StringUtils.isNull(userBean.getBirthday())) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date date = format.parse(userBean.getBirthday());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                datePickerDialog = new DatePickerDialog(EditMyInfoActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Builds midnight of the chosen day in the default time zone, from which
                        // age and star sign are computed.
                        Date date = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();
                        int age = CalendarUtils.age(date);
                        // Both ends are inclusive. An age of 10 or 100 is accepted; 9 or 101 shows
                        // a toast and leaves the previous birthday and text untouched.
                        if (age >= 10 && age <= 100) {
                            tvAge.setText(new StringBuilder(String.valueOf(age)).append(" ")
                                    .append(CalendarUtils.star(date)).toString());
                            userBean.setBirthday(DateUtils.formatDate(date));
                        } else {
                            AlertUtils.showToast(EditMyInfoActivity.this, "年龄应在10到100之间，请重新设置", Gravity.CENTER, 0, 0);
                        }
                    }
                }, year, month, day);
                datePickerDialog.setCanceledOnTouchOutside(false);
                datePickerDialog.show();
                break;
            case R.id.rly_feeling_status:
                if (feelingStatusDialog == null) {
                    feelingStatusDialog = new AlertDialog.Builder(EditMyInfoActivity.this)
                            .setSingleChoiceItems(R.array.feeling_status, userBean.getFeelingStatus() - 1, new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tvFeelingStatus.setText(getResources().getStringArray(R.array.feeling_status)[which]);
                                    userBean.setFeelingStatus(which + 1);
                                    dialog.dismiss();
                                }
                            }).create();
                }
                feelingStatusDialog.show();
                break;
            case R.id.rly_stature:
                if (staturePickerDialog == null) {
                    View view = View.inflate(EditMyInfoActivity.this, R.layout.dialog_number_picker, null);
                    TextView textView = (TextView) view.findViewById(R.id.text);
                    textView.setText("cm");
                    NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.picker);
                    // Range is 50 to 300 cm, starting at 160 when unset. Every wheel step writes
                    // the bean and the label at once. There is no confirm button, so dismissing
                    // the dialog keeps the last value.
                    numberPicker.setMinValue(50);
                    numberPicker.setMaxValue(300);
                    numberPicker.setValue(userBean.getStature() == 0 ? 160 : userBean.getStature());
                    numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            tvStature.setText(new StringBuilder(String.valueOf(newVal)).append("cm").toString());
                            userBean.setStature(newVal);
                        }
                    });
                    staturePickerDialog = new AlertDialog.Builder(EditMyInfoActivity.this).setView(view).create();
                }
                staturePickerDialog.show();
                break;
            case R.id.rly_weight:
                if (weightPickerDialog == null) {
                    View view = View.inflate(EditMyInfoActivity.this, R.layout.dialog_number_picker, null);
                    TextView textView = (TextView) view.findViewById(R.id.text);
                    textView.setText("kg");
                    NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.picker);
                    // Same scheme as stature: 10 to 200 kg, starting at 50 when unset.
                    numberPicker.setMinValue(10);
                    numberPicker.setMaxValue(200);
                    numberPicker.setValue(userBean.getWeight() == 0 ? 50 : userBean.getWeight());
                    numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            tvWeight.setText(new StringBuilder(String.valueOf(newVal)).append("kg").toString());
                            userBean.setWeight(newVal);
                        }
                    });
                    weightPickerDialog = new AlertDialog.Builder(EditMyInfoActivity.this).setView(view).create();
                }
                weightPickerDialog.show();
                break;
            case R.id.rly_blood_type:
                if (bloodTypeDialog == null) {
                    bloodTypeDialog = new AlertDialog.Builder(EditMyInfoActivity.this)
                            .setSingleChoiceItems(R.array.blood_type, userBean.getBloodType(), new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tvBloodType.setText(getResources().getStringArray(R.array.blood_type)[which]);
                                    userBean.setBloodType(which);
                                    dialog.dismiss();
                                }
                            }).create();
                }
                bloodTypeDialog.show();
                break;
            case R.id.rly_occupation:
                // The chosen occupation comes back as the "result" extra under
                // TAG_OCCUPATION_CODE.
                startActivityForResult(new Intent(EditMyInfoActivity.this, PickOccupationActivity.class), TAG_OCCUPATION_CODE);
                break;
            case R.id.rly_living:
                if (livingPickerDialog == null) {
                    View view = View.inflate(EditMyInfoActivity.this, R.layout.dialog_city_picker, null);
                    final NumberPicker npCity = (NumberPicker) view.findViewById(R.id.np_city);
                    final NumberPicker npProvince = (NumberPicker) view.findViewById(R.id.np_province);
                    // Province names drive the first wheel. The residence text is kept as
                    // "province city" separated by one space, and until saving that text is the
                    // only place the choice is stored.
                    final List<String> provinces = XmlUtils.getProvince(EditMyInfoActivity.this);
                    npProvince.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    npProvince.setDisplayedValues(provinces.toArray(new String[provinces.size()]));
                    npProvince.setMinValue(0);
                    npProvince.setMaxValue(provinces.size() - 1);
                    if (!StringUtils.isNull(tvLiving.getText().toString())) {
                        // The part before the first space preselects the province wheel.
                        String province = tvLiving.getText().toString().split(" ")[0];
                        npProvince.setValue(provinces.indexOf(province));
                    }
                    npProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            // The range is shrunk to one value before the displayed names are
                            // swapped. This keeps the range from exceeding the new array when the
                            // new province has fewer cities than the old one. The range is then
                            // widened to the new list.
                            npCity.setMaxValue(0);
                            final List<String> cities = XmlUtils.getCity(EditMyInfoActivity.this, provinces.get(newVal));
                            npCity.setDisplayedValues(cities.toArray(new String[cities.size()]));
                            npCity.setMinValue(0);
                            npCity.setMaxValue(cities.size() - 1);
                            // The city listener is replaced because the earlier one captured the
                            // previous province's list. Keeping it would index cities of the wrong
                            // province.
                            npCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                @Override
                                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                    tvLiving.setText(new StringBuilder(String.valueOf(provinces.get(npProvince.getValue()))).append(" ").append(cities.get(newVal)).toString());
                                }
                            });
                            // A province change alone also updates the text, pairing the new
                            // province with whatever city index the wheel now shows.
                            tvLiving.setText(new StringBuilder(String.valueOf(provinces.get(newVal))).append(" ").append(cities.get(npCity.getValue())).toString());
                        }
                    });
                    // The initial cities belong to the province the wheel shows after
                    // preselection.
                    final List<String> cities = XmlUtils.getCity(EditMyInfoActivity.this, provinces.get(npProvince.getValue()));
                    npCity.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    npCity.setDisplayedValues(cities.toArray(new String[cities.size()]));
                    npCity.setMinValue(0);
                    npCity.setMaxValue(cities.size() - 1);
                    if (!StringUtils.isNull(tvLiving.getText().toString())) {
                        String[] living = tvLiving.getText().toString().split(" ");
                        // The city is preselected only when the text has a second part after the
                        // space.
                        if (living.length >= 2) {
                            npCity.setValue(cities.indexOf(living[1]));
                        }
                    }
                    npCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            tvLiving.setText(new StringBuilder(String.valueOf(provinces.get(npProvince.getValue()))).append(" ").append(cities.get(newVal)).toString());
                        }
                    });
                    livingPickerDialog = new AlertDialog.Builder(EditMyInfoActivity.this).setView(view).create();
                }
                livingPickerDialog.show();
                break;
            case R.id.rly_hometown:
                if (hometownPickerDialog == null) {
                    // Same picker as residence, reading and writing the hometown text instead.
                    View view = View.inflate(EditMyInfoActivity.this, R.layout.dialog_city_picker, null);
                    final NumberPicker npCity = (NumberPicker) view.findViewById(R.id.np_city);
                    final NumberPicker npProvince = (NumberPicker) view.findViewById(R.id.np_province);
                    final List<String> provinces = XmlUtils.getProvince(EditMyInfoActivity.this);
                    npProvince.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    npProvince.setDisplayedValues(provinces.toArray(new String[provinces.size()]));
                    npProvince.setMinValue(0);
                    npProvince.setMaxValue(provinces.size() - 1);
                    if (!StringUtils.isNull(tvHometown.getText().toString())) {
                        String province = tvHometown.getText().toString().split(" ")[0];
                        npProvince.setValue(provinces.indexOf(province));
                    }
                    npProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            npCity.setMaxValue(0);
                            final List<String> cities = XmlUtils.getCity(EditMyInfoActivity.this, provinces.get(newVal));
                            npCity.setDisplayedValues(cities.toArray(new String[cities.size()]));
                            npCity.setMinValue(0);
                            npCity.setMaxValue(cities.size() - 1);
                            npCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                @Override
                                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                    tvHometown.setText(new StringBuilder(String.valueOf(provinces.get(npProvince.getValue()))).append(" ").append(cities.get(newVal)).toString());
                                }
                            });
                            tvHometown.setText(new StringBuilder(String.valueOf(provinces.get(newVal))).append(" ").append(cities.get(npCity.getValue())).toString());
                        }
                    });
                    final List<String> cities = XmlUtils.getCity(EditMyInfoActivity.this, provinces.get(npProvince.getValue()));
                    npCity.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    npCity.setDisplayedValues(cities.toArray(new String[cities.size()]));
                    npCity.setMinValue(0);
                    npCity.setMaxValue(cities.size() - 1);
                    if (!StringUtils.isNull(tvHometown.getText().toString())) {
                        String[] hometown = tvHometown.getText().toString().split(" ");
                        if (hometown.length >= 2) {
                            npCity.setValue(cities.indexOf(hometown[1]));
                        }
                    }
                    npCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            tvHometown.setText(new StringBuilder(String.valueOf(provinces.get(npProvince.getValue()))).append(" ").append(cities.get(newVal)).toString());
                        }
                    });
                    hometownPickerDialog = new AlertDialog.Builder(EditMyInfoActivity.this).setView(view).create();
                }
                hometownPickerDialog.show();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Joins imageUrls with commas and cuts the trailing comma: ["a", "b"] gives "a,b".
     */
    private String getPhotos() {
        StringBuffer sb = new StringBuffer();
        for (String imageUrl : imageUrls) {
            sb.append(imageUrl);
            sb.append(",");
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result from a multi-picture selector; its chosen PhotoModels are appended to the
            // wall.
            case TAG_JUMP_TO_SELECTOR_PAGER:
                if (resultCode == RESULT_OK) {
                    try {
                        updateAllDataAndPhotoView((ArrayList<PhotoModel>) data.getExtras().get("key_choide_photo_list"));
                    } catch (Exception e) {
                        LogUtils.defaultLog(e);
                    }
                }
                break;
            // The picked image is not used directly. A crop into a fresh, timestamp-named JPEG in
            // the external cache directory follows, and imagePath and imageUri remember that
            // target for the crop result.
            case REQUEST_CODE_PICK_HEAD: {
                try {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            imagePath = new StringBuilder(String.valueOf(getExternalCacheDir().getAbsolutePath())).append("/")
                                    .append(System.currentTimeMillis()).append(".jpg").toString();
                            imageUri = Uri.fromFile(new File(imagePath));
                            cropImage(uri, imageUri);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.defaultLog(e);
                }
                break;
            }
            case REQUEST_CODE_CROP_HEAD: {
                try {
                    // Only a successful crop with a remembered target is processed.
                    if (resultCode == RESULT_OK && imageUri != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inJustDecodeBounds reads only the width and height, without allocating
                        // pixels. Both must be at least 500, so a 480x640 crop is rejected with a
                        // toast and a 600x600 one is added.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, options);
                        if (options.outHeight >= 500 && options.outWidth >= 500) {
                            ArrayList<PhotoModel> photoModels = new ArrayList<PhotoModel>();
                            photoModels.add(new PhotoModel(imagePath));
                            updateAllDataAndPhotoView(photoModels);
                        } else {
                            AlertUtils.showToast(this, "图片太小");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.defaultLog(e);
                }
                break;
            }
            case TAG_CAMERA_CODE:
                try {
                    if (resultCode == RESULT_OK) {
                        // Adds the picture at choicePicturePath when the camera reports success.
                        updateDataAndPhotoView(choicePicturePath);
                    }
                } catch (Exception e) {
                    LogUtils.defaultLog(e);
                }
                break;
            case TAG_PHOTO_CODE:
                if (resultCode == RESULT_OK) {
                    try {
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        // Resolves the returned content Uri to a file path through the MediaStore
                        // DATA column. loadInBackground is called directly, so the query runs on
                        // the calling thread. The cursor is closed in finally even when reading
                        // the column throws.
                        CursorLoader cursorLoader = new CursorLoader(EditMyInfoActivity.this, data.getData(), filePathColumn, null, null, null);
                        Cursor cursor = cursorLoader.loadInBackground();
                        String picturePath;
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                        updateDataAndPhotoView(picturePath);
                    } catch (Exception e) {
                        LogUtils.defaultLog(e);
                    }
                }
                break;
            case TAG_OCCUPATION_CODE:
                try {
                    if (resultCode == RESULT_OK) {
                        tvOccupation.setText(data.getExtras().getString("result"));
                    }
                } catch (Exception e) {
                    LogUtils.defaultLog(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends one local photo (type 1). Going over eight removes the last entry, which is the one
     * just added, so on a full wall of eight the new pick is dropped and the count stays 8.
     */
    private void updateDataAndPhotoView(final String picturePath) {
        mineInfoBean.photo_wall_url.add(new PhotoBean(1, picturePath));
        if (mineInfoBean.photo_wall_url.size() > 8) {
            mineInfoBean.photo_wall_url.remove(mineInfoBean.photo_wall_url.size() - 1);
        }
        photoWallAdapter.notifyDataSetChanged();
    }

    /**
     * Appends every selected model as a local photo, then removes a single trailing entry when the
     * total exceeds eight. For example, 8 photos plus 1 crop gives 9, and the crop is removed
     * again.
     */
    private void updateAllDataAndPhotoView(final ArrayList<PhotoModel> selected) {
        for (PhotoModel model : selected) {
            mineInfoBean.photo_wall_url.add(new PhotoBean(1, model.getOriginalPath()));
        }
        if (mineInfoBean.photo_wall_url.size() > 8) {
            mineInfoBean.photo_wall_url.remove(mineInfoBean.photo_wall_url.size() - 1);
        }
        photoWallAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the pick, crop and size-check chain handled by REQUEST_CODE_PICK_HEAD and
     * REQUEST_CODE_CROP_HEAD in onActivityResult; the grid's add tile calls it.
     */
    private void pickHead() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_HEAD);
    }

    private void cropImage(Uri srcUri, Uri destUri) {
        // Asks for a square 1:1 crop written as JPEG to destUri. With return-data false the image
        // comes back through that file rather than in the result Intent, which is why the result
        // handler decodes imagePath.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");
        intent.putExtra("output", destUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CODE_CROP_HEAD);
    }

    @Override
    public void onHttpSuccessUI(final int tagCode, final String jsonData) {
        switch (tagCode) {
            case TAG_UPLOAD_IMAGES:
                handleUploadImageResult(jsonData);
                break;
            case TAG_UPDATE_USER_DETAIL:
                handleUpdateUserDetailResult(jsonData);
                break;
            default:
                break;
        }
    }

    private void updateUserDetail() {
        // Only the text-bearing fields are copied here. Birthday, feeling status, stature, weight
        // and blood type were already written into the bean by their dialogs, and photos and head
        // portrait by the upload path.
        userBean.setNickname(etNickname.getText().toString());
        userBean.setGender(rgGender.getCheckedRadioButtonId() == R.id.radio_sex_male ? 1 : 0);
        userBean.setSignature(etSignature.getText().toString());
        userBean.setProfession(tvOccupation.getText().toString());
        userBean.setResidence(tvLiving.getText().toString());
        userBean.setHometown(tvHometown.getText().toString());
        showProgress("更新中...");
        ApiManager.updateUserDetail(userBean, TAG_UPDATE_USER_DETAIL, EditMyInfoActivity.this);
    }

    private void handleUploadImageResult(final String jsonData) {
        final ResponseBaseBean responseBean = GsonUtils.toBean(jsonData, ResponseBaseBean.class);
        if (responseBean != null) {
            // On "0001" the response data is a comma-joined list of the newly stored paths, in
            // upload order.
            if (CalendarUtils.StringUtil.equals(responseBean.getCode(), "0001")) {
                String[] photoPath = responseBean.getData().toString().split(",");
                // Each returned path fills the first remaining empty placeholder, so order is
                // kept: ["a.jpg", "", ""] with "x.jpg,y.jpg" becomes ["a.jpg", "x.jpg", "y.jpg"].
                for (String photo : photoPath) {
                    for (int i = 0; i < imageUrls.size(); i++) {
                        if (imageUrls.get(i).equals("")) {
                            imageUrls.set(i, photo);
                            break;
                        }
                    }
                }
                // The first wall photo becomes the head portrait, and then the profile update is
                // sent.
                userBean.setHeadPortrait(imageUrls.get(0));
                userBean.setPhotos(getPhotos());
                updateUserDetail();
            } else {
                // Any other code shows the server's message and stops the save here.
                AlertUtils.showToast(this, responseBean.getMessage());
            }
        }
    }

    private void handleUpdateUserDetailResult(final String jsonData) {
        final ResponseBaseBean responseBean = GsonUtils.toBean(jsonData, ResponseBaseBean.class);
        // A reply that parses to null is ignored.
        if (responseBean != null) {
            // Only "0001" counts as saved, updates the cached user and closes the screen. Any
            // other code is treated as a failure.
            if (!CalendarUtils.StringUtil.equals(responseBean.getCode(), "0001")) {
                AlertUtils.showToast(this, responseBean.getMessage());
            } else {
                // The saved bean becomes the application's current user before RESULT_OK goes back
                // to the caller.
                QuasanixBaseApplication.getInstance().setUserBean(userBean);
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public String getPageName() {
        return "编辑个人资料";
    }

    /**
     * Adapter over the shared photo list that always presents eight cells: the photos, then an add
     * tile right after the last photo, then hidden cells, with the eighth cell as a transparent
     * blank. It also implements the drag grid's reorder and hide callbacks.
     */
    class PhotoWallAdapter extends BaseAdapter implements DragGridBaseAdapter {

        private LayoutInflater mLayoutInflater;

        private ArrayList<PhotoBean> urls = new ArrayList<PhotoBean>();

        private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

        /**
         * Position currently being dragged, which is drawn invisible; -1 means none.
         */
        private int mHidePosition = -1;

        public PhotoWallAdapter(final Context context, final ArrayList<PhotoBean> urls, final int netPhotoSize) {
            mLayoutInflater = LayoutInflater.from(context);
            // Keeps the caller's list object, so removals and reorders here change the activity's
            // photo wall.
            this.urls = urls;
            data.addAll(ReflectionUtils.toMapList(urls));
            addTheEndMap();
        }

        @Override
        public int getCount() {
            // Fixed at eight regardless of how many photos exist; getView decides what each cell
            // shows.
            return 8;
        }

        @Override
        public PhotoBean getItem(final int position) {
            return urls.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A new cell is inflated on each call, so its listeners always capture the current
            // position.
            final View view = mLayoutInflater.inflate(R.layout.mine_info_photo_wall, parent, false);
            RoundedImageView photo = (RoundedImageView) view.findViewById(R.id.iv_mine_info_pw_item);
            // Fits four cells per row after a 45 dp margin. For example, on a 1080 px wide screen
            // where 45 dp is 135 px, (1080 - 135) / 4 gives 236 px after integer division.
            int height = (ScreenUtils.getScreenWidth() - ScreenUtils.dipTopx(45.0F)) / 4;
            photo.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            final Button delete = (Button) view.findViewById(R.id.btn_delete_photo);
            // With fewer than eight photos, cells at or after the photo count are not photos. With
            // 3 photos, cell 3 is the add tile, cells 4 to 6 are hidden and cell 7 is a
            // transparent blank. With 7 photos the eighth cell is the add tile, since position ==
            // size is tested first.
            if (urls.size() < 8) {
                if (position == urls.size()) {
                    delete.setVisibility(View.GONE);
                    delete.setOnClickListener(null);
                    photo.setImageResource(R.drawable.icon_release_add);
                    photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            pickHead();
                        }
                    });
                    return view;
                } else if (position > urls.size() && position < 7) {
                    delete.setVisibility(View.GONE);
                    delete.setOnClickListener(null);
                    photo.setVisibility(View.GONE);
                    return view;
                } else if (position == 7) {
                    delete.setVisibility(View.GONE);
                    delete.setOnClickListener(null);
                    photo.setImageResource(android.R.color.transparent);
                    photo.setOnClickListener(null);
                    return view;
                }
            }
            final PhotoBean bean = urls.get(position);
            // Delete buttons follow the activity-wide isShowDelete flag.
            delete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // At least one photo must remain. Deleting the only one instead turns delete
                    // mode off and shows a toast.
                    if (urls.size() > 1) {
                        urls.remove(position);
                        notifyDataSetChanged();
                        addTheEndMap();
                    } else {
                        isShowDelete = false;
                        delete.setVisibility(View.GONE);
                        AlertUtils.showToast(EditMyInfoActivity.this, "必须有一张头像");
                    }
                }
            });
            // Type 0 loads from the server base URL plus path; type 1 loads the local file scaled
            // to about 640x640.
            if (bean.getType() == 0) {
                ImageLoader.getInstance().displayImage(new StringBuilder(String.valueOf(Config.RESOURCE_ACCESSABLE_INTERNET_URL)).append(bean.getPath()).toString(), photo);
            } else if (bean.getType() == 1) {
                ImageLoader.getInstance().displayImage("file://" + bean.getPath(), photo, new ImageSize(640, 640));
            }
            if (position == mHidePosition) {
                view.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        @Override
        public void reorderItems(final int oldPosition, final int newPosition) {
            // Both positions must point at photos, so the add tile and blank cells never take part
            // in a move.
            if (newPosition < urls.size() && oldPosition < urls.size()) {
                PhotoBean temp = urls.get(oldPosition);
                // Moves the item by adjacent swaps: [A,B,C,D] from 0 to 2 gives [B,A,C,D] and then
                // [B,C,A,D], and the final set writes A back at position 2. Because the list is
                // shared, the new order is also the saved order and decides the head portrait.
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
        }

        @Override
        public void setHideItem(final int hidePosition) {
            // The drag grid calls this with the dragged position, and the redraw hides that cell.
            mHidePosition = hidePosition;
            notifyDataSetChanged();
        }

        private void addTheEndMap() {
            // Appends a map flagged is_add to the adapter's map list unless its last entry already
            // carries that flag, so repeated calls add it only once.
            if (!(data.size() > 0 && StringUtils.getBooleanString(data.get(data.size() - 1).get("is_add"), false))) {
                Map<String, Object> mapAdd = new HashMap<String, Object>();
                mapAdd.put("is_add", true);
                data.add(mapAdd);
            }
        }
    }

    /**
     * Save step that runs on a worker thread. Existing server photos keep their paths; local ones
     * are compressed and queued for upload, with an empty placeholder in imageUrls.
     */
    public class UploadImageTask extends AsyncTask<Void, Void, List<byte[]>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("上传图片中...");
        }

        @Override
        protected List<byte[]> doInBackground(final Void... params) {
            List<byte[]> files = new ArrayList<byte[]>();
            // A new imageUrls list is built on every run, in wall order.
            imageUrls = new ArrayList<String>();
            for (PhotoBean photoBean : mineInfoBean.photo_wall_url) {
                if (photoBean.getType() == 0) {
                    imageUrls.add(photoBean.getPath());
                } else {
                    // Loads the file scaled toward 640x640 and compresses it at quality 100. A
                    // null result skips that photo entirely and adds no placeholder, so the photo
                    // is left out of the saved wall.
                    byte[] data = BitmapUtils.compressAndGenImage(
                            ImageLoader.getInstance().loadImageSync("file://" + photoBean.getPath(), new ImageSize(640, 640)), 100);
                    if (data != null) {
                        files.add(data);
                        imageUrls.add("");
                    }
                }
            }
            return files;
        }

        @Override
        protected void onPostExecute(final List<byte[]> result) {
            super.onPostExecute(result);
            // No bytes to upload means only server photos remain, so the bean takes their paths
            // directly and the profile update is sent. If imageUrls is empty too, the bean's
            // photos stay as they were.
            if (result.isEmpty()) {
                if (!imageUrls.isEmpty()) {
                    userBean.setHeadPortrait(imageUrls.get(0));
                    userBean.setPhotos(getPhotos());
                }
                hideProgress();
                updateUserDetail();
            } else {
                // Otherwise the bytes are uploaded and the save continues in
                // handleUploadImageResult.
                ApiManager.uploadImages(result, TAG_UPLOAD_IMAGES, EditMyInfoActivity.this);
            }
        }
    }
}
