/*
 * Base for the dialog builders. Each subclass supplies one AlertDialog.Builder through getBuilder,
 * and create turns it into an AlertDialog, applying the dismissible flag as cancelable and, when
 * getTransparentBackground is true, a transparent window background. The built dialog is stored so
 * that subclass click handlers can dismiss it later.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function0;

public abstract class BaseDialogBuilder {

  private AlertDialog dialog;
  /**
   * Defaults to true, so dialogs stay cancelable unless setDismissible(false) runs before create.
   */
  private boolean dismissible = true;
  private boolean transparentBackground;
  public abstract AlertDialog.Builder getBuilder();

  private static final void invokeOnDismiss(Function0 func, DialogInterface it) {
    func.invoke();
  }

  public AlertDialog.Builder show(Function0 func) {
    // Each call replaces the builder's dismiss listener and only reaches dialogs created
    // afterwards; nothing is shown here.
    return getBuilder().setOnDismissListener(it -> {
              invokeOnDismiss(func, it);
            });
  }

  public AlertDialog create() {
    // The cancelable flag is read at this point, so later setDismissible calls do not change an
    // already built dialog.
    setDialog(getBuilder().setCancelable(getDismissible()).create());

    if (getTransparentBackground()) {
      Dialog dialog;
      if ((dialog = getDialog()) != null) {
        Window window;
        if ((window = dialog.getWindow()) != null) {
          // Color value 0 is fully transparent, so only the custom layout's own background is
          // drawn.
          window.setBackgroundDrawable(new ColorDrawable(0));
        }
      }
    }
    return getDialog();
  }

  public void setDismissible(boolean dismissible) {
    this.dismissible = dismissible;
  }

  public AlertDialog getDialog() {
    return dialog;
  }
  public void setDialog(AlertDialog dialog) {
    this.dialog = dialog;
  }
  public boolean getDismissible() {
    return dismissible;
  }
  public boolean getTransparentBackground() {
    return transparentBackground;
  }
}
