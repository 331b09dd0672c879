/*
 * Seek bar view created from XML: the two-argument constructor rejects a null context or attribute
 * set, then passes the attributes to a private hook once the superclass has read them.
 */
package com.zalnobex.apps.android.quoteswidget.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import kotlin.jvm.internal.Intrinsics;

public final class ColorPickerSeekBar extends AppCompatSeekBar {

    private final void applyAttributes(AttributeSet attrs) {

    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        applyAttributes(attrs);
    }
}
