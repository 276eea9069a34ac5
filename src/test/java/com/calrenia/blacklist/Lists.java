/*
 * Drives pull-to-refresh lists with raw MotionEvents as a finger would, and reads their header and
 * footer state through the list's adapter, which returns those views themselves, so the state can
 * be read whether or not they are on screen.
 */
package com.calrenia.blacklist;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** Drives a screen's list as a finger would: pull it down, touch a row. */
final class Lists {

	/** Pulls the list down from its top, in steps, well past the header's height and lets go. */
	static void pull(ListView list) {
		// Scrolls to position 0 first, so the drag starts with the header in view.
		row(list, 0);
		// Down at y 10, then moves every 50 up to 560, then up at 600: a drag of 590 that goes
		// well past the header's height.
		for (int y = 10; y <= 600; y += 50) {
			send(list, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
		}
		send(list, MotionEvent.ACTION_UP, 600);
	}

	/** The row view at a list position (0 is the pull-to-refresh header), scrolled into sight. */
	static View row(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Children are indexed from the first visible position, so the position is offset by it.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The text of the list's footer ("more", "loading", "full", "error" or "empty"). */
	static String footer(ListView list) {
		// The footer is the adapter's last position.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		return ((TextView) footer.findViewById(R.id.listview_foot_more)).getText().toString();
	}

	/** Whether the pull-to-refresh header still shows that it is refreshing. */
	static boolean refreshing(ListView list) {
		return list.getAdapter().getView(0, null, list).findViewById(R.id.head_progressBar).getVisibility() == View.VISIBLE;
	}

	/** Touches a row: down, then up. */
	static void touch(View row) {
		send(row, MotionEvent.ACTION_DOWN, 5);
		send(row, MotionEvent.ACTION_UP, 5);
	}

	private static void send(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 5, y, 0);
		view.dispatchTouchEvent(event);
		// The event is returned to the pool once dispatched, since obtain takes it from there.
		event.recycle();
	}

	private Lists() {
	}
}
