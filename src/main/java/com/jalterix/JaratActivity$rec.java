package com.jalterix;

/**
 * Holds an id and a line text for this screen.
 */
class JaratActivity$rec {
    final JaratActivity activity;
    String id;
    String line;

    JaratActivity$rec(final JaratActivity ref) {
        this.activity = ref;
    }
}
