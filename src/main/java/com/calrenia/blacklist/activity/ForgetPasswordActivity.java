/*
 * Password recovery screen. On tapping next it trims the entered account and rejects an empty one
 * with a toast. Otherwise it appends the account, URL-encoded, as the userid parameter to
 * Constants.GET_PASSWORD and posts it through a new Volley queue. The reply's resultcode string is
 * shown as a toast as it stands; unparsable JSON or a network error shows the load error message
 * instead.
 */
package com.calrenia.blacklist.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HTTPSTrustManager;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calrenia.blacklist.R;
import com.calrenia.blacklist.common.util.Constants;
import com.calrenia.blacklist.common.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：输入账号或邮箱，提交给服务器并显示服务器的答复
 */
public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "ForgetPasswordActivity";
	private EditText et_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		et_email = (EditText) findViewById(R.id.et_email);
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String account = et_email.getText().toString().trim();
		// Trimming first makes input of only spaces count as empty; StringUtils.isEmpty alone
		// would accept it.
		if (StringUtils.isEmpty(account)) {
			Toast.makeText(this, R.string.text_your_email, Toast.LENGTH_SHORT).show();
			return;
		}
		String url = Constants.GET_PASSWORD;
		try {
			// The parameter is joined with '&', which forms a valid query only if GET_PASSWORD
			// already contains '?'. UTF-8 is a charset every Java runtime must support, so the
			// catch does not run in practice.
			url = url + "&userid=" + URLEncoder.encode(account, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Installs the accept-all defaults before the request is queued, so the HttpsURLConnection
		// that Volley opens picks them up.
		HTTPSTrustManager.allowAllSSL();
		Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "response=" + response);
						try {
							// A reply without a resultcode key also throws JSONException and falls
							// into the load-error toast.
							String message = new JSONObject(response).getString("resultcode");
							Toast.makeText(ForgetPasswordActivity.this, message, Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							Toast.makeText(ForgetPasswordActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ForgetPasswordActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
					}
				}));
	}
}
