/*
 * "Mine" screen whose six rows share one click handler. The login row either clears the saved user
 * in place or opens LoginDialog1, and the home tab opens Main2Activity and finishes this screen.
 * The login label always follows AppContext.isLogin().
 */
package com.calrenia.blacklist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrenia.blacklist.R;
import com.calrenia.blacklist.app.AppContext;

/**
 * “我的”：登录或注销、我的查询记录、帮助中心、意见反馈、关于
 */
public class Setting extends Activity implements View.OnClickListener {

	private AppContext appContext;
	private TextView loginOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// The cast requires the manifest to name AppContext as the application class; otherwise it
		// throws ClassCastException.
		appContext = (AppContext) getApplication();
		loginOut = (TextView) findViewById(R.id.login_out);
		int[] ids = { R.id.login_out, R.id.my_query_record, R.id.help_center, R.id.feedback,
				R.id.about_tianyi, R.id.radio_home };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录对话框关闭后回到这里，按当前状态显示“登录”或“注销”
		loginOut.setText(appContext.isLogin() ? R.string.main_menu_logout : R.string.main_menu_login);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_out:
			if (appContext.isLogin()) {
				appContext.cleanLoginInfo();
				// The label is updated here because staying on this screen brings no onResume to
				// refresh it.
				loginOut.setText(R.string.main_menu_login);
			} else {
				Intent intent = new Intent(this, LoginDialog1.class);
				// Tags the request with LOGIN_SETTING, whereas UIHelper passes LOGIN_MAIN under
				// the same LOGINTYPE key.
				intent.putExtra("LOGINTYPE", LoginDialog1.LOGIN_SETTING);
				startActivity(intent);
			}
			break;
		case R.id.my_query_record:
			startActivity(new Intent(this, MyQueryRecordActivity1.class));
			break;
		case R.id.help_center:
			startActivity(new Intent(this, HelpCenterActivity.class));
			break;
		case R.id.feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.about_tianyi:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.radio_home:
			startActivity(new Intent(this, Main2Activity.class));
			finish();
			break;
		}
	}
}
