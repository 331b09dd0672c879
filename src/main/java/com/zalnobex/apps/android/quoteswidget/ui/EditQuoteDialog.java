/*
 * Builds the edit dialog for one quote. invoke casts the builder it receives and passes it to
 * configure, which sets the texts and wires the callbacks. The quote and its list position are
 * captured when the item is clicked. The position is handed to EditQuoteConfirm and
 * EditQuoteDelete, so both act on that index, which is read again from the list only when they
 * run.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import app.dialog.EditDialogBuilder;
import app.quotes.Quote;
import text.StringIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EditQuoteDialog extends Lambda implements Function1 {
    final Quote quote;
    final QuotesActivity activity;
    final int position;

    EditQuoteDialog(Quote quote, QuotesActivity quotesActivity, int position) {
        super(1);
        this.quote = quote;
        this.activity = quotesActivity;
        this.position = position;
    }

    /**
     * Fields are filled from the quote, the second field taking the author. The title slot acts as
     * delete, and EditQuoteCancel runs when the dialog is dismissed.
     */
    public final void configure(EditDialogBuilder it) {
        Intrinsics.checkNotNullParameter(it, "$this$showQuotesDialog");
        it.setDismissible(true);
        it.getInputText().setText(this.quote.getQuote());
        it.getEditText().setText(this.quote.getAuthor());
        it.getMessageText().setText(this.activity.getString(StringIds.EDIT_MESSAGE));
        it.getTitleText().setText(this.activity.getString(StringIds.EDIT_CANCEL));
        it.setMessageClickListener(new EditQuoteConfirm(it, this.activity, this.position), false);
        it.setTitleClickListener(new EditQuoteDelete(this.activity, this.position));
        it.show(new EditQuoteCancel(this.activity));
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        configure((EditDialogBuilder) obj);
        return Unit.INSTANCE;
    }
}
