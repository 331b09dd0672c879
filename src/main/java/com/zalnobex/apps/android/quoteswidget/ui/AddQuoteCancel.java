/*
 * Runs when the add-quote dialog's title slot is tapped. onCancel only clears the activity's
 * dialog field so another dialog can open, and invoke wraps it to return Unit.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AddQuoteCancel extends Lambda implements Function0 {
    final QuotesActivity activity;

    AddQuoteCancel(QuotesActivity quotesActivity) {
        super(0);
        this.activity = quotesActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        onCancel();
        return Unit.INSTANCE;
    }

    public final void onCancel() {
        this.activity.dialog = null;
    }
}
