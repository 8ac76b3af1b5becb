// Stand-in for the TCL TV firmware's TDeviceInfo.
// The software version comes from the Java system property tcl.softwareversion (null when unset).
package com.tcl.deviceinfo;

public class TDeviceInfo {
	private static final TDeviceInfo INSTANCE = new TDeviceInfo();

	public static TDeviceInfo getInstance() {
		return INSTANCE;
	}

	public String getSoftwareVersion() {
		return System.getProperty("tcl.softwareversion");
	}
}
