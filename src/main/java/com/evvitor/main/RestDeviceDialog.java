/*
 * Yes/no confirmation screen: yes returns result code 999 to the caller and closes. No closes
 * without setting a result, so the caller sees the default canceled result.
 */
package com.evvitor.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class RestDeviceDialog extends Activity
{
	private TextView no_button, yes_button;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restdialog);
		yes_button = (TextView) findViewById(R.id.yes_btn_tv);
		no_button = (TextView) findViewById(R.id.no_btn_tv);
		yes_button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The caller treats code 999 as confirmation; no data intent is sent.
				RestDeviceDialog.this
						.setResult(999, null);
				RestDeviceDialog.this.finish();
			}
		});
		no_button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				RestDeviceDialog.this.finish();
			}
		});
	}
}
