/*
 * Supplies Saripaar quick rules for form fields: a text field must not be empty, a spinner must
 * have a real choice, and text must parse as an int. Each rule is one shared static instance
 * returned by its factory method, and views of other types always pass.
 */
package com.selsario.app.utils;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.QuickRule;

public class QuickRules {

    private static final QuickRule<View> NON_EMPTY_STRING = new AbstractQuickRule("Required") {
        @Override
        public boolean isValid(View view) {
            if (view instanceof TextView) {
                // Only length is checked, so a field holding just spaces passes.
                return (((TextView) view).getText().length() != 0);
            }
            return true;
        }
    };

    private static final QuickRule<View> COMPULSORY_OPTION = new AbstractQuickRule("Required") {
        @Override
        public boolean isValid(View view) {
            if (view instanceof Spinner) {
                // Position 0 is treated as a placeholder item and fails, and so does no selection,
                // which gives -1.
                return (((Spinner) view).getSelectedItemPosition() > 0);
            }
            return true;
        }
    };

    private static final QuickRule<View> NUMBER_ONLY = new AbstractQuickRule("Number Only") {
        @Override
        public boolean isValid(View view) {
            if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString();
                text = text.trim();
                // Blank text passes, so requiring a value is left to forNonEmptyString; " 42 " and
                // "-5" pass, while "1.5" and "3000000000" fail because parseInt rejects them.
                if (text.length() == 0) {
                    return true;
                } else {
                    try {
                        int number = Integer.parseInt(text);
                    } catch (Exception e) {
                        return false;
                    }
                }
            }
            return true;
        }
    };

    public static QuickRule<View> forNonEmptyString() {
        return NON_EMPTY_STRING;
    }

    public static QuickRule<View> forCompulsoryOption() {
        return COMPULSORY_OPTION;
    }

    public static QuickRule<View> forNumberOnly() {
        return NUMBER_ONLY;
    }


    /**
     * Base for the rules above: it stores the error message when built and returns it whatever the
     * context, and isValid passes everything until a subclass overrides it.
     */
    public static class AbstractQuickRule<VIEW extends View>
            extends QuickRule<VIEW> {

        private final String errorMessage;

        public AbstractQuickRule(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        @Override
        public boolean isValid(VIEW view) {
            return true;
        }

        @Override
        public String getMessage(Context context) {
            return errorMessage;
        }
    }
}
