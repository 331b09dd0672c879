/*
 * Runs when the add-quote dialog is dismissed without a button. It only clears the activity's
 * dialog field so a later dialog request can open, and invoke returns Unit.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AddQuoteDismiss extends Lambda implements Function0 {
    final QuotesActivity activity;

    AddQuoteDismiss(QuotesActivity quotesActivity) {
        super(0);
        this.activity = quotesActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        onDismiss();
        return Unit.INSTANCE;
    }

    public final void onDismiss() {
        this.activity.dialog = null;
    }
}
