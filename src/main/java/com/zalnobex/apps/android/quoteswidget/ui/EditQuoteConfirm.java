/*
 * Handles the confirm tap of the edit dialog for the quote at the captured position. It reads the
 * input field as the quote and the edit field as the author. Invalid input gets a long toast.
 * Valid input goes to updateQuote, after which the dialog field is cleared and the dialog closed.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import app.dialog.EditDialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class EditQuoteConfirm extends Lambda implements Function0 {
    final EditDialogBuilder builder;
    final QuotesActivity activity;
    final int position;

    EditQuoteConfirm(EditDialogBuilder builder, QuotesActivity quotesActivity, int position) {
        super(0);
        this.builder = builder;
        this.activity = quotesActivity;
        this.position = position;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        onConfirm();
        return Unit.INSTANCE;
    }

    public final void onConfirm() {
        String inputText = this.builder.getInputText().getText().toString();
        String id = this.builder.getEditText().getText().toString();
        // If either field is blank (empty or whitespace only), the dialog stays open with its
        // text, the quote is not touched and the state does not change.
        if (StringsKt.isBlank(inputText) || StringsKt.isBlank(id)) {
            Context context = this.activity.getApplicationContext();
            Toast.makeText(context, "Quote/Author cannot be empty", Toast.LENGTH_LONG).show();
        } else {
            this.activity.updateQuote(this.position, inputText, id);
            this.activity.dialog = null;
            DialogInterface dialog = this.builder.getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
