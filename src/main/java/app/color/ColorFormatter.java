/*
 * Formats Android color ints and separate channel values as uppercase hex strings with two digits
 * per channel, with alpha first when it is included. Every channel goes through clampChannel
 * first, so the output length is fixed at six or eight characters.
 */
package app.color;

import android.graphics.Color;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class ColorFormatter {
    public static final ColorFormatter INSTANCE = new ColorFormatter();

    private ColorFormatter() {
    }

    /**
     * Out-of-range values become 0 rather than the nearest bound, so 300 and -5 both give 0 and
     * can never widen the two-digit field.
     */
    public static int clampChannel(int value) {
        return value >= 0 && value < 256 ? value : 0;
    }

    public static String colorToArgbHex(int colorInt) {
        // The packed int is split into its four channels, so 0x80FF0000 gives "80FF0000".
        return argbToHex(Color.alpha(colorInt), Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt));
    }

    public static String rgbToHex(int red, int green, int blue) {
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Object[] channels = {Integer.valueOf(clampChannel(red)), Integer.valueOf(clampChannel(green)), Integer.valueOf(clampChannel(blue))};
        // "%02X" zero-pads each channel, so red 10, green 255, blue 0 gives "0AFF00".
        String hex = String.format("%02X%02X%02X", Arrays.copyOf(channels, channels.length));
        Intrinsics.checkNotNullExpressionValue(hex, "format(...)");
        return hex;
    }

    public static String argbToHex(int alpha, int red, int green, int blue) {
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Object[] channels = {Integer.valueOf(clampChannel(alpha)), Integer.valueOf(clampChannel(red)), Integer.valueOf(clampChannel(green)), Integer.valueOf(clampChannel(blue))};
        String hex = String.format("%02X%02X%02X%02X", Arrays.copyOf(channels, channels.length));
        Intrinsics.checkNotNullExpressionValue(hex, "format(...)");
        return hex;
    }
}
