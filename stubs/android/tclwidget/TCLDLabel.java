// Stand-in for the TCL TV firmware's TCLDLabel, a waiting label shown while the app waits for the network.
package android.tclwidget;

import android.app.Dialog;
import android.content.Context;

public class TCLDLabel extends Dialog {
	public TCLDLabel(Context context) {
		super(context);
	}

	public static TCLDLabel makeTCLDLabel(Context context) {
		return new TCLDLabel(context);
	}
}
