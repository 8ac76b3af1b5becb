// Stand-in for the TCL TV firmware's SqlCommon, which reads the TV's identity.
// The device's values come from the Java system properties tcl.dnum, tcl.deviceid and tcl.devicemodel (null when unset).
package com.tcl.device.authentication;

import android.content.ContentResolver;

public class SqlCommon {
	public static String getDum(ContentResolver resolver) {
		return System.getProperty("tcl.dnum");
	}

	public static String getDeviceid(ContentResolver resolver) {
		return System.getProperty("tcl.deviceid");
	}

	public static String getDeviceModel(ContentResolver resolver) {
		return System.getProperty("tcl.devicemodel");
	}
}
