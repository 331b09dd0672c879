/*
 * Bound service that exposes the quote sync adapter to the framework: onCreate builds the adapter
 * into a static field under LOCK, and onBind returns that adapter's binder, so onBind depends on
 * onCreate having run first.
 */
package com.zalnobex.apps.android.quoteswidget.sync;

import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.Intent;
import android.os.IBinder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class SyncService extends Service {
	private static QuoteSyncAdapter syncAdapter;
	public static final SyncService.Companion Companion = new SyncService.Companion((DefaultConstructorMarker)null);
	/**
	 * Guards the assignment of the shared static adapter.
	 */
	private static final Object LOCK = new Object();

	@Override
	public IBinder onBind(Intent intent) {
		Intrinsics.checkNotNullParameter(intent, "intent");
		AbstractThreadedSyncAdapter adapter = syncAdapter;
		Intrinsics.checkNotNull(adapter);
		IBinder syncAdapterBinder = adapter.getSyncAdapterBinder();
		Intrinsics.checkNotNullExpressionValue(syncAdapterBinder, "getSyncAdapterBinder(...)");
		return syncAdapterBinder;
	}

	@Override
	public void onCreate() {
		Object lock = LOCK;
		synchronized(lock) {
			// autoInitialize is false, and mask 4 makes the synthetic constructor force
			// allowParallelSyncs to false; each onCreate replaces the shared adapter.
			syncAdapter = new QuoteSyncAdapter(this, false, false, 4, (DefaultConstructorMarker)null);
			Unit unit = Unit.INSTANCE;
		}
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
