/*
 * Assembles an ACTION_SENDTO mail intent addressed through a mailto URI, with the subject and body
 * as extras; the caller starts it.
 */
package handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the feedback mail; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
 */
public final class MailIntentFactory {

    public static Intent createMailIntent(String to, String subject, String body, Context context) {
        // Uri.fromParts encodes the address as the scheme-specific part, so the recipient needs no
        // escaping by hand.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }
}
