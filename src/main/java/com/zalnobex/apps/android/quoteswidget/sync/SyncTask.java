/*
 * Runs the quote sync off the main thread and reports to a SyncListener: onSyncStarted first, then
 * onSuccess or onFailure depending on the sync result. The raw AsyncTask overrides forward to the
 * typed overloads.
 */
package com.zalnobex.apps.android.quoteswidget.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.zalnobex.apps.android.quoteswidget.QuoteApplication;

import kotlin.jvm.internal.Intrinsics;

public final class SyncTask extends AsyncTask {
	private final SyncTask.SyncListener listener;

	protected Boolean doInBackground(Void... params) {
		Intrinsics.checkNotNullParameter(params, "params");
		Context context = QuoteApplication.Companion.getContext();
		// A missing application context counts as a failed sync.
		return context != null ? SyncManager.Companion.syncQuotes(context) : false;
	}

	protected void onPostExecute(boolean result) {
		if(result) {
			this.listener.onSuccess();
		} else {
			this.listener.onFailure();
		}

	}

	public SyncTask(SyncTask.SyncListener listener) {
		super();
		Intrinsics.checkNotNullParameter(listener, "impl");
		this.listener = listener;
	}

	@Override
	public Object doInBackground(Object[] params) {
		// Converts the executor's Object array to Void so that the typed overload is called, not
		// this method again.
		return this.doInBackground(java.util.Arrays.copyOf(params, params.length, Void[].class));
	}

	@Override
	public void onPostExecute(Object result) {
		// Unboxes the result and calls the boolean overload, which runs on the main thread just as
		// onPostExecute does.
		this.onPostExecute(((Boolean)result).booleanValue());
	}

	@Override
	protected void onPreExecute() {
		this.listener.onSyncStarted();
	}

	public interface SyncListener {
		void onSuccess();

		void onFailure();

		void onSyncStarted();
	}
}
