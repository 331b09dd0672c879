/*
 * Runs for the button slot of the clear dialog, which cancels. It leaves the quotes untouched and
 * only clears the activity's dialog field.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ClearCancel extends Lambda implements Function0 {
    final QuotesActivity activity;

    ClearCancel(QuotesActivity quotesActivity) {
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
