/*
 * SAX handler that pulls a response status and up to four personal fields out of a report service
 * reply. startElement records which element is open by storing its name in a marker field, and
 * characters routes the element's text by those markers. endElement clears the field markers and
 * the text buffer. The state marker and response tag survive endElement and are reset only at
 * endDocument. After parsing, getResponseXmlData and getPeopleInfo return the results.
 */
package com.common.markettvreport.serviceapirelation;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MarketPeopleInfo extends DefaultHandler{
	private String TAG = "MarketTV==MarketPeopleInfo";
	private String getApiResponseStatus = "";
	private String TagName = "";
	private String getDataPoststatus = "";
	/**
	 * Slots 0 to 3 hold dnum, name, phone and address, and a slot with no matching element stays
	 * null. getPeopleInfo hands out this array itself.
	 */
	private String []peopleInfo = new String[4];
	private String dnum = "";
	private String name = "";
	private String phoneNum = "";
	private String addr = "";
	private String tempString = "";
	public String getResponseXmlData(){
		return this.getApiResponseStatus;
	}
	public String []getPeopleInfo(){
		return this.peopleInfo;
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Log.d(TAG, "endDocument=====");
		getDataPoststatus = "";
		TagName = "";
	}
	
	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		Log.d(TAG, "loacal name is "+localName);
		Log.d(TAG, "qName name is "+localName);

		if(localName.equalsIgnoreCase("betaApplyResponse")){
			
		}
		if(localName.equalsIgnoreCase("betaDelResponse")){
			
		}
		if(localName.equalsIgnoreCase("betaInfoResponse")){
			
		}
		if(localName.equalsIgnoreCase("betaStateResponse")){
			TagName = "betaStateResponse";
		}
		
		// Each marker equals its element name while that element is open and is cleared in
		// endElement; for example, dnum holds dnum between its open and close tags.
		if(localName.equalsIgnoreCase("dnum")){
			dnum = localName;
		}
		if(localName.equalsIgnoreCase("name")){
			name = localName;
		}
		if(localName.equalsIgnoreCase("phone")){
			phoneNum = localName;
		}
		if(localName.equalsIgnoreCase("address")){
			addr = localName;
		}
		
		// A state element counts only inside betaStateResponse; elsewhere its text falls through
		// to the response status.
		if(localName.equalsIgnoreCase("state")
				&& TagName.equalsIgnoreCase("betaStateResponse")){
			getDataPoststatus = localName;
		}
		
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		Log.d(TAG, "endElement=====");
		dnum = "";
		name = "";
		phoneNum = "";
		addr = "";
		tempString = "";
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String strVar = new String(ch,start,length);
		// Text may arrive in several chunks, so it is appended until endElement clears the buffer.
		tempString = this.tempString+strVar;
		Log.d(TAG, "now tempString is "+tempString);
		// Trace for betaStateResponse containing state 0000 and then name A. The state text
		// replaces the state marker with 0000. With name open, this first test fails because a
		// marker is set, so A lands in slot 1.
		if(TagName.equals("betaStateResponse")
				&& getDataPoststatus.equalsIgnoreCase("0000")
				&& (dnum+name+phoneNum+addr).equals("")){
			this.getApiResponseStatus = this.tempString;
		}
		else if(getDataPoststatus.equalsIgnoreCase("state")){
			this.getDataPoststatus = this.tempString;
		}
		
		else if(this.dnum.equalsIgnoreCase("dnum")){
			peopleInfo[0] = tempString;
		}
		else if(this.name.equalsIgnoreCase("name")){
			peopleInfo[1] = tempString;
		}
		else if(this.phoneNum.equalsIgnoreCase("phone")){
			peopleInfo[2] = tempString;
		}
		else if(this.addr.equalsIgnoreCase("address")){
			peopleInfo[3] = tempString;
		}
		else{
			// Text outside any known element becomes the response status.
			this.getApiResponseStatus = this.tempString;
		}
		super.characters(ch, start, length);
	}
}
