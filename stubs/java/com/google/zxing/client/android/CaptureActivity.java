// Stand-in for the customised ZXing Barcode Scanner's CaptureActivity, which no repository serves. There is no camera
// decoding here: the user types the code, it is added to the scan history and handed back as the scan result
// ("SCAN_RESULT"). The header takes the colours the app passes ("primary", "header" as {r,g,b}; "height" line).
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.history.HistoryManager;

public class CaptureActivity extends Activity implements View.OnClickListener {

	private EditText etCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView header = new TextView(this);
		header.setText(R.string.msg_default_status);
		header.setPadding(16, 16, 16, 16);
		int[] primary = getIntent().getIntArrayExtra("primary");
		int[] headerColor = getIntent().getIntArrayExtra("header");
		if (primary != null && primary.length == 3) {
			header.setBackgroundColor(Color.rgb(primary[0], primary[1], primary[2]));
		}
		if (headerColor != null && headerColor.length == 3) {
			header.setTextColor(Color.rgb(headerColor[0], headerColor[1], headerColor[2]));
		}
		root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		View line = new View(this);
		line.setBackgroundColor(0x33000000);
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, getIntent().getIntExtra("height", 3))));

		etCode = new EditText(this);
		etCode.setSingleLine(true);
		root.addView(etCode, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button btnOk = new Button(this);
		btnOk.setText(R.string.button_ok);
		btnOk.setOnClickListener(this);
		root.addView(btnOk, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		String code = etCode.getText().toString().trim();
		if (code.length() == 0) {
			return;
		}
		new HistoryManager(this).addHistoryItem(code, "TEXT");
		setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		finish();
	}
}
