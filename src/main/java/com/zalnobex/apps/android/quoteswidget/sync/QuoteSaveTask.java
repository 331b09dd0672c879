/*
 * Saves a list of quotes to a named file in the background and reports to a SaveCallback:
 * onTaskStarted before the work, then onSaved with the file name, or onFailure. The raw AsyncTask
 * overrides forward to the typed methods.
 */
package com.zalnobex.apps.android.quoteswidget.sync;

import android.os.AsyncTask;

import com.zalnobex.apps.android.quoteswidget.QuoteApplication;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class QuoteSaveTask extends AsyncTask {
	private final String filename;
	private final ArrayList quotesList;
	private final QuoteSaveTask.SaveCallback callback;

	protected Boolean saveInBackground(Void... params) {
		Intrinsics.checkNotNullParameter(params, "params");
		// Fails without attempting the save while the application context is not yet available.
		return QuoteApplication.Companion.getContext() != null ? SyncManager.Companion.saveQuotes(this.filename, this.quotesList) : false;
	}

	protected void onSaveResult(boolean result) {
		if(result) {
			this.callback.onSaved(this.filename);
		} else {
			this.callback.onFailure();
		}

	}

	public QuoteSaveTask(String filename, ArrayList quotesList, QuoteSaveTask.SaveCallback callback) {
		super();
		Intrinsics.checkNotNullParameter(filename, "filename");
		Intrinsics.checkNotNullParameter(quotesList, "quotesList");
		Intrinsics.checkNotNullParameter(callback, "callback");
		this.filename = filename;
		this.quotesList = quotesList;
		this.callback = callback;
	}

	@Override
	public Object doInBackground(Object[] params) {
		// Copies the Object array into a Void array so that the typed method can be called with
		// the executor's arguments.
		return this.saveInBackground(java.util.Arrays.copyOf(params, params.length, Void[].class));
	}

	@Override
	public void onPostExecute(Object result) {
		// Unboxes the background result on the main thread to choose between onSaved and
		// onFailure.
		this.onSaveResult(((Boolean)result).booleanValue());
	}

	@Override
	protected void onPreExecute() {
		// Runs on the main thread before doInBackground starts.
		this.callback.onTaskStarted();
	}

	public interface SaveCallback {
		void onSaved(String filename);

		void onTaskStarted();

		void onFailure();
	}
}
