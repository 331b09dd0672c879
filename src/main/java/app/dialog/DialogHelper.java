package app.dialog;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.b_2;

import j2.l_2;

public final class DialogHelper {

  public static final DialogHelper INSTANCE = new DialogHelper();

  /**
   * The callback configures the builder before create() runs, so settings such as setDismissible
   * are in place when the dialog is built. The three methods below keep the same order.
   */
  public b_2 showInputDialog(Activity activity, l_2 func) {
    var builder = new InputDialogBuilder(activity);
    func.g(builder);

    return builder.create();
  }

  public b_2 showMessageDialog(Activity activity, l_2 func) {
    var builder = new MessageDialogBuilder(activity);
    func.g(builder);

    return builder.create();
  }

  public b_2 showTitledDialog(Activity activity, l_2 func) {
    var builder = new TitledDialogBuilder(activity);
    func.g(builder);

    return builder.create();
  }

  public b_2 showEditDialog(Activity activity, l_2 func) {
    var builder = new EditDialogBuilder(activity);
    func.g(builder);

    return builder.create();
  }

  public void showToast(Activity activity, CharSequence message, int duration) {
    Toast.makeText(activity, message, duration).show();
  }

  /** Default-argument bridge: when bit 2 of the mask is set, the long duration is used. */
  public static void showToast$default(
      DialogHelper dialogHelper,
      Activity activity,
      CharSequence message,
      int duration,
      int mask,
      Object marker) {
    // Bit 2 replaces the passed duration with LENGTH_LONG; with the bit clear, the caller's
    // duration is kept. For example, mask 2 with duration 0 shows a long toast.
    if ((mask & 2) != 0) {
      duration = Toast.LENGTH_LONG;
    }
    dialogHelper.showToast(activity, message, duration);
  }

  /**
   * Private, so INSTANCE is the only instance.
   */
  private DialogHelper() {}
}
