package com.zalnobex.apps.android.quoteswidget.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import account.QuoteAuthenticator;

import k2.k_2;

public final class AuthenticatorService extends Service {
    private QuoteAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        k_2.e(intent, "intent");
        // The Service lifecycle runs onCreate before onBind, so the authenticator built there is
        // already set when a client binds.
        AbstractAccountAuthenticator accountAuthenticator = this.authenticator;
        k_2.b(accountAuthenticator);
        IBinder iBinder = accountAuthenticator.getIBinder();
        k_2.d(iBinder, "getIBinder(...)");
        return iBinder;
    }

    @Override
    public void onCreate() {
        this.authenticator = new QuoteAuthenticator(this);
    }
}
