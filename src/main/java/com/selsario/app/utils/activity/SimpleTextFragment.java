/*
 * Keeps the text, gravity, size and padding in the arguments Bundle that newInstance fills, and
 * onCreateView reads them back into a full-size TextView. Because the values live in arguments, a
 * fragment recreated by the system shows the same text.
 */
package com.selsario.app.utils.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows one text with a gravity (android.view.Gravity), a text size in sp and a padding in dp.
 */
public class SimpleTextFragment extends Fragment {

    private static final String ARG_TEXT = "text";
    private static final String ARG_GRAVITY = "gravity";
    private static final String ARG_TEXT_SIZE = "text_size";
    private static final String ARG_PADDING = "padding";

    /**
     * Padding defaults to 16 dp here.
     */
    public static SimpleTextFragment newInstance(String text, int gravity, int textSize) {
        return newInstance(text, gravity, textSize, 16);
    }

    /**
     * Values go into setArguments rather than fields because the framework recreates fragments
     * through the no-argument constructor and restores only the arguments.
     */
    public static SimpleTextFragment newInstance(String text, int gravity, int textSize, int padding) {
        SimpleTextFragment fragment = new SimpleTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putInt(ARG_GRAVITY, gravity);
        args.putInt(ARG_TEXT_SIZE, textSize);
        args.putInt(ARG_PADDING, padding);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getContext());
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The fragment must come from newInstance; built any other way, getArguments() is null
        // here.
        text.setText(getArguments().getString(ARG_TEXT));
        text.setGravity(getArguments().getInt(ARG_GRAVITY));
        // Sp units follow the user's font-size setting as well as the screen density.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, getArguments().getInt(ARG_TEXT_SIZE));
        // Converts dp to pixels. For example, 16 dp on a density-1.5 screen is 24 px, and on a
        // density-2.0 screen is 32 px; the cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getArguments().getInt(ARG_PADDING), getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        return text;
    }
}
