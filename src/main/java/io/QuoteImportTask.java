/*
 * Imports quotes on an AsyncTask. onPreExecute reports the start, doInBackground reads the whole
 * document through the content resolver and parses it, onProgressUpdate passes on a progress
 * signal, and onPostExecute hands the list or the caught error to the callback. Every failure in
 * the background, from a missing context to malformed JSON, is caught and stored in error instead
 * of being thrown. onImportResult reads error on the main thread after the background step has
 * finished.
 */
package io;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import app.quotes.Quote;

import com.zalnobex.apps.android.quoteswidget.QuoteApplication;
import com.zalnobex.apps.android.quoteswidget.sync.SyncManager;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a file written by the export ({"quotes":[{"quote","author"}, ...]}) and turns each entry
 * into an editor quote (category 1) with a new negative key.
 */
public final class QuoteImportTask extends AsyncTask {
    private final Uri uri;
    private final QuoteImportTask.ImportCallback callback;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs only after
     * the background step has returned.
     */
    private Exception error;

    public QuoteImportTask(Uri uri, QuoteImportTask.ImportCallback callback) {
        super();
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.uri = uri;
        this.callback = callback;
    }

    protected ArrayList importInBackground() {
        try {
            // Depends on QuoteApplication.onCreate having run; otherwise the import fails through
            // the error path.
            Context context = QuoteApplication.Companion.getContext();
            if (context == null) {
                throw new IllegalStateException("No application context");
            }
            InputStream input = context.getContentResolver().openInputStream(this.uri);
            if (input == null) {
                throw new FileNotFoundException("Cannot open " + this.uri);
            }
            String text;
            try {
                text = new String(SyncManager.Companion.readAllBytes(input), StandardCharsets.UTF_8);
            } finally {
                // Closed in finally, so a failed read still releases the stream.
                input.close();
            }
            // An empty file has nothing to import; it is not reported as invalid JSON.
            if (text.trim().isEmpty()) {
                return new ArrayList();
            }
            // Text that is not a JSON object, or an object without a quotes array, throws
            // JSONException and ends in onError.
            JSONArray array = new JSONObject(text).getJSONArray("quotes");
            ArrayList quotes = new ArrayList(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String quote = item.getString("quote");
                // A missing author or a JSON null becomes null; optString turns any other value
                // into its string form.
                String author = item.isNull("author") ? null : item.optString("author");
                // Keys are -(i + 1), so the first entry gets -1 and the third gets -3. Flag 0
                // leaves each quote unshown.
                quotes.add(new Quote(-(i + 1), quote, author, 1, 0));
            }
            // Progress only for quotes that will be handed over: the activity's onError and empty
            // onImported step back one state, which must be the state from before the task.
            if (!quotes.isEmpty()) {
                this.publishProgress();
            }
            return quotes;
        } catch (Exception e) {
            this.error = e;
            return null;
        }
    }

    /**
     * Runs on the main thread; exactly one of onImported or onError is called for each run.
     */
    protected void onImportResult(ArrayList quotes) {
        // error is set whenever the list is null, so onError receives the exception that was
        // caught.
        if (this.error != null || quotes == null) {
            this.callback.onError(this.error);
        } else {
            this.callback.onImported(quotes);
        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        return this.importInBackground();
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        this.callback.onImportProgress();
    }

    @Override
    public void onPostExecute(Object result) {
        this.onImportResult((ArrayList)result);
    }

    @Override
    protected void onPreExecute() {
        this.callback.onTaskStarted();
    }

    public interface ImportCallback {
        void onTaskStarted();

        void onImportProgress();

        void onImported(List quotes);

        void onError(Exception e);
    }
}
