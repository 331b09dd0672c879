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
 * The getters return views found by id inside this builder's layout. An id absent from it yields
 * null.
 */
public final class MessageDialogBuilder extends BaseDialogBuilder {
  private final d_2 rootView;
  private final d_2 messageText;
  private final d_2 titleText;
  private final b_2.a_2 builder;

  public MessageDialogBuilder(Context context) {
    super();
    this.rootView = x1.e_2.a(new MessageDialogLayout(context));
    // rootView must already be assigned here, because getRootView reads it.
    var alertBuilder = new b_2.a_2(context).k(getRootView());
    this.builder = alertBuilder;
    this.titleText = x1.e_2.a(new TitleTextFinder());
    this.messageText = x1.e_2.a(new MessageTextFinder());
  }

  private void setClickListener(
      View view, final j2.a_2 listener, final boolean dismissOnClick) {

    view.setOnClickListener(it -> onClick(listener, dismissOnClick, this, it));
  }

  /**
   * Runs the listener if it is non-null, then dismisses only when asked and only after create()
   * has stored a dialog.
   */
  private static final void onClick(
      j2.a_2 listener, boolean dismissOnClick, MessageDialogBuilder this$0, View it) {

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
   * dismissOnClick decides whether a message click closes the dialog.
   */
  public final void setMessageClickListener(j2.a_2 listener, boolean dismissOnClick) {
    setClickListener(getMessageText(), listener, dismissOnClick);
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
      // In this layout, the title is looked up by ViewIds.headerText, not titleText.
      TextView textView = root.findViewById(ViewIds.headerText);

      return textView;
    }
  }
}
