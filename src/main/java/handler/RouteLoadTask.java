/*
 * Runs TempTableLoader.createTempTables on the AsyncTask background thread. An IOException is
 * printed and swallowed, so the task ends with a null result either way and the caller gets no
 * failure signal.
 */
package handler;

import android.os.AsyncTask;

import app.data.TempTableLoader;

import java.io.IOException;

public final class RouteLoadTask extends AsyncTask<Void, Void, Void> {
    private final TempTableLoader loader;

    public RouteLoadTask(TempTableLoader loader) {
        this.loader = loader;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            loader.createTempTables();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
