/*
 * Runs for the exit dialog's message slot. saveChanges writes the list to the database before
 * finish closes the activity, and the dialog field is cleared last.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ExitConfirm extends Lambda implements Function0 {
    final QuotesActivity activity;

    ExitConfirm(QuotesActivity quotesActivity) {
        super(0);
        this.activity = quotesActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        onConfirm();
        return Unit.INSTANCE;
    }

    public final void onConfirm() {
        this.activity.saveChanges();
        this.activity.finish();
        this.activity.dialog = null;
    }
}
