/*
 * Places a bar of formatting buttons above a rich-text editing view in a vertical LinearLayout.
 * Clicks reach the annotated methods below through ButterKnife binding, and each one forwards to
 * the inner RichEditor; content goes in and out as HTML.
 */
package com.selsario.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;

import jp.wasabeef.richeditor.RichEditor;

public class RichTextEditor extends LinearLayout {
    RichEditor editor;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View layout = LayoutInflater.from(context).inflate(R.layout.rich_text_editor_buttons, this, false);
        // Converts 50 dp to pixels: at density 2.0 the bar is 100 px high and the top margin below
        // is 20 px, and the int cast drops any fraction.
        int buttonHeight = (int) (50 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams barLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
        barLayout.setMargins(
                0,
                (int) (10 * getResources().getDisplayMetrics().density),
                0,
                0
        );
        addView(layout, 0, barLayout);
        // Binds against the inflated bar, not this view, so each action id must be inside
        // rich_text_editor_buttons.
        ButterKnife.bind(this, layout);

        LinearLayout.LayoutParams textareaLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The editor gets the same attributes and default style as this layout.
        editor = new RichEditor(context, attrs, defStyle);
        editor.setEditorHeight(150);
        editor.setPadding(10, 20, 10, 20);
        editor.setPlaceholder("Insert text here...");
        addView(editor, 1, textareaLayout);
        // Makes the inner RichEditor reachable through getTag for code that only holds this view.
        setTag(editor);

        setOrientation(VERTICAL);
    }

    public String getHtml() {
        return editor.getHtml();
    }

    public void setHtml(String html) {
        editor.setHtml(html);
    }

    /**
     * setText and getText are aliases for the HTML methods, so the text they carry includes
     * markup.
     */
    public void setText(String text) {
        editor.setHtml(text);
    }

    public String getText() {
        return this.getHtml();
    }

    @OnClick(R.id.action_undo) public void undo() {
        editor.undo();
    }

    @OnClick(R.id.action_redo) public void redo() {
        editor.redo();
    }

    @OnClick(R.id.action_bold) public void setBold() {
        editor.setBold();
    }

    @OnClick(R.id.action_italic) public void setItalic() {
        editor.setItalic();
    }

    @OnClick(R.id.action_heading1) public void setHeading1() {
        editor.setHeading(1);
    }

    @OnClick(R.id.action_heading2) public void setHeading2() {
        editor.setHeading(2);
    }

    @OnClick(R.id.action_heading3) public void setHeading3() {
        editor.setHeading(3);
    }

    @OnClick(R.id.action_heading4) public void setHeading4() {
        editor.setHeading(4);
    }

    @OnClick(R.id.action_heading5) public void setHeading5() {
        editor.setHeading(5);
    }

    @OnClick(R.id.action_insert_bullets) public void setBullets() {
        editor.setBullets();
    }

    @OnClick(R.id.action_insert_numbers) public void setNumbers() {
        editor.setNumbers();
    }
}
