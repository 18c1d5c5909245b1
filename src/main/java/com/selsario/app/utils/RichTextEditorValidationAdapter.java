/*
 * Lets Saripaar validate a RichTextEditor by giving its rules the editor's HTML, so checks see
 * markup rather than plain text.
 */
package com.selsario.app.utils;

import com.mobsandgeeks.saripaar.adapter.ViewDataAdapter;
import com.mobsandgeeks.saripaar.exception.ConversionException;

public class RichTextEditorValidationAdapter implements ViewDataAdapter<RichTextEditor, String> {
    @Override
    public String getData(RichTextEditor richTextEditor) throws ConversionException {
        return richTextEditor.getText();
    }
}
