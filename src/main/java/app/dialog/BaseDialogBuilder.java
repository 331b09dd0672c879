package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.appcompat.app.b_2;

/**
 * Subclasses supply the alert builder. This class holds the built dialog and the dismissible flag,
 * which defaults to true.
 */
public abstract class BaseDialogBuilder {

  private b_2 dialog;
  private boolean dismissible = true;
  private boolean transparentBackground;
  public abstract b_2.a_2 getBuilder();

  private static final void invokeOnDismiss(j2.a_2 func, DialogInterface it) {
    func.a();
  }

  public b_2.a_2 show(j2.a_2 func) {
    // The DialogInterface passed in is ignored, because func takes no arguments.
    return getBuilder().g(it -> {
              invokeOnDismiss(func, it);
            });
  }

  /**
   * Builds a new dialog on every call and replaces the stored one. Subclass click handlers dismiss
   * only the dialog stored here.
   */
  public b_2 create() {
    setDialog(getBuilder().d(getDismissible()).a());

    if (getTransparentBackground()) {
      Dialog dialog;
      if ((dialog = getDialog()) != null) {
        Window window;
        if ((window = dialog.getWindow()) != null) {
          // Color 0 is fully transparent ARGB, so the window draws nothing behind the layout.
          window.setBackgroundDrawable(new ColorDrawable(0));
        }
      }
    }
    return getDialog();
  }

  public void setDismissible(boolean dismissible) {
    this.dismissible = dismissible;
  }

  public b_2 getDialog() {
    return dialog;
  }
  public void setDialog(b_2 dialog) {
    this.dialog = dialog;
  }
  public boolean getDismissible() {
    return dismissible;
  }
  public boolean getTransparentBackground() {
    return transparentBackground;
  }
}
