package com.jalterix;

/**
 * Holds an hour and a minute text for this screen.
 */
class JaratActivity$mess {
    final JaratActivity activity;
    String h;
    String min;

    JaratActivity$mess(final JaratActivity activity, final String h, final String min) {
        this.activity = activity;
        this.h = h;
        this.min = min;
    }
}
