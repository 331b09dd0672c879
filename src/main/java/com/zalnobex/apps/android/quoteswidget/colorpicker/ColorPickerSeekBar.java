package com.zalnobex.apps.android.quoteswidget.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.z_2;

import k2.k_2;

public final class ColorPickerSeekBar extends z_2 {

    private final void applyAttributes(AttributeSet attrs) {

    }

    /**
     * Both arguments must be non-null; they are checked only after the superclass constructor has
     * run.
     */
    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        k_2.e(context, "context");
        k_2.e(attrs, "attrs");
        applyAttributes(attrs);
    }
}
