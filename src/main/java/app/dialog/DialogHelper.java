/*
 * Single entry point for building dialogs. Each method constructs the matching builder for the
 * activity, passes it to the caller's function to configure it, and then calls create. The method
 * returns the created AlertDialog and leaves showing it to the caller. The function's return value
 * is ignored.
 */
package app.dialog;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function1;

public final class DialogHelper {

  /**
   * The constructor is private, so this field is the only way to reach the helper.
   */
  public static final DialogHelper instance = new DialogHelper();

  public AlertDialog showInputDialog(Activity activity, Function1 func) {
    var builder = new InputDialogBuilder(activity);
    // Configuration has to finish before create, which reads the builder and the dismissible flag
    // at that moment.
    func.invoke(builder);

    return builder.create();
  }

  public AlertDialog showMessageDialog(Activity activity, Function1 func) {
    var builder = new MessageDialogBuilder(activity);
    func.invoke(builder);

    return builder.create();
  }

  public AlertDialog showTitledDialog(Activity activity, Function1 func) {
    var builder = new TitledDialogBuilder(activity);
    func.invoke(builder);

    return builder.create();
  }

  public AlertDialog showEditDialog(Activity activity, Function1 func) {
    var builder = new EditDialogBuilder(activity);
    func.invoke(builder);

    return builder.create();
  }

  public void showToast(Activity activity, CharSequence message, int duration) {
    Toast.makeText(activity, message, duration).show();
  }

  /** Default-argument bridge: when bit 2 of the mask is set, the long duration is used. */
  public static void showToast(
      DialogHelper dialogHelper,
      Activity activity,
      CharSequence message,
      int duration,
      int mask,
      Object marker) {
    // For example, mask 3 has bit 2 set, so any passed duration becomes LENGTH_LONG. Mask 1 keeps
    // the passed duration. The marker argument is never read.
    if ((mask & 2) != 0) {
      duration = Toast.LENGTH_LONG;
    }
    dialogHelper.showToast(activity, message, duration);
  }

  /**
   * Private, so instance is the only instance.
   */
  private DialogHelper() {}
}
