package com.selsario.app.utils;

import com.mobsandgeeks.saripaar.adapter.ViewDataAdapter;
import com.mobsandgeeks.saripaar.exception.ConversionException;
import com.satsuware.usefulviews.LabelledSpinner;

/**
 * Lets Saripaar read a LabelledSpinner as an Integer: its inner spinner's selected position, or
 * AdapterView's invalid position when nothing is selected.
 */
public class LabelSpinnerValidationAdapter implements ViewDataAdapter<LabelledSpinner, Integer> {
    @Override
    public Integer getData(LabelledSpinner spinner) throws ConversionException {
        return spinner.getSpinner().getSelectedItemPosition();
    }
}
