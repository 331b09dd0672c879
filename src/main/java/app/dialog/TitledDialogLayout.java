package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.text.LayoutIds;

import k2.l_2;

final class TitledDialogLayout extends l_2 implements j2.a_2 {

  TitledDialogLayout(Context context) {
    super(0);
    this.context = context;
  }
  
  @Override 
  public View a() {

    // With a null parent, the layout root is returned unattached, and its layout_ attributes are
    // not applied.
    return LayoutInflater.from(context).inflate(LayoutIds.dialogTitled, null);
  }
  final Context context;
}
