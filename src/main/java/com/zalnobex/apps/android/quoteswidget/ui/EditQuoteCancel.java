/*
 * EditQuoteDialog passes this to show, so it runs when the edit dialog is dismissed. It makes no
 * change to the quote and only clears the activity's dialog field.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EditQuoteCancel extends Lambda implements Function0 {
    final QuotesActivity activity;

    EditQuoteCancel(QuotesActivity quotesActivity) {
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
