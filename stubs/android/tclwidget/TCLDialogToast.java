// Stand-in for the TCL TV firmware's TCLDialogToast: a dialog showing the text.
package android.tclwidget;

import android.app.AlertDialog;
import android.content.Context;

public class TCLDialogToast extends AlertDialog {
	public TCLDialogToast(Context context) {
		super(context);
	}

	public static TCLDialogToast makePrompt(Context context, String text, int style) {
		TCLDialogToast dialog = new TCLDialogToast(context);
		dialog.setMessage(text);
		return dialog;
	}
}
