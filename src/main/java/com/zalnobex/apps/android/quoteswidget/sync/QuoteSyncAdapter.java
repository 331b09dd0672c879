/*
 * Sync adapter that runs the quote sync for the framework, plus a Companion helper that starts the
 * same sync without it. onPerformSync ignores the account, extras, authority and provider and
 * calls SyncManager.syncQuotes with its own context. requestSync makes sure the sync account
 * exists, then queues a quotes_sync job on SyncJobIntentService, whose handler calls the same
 * sync.
 */
package com.zalnobex.apps.android.quoteswidget.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import account.SyncHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class QuoteSyncAdapter extends AbstractThreadedSyncAdapter {
	public static final QuoteSyncAdapter.Companion Companion = new QuoteSyncAdapter.Companion((DefaultConstructorMarker)null);

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
		Intrinsics.checkNotNullParameter(account, "account");
		Intrinsics.checkNotNullParameter(extras, "extras");
		Intrinsics.checkNotNullParameter(authority, "authority");
		Intrinsics.checkNotNullParameter(provider, "provider");
		Intrinsics.checkNotNullParameter(syncResult, "syncResult");
		SyncManager.Companion syncManager = SyncManager.Companion;
		Context context = this.getContext();
		Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
		syncManager.syncQuotes(context);
	}

	public QuoteSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);
		Intrinsics.checkNotNullParameter(context, "c");
	}

	// Bit 4 of the mask selects the default (false) for allowParallelSyncs.
	public QuoteSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs, int mask, DefaultConstructorMarker marker) {
		// SyncService calls this with mask 4, which forces parallel syncs off whatever value is
		// passed in.
		this(context, autoInitialize, (mask & 4) != 0 ? false : allowParallelSyncs);
	}

	public static final class Companion {
		public final void requestSync(Context context) {
			Intrinsics.checkNotNullParameter(context, "context");
			SyncHelper.Companion.createAccount(context);
			Intent intent = new Intent();
			// This action must equal the string that SyncJobIntentService.onHandleWork compares;
			// any other action is ignored there.
			intent.setAction("quotes_sync");
			(new SyncJobIntentService()).enqueueWork(context, intent);
		}

		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
