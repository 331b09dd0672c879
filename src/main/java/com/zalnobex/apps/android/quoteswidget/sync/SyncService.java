package com.zalnobex.apps.android.quoteswidget.sync;

import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.Intent;
import android.os.IBinder;

import k2.g_2;
import k2.k_2;

import x1.p_2;

public final class SyncService extends Service {
	/**
	 * Static, so all instances of the service share one adapter; creation is serialized on LOCK.
	 */
	private static QuoteSyncAdapter syncAdapter;
	public static final SyncService.Companion Companion = new SyncService.Companion((g_2)null);
	private static final Object LOCK = new Object();

	@Override
	public IBinder onBind(Intent intent) {
		k_2.e(intent, "intent");
		// onCreate always runs before onBind, so the adapter is already set here.
		AbstractThreadedSyncAdapter adapter = syncAdapter;
		k_2.b(adapter);
		IBinder syncAdapterBinder = adapter.getSyncAdapterBinder();
		k_2.d(syncAdapterBinder, "getSyncAdapterBinder(...)");
		return syncAdapterBinder;
	}

	@Override
	public void onCreate() {
		Object lock = LOCK;
		synchronized(lock) {
			// Mask 4 makes allowParallelSyncs take its default, false; autoInitialize is false.
			syncAdapter = new QuoteSyncAdapter(this, false, false, 4, (g_2)null);
			p_2 unit = p_2.a;
		}
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(g_2 marker) {
			this();
		}
	}
}
