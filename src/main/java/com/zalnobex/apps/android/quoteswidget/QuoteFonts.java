/*
 * Holds the fixed list of font names offered for quote and author text; the companion returns this
 * same shared list, and "Default" is the entry the renderer treats as no custom font.
 */
package com.zalnobex.apps.android.quoteswidget;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class QuoteFonts {
    public static final QuoteFontsCompanion Companion = new QuoteFontsCompanion();
    /**
     * The renderer derives a quote and an author view id from each entry, e.g. "Kaushan Script"
     * becomes "quote_textview_kaushan_script", so every entry here is hidden on each redraw.
     */
    public static final ArrayList<String> fontNames = new ArrayList<>(Arrays.asList("Default", "Aladin", "Almendra", "Almendra SC", "Arizonia", "Atma", "Dancing Script", "Disney", "Kaushan Script", "Luckiest Guy", "New Rocker", "Pacifico", "Romanesco", "Sail"));

    public static final class QuoteFontsCompanion {
        private QuoteFontsCompanion() {
        }

        public final ArrayList<String> getFontNames() {
            return QuoteFonts.fontNames;
        }
    }
}
