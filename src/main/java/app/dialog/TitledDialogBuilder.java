package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.b_2;
import androidx.appcompat.app.y_2;

import app.text.ViewIds;

import k2.l_2;

import x1.d_2;

/**
 * Views come from this builder's own layout by id. An id absent from it makes the getter return
 * null.
 */
public final class TitledDialogBuilder extends BaseDialogBuilder {
  private final d_2 rootView;
  private final d_2 messageText;
  private final d_2 titleText;
  private final d_2 buttonText;
  private final b_2.a_2 builder;

  public TitledDialogBuilder(Context context) {
    super();
    this.rootView = x1.e_2.a(new TitledDialogLayout(context));
    // rootView must be assigned before this call, because getRootView reads the field.
    var alertBuilder = new b_2.a_2(context).k(getRootView());
    this.builder = alertBuilder;
    this.titleText = x1.e_2.a(new TitleTextFinder());
    this.messageText = x1.e_2.a(new MessageTextFinder());
    this.buttonText = x1.e_2.a(new ButtonTextFinder());
  }

  private void setClickListener(
      View view, final j2.a_2 listener, final boolean dismissOnClick) {

    view.setOnClickListener(it -> onClick(listener, dismissOnClick, this, it));
  }

  /**
   * A null listener is skipped, but dismissal can still happen. Nothing is dismissed until
   * create() has stored a dialog.
   */
  private static final void onClick(
      j2.a_2 listener, boolean dismissOnClick, TitledDialogBuilder this$0, View it) {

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

  /**
   * Returns the view whose id is ViewIds.titleText in this layout.
   */
  public final TextView getButtonText() {
    Object value = buttonText.getValue();

    return (TextView) value;
  }

  public final TextView getMessageText() {
    Object value = messageText.getValue();

    return (TextView) value;
  }

  /**
   * Button clicks always dismiss after the listener runs.
   */
  public final void setButtonClickListener(j2.a_2 listener) {
    setClickListener(getButtonText(), listener, true);
  }

  /**
   * dismissOnClick decides whether a message click also closes the dialog.
   */
  public final void setMessageClickListener(j2.a_2 listener, boolean dismissOnClick) {
    setClickListener(getMessageText(), listener, dismissOnClick);
  }

  private final class ButtonTextFinder extends l_2 implements j2.a_2 {

    ButtonTextFinder() {
      super(0);
    }
    @Override
    public TextView a() {
      View root = getRootView();
      TextView textView = root.findViewById(ViewIds.titleText);

      return textView;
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
      // In this layout, the title is the view with id ViewIds.captionText, not titleText.
      TextView textView = root.findViewById(ViewIds.captionText);

      return textView;
    }
  }
}
