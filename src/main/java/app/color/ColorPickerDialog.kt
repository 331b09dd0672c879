/*
 * Lets the user edit one color through four seek bars or a typed hex value, previewing it on a
 * quote's text or on its background. The four-argument constructor takes the starting alpha, red,
 * green and blue fields from the text color when mode is 1 and from the background color
 * otherwise. onCreate binds the views and listeners, and show then calls updateViews to push those
 * fields into the widgets. Seek bar moves (onProgressChanged) and Enter in the hex field
 * (applyHex) both write the same four channel fields. Each then repaints the labels, preview and
 * hex text from them, and getColor reads them for the result.
 */
package app.color

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import app.text.LayoutIds
import app.text.TextStyleHelper
import text.StringIds
import app.text.ViewIds
import app.quotes.Quote

/**
 * The dialog is its own listener for all four seek bars, so every bar change arrives in
 * onProgressChanged.
 */
class ColorPickerDialog : Dialog, SeekBar.OnSeekBarChangeListener {
    private var preview: View? = null
    private lateinit var quoteTextView: TextView
    private lateinit var authorTextView: TextView
    private lateinit var bgLayout: View
    private lateinit var alphaTextView: TextView
    private lateinit var redTextView: TextView
    private lateinit var greenTextView: TextView
    private lateinit var blueTextView: TextView
    private var alphaBar: SeekBar? = null
    private var redBar: SeekBar? = null
    private var greenBar: SeekBar? = null
    private var blueBar: SeekBar? = null
    private var hexEdit: EditText? = null
    private var activity: Activity
    /**
     * The default of 255 is fully opaque; with useAlpha false, getColor ignores alpha anyway.
     */
    private var alpha: Int = 255
    private var red: Int = 0
    private var green: Int = 0
    private var blue: Int = 0
    private var useAlpha: Boolean = false
    private var dismissOnTap: Boolean = false
    private lateinit var quote: Quote
    /**
     * Both colors start as opaque white and are replaced by the four-argument constructor.
     */
    private var bgColor = Color.parseColor("#FFFFFF")
    private var txtColor = Color.parseColor("#FFFFFF")
    /**
     * Mode also decides which color seeds the channels, which views onProgressChanged recolors,
     * and whether the quote is drawn bold.
     */
    private var mode = 1 // 1: text, otherwise bg

    constructor(
        activity: Activity,
        quote: Quote,
        bgColor: String,
        txtColor: String,
        mode: Int
    ) : this(activity) {
        this.quote = quote
        this.bgColor = TextStyleHelper.resolveColor(activity, bgColor)
        this.txtColor = TextStyleHelper.resolveColor(activity, txtColor)

        // The raw string, not the resolved value, is parsed here, so it must be in a form
        // Color.parseColor accepts or construction throws IllegalArgumentException; for example,
        // "#80FF0000" gives alpha 128, red 255, green 0, blue 0.
        val c = Color.parseColor(if (mode == 1) txtColor else bgColor)
        this.alpha = ColorFormatter.clampChannel(Color.alpha(c))
        this.red = ColorFormatter.clampChannel(Color.red(c))
        this.green = ColorFormatter.clampChannel(Color.green(c))
        this.blue = ColorFormatter.clampChannel(Color.blue(c))
        this.mode = mode
        // With useAlpha true, the hex field allows 8 digits and getColor returns a color with
        // alpha.
        this.useAlpha = true
    }

    /**
     * Every construction path runs through here, which is how the non-null activity field is set
     * without a default.
     */
    constructor(activity: Activity) : super(activity) {
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // set view
        setContentView(LayoutIds.colorPickerDialog)

        preview = findViewById(ViewIds.preview)
        quoteTextView = findViewById(ViewIds.quoteText)
        authorTextView = findViewById(ViewIds.authorText)
        bgLayout = findViewById(ViewIds.bgLayout)
        alphaTextView = findViewById(ViewIds.alphaText)
        redTextView = findViewById(ViewIds.redText)
        greenTextView = findViewById(ViewIds.greenText)
        blueTextView = findViewById(ViewIds.blueText)
        hexEdit = findViewById(ViewIds.hexEdit)
        alphaBar = findViewById(ViewIds.alphaSeekBar)
        redBar = findViewById(ViewIds.redSeekBar)
        greenBar = findViewById(ViewIds.greenSeekBar)
        blueBar = findViewById(ViewIds.blueSeekBar)

        alphaBar!!.setOnSeekBarChangeListener(this)
        redBar!!.setOnSeekBarChangeListener(this)
        greenBar!!.setOnSeekBarChangeListener(this)
        blueBar!!.setOnSeekBarChangeListener(this)

        // Limits typed input to AARRGGBB or RRGGBB length; applyHex adds the leading '#' itself.
        hexEdit!!.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(
                if (useAlpha)
                    8
                else
                    6
            )
        )
        hexEdit?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Returning true consumes Enter, so the field gets no newline; other keys fall
                // through to normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    applyHex(hexEdit?.text.toString())
                    // A failure to hide the keyboard is only logged; the color applied above
                    // stays.
                    try {
                        val imm = activity.getSystemService(
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager
                        imm.hideSoftInputFromWindow(hexEdit?.windowToken, 0)
                    } catch (e: Throwable) {
                        Log.e("debug-log", "Error while hiding keyboard", e)
                    }
                    return true
                }
                return false
            }
        })

        // Bold styling is applied only in text mode.
        if (mode == 1) {
            quoteTextView.setTypeface(quoteTextView.getTypeface(), Typeface.BOLD)
            authorTextView.setTypeface(authorTextView.getTypeface(), Typeface.BOLD_ITALIC)
        }
        quoteTextView.setText(quote.quote)
        authorTextView.setText(quote.author)

        val saveButton = findViewById<Button>(ViewIds.doneButton)
        // The button dismisses only when dismissOnTap is true; otherwise a tap does nothing.
        saveButton.setOnClickListener(View.OnClickListener { dismissIfAllowed() })
    }

    private fun dismissIfAllowed() {
        if (this.dismissOnTap) {
            dismiss()
        }
    }

    /**
     * Update the colors, values and visibility of all views.
     */
    private fun updateViews() {
        // Any exception is logged, so the widgets may be left partly updated.
        try {
            preview!!.setBackgroundColor(getColor())
            bgLayout.setBackgroundColor(bgColor)
            quoteTextView.setTextColor(txtColor)
            authorTextView.setTextColor(txtColor)
            // Because this dialog listens to the bars, a setProgress that changes a value runs
            // onProgressChanged, which repaints labels, preview and hex text from the same fields.
            alphaBar!!.setProgress(alpha)
            redBar!!.setProgress(red)
            greenBar!!.setProgress(green)
            blueBar!!.setProgress(blue)
            // The alpha bar is hidden for opaque-only pickers and is never shown again here.
            if (!useAlpha) {
                alphaBar!!.setVisibility(View.GONE)
            }
            hexEdit!!.setText(getColorHex())
        } catch (e: Exception) {
            Log.e("debug-log", "color-picker: Exception in init", e)
        }
    }

    /**
     * Apply changes typed into hexadecimal color input
     */
    private fun applyHex(hex: String) {
        try {
            // A missing '#' is added, so "FF0000" parses as "#FF0000" with alpha 255; bad input
            // throws IllegalArgumentException before any field changes.
            val color = Color.parseColor(if (!hex.startsWith("#")) "#" + hex else hex)
            alpha = Color.alpha(color)
            red = Color.red(color)
            green = Color.green(color)
            blue = Color.blue(color)
            alphaTextView.text = alpha.toString()
            redTextView.text = red.toString()
            greenTextView.text = green.toString()
            blueTextView.text = blue.toString()
            preview!!.setBackgroundColor(getColor())
            // A changed bar value re-enters onProgressChanged, which applies the color to the text
            // or background according to mode.
            alphaBar!!.setProgress(alpha)
            redBar!!.setProgress(red)
            greenBar!!.setProgress(green)
            blueBar!!.setProgress(blue)
        } catch (iae: IllegalArgumentException) {
            // The channel fields keep their previous values, since parsing failed before assigning
            // them.
            hexEdit!!.error = activity.resources.getText(
                StringIds.invalidHex
            )
        }
    }

    /**
     * Get current color configured in color picker.
     *
     * @return color as integer
     */
    fun getColor(): Int =
        if (useAlpha)
            /**
             * Color.rgb forces alpha to 255; for example, alpha 128 and red 255 give 0x80FF0000
             * here but 0xFFFF0000 without alpha.
             */
            Color.argb(alpha, red, green, blue)
        else
            Color.rgb(red, green, blue)

    /**
     * Convert current setting of color picker
     * into a hexadecimal color value.
     *
     * @return color value as hex triplet or quadruplet
     */
    fun getColorHex(): String =
        if (useAlpha)
            /**
             * Same useAlpha choice as getColor, so the hex text and the integer color describe the
             * same channels.
             */
            ColorFormatter.argbToHex(alpha, red, green, blue)
        else
            ColorFormatter.rgbToHex(red, green, blue)

    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromUser: Boolean
    ) {
        // Each bar id maps to one channel; an unknown id changes no channel but still triggers the
        // refresh below.
        if (seekBar.id == ViewIds.alphaSeekBar) {
            alpha = progress
        } else if (seekBar.id == ViewIds.redSeekBar) {
            red = progress
        } else if (seekBar.id == ViewIds.greenSeekBar) {
            green = progress
        } else if (seekBar.id == ViewIds.blueSeekBar) {
            blue = progress
        }
        val color: Int = getColor()
        alphaTextView.text = alpha.toString()
        redTextView.text = red.toString()
        greenTextView.text = green.toString()
        blueTextView.text = blue.toString()
        preview!!.setBackgroundColor(color)
        // The quote text color is changed in text mode; otherwise the background layout color is
        // changed.
        if (mode == 1) {
            quoteTextView.setTextColor(color)
            authorTextView.setTextColor(color)
        } else {
            bgLayout.setBackgroundColor(color)
        }
        hexEdit!!.setText(
            if (useAlpha)
                ColorFormatter.argbToHex(alpha, red, green, blue)
            else
                ColorFormatter.rgbToHex(red, green, blue)
        )
    }

    /**
     * Required by the listener interface; tracking start and stop need no handling.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Empty because not needed
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Empty because not needed
    }

    override fun show() {
        super.show()
        updateViews()
    }

    companion object
}
