/*
 * Lets the user set up how the quote widget looks and behaves. initViews fills each spinner and
 * color field from SharedPreferences and wires listeners that restyle a live preview card.
 * saveSettings writes every choice back, schedules a periodic sync, and re-renders either the
 * widget whose id came in the launching intent or all widgets. onCreate must bind the layout and
 * load the preferences before initViews runs, and it starts a SyncTask when the quote table is
 * empty or isSyncOutdated says so. Sync progress comes back through the SyncListener callbacks,
 * which touch views only while the companion's isStarted flag is set and the activity is not
 * finishing.
 */
package com.zalnobex.apps.android.quoteswidget.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.content.res.ResourcesCompat
import account.SyncHelper
import app.color.ColorPickerDialog
import com.zalnobex.apps.android.quoteswidget.QuoteFonts
import com.zalnobex.apps.android.quoteswidget.QuotesWidgetProvider
import com.zalnobex.apps.android.quoteswidget.R
import com.zalnobex.apps.android.quoteswidget.data.QuoteRoomDatabase
import com.zalnobex.apps.android.quoteswidget.data.QuoteRoomDatabase.Companion as QuoteDatabase
import com.zalnobex.apps.android.quoteswidget.ui.QuotesActivity.Companion as QuotesScreen
import com.zalnobex.apps.android.quoteswidget.sync.QuoteContentProvider.Companion as QuoteProvider
import com.zalnobex.apps.android.quoteswidget.sync.SyncTask
import app.text.TextStyleHelper
import app.ui.binding.FormLayoutBinding
import app.dialog.DialogHelper
import app.dialog.MessageDialogBuilder
import app.quotes.Quote
import util.AppPreferences
import util.EventLogger
import java.util.concurrent.TimeUnit

/**
 * Implements SyncTask.SyncListener and passes itself to each SyncTask it creates; its three
 * callbacks drive the sync hint text and the sync button's enabled state.
 */
class SettingsActivity : AppCompatActivity(), SyncTask.SyncListener {

    /**
     * Inflated in onCreate before anything else reads it; initViews, the listeners, saveSettings
     * and the sync callbacks all reach their views through it, so none of them may run before
     * onCreate.
     */
    internal lateinit var binding: FormLayoutBinding
    /**
     * Assigned in onCreate before initViews, which reads every stored setting from it;
     * saveSettings writes them back through a single editor.
     */
    private lateinit var sharedPrefs: SharedPreferences
    /**
     * Set first in initViews (current quote, else the default quote) and replaced by loadQuote.
     * Its idValue is what saveSettings stores as current_quote_id.
     */
    internal lateinit var currentQuote: Quote
    /**
     * True from the moment a collapse or expand animation is set up; the statusText click listener
     * ignores taps while it is set. It is internal, so the animation listeners that receive this
     * activity can reach it.
     */
    internal var previewAnimating: Boolean = false
    /**
     * Cached info dialog; null means the next info menu tap builds a new one. It is cleared by the
     * dialog's own callbacks and by resetInfoDialogCount.
     */
    internal var infoDialog: AlertDialog? = null
    /**
     * Counts info menu taps that found infoDialog still cached; resetInfoDialogCount uses it to
     * drop the cache.
     */
    private var infoDialogShows: Int = 0
    /**
     * Starts true because the preview card is visible on launch. Each animation flips it as soon
     * as it starts, not when it ends, so it tells the toggle which direction to run next.
     */
    private var previewExpanded: Boolean = true

    /**
     * Puts every control's current value into one SharedPreferences edit and applies it, then
     * refreshes widgets and calls finish(). The submit button is disabled at the start and
     * re-enabled just before finish().
     */
    private fun saveSettings() {
        binding.submitButton.isEnabled = false
        val editor = sharedPrefs.edit()

        // Color.parseColor is called only to validate: it throws on text it cannot parse, and the
        // catch then skips the put. An unreadable color therefore leaves the previously stored
        // text_color as it was. The stored value is the trimmed text, so " #FF112233 " is saved as
        // "#FF112233".
        try {
            val textColor = (binding.textColorText.text as String).trim()
            Color.parseColor(textColor)
            editor.putString("text_color", textColor)
        } catch (e: Throwable) { /* Ignore */ }

        // Same validate-then-store pattern for the background color under bg_color.
        try {
            val bgColor = (binding.bgColorText.text as String).trim()
            Color.parseColor(bgColor)
            editor.putString("bg_color", bgColor)
        } catch (e: Throwable) { /* Ignore */ }

        // Sizes are stored as the float that textSizeNameToDp returns for the selected display
        // name, not as the spinner position.
        editor.putFloat(
                "quote_text_size",
                TextStyleHelper.textSizeNameToDp(binding.quoteSizeSpinner.selectedItem as String)
        )
        editor.putFloat(
                "author_text_size",
                TextStyleHelper.textSizeNameToDp(binding.authorSizeSpinner.selectedItem as String)
        )
        // Alignment names are turned into gravity ints, with Gravity.START as the fallback
        // argument for the quote and Gravity.END for the author.
        editor.putInt(
                "quote_text_align",
                TextStyleHelper.alignNameToGravity(
                        binding.quoteAlignSpinner.selectedItem as String,
                        Gravity.START
                )
        )
        editor.putInt(
                "author_text_align",
                TextStyleHelper.alignNameToGravity(
                        binding.authorAlignSpinner.selectedItem as String,
                        Gravity.END
                )
        )
        // Style and font are stored as the literal spinner strings, and initViews later finds them
        // again with getPosition, so the list entries must keep these exact spellings.
        editor.putString("quote_text_style", binding.quoteStyleSpinner.selectedItem as String)
        editor.putString("author_text_style", binding.authorStyleSpinner.selectedItem as String)
        editor.putString("quote_text_font", binding.quoteFontSpinner.selectedItem as String)
        editor.putString("author_text_font", binding.authorFontSpinner.selectedItem as String)
        editor.putLong("current_quote_id", currentQuote.idValue)
        // Category is stored by position (0, 1 or 2 in the list built in initViews), not by its
        // localized label.
        editor.putInt("category", binding.groupSpinner.selectedItemPosition)
        editor.putFloat(
                "corner_radius",
                TextStyleHelper.radiusNameToDp(binding.radiusSpinner.selectedItem as String)
        )
        // True only when the spinner shows exactly "enable".
        editor.putBoolean("click_to_change_enabled", (binding.clickToChangeSpinner.selectedItem == "enable"))
        // Maps the interval label to hours. "2 hours" and any unmatched label both fall to the
        // else branch, so "12 hours" gives 12 and "2 hours" gives 2. initViews rebuilds the label
        // as number + " hours", so the two must stay in step.
        val intervalHours = when (binding.modeSpinner.selectedItem) {
            "4 hours" -> 4
            "8 hours" -> 8
            "12 hours" -> 12
            "24 hours" -> 24
            else -> 2
        }
        editor.putInt("update_interval", intervalHours)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the code below does not wait on storage.
        editor.apply()

        // Schedule the periodic sync every three days.
        ContentResolver.addPeriodicSync(
                SyncHelper.getAccount(),
                "com.example.apps.android.quoteswidget",
                Bundle.EMPTY,
                TextStyleHelper.msToUnit(3 * AlarmManager.INTERVAL_DAY, TimeUnit.SECONDS)
        )

        // Updating any widgets with this configuration.
        val extras = intent?.extras
        // A missing intent, missing extras or missing key all end in INVALID_APPWIDGET_ID, which
        // selects the update-all branch below.
        val widgetId = extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: AppWidgetManager.INVALID_APPWIDGET_ID
        val widgetManager = AppWidgetManager.getInstance(this)
        // When the screen was launched to configure one widget, it renders that widget and returns
        // RESULT_OK with its id, as the app widget host expects from a configuration activity.
        // onCreate already set RESULT_CANCELED, so leaving any other way reports cancellation.
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            QuotesWidgetProvider.renderer.updateWidget(this, widgetManager, widgetId, currentQuote)
            val resultValue = Intent()
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            setResult(Activity.RESULT_OK, resultValue)
        } else {
            // When opened without a widget id, it refreshes every widget from applicationContext.
            QuotesWidgetProvider.renderer.updateAll(applicationContext, widgetManager, false)
        }

        // The button is re-enabled before finish(); the activity closes after this method returns.
        binding.submitButton.isEnabled = true
        finish()
    }

    /**
     * Order matters here: the binding must exist before setContentView, and sharedPrefs must be
     * set before initViews reads from it.
     */
    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        binding = FormLayoutBinding.inflateDefault(layoutInflater)
        setContentView(binding.root)
        sharedPrefs = AppPreferences.getPreferences(this)
        // SyncHelper.createAccount runs before the SyncTask below and before saveSettings asks
        // SyncHelper.getAccount for the periodic sync.
        SyncHelper.createAccount(this)

        // Sync if the database is empty or the data is outdated
        var db: QuoteRoomDatabase? = QuoteDatabase.getDatabase(baseContext)
        // If getDatabase returns null, the ?. chain yields null, which is not 0, so only
        // isSyncOutdated decides. An empty table (count 0) always triggers a sync. This automatic
        // run does not set syncRequested, so its callbacks show no toast unless that flag is
        // already set.
        if (db?.quoteDao()?.countAll() == 0 || TextStyleHelper.isSyncOutdated(this)) {
            SyncTask(this@SettingsActivity).execute()
        }

        // Sets the default result, so backing out of a widget configuration is reported as
        // canceled; saveSettings replaces it with RESULT_OK when a widget id was passed.
        setResult(Activity.RESULT_CANCELED)

        initViews()
    }

    /**
     * Puts the text on the system clipboard as a plain-text clip labelled "quote", replacing what
     * was there, then confirms with a long toast.
     */
    private fun copyToClipboard(value: String) {
        val clipboard = getSystemService(
                Context.CLIPBOARD_SERVICE
        ) as ClipboardManager
        val clip = ClipData.newPlainText("quote", value)
        clipboard.setPrimaryClip(clip)

        // Show Toast
        DialogHelper.instance.showToast(this, "Quote copied to clipboard", Toast.LENGTH_LONG)
    }

    /**
     * Builds a typeface from a font resource while keeping the style of base. A fontId of -1, or a
     * null result from getFont, gives Typeface.DEFAULT, and a null base gives Typeface.NORMAL.
     * Example: fontId -1 with a bold-italic base yields DEFAULT in style 3 (BOLD_ITALIC).
     */
    private fun resolveTypeface(fontId: Int, base: Typeface?): Typeface {
        val typeface = if (fontId == -1) null else ResourcesCompat.getFont(this, fontId)
        return Typeface.create(typeface ?: Typeface.DEFAULT, base?.style ?: Typeface.NORMAL)
    }

    /**
     * Returning true makes the inflated menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = getMenuInflater()
        inflater.inflate(R.menu.menu_settings, menu)
        return true
    }

    /**
     * Each handled item returns true to consume the click; any other id is passed to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_share ->  {
                shareApp()
                true
            }
            R.id.menu_privacy_settings -> {
                openPrivacyPolicy()
                true
            }
            R.id.menu_info -> {
                showInfoDialog()
                true
            }
            R.id.menu_rate -> {
                rateApp()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Opens the privacy policy screen through PrivacyPolicyActivity's own intent factory.
     */
    private fun openPrivacyPolicy() {
        val intent = PrivacyPolicyActivity.newIntent(this)
        startActivity(intent)
    }

    private fun rateApp() {
        EventLogger.logEvent(this, "rate_us_clicked")
        val uri = Uri.parse("market://details?id=com.example.apps.android.quoteswidget")
        val intent2 = Intent(Intent.ACTION_VIEW, uri)
        intent2.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            startActivity(intent2)
        } catch (e: Throwable) {
            startActivity(
                    Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                    "http://play.google.com/store/apps/details?id=com.example.apps.android.quoteswidget"
                            )
                    )
            )
        }
    }

    /**
     * Called only when the info menu is tapped while infoDialog is still cached. Trace: the first
     * such tap makes the count 1 and keeps the dialog. The second makes it 2, which passes the > 1
     * check, so the cache is dropped and the count reset to 0. The next tap then builds a fresh
     * dialog.
     */
    private fun resetInfoDialogCount() {
        infoDialogShows++
        // Reset infoDialog after 2 views
        if (infoDialogShows > 1) {
            infoDialog = null
            infoDialogShows = 0
        }
    }

    /**
     * Animates the preview card's height from its current measured height down to 0 over 500 ms
     * with a decelerating curve. Each frame writes the value into the layout params through
     * onCollapseUpdate, and the view plus this activity are handed to AnimationHideListener. If
     * anything throws before the end of the try block, previewAnimating is cleared so the toggle
     * is not left blocked.
     */
    private fun collapsePreview() {
        try {
            previewAnimating = true
            val preview = findViewById<View>(R.id.container_card)
            val anim = ValueAnimator.ofInt(preview.measuredHeight, 0)
            anim.addUpdateListener { valueAnimator -> onCollapseUpdate(preview, valueAnimator) }
            anim.addListener(AnimationHideListener(preview, this))
            anim.duration = 500
            anim.interpolator = DecelerateInterpolator()
            anim.start()
            previewExpanded = false
        } catch (e: Exception) {
            previewAnimating = false
        }
    }

    /**
     * Fills every control from SharedPreferences and attaches the listeners that keep the preview
     * card in step with them. currentQuote is assigned first because the preview text, the color
     * pickers and several listeners read it.
     */
    private fun initViews() {
        currentQuote = QuoteProvider.getCurrentQuote(applicationContext)
                ?: QuoteProvider.getDefaultQuote(applicationContext)

        // Toggle preview
        binding.statusText.setOnClickListener { _->
            if (!previewAnimating) {
                    // The direction is chosen from previewExpanded, which each animation flips as
                    // soon as it starts.
                    if (previewExpanded) {
                        collapsePreview()
                    } else {
                        expandPreview()
                    }
            }
        }

        // Text Color

        val noteTextColorValue = sharedPrefs.getString("text_color", "#FFFFFFFF") ?: "#FFFFFFFF"
        // The text field shows the hex form from resolveColorHex, while the preview gets the int
        // from resolveColor; both start from the stored string or "#FFFFFFFF".
        binding.textColorText.setText(TextStyleHelper.resolveColorHex(this, noteTextColorValue))
        val selectedQuoteTextColor = TextStyleHelper.resolveColor(this, noteTextColorValue)
        binding.itemCard.titleText.setTextColor(selectedQuoteTextColor)
        binding.itemCard.subtitleText.setTextColor(selectedQuoteTextColor)

        // Opens a picker seeded with the current quote and both colors as their fields now show
        // them; the last argument is 1 here and 2 in the background picker.
        binding.textColorText.setOnClickListener { _->
            val textColorPicker = ColorPickerDialog(
                    this@SettingsActivity,
                    currentQuote,
                    binding.bgColorText.text.toString(),
                    binding.textColorText.text.toString(),
                    1
            )
            textColorPicker.show()
            // The confirm button is looked up only after show(), once the dialog has built its
            // content view.
            val textColorPickerBtn = textColorPicker.findViewById<Button>(R.id.button) as Button
            // On confirm, the field gets "#" plus the picker's hex, which is the form
            // Color.parseColor accepts when saveSettings validates it. The quote and author lines
            // of the preview take the int color at once. Nothing is stored until submit.
            textColorPickerBtn.setOnClickListener { _ ->
                val selectedQuoteTextColorInt =
                        textColorPicker.getColor()
                val selectedQuoteTextColorHex =
                        textColorPicker.getColorHex()
                textColorPicker.dismiss()

                // Setting the value in the TextView
                binding.textColorText.setText("#" + selectedQuoteTextColorHex)
                // Setting the value in the Preview
                binding.itemCard.titleText.setTextColor(selectedQuoteTextColorInt)
                binding.itemCard.subtitleText.setTextColor(selectedQuoteTextColorInt)
            }
        }

        // Background Color
        val titleTextColorValue = sharedPrefs.getString("bg_color", "#32000000") ?: "#00FFFFFF"
        // The background color is shown in the same two forms as the text color.
        binding.bgColorText.setText(TextStyleHelper.resolveColorHex(this, titleTextColorValue))
        val selectedQuoteBgColor = TextStyleHelper.resolveColor(this, titleTextColorValue)
        // Below KITKAT_WATCH (API 20) the color goes onto the card itself; from API 20 on it goes
        // onto iconLayout inside the card.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            binding.itemCard.cardView.setCardBackgroundColor(selectedQuoteBgColor)
        } else {
            binding.itemCard.iconLayout.setBackgroundColor(selectedQuoteBgColor)
        }

        // Same flow as the text color picker, but the result goes to bgColorText and to the card
        // background chosen by the same API check.
        binding.bgColorText.setOnClickListener { _ ->
            val bgColorPicker = ColorPickerDialog(
                    this@SettingsActivity,
                    currentQuote,
                    binding.bgColorText.text.toString(),
                    binding.textColorText.text.toString(),
                    2
            )
            bgColorPicker.show()
            (bgColorPicker.findViewById<Button>(R.id.button) as Button).setOnClickListener { _ ->
                val selectedQuoteBgColorInt =
                        bgColorPicker.getColor()
                val selectedQuoteBgColorHex =
                        bgColorPicker.getColorHex()
                bgColorPicker.dismiss()
                // Setting the value in the TextView
                binding.bgColorText.setText("#" + selectedQuoteBgColorHex)
                // Setting the value in the Preview
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                    binding.itemCard.cardView.setCardBackgroundColor(selectedQuoteBgColorInt)
                } else {
                    binding.itemCard.iconLayout.setBackgroundColor(selectedQuoteBgColorInt)
                }
            }
        }

        // Preview
        // Text Size - Quote
        val textSizesList =
                ArrayList(
                        listOf(
                                "extra small",
                                "small",
                                "normal",
                                "large",
                                "extra large",
                                "super large",
                                "hyper large",
                                "ultra large",
                                "jumbo large"
                        )
                )
        // One adapter serves both size spinners, so these nine names are the full range for quote
        // and author. Each spinner's position is found by turning the stored float (default 12f)
        // back into a name; getPosition returns -1 when the name is not in the list.
        val adapterQTS = ArrayAdapter(this, R.layout.policy_layout, textSizesList)

        // policy_layout draws the closed spinner and spinner_layout the dropdown rows; every
        // adapter in this method uses the same pair.
        adapterQTS.setDropDownViewResource(R.layout.spinner_layout)
        binding.quoteSizeSpinner.adapter = adapterQTS
        val quoteTextSizeName = TextStyleHelper.textSizeDpToName(
                sharedPrefs.getFloat(
                        "quote_text_size",
                        12f
                )
        )
        val quoteSpinnerPositionTs = adapterQTS.getPosition(quoteTextSizeName)
        binding.quoteSizeSpinner.setSelection(quoteSpinnerPositionTs)


        // Text Size - Author Name
        binding.authorSizeSpinner.adapter = adapterQTS
        val authorTextSizeName = TextStyleHelper.textSizeDpToName(
                sharedPrefs.getFloat(
                        "author_text_size",
                        12f
                )
        )
        val authorSpinnerPositionTs = adapterQTS.getPosition(authorTextSizeName)
        binding.authorSizeSpinner.setSelection(authorSpinnerPositionTs)

        // Text Alignment Options - Mutual for Quote/Author
        val gravityIdList = ArrayList(listOf("left", "center", "right"))
        // Three alignment names shared by both align spinners. The stored gravity int is turned
        // back into a name, with "left" as the fallback for the quote and "right" for the author.
        val adapterGR = ArrayAdapter(this, R.layout.policy_layout, gravityIdList)
        adapterGR.setDropDownViewResource(R.layout.spinner_layout)

        // Quote Text Align
        binding.quoteAlignSpinner.adapter = adapterGR
        val qTextAlignment =
                sharedPrefs.getInt("quote_text_align", Gravity.START)
        val qTextAlignmentName = TextStyleHelper.gravityToAlignName(
                qTextAlignment,
                "left"
        )
        val alignQTxtSpinnerPosition = adapterGR.getPosition(qTextAlignmentName)
        binding.quoteAlignSpinner.setSelection(alignQTxtSpinnerPosition)

        // Author Text Align
        binding.authorAlignSpinner.adapter = adapterGR
        val aTextAlignment =
                sharedPrefs.getInt("author_text_align", Gravity.END)
        val aTextAlignmentName = TextStyleHelper.gravityToAlignName(
                aTextAlignment,
                "right"
        )
        val alignATxtSpinnerPosition = adapterGR.getPosition(aTextAlignmentName)
        binding.authorAlignSpinner.setSelection(alignATxtSpinnerPosition)


        // Mutual List for Quote / Author
        // 0: Normal
        // 1: Bold
        // 2: Italic
        // 3: Bold + Italic
        val styleIdList = ArrayList(listOf("normal", "bold", "italic", "bold italic"))
        // The list order matches the Typeface style constants NORMAL 0, BOLD 1, ITALIC 2 and
        // BOLD_ITALIC 3. The style listeners rely on this by passing the position straight to
        // setTypeface.
        val adapterST = ArrayAdapter(this, R.layout.policy_layout, styleIdList)
        adapterST.setDropDownViewResource(R.layout.spinner_layout)

        // Quote Text Style
        binding.quoteStyleSpinner.adapter = adapterST
        val qTextStyle =
                sharedPrefs.getString("quote_text_style", "normal")
        // Stored style strings are looked up directly; the defaults are "normal" for the quote and
        // "italic" for the author.
        val alignQTxtStyleSpinnerPosition = adapterST.getPosition(qTextStyle)
        binding.quoteStyleSpinner.setSelection(alignQTxtStyleSpinnerPosition)

        // Author Text Style
        binding.authorStyleSpinner.adapter = adapterST
        val aTextStyle =
                sharedPrefs.getString("author_text_style", "italic")
        val alignATxtStyleSpinnerPosition = adapterST.getPosition(aTextStyle)
        binding.authorStyleSpinner.setSelection(alignATxtStyleSpinnerPosition)

        // Mutual List for Quote / Author
        val fontIdList = QuoteFonts.fontNames
        // The font adapter is built from QuoteFonts.fontNames, so a spinner position is also an
        // index into fontNames; the listeners and loadQuote use that index to get the font name.
        val adapterFont = ArrayAdapter(this, R.layout.policy_layout, fontIdList)
        adapterFont.setDropDownViewResource(R.layout.spinner_layout)

        // Quote Font
        binding.quoteFontSpinner.adapter = adapterFont
        val qFontId =
                sharedPrefs.getString("quote_text_font", "Default")
        val qFontIdSpinnerPosition = adapterFont.getPosition(qFontId)
        binding.quoteFontSpinner.setSelection(qFontIdSpinnerPosition)

        // Author Font
        binding.authorFontSpinner.adapter = adapterFont
        val aFontId =
                sharedPrefs.getString("author_text_font", "Default")
        val aFontIdSpinnerPosition = adapterFont.getPosition(aFontId)
        binding.authorFontSpinner.setSelection(aFontIdSpinnerPosition)


        // Category
        val catIdList =
                ArrayList(
                        listOf(
                                getString(R.string.category_all),
                                getString(R.string.category_daily),
                                getString(R.string.category_saved)
                        )
                )
        val adapterCT = ArrayAdapter(this, R.layout.policy_layout, catIdList)
        adapterCT.setDropDownViewResource(R.layout.spinner_layout)
        binding.groupSpinner.adapter = adapterCT
        // group is captured by the card click listener below and updated by the category listener,
        // so a card tap loads from the category now selected, not only the stored one.
        var group = sharedPrefs.getInt("category", 0)
        binding.groupSpinner.setSelection(group)


        // The preview is filled once here; later changes go through loadQuote and the style and
        // font listeners. A null author shows as "Anonymous", formatted with the author style and
        // font the spinners already hold.
        binding.itemCard.titleText.maxLines = 5
        val quote = currentQuote
        binding.itemCard.titleText.text = quote.quote
        val author =
                currentQuote.author ?: "Anonymous"
        val authorTextStyle =
                binding.authorStyleSpinner.selectedItem as String
        binding.itemCard.subtitleText.text = TextStyleHelper.formatAuthorLine(
                author,
                authorTextStyle,
                QuoteFonts.fontNames[binding.authorFontSpinner.selectedItemPosition]
        )
        // Reads the live click-to-change spinner, not the saved preference, so the preview follows
        // a choice that has not been submitted yet.
        binding.itemCard.cardView.setOnClickListener { _ ->
            if (binding.clickToChangeSpinner.selectedItem as String == "enable") {
                loadQuote(group)
            }
        }

        // Each category selection replaces currentQuote with a quote from that category, so the id
        // that saveSettings stores follows the chosen category.
        binding.groupSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                    ) {
                        group = position
                        loadQuote(position)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
        binding.quoteSizeSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                    ) {
                        // The preview size comes from the position, not from TextStyleHelper.
                        // Position 0 gives 12, position 2 ("normal") gives 16, and position 8
                        // ("jumbo large") gives 28. setTextSize(float) takes scaled pixels.
                        val size = (position * 2 + 12).toFloat()
                        try {
                            binding.itemCard.titleText.setTextSize(size)
                        } catch (e: Exception) {
                            binding.itemCard.titleText.setTextSize(12F)
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
        binding.authorSizeSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                    ) {
                        // Same position-to-size formula for the author line: position * 2 + 12.
                        val size = (position * 2 + 12).toFloat()
                        try {
                            binding.itemCard.subtitleText.setTextSize(size)
                        } catch (e: Exception) {
                            binding.itemCard.subtitleText.setTextSize(12F)
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
        binding.quoteAlignSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                    ) {
                        try {
                            // The position indexes gravityIdList, the list the adapter was built
                            // from; any exception leaves the quote at Gravity.START.
                            val selectedItem = gravityIdList[position]
                            binding.itemCard.titleText.setGravity(
                                    TextStyleHelper.alignNameToGravity(
                                            selectedItem,
                                            Gravity.START
                                    )
                            )
                        } catch (e: Exception) {
                            binding.itemCard.titleText.setGravity(Gravity.START)
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
        binding.authorAlignSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                    ) {
                        try {
                            val selectedItem = gravityIdList[position]
                            // Author alignment is applied to detailLayout, which holds the author
                            // line, with Gravity.END as the fallback.
                            binding.itemCard.detailLayout.setGravity(
                                    TextStyleHelper.alignNameToGravity(
                                            selectedItem,
                                            Gravity.END
                                    )
                            )
                        } catch (e: Exception) {
                            binding.itemCard.detailLayout.setGravity(Gravity.END)
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
        binding.quoteStyleSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                    ) {
                        // 0: Normal
                        // 1: Bold
                        // 2: Italic
                        // 3: Bold + Italic
                        try {
                            // Position 0 resets to normal. On API 20 and below, the typeface is
                            // first cleared, then rebuilt from the quote font spinner's font with
                            // a null base, so it comes back in normal style. On newer APIs the
                            // current face is recreated as NORMAL. Positions 1 to 3 are passed as
                            // the style to setTypeface, so 3 gives bold italic on the current
                            // face.
                            when (position) {
                                0 -> if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                                    binding.itemCard.titleText.setTypeface(null, Typeface.NORMAL)
                                    val qFont = QuoteFonts.fontNames[binding.quoteFontSpinner.selectedItemPosition]
                                    val qResID: Int = TextStyleHelper.getFontResourceId(this@SettingsActivity, qFont)
                                    val typeface = resolveTypeface(qResID, null)
                                    binding.itemCard.titleText.setTypeface(typeface)
                                } else {
                                    binding.itemCard.titleText.setTypeface(
                                            Typeface.create(binding.itemCard.titleText.typeface, Typeface.NORMAL)
                                    )
                                }
                                1, 2, 3 -> binding.itemCard.titleText.setTypeface(
                                        binding.itemCard.titleText.typeface,
                                        position
                                )
                            }
                        } catch (e: Exception) {
                            // Any failure falls back to the current face in normal style.
                            binding.itemCard.titleText.setTypeface(
                                    Typeface.create(binding.itemCard.titleText.typeface, Typeface.NORMAL)
                            )
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
        binding.authorStyleSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                    ) {
                        try {
                            // Same style handling as the quote, applied to the author line and the
                            // author font spinner.
                            when (position) {
                                0 -> if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                                    binding.itemCard.subtitleText.setTypeface(null, Typeface.NORMAL)
                                    val authorFontNr = QuoteFonts.fontNames[binding.authorFontSpinner.selectedItemPosition]
                                    val authorResID: Int = TextStyleHelper.getFontResourceId(this@SettingsActivity, authorFontNr)
                                    val authorTypeface: Typeface? = resolveTypeface(authorResID, null)
                                    binding.itemCard.subtitleText.setTypeface(authorTypeface)
                                } else {
                                    binding.itemCard.subtitleText.setTypeface(
                                            Typeface.create(binding.itemCard.subtitleText.typeface, Typeface.NORMAL)
                                    )
                                }
                                1, 2, 3 -> binding.itemCard.subtitleText.setTypeface(
                                        binding.itemCard.subtitleText.typeface,
                                        position
                                )
                            }

                            // The author line is formatted again with the new style name, because
                            // formatAuthorLine takes the style as well as the font.
                            val currentAuthor =
                                    currentQuote.author ?: "Anonymous"
                            binding.itemCard.subtitleText.text =
                                    TextStyleHelper.formatAuthorLine(
                                            currentAuthor,
                                            styleIdList[position],
                                            QuoteFonts.fontNames[binding.authorFontSpinner.selectedItemPosition]
                                    )
                        } catch (e: Exception) {
                            binding.itemCard.subtitleText.setTypeface(
                                    Typeface.create(binding.itemCard.subtitleText.typeface, Typeface.NORMAL)
                            )
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }

        // Quote Font
        binding.quoteFontSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                    ) {
                        try {
                            // Turns the chosen font name into a resource id and applies it while
                            // keeping the title's current style, so a bold quote stays bold after
                            // a font change. On failure, the default face is used with the current
                            // style.
                            val selectedFont = QuoteFonts.fontNames[position]
                            val quoteResID: Int = TextStyleHelper.getFontResourceId(this@SettingsActivity, selectedFont)
                            val quoteTypeface = resolveTypeface(quoteResID, binding.itemCard.titleText.typeface)
                            binding.itemCard.titleText.setTypeface(quoteTypeface)
                        } catch (e: Exception) {
                            binding.itemCard.titleText.setTypeface(
                                    Typeface.create(Typeface.DEFAULT, binding.itemCard.titleText.typeface.style)
                            )
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }

        // Author Font
        binding.authorFontSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                try {
                    // Applies the new font to the author line with its current style kept, then
                    // formats the line again. The style name comes from styleIdList at the style
                    // spinner's position.
                    val selectedFont = QuoteFonts.fontNames[position]
                    val authorResID: Int = TextStyleHelper.getFontResourceId(this@SettingsActivity, selectedFont)
                    val authorTypeface = resolveTypeface(authorResID, binding.itemCard.subtitleText.typeface)
                    binding.itemCard.subtitleText.setTypeface(authorTypeface)

                    val currentAuthor = currentQuote.author ?: "Anonymous"
                    val currentTextStyle = styleIdList[binding.authorStyleSpinner.selectedItemPosition]
                    binding.itemCard.subtitleText.text = TextStyleHelper.formatAuthorLine(
                            currentAuthor,
                            currentTextStyle,
                            selectedFont
                    )
                } catch (e: Exception) {
                    binding.itemCard.subtitleText.setTypeface(
                        Typeface.create(Typeface.DEFAULT, binding.itemCard.subtitleText.typeface.style)
                    )
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }


        // Corners
        val radiusNameList = ArrayList(listOf("none", "extra small", "small", "normal", "large", "extra large"))
        // The stored corner radius (default 24f) is turned back into a name to find its position.
        // Selection changes go to RadiusSpinnerListener, which receives the name list and this
        // activity.
        val adapterRS = ArrayAdapter(this, R.layout.policy_layout, radiusNameList)
        adapterRS.setDropDownViewResource(R.layout.spinner_layout)
        binding.radiusSpinner.adapter = adapterRS
        binding.radiusSpinner.onItemSelectedListener = RadiusSpinnerListener(radiusNameList, this)
        val radiusId = adapterRS.getPosition(
                TextStyleHelper.radiusDpToName(sharedPrefs.getFloat("corner_radius", 24f))
        )
        binding.radiusSpinner.setSelection(radiusId)

        // Enable / Disable clicking on preview
        var sortOptions: MutableList<String> = mutableListOf("enable", "disable")
        // The default of true shows "enable"; saveSettings stores true only for that exact string.
        val adapterEnableDisable: ArrayAdapter<String> = ArrayAdapter(
                this,
                R.layout.policy_layout,
                sortOptions
        )
        adapterEnableDisable.setDropDownViewResource(R.layout.spinner_layout)
        binding.clickToChangeSpinner.adapter = adapterEnableDisable
        binding.clickToChangeSpinner.setSelection(
                adapterEnableDisable.getPosition(
                        when (sharedPrefs.getBoolean("click_to_change_enabled", true)) {
                            true -> "enable"
                            false -> "disable"
                        }
                )
        )

        // update rate in hours
        sortOptions = mutableListOf("2 hours", "4 hours", "8 hours", "12 hours", "24 hours")
        // sortOptions now points to a new list; the click-to-change adapter keeps the list it was
        // built with, so reusing the variable does not change that adapter.
        val adapterUpdateFrequency: ArrayAdapter<String> = ArrayAdapter<String>(
                this,
                R.layout.policy_layout,
                sortOptions
        )
        adapterUpdateFrequency.setDropDownViewResource(R.layout.spinner_layout)
        binding.modeSpinner.adapter = adapterUpdateFrequency
        // Rebuilds the label from the stored hours: 8 becomes "8 hours" at position 2, and the
        // default 2 gives "2 hours" at position 0. A stored value with no matching label gives -1
        // from getPosition.
        binding.modeSpinner.setSelection(
                adapterUpdateFrequency.getPosition(
                        "" + sharedPrefs.getInt("update_interval", 2) + " hours"
                )
        )

        // Copy to clipboard
        binding.copyQuoteText.setOnClickListener { _ -> copyToClipboard(currentQuote.quote + "  - " + currentQuote.author) }
        // Share quote
        binding.shareQuoteText.setOnClickListener { _ -> shareQuote() }
        // Sync
        binding.syncButton.setOnClickListener { _ ->
            syncRequested = true
            // syncRequested is set before the task starts, so the callbacks show a result toast
            // for this user-started sync and then clear the flag.
            SyncTask(this@SettingsActivity).execute()
        }
        // Change quote
        binding.errorText.setOnClickListener { _ ->
            val intent = QuotesScreen.createIntent(this@SettingsActivity)
            // Opens the quotes screen through the QuotesActivity companion's intent factory.
            startActivity(intent)
        }
        // Store settings
        binding.submitButton.setOnClickListener {  _ ->
            saveSettings()
        }

        // Set app version
        binding.infoText.text = getString(R.string.version_format, "1.0.1.1")
    }

    /**
     * Builds the info dialog only when none is cached. The builder callback makes it dismissible,
     * sets its title from the info_message HTML string, and registers callbacks that set
     * infoDialog to null so the next tap rebuilds it. A tap while a dialog is still cached only
     * advances resetInfoDialogCount.
     */
    private fun showInfoDialog() {
        if (infoDialog == null) {
            infoDialog = DialogHelper.instance.showMessageDialog(
                    this
            ) { builder: MessageDialogBuilder ->
                builder.setDismissible(true)
                builder.titleText.text = TextStyleHelper.fromHtml(
                        getString(R.string.info_message)
                )
                builder.setMessageClickListener({ infoDialog = null }, true)
                builder.show { infoDialog = null }
            }
            infoDialog?.show()
        } else {
            resetInfoDialogCount()
        }
    }

    /**
     * Opens the system share chooser, titled "Share with", with the argument as the plain-text
     * body.
     */
    private fun shareText(subject: String?) {
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setChooserTitle("Share with")
                .setText(subject)
                .startChooser()
    }

    /**
     * Logs the event, then shares a fixed install message that carries the web store link.
     */
    private fun shareApp() {
        EventLogger.logEvent(this, "share_clicked")
        shareText(
                "Install the Quotes Widget\nhttp://play.google.com/store/apps/details?id=com.example.apps.android.quoteswidget"
        )
    }

    /**
     * Replaces currentQuote with a quote for the given category position (0 to 2 as listed in
     * initViews) and refreshes the preview text. The author line uses the author style and font
     * spinners' current selections. It is internal, so other classes in the module can call it.
     */
    internal fun loadQuote(category: Int) {
        currentQuote = QuoteProvider.getCategoryQuote(applicationContext, category)
        binding.itemCard.titleText.text = currentQuote.quote
        val author = currentQuote.author ?: "Anonymous"
        val authorTextStyle = binding.authorStyleSpinner.selectedItem as String
        val selectedFont = QuoteFonts.fontNames[binding.authorFontSpinner.selectedItemPosition]
        binding.itemCard.subtitleText.text = TextStyleHelper.formatAuthorLine(author, authorTextStyle, selectedFont)
    }

    /**
     * Shares the quote text and author joined by "  - ", the same format the copy action uses.
     */
    private fun shareQuote() {
        shareText(currentQuote.quote + "  - " + currentQuote.author)
    }

    /**
     * Measures the card, sets its height to 1 and makes it visible, then animates the height from
     * 1 to the measured height over 500 ms. OvershootInterpolator lets the value pass the target
     * briefly before settling. onExpandUpdate writes each value into the layout params, and
     * AnimationShowListener receives the view and this activity.
     */
    private fun expandPreview() {
        try {
            previewAnimating = true
            val preview: View = findViewById(R.id.container_card)
            preview.measure(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The height starts at 1, the same as the animator's start value, so the first frame
            // does not jump.
            preview.layoutParams.height = 1
            preview.visibility = View.VISIBLE

            val anim = ValueAnimator.ofInt(
                    1,
                    preview.measuredHeight
            )
            anim.addUpdateListener { valueAnimator -> onExpandUpdate(preview, valueAnimator) }
            anim.addListener(AnimationShowListener(preview, this))
            anim.duration = 500
            anim.interpolator = OvershootInterpolator()
            anim.start()
            previewExpanded = true
        } catch (e: Exception) {
            previewAnimating = false
        }
    }

    /**
     * Touches views only while isStarted is true and the activity is not finishing. A toast
     * appears only while syncRequested is set, and its duration 0 is Toast.LENGTH_SHORT. The
     * last-sync line is refreshed from preferences, and the sync button disabled in onSyncStarted
     * is enabled again.
     */
    override fun onSuccess() {
        if (isStarted && !isFinishing) {
            if (syncRequested) {
                DialogHelper.instance.showToast(
                        this@SettingsActivity,
                        "Sync successful",
                        0
                )
                syncRequested = false
            }
            binding.hintText.text = getString(
                    R.string.last_sync_format,
                    sharedPrefs.getString("last_sync", "Never")
            )
            binding.syncButton.isEnabled = true
        }
    }

    /**
     * Same gating as onSuccess. The toast says "No internet connection" when isNetworkConnected is
     * false and "Sync failed" otherwise, and the button is enabled again either way.
     */
    override fun onFailure() {
        if (isStarted && !isFinishing) {
            if (syncRequested) {
                DialogHelper.instance.showToast(
                        this@SettingsActivity,
                        if (TextStyleHelper.isNetworkConnected(this@SettingsActivity)) "Sync failed" else "No internet connection",
                        0
                )
                syncRequested = false
            }
            binding.hintText.text = getString(
                    R.string.last_sync_format,
                    sharedPrefs.getString("last_sync", "Never")
            )
            binding.syncButton.isEnabled = true
        }
    }

    /**
     * Shows the syncing text and disables the sync button. Unlike the completion callbacks, it
     * does not check isStarted.
     */
    override fun onSyncStarted() {
        binding.hintText.text = getString(R.string.syncing)
        binding.syncButton.isEnabled = false
    }

    /**
     * Sets isStarted so the sync callbacks may update views, and refreshes both timestamps from
     * preferences, showing "Never" when a key is absent.
     */
    override fun onStart() {
        super.onStart()
        isStarted = true
        binding.descriptionText.text = getString(
                R.string.last_update_format,
                sharedPrefs.getString("last_update", "Never")
        )
        binding.hintText.text = getString(
                R.string.last_sync_format,
                sharedPrefs.getString("last_sync", "Never")
        )
    }

    /**
     * Clearing isStarted makes later sync callbacks skip their view updates.
     */
    override fun onStop() {
        super.onStop()
        isStarted = false
    }


    /**
     * These flags live in the companion, so every instance of SettingsActivity shares them;
     * isStarted reflects the latest onStart or onStop of any instance.
     */
    companion object {
        private var isStarted = false
        private var syncRequested = false

        /**
         * Copies the animator's current int into the view's layout height and requests a new
         * layout, so each frame shrinks the card; onExpandUpdate does the same while the card
         * grows.
         */
        private fun onCollapseUpdate(
                view: View,
                anim: ValueAnimator
        ) {
            val params = view.layoutParams
            params.height = anim.animatedValue as Int
            view.requestLayout()
        }

        /**
         * Same steps as onCollapseUpdate; with the overshoot interpolator the height can briefly
         * exceed the measured height before settling.
         */
        private fun onExpandUpdate(
                view: View,
                anim: ValueAnimator
        ) {
            val params = view.layoutParams
            params.height = anim.animatedValue as Int
            view.requestLayout()
        }
    }
}
