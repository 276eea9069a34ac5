/*
 * Tests LoginDialog1 against a local server: logging in from the home screen, remembering or
 * forgetting the account, downloading the province config, the input rules that stop a login
 * before any request, a server refusal, and finding a password. Tests fill the captcha with
 * Code.getInstance().getCode(), the code the dialog currently expects, so only the field under
 * test can fail. Login state lives in the application, so each test checks it through
 * AppContext.isLogin.
 */
package com.calrenia.blacklist;

import static com.calrenia.blacklist.TestHost.app;
import static com.calrenia.blacklist.TestHost.lastToast;
import static com.calrenia.blacklist.TestHost.next;
import static com.calrenia.blacklist.TestHost.submitLogin;
import static com.calrenia.blacklist.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ViewSwitcher;

import com.calrenia.blacklist.activity.CourtQueryActivity;
import com.calrenia.blacklist.activity.ForgetPasswordActivity;
import com.calrenia.blacklist.activity.LoginDialog1;
import com.calrenia.blacklist.activity.Main2Activity;
import com.calrenia.blacklist.app.AppContext;
import com.calrenia.blacklist.common.util.Code;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logging in from the home screen, its rules, and finding a password, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.startServer();
	}

	@Test
	public void homeEntryLogsInRemembersUserAndDownloadsConfig() throws Exception {
		Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
		home.findViewById(R.id.courtQuery_btn).performClick();
		LoginDialog1 dialog = next(home, LoginDialog1.class);

		submitLogin(dialog, "zhangsan", "zs123456");
		waitFor("login", ((AppContext) app())::isLogin);
		assertEquals(app().getString(R.string.msg_login_success), lastToast());
		assertTrue(next(dialog, Main2Activity.class).getIntent().getBooleanExtra("LOGIN", false));

		// The app's version "provinces_" differs from the server's: the config is downloaded.
		waitFor("the config download", () -> AppContext.config_file.startsWith("2016120101"));
		// The downloaded file sits in the app's "provinces" directory under the name
		// AppContext.config_file now holds.
		File config = new File(app().getDir("provinces", 0), AppContext.config_file);
		String xml = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		// One province name is changed in the downloaded file, so a spinner showing the changed
		// name proves the query screen read this file and not the built-in list.
		Files.write(config.toPath(), xml.replace("name=\"上海市\"", "name=\"上海市(下载)\"").getBytes(StandardCharsets.UTF_8));
		CourtQueryActivity query = Robolectric.buildActivity(CourtQueryActivity.class).setup().get();
		assertEquals("上海市(下载)", ((Spinner) query.findViewById(R.id.province_spinner)).getItemAtPosition(2));

		// Remembered: the next dialog is filled in; opened from "My" it closes after logging in.
		Intent fromSetting = new Intent(app(), LoginDialog1.class).putExtra("LOGINTYPE", LoginDialog1.LOGIN_SETTING);
		LoginDialog1 again = Robolectric.buildActivity(LoginDialog1.class, fromSetting).setup().get();
		assertEquals("zhangsan", ((EditText) again.findViewById(R.id.login_account)).getText().toString());
		assertEquals("zs123456", ((EditText) again.findViewById(R.id.login_password)).getText().toString());
		((EditText) again.findViewById(R.id.login_yanzhengma)).setText(Code.getInstance().getCode());
		((CheckBox) again.findViewById(R.id.login_checkbox_rememberMe)).setChecked(false);
		again.findViewById(R.id.login_btn_login).performClick();
		waitFor("the dialog to close", again::isFinishing);
		// Not remembered this time: the next dialog is empty.
		LoginDialog1 third = Robolectric.buildActivity(LoginDialog1.class).setup().get();
		assertEquals("", ((EditText) third.findViewById(R.id.login_account)).getText().toString());
	}

	@Test
	public void loginWithoutRememberMeLogsInAPasswordWithUrlCharacters() throws Exception {
		LoginDialog1 dialog = Robolectric.buildActivity(LoginDialog1.class).setup().get();
		((CheckBox) dialog.findViewById(R.id.login_checkbox_rememberMe)).setChecked(false);
		// The login only succeeds if the password's "+" and "&" reach the server as typed, since
		// both have a meaning in form-encoded data.
		submitLogin(dialog, "wangwu", "ww+2016&");
		waitFor("login", ((AppContext) app())::isLogin);
	}

	@Test
	public void wrongPasswordIsRefusedByServer() throws Exception {
		LoginDialog1 dialog = Robolectric.buildActivity(LoginDialog1.class).setup().get();
		submitLogin(dialog, "zhangsan", "zs000000");
		// The refusal comes from the server: the dialog passed its own checks, and the app is
		// still not logged in afterwards.
		waitFor("the server's refusal", () -> "登陆出错".equals(lastToast()));
		assertFalse(((AppContext) app()).isLogin());
	}

	@Test
	public void accountPasswordAndCaptchaRulesStopBeforeSending() {
		LoginDialog1 dialog = Robolectric.buildActivity(LoginDialog1.class).setup().get();
		// Each case holds account, password, captcha (null means the expected one) and the
		// expected message, given as a string resource name or, when no resource has that name, as
		// the literal text.
		String[][] cases = {
				{ "", "zs123456", null, "msg_login_email_null" },
				{ "zhangsan", "", null, "msg_login_pwd_null" },
				{ "zhangsan", "zs123456", "wrong", "输入的验证码不正确" },
				{ "   ", "zs123456", null, "null_account" },
				{ "zs", "zs123456", null, "short_account" },
				{ "zhang san", "zs123456", null, "error_account" },
				{ "zhangsan", "      ", null, "null_password" },
				{ "zhangsan", "zs123", null, "short_password" },
				{ "zhangsan", "zs 123456", null, "error_password" } };
		for (String[] c : cases) {
			((EditText) dialog.findViewById(R.id.login_account)).setText(c[0]);
			((EditText) dialog.findViewById(R.id.login_password)).setText(c[1]);
			((EditText) dialog.findViewById(R.id.login_yanzhengma)).setText(c[2] != null ? c[2] : Code.getInstance().getCode());
			dialog.findViewById(R.id.login_btn_login).performClick();
			// getIdentifier returns 0 when no string resource has the name, and the name is then
			// compared as the message itself.
			int id = app().getResources().getIdentifier(c[3], "string", app().getPackageName());
			assertEquals(c[0] + "/" + c[1], id == 0 ? c[3] : app().getString(id), lastToast());
			// The switcher staying on child 0 shows the dialog never moved on to sending the
			// login.
			assertEquals(0, ((ViewSwitcher) dialog.findViewById(R.id.logindialog_view_switcher)).getDisplayedChild());
		}
	}

	/**
	 * An empty field is stopped with text_your_email before any request; a known and an unknown
	 * account both get an answer from the server that repeats what was typed.
	 */
	@Test
	public void findPasswordTellsKnownUnknownAndEmptyAccounts() throws Exception {
		LoginDialog1 dialog = Robolectric.buildActivity(LoginDialog1.class).setup().get();
		dialog.findViewById(R.id.txt_find_psd).performClick();
		ForgetPasswordActivity find = next(dialog, ForgetPasswordActivity.class);
		EditText field = (EditText) find.findViewById(R.id.et_email);

		find.findViewById(R.id.btn_next).performClick();
		assertEquals(app().getString(R.string.text_your_email), lastToast());

		field.setText("zhangsan@example.com");
		find.findViewById(R.id.btn_next).performClick();
		waitFor("the known account's answer", () -> lastToast().contains("zhangsan@example.com"));

		field.setText("nobody");
		find.findViewById(R.id.btn_next).performClick();
		waitFor("the unknown account's answer", () -> lastToast().contains("nobody"));
	}
}
