/*
 * Re-exports generated string ids under constant names for code outside the R package. The STATUS_
 * entries cover the status texts idle, started, progress, saving, saved and changed. The rest
 * cover dialog titles, buttons, messages and labels. Upper-case fields carry a renamed form of the
 * resource name, while the last three keep the resource name's own spelling.
 */
package text;

import com.zalnobex.apps.android.quoteswidget.R;

public final class StringIds {
    private StringIds() {}
    public static final int ADD_QUOTE_MESSAGE = R.string.add_quote_message;
    public static final int CLEAR_MESSAGE = R.string.clear_message;
    public static final int CLEAR_TITLE = R.string.clear_title;
    public static final int CONFIRM_BUTTON = R.string.confirm_button;
    public static final int EDIT_CANCEL = R.string.edit_cancel;
    public static final int EDIT_MESSAGE = R.string.edit_message;
    public static final int EXIT_TITLE = R.string.exit_title;
    public static final int FILENAME_TITLE = R.string.filename_title;
    public static final int INFO_TEXT = R.string.info_text;
    public static final int STATUS_CHANGED = R.string.status_changed;
    public static final int STATUS_IDLE = R.string.status_idle;
    public static final int STATUS_PROGRESS = R.string.status_progress;
    public static final int STATUS_SAVED = R.string.status_saved;
    public static final int STATUS_SAVING = R.string.status_saving;
    public static final int STATUS_STARTED = R.string.status_started;
    public static final int invalidHex = R.string.invalid_hex;
    public static final int app_name = R.string.app_name;
    public static final int no_quotes_label = R.string.no_quotes_label;
}
