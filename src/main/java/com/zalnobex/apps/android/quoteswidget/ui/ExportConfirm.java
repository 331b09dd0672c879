/*
 * Handles the confirm tap of the export filename dialog. It passes the typed name to checkFile,
 * with the checkbox as the force flag. On resultCreated it starts a QuoteSaveTask over the current
 * quotes and closes the dialog. Each other result shows a toast and keeps the dialog open so
 * another name can be tried.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import android.content.DialogInterface;

import app.dialog.DialogHelper;
import app.dialog.InputDialogBuilder;
import com.zalnobex.apps.android.quoteswidget.sync.QuoteSaveTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ExportConfirm extends Lambda implements Function0 {
    final InputDialogBuilder builder;
    final QuotesActivity activity;

    ExportConfirm(InputDialogBuilder builder, QuotesActivity quotesActivity) {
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
        String filename = this.builder.getEditText().getText().toString();
        int status = this.activity.checkFile(filename, this.builder.getCheckBox().isChecked());
        if (status == this.activity.resultCreated) {
            // With an empty list no task starts. The dialog still closes, and the file that
            // checkFile created stays in place.
            if (!this.activity.quotes.isEmpty()) {
                QuoteSaveTask task = new QuoteSaveTask(filename, this.activity.quotes, this.activity);
                task.execute();
            } else {
                DialogHelper.showToast(DialogHelper.instance, this.activity, "Nothing to export", 0, 2, null);
            }
            this.activity.dialog = null;
            DialogInterface dialog = this.builder.getDialog();
            if (dialog != null) {
                dialog.dismiss();
                return;
            }
            return;
        }
        // Example: an existing name with the box unchecked gives resultExists and this toast;
        // checking the box turns the same name into resultCreated.
        if (status == this.activity.resultExists) {
            DialogHelper.showToast(DialogHelper.instance, this.activity, "File already exists", 0, 2, null);
        } else if (status == this.activity.resultInvalid) {
            DialogHelper.showToast(DialogHelper.instance, this.activity, "Invalid filename", 0, 2, null);
        }
    }
}
