/*
 * Settings screen with two focusable rows: the first switches whether this device takes part in
 * reporting, and the second opens an edit screen for the registered personal details. Both rows
 * start background requests through TVInfoReport, and the results come back on the UI thread in
 * onPostExecute. The on/off state lives in the shared static Utils.settingInfoStatus. This screen
 * reads it to pick its image and rewrites it after a successful toggle, also saving it as a
 * boolean preference. isNetConnecting stops a second toggle from starting while one is still
 * running.
 */
package com.common.markettvreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.tclwidget.TCLDLabel;
import android.tclwidget.TCLToast;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.markettvreport.serviceapirelation.TVInfoReport;

public class SettingDialog extends Activity {
	private ImageView reportStatusImg;
	/**
	 * Set before a toggle request starts and cleared in onPostExecute whatever the outcome, so
	 * center presses during a request are ignored.
	 */
	private boolean isNetConnecting = false;
	/**
	 * Four-slot details array handed to the edit screen; it is replaced wholesale by whatever
	 * retInfo returns.
	 */
	private String []getInfonow = new String[4];
	private Context mcontext;
	private TCLDLabel waiting;
	private TCLToast statusCommitError;
	private TCLToast offStatusToast;
	private String nowNetReturn="";
	private LinearLayout modifyPersonInfo;
	private LinearLayout checkReportStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_item);
		
		checkReportStatus = (LinearLayout)findViewById(R.id.noteslayout1);
		modifyPersonInfo = (LinearLayout)findViewById(R.id.noteslayout2);
		
		reportStatusImg = (ImageView) findViewById(R.id.settingitem_img1);
		// Focus starts on the toggle row so that the first center press acts on it.
		checkReportStatus.setFocusable(true);
		checkReportStatus.requestFocus();
		
		mcontext = SettingDialog.this;
		waiting = TCLDLabel.makeTCLDLabel(mcontext);
		statusCommitError=TCLToast.makePrompt(mcontext, getResources().getString(R.string.statusrefreserror), 1, 1);
		offStatusToast=TCLToast.makePrompt(mcontext, getResources().getString(R.string.offstatustip), 1, 1);
		// Only isOn, in any letter case, shows the on image; every other status value shows the
		// off image.
		if(Utils.settingInfoStatus.equalsIgnoreCase("isOn")){
			reportStatusImg.setImageResource(R.drawable.reportimgon);
		}
		else{
			reportStatusImg.setImageResource(R.drawable.reportimgoff);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Focus moves by hand between the two rows. Every key except the off-status case below is
		// still passed on to the default handling after the switch.
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_UP:
			if(modifyPersonInfo.hasFocus())
			{
				checkReportStatus.setFocusable(true);
				checkReportStatus.requestFocus();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if(checkReportStatus.hasFocus()){
				modifyPersonInfo.setFocusable(true);
				modifyPersonInfo.requestFocus();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if(checkReportStatus.hasFocus() && isNetConnecting==false)
			{
				waiting.show();
				isNetConnecting=true;
				
				changeStatusAsyncTask changeStatus = new changeStatusAsyncTask();
				changeStatus.execute();
			}
			else if(modifyPersonInfo.hasFocus()){
				if(Utils.settingInfoStatus.equalsIgnoreCase("isOff")){
					offStatusToast.show();
					// Editing is refused while reporting is off; returning true consumes the key.
					return true;
				}
				getTVstatusAsyncTask getTVStatus = new getTVstatusAsyncTask();
				getTVStatus.execute();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public class changeStatusAsyncTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			TVInfoReport iGetTVStatus = new TVInfoReport();
			if(Utils.settingInfoStatus.equalsIgnoreCase(Utils.TVStatusReportOn)){
				nowNetReturn = iGetTVStatus.getTVInfoStatus("betaDelRequest", "", "", "");
			}
			else{
				nowNetReturn = iGetTVStatus.getTVInfoStatus("betaApplyRequest", "", "", "");
			}
			
			if(nowNetReturn.equalsIgnoreCase("0000")){
				
				return true;
			}
			else{
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (waiting.isShowing())
				waiting.dismiss();
			if(result){
				if(Utils.settingInfoStatus.equalsIgnoreCase(Utils.TVStatusReportOn)){
					reportStatusImg.setImageResource(R.drawable.reportimgoff);
					Utils.settingInfoStatus = Utils.TVStatusReportOff;
					Utils.saveBooleanInPref(mcontext, Utils.PREFERENCE_NAME, Utils.KEY_PREF_REPORT_NEED, false);
				}
				else{
					reportStatusImg.setImageResource(R.drawable.reportimgon);
					Utils.settingInfoStatus = Utils.TVStatusReportOn;
					Utils.saveBooleanInPref(mcontext, Utils.PREFERENCE_NAME, Utils.KEY_PREF_REPORT_NEED, true);
				}
			}
			else{
				statusCommitError.show();
			}
			isNetConnecting = false;
		}

	}
	
	public class getTVstatusAsyncTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			TVInfoReport iGetTVStatus = new TVInfoReport();
			iGetTVStatus.getTVInfoStatus("betaStateRequest", "", "", "");
			
			getInfonow = iGetTVStatus.retInfo();
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Intent dialog = new Intent("android.tcl.markettvreport.modifyoradd");
			dialog.putExtra("showmodify", "show");
			dialog.putExtra("peopleinfo", getInfonow);
			startActivity(dialog);
			finish();
		}

	}
}
