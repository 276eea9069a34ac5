/*
 * Collects a feedback form made of a category picked from a list dialog, free text and a contact
 * number. onCreate inflates the layout and initViews wires the fields. Taps on the back button,
 * the category label and the submit label all go through the single onClick switch. The chosen
 * category is kept both as label text and as an index in feedType.
 */
package com.calrenia.blacklist.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calrenia.blacklist.R;
import com.calrenia.blacklist.common.util.ConnectionDetector;
import com.calrenia.blacklist.common.util.StringUtils;

public class FeedBackActivity extends Activity implements View.OnClickListener {
	private ImageButton backBtn;
	private TextView confirmBtn, feedbackTypeTextView;
	private EditText feedbackContent;
	/**
	 * Dialog rows map one-to-one onto this array, so a row index from the list dialog is also an
	 * index here.
	 */
	private String type[] = { "投诉建议", "功能意见", "界面意见", "新需求", "操作意见" };
	/**
	 * Index into type of the last category picked; it stays 0 until the dialog is used.
	 */
	private int feedType;
	private EditText feedback_phonenumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feed_back);
		initViews();
	}

	private void initViews() {
		backBtn = (ImageButton) findViewById(R.id.btn_back);
		feedbackTypeTextView = (TextView) findViewById(R.id.feedback_type);
		feedbackContent = (EditText) findViewById(R.id.feedback_content);
		/*
		 * 此处实现focus改变时，Hint变化
		 */
		feedbackContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText tv = (EditText) v;
				// Gaining focus stashes the hint in the view's tag and clears it. Losing focus
				// restores the hint from that tag, so the restore relies on an earlier focus gain
				// having set it.
				if (hasFocus) {
					String hint = tv.getHint().toString();
					tv.setTag(hint);
					tv.setHint("");
					tv.setCursorVisible(true);
				} else if (!hasFocus) {
					tv.setHint(tv.getTag().toString());
				}
			}
		});
		feedback_phonenumber = (EditText) findViewById(R.id.feedback_phonenumber);
		/*
		 * 此处实现focus改变时，Hint变化
		 */
		feedback_phonenumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText tv = (EditText) v;
				// Uses the same hint stash-and-restore as the content field, with this view's own
				// tag.
				if (hasFocus) {
					String hint = tv.getHint().toString();
					tv.setTag(hint);
					tv.setHint("");
					tv.setCursorVisible(true);
				} else if (!hasFocus) {
					tv.setHint(tv.getTag().toString());
				}
			}
		});
		confirmBtn = (TextView) findViewById(R.id.btn_feedback);
		backBtn.setOnClickListener(this);
		feedbackTypeTextView.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves all three clickable views, and any other id is ignored.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.feedback_type:
			showListDialog();
			break;
		case R.id.btn_feedback:
			feedback();
			break;
		default:
			break;
		}
	}

	private void showListDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		/* 创建出列表 */
		builder.setItems(type, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row; the third row gives which = 2, setting the label to
				// type[2] and feedType to 2.
				feedbackTypeTextView.setText(type[which]);
				feedType = which;
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	private void feedback() {
		String feedContent = feedbackContent.getText().toString().trim();
		String feed_phonenumber = feedback_phonenumber.getText().toString().trim();
		// Checks stop at the first failure, so an empty-content toast hides an empty phone number.
		// Whitespace-only input is trimmed to an empty string first. The confirmation toast shows
		// only when both fields are filled and a network is available.
		if (StringUtils.isEmpty(feedContent)) {
			Toast.makeText(this, "反馈内容输入为空", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(feed_phonenumber)) {
			Toast.makeText(this, "联系方式输入为空", Toast.LENGTH_SHORT).show();
		} else if (!ConnectionDetector.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "您的内容已提交，我们将尽快处理", Toast.LENGTH_SHORT).show();
		}
	}
}
