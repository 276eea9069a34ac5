/*
 * Shows a login screen that checks the typed account and password, sends them to the login URL
 * through a Volley POST, and closes itself on success. A click on the login button runs Login(),
 * which validates input, builds the request and shows the progress dialog; the Volley callbacks
 * then read the JSON reply and post codes to mhandler. mhandler shows the result toast, dismisses
 * the dialog, finishes the activity, and may save the config file on a background thread. The
 * "saved_account_pwd" preferences keep the remember-me state, which Login() writes and onCreate
 * reads back into the fields.
 */
package com.calrenia.blacklist.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HTTPSTrustManager;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calrenia.blacklist.R;
import com.calrenia.blacklist.app.AppContext;
import com.calrenia.blacklist.common.util.Constants;
import com.calrenia.blacklist.common.util.Code;
import com.calrenia.blacklist.common.util.ConnectionDetector;
import com.calrenia.blacklist.common.util.MatchUtil;
import com.calrenia.blacklist.common.util.StringUtils;
import com.calrenia.blacklist.common.util.Tools;
import com.calrenia.blacklist.entity.TaskType;
import com.calrenia.blacklist.logic.IdeaCodeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends IdeaCodeActivity {
	/**
	 * Values for the "LOGINTYPE" intent extra; initView stores it in curLoginType and falls back
	 * to LOGIN_OTHER when the extra is absent.
	 */
	public static final int LOGIN_OTHER = 0;
	public static final int LOGIN_MAIN = 1;
	public static final int LOGIN_SETTING = 2;

	/**
	 * 当前登录方式
	 */
	private int curLoginType;
	private static final String TAG = "LoginDialog";
	private ProgressDialog dialogProgress;

	/**
	 * Created in onCreate and stopped in onDestroy, so Login() can only run between those two
	 * calls.
	 */
	private RequestQueue mQueue;

	/**
	 * 找回密码
	 */
	private TextView txt_find_psd;

	private InputMethodManager imm;

	/**
	 * 换一张
	 */
	private Button change_button;

	/**
	 * 输入验证码
	 */
	private EditText login_yanzhengma;

	/**
	 * 登录
	 */
	private Button btn_login;

	private Button btn_reg;
	/**
	 * 账号
	 */
	private AutoCompleteTextView mAccount;
	/**
	 * 密码
	 */
	private EditText mPwd;
	/**
	 * 记住我
	 */
	private CheckBox chb_rememberMe;
	/**
	 * 页面选择
	 */
	private ViewSwitcher mViewSwitcher;
	@SuppressWarnings("unused")
	private AnimationDrawable loadingAnimation;

	/**
	 * 是否可以finish
	 */
	private boolean canBack = true;

	/**
	 * Key in the "saved_account_pwd" preferences; onCreate fills the account and password fields
	 * only when it is true.
	 */
	protected static final String IS_SAVE_PASSWORD = "is_save_password";

	private String pwd;
	private String account;
	/**
	 * The app-wide session id minus its first character, set in onCreate and sent with every login
	 * request.
	 */
	private String sessionid;

	/**
	 * Passed to Tools.saveconfigfile when mhandler receives code 100.
	 */
	AppContext appcontext;

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
		int type = (Integer) param[0];
		switch (type) {
		case TaskType.TS_EXAM_LOGIN:
			if ((Integer) param[1] == 1) {
				Toast.makeText(this, "登陆成功", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created with the activity on the main thread, so every case runs there and can show toasts,
	 * dismiss the dialog and call finish(); codes are 0 for failure, 1 for success and 100 to save
	 * the config file in a new thread.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(LoginDialog.this, "登陆失败", Toast.LENGTH_SHORT)
						.show();
				if (dialogProgress != null) {
					dialogProgress.dismiss();
				}
				break;
			case 1:
				Toast.makeText(LoginDialog.this, "登陆成功", Toast.LENGTH_SHORT)
						.show();
				Log.d(TAG, "即将finish LoginDialog1");
				finish();
				if (dialogProgress != null) {
					dialogProgress.dismiss();
				}
				break;

			case 100:
				new Thread(new Runnable() {
					@Override
					public void run() {
						HTTPSTrustManager.allowAllSSL();// 信任所有证书
						Tools.saveconfigfile(appcontext);
					}
				}).start();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Checks the account first and the password only if the account passes, showing one toast for
	 * the first failure found; for example "ab" fails as a short account. Both inputs are trimmed
	 * before they are checked or sent.
	 */
	protected void Login() {
		Log.d(TAG, "进入了Login方法");
		final String name = mAccount.getText().toString().trim();
		Log.d(TAG, "用户名=" + name);
		if (!MatchUtil.isLicitAccount(name)) {
			if ("".equals(name)) {
				Toast.makeText(this, R.string.null_account, Toast.LENGTH_SHORT)
						.show();
			} else if (name.length() < 3) {
				Toast.makeText(this, R.string.short_account,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.error_account,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			final String loginPassword = mPwd.getText().toString().trim();
			if (!MatchUtil.isLicitPassword(loginPassword)) {
				if ("".equals(loginPassword)) {
					Toast.makeText(this, R.string.null_password,
							Toast.LENGTH_SHORT).show();
				} else if (loginPassword.length() < 6) {
					Toast.makeText(this, R.string.short_password,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.error_password,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!ConnectionDetector.isNetworkAvailable(this)) {
					Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
				}
				// Every field goes into the query string after the "&", while the body map stays
				// empty. Only the password is passed through Uri.encode, so "a b#1" is sent as
				// "a%20b%231" and the user id is sent as typed.
				String url = Constants.LOGIN_URL;
				Log.d(TAG, "url=" + url);
				StringBuffer sb = new StringBuffer(url);
				sb.append("&");
				sb.append("userid=").append(name);
				sb.append("&");
				sb.append("password=").append(Uri.encode(loginPassword));
				sb.append("&sessionid=").append(sessionid);
				// Sends the first ten characters of AppContext.config_file as the version;
				// substring throws if that string has fewer than ten characters.
				sb.append("&version=").append(
						AppContext.config_file.substring(0, 10));
				String path = sb.toString();
				HTTPSTrustManager.allowAllSSL();// 信任所有证书
				dialogProgress.setMessage(getResources().getString(
						R.string.toast_logining));
				// Stays on screen until mhandler handles code 0 or 1, or the flag-false branch
				// dismisses it.
				dialogProgress.show();
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST, path,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								Log.d(TAG, "response=" + response);
								try {
									JSONObject jsonobject = new JSONObject(
											response);
									// Success needs two checks: "result" must be "1" and
									// object.flag must be "true". A missing key throws
									// JSONException, which goes to the catch and ends as code 0.
									if (jsonobject.getString("result").equals(
											"1")) {
										Log.d(TAG,
												"result="
														+ jsonobject
																.getString("result"));
										String resultCode = jsonobject
												.getString("resultcode");
										Log.d(TAG, "resultCode=" + resultCode);
										JSONObject objectJSONObject = jsonobject
												.getJSONObject("object");
										Log.d(TAG, "objectJSONObject="
												+ objectJSONObject.toString());
										String flag = objectJSONObject
												.getString("flag");
										Log.d(TAG, "flag=" + flag);
										String isUpdate = objectJSONObject
												.getString("isUpdate");
										Log.d(TAG, "isUpdate=" + isUpdate);
										if (flag.equals("true")) {
											// With remember-me checked, the name, password and
											// sessionid are all stored. Unchecked, the flag is
											// cleared and the password removed, but the old
											// username stays.
											if (chb_rememberMe.isChecked()) {
												Log.d(TAG,
														"验证成功将用户名和密码保存到首选项");
												SharedPreferences sp = getSharedPreferences(
														"saved_account_pwd",
														MODE_PRIVATE);
												SharedPreferences.Editor editor = sp.edit();
												editor.putBoolean(
														IS_SAVE_PASSWORD, true);
												editor.putString("username",
														name);
												editor.putString("password", loginPassword);
												editor.putString("sessionid",
														sessionid);
												editor.commit();
												Toast.makeText(LoginDialog.this,
														"用户名和密码保存成功",
														Toast.LENGTH_SHORT)
														.show();
											} else {// 不记住：忘掉上次保存的密码
												getSharedPreferences("saved_account_pwd", MODE_PRIVATE).edit()
														.putBoolean(IS_SAVE_PASSWORD, false)
														.remove("password").commit();
											}
											Log.d(TAG,
													"进入主界面UIMainActivity"
													);
											// Code 1 is queued before code 100, so finish() and
											// the dismiss run before the config-save thread
											// starts.
											Message msg = Message.obtain();
											msg.what = 1;
											mhandler.sendMessage(msg);
											if (isUpdate.equals("2")) {
												Message msg1 = Message
														.obtain();
												msg1.what = 100;
												mhandler.sendMessage(msg1);
											}
										} else {
											// The flag-false case is handled here, with its own
											// toast and dismiss, instead of going through mhandler
											// code 0.
											Toast.makeText(LoginDialog.this,
													"登陆出错", Toast.LENGTH_SHORT)
													.show();
											dialogProgress.dismiss();
										}
									} else {
										mhandler.sendEmptyMessage(0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Message msg = Message.obtain();
									msg.what = 0;
									mhandler.sendMessage(msg);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Network errors and HTTP errors both end as handler code 0, so
								// the user sees the same failure toast either way.
								Log.d("VolleyError............", error.toString());
								Message msg = Message.obtain();
								msg.what = 0;
								mhandler.sendMessage(msg);
							}
						}) {
					// Sends only the form content type; no cookie or session header is added here,
					// since the session id travels in the URL.
					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();

						map.put("Content-Type",
								"application/x-www-form-urlencoded");

						return map;
					}

					// Returns an empty map, so the request adds no form fields of its own.
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();

						return map;
					}
				};
				mQueue.add(stringRequest);

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (canBack) {
				AppContext.SHOW_LOGIN_FLAG = false;
				finish();
				return super.onKeyDown(keyCode, event);
			} else
				return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Hides the keyboard before any button is handled, including the registration button,
			// whose case does nothing else.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);// 隐藏软键盘
			switch (v.getId()) {
			case R.id.txt_find_psd:
				Intent intent_find_pwd = new Intent(LoginDialog.this,
						ForgetPasswordActivity.class);
				startActivity(intent_find_pwd);
				break;
			case R.id.change_button:
				// Draws a new captcha image and reads its code right after, the same order
				// initView uses.
				yanzhengma_img.setImageBitmap(Code.getInstance().createBitmap());
				realCode = Code.getInstance().getCode();
				Log.d("realCode", realCode);
				break;

			case R.id.login_btn_login:
				Log.d("login_btn_login.....", "点击了登录按钮");
				// These values are not trimmed, so an account of only spaces passes this empty
				// check and is then rejected in Login() as a null account.
				account = mAccount.getText().toString();
				pwd = mPwd.getText().toString();
				chb_rememberMe.isChecked();
				if (StringUtils.isEmpty(account))
					Toast.makeText(v.getContext(),
							getString(R.string.msg_login_email_null),
							Toast.LENGTH_SHORT).show();
				else if (StringUtils.isEmpty(pwd))
					Toast.makeText(v.getContext(),
							R.string.msg_login_pwd_null, Toast.LENGTH_SHORT)
							.show();
				else
					Login();

				break;

			case R.id.login_btn_reg:
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Refreshed with each captcha image; it is only logged here, and login_yanzhengma is never
	 * read.
	 */
	private String realCode;

	private ImageView yanzhengma_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog);
		// The dialog must exist before any click can reach Login(), which calls setMessage and
		// show on it.
		dialogProgress = new ProgressDialog(LoginDialog.this);
		appcontext = (AppContext) getApplicationContext();
		initView();
		// substring(1) drops the first character of AppContext.sessionid and throws if that string
		// is empty.
		sessionid = AppContext.sessionid.substring(1);
		mQueue = Volley.newRequestQueue(this);
		SharedPreferences sp = getSharedPreferences("saved_account_pwd",
				MODE_PRIVATE);
		// Restores the fields after initView has bound them; the password field is left empty when
		// the unchecked branch in Login() removed the saved password.
		boolean isChecked = sp.getBoolean(IS_SAVE_PASSWORD, false);// 获取记住密码的状态
		chb_rememberMe.setChecked(isChecked);// 设置记住密码的状态
		if (isChecked) {
			String username = sp.getString("username", null);
			mAccount.setText(username);
			String pwd = sp.getString("password", null);
			if (pwd != null)
				mPwd.setText(pwd);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so that requests still pending are not sent after the activity is
		// destroyed.
		mQueue.stop();
	}

	private void initView() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// curLoginType is only logged; nothing here branches on it.
		curLoginType = getIntent().getIntExtra("LOGINTYPE",
				LOGIN_OTHER);
		Log.d(TAG, "curLoginType=" + curLoginType);
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.logindialog_view_switcher);
		mAccount = (AutoCompleteTextView) findViewById(R.id.login_account);
		mPwd = (EditText) findViewById(R.id.login_password);
		chb_rememberMe = (CheckBox) findViewById(R.id.login_checkbox_rememberMe);
		txt_find_psd = (TextView) findViewById(R.id.txt_find_psd);
		txt_find_psd.setOnClickListener(onClickListener);
		btn_login = (Button) findViewById(R.id.login_btn_login);
		btn_login.setOnClickListener(onClickListener);
		btn_reg = (Button) findViewById(R.id.login_btn_reg);
		btn_reg.setOnClickListener(onClickListener);
		// 验证码
		yanzhengma_img = (ImageView) findViewById(R.id.yanzhengma_img);
		yanzhengma_img.setImageBitmap(Code.getInstance().createBitmap());
		realCode = Code.getInstance().getCode();
		Log.d("realCode", realCode);
		change_button = (Button) findViewById(R.id.change_button);
		change_button.setOnClickListener(onClickListener);
		login_yanzhengma = (EditText) findViewById(R.id.login_yanzhengma);
	}

}
