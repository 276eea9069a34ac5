/*
 * Shared helpers for the Robolectric tests. They launch stubs/BlacklistServer.java as a separate
 * JVM process, publish its HTTPS address in the blacklist.server property, build and tear down
 * MainService, and drive screens (login, scrolling, following started activities). The helpers
 * poll: waitFor keeps running the main looper, so results that background threads post to it get
 * delivered. Test classes call startServer in @BeforeClass and stopService in @After, so no
 * MainService worker carries over into the next test.
 */
package com.calrenia.blacklist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;
import com.calrenia.blacklist.activity.LoginDialog1;
import com.calrenia.blacklist.common.util.Code;
import com.calrenia.blacklist.logic.MainService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the host's part in tests: runs the stand-in server (stubs/) for the whole test run and points
 * the app at it, starts MainService where Robolectric only records startService, and waits for
 * replies.
 */
public final class TestHost {

	/**
	 * Key under which the server's Process is kept in the JVM's system properties. These are
	 * shared by every test class, while a static field of this class may be loaded anew in each
	 * Robolectric sandbox.
	 */
	private static final String PROCESS = "blacklist.stub.process";
	/**
	 * The service last built by startService or runStartedService, which stopService destroys.
	 */
	private static ServiceController<MainService> service;

	/** Starts the stand-in server once per test run (on the same port after a stop). */
	public static synchronized void startServer() throws Exception {
		// Every test class calls this, but a server already running in this JVM is reused.
		if (System.getProperties().get(PROCESS) != null) {
			return;
		}
		String url = System.getProperty("blacklist.server");
		String port = url == null ? "0" : url.substring(url.lastIndexOf(':') + 1);
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Runs the server's source file, relative to the working directory, with this JVM's own
		// java launcher. stderr is merged into stdout so that one reader sees both.
		Process process = new ProcessBuilder(java, "stubs/BlacklistServer.java", port).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		// Lines printed before the ready line are echoed to the test output. readLine gives null
		// if the process ends first, which the assertion below reports.
		while ((line = out.readLine()) != null && !line.startsWith("listening ")) {
			System.out.println(line);
		}
		assertTrue("stand-in server did not start", line != null);
		// "listening " is 10 characters long, so substring(10) leaves the port.
		System.setProperty("blacklist.server", "https://127.0.0.1:" + line.substring(10).trim());
		System.getProperties().put(PROCESS, process);
		// Destroys the server when the test JVM exits, since nothing else stops it.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
	}

	/** Stops the stand-in server, so that the app finds the server down. */
	public static synchronized void stopServer() throws Exception {
		// Removing the key is what lets the next startServer launch a new process.
		Process process = (Process) System.getProperties().remove(PROCESS);
		process.destroy();
		// Waits for the process to end, so the port is free before a restart on it.
		process.waitFor();
	}

	/** Runs the MainService that the app asked for, as the host would. */
	public static void runStartedService() {
		// getNextStartedService takes the intent Robolectric recorded in place of starting
		// anything.
		Intent intent = shadowOf(app()).getNextStartedService();
		assertTrue("MainService was not started", intent != null
				&& intent.getComponent().getClassName().equals(MainService.class.getName()));
		// Passes flags 0 and start id 1, driving onCreate and then onStartCommand.
		service = Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
	}

	/** Runs MainService as it runs once the app has started (AppStart starts it). */
	public static void startService() {
		service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
	}

	/** Stops MainService and its worker thread, which would otherwise outlive the test. */
	public static void stopService() throws InterruptedException {
		if (service != null) {
			service.destroy();
			service = null;
		}
		// Destroying the service may leave its loop running, so each worker is also interrupted
		// and joined, for at most 5 seconds each.
		for (Thread thread : workers()) {
			thread.interrupt();
			thread.join(5000);
		}
	}

	/** Makes the given screen the top of the running task, which getRunningTasks reports. */
	public static void showOnTop(Class<? extends Activity> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), screen);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** The threads running MainService's task loop. */
	public static List<Thread> workers() {
		List<Thread> workers = new ArrayList<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// A thread counts when any frame of its stack is in MainService.run. The break keeps a
			// thread from being added twice.
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().equals(MainService.class.getName()) && frame.getMethodName().equals("run")) {
					workers.add(thread);
					break;
				}
			}
		}
		return workers;
	}

	/** The live network threads of every Volley request queue the app has started. */
	public static long volleyThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
	}

	/** Runs the main looper until the condition holds, failing after 15 seconds. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first delivers whatever background threads have posted to the main looper,
			// before the condition is tested.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked only after the condition has failed, so a condition met at
			// the last round still passes.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			// Sleeping lets other threads progress between rounds.
			Thread.sleep(20);
		}
	}

	/** The next activity that the given one started, built and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Each call consumes one started intent, so successive calls see successive starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + " to start, got " + intent,
				intent != null && intent.getComponent().getClassName().equals(type.getName()));
		// Built with that intent, so the screen gets the extras its starter put in.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Fills the open login dialog with the captcha it shows and presses login. */
	public static void submitLogin(Activity dialog, String account, String password) {
		((EditText) dialog.findViewById(R.id.login_account)).setText(account);
		((EditText) dialog.findViewById(R.id.login_password)).setText(password);
		((EditText) dialog.findViewById(R.id.login_yanzhengma)).setText(Code.getInstance().getCode());
		// All three fields are filled before the click, and the captcha is the code the Code
		// instance currently holds.
		dialog.findViewById(R.id.login_btn_login).performClick();
	}

	/** Logs in through the LoginDialog1 that the given screen opened, as the user zhangsan. */
	public static LoginDialog1 login(Activity from) throws InterruptedException {
		return login(next(from, LoginDialog1.class));
	}

	/** Logs in through a LoginDialog1 opened as the home screen's entries open it, as zhangsan. */
	public static LoginDialog1 login() throws InterruptedException {
		Intent intent = new Intent(app(), LoginDialog1.class).putExtra("LOGINTYPE", LoginDialog1.LOGIN_MAIN);
		return login(Robolectric.buildActivity(LoginDialog1.class, intent).setup().get());
	}

	private static LoginDialog1 login(LoginDialog1 dialog) throws InterruptedException {
		submitLogin(dialog, "zhangsan", "zs123456");
		// Login counts as done only once the app reports it, not when the click returns.
		waitFor("login", () -> ((com.calrenia.blacklist.app.AppContext) app()).isLogin());
		return dialog;
	}

	/** Scrolls the list to its footer and tells the screen's scroll listener, as a user's fling does. */
	public static void scrollToEnd(AbsListView list) throws Exception {
		// The last position is the list's footer.
		list.setSelection(list.getCount() - 1);
		// The new layout places rows at the new selection, so the visible positions the listener
		// reads reflect the end.
		relayout(list);
		// mOnScrollListener is private in AbsListView, so it is read by reflection and called
		// directly with SCROLL_STATE_IDLE, as the end of a scroll would.
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		((AbsListView.OnScrollListener) field.get(list)).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Lays the view out again in its place, as the next frame would. */
	public static void relayout(View view) {
		// Measuring EXACTLY at the current size keeps the bounds unchanged while the children are
		// laid out again.
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}

	/** The rows a list shows, less its pull-to-refresh header and its footer. */
	public static int rows(ListView list) {
		// For example, 7 entries with one header and one footer give 5 rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private TestHost() {
	}
}
