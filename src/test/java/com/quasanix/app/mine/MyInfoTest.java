/*
 * Fills in a full profile through the update API, opens the profile screen and checks how each
 * field is rendered. It then exercises the photo wall and the edit button. The two uploaded photos
 * form a comma-separated string, whose first entry also serves as the head portrait.
 */
package com.quasanix.app.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Config;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.mine.EditMyInfoActivity;
import com.quasanix.app.activity.mine.MyInfoActivity;
import com.quasanix.app.activity.mm.CheckPictureActivitiy;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** My profile, as the "me" tab opens it. */
@RunWith(AppTestRunner.class)
public class MyInfoTest {

	@Test
	public void myProfileShowsDetailsPhotoWallAndOpensEditor() throws Exception {
		Ui.logInAs(AppTestRunner.newUser("小红", 0));
		// The string is split on commas below: entry 0 becomes the head portrait, and entry 1 is
		// the photo checked on the wall.
		final String photos = Ui.upload(2);
		final UserBean bean = new UserBean();
		bean.setNickname("小红");
		bean.setGender(0);
		// The birthday set here drives the horoscope asserted below.
		bean.setBirthday("1995-06-15");
		bean.setFeelingStatus(2);
		bean.setSignature("你好");
		bean.setStature(165);
		bean.setWeight(50);
		// The screen must map blood type 1 and feeling status 2 to the labels asserted below.
		bean.setBloodType(1);
		bean.setProfession("教师");
		bean.setResidence("上海 黄浦区");
		bean.setHometown("浙江 杭州");
		bean.setPhotos(photos);
		bean.setHeadPortrait(photos.split(",")[0]);
		Ui.call(h -> ApiManager.updateUserDetail(bean, 0, h));

		final MyInfoActivity info = Ui.start(new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class));
		// Stature shown with its unit signals that the reply has been applied. Stature 165 becomes
		// 165cm, and weight 50 becomes 50kg.
		Ui.waitFor(() -> "165cm".equals(Ui.text(info.getWindow().getDecorView(), R.id.tv_stature)));
		View page = info.getWindow().getDecorView();
		assertEquals("小红", info.topTitle.getText().toString());
		assertEquals("50kg", Ui.text(page, R.id.tv_weight));
		assertEquals("B型", Ui.text(page, R.id.tv_blood_type));
		assertEquals("恋ing", Ui.text(page, R.id.tv_feeling_status));
		assertEquals("双子座", Ui.text(page, R.id.tv_horoscope));
		assertEquals("教师", Ui.text(page, R.id.tv_occupation));
		assertEquals("上海 黄浦区", Ui.text(page, R.id.tv_living));
		assertEquals("浙江 杭州", Ui.text(page, R.id.tv_hometown));
		// No dynamic was created, so the count reads 0 and the hint must be gone.
		assertEquals("0", Ui.text(page, R.id.tv_dynamic_number));
		assertEquals(View.GONE, page.findViewById(R.id.tv_hint).getVisibility());

		GridView wall = (GridView) page.findViewById(R.id.asgv_photo_wall);
		assertEquals(2, wall.getAdapter().getCount());
		// Tapping the photo at index 1 must open the viewer with the full photo list, each entry
		// prefixed with the resource base URL, and with index 1 selected.
		wall.getAdapter().getView(1, null, wall).findViewById(R.id.iv_mine_info_pw_item).performClick();
		Intent viewer = shadowOf(info).getNextStartedActivity();
		assertEquals(CheckPictureActivitiy.class.getName(), viewer.getComponent().getClassName());
		assertEquals(Config.RESOURCE_ACCESSABLE_INTERNET_URL + photos.split(",")[1], viewer.getStringArrayListExtra("key_get_picture_list").get(1));
		assertEquals(1, viewer.getIntExtra("key_selected_picture", -1));

		Ui.click(info, R.id.btn_title_right);
		ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(EditMyInfoActivity.class.getName(), edit.intent.getComponent().getClassName());
		// The editor is started for result with request code 2, and the current profile travels
		// with it as a serializable extra.
		assertEquals(2, edit.requestCode);
		assertEquals("教师", ((UserBean) edit.intent.getSerializableExtra("user_bean")).getProfession());
	}
}
