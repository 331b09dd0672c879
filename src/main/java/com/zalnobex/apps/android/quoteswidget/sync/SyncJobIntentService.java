/*
 * Background job that runs the quote sync when it gets an intent with the quotes_sync action;
 * other actions and a null action are ignored. Work reaches it through enqueueWork, which
 * QuoteSyncAdapter.requestSync calls.
 */
package com.zalnobex.apps.android.quoteswidget.sync;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SyncJobIntentService extends JobIntentService {
	public static final SyncJobIntentService.Companion Companion = new SyncJobIntentService.Companion((DefaultConstructorMarker)null);

	@Override
	protected void onHandleWork(Intent intent) {
		Intrinsics.checkNotNullParameter(intent, "intent");
		String action = intent.getAction();
		if(action != null) {
			// The hash is checked first, and equals then confirms the action because different
			// strings can share a hash; the matched case falls through into the empty default.
			switch(action.hashCode()) {
				case 1656460387:
					if(action.equals("quotes_sync")) {
						SyncManager.Companion syncManager = SyncManager.Companion;
						Context applicationContext = this.getApplicationContext();
						Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
						syncManager.syncQuotes(applicationContext);
					}
				default:
			}
		}
	}

	public final void enqueueWork(Context context, Intent work) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(work, "work");
		// JobIntentService needs one fixed job id per service class, and 3301 is used for every
		// sync request.
		enqueueWork(context, SyncJobIntentService.class, 3301, work);
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
