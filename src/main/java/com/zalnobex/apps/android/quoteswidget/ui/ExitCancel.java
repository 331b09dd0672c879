/*
 * Runs for the exit dialog's button slot. It finishes the activity without calling saveChanges, so
 * unsaved edits are dropped, then clears the dialog field.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ExitCancel extends Lambda implements Function0 {
    final QuotesActivity activity;

    ExitCancel(QuotesActivity quotesActivity) {
        super(0);
        this.activity = quotesActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        onCancel();
        return Unit.INSTANCE;
    }

    public final void onCancel() {
        this.activity.finish();
        this.activity.dialog = null;
    }
}
