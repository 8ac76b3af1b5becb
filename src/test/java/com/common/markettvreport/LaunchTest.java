/*
 * Checks what MainActivity does on start under Robolectric. With the device properties set, it is
 * expected to fill the Utils fields and show no dialog. With no active network, or with device
 * number "000", it shows an AlertDialog holding the matching tip. In those cases it finishes only
 * after the dialog is dismissed.
 */
package com.common.markettvreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

//the launcher opens MainActivity
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setDevice() {
		System.setProperty("tcl.dnum", "TCL0001");
		System.setProperty("tcl.deviceid", "1200");
		System.setProperty("tcl.devicemodel", "L55E5800A-UD");
		System.setProperty("tcl.softwareversion", "V8-R51PT01-LF1V001");
	}

	@Test
	public void readsTheDeviceAndDerivesTheAppId() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(activity.isFinishing());
		assertEquals("TCL0001", Utils.DeviceNum);
		assertEquals("1200", Utils.deviceID);
		assertEquals("L55E5800A-UD", Utils.ClientType);
		assertEquals("V8-R51PT01-LF1V001", Utils.SystemInfoVer);
		// Expected AppID follows from the version "V8-R51PT01-LF1V001": the part before the second
		// hyphen, "V8-R51PT01", with its hyphen dropped.
		assertEquals("V8R51PT01", Utils.AppID);
	}

	@Test
	public void noNetworkTipsAndFinishesWhenDismissed() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the default network inactive for this test's MainActivity start.
		shadowOf(cm).setDefaultNetworkActive(false);
		assertTipFinishes(Robolectric.setupActivity(MainActivity.class), R.string.netnotconnect);
	}

	@Test
	public void unsetDeviceNumberTipsAndFinishesWhenDismissed() {
		// Overrides the number set in setDevice for this test only; "000" is expected to give the
		// dnumerror tip.
		System.setProperty("tcl.dnum", "000");
		assertTipFinishes(Robolectric.setupActivity(MainActivity.class), R.string.dnumerror);
	}

	private void assertTipFinishes(MainActivity activity, int tip) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(tip), shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());
		// Finishing is expected only after the dismissal has been run on the main looper.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
