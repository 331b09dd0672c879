/*
 * Handles the confirm tap of the add-quote dialog. It reads the builder's input field as the quote
 * and its edit field as the author. Blank input is rejected with a toast; otherwise both values go
 * to addQuote, then the dialog field is cleared and the dialog closed.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import android.content.DialogInterface;

import app.dialog.DialogHelper;
import app.dialog.EditDialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class AddQuoteConfirm extends Lambda implements Function0 {
    final EditDialogBuilder builder;
    final QuotesActivity activity;

    AddQuoteConfirm(EditDialogBuilder builder, QuotesActivity quotesActivity) {
        super(0);
        this.builder = builder;
        this.activity = quotesActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        onConfirm();
        return Unit.INSTANCE;
    }

    public final void onConfirm() {
        String inputText = this.builder.getInputText().getText().toString();
        String id = this.builder.getEditText().getText().toString();
        // Blank means empty or whitespace only. In that case the dialog stays open with its text
        // so the user can correct it.
        if (StringsKt.isBlank(inputText) || StringsKt.isBlank(id)) {
            DialogHelper.showToast(DialogHelper.instance, this.activity, "Fields cannot be blank", 0, 2, null);

        } else {
            this.activity.addQuote(inputText, id);
            this.activity.dialog = null;
            DialogInterface dialog = this.builder.getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
