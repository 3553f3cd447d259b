/*
 * Posts a system notification from a JSON response whose "data" field is parsed as a second JSON
 * object holding tickerText, contentTitle, contentText and url. Custom strings in
 * NotificationSettings that are longer than one character replace the first three values. Tapping
 * the notification opens the url with ACTION_VIEW. A two-thread executor is kept statically for
 * callers.
 */
package com.rendador;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class NotificationHelper  
{
	
		private static ExecutorService executor = Executors.newFixedThreadPool(2);

		/**
		 * Synchronized so two threads cannot both recreate the pool when the field is null.
		 */
		protected static synchronized ExecutorService getExecutor()
		{
			if(executor == null)
			{
				executor = Executors.newFixedThreadPool(2);
			}
			return executor;
		}

		protected static void showNotification(Context context,String responseString)
			{

					// Null responses, and responses of five characters or fewer, are ignored
					// without notice.
					if(responseString != null && responseString.length() > 5)
					{
						try
						{
							NotificationManager notificationManager = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
	
							// obtain message data
							JSONObject jo = new JSONObject(responseString);
	
							JSONObject jod = new JSONObject(jo.getString("data"));
	
							String tickerText = jod.getString("tickerText");
							if (NotificationSettings.customTickerText != null && NotificationSettings.customTickerText.length() > 1)
							{
								tickerText = NotificationSettings.customTickerText;
							}
							long when = System.currentTimeMillis();
	
							int iconRes;
	
							Resources res = context.getResources();
	
							iconRes = res.getIdentifier("ic_launcher", "drawable", context.getPackageName());
							// getIdentifier returns 0 when no ic_launcher drawable exists, so the
							// "icon" drawable is tried next.
							if (iconRes == 0)
							{
								iconRes = res.getIdentifier("icon", "drawable", context.getPackageName());
							}
	
							NotificationCompat.Builder notification = new NotificationCompat.Builder(context).setSmallIcon(iconRes).setTicker(tickerText).setWhen(when);
	
							notification.setAutoCancel(true);
	
							String contentTitle = jod.getString("contentTitle");
							if (NotificationSettings.customContentTitle != null && NotificationSettings.customContentTitle.length() > 1) {
								contentTitle = NotificationSettings.customContentTitle;
							}
							String contentText = jod.getString("contentText");
							if (NotificationSettings.customContentText != null && NotificationSettings.customContentText.length() > 1) {
								contentText = NotificationSettings.customContentText;
							}
	
							Intent nintent;
	
							nintent = new Intent(Intent.ACTION_VIEW, Uri.parse(jod.getString("url")));
	
							// FLAG_CANCEL_CURRENT replaces any earlier pending intent for request
							// code 0, and FLAG_IMMUTABLE is required on newer Android releases.
							PendingIntent contentIntent = PendingIntent.getActivity(context, 0, nintent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	
							notification.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent);
	
							// The fixed id 1 means each new notification replaces the one shown
							// before.
							notificationManager.notify(1, notification.build());

						}
						catch(Exception e)
						{
							// A missing JSON key or a bad url ends here, and no notification is
							// posted.
							if(NotificationSettings.debugMode)e.printStackTrace();
						}
					}
	
			}

}
