// Stand-in for the TCL TV firmware's TCLToast: a plain Toast of the text.
package android.tclwidget;

import android.content.Context;
import android.widget.Toast;

public class TCLToast {
	private Toast toast;

	private TCLToast(Toast toast) {
		this.toast = toast;
	}

	public static TCLToast makePrompt(Context context, String text, int style, int duration) {
		return new TCLToast(Toast.makeText(context, text, duration));
	}

	public void show() {
		toast.show();
	}
}
