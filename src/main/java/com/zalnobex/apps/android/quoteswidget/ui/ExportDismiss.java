/*
 * Runs when the filename dialog is dismissed without a button. It only clears the activity's
 * dialog field, and no export happens.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ExportDismiss extends Lambda implements Function0 {
    final QuotesActivity activity;

    ExportDismiss(QuotesActivity quotesActivity) {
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
