// Stand-in for com.satsuware.usefulviews.LabelledSpinner (the "Useful Views" library by Satsuware):
// a label above a Spinner, with a divider line and an error line below it.
package com.satsuware.usefulviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.selsario.app.R;

import java.util.List;

public class LabelledSpinner extends LinearLayout {

    public interface OnItemChosenListener {
        void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id);

        void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView);
    }

    private final TextView label;
    private final Spinner spinner;
    private final View divider;
    private final TextView errorLabel;
    private OnItemChosenListener onItemChosenListener;
    private boolean defaultErrorEnabled;
    private CharSequence defaultErrorText = "";

    public LabelledSpinner(Context context) {
        this(context, null);
    }

    public LabelledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        label = new TextView(context);
        spinner = new Spinner(context);
        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        errorLabel = new TextView(context);
        errorLabel.setTextColor(ContextCompat.getColor(context, R.color.widget_labelled_spinner_error));

        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 2));
        addView(errorLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            // Only labelText is read from XML in this stub; the library also reads further
            // attributes here, such as the widget colour.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelledSpinner);
            label.setText(a.getText(R.styleable.LabelledSpinner_labelText));
            a.recycle();
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (defaultErrorEnabled) {
                    // position 0 is the "nothing chosen" entry
                    errorLabel.setText(position == 0 ? defaultErrorText : "");
                }
                if (onItemChosenListener != null) {
                    onItemChosenListener.onItemChosen(LabelledSpinner.this, parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (onItemChosenListener != null) {
                    onItemChosenListener.onNothingChosen(LabelledSpinner.this, parent);
                }
            }
        });
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public TextView getErrorLabel() {
        return errorLabel;
    }

    public View getDivider() {
        return divider;
    }

    public void setLabelText(CharSequence text) {
        label.setText(text);
    }

    /** Colours the label and the divider with the given colour resource. */
    public void setColor(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        label.setTextColor(color);
        divider.setBackgroundColor(color);
    }

    public void setItemsArray(List<?> items) {
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getContext(), android.R.layout.simple_spinner_item, (List<Object>) items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void setCustomAdapter(SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    public void setOnItemChosenListener(OnItemChosenListener listener) {
        onItemChosenListener = listener;
    }

    public void setDefaultErrorEnabled(boolean enabled) {
        defaultErrorEnabled = enabled;
    }

    public void setDefaultErrorText(CharSequence text) {
        defaultErrorText = text;
    }
}
