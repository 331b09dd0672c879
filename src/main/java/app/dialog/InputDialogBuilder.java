/*
 * Builder for the input dialog. It inflates the input layout into an AlertDialog.Builder and
 * exposes a title, a message, a text field and a checkbox from that view. Each child view is
 * looked up on its first access and cached by its Lazy, so every getter returns the same instance.
 * Clicks on the title or message run the caller's action and can then dismiss the dialog that
 * create stored.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import app.text.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class InputDialogBuilder extends BaseDialogBuilder {
  private final Lazy rootView;
  private final Lazy editText;
  private final Lazy checkBox;
  private final Lazy messageText;
  private final Lazy titleText;
  private final AlertDialog.Builder builder;

  public InputDialogBuilder(Context context) {
    super();
    this.rootView = LazyKt.lazy(new InputDialogLayout(context));
    // getRootView inflates the layout right away, so rootView must be assigned before this line.
    // All the finders created below search this same view.
    var alertBuilder = new AlertDialog.Builder(context).setView(getRootView());
    this.builder = alertBuilder;
    this.editText = LazyKt.lazy(new EditTextFinder());
    this.checkBox = LazyKt.lazy(new CheckBoxFinder());
    this.messageText = LazyKt.lazy(new MessageTextFinder());
    this.titleText = LazyKt.lazy(new TitleTextFinder());
  }

  private void setClickListener(
      View view, final Function0 listener, final boolean dismissOnClick) {

    // Setting a listener replaces any click listener already set on the view.
    view.setOnClickListener(it -> onClick(listener, dismissOnClick, this, it));
  }

  private static final void onClick(
      Function0 listener, boolean dismissOnClick, InputDialogBuilder this$0, View it) {

    // The listener may be null; the click can then still dismiss the dialog.
    if (listener != null) {
      listener.invoke();
    }

    if (dismissOnClick) {
      AppCompatDialog alert;
      // If create has not been called yet, getDialog is null and the click leaves the dialog open.
      if ((alert = this$0.getDialog()) != null) {
        alert.dismiss();
        return;
      }
    }
  }

  @Override
  public AlertDialog.Builder getBuilder() {
    return builder;
  }
  public View getRootView() {
    Object value = rootView.getValue();

    return (View) value;
  }

  public final EditText getEditText() {
    Object value = editText.getValue();

    return (EditText) value;
  }

  public final TextView getTitleText() {
    Object value = titleText.getValue();

    return (TextView) value;
  }

  public final CheckBox getCheckBox() {
    Object value = checkBox.getValue();

    return (CheckBox) value;
  }

  public final TextView getMessageText() {
    Object value = messageText.getValue();

    return (TextView) value;
  }

  public final void setTitleClickListener(Function0 listener) {
    // Title clicks always dismiss, after the action runs.
    setClickListener(getTitleText(), listener, true);
  }

  public final void setMessageClickListener(Function0 listener, boolean dismissOnClick) {
    setClickListener(getMessageText(), listener, dismissOnClick);
  }

  /**
   * Runs only on the first getEditText call and finds ViewIds.inputEditText in the root view.
   */
  private final class EditTextFinder extends Lambda implements Function0 {

    EditTextFinder() {
      super(0);
    }
    @Override
    public EditText invoke() {
      EditText input = getRootView().findViewById(ViewIds.inputEditText);
      return input;
    }
  }

  /**
   * Resolves ViewIds.checkBox on the first getCheckBox call and keeps the result for later calls.
   */
  private final class CheckBoxFinder extends Lambda implements Function0 {

    CheckBoxFinder() {
      super(0);
    }
    @Override
    public CheckBox invoke() {
      View root = getRootView();
      CheckBox box = root.findViewById(ViewIds.checkBox);

      return box;
    }
  }

  private final class MessageTextFinder extends Lambda implements Function0 {

    MessageTextFinder() {
      super(0);
    }
    @Override
    public TextView invoke() {
      View root = getRootView();
      TextView textView = root.findViewById(ViewIds.messageText);

      return textView;
    }
  }

  private final class TitleTextFinder extends Lambda implements Function0 {

    TitleTextFinder() {
      super(0);
    }
    @Override
    public TextView invoke() {
      View root = getRootView();
      TextView textView = root.findViewById(ViewIds.titleText);

      return textView;
    }
  }
}
