/*
 * Builds small XML requests carrying the device number from Utils, posts them through one shared
 * TPSConnection, and turns the reply into a status string. Four request methods each assemble
 * their own root element and call connection with an endpoint name and a tag. They read getXML
 * only when the result equals CONNECT_SUCCESS and otherwise return an empty string.
 * getTVInfoStatus picks one of them by root element name and parses the reply with a SAX handler;
 * for the state request it also keeps the handler's people info, which retInfo then exposes.
 */
package com.common.markettvreport.serviceapirelation;

import android.util.Log;

import com.common.markettvreport.Utils;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TVInfoReport {

	private String testServiceWebAddress = "http://203.0.113.10:8080/service/beta/";
	// real
	private String realServiceWebAddress = System.getProperty("markettvreport.service", "https://api.upgrade.platform.example/service/beta/");
	/**
	 * One connection object serves every request, and getXML is read right after connection on the
	 * same object, so it reflects the most recent call.
	 */
	private TPSConnection connect = new TPSConnection();
	private String TAG = "MarketTV==TVInfoReport";
	/**
	 * Holds four null entries until a successful betaStateRequest parse replaces it.
	 */
	private String[] retPeopleInfo = new String[4];

	/**
	 * Returns the stored array itself, not a copy, so callers see a later replacement only by
	 * calling again.
	 */
	public String[] retInfo() {

		return retPeopleInfo;
	}

	public String reportTVInfo() {

		String ApiName = "betaApply";
		String xmlTag = "reporttvinfo";
		String getResultXml = "";
		String dnumElement = "<dnum>" + Utils.DeviceNum + "</dnum>";
		String clientTypeElement = "<clienttype>" + Utils.ClientType + "</clienttype>";
		String appIdElement = "<appid>" + Utils.AppID + "</appid>";
		String verElement = "<ver>" + Utils.SystemInfoVer + "</ver>";

		// The Utils values are inserted without escaping, unlike the user fields in
		// reportPeopleInfo.
		String xmlString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<betaApplyRequest>" + dnumElement
				+ clientTypeElement + appIdElement + verElement + "</betaApplyRequest>";

		String url = realServiceWebAddress + ApiName;

		try {
			// Any exception from the connection is printed and the empty default is returned.
			int getResult = connect.connection(url, xmlString, xmlTag);
			if (getResult == TPSConnection.CONNECT_SUCCESS) {
				getResultXml = connect.getXML();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getResultXml;
	}

	/**
	 * apiname must be non-null and one of the four request root names. Any other value sends
	 * nothing, leaves the reply empty and returns an empty string. name, phone and address are
	 * used only for betaInfoRequest.
	 */
	public String getTVInfoStatus(String apiname, String name, String phone, String address) {
		String statusTVreport = "";
		String getXmlResult = "";
		Log.d(TAG, "now api name is " + apiname);

		if (apiname.equals("betaApplyRequest")) {
			getXmlResult = reportTVInfo();
		} else if (apiname.equals("betaInfoRequest")) {
			getXmlResult = reportPeopleInfo(name, phone, address);
		} else if (apiname.equals("betaDelRequest")) {
			getXmlResult = delTVInfo();
		} else if (apiname.equals("betaStateRequest")) {
			getXmlResult = getTVStatus();
		}

		Log.d(TAG, "now getxml result is " + getXmlResult.trim());

		// A blank or whitespace-only reply skips parsing, so the result stays empty.
		if (getXmlResult.trim().length() <= 0) {
			Log.d(TAG, "send tv info api result string is null");
		} else if (getXmlResult.trim().length() > 0) {

			try {

				StringReader sr = new StringReader(getXmlResult);

				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);

				SAXParser parser = factory.newSAXParser();

				XMLReader reader = parser.getXMLReader();
				// do not resolve external entities from the server response
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				MarketPeopleInfo listcontent = new MarketPeopleInfo();

				reader.setContentHandler(listcontent);

				InputSource is = new InputSource(sr);

				reader.parse(is);

				// A failure while parsing lands in the catch blocks below, which return the status
				// as it stood, normally the empty string.
				statusTVreport = listcontent.getResponseXmlData();
				// People info is taken only for the state request, and other requests leave the
				// previous array in place.
				if(apiname.equals("betaStateRequest")){
					retPeopleInfo = listcontent.getPeopleInfo();
				}

			} catch (ParserConfigurationException e) {
				e.printStackTrace();

			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return statusTVreport;

	}

	public String reportPeopleInfo(String name, String phone, String address) {

		String ApiName = "betaInfo";
		String xmlTag = "reportpeopleinfo";
		String getResultXml = "";
		String dnumElement = "<dnum>" + Utils.DeviceNum + "</dnum>";
		String nameElement = "<name>" + escapeXml(name) + "</name>";
		String phoneElement = "<phone>" + escapeXml(phone) + "</phone>";
		String addressElement = "<address>" + escapeXml(address) + "</address>";

		String xmlString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<betaInfoRequest>" + dnumElement
				+ "<maket></maket>" + nameElement + phoneElement + addressElement + "</betaInfoRequest>";

		String url = realServiceWebAddress + ApiName;

		try {
			int getResult = connect.connection(url, xmlString, xmlTag);
			if (getResult == TPSConnection.CONNECT_SUCCESS) {
				getResultXml = connect.getXML();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getResultXml;
	}

	// escapes user text placed into the request XML
	private static String escapeXml(String value) {
		// A null value becomes the literal text null, so a missing phone is sent as
		// <phone>null</phone>.
		if (value == null) {
			return "null";
		}
		// Ampersand is replaced first so the entities added for < and > are not escaped again; for
		// example a&<b becomes a&amp;&lt;b.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public String delTVInfo() {

		String ApiName = "betaDel";
		String xmlTag = "deletetvinfo";
		String getResultXml = "";
		String dnumElement = "<dnum>" + Utils.DeviceNum + "</dnum>";
	
		String xmlString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<betaDelRequest>" + dnumElement
				+ "</betaDelRequest>";

		String url = realServiceWebAddress + ApiName;

		try {
			// Exceptions here are dropped without logging, and the empty default is returned.
			int getResult = connect.connection(url, xmlString, xmlTag);
			if (getResult == TPSConnection.CONNECT_SUCCESS) {
				getResultXml = connect.getXML();

			}
		} catch (Exception e) {
		}
		return getResultXml;
	}

	public String getTVStatus() {

		String ApiName = "getBetaState";
		String xmlTag = "gettvstatus";
		String getResultXml = "";
		String dnumElement = "<dnum>" + Utils.DeviceNum + "</dnum>";
	
		String xmlString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<betaStateRequest>" + dnumElement
				+ "</betaStateRequest>";

		String url = realServiceWebAddress + ApiName;

		try {
			int getResult = connect.connection(url, xmlString, xmlTag);
			// Logs the raw result code before it is compared with CONNECT_SUCCESS.
			Log.d(TAG, "getResult is "+getResult);
			if (getResult == TPSConnection.CONNECT_SUCCESS) {
				getResultXml = connect.getXML();

			}
		} catch (Exception e) {
			Log.d(TAG, "getResult is Exception");
			e.printStackTrace();
		}
		return getResultXml;

	}

}
