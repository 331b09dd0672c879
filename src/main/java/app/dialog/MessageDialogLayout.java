package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.text.LayoutIds;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer that inflates the message-dialog layout from the stored context with no parent,
 * so that the builder can use it as its dialog view.
 */
final class MessageDialogLayout extends Lambda implements Function0 {

  MessageDialogLayout(Context context) {
    super(0);
    this.context = context;
  }
  
  @Override 
  public View invoke() {

    return LayoutInflater.from(context).inflate(LayoutIds.dialogMessage, null);
  }
  final Context context;
}
