/*
 * Shows a title-less about screen inflated from R.layout.about_tianyi, sets its header text, and
 * closes itself when the back image button is tapped; the activity itself is the click listener
 * for that button.
 */
package com.calrenia.blacklist.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrenia.blacklist.R;

public class AboutActivity extends Activity implements OnClickListener {
	private static final String TAG = "AboutActivity";
	private ImageButton btn_back;
	private View view;
	private TextView systv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "OnCreate");
		// This must come before setContentView, because the framework rejects a window feature
		// request once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = getLayoutInflater().inflate(R.layout.about_tianyi, null);
		setContentView(view);
		systv = (TextView) findViewById(R.id.systv);
		systv.setText("关于示例科技");
		btn_back = (ImageButton) findViewById(R.id.back);
		btn_back.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Log.d(TAG, "点击了back按钮");
			AboutActivity.this.finish();
			break;
		default:
			break;
		}
	}

}
