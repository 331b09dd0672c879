/*
 * Shows an editable list of quotes loaded from the Room database and lets the user add, edit,
 * delete, clear, import and export them. The list is written back to the database only when it is
 * saved. Each edit changes the in-memory quotes list, calls the matching adapter notify method and
 * moves the footer status through setState. The dialog field allows one dialog at a time: the show
 * methods open one only while it is null, and the callback classes reset it when a dialog closes.
 * Import and export run as tasks whose callbacks restore the state kept in previousState.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnobex.apps.android.quoteswidget.data.QuoteRoomDatabase;
import com.zalnobex.apps.android.quoteswidget.sync.QuoteSaveTask;
import com.zalnobex.apps.android.quoteswidget.sync.SyncManager;

import app.ui.binding.RecyclerLayoutBinding;
import app.dialog.DialogHelper;
import app.dialog.EditDialogBuilder;
import app.dialog.InputDialogBuilder;
import app.dialog.MessageDialogBuilder;
import app.dialog.QuoteAdapter;
import app.dialog.TitledDialogBuilder;
import io.QuoteImportTask;
import util.AppPreferences;
import app.quotes.Quote;
import app.quotes.QuoteDao;
import text.MenuIds;
import text.StringIds;
import app.text.TextStyleHelper;
import app.text.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONException;

/**
 * Implements the save-task and import-task callbacks, which are the methods after Companion.
 */
public final class QuotesActivity extends AppCompatActivity implements QuoteSaveTask.SaveCallback, QuoteImportTask.ImportCallback {

    public static final Companion Companion = new Companion(null);

    /**
     * Holds the one open dialog, or null. While it stays set, further show requests only reach
     * guardDialog.
     */
    AlertDialog dialog;

    private RecyclerLayoutBinding binding;

    private SharedPreferences mSharedPrefs;

    /**
     * These are the return codes of checkFile, which ExportConfirm compares against.
     */
    final int resultCreated = 0;
    final int resultExists = 1;
    final int resultInvalid = 2;

    /**
     * These are the footer states passed to setState, which maps each to a status string. The idle
     * state is idleState, which is never assigned here and so keeps the int default of 0.
     */
    private final int stateChanged = 1;
    private final int stateSaved = 2;
    private final int stateSaving = 3;
    private final int stateStarted = 4;
    private final int stateProgress = 5;
    /**
     * Set by every setState call to the state it replaces, unless that is a task's started or
     * progress state, so task callbacks can go back to the state from before the task.
     */
    private int previousState;
    private int state;
    private int idleState;

    /**
     * Counts show requests made while a dialog is still set; see guardDialog.
     */
    private int dismissCount;

    /**
     * These are request codes for permission requests, and onRequestPermissionsResult branches on
     * the first two.
     */
    private final int requestExport = 1024;
    private final int requestImport = 1025;
    private final int requestReserved = 1026;

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. The callback gets the chosen document Uri, or null when the picker is
     * closed without a choice.
     */
    private final ActivityResultLauncher filePicker = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(),
            (Uri uri) -> handleImportUri(this, uri));

    /**
     * The working list the adapter shows. It differs from the saved rows until saveChanges writes
     * it. It is a raw list and holds Quote objects.
     */
    ArrayList quotes = new ArrayList<>();

    /**
     * Adapter click callback. A position at or past the list end, such as a stale click after a
     * removal, redraws the whole list instead of opening the edit dialog.
     */
    private final Function1 itemClickListener = new Function1() {
        public final void onItemClick(int position) {
            if (position < quotes.size()) {
                showEditQuoteDialog(position);
            } else {
                RecyclerView.Adapter listAdapter = binding.list.getAdapter();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public Object invoke(Object o) {
            onItemClick(((Number) o).intValue());
            return Unit.INSTANCE;
        }
    };

    /**
     * Only the changed state asks before leaving; idle, saved and task states go straight back.
     * After saveChanges the state is saved, so back exits without the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (state != stateChanged) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. The binding must exist before setupList, and loadQuotes sets
        // mSharedPrefs and fills quotes before setupList reads them for the empty view and the
        // adapter.
        RecyclerLayoutBinding inflate = RecyclerLayoutBinding.inflateDefault(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        binding = inflate;
        setContentView(binding.getRoot());
        loadQuotes();
        setupList();
        binding.actionButton.setOnClickListener(view -> onSaveButtonClicked(this, view));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        getMenuInflater().inflate(MenuIds.MAIN, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        int id = item.getItemId();
        boolean isHandled;
        if (id == ViewIds.INFO) {
            showInfoDialog();
            isHandled = true;
        } else if (id == ViewIds.ADD) {
            showAddQuoteDialog();
            isHandled = true;
        } else if (id == ViewIds.CLEAR) {
            if (!quotes.isEmpty()) {
                showClearDialog();
                isHandled = true;
            } else {
                DialogHelper.showToast(DialogHelper.instance, this, "Nothing to clear", 0, 2, null);
                isHandled = true;
            }
        } else if (id == ViewIds.EXPORT) {
            requestExportPermission();
            isHandled = true;
        } else if (id == ViewIds.IMPORT) {
            importQuotes();
            isHandled = true;
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    /**
     * On SDK levels up to 32 without the write permission, a stored denial sends the user to the
     * app settings page. Otherwise the permission is requested, and the answer arrives in
     * onRequestPermissionsResult. On later levels, or with the permission already held, the
     * filename dialog opens at once.
     */
    private final void requestExportPermission() {
        if (Build.VERSION.SDK_INT <= 32 && !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!mSharedPrefs.getBoolean("external_storage_denied", false)) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, requestExport);
            } else {
                openAppSettings();
            }
        } else {
            showFilenameDialog();
        }
    }

    private final void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    private final boolean hasPermission(String permission) {
        Context context = getBaseContext();
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Opens this package's app details screen in system settings, where storage access can be
     * granted by hand.
     */
    private final void openAppSettings() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:com.zalnobex.apps.android.quoteswidget")));
    }

    private final void importQuotes() {
        pickFile();
    }

    /**
     * Picker result handler. A null uri, as from a cancelled pick, starts nothing. Otherwise a
     * QuoteImportTask reads the document and reports through the import callbacks at the end of
     * the class.
     */
    private static final void handleImportUri(QuotesActivity this$0, Uri uri) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        String threadName = Thread.currentThread().getName();
        Log.d("debug-log", "Quotes import | uri = " + uri + " | thread = " + threadName);
        if (uri != null) {
            QuoteImportTask importTask = new QuoteImportTask(uri, this$0);
            importTask.execute();
        }
    }

    /**
     * Any MIME type can be picked; onError separates JSON errors from other import failures.
     */
    private final void pickFile() {
        filePicker.launch(new String[]{
                "*/*"
        });
    }

    /**
     * Lets a stuck dialog field recover. With dialog set and dismissCount 0, the first extra
     * request raises the count to 1 and does nothing. The second raises it to 2, clears dialog and
     * resets the count, so the third request opens a new dialog. The count is not reset when a
     * dialog closes normally, so it carries over into the next dialog.
     */
    private final void guardDialog() {
        dismissCount++;
        if (dismissCount > 1) {
            dialog = null;
            dismissCount = 0;
        }
    }

    /**
     * An empty grantResults, as when the request is interrupted, counts as a denial. After a
     * denial, a false rationale answer is stored as a permanent denial so the next export goes to
     * settings; a true answer, or an interrupted request, clears the flag so the app asks again.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == requestExport) {
            // grantResults[0] answers the single permission that requestPermission sends.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showFilenameDialog();
            } else {
                DialogHelper.showToast(DialogHelper.instance, this, "Cannot Export without permission", 0, 2, null);

                if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    mSharedPrefs.edit().putBoolean("external_storage_denied", true).apply();
                } else {
                    mSharedPrefs.edit().putBoolean("external_storage_denied", false).apply();
                }
            }
        } else if (requestCode == requestImport) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFile();
            } else {
                DialogHelper.showToast(DialogHelper.instance, this, "Cannot Import/Export without permission", 0, 2, null);
                if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    mSharedPrefs.edit().putBoolean("external_storage_denied", true).apply();
                } else {
                    mSharedPrefs.edit().putBoolean("external_storage_denied", false).apply();
                }
            }
        }
    }

    /**
     * Also sets mSharedPrefs, which the export path reads. A null database, a null DAO or an empty
     * saved list leaves quotes as it is; a non-empty result replaces its contents.
     */
    private final void loadQuotes() {
        mSharedPrefs = AppPreferences.INSTANCE.getPreferences(this);

        QuoteRoomDatabase instance = QuoteRoomDatabase.Companion.getDatabase(this);

        QuoteDao quoteDao = null;
        if (instance != null) {
            quoteDao = instance.quoteDao();

        }
        List quoteList = null;
        if (quoteDao != null) {
            quoteList = quoteDao.getSaved();
        }
        if (quoteList != null && !quoteList.isEmpty()) {
            if (!quotes.isEmpty()) {
                quotes.clear();
            }
            quotes.addAll((Collection) quoteList);
        }
    }

    /**
     * Runs updateEmptyState before the adapter is attached. The adapter is built over quotes with
     * the click callback, and setState(idleState) writes the first footer text.
     */
    private final void setupList() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        updateEmptyState();
        binding.list.setLayoutManager(new LinearLayoutManager(this));
        binding.list.setAdapter(
                new QuoteAdapter(
                        this,
                        quotes,
                        itemClickListener
                )
        );
        setState(idleState);
    }

    /**
     * Returns resultCreated when the file from SyncManager.getDownloadsFile is newly created, or
     * when it already exists and force is set. Returns resultExists when it exists without force.
     * Returns resultInvalid for a blank name, for any thrown error, or for a file that could be
     * neither created nor found. The empty file is created here, before any quotes are written.
     */
    final int checkFile(String filename, boolean force) {
        try {
            int status = resultInvalid;
            if (StringsKt.isBlank(filename)) {
                status = resultInvalid;
            } else {
                File file = SyncManager.Companion.getDownloadsFile(filename);
                if (file.createNewFile()) {
                    status = resultCreated;
                } else if (file.exists()) {
                    status = force ? resultCreated : resultExists;
                }
            }
            return status;

        } catch (Throwable e) {
            return resultInvalid;
        }
    }

    private static final void onSaveButtonClicked(QuotesActivity this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.saveChanges();
    }

    /**
     * Skipped with a toast when the state is already saved. Otherwise each quote is copied into a
     * new Quote whose first argument is the negated 1-based index, so three quotes give -1, -2 and
     * -3. The copies replace the saved rows and also replace the contents of quotes, so the list
     * holds what was stored. The action button is disabled until the end.
     */
    final void saveChanges() {
        if (state != stateSaved) {
            binding.actionButton.setEnabled(false);
            setState(stateSaving);

            int i = 0;
            ArrayList tempList = new ArrayList();
            Iterator it = quotes.iterator();
            while (it.hasNext()) {
                i++;
                Quote quoteItem = (Quote) it.next();
                Quote item = new Quote(0 - i, quoteItem.getQuote(), quoteItem.getAuthor(), 1, 0, 16, null);
                tempList.add(item);
            }

            QuoteDao quoteDao = null;
            QuoteRoomDatabase db = QuoteRoomDatabase.Companion.getDatabase(this);
            if (db != null) {
                quoteDao = db.quoteDao();

            }
            if (quoteDao != null) {
                // Old rows are deleted first, so the insert replaces the saved set instead of
                // adding to it. An empty list leaves no saved rows.
                quoteDao.deleteSaved();

                if (tempList.size() > 0) {
                    quoteDao.insertAll(tempList);

                }

            }

            // The whole list is redrawn because every item object has been replaced.
            quotes.clear();
            quotes.addAll(tempList);
            RecyclerView.Adapter listAdapter = binding.list.getAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }

            DialogHelper.showToast(DialogHelper.instance, this, "Saved successfully", 0, 2, null);
            setState(stateSaved);
            binding.actionButton.setEnabled(true);
        } else {
            DialogHelper.showToast(DialogHelper.instance, this, "Changes are already saved", 0, 2, null);
        }
    }

    /**
     * Opens the empty add dialog. Confirm goes to AddQuoteConfirm, the title slot goes to
     * AddQuoteCancel and a dismissal goes to AddQuoteDismiss. If a dialog is already set, the
     * request goes to guardDialog.
     */
    private final void showAddQuoteDialog() {
        if (dialog == null) {
            dialog = DialogHelper.instance.showEditDialog(
                    QuotesActivity.this,
                    new Function1() {
                        public final void configure(EditDialogBuilder it) {
                            Intrinsics.checkNotNullParameter(it, "$this$showQuotesDialog");
                            it.setDismissible(true);
                            it.getMessageText().setText(getString(StringIds.ADD_QUOTE_MESSAGE));
                            it.getTitleText().setText(getString(android.R.string.cancel));
                            it.setMessageClickListener(new AddQuoteConfirm(it, QuotesActivity.this), false);
                            it.setTitleClickListener(new AddQuoteCancel(QuotesActivity.this));
                            it.show(new AddQuoteDismiss(QuotesActivity.this));
                        }

                        @Override
                        public Object invoke(Object o) {
                            configure((EditDialogBuilder) o);
                            return Unit.INSTANCE;
                        }

                    });
            if (dialog != null) {
                dialog.show();
            }
        } else {
            guardDialog();
        }
    }

    /**
     * Reaching this point means export may go ahead, so the stored denial flag is cleared first.
     * Confirm goes to ExportConfirm, which checks the name and starts the save task.
     */
    private final void showFilenameDialog() {
        mSharedPrefs.edit().putBoolean("external_storage_denied", false).apply();

        if (dialog == null) {
            dialog = DialogHelper.instance.showInputDialog(
                    QuotesActivity.this,
                    new Function1() {
                        public final void configure(InputDialogBuilder it) {
                            Intrinsics.checkNotNullParameter(it, "$this$showFilenameDialog");
                            it.setDismissible(true);
                            it.getMessageText().setText(getString(StringIds.FILENAME_TITLE));
                            it.getTitleText().setText(getString(android.R.string.cancel));
                            it.setMessageClickListener(new ExportConfirm(it, QuotesActivity.this), false);
                            it.setTitleClickListener(new ExportCancel(QuotesActivity.this));
                            it.show(new ExportDismiss(QuotesActivity.this));
                        }

                        @Override
                        public Object invoke(Object o) {
                            configure((InputDialogBuilder) o);
                            return Unit.INSTANCE;
                        }

                    });
            if (dialog != null) {
                dialog.show();
            }

        } else {
            guardDialog();
        }
    }

    /**
     * The quote at position is read before the dialog opens, so position must lie within the list;
     * the item click callback checks this. EditQuoteDialog keeps the quote and the position for
     * its callbacks.
     */
    final void showEditQuoteDialog(int position) {
        if (dialog == null) {
            Object obj = quotes.get(position);
            Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
            Quote item = (Quote) obj;
            dialog = DialogHelper.instance.showEditDialog(
                    QuotesActivity.this,
                    new EditQuoteDialog(item, QuotesActivity.this, position)
            );
            if (dialog != null) {
                dialog.show();
            }
        } else {
            guardDialog();
        }
    }

    /**
     * The second argument is the author. Identical text
     * leaves the state and the footer untouched. The item is changed in place, so set stores the
     * same object back.
     */
    final void updateQuote(int position, String quote, String id) {
        Object obj = quotes.get(position);
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");

        Quote item = (Quote) obj;

        // Example: the same quote text with a new author gives true, and both fields are written.
        boolean hasChanges = (!Intrinsics.areEqual(item.getQuote(), quote) || !Intrinsics.areEqual(item.getAuthor(), id));
        if (hasChanges) {
            item.setQuote(quote);
            item.setAuthor(id);
            quotes.set(position, item);
            RecyclerView.Adapter listAdapter = binding.list.getAdapter();
            if (listAdapter != null) {
                listAdapter.notifyItemChanged(position);
            }
            setState(stateChanged);
        }
    }

    /**
     * In this dialog the message slot confirms through ClearConfirm, and the button slot cancels
     * through ClearCancel.
     */
    private final void showClearDialog() {
        if (dialog == null) {
            dialog = DialogHelper.instance.showTitledDialog(
                    QuotesActivity.this,
                    new Function1() {
                        public final void configure(TitledDialogBuilder it) {
                            Intrinsics.checkNotNullParameter(it, "$this$showMessageDialog");
                            it.setDismissible(true);
                            it.getTitleText().setText(getString(StringIds.CLEAR_TITLE));
                            it.getMessageText().setText(getString(StringIds.CLEAR_MESSAGE));
                            it.getButtonText().setText(getString(StringIds.CONFIRM_BUTTON));
                            it.setMessageClickListener(new ClearConfirm(QuotesActivity.this), true);
                            it.setButtonClickListener(new ClearCancel(QuotesActivity.this));
                            it.show(new ClearDismiss(QuotesActivity.this));
                        }

                        @Override
                        public Object invoke(Object o) {
                            configure((TitledDialogBuilder) o);
                            return Unit.INSTANCE;
                        }
                    });
            if (dialog != null) {
                dialog.show();
            }
        } else {
            guardDialog();
        }
    }

    /**
     * onBackPressed shows this only in the changed state. The message slot saves and finishes
     * (ExitConfirm), the button slot finishes without saving (ExitCancel), and a plain dismissal
     * keeps the activity open (ExitDismiss).
     */
    private final void showExitDialog() {
        if (dialog == null) {
            dialog = DialogHelper.instance.showTitledDialog(
                    QuotesActivity.this,
                    new Function1() {
                        public final void configure(TitledDialogBuilder it) {
                            Intrinsics.checkNotNullParameter(it, "$this$showMessageDialog");
                            it.setDismissible(true);
                            it.getTitleText().setText(getString(StringIds.EXIT_TITLE));
                            it.getMessageText().setText(getString(StringIds.CLEAR_MESSAGE));
                            it.getButtonText().setText(getString(StringIds.CONFIRM_BUTTON));
                            it.setMessageClickListener(new ExitConfirm(QuotesActivity.this), true);
                            it.setButtonClickListener(new ExitCancel(QuotesActivity.this));
                            it.show(new ExitDismiss(QuotesActivity.this));
                        }

                        @Override
                        public Object invoke(Object o) {
                            configure((TitledDialogBuilder) o);
                            return Unit.INSTANCE;
                        }
                    }

            );
            if (dialog != null) {
                dialog.show();
            }
        } else {
            guardDialog();
        }
    }

    /**
     * INFO_TEXT is parsed as HTML into the title slot. InfoOk and InfoDismiss only clear the
     * dialog field.
     */
    private final void showInfoDialog() {
        if (dialog == null) {
            dialog = DialogHelper.instance.showMessageDialog(
                    QuotesActivity.this,
                    new Function1() {
                        public final void configure(MessageDialogBuilder it) {
                            Intrinsics.checkNotNullParameter(it, "$this$showInfoDialog");
                            it.setDismissible(true);
                            TextView titleText = it.getTitleText();
                            TextStyleHelper instance = TextStyleHelper.INSTANCE;
                            String string = getString(StringIds.INFO_TEXT);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            titleText.setText(instance.fromHtml(string));

                            it.setMessageClickListener(new InfoOk(QuotesActivity.this), true);
                            it.show(new InfoDismiss(QuotesActivity.this));
                        }

                        @Override
                        public Object invoke(Object o) {
                            configure((MessageDialogBuilder) o);
                            return Unit.INSTANCE;
                        }

                    });
            if (dialog != null) {
                dialog.show();
            }
        } else {
            guardDialog();
        }
    }

    /**
     * Appends at the end. The first Quote argument is the negated new size, so adding to a list of
     * 2 gives -3, the same number saveChanges would give that row. Only the new row is notified.
     */
    final void addQuote(String quote, String id) {
        int index = quotes.size();
        int pos = index + 1;

        Quote item = new Quote(0 - pos, quote, id, 1, 0, 16, null);

        quotes.add(item);
        RecyclerView.Adapter listAdapter = binding.list.getAdapter();
        if (listAdapter != null) {
            listAdapter.notifyItemInserted(quotes.size() - 1);
        }

        updateEmptyState();
        setState(stateChanged);
    }

    /**
     * Positions at or past the end are ignored and leave the state alone. A full redraw follows
     * because every later row shifts up by one.
     */
    final void removeQuote(int position) {
        if (position < quotes.size()) {
            quotes.remove(position);
            RecyclerView.Adapter listAdapter = binding.list.getAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            updateEmptyState();
            setState(stateChanged);
        }
    }

    /**
     * An already empty list leaves the state unchanged.
     */
    final void clearQuotes() {
        if (quotes.size() > 0) {
            quotes.clear();
            RecyclerView.Adapter listAdapter = binding.list.getAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            updateEmptyState();
            setState(stateChanged);
        }
    }

    /**
     * Called after each change to the list size, so the empty text and the list switch visibility
     * together.
     */
    private final void updateEmptyState() {
        if (quotes.isEmpty()) {
            binding.list.setVisibility(8);
            binding.emptyText.setVisibility(0);
        } else {
            binding.list.setVisibility(0);
            binding.emptyText.setVisibility(8);
        }
    }

    /**
     * Saves the old state in previousState before the switch, unless it is a task's started or
     * progress state. Values with no matching string fall back to the idle text, and the text is
     * parsed as HTML.
     */
    private final void setState(int state) {
        // Trace: from the changed state, onTaskStarted sets previousState to changed and state to
        // started. onImportProgress keeps previousState as changed. onSaved then restores changed
        // and leaves previousState alone, because the state it replaces is progress.
        if (this.state != stateStarted && this.state != stateProgress) previousState = this.state;
        this.state = state;

        String status = getString(
                (state == idleState
                        ? StringIds.STATUS_IDLE :
                        state == stateChanged
                                ? StringIds.STATUS_CHANGED :
                                state == stateSaving
                                        ? StringIds.STATUS_SAVING :
                                        state == stateSaved ? StringIds.STATUS_SAVED :
                                                state == stateStarted ? StringIds.STATUS_STARTED :
                                                        state == stateProgress ? StringIds.STATUS_PROGRESS :
                                                                StringIds.STATUS_IDLE));

        Intrinsics.checkNotNullExpressionValue(status, "getString(...)");
        Spanned messageText = TextStyleHelper.INSTANCE.fromHtml(status);

        binding.footerText.setText(messageText);
    }

    /**
     * Holds createIntent, which builds an explicit Intent for this activity.
     */
    public static final class Companion {
        public final Intent createIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return new Intent(context, QuotesActivity.class);
        }

        private Companion() {
        }

        /**
         * Constructor that takes an unused marker; the static Companion field passes null to it.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Task callbacks skip UI work once the activity is finishing. previousState is the state from
     * before the task started, even after a progress report.
     */
    @Override
    public void onSaved(String filename) {
        Intrinsics.checkNotNullParameter(filename, "filename");
        if (!isFinishing()) {
            setState(previousState);

            DialogHelper.showToast(DialogHelper.instance, this, "Exported to /" + filename, 0, 2, null);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onImportProgress() {
        setState(stateProgress);
    }

    @Override
    public void onTaskStarted() {
        if (!isFinishing()) {
            setState(stateStarted);
        }
    }

    @Override
    public void onFailure() {
        if (!isFinishing()) {
            setState(previousState);
            DialogHelper.showToast(DialogHelper.instance, this, "Error while exporting quotes", 0, 2, null);
        }
    }

    @Override
    public void onError(Exception e) {
        if (!isFinishing()) {
            setState(previousState);
            if (e != null) {
                if (e instanceof JSONException) {
                    DialogHelper.showToast(DialogHelper.instance, this, "Error: Invalid JSON", 0, 2, null);
                } else {
                    DialogHelper.showToast(DialogHelper.instance, this, "Error while importing file", 0, 2, null);
                }
            } else {
                DialogHelper.showToast(DialogHelper.instance, this, "Error while importing file", 0, 2, null);
            }
        }
    }

    @Override
    public void onImported(List importedQuotes) {
        if (!isFinishing()) {
            if (importedQuotes != null && !importedQuotes.isEmpty()) {
                quotes.addAll(importedQuotes);
                updateEmptyState();
                RecyclerView.Adapter listAdapter = binding.list.getAdapter();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                DialogHelper.showToast(DialogHelper.instance, this, "Quotes imported", 0, 2, null);
                setState(stateChanged);
            } else {
                DialogHelper.showToast(DialogHelper.instance, this, "Nothing to import", 0, 2, null);
                setState(previousState);
            }
        }
    }

}
