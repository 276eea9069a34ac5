/*
 * Drives the query-record screens under Robolectric. Records are seeded into the app's local
 * store, the screens are built, and each test runs the main looper until the list reaches an
 * expected count. Rows are read through the adapter, where position 0 is taken by a header, so
 * record n of a page sits at position n+1. The server is started once for the class, and
 * MainService is stopped after each test so that no worker outlives it.
 */
package com.calrenia.blacklist;

import static com.calrenia.blacklist.TestHost.app;
import static com.calrenia.blacklist.TestHost.lastToast;
import static com.calrenia.blacklist.TestHost.next;
import static com.calrenia.blacklist.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenia.blacklist.activity.BlackListDetailOfCourtActivity;
import com.calrenia.blacklist.activity.BlacklistDetailOfEnterpriseActivity;
import com.calrenia.blacklist.activity.MyQueryRecordActivity;
import com.calrenia.blacklist.activity.MyQueryRecordActivity1;
import com.calrenia.blacklist.activity.Setting;
import com.calrenia.blacklist.app.AppContext;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My query records: newest first, 10 a page, more on scroll or pull, and a record's detail again. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.startServer();
	}

	@After
	public void stopService() throws InterruptedException {
		TestHost.stopService();
	}

	@Test
	public void recordsPageNewestFirstAndOpenTheirDetailsAgain() throws Exception {
		// 25 court records, the second newest a factoring one.
		for (int i = 1; i <= 25; i++) {
			// Record 24 gets code F0003 and 1 as its last argument. The others get C0001 to C0025
			// (C0024 skipped) and 100. Newest first, F0003 is the second row.
			AppContext.datahelper.addRecord(i == 24 ? "F0003" : String.format("C%04d", i), "k", "name" + i, "2016-01-01",
					"zhangsan", i == 24 ? 1 : 100);
		}
		TestHost.startService();
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// While logged out, this row opens the login dialog, which TestHost.login picks up as the
		// next started activity.
		setting.findViewById(R.id.login_out).performClick();
		TestHost.login(setting);
		setting.findViewById(R.id.my_query_record).performClick();
		MyQueryRecordActivity1 records = next(setting, MyQueryRecordActivity1.class);
		// First page of 25 records, 10 rows: name25 down to name16.
		ListView list = firstPage(records, "name25", "name16");
		Lists.pull(list);
		// 22 entries: 20 records plus the same two extra entries that made the first page's 10
		// rows count as 12.
		waitFor("the second page", () -> list.getAdapter().getCount() == 22);
		assertFalse(Lists.refreshing(list));
		TestHost.scrollToEnd(list);
		// Only 5 records are left for the third page, so the count becomes 25 + 2 = 27, and the
		// oldest, name1, is record 24.
		waitFor("the last five", () -> list.getAdapter().getCount() == 27);
		assertEquals("name1", name(list, 24));
		assertEquals(app().getString(R.string.load_full), Lists.footer(list));
		// With all 25 shown, another pull loads nothing and only toasts.
		Lists.pull(list);
		assertEquals("已经加载完成无更多数据", lastToast());

		// Position 2, past the header, is the second newest record, F0003. It opens the enterprise
		// detail with flag "1" instead of the court detail.
		Lists.touch(Lists.row(list, 2));
		Intent factoring = shadowOf(records).getNextStartedActivity();
		assertEquals(BlacklistDetailOfEnterpriseActivity.class.getName(), factoring.getComponent().getClassName());
		assertEquals("F0003 1", factoring.getStringExtra("masRefcode") + " " + factoring.getStringExtra("flag"));

		// Position 1 is the newest court record, C0025.
		Lists.touch(Lists.row(list, 1));
		BlackListDetailOfCourtActivity court = next(records, BlackListDetailOfCourtActivity.class);
		assertEquals("C0025", court.getIntent().getStringExtra("masRefcode"));
		// Goes back only once the detail's head progress is hidden, that is, once its request has
		// ended.
		waitFor("the detail", () -> court.findViewById(R.id.main_head_progress).getVisibility() == View.GONE);
		court.findViewById(R.id.main_head_back_button).performClick();
		// Seen again, that entry is now the newest record.
		firstPage(next(court, MyQueryRecordActivity1.class), "程军", "name17");
	}

	@Test
	public void olderRecordsScreenAddsEachBatchOnTheMainThreadAndEndsThePull() throws Exception {
		ListView list = (ListView) Robolectric.buildActivity(MyQueryRecordActivity.class).setup().get()
				.findViewById(R.id.listView);
		waitFor("the first five", () -> TestHost.rows(list) == 5);
		Lists.pull(list);
		// Sleeping without idling the main looper lets the batch's background work run while
		// nothing posted to the main thread has run yet. If the adapter changed off the main
		// thread, the two counts would differ here.
		Thread.sleep(300);
		// While the batch is on its way the list and its adapter agree (ListView throws at its next
		// layout when they do not).
		assertEquals(list.getAdapter().getCount(), list.getCount());
		// 5 first rows plus a batch of 5.
		waitFor("five more", () -> TestHost.rows(list) == 10);
		assertFalse(Lists.refreshing(list));
	}

	@Test
	public void emptyTableShowsEmptyState() throws Exception {
		ListView list = (ListView) Robolectric.buildActivity(MyQueryRecordActivity1.class).setup().get()
				.findViewById(R.id.listView);
		waitFor("the empty state", () -> app().getString(R.string.load_empty).equals(Lists.footer(list)));
	}

	/**
	 * A full page is 10 rows, counted by the adapter as 12 entries. The function checks the row at
	 * index 0 and the one at index 9.
	 */
	private static ListView firstPage(Activity records, String first, String last) throws InterruptedException {
		ListView list = (ListView) records.findViewById(R.id.listView);
		waitFor("the first page", () -> list.getAdapter().getCount() == 12);
		assertEquals(first, name(list, 0));
		assertEquals(last, name(list, 9));
		return list;
	}

	private static String name(ListView list, int row) {
		return text(list, row + 1, R.id.name);
	}

	private static String text(ListView list, int position, int id) {
		// Builds a fresh row with no view to recycle, so the text comes from the adapter's data
		// rather than from what is on screen.
		View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
