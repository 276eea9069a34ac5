/*
 * Drives the court screens through Robolectric against a local server started once for the class.
 * It covers the court query list, one court's blacklist with the search history popped from its
 * fields, an entry's two-tab detail, and the login that an unknown session forces. Most tests
 * start the service and log in through openQuery or openCourt, which wait for the first 20-row
 * page before handing the screen over; the service is stopped after every test. Requests finish
 * off the main thread, so every check on a list's contents goes through waitFor instead of reading
 * the list right after a click. Child 0 of a laid-out list is its header, so the first entry is
 * always read as child 1.
 */
package com.calrenia.blacklist;

import static com.calrenia.blacklist.TestHost.app;
import static com.calrenia.blacklist.TestHost.next;
import static com.calrenia.blacklist.TestHost.relayout;
import static com.calrenia.blacklist.TestHost.rows;
import static com.calrenia.blacklist.TestHost.scrollToEnd;
import static com.calrenia.blacklist.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrenia.blacklist.activity.BlackListDetailOfCourtActivity;
import com.calrenia.blacklist.activity.BlackListOfCourtActivity;
import com.calrenia.blacklist.activity.CourtQueryActivity;
import com.calrenia.blacklist.activity.LoginDialog;
import com.calrenia.blacklist.app.AppContext;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Court query, one court's blacklist with its search history, and an entry's detail. */
@RunWith(RobolectricTestRunner.class)
public class CourtTest {

	/**
	 * The court that the server's data holds; the court spinner lists it at position 2, openCourt
	 * passes it as the "courtname" extra, and the detail and title are expected to show it.
	 */
	private static final String COURT = "北京市第一中级人民法院";

	/**
	 * Runs once per class, so all tests share one server; each test starts the service itself and
	 * stopService ends it after the test, so no test inherits another's service.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.startServer();
	}

	@After
	public void stopService() throws InterruptedException {
		TestHost.stopService();
	}

	/**
	 * Reads the load-more footer, which shows load_more while more pages may exist and load_full
	 * once the server has no more; the ListView finds the footer because it is one of its child
	 * views.
	 */
	private static String footer(View screen) {
		return ((TextView) screen.findViewById(R.id.listview_foot_more)).getText().toString();
	}

	/**
	 * Resolves a string resource through the application so footers are compared with the same
	 * text the screens set.
	 */
	private static String text(int id) {
		return app().getString(id);
	}

	/**
	 * The server holds 25 courts: page 1 gives 20, the first scroll appends 5 to reach 25, and a
	 * second scroll asks for nothing more, so the footer turns to load_full and the count stays at
	 * 25.
	 */
	@Test
	public void courtQueryPagesRefreshesAndOpensACourt() throws Exception {
		CourtQueryActivity query = openQuery();
		ListView list = (ListView) query.findViewById(R.id.court_listview);

		scrollToEnd(list);
		waitFor("page 2 appended", () -> rows(list) == 25);
		scrollToEnd(list);
		waitFor("no page 3", () -> text(R.string.load_full).equals(footer(list)));
		assertEquals(25, rows(list));
		// A search after scrolling starts again at page 1.
		query.findViewById(R.id.imagebutton_search).performClick();
		// The count falling from 25 back to 20 shows the search replaced the rows instead of
		// appending to them.
		waitFor("page 1 of the search", () -> rows(list) == 20);

		// The refresh button also reloads only page 1, so the count stays at 20 rather than
		// growing.
		query.findViewById(R.id.main_head_refresh_button).performClick();
		waitFor("page 1 again", () -> rows(list) == 20);

		// The list is laid out first so getChildAt returns real row views; child 1 is the first
		// court because child 0 is the header.
		relayout(list);
		View first = list.getChildAt(1);
		String name = ((TextView) first.findViewById(R.id.court_listitem_name)).getText().toString();
		first.performClick();
		// The shadow records the started intent instead of launching it, so the test can check the
		// target class and that the court name travels as the "courtname" extra.
		Intent opened = shadowOf(query).getNextStartedActivity();
		assertEquals(BlackListOfCourtActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(name, opened.getStringExtra("courtname"));
	}

	/**
	 * Province 1 narrows the city spinner to "不限" plus one city (count 2); picking that city fills
	 * the court spinner with COURT at position 2. With the date range added, the search returns
	 * exactly one row, its search count is 2, and the footer is load_full because one row is less
	 * than a page.
	 */
	@Test
	public void spinnersCascadeAndDatesNarrowTheSearch() throws Exception {
		CourtQueryActivity query = openQuery();
		ListView list = (ListView) query.findViewById(R.id.court_listview);
		Spinner province = (Spinner) query.findViewById(R.id.province_spinner);
		Spinner city = (Spinner) query.findViewById(R.id.city_spinner);
		Spinner court = (Spinner) query.findViewById(R.id.court_spinner);

		select(province, 1);
		assertEquals(2, city.getCount());
		assertEquals("不限", city.getItemAtPosition(0));
		select(city, 1);
		assertEquals(COURT, court.getItemAtPosition(2));
		select(court, 2);

		// The month argument is zero-based as in DatePicker, so month index 2 is written as 3 in
		// the field, without zero padding, which the next assertion checks.
		pickDate(query, R.id.datepicker_startdate, 2016, 2, 1);
		pickDate(query, R.id.datepicker_enddate, 2016, 2, 31);
		assertEquals("2016-3-1", ((EditText) query.findViewById(R.id.datepicker_startdate)).getText().toString());

		query.findViewById(R.id.imagebutton_search).performClick();
		waitFor("the one court", () -> rows(list) == 1);
		relayout(list);
		View row = list.getChildAt(1);
		assertEquals(COURT, ((TextView) row.findViewById(R.id.court_listitem_name)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.court_listitem_searchtime)).getText().toString());
		assertEquals(text(R.string.load_full), footer(list));
	}

	/**
	 * The listener that fills the next spinner only runs after a layout pass applies the pending
	 * selection, so relayout comes before waiting; reading the next spinner's items without it
	 * would still see the old list.
	 */
	private static void select(Spinner spinner, int position) throws InterruptedException {
		spinner.setSelection(position);
		relayout(spinner);
		waitFor("the selection", () -> spinner.getSelectedItemPosition() == position);
	}

	/**
	 * The date fields open their picker on a touch-down rather than on a click, so a raw
	 * ACTION_DOWN is sent and the newest dialog is taken to be that picker. Idling the main looper
	 * runs the callbacks posted by the positive button, so the field holds the new date before the
	 * caller reads it.
	 */
	private static void pickDate(CourtQueryActivity query, int field, int year, int month, int day) {
		View view = query.findViewById(field);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Page 1 gives 20 rows and scrolling appends 5 for 25; searching by legal representative then
	 * replaces them with 4 rows and a load_full footer. The same search is saved as the field's
	 * only history entry, which the rest of the test picks and then deletes.
	 */
	@Test
	public void courtBlacklistPagesSearchesAndKeepsHistory() throws Exception {
		BlackListOfCourtActivity court = openCourt();
		ListView list = (ListView) court.findViewById(R.id.blacklist_listview);
		assertEquals(COURT, ((TextView) court.findViewById(R.id.titletextview)).getText().toString());
		scrollToEnd(list);
		waitFor("page 2 appended", () -> rows(list) == 25);

		EditText legal = (EditText) court.findViewById(R.id.legal_representative_edit);
		legal.setText("王建国");
		// The thread count is taken just before the search so an equal count afterwards shows no
		// new request queue was started for it.
		long threads = TestHost.volleyThreads();
		court.findViewById(R.id.imagebutton_search).performClick();
		waitFor("the search", () -> rows(list) == 4);
		assertEquals("the search reuses the request queue", threads, TestHost.volleyThreads());
		assertEquals(text(R.string.load_full), footer(list));

		// Focusing the field pops its history; picking fills the field.
		legal.setText("");
		// The field is emptied first so its text after the pick can only have come from the
		// history entry.
		legal.requestFocus();
		// The shadow application keeps the most recently shown popup, which is the history list
		// opened by the focus.
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView history = (ListView) popup.getContentView();
		// One entry, because the search above is the only one saved for this field.
		assertEquals(1, history.getCount());
		history.performItemClick(history.getChildAt(0), 0, 0);
		assertEquals("王建国", legal.getText().toString());
		assertFalse(popup.isShowing());

		// Long-pressing pops it again; deleting the last entry forgets it and closes the popup.
		legal.performLongClick();
		popup = shadowOf(app()).getLatestPopupWindow();
		history = (ListView) popup.getContentView();
		// The popup's list is given a size so it creates row views; without it getChildAt(0) would
		// have no row and no delete button to press.
		history.layout(0, 0, 400, 400);
		history.getChildAt(0).findViewById(R.id.ib_choose_item_delete).performClick();
		assertFalse(popup.isShowing());
		// Deleting the last entry empties the preferences file that holds this field's history,
		// not only the popup.
		assertTrue(app().getSharedPreferences("query_history_legalRepresent", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void detailShowsBothTabsIsSavedAndGoesBack() throws Exception {
		BlackListOfCourtActivity court = openCourt();
		ListView list = (ListView) court.findViewById(R.id.blacklist_listview);
		TestHost.showOnTop(BlackListOfCourtActivity.class);
		relayout(list);
		list.getChildAt(1).performClick();

		// next follows the intent the court screen started to the detail screen it opened.
		BlackListDetailOfCourtActivity detail = next(court, BlackListDetailOfCourtActivity.class);
		EditText name = (EditText) detail.findViewById(R.id.enterprise_or_people_name_edit);
		waitFor("the detail", () -> name.getText().length() > 0);
		assertEquals(COURT, ((EditText) detail.findViewById(R.id.product_court_edit)).getText().toString());
		// The search count field holds a number, and opening the entry makes it at least 1.
		assertTrue(Integer.parseInt(((EditText) detail.findViewById(R.id.blacklistdetail_searchtime)).getText().toString()) > 0);

		View base = detail.findViewById(R.id.balcklist_detail_base_head);
		View other = detail.findViewById(R.id.balcklist_detail_relation_head);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) detail.findViewById(R.id.blacklistdetailviewpager);
		// Clicking the relation head moves the pager to page 1 and marks that head selected;
		// moving the pager back to 0 directly flips both backgrounds, so the heads follow page
		// changes and not only clicks.
		other.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.attendance_tab_selected, shadowOf(other.getBackground()).getCreatedFromResId());
		pager.setCurrentItem(0);
		assertEquals(R.drawable.attendance_tab_selected, shadowOf(base.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.attendance_tab_normal, shadowOf(other.getBackground()).getCreatedFromResId());

		// Opening the detail writes a row to the search-record database: its key is the shown
		// name, its user is the account TestHost.login signs in, and its flag is 100 for a court
		// entry. Try-with-resources closes the cursor and the database even when an assertion
		// fails.
		try (SQLiteDatabase db = app().openOrCreateDatabase("vteam_search_record.db", 0, null);
				Cursor saved = db.rawQuery("select cloumn_key, cloumn_user, cloumn_flag from tb_user_search_record", null)) {
			assertTrue(saved.moveToFirst());
			assertEquals(name.getText().toString(), saved.getString(0));
			assertEquals("zhangsan", saved.getString(1));
			assertEquals(100, saved.getInt(2));
		}

		// Turned sideways, the screen is built again and shows the detail again.
		ActivityController<BlackListDetailOfCourtActivity> turned = Robolectric
				.buildActivity(BlackListDetailOfCourtActivity.class, detail.getIntent()).setup().recreate();
		// The header's progress view turns GONE once the rebuilt screen has loaded its data, so
		// the name is compared only after that.
		waitFor("the detail again", () -> turned.get().findViewById(R.id.main_head_progress).getVisibility() == View.GONE);
		assertEquals(name.getText().toString(),
				((EditText) turned.get().findViewById(R.id.enterprise_or_people_name_edit)).getText().toString());

		// Back starts the court list again with the same "courtname" extra, so the list reopens on
		// the same court.
		detail.findViewById(R.id.main_head_back_button).performClick();
		assertEquals(COURT, next(detail, BlackListOfCourtActivity.class).getIntent().getStringExtra("courtname"));
	}

	/**
	 * Without a login the query screen finishes itself and opens LoginDialog. Logging in with
	 * remember me saves the password, a refused password shows a toast and drops the progress
	 * dialog, and logging in without remember me clears the saved password; after that a new query
	 * screen loads page 1.
	 */
	@Test
	public void unknownSessionOpensLoginDialogAndQueryWorksAfter() throws Exception {
		TestHost.startService();
		CourtQueryActivity query = Robolectric.buildActivity(CourtQueryActivity.class).setup().get();
		waitFor("the login dialog", query::isFinishing);
		LoginDialog dialog = next(query, LoginDialog.class);
		((EditText) dialog.findViewById(R.id.login_account)).setText("lisi");
		((EditText) dialog.findViewById(R.id.login_password)).setText("ls654321");
		((android.widget.CheckBox) dialog.findViewById(R.id.login_checkbox_rememberMe)).setChecked(true);
		dialog.findViewById(R.id.login_btn_login).performClick();
		waitFor("the dialog to close", dialog::isFinishing);
		// With remember me checked, the typed password is kept in the "saved_account_pwd"
		// preferences under "password".
		assertEquals("ls654321", app().getSharedPreferences("saved_account_pwd", 0).getString("password", null));
		LoginDialog again = Robolectric.buildActivity(LoginDialog.class).setup().get();
		assertEquals("lisi", ((EditText) again.findViewById(R.id.login_account)).getText().toString());
		// A refusal is told and its progress dialog goes away.
		((EditText) again.findViewById(R.id.login_password)).setText("ls000000");
		again.findViewById(R.id.login_btn_login).performClick();
		waitFor("the refusal", () -> "登陆出错".equals(TestHost.lastToast()));
		// The latest dialog is the progress dialog shown while the refused request ran; it must be
		// dismissed after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Logging in without remember me forgets the saved password.
		((EditText) again.findViewById(R.id.login_password)).setText("ls654321");
		((android.widget.CheckBox) again.findViewById(R.id.login_checkbox_rememberMe)).setChecked(false);
		again.findViewById(R.id.login_btn_login).performClick();
		waitFor("the dialog to close", again::isFinishing);
		LoginDialog third = Robolectric.buildActivity(LoginDialog.class).setup().get();
		// The third dialog's empty password shows the saved one was removed when remember me was
		// off.
		assertEquals("", ((EditText) third.findViewById(R.id.login_password)).getText().toString());

		// The session is now known to the server, so the query loads instead of finishing itself.
		CourtQueryActivity retried = Robolectric.buildActivity(CourtQueryActivity.class).setup().get();
		ListView list = (ListView) retried.findViewById(R.id.court_listview);
		waitFor("page 1", () -> rows(list) == 20);
	}

	/**
	 * Logs in before building the screen so it loads page 1 instead of giving way to the login
	 * dialog; a load_more footer shows the first page was full.
	 */
	private static CourtQueryActivity openQuery() throws InterruptedException {
		TestHost.startService();
		TestHost.login();
		CourtQueryActivity query = Robolectric.buildActivity(CourtQueryActivity.class).setup().get();
		ListView list = (ListView) query.findViewById(R.id.court_listview);
		waitFor("page 1", () -> rows(list) == 20);
		assertEquals(text(R.string.load_more), footer(list));
		return query;
	}

	/**
	 * Opens one court's blacklist the way a court row's click does, through the "courtname" extra,
	 * and waits for its full first page of 20.
	 */
	private static BlackListOfCourtActivity openCourt() throws InterruptedException {
		TestHost.startService();
		TestHost.login();
		Intent intent = new Intent(app(), BlackListOfCourtActivity.class).putExtra("courtname", COURT);
		BlackListOfCourtActivity court = Robolectric.buildActivity(BlackListOfCourtActivity.class, intent).setup().get();
		ListView list = (ListView) court.findViewById(R.id.blacklist_listview);
		waitFor("page 1", () -> rows(list) == 20);
		assertEquals(text(R.string.load_more), footer(list));
		return court;
	}
}
