/*
 * Converts between the plain names stored as settings (alignment, corner radius, text size, font
 * style) and the values Android views use, resolves color names, renders styled text into a
 * transparent bitmap, and answers connectivity and timing questions from stored timestamps. The
 * object holds no state, and each method works only from its arguments, the context's resources
 * and the preferences it reads. The conversions come in pairs whose tables must stay in step, so a
 * new entry on one side needs its match on the other.
 */
package app.text

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Build
import android.text.Html
import android.text.Layout
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import androidx.core.content.ContextCompat
import app.color.ColorFormatter
import util.AppPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object TextStyleHelper {

    /* =========================================================
       APPEARANCE CONVERSIONS
       ========================================================= */

    fun alignNameToGravity(align: String, current: Int): Int {
        // Unknown names return the caller's current gravity, so a bad stored value leaves the view
        // as it was.
        return when (align) {
            "left"   -> Gravity.START
            "center" -> Gravity.CENTER
            "right"  -> Gravity.END
            else     -> current
        }
    }

    fun gravityToAlignName(gravity: Int, current: String): String {
        // Matching is by exact equality, so a combined value such as START or-ed with a vertical
        // flag falls to the else branch and keeps current.
        return when (gravity) {
            Gravity.START  -> "left"
            Gravity.CENTER -> "center"
            Gravity.END    -> "right"
            else           -> current
        }
    }

    /**
     * Float matching is exact, so 25f or 24.5f also give "normal" through the fallback; a radius
     * round-trips through the name only for the six listed sizes.
     */
    fun radiusDpToName(radius: Float): String = when (radius) {
        0f -> "none"
        12f -> "extra small"
        18f -> "small"
        24f -> "normal"
        30f -> "large"
        36f -> "extra large"
        else -> "normal"
    }

    fun radiusNameToDp(radius: String): Float = when (radius) {
        "none" -> 0f
        "extra small" -> 12f
        "small" -> 18f
        "normal" -> 24f
        "large" -> 30f
        "extra large" -> 36f
        else -> 24f
    }

    /**
     * Uses the same six sizes and the same normal fallback as radiusDpToName, so the id and the
     * name chosen for a radius agree.
     */
    fun radiusDpToStyleId(radius: Float): Int = when (radius) {
        0f -> CornerRadiusIds.none
        12f -> CornerRadiusIds.extraSmall
        18f -> CornerRadiusIds.small
        24f -> CornerRadiusIds.normal
        30f -> CornerRadiusIds.large
        36f -> CornerRadiusIds.extraLarge
        else -> CornerRadiusIds.normal
    }

    /* =========================================================
       THEME / COLOR
       ========================================================= */

    fun resolveColor(context: Context, name: String?): Int {
        // A null name yields opaque white.
        if (name == null) return 0xFFFFFFFF.toInt()
        return if (name.startsWith("#")) {
            // Color.parseColor throws IllegalArgumentException on a malformed hex string, and
            // nothing here catches it.
            Color.parseColor(name)
        } else {
            // getIdentifier returns 0 when no color resource has this name, and
            // ContextCompat.getColor then throws Resources.NotFoundException.
            val resId = context.resources.getIdentifier(name, "color", context.packageName)
            ContextCompat.getColor(context, resId)
        }
    }

    fun resolveColorHex(context: Context, name: String?): String {
        if (name == null) return "#FFFFFFFF"
        // Hex input is returned exactly as given, not reformatted, so only resource colors pass
        // through ColorFormatter.
        if (name.startsWith("#")) return name
        val resId = context.resources.getIdentifier(name, "color", context.packageName)
        val color = ContextCompat.getColor(context, resId)
        return "#" + ColorFormatter.colorToArgbHex(color)
    }

    /* =========================================================
       TEXT SIZE
       ========================================================= */

    fun textSizeDpToName(sizeDp: Float): String = when (sizeDp) {
        // Unlisted sizes fall back to "extra small", e.g. 15f gives "extra small", which
        // textSizeNameToDp turns back into 12f.
        12f -> "extra small"
        14f -> "small"
        16f -> "normal"
        18f -> "large"
        20f -> "extra large"
        22f -> "super large"
        24f -> "hyper large"
        26f -> "ultra large"
        28f -> "jumbo large"
        else -> "extra small"
    }

    fun textSizeNameToDp(name: String): Float = when (name) {
        "extra small" -> 12f
        "small" -> 14f
        "normal" -> 16f
        "large" -> 18f
        "extra large" -> 20f
        "super large" -> 22f
        "hyper large" -> 24f
        "ultra large" -> 26f
        "jumbo large" -> 28f
        else -> 12f
    }

    /* =========================================================
       FONT HELPERS
       ========================================================= */

    fun getFontResourceId(context: Context, fontName: String): Int {
        // Returns -1 when no custom font is wanted, while a name with no matching font resource
        // gets 0 from getIdentifier, so callers must treat both as absent.
        if (fontName.isEmpty() || fontName == "Default") return -1
        // Spaces become underscores and letters are lowercased to fit resource naming, e.g. "Open
        // Sans" becomes "open_sans".
        val resourceName = fontName.replace(" ", "_").lowercase()
        return context.resources.getIdentifier(resourceName, "font", context.packageName)
    }

    fun styleNameToTypefaceStyle(style: String): Int = when (style) {
        "normal" -> Typeface.NORMAL
        "bold" -> Typeface.BOLD
        "italic" -> Typeface.ITALIC
        "bold italic" -> Typeface.BOLD_ITALIC
        else -> Typeface.NORMAL
    }

    fun formatAuthorLine(author: String, style: String, font: String?): String {
        val cleaned = author.trim()
        // Italic styles get one trailing space, or two for the first named font; plain styles get
        // one only for the two named fonts and none otherwise.
        return if (style == "italic" || style == "bold italic") {
            if (font == "Kaushan Script") "- $cleaned  " else "- $cleaned "
        } else {
            if (font == "Kaushan Script" || font == "Pacifico") "- $cleaned " else "- $cleaned"
        }
    }

    /* =========================================================
       BITMAP RENDERING
       ========================================================= */

    fun dpToPx(context: Context, dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }

    fun renderTextToBitmap(
        context: Context,
        text: String,
        sizeDp: Float,
        color: Int,
        typeface: Typeface,
        style: Int,
        align: Layout.Alignment
    ): Bitmap? {

        return try {
            // The text wraps at the screen width in pixels, and the bitmap takes that width and
            // the layout's height, so it fits the wrapped lines exactly.
            val width = context.resources.displayMetrics.widthPixels

            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG).apply {
                this.style = Paint.Style.FILL
                this.color = color
                textSize = dpToPx(context, sizeDp)
                this.typeface = Typeface.create(typeface, style)
            }

            // Both branches give a line spacing multiplier of 1.2 and no extra spacing; the
            // builder and the constructor take these two arguments in opposite order.
            val layout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
                    .setAlignment(align)
                    .setLineSpacing(0f, 1.2f)
                    .build()
            } else {
                StaticLayout(text, paint, width, align, 1.2f, 0f, false)
            }

            val bitmap = Bitmap.createBitmap(width, layout.height, Bitmap.Config.ARGB_8888)
            // Clearing to transparent leaves only the glyphs visible when the bitmap is drawn over
            // another background.
            bitmap.eraseColor(Color.TRANSPARENT)

            val canvas = Canvas(bitmap)
            canvas.save()
            canvas.translate(0f, 0f)
            layout.draw(canvas)
            canvas.restore()

            bitmap
        } catch (e: Exception) {
            // Exceptions during layout or bitmap creation yield null, so callers must handle a
            // missing bitmap.
            null
        }
    }

    @Suppress("DEPRECATION")
    fun fromHtml(htmlText: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(htmlText)
        }
    }

    /* =========================================================
       NETWORK
       ========================================================= */

    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, which counts as disconnected.
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected
    }

    fun isSyncOutdated(context: Context): Boolean {
        val current = Date()
        val fullFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
        // The stored string must match the pattern exactly, or parse throws ParseException, which
        // is not caught; a missing key falls back to a fixed past time, so a first run reads as
        // outdated.
        val last = fullFormat.parse(
            AppPreferences.getPreferences(context)
                .getString("last_sync", "2018/10/10 00:00:00")
        )
        return current.time - last.time > 302400000L // 3.5 days
    }

    fun isUpdateDue(context: Context): Boolean {
        val current = Date()
        val fullFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
        val everyHrs = AppPreferences.getPreferences(context).getInt("update_interval", 2)
        // With the default of 2 hours this is 7,200,000 ms; the check below subtracts 20 minutes
        // (1,200,000 ms), so an update counts as due after 6,000,000 ms, or 100 minutes.
        val everyMs = everyHrs * 3600000L
        val last = fullFormat.parse(
            AppPreferences.getPreferences(context)
                .getString("last_update", "2018/10/10 00:00:00")
        )
        return current.time - last.time >= everyMs - 20 * 60 * 1000
    }

    fun msToUnit(ms: Long, unit: TimeUnit): Long = when (unit) {
        // Integer division truncates, e.g. 5,999 ms gives 5 seconds and 119,999 ms gives 1 minute;
        // any other unit returns ms unchanged.
        TimeUnit.SECONDS -> ms / 1000L
        TimeUnit.MINUTES -> ms / (60 * 1000L)
        TimeUnit.HOURS -> ms / (60 * 60 * 1000L)
        else -> ms
    }
}
