/*
 * Shows a login form with a captcha image, checks the inputs on the device, then sends the
 * credentials to the server through Volley and handles the result through a Handler. The login
 * button's listener checks the account, password and captcha, swaps the form for the loading view
 * and calls login. login checks the input again, builds the request URL and queues a POST. Its
 * response listener reads the JSON, stores credentials when remember-me is checked, saves a User
 * in AppContext and posts result codes to mhandler. mhandler restores the form on failure,
 * navigates according to curLoginType on success, and starts a background config save on code 100.
 */
package com.calrenia.blacklist.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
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
import com.calrenia.blacklist.entity.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginDialog1 extends Activity implements View.OnClickListener {

	protected static final String TAG = "LoginDialog1";
	
	/**
	 * Holds the form and the loading view; each showNext on submit is undone by a showPrevious on
	 * every failure path, so a new failure path without showPrevious would leave the loading view
	 * on screen.
	 */
	private ViewSwitcher mViewSwitcher;
	private View loginLoading;
	private AutoCompleteTextView mAccount;
	private EditText          mPwd;
	
	private CheckBox chb_rememberMe;
	private TextView txt_find_psd;
	private Button btn_login;
	private ImageView yanzhengma_img;//验证码图片
	private EditText login_yanzhengma;//登录界面中的验证码输入框
	
	private ImageButton btn_close;
	private AnimationDrawable loadingAnimation;
	private AppContext ac;
	private RequestQueue mQueue;
	private InputMethodManager imm;
	/**
	 * Text of the captcha now on screen, compared case-insensitively with the user's entry.
	 */
	private String realCode;
	/**
	 * AppContext.sessionid without its first character; sent with the login request and stored
	 * with remembered credentials.
	 */
	private String sessionid;
	private Button change_button;
	
	
	/**
	 * Values of the LOGINTYPE extra that decide what mhandler does after a successful login.
	 */
	public final static int LOGIN_OTHER = 0x00;
	public final static int LOGIN_MAIN = 0x01;
	public final static int LOGIN_SETTING = 0x02;	
	
	/**
	 * Read from the intent and defaults to LOGIN_OTHER, in which case success only shows a toast
	 * and the dialog stays open.
	 */
	private int curLoginType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog);
		
		Log.d(TAG, "onCreate");
		
		ac = (AppContext) getApplication();
		
		mQueue = Volley.newRequestQueue(this);
		
		// Requires AppContext.sessionid to be set and non-empty before this activity starts;
		// substring(1) keeps everything after its first character.
		sessionid = AppContext.sessionid.substring(1);
		Log.d(TAG, "sessionid=" + sessionid);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		curLoginType = getIntent().getIntExtra("LOGINTYPE", LOGIN_OTHER);
		
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.logindialog_view_switcher);
		loginLoading = findViewById(R.id.login_loading);
		mAccount = (AutoCompleteTextView) this.findViewById(R.id.login_account);
		mPwd = (EditText) this.findViewById(R.id.login_password);
		chb_rememberMe = (CheckBox) this.findViewById(R.id.login_checkbox_rememberMe);
		
		txt_find_psd = (TextView) this.findViewById(R.id.txt_find_psd);
		txt_find_psd.setOnClickListener(this);
		btn_close = (ImageButton) this.findViewById(R.id.login_close_button);
		btn_close.setOnClickListener(this);
		
		btn_login = (Button) this.findViewById(R.id.login_btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Hides the keyboard first so the toast or loading view that follows is not
				// covered by it.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				String account = mAccount.getText().toString();
				String pwd = mPwd.getText().toString();
				boolean isRememberMe = chb_rememberMe.isChecked();
				
				//验证帐号
				if(StringUtils.isEmpty(account)){
					Toast.makeText(LoginDialog1.this, getString(R.string.msg_login_email_null), Toast.LENGTH_SHORT).show();
				}
				else if(StringUtils.isEmpty(pwd))
				{
					Toast.makeText(LoginDialog1.this, getString(R.string.msg_login_pwd_null), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// login_yanzhengma is assigned later in onCreate, but before any click can
					// arrive, so it is set by the time this runs.
					String yanzhengma = login_yanzhengma.getText().toString();
					Log.d(TAG, "realCode="+realCode+"....yanzhengma="+yanzhengma);
					// Case-insensitive match, so an image showing "aB3d" accepts "Ab3D".
					if(!realCode.toLowerCase().equals(yanzhengma.toLowerCase()))
					{
						//验证码不正确
						 Toast.makeText(LoginDialog1.this, "输入的验证码不正确", Toast.LENGTH_SHORT).show();
					}else{
						//验证通过
						btn_close.setVisibility(View.GONE);

						// The loading view's background must be an AnimationDrawable, or this cast
						// fails.
						loadingAnimation = (AnimationDrawable) loginLoading.getBackground();
						loadingAnimation.start();
						
						mViewSwitcher.showNext();
						
						//登录
						login(account, pwd, isRememberMe);
					}
					
				}
			}
		});
		
		yanzhengma_img = (ImageView) findViewById(R.id.yanzhengma_img);
		yanzhengma_img.setImageBitmap(Code.getInstance().createBitmap());
		// The code is read right after createBitmap, in the same order the refresh button uses, so
		// realCode and the image stay in step.
		realCode = Code.getInstance().getCode();
		Log.d("realCode", realCode);
		
		change_button=(Button) findViewById(R.id.change_button);
		change_button.setOnClickListener(this);
		
		login_yanzhengma = (EditText) findViewById(R.id.login_yanzhengma);
		
		//显示最近登录用户信息
		final User user = ac.getLoginInfo();
        // Prefills only for a saved user who chose remember-me; the password is filled only if one
        // was stored.
        if (user != null && user.isRememberMe()) {
            if (!StringUtils.isEmpty(user.getAccount())) {
            	Log.d(TAG, user.getAccount());
            	mAccount.setText(user.getAccount());
            	Log.d(TAG, "user.getAccount()="+user.getAccount());
            	// Selecting the prefilled account lets typing replace it in one step.
            	mAccount.selectAll();
            	chb_rememberMe.setChecked(user.isRememberMe());
            }
            if (!StringUtils.isEmpty(user.getPwd())) {
            	mPwd.setText(user.getPwd());
            }
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so pending requests are not dispatched after the activity is gone.
		mQueue.stop();
	}

	public void onClick(View v) {
		
		switch (v.getId()) {
		// Draws a new captcha and updates realCode; the text already typed in the captcha field is
		// kept.
		case R.id.change_button:
			yanzhengma_img.setImageBitmap(Code.getInstance().createBitmap());
			realCode = Code.getInstance().getCode();
			Log.d("realCode", realCode);
			break;
		case R.id.txt_find_psd:
			Intent intent_find_pwd = new Intent(this, ForgetPasswordActivity.class);
			startActivity(intent_find_pwd);
			break;
		case R.id.login_close_button:
			this.finish();
			break;
		}
	}
	
	/**
	 * Result codes: 1 success, 0 and -1 failure (form restored), 100 config refresh after a
	 * successful login.
	 */
	private Handler mhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 1)
			{
				Toast.makeText(LoginDialog1.this, getString(R.string.msg_login_success), Toast.LENGTH_SHORT).show();
				
				// LOGIN_MAIN opens Main2Activity with LOGIN=true, LOGIN_SETTING closes the dialog,
				// and LOGIN_OTHER only shows the toast.
				if(curLoginType == LOGIN_MAIN)
				{
					Intent intent = new Intent(LoginDialog1.this, Main2Activity.class);
					intent.putExtra("LOGIN", true);
					startActivity(intent);
				}
				else if(curLoginType == LOGIN_SETTING)
				{
					LoginDialog1.this.finish();
				}
			}
			else if(msg.what == 0)
			{
				mViewSwitcher.showPrevious();
				btn_close.setVisibility(View.VISIBLE);
			    Toast.makeText(LoginDialog1.this, getString(R.string.msg_login_fail), Toast.LENGTH_SHORT).show();
			}else if(msg.what==-1){
				mViewSwitcher.showPrevious();
				btn_close.setVisibility(View.VISIBLE);
			    Toast.makeText(LoginDialog1.this, getString(R.string.msg_login_fail), Toast.LENGTH_SHORT).show();
			}else if(msg.what==100){
				// Runs on a new thread so this work does not block the main thread that handles
				// messages.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						HTTPSTrustManager.allowAllSSL();
						Tools.saveconfigfile(ac);
					}
				}).start();
				
			}
		}

	};
	/**
	 * Reads the trimmed text straight from the fields, checks it with MatchUtil, and on success
	 * queues a POST whose data is all in the URL.
	 */
	protected void login(String account, String pwd, final boolean isRememberMe)
	{
		Log.d(TAG, "进入了login方法");
		
		/*
		 * 输入正确的用户名与密码登录
		 */
		String name = mAccount.getText().toString().trim();
		Log.d(TAG, "用户名="+name);
		// Picks the message by cause: empty gives null_account, fewer than 3 characters gives
		// short_account (e.g. "ab"), otherwise error_account. The form is then restored, because
		// the click handler has already switched to the loading view.
		if (!MatchUtil.isLicitAccount(name)) {

			if ("".equals(name)) {
				Toast.makeText(this, R.string.null_account, Toast.LENGTH_SHORT).show();
			}else if (name.length()<3) {
				Toast.makeText(this, R.string.short_account, Toast.LENGTH_SHORT).show();			
			}else {
				Toast.makeText(this, R.string.error_account, Toast.LENGTH_SHORT).show();
			}
		     mViewSwitcher.showPrevious();
		     btn_close.setVisibility(View.VISIBLE);
		     return;
		}
		
		final String loginPassword = mPwd.getText().toString().trim();
		if (!MatchUtil.isLicitPassword(loginPassword)) {					
			
			if ("".equals(loginPassword)) {
				Toast.makeText(this, R.string.null_password, Toast.LENGTH_SHORT).show();
			}else if (loginPassword.length()<6) {
				Toast.makeText(this, R.string.short_password, Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, R.string.error_password, Toast.LENGTH_SHORT).show();
			}
			mViewSwitcher.showPrevious();
			btn_close.setVisibility(View.VISIBLE);
			return;
		}
		if (!ConnectionDetector.isNetworkAvailable(this)) {
			Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
		}
		
		String url = Constants.LOGIN_URL;
		Log.d(TAG, "url="+url);
		
		// Parameters are appended with "&", so LOGIN_URL must already hold a query part. Only the
		// password is Uri-encoded, giving for example
		// "...&userid=user01&password=p%40ss1&sessionid=...&version=...". version is the first 10
		// characters of AppContext.config_file, which must be at least that long.
		final StringBuffer sb = new StringBuffer(url);
		sb.append("&");
		sb.append("userid=").append(name);
		sb.append("&");
		sb.append("password=").append(Uri.encode(loginPassword));
		sb.append("&sessionid=").append(sessionid);	
		sb.append("&version=").append(AppContext.config_file.substring(0, 10));	
		String path = sb.toString();
		/*
		 * 创建StringRequest对象
		 */
		HTTPSTrustManager.allowAllSSL();
		// The request is a POST with an empty body, since getParams returns no entries.
		StringRequest stringRequest = new StringRequest(Method.POST, path,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "response="+response);
						/*
						 * 在这里进行验证，将用户名与密码保存在首选项，然后转到主界面
						 */
						try{
							// The response must contain result, resultcode and an object holding
							// flag and isUpdate; a missing key throws JSONException and falls into
							// the catch, which counts as failure.
							JSONObject jsonobject=new JSONObject(response);
							// Any result other than "1" sends code 0; "1" goes on to check flag.
							if(jsonobject.getString("result").equals("1")){
								Log.d(TAG, "result="+jsonobject.getString("result"));
								String resultCode = jsonobject.getString("resultcode");
								Log.d(TAG, "resultCode="+resultCode);
								JSONObject objectJSONObject=jsonobject.getJSONObject("object");
								Log.d(TAG, "objectJSONObject="+objectJSONObject.toString());
								String flag = objectJSONObject.getString("flag");
								Log.d(TAG, "flag="+flag);
								
								String isUpdate=objectJSONObject.getString("isUpdate");
								Log.d(TAG, "isUpdate="+isUpdate);
								// flag "true" means accepted. Otherwise the form is restored
								// directly here, since Volley delivers responses on the main
								// thread.
								if(flag.equals("true")){
									
									// Credentials go to the "saved_account_pwd" preferences only
									// when remember-me is checked.
									if (isRememberMe) {
										Log.d(TAG, "验证成功将用户名和密码保存到首选项");
										SharedPreferences sp = getSharedPreferences("saved_account_pwd", MODE_PRIVATE);
										SharedPreferences.Editor editor = sp.edit();
										editor.putString("username", name);
										editor.putString("password", loginPassword);
										editor.putString("sessionid", sessionid);
										editor.commit();
									}
									
									//保存登录信息：不记住时也要记下已登录，但不存密码
									final User user = new User();
									user.setAccount(name);
									Log.d(TAG, user.getAccount());
									// The password is kept only with remember-me; otherwise it is
									// null, so the prefill in onCreate skips it next time.
									user.setPwd(isRememberMe ? loginPassword : null);
									user.setRememberMe(isRememberMe);
									Log.d(TAG, user.isRememberMe()+"");
									user.setUid(111);
									user.setLocation("0");
									ac.saveLoginInfo(user);

									Log.d(TAG, "进入主界面UIMainActivity");
									
									// Code 1 is queued before 100, so the toast and navigation are
									// handled before the config save starts.
									Message msg = Message.obtain();
									msg.what = 1;
									mhandler.sendMessage(msg);
									if(isUpdate.equals("2")){
										Message msg1 = Message.obtain();
										msg1.what=100;
										mhandler.sendMessage(msg1);
									}
								}else{
									Toast.makeText(LoginDialog1.this, "登陆出错", Toast.LENGTH_SHORT).show();
									mViewSwitcher.showPrevious();
									btn_close.setVisibility(View.VISIBLE);
								}
							}else{
								mhandler.sendEmptyMessage(0);
							}
						}catch(JSONException e){
							e.printStackTrace();
							// Clears any stored login before reporting failure, so a failed
							// attempt leaves no logged-in state.
							ac.cleanLoginInfo();
							Message msg = Message.obtain();
							msg.what = 0;
							mhandler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {	
						// Network and HTTP errors take the same path as a parse failure.
						Log.d("VolleyError............", error.toString());
						ac.cleanLoginInfo();
						Message msg = Message.obtain();
						msg.what = 0;
						mhandler.sendMessage(msg);
					}

				}) {
			protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				
				return map;
			};
			
			// Marks the request as form-encoded even though its body is empty.
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Content-Type", "application/x-www-form-urlencoded");
				return map;
			}
			
		};
			
		// The queue sends the request in the background and calls the listeners above on the main
		// thread.
		mQueue.add(stringRequest);
	}
}
