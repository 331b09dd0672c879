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


/**
 * Builder for the titled dialog. It inflates the titled layout into an AlertDialog.Builder and
 * exposes a title, a message and a button-text view from it. Each view is found on first access
 * and cached by its Lazy. Button clicks always run the action and then dismiss the dialog stored
 * by create, while message clicks dismiss only when asked.
 */
public final class TitledDialogBuilder extends BaseDialogBuilder {
  private final Lazy rootView;
  private final Lazy messageText;
  private final Lazy titleText;
  private final Lazy buttonText;
  private final AlertDialog.Builder builder;

  public TitledDialogBuilder(Context context) {
    super();
    this.rootView = LazyKt.lazy(new TitledDialogLayout(context));
    // getRootView inflates the layout here, so rootView must be assigned before this line. Every
    // finder below reads this one view.
    var alertBuilder = new AlertDialog.Builder(context).setView(getRootView());
    this.builder = alertBuilder;
    this.titleText = LazyKt.lazy(new TitleTextFinder());
    this.messageText = LazyKt.lazy(new MessageTextFinder());
    this.buttonText = LazyKt.lazy(new ButtonTextFinder());
  }

  private void setClickListener(
      View view, final Function0 listener, final boolean dismissOnClick) {

    // Setting a listener replaces any earlier click listener on that view.
    view.setOnClickListener(it -> onClick(listener, dismissOnClick, this, it));
  }

  private static final void onClick(
      Function0 listener, boolean dismissOnClick, TitledDialogBuilder this$0, View it) {

    // A null listener is allowed; the click then only dismisses, if dismissal was requested.
    if (listener != null) {
      listener.invoke();
    }

    if (dismissOnClick) {
      AppCompatDialog alert;
      // Without a prior create call, getDialog is null and no dismissal happens.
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

  public final TextView getButtonText() {
    Object value = buttonText.getValue();

    return (TextView) value;
  }

  public final TextView getMessageText() {
    Object value = messageText.getValue();

    return (TextView) value;
  }

  public final void setButtonClickListener(Function0 listener) {
    // Always dismisses after the action runs.
    setClickListener(getButtonText(), listener, true);
  }

  public final void setMessageClickListener(Function0 listener, boolean dismissOnClick) {
    setClickListener(getMessageText(), listener, dismissOnClick);
  }

  private final class ButtonTextFinder extends Lambda implements Function0 {

    ButtonTextFinder() {
      super(0);
    }
    @Override
    public TextView invoke() {
      View root = getRootView();
      // The button-text view is the one with id ViewIds.titleText.
      TextView textView = root.findViewById(ViewIds.titleText);

      return textView;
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
      // The title view is the one with id ViewIds.captionText.
      TextView textView = root.findViewById(ViewIds.captionText);

      return textView;
    }
  }
}
