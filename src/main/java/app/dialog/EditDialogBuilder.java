package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.b_2;
import androidx.appcompat.app.y_2;

import app.text.ViewIds;

import k2.l_2;

import x1.d_2;

/**
 * Holds two separate EditTexts, found by ViewIds.inputText and ViewIds.editText. Each getter
 * returns null when its id is absent from the layout.
 */
public final class EditDialogBuilder extends BaseDialogBuilder {
  private final d_2 rootView;
  private final d_2 inputText;
  private final d_2 editText;
  private final d_2 messageText;
  private final d_2 titleText;
  private final b_2.a_2 builder;

  public EditDialogBuilder(Context context) {
    super();
    this.rootView = x1.e_2.a(new EditDialogLayout(context));
    // rootView must be assigned before this line, because getRootView reads it.
    var alertBuilder = new b_2.a_2(context).k(getRootView());
    this.builder = alertBuilder;
    // The finders call getRootView, so every lookup stays inside this builder's layout.
    this.inputText = x1.e_2.a(new InputTextFinder());
    this.editText = x1.e_2.a(new EditTextFinder());
    this.messageText = x1.e_2.a(new MessageTextFinder());
    this.titleText = x1.e_2.a(new TitleTextFinder());
  }

  private void setClickListener(
      View view, final j2.a_2 listener, final boolean dismissOnClick) {

    view.setOnClickListener(it -> onClick(listener, dismissOnClick, this, it));
  }

  /**
   * Runs the listener if it is non-null. Dismisses only when dismissOnClick is set and create()
   * has already stored a dialog.
   */
  private static final void onClick(
      j2.a_2 listener, boolean dismissOnClick, EditDialogBuilder this$0, View it) {

    if (listener != null) {
      listener.a();
    }

    if (dismissOnClick) {
      y_2 alert;
      if ((alert = this$0.getDialog()) != null) {
        alert.dismiss();
        return;
      }
    }
  }

  @Override
  public b_2.a_2 getBuilder() {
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

  /**
   * The cast throws ClassCastException if the view with id ViewIds.inputText is not an EditText.
   */
  public final EditText getInputText() {
    Object value = inputText.getValue();

    return (EditText) value;
  }

  public final EditText getEditText() {
    Object value = editText.getValue();

    return (EditText) value;
  }

  /**
   * Title clicks always dismiss after the listener runs.
   */
  public final void setTitleClickListener(j2.a_2 listener) {
    setClickListener(getTitleText(), listener, true);
  }

  /**
   * dismissOnClick decides whether a message click closes the dialog.
   */
  public final void setMessageClickListener(j2.a_2 listener, boolean dismissOnClick) {
    setClickListener(getMessageText(), listener, dismissOnClick);
  }

  private final class EditTextFinder extends l_2 implements j2.a_2 {

    EditTextFinder() {
      super(0);
    }
    @Override
    public EditText a() {
      EditText input = getRootView().findViewById(ViewIds.editText);
      return input;
    }
  }

  private final class InputTextFinder extends l_2 implements j2.a_2 {

    InputTextFinder() {
      super(0);
    }
    @Override
    public EditText a() {
      EditText input = getRootView().findViewById(ViewIds.inputText);
      return input;
    }
  }

  private final class MessageTextFinder extends l_2 implements j2.a_2 {

    MessageTextFinder() {
      super(0);
    }
    @Override
    public TextView a() {
      View root = getRootView();
      TextView textView = root.findViewById(ViewIds.messageText);

      return textView;
    }
  }

  private final class TitleTextFinder extends l_2 implements j2.a_2 {

    TitleTextFinder() {
      super(0);
    }
    @Override
    public TextView a() {
      View root = getRootView();
      TextView textView = root.findViewById(ViewIds.titleText);

      return textView;
    }
  }
}
