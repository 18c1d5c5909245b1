/*
 * Connects IntakeInviteFragment to its layout. The constructor assigns the fragment's three
 * annotated fields from views found in the source view. It then attaches click listeners to
 * thirteen buttons, and each listener calls one fragment method: undo, redo, the formatting
 * actions, cancel or save. unbind reverses all of this by clearing the fields and removing each
 * listener, and it can run only once.
 */
package com.selsario.app.engagement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.satsuware.usefulviews.LabelledSpinner;

import jp.wasabeef.richeditor.RichEditor;

public class IntakeInviteFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fragment's fields; a null value marks the bindings as cleared.
   */
  private IntakeInviteFragment target;

  /**
   * Each of these fields keeps one clicked view so unbind can remove its listener later.
   */
  private View view2131296296;

  private View view2131296292;

  private View view2131296271;

  private View view2131296286;

  private View view2131296276;

  private View view2131296277;

  private View view2131296278;

  private View view2131296279;

  private View view2131296280;

  private View view2131296284;

  private View view2131296285;

  private View view2131296400;

  private View view2131297050;

  @UiThread
  public IntakeInviteFragment_ViewBinding(final IntakeInviteFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the view is missing or has the wrong type, and the
    // description string names the field in that error.
    target.intake = Utils.findRequiredViewAsType(source, R.id.intake_id, "field 'intake'", LabelledSpinner.class);
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject_id, "field 'subject'", MaterialEditText.class);
    target.bodyEditor = Utils.findRequiredViewAsType(source, R.id.body_id, "field 'bodyEditor'", RichEditor.class);
    // The same local variable is reused for each button before its view is stored in its own
    // field.
    view = Utils.findRequiredView(source, R.id.action_undo, "method 'undo'");
    view2131296296 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before it calls doClick, so a double
    // tap does not run an action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.undo();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_redo, "method 'redo'");
    view2131296292 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.redo();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_bold, "method 'setBold'");
    view2131296271 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBold();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_italic, "method 'setItalic'");
    view2131296286 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setItalic();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_heading1, "method 'setHeading1'");
    view2131296276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setHeading1();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_heading2, "method 'setHeading2'");
    view2131296277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setHeading2();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_heading3, "method 'setHeading3'");
    view2131296278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setHeading3();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_heading4, "method 'setHeading4'");
    view2131296279 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setHeading4();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_heading5, "method 'setHeading5'");
    view2131296280 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setHeading5();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_insert_bullets, "method 'setBullets'");
    view2131296284 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBullets();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_insert_numbers, "method 'setNumbers'");
    view2131296285 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setNumbers();
      }
    });
    // Cancel and save are wired the same way as the editor toolbar buttons, calling goBack and
    // save on the fragment.
    view = Utils.findRequiredView(source, R.id.cancel_id, "method 'goBack'");
    view2131296400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_id, "method 'save'");
    view2131297050 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  /**
   * A second call throws IllegalStateException, because the first call already set target to null.
   */
  @Override
  @CallSuper
  public void unbind() {
    IntakeInviteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views are released, so any later call hits the check above.
    this.target = null;

    // Nulling the fragment's view fields drops its references to the layout.
    target.intake = null;
    target.subject = null;
    target.bodyEditor = null;

    // Removing each listener stops its view from holding a reference to the fragment through the
    // anonymous class.
    view2131296296.setOnClickListener(null);
    view2131296296 = null;
    view2131296292.setOnClickListener(null);
    view2131296292 = null;
    view2131296271.setOnClickListener(null);
    view2131296271 = null;
    view2131296286.setOnClickListener(null);
    view2131296286 = null;
    view2131296276.setOnClickListener(null);
    view2131296276 = null;
    view2131296277.setOnClickListener(null);
    view2131296277 = null;
    view2131296278.setOnClickListener(null);
    view2131296278 = null;
    view2131296279.setOnClickListener(null);
    view2131296279 = null;
    view2131296280.setOnClickListener(null);
    view2131296280 = null;
    view2131296284.setOnClickListener(null);
    view2131296284 = null;
    view2131296285.setOnClickListener(null);
    view2131296285 = null;
    view2131296400.setOnClickListener(null);
    view2131296400 = null;
    view2131297050.setOnClickListener(null);
    view2131297050 = null;
  }
}
