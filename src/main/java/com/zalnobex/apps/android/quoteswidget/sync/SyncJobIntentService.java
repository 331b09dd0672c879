package com.zalnobex.apps.android.quoteswidget.sync;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import k2.g_2;
import k2.k_2;

public final class SyncJobIntentService extends JobIntentService {
	public static final SyncJobIntentService.Companion Companion = new SyncJobIntentService.Companion((g_2)null);

	@Override
	protected void onHandleWork(Intent intent) {
		k_2.e(intent, "intent");
		String action = intent.getAction();
		if(action != null) {
			// hashCode only narrows the match; equals confirms it, since different strings can
			// share a hash. Other actions do nothing.
			switch(action.hashCode()) {
				case 1656460387:
					if(action.equals("quotes_sync")) {
						SyncManager.Companion syncManager = SyncManager.Companion;
						Context applicationContext = this.getApplicationContext();
						k_2.d(applicationContext, "getApplicationContext(...)");
						syncManager.syncQuotes(applicationContext);
					}
				default:
			}
		}
	}

	public final void enqueueWork(Context context, Intent work) {
		k_2.e(context, "context");
		k_2.e(work, "work");
		// JobIntentService requires the same job id, 3301, for every enqueue to this service
		// class.
		enqueueWork(context, SyncJobIntentService.class, 3301, work);
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(g_2 marker) {
			this();
		}
	}
}
