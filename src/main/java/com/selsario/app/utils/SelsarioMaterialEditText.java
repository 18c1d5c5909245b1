package com.selsario.app.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * The MaterialEditText that forms build in code (IntakeEditFragment finds its fields by this
 * type).
 */
public class SelsarioMaterialEditText extends MaterialEditText {

    public SelsarioMaterialEditText(Context context) {
        super(context);
    }

    public SelsarioMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelsarioMaterialEditText(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }
}
