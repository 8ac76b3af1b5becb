/*
 * Collects a user's name, phone number and address on a form, checks them, and sends them to a
 * server in the background. On success it saves them to preferences and moves on to
 * SystemInfoShow. On creation it shows a QR code built from Utils.DeviceNum and starts a separate
 * thread that reports device info. onResume fills the fields from the "peopleinfo" intent array
 * when its device number matches this device. checkflowflag blocks repeated commits: it is set
 * when a commit starts and cleared on each failed check or when the report finishes.
 */
package com.common.markettvreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.tclwidget.TCLDLabel;
import android.tclwidget.TCLToast;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.markettvreport.scancode.ScanCodeCreated;
import com.common.markettvreport.serviceapirelation.TVInfoReport;

public class AddPersonInfo extends Activity{
	
	private ImageView showQRcode; //show QRCode
	private TextView showTopText;
	private Button button_Commit;
	private EditText viewName;
	private EditText viewPhoneNum;
	private EditText viewAddress;
	private TextView commitTextIsNullTip;
	private TextView scanCodeTextTip;
	private TCLToast commitNetCheck;
	private TCLToast writeTextLimit;
	private TCLDLabel waiting;
	private Thread reportTVinfoThread;
	private String TAG = "MarketTV====AddPersonInfo";
	private Context mContext;
	private boolean reportTVInfoSuccess = false;//report tv system info return success flag
	private String textName;//viewName data
	private String textPhoneNum;//viewPhoneNum data
	private String textAddress;//viewAddress data
	private String tempName = "";//hold modify info
	private String tempPhoneNum = "";//hold modify info
	private String tempAddress = "";//hold modify info
	/**
	 * True from the start of a commit until it fails a check or the report task finishes, so extra
	 * clicks while a report is running are ignored.
	 */
	private boolean checkflowflag = false;//flag to check commit action
	View.OnClickListener commitbuttonclick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(checkflowflag==false){
				checkCommitFlow();
			}
		}
		
	};
	
	/**
	 * Replaced in onResume by the intent array, read as index 0 device number, 1 name, 2 phone
	 * number, 3 address.
	 */
	private String[] getInfo = new String[4];
	private boolean reportPeopleInfoSuccess = false;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addinfo);
		Log.d(TAG, "Welcome to AddPersonInfo==");
		mContext = AddPersonInfo.this;
		//Add view init
		showQRcode = (ImageView) findViewById(R.id.qrcodeshow);
		button_Commit = (Button) findViewById(R.id.commitbutton);
		scanCodeTextTip = (TextView) findViewById(R.id.scancodeshowtip);
		showTopText = (TextView) findViewById(R.id.addormodifypersoninfo);
		
		// The "show" value picks the modify title; any other value, such as "no", picks the add
		// title.
		if(getIntent().getStringExtra("showmodify").equalsIgnoreCase("show")){
			//this is modify flow
			showTopText.setText(getResources().getString(R.string.modifypersoninfo));
		}else{
			//this is add flow
			showTopText.setText(getResources().getString(R.string.addpersoninfo));
		}
		viewName = (EditText) findViewById(R.id.usernameedit);
		viewName.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A length above 19 means the toast appears once the field holds 20 or more
				// characters, and only while this field has focus, so setText on an unfocused
				// field does not show it.
				if(s.length()>19&&viewName.hasFocus()){
					//toast when the text reaches 20 characters
					writeTextLimit.show();
				}			
			}
			
		});
		viewPhoneNum = (EditText) findViewById(R.id.userphoneedit);
		viewPhoneNum.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>19&&viewPhoneNum.hasFocus()){
					//toast when the text reaches 20 characters
					writeTextLimit.show();
				}				
			}
			
		});
		viewAddress = (EditText) findViewById(R.id.useraddressedit);
		
		waiting = TCLDLabel.makeTCLDLabel(mContext);
		commitNetCheck = TCLToast.makePrompt(mContext, 
				getResources().getString(R.string.netnotconnectcommit),
				1, 1);
		// The watchers above read writeTextLimit only when text changes later, so assigning it
		// after attaching them still works.
		writeTextLimit = TCLToast.makePrompt(mContext,
				getResources().getString(R.string.textwritelimit),
				1, 1);
		commitTextIsNullTip = (TextView) findViewById(R.id.textcommitisnulltip);
		initScanCode();
		// Runs on its own thread so the network call stays off the UI thread; its result only sets
		// reportTVInfoSuccess.
		reportTVInfo();//report tv all info for first enter
		button_Commit.setOnClickListener(commitbuttonclick);
		// Clears the validation tip when focus leaves the commit button.
		button_Commit.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus==false){
					commitTextIsNullTip.setText("");
				}
			}
			
		});
	}
	
	/**
	 * Checks run in order: name or phone empty, then phone length not exactly 11 (a 10-digit
	 * number shows the format error), then no network. Each failure clears checkflowflag; only
	 * when all pass does the report task start, and the flag stays set until it finishes.
	 */
	private void checkCommitFlow(){
		checkflowflag = true;
		textName = viewName.getText().toString();
		textPhoneNum = viewPhoneNum.getText().toString();
		textAddress = viewAddress.getText().toString();
		if(textName==null||textName.equals("")||
				textPhoneNum==null||textPhoneNum.equals("")){
			//name or phonenum is null,need to warning
			commitTextIsNullTip.setText(getResources().getString(R.string.textnameisnull));
			checkflowflag = false;
		}else if(textPhoneNum.length()!=11){
			//test phone num 
			commitTextIsNullTip.setText(getResources().getString(R.string.phoneformaterror));
			checkflowflag = false;
		}else if(Utils.isNetworkAvailable(mContext)==false){
			//check network
			commitNetCheck.show();
			checkflowflag = false;
		}else{
			//report the person info to the server
			if(!(waiting.isShowing())||waiting!=null){
				waiting.show();
			}
			// The task sends the textName, textPhoneNum and textAddress values read at the top of
			// this method.
			reportPeopleInfoAsyncTask task=new reportPeopleInfoAsyncTask();
			task.execute();
		}
	}
	
    private void reportTVInfo(){
    	reportTVinfoThread = new Thread("now report tv info thread start ")
    	{
    		@Override
    		public void run(){
    			super.run();
    			sendTVInfoProcess();
    		}
    	};
    	reportTVinfoThread.start();
    }
    
    /**
     * Runs on the worker thread with empty fields; only the status "0000" marks the report as
     * successful, and any other status leaves the flag false.
     */
    private void sendTVInfoProcess(){
    	String getSendStatus;
    	TVInfoReport iGetTVStatus = new TVInfoReport();
    	//reportTVInfo
    	getSendStatus = iGetTVStatus.getTVInfoStatus("betaApplyRequest", "", "","");
    	Log.d(TAG, "getSendStatus is "+getSendStatus );
    	if(getSendStatus.equals("0000")){
    		reportTVInfoSuccess = true;
    	}
    }
    
    private void initScanCode(){
    	Bitmap qrCodeImage = ScanCodeCreated.createImage(Utils.DeviceNum);
    	// A null bitmap leaves the image view unchanged, but the tip text is still set.
    	if(qrCodeImage!=null){
    		showQRcode.setImageBitmap(qrCodeImage);
    	}
    	
    	scanCodeTextTip.setText(R.string.scancodeshowtext);
    }
    
	@Override
	protected void onResume(){
		super.onResume();
		Log.d(TAG, "onresume====");
		//get the people info passed in by the caller
		getInfo = getIntent().getStringArrayExtra("peopleinfo");
		//add modify flow
		if(getInfo!=null){
			String dnum = getInfo[0];
			if(dnum!=null){
				// Fields are filled only when the device number in the array matches the local
				// one; otherwise the earlier temp values are shown.
				if(dnum.equalsIgnoreCase(Utils.DeviceNum)){
					//add modify flow,get user info here
					tempName = getInfo[1];
					tempPhoneNum = getInfo[2];
					tempAddress = getInfo[3];
				}
			}else{
				Log.d(TAG, "now dnum is null");
			}
		}
		viewName.setText(tempName);
		viewPhoneNum.setText(tempPhoneNum);
		viewAddress.setText(tempAddress);
		//set the focus to button
		button_Commit.requestFocus();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		Log.d(TAG, "onpause====");
	}

	/**
	 * doInBackground runs on a worker thread; onPostExecute runs on the UI thread, closes the
	 * waiting label, and then either moves on or allows another commit.
	 */
	public class reportPeopleInfoAsyncTask extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Void... arg0) {
			String getSendStatus2;
			TVInfoReport iGetTVStatus = new TVInfoReport();
	    	getSendStatus2 = iGetTVStatus.getTVInfoStatus("betaInfoRequest", textName, textPhoneNum, textAddress);
	    	// The status is compared ignoring case, unlike the device report, which uses equals.
	    	if(getSendStatus2.equalsIgnoreCase("0000")){
	    		reportPeopleInfoSuccess = true;
	    	}
	    	return reportPeopleInfoSuccess;
		}
		@Override
		protected void onPostExecute(Boolean result){
			super.onPostExecute(result);
			if(waiting.isShowing()){
				waiting.cancel();
			}
			if(result){
	    		//send the reportname,phonenum,adress to local pref
	    		Utils.saveStrInPref(mContext, "market_tv_report", "reportname", textName);
	    		Utils.saveStrInPref(mContext, "market_tv_report", "reportphonenum", textPhoneNum);
	    		Utils.saveStrInPref(mContext, "market_tv_report", "reportadress", textAddress);
				Intent i = new Intent(mContext, SystemInfoShow.class);
				AddPersonInfo.this.startActivity(i);
				//after finish flag
				checkflowflag = false;
				// Finishing after starting SystemInfoShow takes this form off the back stack.
				AddPersonInfo.this.finish();
			}else{
				//allow committing again after a failed report
				checkflowflag = false;
			}
		}
	}
}
