/*
 * Runs for the info dialog's message slot. It only clears the activity's dialog field, and invoke
 * returns Unit to the builder.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InfoOk extends Lambda implements Function0 {
    final QuotesActivity activity;

    InfoOk(QuotesActivity quotesActivity) {
        super(0);
        this.activity = quotesActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        onOk();
        return Unit.INSTANCE;
    }

    public final void onOk() {
        this.activity.dialog = null;
    }
}
