/*
 * Bound service that gives the framework the binder of a QuoteAuthenticator. The authenticator is
 * created in onCreate, which Android runs before onBind, and every bind returns the binder of that
 * one instance.
 */
package com.zalnobex.apps.android.quoteswidget.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import account.QuoteAuthenticator;

import kotlin.jvm.internal.Intrinsics;

public final class AuthenticatorService extends Service {
    private QuoteAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        AbstractAccountAuthenticator accountAuthenticator = this.authenticator;
        // Throws if onBind ever runs before onCreate has set the authenticator.
        Intrinsics.checkNotNull(accountAuthenticator);
        IBinder iBinder = accountAuthenticator.getIBinder();
        Intrinsics.checkNotNullExpressionValue(iBinder, "getIBinder(...)");
        return iBinder;
    }

    @Override
    public void onCreate() {
        this.authenticator = new QuoteAuthenticator(this);
    }
}
