/*
 * Exercises the two bottom-bar screens, home (Main2Activity) and My (Setting), and the screens
 * that only My reaches. Tests click views, then read the next started intent from Robolectric's
 * shadow, or build that screen with TestHost.next to carry on. Login goes through TestHost, which
 * fills the dialog and waits until the app reports being logged in. Network and location state are
 * set through the system services' shadows before the code that reads them runs.
 */
package com.calrenia.blacklist;

import static com.calrenia.blacklist.TestHost.app;
import static com.calrenia.blacklist.TestHost.lastToast;
import static com.calrenia.blacklist.TestHost.next;
import static com.calrenia.blacklist.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenia.blacklist.activity.AboutActivity;
import com.calrenia.blacklist.activity.FeedBackActivity;
import com.calrenia.blacklist.activity.LoginDialog1;
import com.calrenia.blacklist.activity.Main2Activity;
import com.calrenia.blacklist.activity.MyQueryRecordActivity1;
import com.calrenia.blacklist.activity.Setting;
import com.calrenia.blacklist.app.AppContext;
import com.calrenia.blacklist.common.util.ConnectionDetector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The bottom bar's two tabs: home (carousel, entries gated by the login dialog) and "My" (log in and
 * out), with feedback and about, which only "My" opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.startServer();
	}

	@Test
	public void carouselTurnsEveryThreeSecondsAndDotsFollow() throws Exception {
		Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.main_ViewPager);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.ll_point_group);
		// The start page is read rather than assumed. Each wait polls the pager while
		// TestHost.waitFor runs the main looper.
		int first = pager.getCurrentItem();
		waitFor("a turn", () -> pager.getCurrentItem() == first + 1);
		// Timing starts at the first turn, not at setup, so the interval measured excludes
		// startup.
		long turned = System.currentTimeMillis();
		waitFor("the next turn", () -> pager.getCurrentItem() == first + 2);
		// 3000 ms between turns, with 500 ms either way for the 20 ms polling and thread
		// scheduling.
		assertEquals(3000, System.currentTimeMillis() - turned, 500);
		for (int i = 0; i < dots.getChildCount(); i++) {
			// After two turns, the test expects dot 2 to be the only enabled dot.
			assertEquals(i == 2, dots.getChildAt(i).isEnabled());
		}
	}

	@Test
	public void entriesOpenLoginDialogUntilLoggedInThenTheirScreens() throws Exception {
		Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
		// While logged out, all eight entries (five buttons, then three carousel pages) open
		// LoginDialog1 with LOGIN_MAIN. Each next consumes the started intent, so the following
		// click's intent is read next.
		for (View entry : entries(home)) {
			entry.performClick();
			assertEquals(LoginDialog1.LOGIN_MAIN, next(home, LoginDialog1.class).getIntent().getIntExtra("LOGINTYPE", 0));
		}
		home.findViewById(R.id.myrecord_button).performClick();
		// Logging in through the dialog that the records button opened leads to a new home screen,
		// whose entries are then clicked again.
		Main2Activity again = next(TestHost.login(home), Main2Activity.class);
		// One target per entry, in the order entries() builds. The three carousel pages repeat the
		// first three buttons' targets.
		String[] screens = { "CourtQueryActivity", "BlackListOfCourtActivity 0", "BlackListOfCourtActivity 1",
				"MyQueryRecordActivity1", "HelpActivity", "CourtQueryActivity", "BlackListOfCourtActivity 0",
				"BlackListOfCourtActivity 1" };
		List<View> entries = entries(again);
		for (int i = 0; i < screens.length; i++) {
			entries.get(i).performClick();
			Intent screen = shadowOf(again).getNextStartedActivity();
			// Only intents with a flag extra get it appended. CourtQueryActivity stays bare, while
			// the list screens read "BlackListOfCourtActivity 0" or "BlackListOfCourtActivity 1".
			String flag = screen.hasExtra("flag") ? " " + screen.getIntExtra("flag", -1) : "";
			// The regex drops everything up to the last dot, so "...activity.HelpActivity" becomes
			// "HelpActivity".
			assertEquals(screens[i], screen.getComponent().getClassName().replaceAll(".*\\.", "") + flag);
		}
	}

	@Test
	public void myLogsInThenOutAndLeadsHome() throws Exception {
		ActivityController<Setting> controller = Robolectric.buildActivity(Setting.class).setup();
		Setting setting = controller.get();
		TextView loginOut = (TextView) setting.findViewById(R.id.login_out);
		assertEquals(app().getString(R.string.main_menu_login), loginOut.getText().toString());
		loginOut.performClick();
		// TestHost.login returns the dialog. Waiting for it to finish means it closed after
		// logging in.
		waitFor("the dialog to close back to My", TestHost.login(setting)::isFinishing);
		// The label is expected to change only once My comes back to the foreground, so the
		// controller pauses and resumes it.
		controller.pause().resume();
		assertEquals(app().getString(R.string.main_menu_logout), loginOut.getText().toString());
		loginOut.performClick();
		// Logging out opens no dialog. Both the app state and the label change at once.
		assertFalse(((AppContext) app()).isLogin());
		assertEquals(app().getString(R.string.main_menu_login), loginOut.getText().toString());

		// Its other rows open the screens where the records, help, feedback and about tests begin.
		setting.findViewById(R.id.radio_home).performClick();
		// Checks that home was started and builds it. Only that intent is consumed.
		next(setting, Main2Activity.class);
		// The bottom bar of the screens it opens leads home and back here.
		Activity records = Robolectric.buildActivity(MyQueryRecordActivity1.class).setup().get();
		records.findViewById(R.id.radio_home).performClick();
		next(records, Main2Activity.class);
		// next reads the intent started after the home one, from the same records screen.
		records.findViewById(R.id.radio_my).performClick();
		next(records, Setting.class);
	}

	@Test
	public void feedbackPicksTypeAndTellsEachMissingPart() throws Exception {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.feedback).performClick();
		FeedBackActivity feedback = next(setting, FeedBackActivity.class);
		TextView type = (TextView) feedback.findViewById(R.id.feedback_type);
		type.performClick();
		// The type picker is found through Robolectric's record of the latest AlertDialog, not
		// through the activity.
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, types.getListView().getCount());
		// Item 2 is the third of the five types.
		shadowOf(types).clickOnItem(2);
		assertEquals("界面意见", type.getText().toString());

		ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the last case can restore the network after the third case removed it.
		NetworkInfo connected = network.getActiveNetworkInfo();
		// Each case gives content, phone and the expected toast. Content of only spaces, and a
		// phone of a single space, are expected to count as empty.
		String[][] cases = { { "   ", "", "反馈内容输入为空" }, { "查询太慢", " ", "联系方式输入为空" },
				{ "查询太慢", "13800000000", "网络错误" }, { "查询太慢", "13800000000", "您的内容已提交，我们将尽快处理" } };
		for (String[] c : cases) {
			((EditText) feedback.findViewById(R.id.feedback_content)).setText(c[0]);
			((EditText) feedback.findViewById(R.id.feedback_phonenumber)).setText(c[1]);
			// Only the case expecting the network error runs with no active network.
			shadowOf(network).setActiveNetworkInfo(c[2].equals("网络错误") ? null : connected);
			feedback.findViewById(R.id.btn_feedback).performClick();
			assertEquals(c[2], lastToast());
		}
		feedback.findViewById(R.id.btn_back).performClick();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutShowsItsTitleAndGoesBack() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.about_tianyi).performClick();
		AboutActivity about = next(setting, AboutActivity.class);
		assertEquals("关于示例科技", ((TextView) about.findViewById(R.id.systv)).getText().toString());
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void gpsSettingsOpenTheLocationPageWhenGpsIsOff() {
		// GPS is switched off first, so openGPSSettings is expected to start the location settings
		// page.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ConnectionDetector.openGPSSettings(about);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(about).getNextStartedActivity().getAction());
	}

	/** The five buttons, then the carousel's first three pages. */
	@SuppressWarnings("unchecked")
	private static List<View> entries(Main2Activity home) throws Exception {
		List<View> entries = new ArrayList<>();
		for (int id : new int[] { R.id.courtQuery_btn, R.id.enterprise_button, R.id.baoli_button, R.id.myrecord_button,
				R.id.helpcenter_button }) {
			entries.add(home.findViewById(id));
		}
		// imageViewList is private, so it is read by reflection. subList takes the first three
		// pages and throws if there are fewer.
		Field pages = Main2Activity.class.getDeclaredField("imageViewList");
		pages.setAccessible(true);
		entries.addAll(((List<View>) pages.get(home)).subList(0, 3));
		return entries;
	}
}
