/*
 * Runs when the info dialog is dismissed without the OK tap. It only clears the activity's dialog
 * field so the next dialog request can open.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InfoDismiss extends Lambda implements Function0 {
    final QuotesActivity activity;

    InfoDismiss(QuotesActivity quotesActivity) {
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
