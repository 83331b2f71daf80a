/*
 * Runs the feedback screen. Back closes it. Send trims the typed text and shows a prompt if it is
 * empty. Otherwise it hands the text to a mail app the user picks, with the subject filled in,
 * then thanks the user and closes.
 */
package com.evvitor.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 用户反馈：交给邮件应用发送
 */
public class UserFeedback extends Activity implements View.OnClickListener {
	private EditText feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userfeedback);
		feedback = (EditText) findViewById(R.id.feedback_text);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		// Trimming first means text made only of spaces counts as empty and is refused.
		String text = feedback.getText().toString().trim();
		if ("".equals(text)) {
			Toast.makeText(this, R.string.inputyouropinion, Toast.LENGTH_SHORT).show();
			return;
		}
		// A SENDTO intent with a mailto: address offers only apps that handle mail; the address
		// comes from a string resource.
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.mail)));
		mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.userfeedback));
		mail.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(mail, getString(R.string.userfeedback)));
		// The thanks and finish run as soon as the chooser opens, whether or not a mail is
		// actually sent.
		Toast.makeText(this, R.string.feedback_ths, Toast.LENGTH_SHORT).show();
		finish();
	}
}
