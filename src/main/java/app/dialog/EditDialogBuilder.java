/*
 * Builder for the edit dialog. It inflates the edit layout into an AlertDialog.Builder and exposes
 * a title, a message and two text fields from that view. Each child view is looked up on its first
 * access and cached by its Lazy, so repeated getter calls return the same view. Clicks on the
 * title or message run the caller's action and can then dismiss the dialog that create stored.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import app.text.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class EditDialogBuilder extends BaseDialogBuilder {
  private final Lazy rootView;
  private final Lazy inputText;
  private final Lazy editText;
  private final Lazy messageText;
  private final Lazy titleText;
  private final AlertDialog.Builder builder;

  public EditDialogBuilder(Context context) {
    super();
    this.rootView = LazyKt.lazy(new EditDialogLayout(context));
    // Calling getRootView here inflates the layout during construction, so rootView must already
    // be assigned. The finders set below search this same inflated view.
    var alertBuilder = new AlertDialog.Builder(context).setView(getRootView());
    this.builder = alertBuilder;
    this.inputText = LazyKt.lazy(new InputTextFinder());
    this.editText = LazyKt.lazy(new EditTextFinder());
    this.messageText = LazyKt.lazy(new MessageTextFinder());
    this.titleText = LazyKt.lazy(new TitleTextFinder());
  }

  private void setClickListener(
      View view, final Function0 listener, final boolean dismissOnClick) {

    // Setting a listener replaces any earlier click listener on that view.
    view.setOnClickListener(it -> onClick(listener, dismissOnClick, this, it));
  }

  private static final void onClick(
      Function0 listener, boolean dismissOnClick, EditDialogBuilder this$0, View it) {

    // A null listener is allowed; the click then only dismisses, if dismissal was requested.
    if (listener != null) {
      listener.invoke();
    }

    if (dismissOnClick) {
      AppCompatDialog alert;
      // Before create has run there is no stored dialog, so the click does not dismiss anything.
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

  public final TextView getTitleText() {
    Object value = titleText.getValue();

    return (TextView) value;
  }

  public final TextView getMessageText() {
    Object value = messageText.getValue();

    return (TextView) value;
  }

  public final EditText getInputText() {
    Object value = inputText.getValue();

    return (EditText) value;
  }

  public final EditText getEditText() {
    Object value = editText.getValue();

    return (EditText) value;
  }

  public final void setTitleClickListener(Function0 listener) {
    // Title clicks always dismiss after the action runs.
    setClickListener(getTitleText(), listener, true);
  }

  public final void setMessageClickListener(Function0 listener, boolean dismissOnClick) {
    setClickListener(getMessageText(), listener, dismissOnClick);
  }

  /**
   * Runs once, on the first getEditText call, and looks up ViewIds.editText in the root view.
   */
  private final class EditTextFinder extends Lambda implements Function0 {

    EditTextFinder() {
      super(0);
    }
    @Override
    public EditText invoke() {
      EditText input = getRootView().findViewById(ViewIds.editText);
      return input;
    }
  }

  /**
   * Uses ViewIds.inputText, an id distinct from the one EditTextFinder uses, so getInputText and
   * getEditText return separate fields.
   */
  private final class InputTextFinder extends Lambda implements Function0 {

    InputTextFinder() {
      super(0);
    }
    @Override
    public EditText invoke() {
      EditText input = getRootView().findViewById(ViewIds.inputText);
      return input;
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
