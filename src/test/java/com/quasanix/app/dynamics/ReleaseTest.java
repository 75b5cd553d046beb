/*
 * Tests of posting a dynamic with ReleaseDynamicActivity, together with its place picker
 * (LocationInfosActivity) and photo picker (PhotoSelectorActivity). Screens never return to one
 * another by themselves. Each test reads the intent a screen started, runs or mimics the screen it
 * targets, and hands the result back with receiveResult. Pictures are real JPEG files written by
 * Photos, and albums come from the fake media store that Photos.mediaStore installs. Results are
 * checked on screen and, where it matters, against the server through ApiManager.
 */
package com.quasanix.app.dynamics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.find.FriendsMomentsActivity;
import com.quasanix.app.activity.mm.LocationInfosActivity;
import com.quasanix.app.activity.mm.PhotoSelectorActivity;
import com.quasanix.app.activity.mm.ReleaseDynamicActivity;
import com.quasanix.app.bean.LocationBean;
import com.quasanix.network.response.DynamicDetailBean;
import com.quasanix.photo.PhotoModel;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Post a dynamic, pick a place, pick photos; emoji on the post. */
@RunWith(AppTestRunner.class)
public class ReleaseTest {

	/** The picker's result, as PhotoSelectorActivity hands it back. */
	private static Intent chosen(ArrayList<PhotoModel> photos) {
		// The list goes into a Bundle as a Serializable under the picker's own key, the same way
		// the release screen reads it back.
		Bundle bundle = new Bundle();
		bundle.putSerializable(PhotoSelectorActivity.KEY_CHOIDE_PHOTO_LIST, photos);
		return new Intent().putExtras(bundle);
	}

	private static View cell(GridView grid, int position) {
		// Each call builds a fresh cell view from the adapter, so clicks on it reach the adapter's
		// listeners without any layout pass.
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: BitmapFactory then reads files through java.io
	public void postPhotosForFriendsAtAPlace() throws Exception {
		long me = AppTestRunner.newUser("登山者", 1);
		Users.login(me);
		FriendsMomentsActivity moments = Ui.start(new Intent(RuntimeEnvironment.getApplication(), FriendsMomentsActivity.class).putExtra("from", 20));
		Ui.click(moments, R.id.lly_miaomiao_release);
		IntentForResult open = shadowOf(moments).getNextStartedActivityForResult();
		// The release screen is started from the exact intent the moments screen sent, so it gets
		// the same extras.
		ReleaseDynamicActivity release = Ui.start(open.intent);

		Ui.click(release, R.id.btn_title_right);
		// Posting with no pictures is refused with a toast before anything is sent.
		assertEquals("请选择图片！", Ui.toast());
		String text = "周末爬山" + System.nanoTime();
		Ui.type(release, R.id.edt_release, text);
		Ui.click(release, R.id.iv_miaomiao_emojinormal);
		assertEquals(View.VISIBLE, release.findViewById(R.id.ll_face_container).getVisibility());
		Ui.click(release, R.id.iv_miaomiao_emojinormal);
		assertEquals(View.GONE, release.findViewById(R.id.ll_face_container).getVisibility());

		GridView grid = (GridView) release.findViewById(R.id.gv_release_photo);
		// With no photos chosen, the only cell at position 0 is the add cell.
		cell(grid, 0).findViewById(R.id.iv_release_photo).performClick(); // "+"
		IntentForResult pick = shadowOf(release).getNextStartedActivityForResult();
		assertEquals(PhotoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
		// With none chosen, the picker may return up to 6 photos. After four it is told 2, as in
		// the test further down.
		assertEquals(6, pick.intent.getIntExtra(PhotoSelectorActivity.KEY_CHOIDE_PHOTO_COUNT, 0));
		shadowOf(release).receiveResult(pick.intent, Activity.RESULT_OK,
				chosen(Photos.models(Photos.file("hill1", 200, 150), Photos.file("hill2", 120, 160), Photos.file("icon", 40, 40))));
		// The 40×40 picture is rejected with a toast. The 200×150 and 120×160 ones are kept, and
		// 99×99 pictures pass in another test.
		assertEquals("不能发布太小的图片", Ui.toast());
		// Two kept photos plus the add cell make 3.
		assertEquals(3, grid.getAdapter().getCount()); // two photos and "+"

		Ui.click(release, R.id.rly_release_right);
		// Opens the visibility choices and picks friends only, which the label then shows.
		Ui.click(release, R.id.lly_release_friends);
		assertEquals(release.getString(R.string.release_right_1), Ui.text(release.baseView, R.id.tv_release_right));

		Ui.click(release, R.id.tv_release_location);
		IntentForResult place = shadowOf(release).getNextStartedActivityForResult();
		assertEquals(LocationInfosActivity.class.getName(), place.intent.getComponent().getClassName());
		LocationBean bean = new LocationBean(); // what the picker returns for a place row
		bean.name = "望京SOHO";
		bean.address = "望京街10号";
		// The place is handed back directly, as a result intent with the bean under the picker's
		// key.
		shadowOf(release).receiveResult(place.intent, Activity.RESULT_OK, new Intent().putExtra(LocationInfosActivity.KEY_CHOICE_THE_LOCATION, bean));
		assertEquals("望京SOHO", Ui.text(release.baseView, R.id.tv_release_location));

		Ui.click(release, R.id.btn_title_right);
		Ui.waitFor(new Ui.Condition() {
			// The post is sent asynchronously, and the screen finishes only once it has gone out.
			public boolean holds() { return release.isFinishing(); }
		});
		assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());
		// Returning OK to the moments screen makes it load again, so the new post appears without
		// a manual refresh.
		shadowOf(moments).receiveResult(open.intent, Activity.RESULT_OK, null);
		final ListView list = (ListView) moments.findViewById(R.id.lsv_miaomiao);
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Feeds.row(list, text) != null; }
		});
		assertEquals(2, ((GridView) Feeds.row(list, text).findViewById(R.id.gv_miaomiao_photo)).getAdapter().getCount());
		// The first item after the headers is taken as the new post. Its id is then used to fetch
		// the stored copy from the server.
		final long id = ((DynamicDetailBean) list.getItemAtPosition(list.getHeaderViewsCount())).getId();
		assertTrue(Ui.call(new Ui.Request() {
			public void send(com.quasanix.network.HttpClient.HttpResponseHandler h) {
				com.quasanix.network.ApiManager.dynamicDetail(id, 0, h);
			}
		}).contains("\"position\":\"望京SOHO\""));
		Users.login(AppTestRunner.newUser("路人", 0));
		// Another user gets null for the friends-only post.
		assertNull(Users.detail(id)); // friends only
	}

	@Test
	public void placePickerWithoutAFixOffersToShowNoPlace() throws Exception {
		Users.login(AppTestRunner.newUser("发布人", 0));
		ReleaseDynamicActivity release = Ui.start(new Intent(RuntimeEnvironment.getApplication(), ReleaseDynamicActivity.class));
		Ui.click(release, R.id.tv_release_location);
		IntentForResult open = shadowOf(release).getNextStartedActivityForResult();
		LocationInfosActivity picker = Ui.start(open.intent);
		ListView rows = (ListView) picker.findViewById(R.id.lv_location_list);
		// Footers are left out of the count. With no location fix, only the row for showing no
		// place remains.
		assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_location_unshow).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_location_choice).getVisibility());

		row.performClick();
		assertTrue(picker.isFinishing());
		// The picker's own result code and intent are passed back, exactly as it set them when the
		// row was clicked.
		shadowOf(release).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(release.getString(R.string.location_unshow), Ui.text(release.baseView, R.id.tv_release_location));

		Ui.click(release, R.id.tv_release_location);
		picker = Ui.start(shadowOf(release).getNextStartedActivityForResult().intent);
		rows = (ListView) picker.findViewById(R.id.lv_location_list);
		// Reopened from the release screen, the same row now carries the check mark, so the
		// earlier choice reaches the picker again.
		assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_location_choice).getVisibility());
	}

	@Test
	public void pickPhotosFromAlbumsAndCameraUpToTheLimit() throws Exception {
		String a1 = Photos.file("a1", 300, 300), a2 = Photos.file("a2", 300, 300), s1 = Photos.file("s1", 300, 600);
		// Three pictures in two albums, listed in the order given.
		Photos.mediaStore(a1, "Camera", s1, "Screenshots", a2, "Camera");
		// The picker depends on mounted external storage, for instance for the camera file.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a phone with storage
		Users.login(AppTestRunner.newUser("挑图的", 1));
		ReleaseDynamicActivity release = Ui.start(new Intent(RuntimeEnvironment.getApplication(), ReleaseDynamicActivity.class));
		GridView releaseGrid = (GridView) release.findViewById(R.id.gv_release_photo);
		cell(releaseGrid, 0).findViewById(R.id.iv_release_photo).performClick();
		shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				chosen(Photos.models(Photos.file("b1", 99, 99), Photos.file("b2", 99, 99), Photos.file("b3", 99, 99), Photos.file("b4", 99, 99))));
		cell(releaseGrid, 4).findViewById(R.id.iv_release_photo).performClick(); // "+" after four photos
		IntentForResult open = shadowOf(release).getNextStartedActivityForResult();
		// The limit left is 6 − 4 = 2.
		assertEquals(2, open.intent.getIntExtra(PhotoSelectorActivity.KEY_CHOIDE_PHOTO_COUNT, 0));
		final PhotoSelectorActivity selector = Ui.start(open.intent);
		final GridView grid = (GridView) selector.findViewById(R.id.gv_photos_ar);
		Ui.waitFor(new Ui.Condition() {
			// The camera cell plus the three media-store pictures give 4.
			public boolean holds() { return grid.getAdapter().getCount() == 4; } // camera and three photos
		});

		cell(grid, 0).performClick(); // camera
		IntentForResult camera = shadowOf(selector).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The file is written at the path the capture intent names, as a camera app would do.
		File shot = new File(((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Photos.write(shot, 400, 300);
		shadowOf(selector).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The returned shot opens a preview dialog titled 1 of 1. Closing it leaves the shot
		// selected, shown as one of the two allowed.
		assertEquals("1/1", Ui.text(Ui.dialog().getWindow().getDecorView(), R.id.btn_title));
		Ui.dialog().findViewById(R.id.btn_title_left).performClick();
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Ui.text(selector.baseView, R.id.tv_sure_ar).equals("完成(1/2)"); }
		});

		cell(grid, 1).performClick();
		assertEquals("完成(2/2)", Ui.text(selector.baseView, R.id.tv_sure_ar));
		// A third pick goes over the limit of 2 and is refused. The custom toast view carries the
		// message.
		cell(grid, 2).performClick();
		assertEquals("最多只能选择2张图片", Ui.text(ShadowToast.getLatestToast().getView(), R.id.tv_toast));

		Ui.click(selector, R.id.btn_title_right); // the albums
		final ListView albums = (ListView) Ui.dialog().findViewById(R.id.lv_ablum_ar);
		Ui.waitFor(new Ui.Condition() {
			// Three album entries: the first, followed by one per bucket.
			public boolean holds() { return albums.getAdapter().getCount() == 3; } // recent, Camera, Screenshots
		});
		albums.performItemClick(albums.getAdapter().getView(2, null, albums), 2, 0);
		assertEquals("Screenshots", Ui.text(selector.baseView, R.id.btn_title));
		Ui.waitFor(new Ui.Condition() {
			// Within that album, the camera cell plus the one screenshot make 2.
			public boolean holds() { return grid.getAdapter().getCount() == 2; }
		});

		Ui.click(selector, R.id.tv_sure_ar);
		assertTrue(selector.isFinishing());
		shadowOf(release).receiveResult(open.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		// 4 + 2 = 6, the limit, so no add cell follows the photos.
		assertEquals(6, releaseGrid.getAdapter().getCount()); // six photos and no "+"
		// Position 4 is the first of the new photos, the camera shot, placed after the four
		// earlier ones. Adapter items are maps keyed by "path".
		assertEquals(shot.getAbsolutePath(), ((java.util.Map<?, ?>) releaseGrid.getAdapter().getItem(4)).get("path"));
	}

	@Test
	public void cameraShotSurvivesTheSelectorBeingRecreated() throws Exception {
		Photos.mediaStore(Photos.file("d1", 300, 300), "Camera");
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class);
		ActivityController<PhotoSelectorActivity> controller = Robolectric.buildActivity(PhotoSelectorActivity.class,
				open.putExtra(PhotoSelectorActivity.KEY_CHOIDE_PHOTO_COUNT, 6)).setup();
		final GridView grid = (GridView) controller.get().findViewById(R.id.gv_photos_ar);
		Ui.waitFor(new Ui.Condition() {
			// The camera cell plus the single picture give 2.
			public boolean holds() { return grid.getAdapter().getCount() == 2; }
		});
		cell(grid, 0).performClick(); // camera
		IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
		File shot = new File(((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Photos.write(shot, 400, 300);
		// The activity is destroyed and rebuilt between starting the camera and its result. The
		// new instance must still know the shot's path.
		controller.recreate(); // the phone frees the selector while the camera is open
		PhotoSelectorActivity selector = controller.get();
		shadowOf(selector).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The confirm button is on the dialog that the returned shot opens.
		Ui.dialog().findViewById(R.id.tv_sure_ar).performClick();
		ArrayList<?> photos = (ArrayList<?>) shadowOf(selector).getResultIntent().getExtras().get(PhotoSelectorActivity.KEY_CHOIDE_PHOTO_LIST);
		assertEquals(shot.getAbsolutePath(), ((PhotoModel) photos.get(0)).getOriginalPath());
	}

	@Test
	public void previewDoneWithNothingCheckedTakesThePhotoOnScreen() throws Exception {
		String p1 = Photos.file("c1", 300, 300), p2 = Photos.file("c2", 300, 300);
		Photos.mediaStore(p1, "Camera", p2, "Camera");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class);
		PhotoSelectorActivity selector = Ui.start(open.putExtra(PhotoSelectorActivity.KEY_CHOIDE_PHOTO_COUNT, 6));
		final GridView grid = (GridView) selector.findViewById(R.id.gv_photos_ar);
		Ui.waitFor(new Ui.Condition() {
			// The camera cell plus two pictures give 3, so cell 2 is the second picture.
			public boolean holds() { return grid.getAdapter().getCount() == 3; }
		});
		cell(grid, 2).performLongClick(); // preview of the second photo
		final View preview = Ui.dialog().getWindow().getDecorView();
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Ui.text(preview, R.id.btn_title).equals("2/2"); }
		});
		// Confirming from the preview with nothing checked still returns a result, namely the
		// picture on screen, p2.
		preview.findViewById(R.id.tv_sure_ar).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		ArrayList<?> photos = (ArrayList<?>) shadowOf(selector).getResultIntent().getExtras().get(PhotoSelectorActivity.KEY_CHOIDE_PHOTO_LIST);
		assertEquals(p2, ((PhotoModel) photos.get(0)).getOriginalPath());
	}
}
