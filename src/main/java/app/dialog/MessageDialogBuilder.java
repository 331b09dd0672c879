/*
 * Builder for the message dialog. It inflates the message layout into an AlertDialog.Builder and
 * exposes its title and message views. These views are found lazily and cached, so each getter
 * returns the same view every time. Only the message view takes a click listener: it runs the
 * action and can then dismiss the dialog stored by create.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import app.text.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class MessageDialogBuilder extends BaseDialogBuilder {
  private final Lazy rootView;
  private final Lazy messageText;
  private final Lazy titleText;
  private final AlertDialog.Builder builder;

  public MessageDialogBuilder(Context context) {
    super();
    this.rootView = LazyKt.lazy(new MessageDialogLayout(context));
    // This call inflates the layout during construction, so rootView has to be assigned first.
    var alertBuilder = new AlertDialog.Builder(context).setView(getRootView());
    this.builder = alertBuilder;
    this.titleText = LazyKt.lazy(new TitleTextFinder());
    this.messageText = LazyKt.lazy(new MessageTextFinder());
  }

  private void setClickListener(
      View view, final Function0 listener, final boolean dismissOnClick) {

    // The new listener replaces any click listener already on the view.
    view.setOnClickListener(it -> onClick(listener, dismissOnClick, this, it));
  }

  private static final void onClick(
      Function0 listener, boolean dismissOnClick, MessageDialogBuilder this$0, View it) {

    if (listener != null) {
      listener.invoke();
    }

    if (dismissOnClick) {
      AppCompatDialog alert;
      // The dialog exists only after create, so an earlier click runs the action without
      // dismissing.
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

  public final void setMessageClickListener(Function0 listener, boolean dismissOnClick) {
    setClickListener(getMessageText(), listener, dismissOnClick);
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
      // The title is found under ViewIds.headerText, not ViewIds.titleText.
      TextView textView = root.findViewById(ViewIds.headerText);

      return textView;
    }
  }
}
