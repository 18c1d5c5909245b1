/*
 * Wires the RichTextEditor toolbar buttons to the editor's formatting methods and later removes
 * those links. ButterKnife.bind(this, layout) in RichTextEditor finds this class by name and calls
 * the two-argument constructor with the toolbar as source. Each button gets a debouncing click
 * listener that calls one method on the target, and the views are kept in fields so unbind can
 * remove every listener. unbind may run only once after binding.
 */
package com.selsario.app.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class RichTextEditor_ViewBinding implements Unbinder {
    /**
     * Set only while bound; null means unbind has already run.
     */
    private RichTextEditor target;

    private View undoView;
    private View redoView;
    private View boldView;
    private View italicView;
    private View heading1View;
    private View heading2View;
    private View heading3View;
    private View heading4View;
    private View heading5View;
    private View bulletsView;
    private View numbersView;

    @UiThread
    public RichTextEditor_ViewBinding(RichTextEditor target) {
        // Uses the editor itself as the place to search, which works only if the action buttons
        // are inside it.
        this(target, target);
    }

    @UiThread
    public RichTextEditor_ViewBinding(final RichTextEditor target, View source) {
        this.target = target;

        // findRequiredView fails if the id is not found under source, and the quoted method name
        // goes into that error to show which binding needed the view.
        undoView = Utils.findRequiredView(source, R.id.action_undo, "method 'undo'");
        // The debouncing listener drops a click that comes before the previous click has been
        // handled, so a fast double tap does not undo twice.
        undoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.undo();
            }
        });

        redoView = Utils.findRequiredView(source, R.id.action_redo, "method 'redo'");
        redoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.redo();
            }
        });

        boldView = Utils.findRequiredView(source, R.id.action_bold, "method 'setBold'");
        boldView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setBold();
            }
        });

        italicView = Utils.findRequiredView(source, R.id.action_italic, "method 'setItalic'");
        italicView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setItalic();
            }
        });

        // The five heading buttons map to setHeading1 through setHeading5, each of which passes
        // its own level to the editor.
        heading1View = Utils.findRequiredView(source, R.id.action_heading1, "method 'setHeading1'");
        heading1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setHeading1();
            }
        });

        heading2View = Utils.findRequiredView(source, R.id.action_heading2, "method 'setHeading2'");
        heading2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setHeading2();
            }
        });

        heading3View = Utils.findRequiredView(source, R.id.action_heading3, "method 'setHeading3'");
        heading3View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setHeading3();
            }
        });

        heading4View = Utils.findRequiredView(source, R.id.action_heading4, "method 'setHeading4'");
        heading4View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setHeading4();
            }
        });

        heading5View = Utils.findRequiredView(source, R.id.action_heading5, "method 'setHeading5'");
        heading5View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setHeading5();
            }
        });

        // The last two buttons start bulleted and numbered lists through setBullets and
        // setNumbers.
        bulletsView = Utils.findRequiredView(source, R.id.action_insert_bullets, "method 'setBullets'");
        bulletsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setBullets();
            }
        });

        numbersView = Utils.findRequiredView(source, R.id.action_insert_numbers, "method 'setNumbers'");
        numbersView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setNumbers();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // target is cleared just below and checked here, so a second call throws instead of
        // failing on the null view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;

        // Removing each listener drops the anonymous class that holds target, so the buttons no
        // longer keep the editor reachable.
        undoView.setOnClickListener(null);
        undoView = null;

        redoView.setOnClickListener(null);
        redoView = null;

        boldView.setOnClickListener(null);
        boldView = null;

        italicView.setOnClickListener(null);
        italicView = null;

        heading1View.setOnClickListener(null);
        heading1View = null;

        heading2View.setOnClickListener(null);
        heading2View = null;

        heading3View.setOnClickListener(null);
        heading3View = null;

        heading4View.setOnClickListener(null);
        heading4View = null;

        heading5View.setOnClickListener(null);
        heading5View = null;

        bulletsView.setOnClickListener(null);
        bulletsView = null;

        numbersView.setOnClickListener(null);
        numbersView = null;
    }
}
