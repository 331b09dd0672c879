package com.zalnobex.apps.android.quoteswidget.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import account.SyncHelper;

import k2.g_2;
import k2.k_2;

public final class QuoteSyncAdapter extends AbstractThreadedSyncAdapter {
	public static final QuoteSyncAdapter.Companion Companion = new QuoteSyncAdapter.Companion((g_2)null);

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
		k_2.e(account, "account");
		k_2.e(extras, "extras");
		k_2.e(authority, "authority");
		k_2.e(provider, "provider");
		k_2.e(syncResult, "syncResult");
		SyncManager.Companion syncManager = SyncManager.Companion;
		Context context = this.getContext();
		k_2.d(context, "getContext(...)");
		// Account, extras, provider and syncResult are not used, and the boolean from syncQuotes
		// is discarded, so the framework sees no errors.
		syncManager.syncQuotes(context);
	}

	public QuoteSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);
		k_2.e(context, "c");
	}

	// Bit 4 of the mask selects the default (false) for allowParallelSyncs.
	public QuoteSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs, int mask, g_2 marker) {
		// Example: mask 4 forces false; mask 0 passes allowParallelSyncs through unchanged.
		this(context, autoInitialize, (mask & 4) != 0 ? false : allowParallelSyncs);
	}

	public static final class Companion {
		public final void requestSync(Context context) {
			k_2.e(context, "context");
			// The account is created before work is queued. The work then runs through
			// SyncJobIntentService rather than a framework sync request.
			SyncHelper.Companion.createAccount(context);
			Intent intent = new Intent();
			// This action string must match the one SyncJobIntentService.onHandleWork checks, or
			// the queued work does nothing.
			intent.setAction("quotes_sync");
			(new SyncJobIntentService()).enqueueWork(context, intent);
		}

		private Companion() {
		}

		public Companion(g_2 marker) {
			this();
		}
	}
}
