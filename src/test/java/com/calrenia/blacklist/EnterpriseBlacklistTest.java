/*
 * Exercises the blacklist list screen in its non-court modes, reached from the home screen's
 * enterprise and factoring buttons: titles and labels, searches by legal representative, name and
 * organization code, paging, a cached answer without network, and the factoring detail with its
 * three tabs. openList taps a button while logged out, so the home screen leads to login, and the
 * home screen that login returns to opens the list. Rows are made by asking the wrapped adapter
 * for a view, so assertions don't depend on which rows are on screen. The service is stopped after
 * each test.
 */
package com.calrenia.blacklist;

import static com.calrenia.blacklist.TestHost.app;
import static com.calrenia.blacklist.TestHost.next;
import static com.calrenia.blacklist.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenia.blacklist.activity.BlackListOfCourtActivity;
import com.calrenia.blacklist.activity.BlacklistDetailOfEnterpriseActivity;
import com.calrenia.blacklist.activity.Main2Activity;
import com.calrenia.blacklist.app.AppContext;
import com.calrenia.blacklist.entity.QueryRecord;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Enterprise (flag 0) and factoring (flag 1) blacklists and their detail, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseBlacklistTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.startServer();
	}

	@After
	public void stopService() throws InterruptedException {
		TestHost.stopService();
	}

	/**
	 * In enterprise mode the code label reads registered_code. The search returns 3 rows that all
	 * carry the searched legal representative, and the footer turns to load_full because 3 is less
	 * than a page. The first argument of the name assertion is only its failure message.
	 */
	@Test
	public void enterpriseListSearchesByLegalRepresentative() throws Exception {
		BlackListOfCourtActivity list = openList(R.id.enterprise_button);
		assertEquals(app().getString(R.string.enterprise_blacklist_conditions_query_text), text(list, R.id.titletextview));
		assertEquals(app().getString(R.string.registered_code), text(list, R.id.organization_code_txt));
		assertEquals(app().getString(R.string.load_more), text(list, R.id.listview_foot_more));

		search(list, R.id.legal_representative_edit, "王建国", 3);
		for (int i = 0; i < 3; i++) {
			assertEquals("王建国", text(row(list, i), R.id.legal_representative_textview));
		}
		assertEquals("E0017", "深圳鹏城电子有限公司", text(row(list, 2), R.id.enterprise_name_textview));
		assertEquals(app().getString(R.string.load_full), text(list, R.id.listview_foot_more));
		// History entries are stored with the searched text as both key and value.
		assertEquals("王建国", app().getSharedPreferences("query_history_legalRepresent", 0).getString("王建国", null));
	}

	/**
	 * A name search matches rows whose name contains the text (4 here), reuses the running request
	 * queue, and stores the text in the name field's own history file.
	 */
	@Test
	public void factoringListSearchesByName() throws Exception {
		BlackListOfCourtActivity list = openList(R.id.baoli_button);
		assertEquals(app().getString(R.string.factoring_blacklist_conditions_query_text), text(list, R.id.titletextview));

		long threads = TestHost.volleyThreads();
		search(list, R.id.enterprise_name_edit, "科技", 4);
		assertEquals("the search reuses the request queue", threads, TestHost.volleyThreads());
		for (int i = 0; i < 4; i++) {
			assertTrue(text(row(list, i), R.id.enterprise_name_textview).contains("科技"));
		}
		assertEquals("科技", app().getSharedPreferences("query_history_enterprisename", 0).getString("科技", null));
	}

	/**
	 * The second page is fetched only after a full first page of 20 and adds 3 rows for 23; the
	 * next scroll asks for nothing more, the footer shows load_full, and the count stays at 23.
	 */
	@Test
	public void scrollingToTheFooterOfAFullPageLoadsTheNextPage() throws Exception {
		BlackListOfCourtActivity list = openList(R.id.baoli_button);
		TestHost.scrollToEnd((ListView) list.findViewById(R.id.blacklist_listview));
		waitFor("page 2", () -> rows(list) == 23);
		assertEquals("大连海港石化有限公司", text(row(list, 22), R.id.enterprise_name_textview));
		TestHost.scrollToEnd((ListView) list.findViewById(R.id.blacklist_listview));
		waitFor("the end of the list", () -> app().getString(R.string.load_full).equals(text(list, R.id.listview_foot_more)));
		assertEquals(23, rows(list));
	}

	/**
	 * Row 4 opens the factoring detail: tab one is selected first, tab two shows the reasons, and
	 * tab three, reached by moving the pager, shows the relation data. The rebuilt screen shows
	 * the same name, the look is saved as a factoring record, and back returns to the factoring
	 * list.
	 */
	@Test
	public void detailShowsThreeTabsSavesTheLookAndGoesBack() throws Exception {
		BlackListOfCourtActivity list = openList(R.id.baoli_button);
		TestHost.showOnTop(BlackListOfCourtActivity.class);
		row(list, 4).performClick();
		BlacklistDetailOfEnterpriseActivity detail = next(list, BlacklistDetailOfEnterpriseActivity.class);
		assertEquals(app().getString(R.string.baoli_blacklist_detail), text(detail, R.id.systv));

		waitFor("the detail", () -> "深圳华盛电子科技有限公司".equals(text(detail, R.id.custname)));
		assertEquals("计算机、通信和...", text(detail, R.id.trade));
		assertTab(detail, R.id.tab_one);

		detail.findViewById(R.id.tab_two).performClick();
		assertTab(detail, R.id.tab_two);
		// The reasons page's views are looked for until they exist, because the tab's content
		// appears only after its data has loaded.
		waitFor("the reasons", () -> detail.findViewById(R.id.reason_num) != null);
		assertEquals("1", text(detail, R.id.reason_num));
		assertEquals("虚构应收账款", text(detail, R.id.rsntype));

		((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2);
		waitFor("the relation page", () -> detail.findViewById(R.id.source) != null);
		assertTab(detail, R.id.tab_three);
		assertEquals("2015-10-19", text(detail, R.id.acceptdate));
		assertTrue(Integer.parseInt(text(detail, R.id.qrycount)) > 0);

		// Turned sideways, the screen is built again and shows the detail again.
		ActivityController<BlacklistDetailOfEnterpriseActivity> turned = Robolectric
				.buildActivity(BlacklistDetailOfEnterpriseActivity.class, detail.getIntent()).setup().recreate();
		waitFor("the detail again", () -> turned.get().findViewById(R.id.main_head_progress).getVisibility() == View.GONE);
		assertEquals("深圳华盛电子科技有限公司", text(turned.get(), R.id.custname));

		// The first saved record is the entry just opened; its flag is 1, the factoring mode.
		QueryRecord saved = AppContext.datahelper.getQueryRecord().get(0);
		assertEquals("F0005 深圳华盛电子科技有限公司 1", saved.getId() + " " + saved.getKey() + " " + saved.getFlag());

		detail.findViewById(R.id.main_head_back_button).performClick();
		// Back starts the list with the int extra "flag" set to 1, so it reopens in factoring
		// mode.
		assertEquals(1, next(detail, BlackListOfCourtActivity.class).getIntent().getIntExtra("flag", -1));
	}

	/**
	 * Without an active network the same search is answered from the cache. The adapter must
	 * differ from the server's one, so the wait cannot pass on the old rows. A row of the cached
	 * list still starts the detail with "flag" as the String "1".
	 */
	@Test
	public void factoringListFromTheCacheKeepsItsFlag() throws Exception {
		BlackListOfCourtActivity list = openList(R.id.baoli_button);
		ListAdapter fromServer = adapter(list);
		// Without a network the same search is answered from the cache.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list.findViewById(R.id.imagebutton_search).performClick();
		waitFor("the cached list", () -> adapter(list) != fromServer && rows(list) == 20);
		TestHost.showOnTop(BlackListOfCourtActivity.class);
		row(list, 0).performClick();
		assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("flag"));
	}

	/**
	 * With flag 0 and no login the list finishes itself; after logging in from it, a new list
	 * loads 20 rows and a search by organization code finds one row.
	 */
	@Test
	public void unknownSessionOpensLoginAndSearchWorksAfterLoggingIn() throws Exception {
		TestHost.startService();
		Intent intent = new Intent(app(), BlackListOfCourtActivity.class).putExtra("flag", 0);
		BlackListOfCourtActivity list = Robolectric.buildActivity(BlackListOfCourtActivity.class, intent).setup().get();
		waitFor("the list to give way", list::isFinishing);
		TestHost.login(list);

		BlackListOfCourtActivity again = Robolectric.buildActivity(BlackListOfCourtActivity.class, intent).setup().get();
		waitFor("the list", () -> rows(again) == 20);
		search(again, R.id.organization_code_edit, "44011234-3", 1);
		assertEquals("广州南粤科技股份有限公司", text(row(again, 0), R.id.enterprise_name_textview));
	}

	/** Logs in from the home screen, then opens a list from the home screen it returns to. */
	private static BlackListOfCourtActivity openList(int button) throws Exception {
		TestHost.startService();
		Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
		home.findViewById(button).performClick();
		home = next(TestHost.login(home), Main2Activity.class);
		home.findViewById(button).performClick();
		BlackListOfCourtActivity list = next(home, BlackListOfCourtActivity.class);
		// The list loads on its own after opening, so the first page of 20 is waited for before it
		// is handed over.
		waitFor("the first page", () -> rows(list) == 20);
		return list;
	}

	/**
	 * Waits for exactly the given number of rows, so a search returning any other count fails in
	 * waitFor.
	 */
	private static void search(BlackListOfCourtActivity list, int field, String text, int rows) throws Exception {
		((EditText) list.findViewById(field)).setText(text);
		list.findViewById(R.id.imagebutton_search).performClick();
		waitFor("the search", () -> rows(list) == rows);
	}

	private static ListAdapter adapter(BlackListOfCourtActivity list) {
		// The ListView wraps the screen's adapter in a HeaderViewListAdapter because of its header
		// and footer; the wrapped adapter counts entries from 0 and is replaced when the screen
		// installs a new one.
		return ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.blacklist_listview)).getAdapter()).getWrappedAdapter();
	}

	private static int rows(BlackListOfCourtActivity list) {
		return TestHost.rows((ListView) list.findViewById(R.id.blacklist_listview));
	}

	/** Entry i's row as the list's adapter makes it. */
	private static View row(BlackListOfCourtActivity list, int i) {
		// A null convertView makes the adapter build a fresh row, so any entry can be read whether
		// or not it is scrolled into view.
		return adapter(list).getView(i, null, list.findViewById(R.id.blacklist_listview));
	}

	/**
	 * Exactly one tab must show the selected background; the other two must show the normal one.
	 */
	private static void assertTab(Activity detail, int selected) {
		for (int tab : new int[] { R.id.tab_one, R.id.tab_two, R.id.tab_three }) {
			int expected = tab == selected ? R.drawable.attendance_tab_selected : R.drawable.attendance_tab_normal;
			assertEquals(expected, shadowOf(detail.findViewById(tab).getBackground()).getCreatedFromResId());
		}
	}

	private static String text(Activity screen, int id) {
		// Looks the view up from the window's decor view, so any view in the screen can be read.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
