/*
 * Runs for the edit dialog's title slot. It removes the quote at the position captured when the
 * dialog opened, then clears the dialog field. removeQuote ignores a position at or past the list
 * end.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EditQuoteDelete extends Lambda implements Function0 {
    final QuotesActivity activity;
    final int position;

    EditQuoteDelete(QuotesActivity quotesActivity, int position) {
        super(0);
        this.activity = quotesActivity;
        this.position = position;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        onDelete();
        return Unit.INSTANCE;
    }

    public final void onDelete() {
        this.activity.removeQuote(this.position);
        this.activity.dialog = null;
    }
}
