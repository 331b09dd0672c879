/*
 * Runs for the message slot of the clear dialog. clearQuotes empties the list and marks it
 * changed, then the dialog field is cleared. Nothing leaves the database until the list is saved.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ClearConfirm extends Lambda implements Function0 {
    final QuotesActivity activity;

    ClearConfirm(QuotesActivity quotesActivity) {
        super(0);
        this.activity = quotesActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        onConfirm();
        return Unit.INSTANCE;
    }

    public final void onConfirm() {
        this.activity.clearQuotes();
        this.activity.dialog = null;
    }
}
