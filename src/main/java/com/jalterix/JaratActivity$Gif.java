package com.jalterix;

import android.content.Context;
import android.webkit.WebView;

class JaratActivity$Gif extends WebView
{
    final JaratActivity activity;
    
    public JaratActivity$Gif(final JaratActivity activity, final Context context, final String file) {
        super(context);
        this.activity = activity;
        // Shows the animated loading gif through a WebView from the app assets.
        this.loadUrl(file);
    }
}
