/*
 * Collects generated layout ids under constant names, so code outside the R package refers to them
 * through these fields. The upper-case names cover the widget layout and the three quote layouts
 * named start, center and end. The lower-case names cover the card, color picker, dialog, form,
 * recycler and web view layouts.
 */
package app.text;

import com.zalnobex.apps.android.quoteswidget.R;

public final class LayoutIds {
    private LayoutIds() {}
    public static final int WIDGET_LAYOUT = R.layout.widget_layout;
    public static final int QUOTE_LAYOUT_START = R.layout.quote_layout_start;
    public static final int QUOTE_LAYOUT_CENTER = R.layout.quote_layout_center;
    public static final int QUOTE_LAYOUT_END = R.layout.quote_layout_end;
    public static final int cardItem = R.layout.card_item;
    public static final int colorPickerDialog = R.layout.color_picker_dialog;
    public static final int dialogEdit = R.layout.dialog_edit;
    public static final int dialogInput = R.layout.dialog_input;
    public static final int dialogMessage = R.layout.dialog_message;
    public static final int dialogTitled = R.layout.dialog_titled;
    public static final int formLayout = R.layout.form_layout;
    public static final int recyclerLayout = R.layout.recycler_layout;
    public static final int webViewLayout = R.layout.web_view_layout;
}
