/*
 * Drives the account screens under Robolectric against the test server, with each test making its
 * own user through AppTestRunner and checking toasts, the screen that opens next and the user JSON
 * kept in shared preferences under "_user_bean". The helpers build an explicit intent for a
 * screen, read that stored JSON back through GsonUtils, and relaunch with the first-use flag
 * cleared so the stored session, not the guide, picks the first screen. The tests that relaunch
 * rely on a login or profile step done earlier in the same test, because that is the state the
 * launcher reads.
 */
package com.quasanix.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Config;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.login.ForgetActivity;
import com.quasanix.app.activity.login.ForgetTwoActivity;
import com.quasanix.app.activity.login.LoginActivity;
import com.quasanix.app.activity.login.RegisterActivity;
import com.quasanix.app.activity.login.RegisterTwoActivity;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.app.activity.mine.AccountAndSecurityActivity;
import com.quasanix.app.activity.mine.SettingActivity;
import com.quasanix.app.activity.mine.UpdatePasswordActivity;
import com.quasanix.chat.AppHXSDKHelper;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.GsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Session check, login, register, forgotten password, change password and log out, kick-out. */
@RunWith(AppTestRunner.class)
public class AccountTest {

	/**
	 * No extras are set, so each screen opens as if reached directly and not from another screen.
	 */
	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	private static UserBean storedUser() {
		// The default is an empty string, so tests read this only after a login, registration or
		// profile step has stored a user.
		return GsonUtils.toBean((String) SharedPreferencesUtils.get("_user_bean", ""), UserBean.class);
	}

	/** Starts the launcher on a later run: no guide, the session decides. */
	private static Activity relaunch() {
		// The flag must be saved before the launch, or this run would still count as a first use
		// and not skip the guide.
		SharedPreferencesUtils.save("_is_first_use", false);
		return Ui.launch();
	}

	@Test
	public void laterRunFollowsTheSession() throws Exception {
		String mobile = AppTestRunner.mobile(AppTestRunner.newUser("阿福", 1));
		Ui.next(Ui.logIn(mobile, AppTestRunner.PASSWORD), QuasanixMainActivity.class);
		// With a live session stored, the launcher goes straight to the main screen and finishes
		// itself behind it.
		Activity welcome = relaunch();
		Ui.next(welcome, QuasanixMainActivity.class);
		assertTrue(welcome.isFinishing());
		assertEquals("阿福", storedUser().getNickname());

		// Only the cookie goes; the JSON in preferences stays, yet the launcher now sends the user
		// to login, so the server session is what counts.
		Accounts.forgetSession();
		Ui.next(relaunch(), LoginActivity.class);

		// An account with an unfinished profile logs in to the profile step and not the main
		// screen.
		Ui.next(Ui.logIn(Accounts.newUnfinishedUser(), AppTestRunner.PASSWORD), RegisterTwoActivity.class);
		Ui.next(relaunch(), RegisterTwoActivity.class); // profile not finished yet
	}

	@Test
	public void loginChecksFieldsAndShowsServerMessage() throws Exception {
		String mobile = AppTestRunner.mobile(AppTestRunner.newUser("小林", 1));
		Activity login = Ui.start(intent(LoginActivity.class));
		// The empty username and the 7-character password are caught on the screen, so their
		// toasts are there at once; the wrong password is only known after the server answers,
		// hence waitFor.
		Ui.click(login, R.id.btn_login);
		assertEquals("用户名不能为空", Ui.toast());
		Ui.type(login, R.id.et_username, mobile);
		Ui.type(login, R.id.et_password, "1234567");
		Ui.click(login, R.id.btn_login);
		assertEquals("密码长度必须为8~16位", Ui.toast());
		Ui.type(login, R.id.et_password, "wrongpass");
		Ui.click(login, R.id.btn_login);
		Ui.waitFor(() -> "账号或密码错误".equals(Ui.toast()));
		// A rejected login leaves the screen open for another try.
		assertFalse(login.isFinishing());

		Ui.type(login, R.id.et_password, AppTestRunner.PASSWORD);
		Ui.click(login, R.id.btn_login);
		Ui.next(login, QuasanixMainActivity.class);
		assertTrue(login.isFinishing());
		// Success is checked in both places the user is kept: the application's in-memory UserBean
		// and the JSON in preferences.
		assertEquals("小林", QuasanixBaseApplication.getInstance().getUserBean().getNickname());
		assertEquals(mobile, storedUser().getMobile());
	}

	@Test
	public void registerWithSmsCodeOpensProfileStep() throws Exception {
		Activity login = Ui.start(intent(LoginActivity.class));
		Ui.click(login, R.id.tv_new_user);
		Activity register = Ui.next(login, RegisterActivity.class);
		String mobile = AppTestRunner.newMobile();
		// Five digits fail the number check before any code is requested.
		Ui.type(register, R.id.et_phone_number, "12345");
		Ui.click(register, R.id.btn_send);
		assertEquals("请输入正确的手机号码", Ui.toast());

		Ui.type(register, R.id.et_phone_number, mobile);
		Ui.click(register, R.id.btn_send);
		// The countdown starts as soon as the number passes the check: 60 right away with the
		// button disabled, 59 after one second, and after the full minute an empty label with the
		// button enabled again.
		Button send = (Button) register.findViewById(R.id.btn_send);
		assertEquals("60秒后重发", send.getText().toString());
		assertFalse(send.isEnabled());
		Ui.waitFor(() -> "验证码已发送".equals(Ui.toast()));
		Ui.pass(1000);
		assertEquals("59秒后重发", send.getText().toString());
		Ui.pass(60000);
		assertEquals("", send.getText().toString());
		assertTrue(send.isEnabled());

		Ui.click(register, R.id.btn_next);
		assertEquals("请输入验证码", Ui.toast());
		// Types a code sure to differ from the one sent: if the server sent 000000 the test types
		// 111111, otherwise 000000, so the wrong-code answer is certain.
		Ui.type(register, R.id.et_captcha, "000000".equals(AppTestRunner.startServer().lastSmsCode(mobile)) ? "111111" : "000000");
		// The 8 to 16 length rule is checked on the screen, after the code field has something in
		// it.
		Ui.type(register, R.id.et_password, "short");
		Ui.click(register, R.id.btn_next);
		assertEquals("密码长度必须为8~16位", Ui.toast());
		Ui.type(register, R.id.et_password, AppTestRunner.PASSWORD);
		Ui.click(register, R.id.btn_next);
		Ui.waitFor(() -> "验证码错误".equals(Ui.toast()));

		Ui.type(register, R.id.et_captcha, AppTestRunner.startServer().lastSmsCode(mobile));
		Ui.click(register, R.id.btn_next);
		Ui.next(register, RegisterTwoActivity.class);
		assertTrue(register.isFinishing());
		assertEquals(mobile, storedUser().getMobile());
		// A new registration is stored with status 0, the state that sends later logins to the
		// profile step.
		assertEquals(0, storedUser().getStatus());
	}

	@Test
	public void profileStepUploadsAvatarAndSavesProfile() throws Exception {
		String mobile = Accounts.newUnfinishedUser();
		Activity two = Ui.next(Ui.logIn(mobile, AppTestRunner.PASSWORD), RegisterTwoActivity.class);
		// The clicks that follow give the order of the checks: avatar, nickname, age, relationship
		// status, gender, then the service agreement.
		Ui.click(two, R.id.btn_complete);
		assertEquals("请选择头像", Ui.toast());

		// gallery, then the system cropper writing where it is told
		Ui.click(two, R.id.riv_head);
		// The head image opens the gallery with ACTION_PICK for a result, and a picked image then
		// starts the cropper as a second request for a result.
		Intent pick = shadowOf(two).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(two).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(two).getNextStartedActivityForResult().intent;
		shadowOf(two).receiveResult(crop, Activity.RESULT_CANCELED, null);
		Ui.click(two, R.id.btn_complete);
		assertEquals("请选择头像", Ui.toast()); // a cancelled crop chooses nothing
		// Sending the same pick result again starts a new crop request to answer.
		shadowOf(two).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		crop = shadowOf(two).getNextStartedActivityForResult().intent;
		// The cropper intent names its output file in EXTRA_OUTPUT, and an 8x8 JPEG is written
		// there before the OK result, so the screen finds an image at that path.
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
			f.write(Ui.jpeg(8, 8));
		}
		shadowOf(two).receiveResult(crop, Activity.RESULT_OK, null);

		Ui.click(two, R.id.btn_complete);
		assertEquals("请输入昵称", Ui.toast());
		Ui.type(two, R.id.et_nickname, "新人");
		Ui.click(two, R.id.btn_complete);
		assertEquals("请选择年龄", Ui.toast());
		Ui.click(two, R.id.tv_age);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// A birth date in 2020 gives an age under 10, outside the allowed 10 to 100, so it is
		// refused.
		date.updateDate(2020, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.pass(10);
		assertEquals("年龄应在10到100之间，请重新设置", Ui.toast());
		Ui.click(two, R.id.tv_age);
		date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 5 is June: 15 June 1995 gives a label ending in
		// that date's zodiac sign, and the server later returns 1995-06-15.
		date.updateDate(1995, 5, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.pass(10);
		assertTrue(Ui.text(two.getWindow().getDecorView(), R.id.tv_age).endsWith("双子座"));
		Ui.click(two, R.id.btn_complete);
		assertEquals("请选择感情状况", Ui.toast());
		Ui.click(two, R.id.tv_feeling_status);
		// Item 1 of the feeling_status array is chosen, and it comes back from the server as
		// feeling status 2.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertEquals(two.getResources().getStringArray(R.array.feeling_status)[1], Ui.text(two.getWindow().getDecorView(), R.id.tv_feeling_status));
		Ui.click(two, R.id.btn_complete);
		assertEquals("请选择性别", Ui.toast());
		// The male button comes back as gender 1.
		Ui.click(two, R.id.rb_male);
		Ui.click(two, R.id.btn_complete);
		assertEquals("请接受服务协议", Ui.toast());
		Ui.click(two, R.id.cb_protocol);
		Ui.click(two, R.id.btn_complete);
		Ui.next(two, QuasanixMainActivity.class);

		// kept on this device, and held by the server: the next start goes to the main screen
		UserBean saved = storedUser();
		// Status 1 marks a finished profile.
		assertEquals(1, saved.getStatus());
		assertEquals("新人", saved.getNickname());
		// After the relaunch the stored JSON is read again, so the fields below are the ones the
		// relaunch put there.
		Ui.next(relaunch(), QuasanixMainActivity.class);
		UserBean served = storedUser();
		assertEquals("新人", served.getNickname());
		assertEquals(1, served.getGender());
		assertEquals(2, served.getFeelingStatus());
		// The birthday comes back as epoch milliseconds held in a string, formatted here in the
		// default time zone.
		assertEquals("1995-06-15", new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(served.getBirthday()))));
		// The head-portrait path is relative to the resource host in Config; one readable byte
		// shows the upload reached the server.
		try (InputStream in = new URL(Config.RESOURCE_ACCESSABLE_INTERNET_URL + served.getHeadPortrait()).openStream()) {
			assertTrue(in.read() >= 0);
		}
	}

	@Test
	public void forgottenPasswordIsResetBySmsCode() throws Exception {
		String mobile = AppTestRunner.mobile(AppTestRunner.newUser("健忘", 1));
		Activity login = Ui.start(intent(LoginActivity.class));
		Ui.click(login, R.id.tv_forget_password);
		Activity forget = Ui.next(login, ForgetActivity.class);
		Ui.type(forget, R.id.et_phone_number, mobile);
		Ui.click(forget, R.id.btn_send);
		// As on the register screen, a sent code leaves the send button disabled.
		Ui.waitFor(() -> "验证码已发送".equals(Ui.toast()));
		assertFalse(forget.findViewById(R.id.btn_send).isEnabled());
		Ui.click(forget, R.id.btn_next);
		assertEquals("请输入验证码", Ui.toast());
		Ui.type(forget, R.id.et_captcha, AppTestRunner.startServer().lastSmsCode(mobile));
		Ui.click(forget, R.id.btn_next);
		Activity two = Ui.next(forget, ForgetTwoActivity.class);

		Ui.type(two, R.id.et_new_password, "newpass99");
		// The mismatch is caught on the screen before anything goes to the server.
		Ui.type(two, R.id.et_confirm_password, "newpass98");
		Ui.click(two, R.id.btn_complete);
		assertEquals("两次输入的密码不一致", Ui.toast());
		Ui.type(two, R.id.et_confirm_password, "newpass99");
		Ui.click(two, R.id.btn_complete);
		// A reset ends on the login screen with a toast, and only the new password is then tried.
		Ui.next(two, LoginActivity.class);
		assertEquals("修改密码成功", Ui.toast());
		Ui.next(Ui.logIn(mobile, "newpass99"), QuasanixMainActivity.class);
	}

	@Test
	public void changePasswordThenLogOut() throws Exception {
		String mobile = AppTestRunner.mobile(AppTestRunner.newUser("安全", 1));
		QuasanixMainActivity main = Ui.next(Ui.logIn(mobile, AppTestRunner.PASSWORD), QuasanixMainActivity.class);
		Ui.click(main, R.id.rly_setting);
		Activity setting = Ui.next(main, SettingActivity.class);
		Ui.click(setting, R.id.rly_setting_account_security);
		Activity security = Ui.next(setting, AccountAndSecurityActivity.class);
		Ui.click(security, R.id.rly_change_password);
		Activity change = Ui.next(security, UpdatePasswordActivity.class);
		// A wrong old password is known only once the server answers, hence waitFor; the screen
		// stays open and only the old password is typed again.
		Ui.type(change, R.id.et_old_password, "notmypass");
		Ui.type(change, R.id.et_new_password, "another88");
		Ui.type(change, R.id.et_repeat_new_password, "another88");
		Ui.click(change, R.id.btn_complete);
		Ui.waitFor(() -> "原密码错误".equals(Ui.toast()));
		Ui.type(change, R.id.et_old_password, AppTestRunner.PASSWORD);
		Ui.click(change, R.id.btn_complete);
		Ui.waitFor(() -> change.isFinishing());
		assertEquals("修改密码成功", Ui.toast());

		// Switching account finishes both the security screen and the main screen, empties the
		// stored user and opens login.
		Ui.click(security, R.id.rly_switch_account);
		Ui.next(security, LoginActivity.class);
		assertTrue(security.isFinishing());
		assertTrue(main.isFinishing());
		assertEquals("", SharedPreferencesUtils.get("_user_bean", ""));
		Ui.next(relaunch(), LoginActivity.class); // the server ended the session
		Ui.next(Ui.logIn(mobile, "another88"), QuasanixMainActivity.class);
	}

	@Test
	public void kickOutPushEndsSessionAndShowsNotice() throws Exception {
		String mobile = AppTestRunner.mobile(AppTestRunner.newUser("被踢", 1));
		QuasanixMainActivity main = Ui.next(Ui.logIn(mobile, AppTestRunner.PASSWORD), QuasanixMainActivity.class);
		// The push is sent only once chat sign-in has finished, so the check below shows that the
		// kick-out signed chat out again.
		Ui.waitFor(() -> AppHXSDKHelper.getInstance().isLogined());
		Ui.push("{\"msgType\":6004}");
		Activity login = Ui.next(main, LoginActivity.class);
		// The is_kickout extra is what the login screen gets, and the notice is shown over it.
		assertTrue(login.getIntent().getBooleanExtra("is_kickout", false));
		assertTrue(main.isFinishing()); // the open pages close
		assertFalse(AppHXSDKHelper.getInstance().isLogined());
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertTrue(((TextView) shadowOf(notice).getView()).getText().toString().startsWith("你的账号在其他设备上登录"));
		assertFalse(login.isFinishing());
		assertEquals("", SharedPreferencesUtils.get("_user_bean", ""));
		// The in-memory user is reset to id 0 as well as the stored JSON.
		assertEquals(0, QuasanixBaseApplication.getInstance().getUserBean().getId());
		String answer = Ui.call(h -> ApiManager.queryMyDetail(0, h)); // the server no longer knows this session
		assertTrue(answer, answer.contains("\"401\""));
		Ui.next(relaunch(), LoginActivity.class);
	}
}
