/*
 * Builds the alert shown when the timetable is empty. It is a titled warning with two buttons:
 * Igen starts the Config screen, and Nem has no listener, so it only dismisses. The dialog is
 * created here and shown by the caller.
 */
package dview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalterix.Config;
import com.jalterix.mvk.R;

/**
 * Tells that the timetable is empty; Igen opens the settings, where it is downloaded.
 */
public final class NoDataDialog {

	public final Dialog create(final Activity activity, final Context context) {
		return new AlertDialog.Builder(activity)
				.setTitle(context.getString(R.string.database_empty))
				.setMessage(context.getString(R.string.database_wanto_download))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("Igen", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The Intent's target is resolved against context, but the activity starts
						// it; the flag makes Config open in a new task.
						activity.startActivity(new Intent(context, Config.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				})
				.setNegativeButton("Nem", null)
				.create();
	}
}
