/*
 * Robolectric tests that pass NotificationHelper.showNotification a server response and read back
 * what the shadow NotificationManager holds, plus one test of the crash-ID file that
 * CrashReportWriter writes. The response is JSON whose data field is itself a JSON string, hence
 * the double escaping.
 */
package com.rendador;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Shows through the application context and returns the shadow of that same manager, so it
	 * lists everything posted so far in the test.
	 */
	private ShadowNotificationManager shown(String response) {
		Context c = RuntimeEnvironment.getApplication();
		NotificationHelper.showNotification(c, response);
		return Shadows.shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void postsTheNotificationThatTheResponseDescribes() {
		ShadowNotificationManager nm = shown("{\"data\":\"{\\\"tickerText\\\":\\\"Új menetrend\\\","
				+ "\\\"contentTitle\\\":\\\"Menetrend\\\",\\\"contentText\\\":\\\"Letölthető\\\","
				+ "\\\"url\\\":\\\"http://timetable.example:8080/\\\"}\"}");
		assertEquals(1, nm.size());
		Notification n = nm.getNotification(1);
		assertEquals("Új menetrend", n.tickerText.toString());
		assertEquals("Menetrend", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Letölthető", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The url is expected as the data of the intent saved behind the content PendingIntent.
		assertEquals("http://timetable.example:8080/",
				Shadows.shadowOf(n.contentIntent).getSavedIntent().getDataString());
	}

	@Test
	public void customTextsReplaceTheResponsesOwn() {
		NotificationSettings.customContentTitle = "Saját cím";
		try {
			Notification n = shown("{\"data\":\"{\\\"tickerText\\\":\\\"t\\\",\\\"contentTitle\\\":\\\"c\\\","
					+ "\\\"contentText\\\":\\\"x\\\",\\\"url\\\":\\\"http://a/\\\"}\"}").getNotification(1);
			assertEquals("Saját cím", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		} finally {
			// The override is static, so it is reset here to keep it out of later tests.
			NotificationSettings.customContentTitle = null;
		}
	}

	@Test
	public void shortOrBrokenResponsesPostNothing() {
		// Counts build up within the test, so each zero also shows that the earlier calls posted
		// nothing.
		assertEquals(0, shown("{}").size());
		assertEquals(0, shown(null).size());
		assertEquals(0, shown("{\"data\": 1, broken").size());
		// Valid JSON with only tickerText must still post nothing.
		assertEquals(0, shown("{\"data\":\"{\\\"tickerText\\\":\\\"t\\\"}\"}").size());
	}

	@Test
	public void crashIdReplacesTheLastOne() throws Exception {
		AppConstants.storagePath = folder.getRoot().getPath();
		new CrashReportWriter("crash-1").run();
		new CrashReportWriter("crash-2").run();
		// Two runs leave only the second ID plus a newline, so the file is replaced, not appended
		// to.
		assertEquals("crash-2\n", new String(Files.readAllBytes(new File(folder.getRoot(), "lastCrashID").toPath()), "UTF-8"));
	}
}
