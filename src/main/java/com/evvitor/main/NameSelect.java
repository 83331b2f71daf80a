/*
 * Step for entering a name, with its behaviour set by the "isnewdata" extra. With "1" it starts
 * empty, and Next forwards sex and name to BirthdaySelect. Otherwise it shows the passed "name",
 * and Next returns the edited name under result code 111 and closes. The picture shown depends on
 * the "sex" extra.
 */
package com.evvitor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

public class NameSelect extends Activity implements View.OnClickListener
{
	private ImageView imgsex;
	private EditText name;

	private Button backButton, nextButton;
	/**
	 * These are string flags compared against "0" and "1", not numbers.
	 */
	private String strisnewdata = "0", strName = "", strSex = "0";
	private String strHeight = "0";
	private String strBirthday = "";

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nameselect);

		this.backButton = (Button) findViewById(R.id.back);
		this.backButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				NameSelect.this.finish();
			}
		});

		this.nextButton = (Button) findViewById(R.id.next);
		this.nextButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The new-data path passes the name along to the next step instead of returning
				// it. Result 111 is also set before BirthdaySelect starts.
				if (strisnewdata.equals("1"))
				{
					Intent intent2 = new Intent(NameSelect.this, BirthdaySelect.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("isnewdata", "1");
					mBundle.putString("sex", strSex);
					mBundle.putString("name", name.getText().toString());
					intent2.putExtras(mBundle);
					setResult(111, intent2);
					startActivity(intent2);
				}
				else
				{
					// Edit path: the caller receives only "name" in the result intent.
					Intent intent2 = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("name", name.getText().toString());
					intent2.putExtras(mBundle);
					setResult(111, intent2);
					finish();
				}
			}
		});

		this.imgsex = (ImageView) findViewById(R.id.imgsex);
		this.name = (EditText) findViewById(R.id.name);
		// The launching intent must carry "sex" and "isnewdata"; calling equals on a missing value
		// below throws NullPointerException.
		Bundle mBundle = getIntent().getExtras();
		strSex = mBundle.getString("sex");

		strisnewdata = mBundle.getString("isnewdata");
		if (strisnewdata.equals("1"))
		{
			strName = "";
			this.name.setText(strName);
		}
		else
		{
			strName = mBundle.getString("name");
			this.name.setText(strName);
		}
		// "0" selects ip5s_nan_zhengchang; any other value, including "1", selects
		// ip5s_nv_zhengchang.
		if (strSex.equals("0"))
		{
			this.imgsex.setBackgroundResource(R.drawable.ip5s_nan_zhengchang);
		}
		else
		{
			this.imgsex.setBackgroundResource(R.drawable.ip5s_nv_zhengchang);
		}

	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		default:
			break;
		}
	}
}
