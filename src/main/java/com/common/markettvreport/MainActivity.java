package com.common.markettvreport;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.tclwidget.TCLDLabel;
import android.tclwidget.TCLDialogToast;
import android.util.Log;
import android.view.KeyEvent;

import com.common.markettvreport.serviceapirelation.TVInfoReport;
import com.tcl.device.authentication.SqlCommon;
import com.tcl.deviceinfo.TDeviceInfo;

/**
 * Entry screen. It reads the device identifiers into Utils statics at start. The right key then
 * queries the cloud status and routes to SystemInfoShow or the add/modify screen.
 */
public class MainActivity extends Activity {
	
    private String TAG = "MarketTV====";
	private Context mContext;
    private boolean nowStatus = false;
    private String isTVnetStatus;//status of getTVstatus
    private TCLDialogToast isNetConnectToast;
    private TCLDialogToast isDnumErrorToast;
    private boolean isTVlocalStatus;//different from getTVstatus,no get from net
    private TCLDLabel waiting;//waiting for net confirm
    private String[] getInfo = new String[4];//here we need to get the info for modify flow
    private boolean isWriteInfo = false;//here deal with the judgement the status is need or not
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d(TAG, "Welcome to MarketTV==");
        mContext = MainActivity.this;
        //make TCLDLabel,says waiting
        waiting = TCLDLabel.makeTCLDLabel(mContext);
        //check the internet connection
        boolean getret = checkNetWork();
        //judge if the net is connect normal or not 
        if(getret==false)//connect
        {
        	//read the dnum
        	Utils.DeviceNum = SqlCommon.getDum(getContentResolver());
        	Log.d(TAG, "now getdum is " + Utils.DeviceNum);
        	//judge the dnum is null or "000",if true show error tip
        	if(Utils.DeviceNum==null||Utils.DeviceNum.equalsIgnoreCase("000")){
        		//show error tips
        		dnumErrorTip();
        	}
        	//get the device id which is system module id
        	Utils.deviceID = SqlCommon.getDeviceid(mContext.getContentResolver());
        	Log.d(TAG, "now device ID is "+Utils.deviceID);
        	//get the device model
        	Utils.ClientType = SqlCommon.getDeviceModel(mContext.getContentResolver());
        	Log.d(TAG, "now getdevicemodel is "+ Utils.ClientType);
        	//get the system info
        	Utils.SystemInfoVer = TDeviceInfo.getInstance().getSoftwareVersion();
        	Log.d(TAG, "now system ver is "+ Utils.SystemInfoVer);
        	//derive the app id from the first 10 characters of the software version, without dashes
        	if(Utils.SystemInfoVer!=null&&Utils.SystemInfoVer.length()>Utils.AppIDSubstringNum){
        		// The version must be strictly longer than AppIDSubstringNum, or AppID stays
        		// unchanged. Example with 10: "AB-1234-CDXYZ" gives "AB-1234-CD", then "AB1234CD".
        		String id = Utils.SystemInfoVer.substring(0, Utils.AppIDSubstringNum);
        		Log.d(TAG,"now id is "+id);
        		Utils.AppID = id.replace("-", "");
        		Log.d(TAG,"now id is "+Utils.AppID);
        	}
        }
    }
    
    //on the right key, query the TV status
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
			if((waiting!=null)||!(waiting.isShowing())){
				waiting.show();
			}
			getTVStatusAsyncTask task = new getTVStatusAsyncTask();
			task.execute();
		}
		// The key still goes to the default handling after the query is started.
		return super.onKeyDown(keyCode,event);
	}
    
    private boolean checkNetWork(){
    	//check network here
		Log.d(TAG, "now check network start");
    	if(Utils.isNetworkAvailable(this)==false){
    		//set a toast and after tips finished,exit app
			isNetConnectToast = TCLDialogToast.makePrompt(mContext, 
				(getResources().getString(R.string.netnotconnect)), 1);
			isNetConnectToast.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog){
					MainActivity.this.finish();
				}
			});
			isNetConnectToast.show();    		
    		return true;
    	}
    	return false;
    }
    
    private void dnumErrorTip(){
    	//dnum not set right
    	Log.d(TAG, "now dnum error tip  start");
    	// onCreate keeps reading the other identifiers. The activity only finishes when this toast
    	// is dismissed.
    	isDnumErrorToast = TCLDialogToast.makePrompt(mContext, 
    			(getResources().getString(R.string.dnumerror)), 1);
    	isDnumErrorToast.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				MainActivity.this.finish();
			}
    	});
    	isDnumErrorToast.show();
    }
    
    private boolean getNetTVstatusProcess(){
    	//get the network TV status 
		Log.d(TAG, "getNetTVstatusProcess start");
    	TVInfoReport iGetTVStatus = new TVInfoReport();
    	isTVnetStatus = iGetTVStatus.getTVInfoStatus("betaStateRequest","","","");
    	// The same array is passed as "peopleinfo", where AddPersonInfo reads index 0 to 3 as
    	// device number, name, phone, address.
    	getInfo = iGetTVStatus.retInfo();
    	Log.d(TAG,"===================================getinfo is not null");
		Log.d(TAG,"===getinfo[0]"+getInfo[0]);
		Log.d(TAG,"===getinfo[1]"+getInfo[1]);
		Log.d(TAG,"===getinfo[2]"+getInfo[2]);
		Log.d(TAG,"===getinfo[3]"+getInfo[3]);
    	if(getInfo!=null){
    		String num = getInfo[0];
    		String name = getInfo[1];
    		// isWriteInfo becomes true only on a matching device number with a non-empty name. A
    		// match with an empty name leaves it unchanged.
    		if(num!=null&&Utils.DeviceNum.equalsIgnoreCase(num)){
    			if(name!=null&&!(name.equalsIgnoreCase(""))){
    				//the cloud data matches this device and has a name
    				isWriteInfo = true;
    			}
    		}else{
    			//the local device num is not equal the cloud data.
    			//need to goto modify people info
    			isWriteInfo = false;
    		}
    	}
    	Log.d(TAG, "now isTVnetStatus is "+isTVnetStatus);
    	// "0" and "2" count as reporting on, and "1" as off. Any other status leaves nowStatus at
    	// its earlier value.
    	if(isTVnetStatus.equals("0")||isTVnetStatus.equals("2")){
    		nowStatus = true;
    	}else if(isTVnetStatus.equals("1")){
    		nowStatus = false;
    	}
    	return nowStatus;
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// Re-read on every resume, so the pref is current when the key is pressed.
    	isTVlocalStatus = Utils.getBooleanFromPref(mContext,
    			"market_tv_report", "needreport");
    	Log.d(TAG, "now get local result is ========================"+isTVlocalStatus);
    }
    
    public class getTVStatusAsyncTask extends AsyncTask<Void, Void, Boolean>{
    	@Override
    	protected Boolean doInBackground(Void... arg0){
    		getNetTVstatusProcess();
    		return nowStatus;
    	}
    	@Override
    	protected void onPostExecute(Boolean result){
    		super.onPostExecute(result);
    		Log.d(TAG,"now isTVlocalStatus is ======"+isTVlocalStatus+
    				"now  netstatus is "+result);
    		// Routing: local and cloud both on, status "0" and info written opens SystemInfoShow
    		// as ReportOn. Status "2" or info not written opens the add screen. Local off or cloud
    		// off opens SystemInfoShow as ReportOff.
    		if(isTVlocalStatus==true&&result==true){
    			//local is on and cloud is on now the tv status is connect normal
    			if(isTVnetStatus.equalsIgnoreCase("0")&&isWriteInfo==true){
    				//the net status on and the info is written, show the system info
        			Intent i = new Intent(MainActivity.this, SystemInfoShow.class);
        			startActivity(i);
    				Utils.settingInfoStatus = Utils.TVStatusReportOn;
    				waiting.dismiss();
        			MainActivity.this.finish();
    			}else if(isTVnetStatus.equalsIgnoreCase("2")||(!isWriteInfo)){
    				//the net status on,write exception,need to enter the AddPerson page
    				Intent i = new Intent("android.tcl.markettvreport.modifyoradd");
    				i.putExtra("showmodify", "no");
    				i.putExtra("peopleinfo", getInfo);
    				startActivity(i);
    				//modify the global status;
    				Utils.settingInfoStatus = Utils.TVStatusReportOn;
    				waiting.dismiss();
    				MainActivity.this.finish();
    			}
    		}else if((isTVlocalStatus==true&&result==false)||(isTVlocalStatus==false)){
    			//if local is on and cloud is off,now the tv status is lose connect
    			//if local is off, now the tv staus is unconnect
    			Intent i = new Intent(MainActivity.this, SystemInfoShow.class);
    			startActivity(i);
    			Utils.settingInfoStatus = Utils.TVStatusReportOff;
    			waiting.dismiss();
    			MainActivity.this.finish();
    		}
    	}
    }
    
}
