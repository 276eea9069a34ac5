/*
 * Checks each screen that talks to the server while nothing is listening at the address the app
 * uses. The server is started once so that the app's address and port are fixed. It is then
 * stopped for the whole class and started again afterwards for later classes. Each test builds one
 * screen, then runs the main looper until the failure toast, the logged-out state or the empty
 * state shows.
 */
package com.calrenia.blacklist;

import static com.calrenia.blacklist.TestHost.app;
import static com.calrenia.blacklist.TestHost.lastToast;
import static com.calrenia.blacklist.TestHost.submitLogin;
import static com.calrenia.blacklist.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calrenia.blacklist.activity.BlackListDetailOfCourtActivity;
import com.calrenia.blacklist.activity.BlackListOfCourtActivity;
import com.calrenia.blacklist.activity.BlacklistDetailOfEnterpriseActivity;
import com.calrenia.blacklist.activity.CourtQueryActivity;
import com.calrenia.blacklist.activity.LoginDialog1;
import com.calrenia.blacklist.app.AppContext;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With the server down, every screen that asks it says so and carries on. */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

	@BeforeClass
	public static void stopServer() throws Exception {
		TestHost.startServer();
		TestHost.stopServer();
	}

	@AfterClass
	public static void startServerAgain() throws Exception {
		// startServer takes the port from the blacklist.server property, so later classes find the
		// server at the address the app already points to.
		TestHost.startServer();
	}

	@After
	public void stopService() throws InterruptedException {
		TestHost.stopService();
	}

	/**
	 * Starts MainService before building the screen, and aims the test's intent at that screen so
	 * the extras each test adds reach it.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		TestHost.startService();
		return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
	}

	@Test
	public void loginSaysItFailed() throws Exception {
		LoginDialog1 dialog = Robolectric.buildActivity(LoginDialog1.class).setup().get();
		submitLogin(dialog, "zhangsan", "zs123456");
		waitFor("the failure", () -> app().getString(R.string.msg_login_fail).equals(lastToast()));
		// The failed reply must leave the app logged out.
		assertFalse(((AppContext) app()).isLogin());
	}

	@Test
	public void courtQuerySaysNetworkError() throws Exception {
		open(CourtQueryActivity.class, new Intent());
		waitFor("network error", () -> "network error".equals(lastToast()));
	}

	@Test
	public void courtBlacklistSaysNetworkError() throws Exception {
		open(BlackListOfCourtActivity.class, new Intent().putExtra("courtname", "北京市第一中级人民法院"));
		waitFor("network error", () -> "network error".equals(lastToast()));
	}

	@Test
	public void courtDetailSaysNetworkError() throws Exception {
		open(BlackListDetailOfCourtActivity.class, new Intent().putExtra("masRefcode", "C0001"));
		waitFor("network error", () -> "network error".equals(lastToast()));
	}

	@Test
	public void enterpriseListShowsItsEmptyState() throws Exception {
		// With flag 0 and no server, this list shows its empty-state footer instead of a toast,
		// and the screen stays open.
		BlackListOfCourtActivity list = open(BlackListOfCourtActivity.class, new Intent().putExtra("flag", 0));
		// The footer view is searched for inside the list, where it is attached.
		TextView footer = (TextView) list.findViewById(R.id.blacklist_listview).findViewById(R.id.listview_foot_more);
		waitFor("the empty state", () -> app().getString(R.string.load_empty).equals(footer.getText().toString()));
		assertFalse(list.isFinishing());
	}

	@Test
	public void enterpriseDetailSaysNetworkError() throws Exception {
		open(BlacklistDetailOfEnterpriseActivity.class, new Intent().putExtra("masRefcode", "E0001").putExtra("flag", "0"));
		waitFor("network error", () -> "network error".equals(lastToast()));
	}
}
