/*
 * Robolectric launch tests. One follows AppStart to Main2Activity and checks the home screen, one
 * leaves early and expects nothing to open, and one checks that repeated start commands keep a
 * single worker. Native graphics mode lets the home screen be drawn into a real PNG.
 */
package com.calrenia.blacklist;

import static com.calrenia.blacklist.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calrenia.blacklist.activity.Main2Activity;
import com.calrenia.blacklist.logic.MainService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app from its launcher and leaves a picture of the home screen in target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@After
	public void stopService() throws InterruptedException {
		TestHost.stopService();
	}

	@Test
	public void leavingTheStartScreenBeforeItHandsOverOpensNothing() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// setup() creates, starts and resumes the screen, and it is torn down before
		// runStartedService, so the service's task runs only after AppStart is destroyed.
		Robolectric.buildActivity(AppStart.class, launch).setup().pause().stop().destroy();
		TestHost.runStartedService();
		// Sleeping and then idling the main looper lets anything the service posted run before the
		// assertion.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Null means no activity was started at all, Main2Activity included.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void startingTheServiceAgainKeepsOneWorker() throws Exception {
		ServiceController<MainService> service = Robolectric.buildService(MainService.class).create()
				.startCommand(0, 1).startCommand(0, 2);
		Thread.sleep(300);
		int workers = TestHost.workers().size();
		// The count is read before destroy, so it reflects the service while it is still running.
		service.destroy();
		assertEquals(1, workers);
	}

	@Test
	public void launcherStartsServiceThenOpensHome() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		ActivityController<AppStart> controller = Robolectric.buildActivity(AppStart.class, launch).setup();
		AppStart start = controller.get();
		TestHost.runStartedService();
		// AppStart calls finish() in refresh(), so isFinishing turning true marks the handover to
		// home.
		TestHost.waitFor("the start screen to hand over", start::isFinishing);
		controller.pause().stop().destroy();

		Main2Activity home = TestHost.next(start, Main2Activity.class);
		int[] buttons = { R.id.courtQuery_btn, R.id.enterprise_button, R.id.baoli_button, R.id.myrecord_button,
				R.id.helpcenter_button };
		for (int id : buttons) {
			Button button = (Button) home.findViewById(id);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertFalse(button.getText().toString().isEmpty());
		}
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.ll_point_group);
		// Five page dots with only the first enabled means the first page is current.
		assertEquals(5, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());

		View root = home.getWindow().getDecorView();
		// Needs the window to be laid out already; a zero width or height makes createBitmap
		// throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		new File("target/screens").mkdirs();
		// The path is relative to the working directory, and any earlier home.png is overwritten.
		try (FileOutputStream out = new FileOutputStream("target/screens/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
