/*
 * Posts an XML body to a URL over HTTP and keeps the reply text for later reading. connection
 * returns a status code and stores the body only on an HTTP 200 reply. getXML then returns that
 * body until clear or the next successful call replaces it. The code is also left in the static
 * iResultVar, which all instances share.
 */
package com.common.markettvreport.serviceapirelation;

import android.util.Log;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class TPSConnection {
	/**
	 * Starts at -1 and keeps the last written code. A failure caught only by the final catch
	 * leaves it unchanged, so the method then returns the previous call's code.
	 */
	public static int iResultVar = -1; 
	public static int CONNECT_SUCCESS = 0;
	public static int CONNECT_eSOCKET = 2;
	public static int CONNECT_eTIMEOUT = 3;
	private String TAG="MarketTV==TPSConnection";

	/**
	 * Start and end times of a request, used only for the elapsed time written to the log.
	 */
	private long t2,t1;
	
	private String strResultXML = "";
	public void clear()
	{
		strResultXML = "";
	}
	
	public String getXML(){
		return strResultXML;
	}
	
	public int connection(String url,String xmlstr,String xmlTag)throws Exception
	{
		// Trimming happens before the try, so a null argument throws out of the method instead of
		// being mapped to a code.
		url=url.trim();
		xmlstr=xmlstr.trim();
		xmlTag=xmlTag.trim();
		Log.d(TAG, "now connection start , xmlstr is "+xmlstr);
		Log.d(TAG, "now connect url is "+url);
	    HttpPost request = new HttpPost(url);
		StringEntity stringEntity = new StringEntity(xmlstr, "UTF-8");
		request.setHeader("Content-Type", "application/xml");
		request.setEntity(stringEntity);
		try {
			Log.d(TAG, "http start");
			HttpParams httpParameters = new BasicHttpParams();
			// Both the connect and the read timeouts are 60 seconds.
			int timeoutConnection = 60000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 60000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			t1 = System.currentTimeMillis();
			Log.d(TAG, "portal开始响应: "+String.valueOf(t1));

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpClient.execute(request);
			Log.d(TAG, "httpResponse.getStatusLine().getStatusCode() "+httpResponse.getStatusLine().getStatusCode());
			// Any status other than 200 is reported as a socket error, code 2, and the stored body
			// is left untouched.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				t2 = System.currentTimeMillis();
				Log.d(TAG, "portal完成响应"+String.valueOf(t2));
				Log.d(TAG, "portal完成响应时间差"+String.valueOf(t2-t1));
				String strResult = EntityUtils.toString(httpResponse .getEntity(), "UTF-8");
				this.strResultXML = strResult;
				iResultVar = CONNECT_SUCCESS;
			} else {
				Log.d(TAG, "portal响应时间监听异常"+String.valueOf(System.currentTimeMillis()));
				iResultVar = CONNECT_eSOCKET;
			}
		}
		catch (SocketException e) {
			Log.i(TAG, "socket 错误");
			e.printStackTrace();
			iResultVar = CONNECT_eSOCKET;
		}
		catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.i(TAG, "连接超时");
			iResultVar = CONNECT_eTIMEOUT;
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.i(TAG, "ClientProtocolException");
			iResultVar = CONNECT_eSOCKET;
		}
		catch (IOException e) {
			Log.i(TAG, "IOException");
			e.printStackTrace();
			iResultVar = CONNECT_eSOCKET;
		}
		catch (Exception e) {
			Log.d(TAG, "网络访问异常");
			e.printStackTrace();
		}
		Log.d(TAG, "TPSconnect return is "+iResultVar);
		return iResultVar;
	}
}
