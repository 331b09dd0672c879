package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.b_2;
import androidx.appcompat.app.y_2;

import app.text.ViewIds;

import k2.l_2;

import x1.d_2;

/**
 * Each view getter casts the view found by id inside this builder's inflated layout. An id absent
 * from the layout yields null.
 */
public final class InputDialogBuilder extends BaseDialogBuilder {
  private final d_2 rootView;
  private final d_2 editText;
  private final d_2 checkBox;
  private final d_2 messageText;
  private final d_2 titleText;
  private final b_2.a_2 builder;

  public InputDialogBuilder(Context context) {
    super();
    // rootView must be assigned before the next line, because getRootView reads this field.
    this.rootView = x1.e_2.a(new InputDialogLayout(context));
    var alertBuilder = new b_2.a_2(context).k(getRootView());
    this.builder = alertBuilder;
    // The finders call getRootView, so they search only this builder's layout.
    this.editText = x1.e_2.a(new EditTextFinder());
    this.checkBox = x1.e_2.a(new CheckBoxFinder());
    this.messageText = x1.e_2.a(new MessageTextFinder());
    this.titleText = x1.e_2.a(new TitleTextFinder());
  }

  private void setClickListener(
      View view, final j2.a_2 listener, final boolean dismissOnClick) {

    view.setOnClickListener(it -> onClick(listener, dismissOnClick, this, it));
  }

  /**
   * The listener runs first, if one was given. A null listener still allows dismissal. Dismissal
   * needs a dialog stored by create(); before that, a click only runs the listener.
   */
  private static final void onClick(
      j2.a_2 listener, boolean dismissOnClick, InputDialogBuilder this$0, View it) {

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

  /**
   * The cast throws ClassCastException if the view with this id is not an EditText.
   */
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

  /**
   * Title clicks always dismiss after the listener runs.
   */
  public final void setTitleClickListener(j2.a_2 listener) {
    setClickListener(getTitleText(), listener, true);
  }

  /**
   * dismissOnClick decides whether the dialog closes after the listener runs.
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
      EditText input = getRootView().findViewById(ViewIds.inputEditText);
      return input;
    }
  }

  private final class CheckBoxFinder extends l_2 implements j2.a_2 {

    CheckBoxFinder() {
      super(0);
    }
    @Override
    public CheckBox a() {
      View root = getRootView();
      CheckBox box = root.findViewById(ViewIds.checkBox);

      return box;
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
