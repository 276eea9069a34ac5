/*
 * Tests the two help screens, one opened from home and one from the "My" settings screen, which
 * load questions ten at a time up to a total of 20 and show a tapped question's answer. It checks
 * paging by scrolling and by pulling down, the head refresh button, the footer's error after a
 * failed page and the retry that follows, and the messages shown without a login. The server is
 * started again after each test because one test stops it.
 */
package com.calrenia.blacklist;

import static com.calrenia.blacklist.TestHost.app;
import static com.calrenia.blacklist.TestHost.lastToast;
import static com.calrenia.blacklist.TestHost.next;
import static com.calrenia.blacklist.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.calrenia.blacklist.activity.HelpActivity;
import com.calrenia.blacklist.activity.HelpCenterActivity;
import com.calrenia.blacklist.activity.Main2Activity;
import com.calrenia.blacklist.activity.Setting;
import com.calrenia.blacklist.app.AppContext;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help from home and help center from "My": 20 questions from the stand-in, 10 a page, tap for the answer. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	private static final String ANSWER_3 = "包括被执行人名称、法定代表人、组织机构代码、案号、执行法院和履行情况等。";
	private static final String ANSWER_5 = "选择起始日期和截止日期，只统计该时间段内发布的失信记录。";

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.startServer();
	}

	/** Starts the server again if a test stopped it. */
	@After
	public void serverUp() throws Exception {
		TestHost.startServer();
	}

	@Test
	public void helpFromHomePagesOnShowsAnswerAndStartsAgain() throws Exception {
		Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
		home.findViewById(R.id.helpcenter_button).performClick();
		home = next(TestHost.login(home), Main2Activity.class);
		home.findViewById(R.id.helpcenter_button).performClick();
		HelpActivity help = next(home, HelpActivity.class);
		// The first page shows 10 questions; scrolling to the end brings the second, for 20.
		ListView list = questions(help, 10);
		TestHost.scrollToEnd(list);
		questions(help, 20);
		// The second page reaches the total of 20: the list is full, with no third request.
		assertEquals(app().getString(R.string.load_full), Lists.footer(list));

		// A raw touch and a performItemClick both fill the answer field, one by the touch path and
		// one through the item click.
		Lists.touch(Lists.row(list, 3));
		assertEquals(ANSWER_3, answer(help));
		list.performItemClick(Lists.row(list, 5), 5, 0);
		assertEquals(ANSWER_5, answer(help));

		// Refresh goes back to the first 10; a pull then loads the rest to reach 20.
		help.findViewById(R.id.main_head_refresh_button).performClick();
		questions(help, 10);
		Lists.pull(list);
		questions(help, 20);
		// Pulling once all 20 are shown sends nothing; a toast tells so and the header stops
		// showing progress.
		Lists.pull(list);
		assertEquals("已经加载完成", lastToast());
		assertFalse(Lists.refreshing(list));
	}

	@Test
	public void aPageThatFailsIsAskedForAgain() throws Exception {
		TestHost.login();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		HelpCenterActivity center = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
		ListView helpList = questions(help, 10), centerList = questions(center, 10);

		// With the server down, a pull on one screen and a scroll on the other both fail, each
		// footer shows load_error, and the help screen's header stops refreshing.
		TestHost.stopServer();
		Lists.pull(helpList);
		TestHost.scrollToEnd(centerList);
		String error = app().getString(R.string.load_error);
		waitFor("both failures", () -> error.equals(Lists.footer(helpList)) && error.equals(Lists.footer(centerList)));
		assertFalse(Lists.refreshing(helpList));

		TestHost.startServer();
		((AppContext) app()).cleanLoginInfo();
		TestHost.login();
		Lists.pull(helpList);
		TestHost.scrollToEnd(centerList);
		// Reaching 20 on both screens shows the failed second page was asked for again rather than
		// skipped.
		questions(help, 20);
		questions(center, 20);
	}

	@Test
	public void helpCenterFromMyPagesOnAndShowsTappedAnswer() throws Exception {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// Logging out from the settings screen makes the next login come from that screen, which
		// the help center is then opened from.
		setting.findViewById(R.id.login_out).performClick();
		TestHost.login(setting);
		setting.findViewById(R.id.help_center).performClick();
		HelpCenterActivity center = next(setting, HelpCenterActivity.class);
		ListView list = questions(center, 10);
		Lists.pull(list);
		questions(center, 20);
		assertFalse(Lists.refreshing(list));
		list.performItemClick(Lists.row(list, 3), 3, 0);
		assertEquals(ANSWER_3, answer(center));
		Lists.pull(list);
		assertFalse(Lists.refreshing(list));
	}

	@Test
	public void notLoggedInShowsServerTextOrOwnMessage() throws Exception {
		// The help center, like the login dialog before home's help, makes the app trust the server's certificate.
		Robolectric.buildActivity(HelpCenterActivity.class).setup();
		// The help center shows its own message for a missing login, while the help screen shows
		// the text the server sends.
		waitFor("the help center's message", () -> "用户不在线，请重新登陆".equals(lastToast()));
		Robolectric.buildActivity(HelpActivity.class).setup();
		waitFor("the server's text", () -> "用户未登录，请重新登录".equals(lastToast()));
	}

	/** Waits until the list holds the given number of questions (besides its header and footer). */
	private static ListView questions(Activity help, int count) throws InterruptedException {
		ListView list = (ListView) help.findViewById(R.id.listview);
		// The adapter also counts the pull header and the footer, hence count + 2.
		waitFor(count + " questions", () -> list.getAdapter().getCount() == count + 2);
		return list;
	}

	private static String answer(Activity help) {
		return ((EditText) help.findViewById(R.id.et_answer)).getText().toString();
	}
}
