/*
 * Runs when the exit dialog is dismissed without a choice. The activity stays open with its
 * unsaved edits, and only the dialog field is cleared.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ExitDismiss extends Lambda implements Function0 {
    final QuotesActivity activity;

    ExitDismiss(QuotesActivity quotesActivity) {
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
