/*
 * Tests editing the profile and photo wall. openEditor saves a profile with a given number of
 * uploaded photos, the first as the portrait. It then opens my profile, waits for it to load and
 * taps its right button to reach the editor. Helpers play the parts of the gallery, the crop
 * screen, number-picker scrolls, list choices and grid drags, mostly by answering intents the
 * editor starts for a result. Each test ends by saving and reading the profile back from the
 * server.
 */
package com.quasanix.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.mine.EditMyInfoActivity;
import com.quasanix.app.activity.mine.MyInfoActivity;
import com.quasanix.app.activity.mine.PickOccupationActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.HttpClient;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.GsonUtils;
import com.squareup.okhttp.Interceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Edit my profile and photo wall, opened from my profile as the app opens it. */
@RunWith(AppTestRunner.class)
public class EditMyInfoTest {

	/** Logs in a user with these photos and opens the editor from "my profile". */
	static EditMyInfoActivity openEditor(String nickname, int photoCount) throws Exception {
		Ui.logInAs(AppTestRunner.newUser(nickname, 1));
		final UserBean bean = new UserBean();
		bean.setNickname(nickname);
		bean.setGender(1);
		// This birthday is expected to show the Pisces sign in the age label.
		bean.setBirthday("1992-03-10");
		if (photoCount > 0) {
			bean.setPhotos(Ui.upload(photoCount));
			// The portrait is set to the first uploaded photo, the same rule a saved profile is
			// checked for later.
			bean.setHeadPortrait(bean.getPhotos().split(",")[0]);
		}
		Ui.call(h -> ApiManager.updateUserDetail(bean, 0, h));
		final MyInfoActivity info = Ui.start(new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class));
		// Waiting for the title to show the nickname makes sure the profile has loaded before the
		// editor opens.
		Ui.waitFor(() -> nickname.equals(info.topTitle.getText().toString()));
		Ui.click(info, R.id.btn_title_right);
		return Ui.next(info, EditMyInfoActivity.class);
	}

	static UserBean serverProfile() throws Exception {
		return GsonUtils.toBean(Ui.call(h -> ApiManager.queryMyDetail(0, h)), UserBean.class);
	}

	static GridView wall(Activity edit) {
		return (GridView) edit.findViewById(R.id.dgv_my_photo);
	}

	/** A user scrolling the picker to this value. */
	static void scroll(NumberPicker picker, int value) {
		// The private setValueInternal is called with notify true, so the picker's value-change
		// listener fires as it would when a user scrolls.
		ReflectionHelpers.callInstanceMethod(picker, "setValueInternal", ClassParameter.from(int.class, value),
				ClassParameter.from(boolean.class, true));
	}

	static void chooseItem(int which) {
		// Picks an entry from the list of the dialog showing now, passing the position as the id
		// as well.
		ListView list = ((AlertDialog) Ui.dialog()).getListView();
		list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
	}

	/** Taps the "add" tile, picks a gallery image and returns the cropped photo of this size. */
	static void addPhoto(EditMyInfoActivity edit, int width, int height) throws Exception {
		tapAddTile(edit);
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery reply is a content uri for the chosen image, after which the editor starts
		// the crop screen.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(edit, width, height);
	}

	static void tapAddTile(EditMyInfoActivity edit) {
		GridView grid = wall(edit);
		for (int i = 0; i < grid.getChildCount(); i++) { // the "add" tile is the one tile that takes a tap itself
			View tile = grid.getChildAt(i).findViewById(R.id.iv_mine_info_pw_item);
			// Every tile with its own click listener is tapped; the expectation is that only the
			// add tile has one.
			if (tile.hasOnClickListeners()) tile.performClick();
		}
	}

	/** The crop screen writes a photo of this size where it was asked to, and returns. */
	static void crop(EditMyInfoActivity edit, int width, int height) throws Exception {
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The editor names the file for the crop output in the output extra, and the test writes a
		// JPEG of the wanted size there.
		Uri output = crop.intent.getParcelableExtra("output");
		try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
			out.write(Ui.jpeg(width, height));
		}
		// The crop result carries no data, so the editor must read the photo from the file it
		// named.
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void editProfileAndPhotoWallIsSaved() throws Exception {
		final EditMyInfoActivity edit = openEditor("阿强", 2);
		String[] before = serverProfile().getPhotos().split(",");
		assertTrue(Ui.text(edit.getWindow().getDecorView(), R.id.tv_age).endsWith("双鱼座"));

		Ui.click(edit, R.id.rly_age);
		DatePickerDialog date = (DatePickerDialog) Ui.dialog();
		// DatePicker months are zero-based, so month 4 is May: 1990-05-20, a Taurus, with the age
		// computed the same way.
		date.updateDate(1990, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks the date choice posted, so the label updates before it is read.
		Ui.pass(0);
		int age = Period.between(LocalDate.of(1990, 5, 20), LocalDate.now()).getYears();
		assertEquals(age + " 金牛座", Ui.text(edit.getWindow().getDecorView(), R.id.tv_age));

		Ui.click(edit, R.id.rly_feeling_status);
		// List item 2 is saved as feeling status 3, while blood-type item 3 is saved as 3, as the
		// final checks show.
		chooseItem(2);
		Ui.click(edit, R.id.rly_stature);
		scroll((NumberPicker) Ui.dialog().findViewById(R.id.picker), 180);
		// Dismissing the picker dialog, with no button pressed, is enough for the scrolled value
		// to be kept.
		Ui.dialog().dismiss();
		Ui.click(edit, R.id.rly_weight);
		scroll((NumberPicker) Ui.dialog().findViewById(R.id.picker), 70);
		Ui.dialog().dismiss();
		Ui.click(edit, R.id.rly_blood_type);
		chooseItem(3);

		Ui.click(edit, R.id.rly_occupation);
		IntentForResult toPick = shadowOf(edit).getNextStartedActivityForResult();
		PickOccupationActivity pick = Ui.start(toPick.intent);
		ListView first = (ListView) pick.findViewById(R.id.lv_first);
		// Item 2 of the first list fills the second list; after a pause its item 0 gives the
		// profession checked later.
		first.performItemClick(first.getChildAt(2), 2, 2);
		ListView second = (ListView) pick.findViewById(R.id.lv_second);
		Ui.pass(100);
		second.performItemClick(second.getChildAt(0), 0, 0);
		assertTrue(pick.isFinishing());
		// The picker's result code and intent are passed back by hand as the result of the
		// editor's request.
		shadowOf(edit).receiveResult(toPick.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

		Ui.click(edit, R.id.rly_living);
		// Province 2 and city 1 give the residence checked later. For hometown only the city
		// changes, giving a different expected value.
		scroll((NumberPicker) Ui.dialog().findViewById(R.id.np_province), 2);
		scroll((NumberPicker) Ui.dialog().findViewById(R.id.np_city), 1);
		Ui.dialog().dismiss();
		Ui.click(edit, R.id.rly_hometown);
		scroll((NumberPicker) Ui.dialog().findViewById(R.id.np_city), 1);
		Ui.dialog().dismiss();
		Ui.type(edit, R.id.et_nickname, "阿强强");
		Ui.type(edit, R.id.et_signature, "爱好爬山");

		// the wall [p1, p2]: add a photo, drag it to the front, delete p2
		addPhoto(edit, 600, 600);
		Ui.pass(100);
		GridView grid = wall(edit);
		// The new photo is child 2, after the two uploaded ones, and tapping it opens the viewer
		// at index 2 with a file uri.
		View added = grid.getChildAt(2);
		grid.performItemClick(added, 2, 2);
		Intent viewer = shadowOf(edit).getNextStartedActivity();
		assertEquals(2, viewer.getIntExtra("key_selected_picture", -1));
		assertTrue(viewer.getStringArrayListExtra("key_get_picture_list").get(2).startsWith("file://"));
		// Dragging the new photo to the front gives [new, p1, p2], so child 2 is p2 and is the one
		// deleted.
		drag(grid, added, grid.getChildAt(0));
		Ui.pass(100);
		grid.getChildAt(2).findViewById(R.id.btn_delete_photo).performClick();
		Ui.pass(100);

		Ui.click(edit, R.id.btn_title_right);
		Ui.waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		UserBean saved = serverProfile();
		assertEquals("阿强强", saved.getNickname());
		assertEquals(age, saved.getAge());
		assertEquals(3, saved.getFeelingStatus());
		assertEquals(180, saved.getStature());
		assertEquals(70, saved.getWeight());
		assertEquals(3, saved.getBloodType());
		assertEquals("教师", saved.getProfession());
		assertEquals("上海 徐汇区", saved.getResidence());
		assertEquals("北京 西城区", saved.getHometown());
		assertEquals("爱好爬山", saved.getSignature());
		String[] photos = saved.getPhotos().split(",");
		assertEquals(2, photos.length);
		// Saved wall: the new photo first, then the first upload, with the portrait following the
		// first photo.
		assertTrue(!photos[0].equals(before[0]) && !photos[0].equals(before[1]));
		assertEquals(before[0], photos[1]);
		assertEquals(photos[0], saved.getHeadPortrait());
	}

	@Test
	public void ageAndNicknameAreCheckedAndAnEmptyWallSaves() throws Exception {
		final EditMyInfoActivity edit = openEditor("空墙", 0);
		String ageBefore = Ui.text(edit.getWindow().getDecorView(), R.id.tv_age);
		// Birthdays 9 and 101 years ago are both rejected with a toast, and the age label stays as
		// it was: ages run from 10 to 100.
		for (LocalDate birthday : new LocalDate[] { LocalDate.now().minusYears(9), LocalDate.now().minusYears(101) }) {
			Ui.click(edit, R.id.rly_age);
			DatePickerDialog date = (DatePickerDialog) Ui.dialog();
			date.updateDate(birthday.getYear(), birthday.getMonthValue() - 1, birthday.getDayOfMonth());
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Ui.pass(0);
			assertEquals("年龄应在10到100之间，请重新设置", Ui.toast());
			assertEquals(ageBefore, Ui.text(edit.getWindow().getDecorView(), R.id.tv_age));
		}
		// A nickname of only spaces is refused, and the editor stays open.
		Ui.type(edit, R.id.et_nickname, "  ");
		Ui.click(edit, R.id.btn_title_right);
		assertEquals("请输入昵称", Ui.toast());
		assertTrue(!edit.isFinishing());

		Ui.type(edit, R.id.et_nickname, "有昵称了");
		Ui.click(edit, R.id.btn_title_right);
		Ui.waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("有昵称了", serverProfile().getNickname());
		// A wall with no photos is saved as an empty string.
		assertEquals("", serverProfile().getPhotos());
	}

	@Test
	public void editorOpenedWithoutMyProfileSaves() throws Exception {
		Ui.logInAs(AppTestRunner.newUser("急性子", 1));
		// Only the comprehensive profile request fails, so my profile opens without loading while
		// other calls still reach the server.
		Interceptor profileDown = chain -> {
			if (chain.request().httpUrl().encodedPath().equals("/user/comprehensive")) throw new IOException("no network");
			return chain.proceed(chain.request());
		};
		HttpClient.getHttpClient().interceptors().add(profileDown);
		MyInfoActivity info = Ui.start(new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class));
		// The failed load is allowed to settle before the interceptor is removed, so the editor's
		// save is not blocked.
		Ui.quiet();
		HttpClient.getHttpClient().interceptors().remove(profileDown);
		Ui.click(info, R.id.btn_title_right);
		EditMyInfoActivity edit = Ui.next(info, EditMyInfoActivity.class);
		Ui.type(edit, R.id.et_nickname, "等不及");
		Ui.click(edit, R.id.btn_title_right);
		Ui.waitFor(edit::isFinishing);
		assertEquals("等不及", serverProfile().getNickname());
	}

	@Test
	public void photosMustBeBigEnoughAtMostEightAndTheLastOneStays() throws Exception {
		final EditMyInfoActivity edit = openEditor("七张", 7);
		// A 400 by 600 crop is rejected with a toast while 600 by 600 crops pass, and the wall
		// keeps 7 photos.
		addPhoto(edit, 400, 600);
		assertEquals("图片太小", Ui.toast());
		assertEquals(7, photoTiles(wall(edit)));

		// two taps on the "add" tile before the gallery answers: the second photo would be the ninth
		tapAddTile(edit);
		tapAddTile(edit);
		// Both picks are answered, but the wall ends with 8 tiles: the second photo is not added.
		IntentForResult[] picks = { shadowOf(edit).getNextStartedActivityForResult(), shadowOf(edit).getNextStartedActivityForResult() };
		for (IntentForResult pick : picks) {
			shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
			crop(edit, 600, 600);
		}
		Ui.pass(100);
		assertEquals(8, photoTiles(wall(edit)));

		View first = wall(edit).getChildAt(0);
		// Dragging a tile onto itself is just a long press, which shows the delete buttons.
		drag(wall(edit), first, first); // a long press shows the delete buttons
		// Deleting child 0 seven times leaves one photo, and deleting that last photo is refused
		// with a toast.
		for (int i = 0; i < 7; i++) {
			wall(edit).getChildAt(0).findViewById(R.id.btn_delete_photo).performClick();
			Ui.pass(100);
		}
		assertEquals(1, photoTiles(wall(edit)));
		wall(edit).getChildAt(0).findViewById(R.id.btn_delete_photo).performClick();
		assertEquals("必须有一张头像", Ui.toast());

		Ui.click(edit, R.id.btn_title_right);
		Ui.waitFor(edit::isFinishing);
		assertEquals(1, serverProfile().getPhotos().split(",").length);
	}

	/** Tiles showing a photo: only they have a delete button that does something. */
	static int photoTiles(GridView grid) {
		// Counts tiles whose delete button has a listener; the add tile is not counted.
		int n = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getChildAt(i).findViewById(R.id.btn_delete_photo).hasOnClickListeners()) n++;
		}
		return n;
	}

	/** Long-presses a tile, then moves the finger onto another tile and lifts it. */
	static void drag(GridView grid, View from, View to) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down 5 pixels inside the source tile and is held for 1000 ms, long
		// enough for a long press.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
		Ui.pass(1000);
		// The finger moves to the target tile's centre and lifts there 10 ms later, where the grid
		// decides the drop position.
		float x = to.getLeft() + to.getWidth() / 2f, y = to.getTop() + to.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, x, y, 0));
	}
}
