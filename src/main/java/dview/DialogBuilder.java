package dview;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Alert with a title, a message and Ok; show() posts it to the UI thread, so a polling thread
 * may call it too.
 */
public final class DialogBuilder {
	Activity activity;
	String title, message;

	/**
	 * Must run before show, which dereferences activity; returns this so create(...).show()
	 * chains.
	 */
	public final DialogBuilder create(Activity activity, String title, String message) {
		this.activity = activity;
		this.title = title;
		this.message = message;
		return this;
	}

	public final void show() {
		// runOnUiThread runs at once on the UI thread and posts otherwise.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle(title)
						.setMessage(message)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton("Ok", null)
						.show();
			}
		});
	}
}
