/*
 * Shows the device's system information, or a notice when reporting is switched off, and opens the
 * settings screen from its button. The choice is made in onResume rather than onCreate, so a
 * status change made on the settings screen shows as soon as the user comes back.
 */
package com.common.markettvreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SystemInfoShow extends Activity {
	private Button button_Setting;
	private TextView showTipNews;
	private TextView systemInfoShowText;
	private String currentSystemVersion;
	private String TAG = "MarketTV===SystemInfoshow";
	private LinearLayout TVReportStatusOffLayout;
	private LinearLayout TVReportStatusOnLayout;
	View.OnClickListener buttonSettingClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(SystemInfoShow.this, SettingDialog.class);
			startActivity(i);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systeminfo);
		showTipNews = (TextView) findViewById(R.id.showtip);
		button_Setting = (Button) findViewById(R.id.settingbutton);
		TVReportStatusOffLayout = (LinearLayout)findViewById(R.id.systeminforeportoff);
		TVReportStatusOnLayout = (LinearLayout)findViewById(R.id.systeminforeporton);
		systemInfoShowText = (TextView) findViewById(R.id.systeminfoshow);
		// Read once at creation, so later changes to Utils.SystemInfoVer appear only in a new
		// instance.
		currentSystemVersion = Utils.SystemInfoVer;
		button_Setting.setOnClickListener(buttonSettingClick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onresume====");
		Log.d(TAG, "=====Utils.settingInfoStatus"+Utils.settingInfoStatus);
		// Exactly one of the two layouts is visible. Only isOff, in any case, picks the off
		// layout; every other value shows the version text.
		if(Utils.settingInfoStatus.equalsIgnoreCase("isOff")){
			TVReportStatusOffLayout.setVisibility(View.VISIBLE);
			TVReportStatusOnLayout.setVisibility(View.INVISIBLE);
			showTipNews.setText(getResources().getString(R.string.systeminfocannotbeshow));
		}
		else{
			TVReportStatusOffLayout.setVisibility(View.INVISIBLE);
			TVReportStatusOnLayout.setVisibility(View.VISIBLE);
			String ms=getResources().getString(R.string.systeminfoshowtippart)+ currentSystemVersion;
			systemInfoShowText.setText(ms);
		}
	}
}
