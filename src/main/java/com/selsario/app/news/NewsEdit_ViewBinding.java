/*
 * Butter Knife binding for NewsEdit. The constructor finds six views for the activity's fields,
 * then wires the upload_cover and add_media buttons to chooseCover and addMedia through debouncing
 * listeners. The two button views are kept in fields only so unbind can detach those listeners.
 * unbind clears every field and listener and may run once.
 */
package com.selsario.app.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidnetworking.widget.ANImageView;
import com.selsario.app.R;
import com.selsario.app.utils.RichTextEditor;

/**
 * Binds NewsEdit's fields and routes the two upload buttons to chooseCover and addMedia.
 */
public class NewsEdit_ViewBinding implements Unbinder {
  private NewsEdit target;

  /**
   * Kept so unbind can remove this button's listener; add_media gets the same treatment below.
   */
  private View viewUploadCover;

  private View viewAddMedia;

  @UiThread
  public NewsEdit_ViewBinding(NewsEdit target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsEdit_ViewBinding(final NewsEdit target, View source) {
    this.target = target;

    // One local is reused for both button lookups, and each result is saved in its own field.
    View view;
    target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RichTextEditor.class);
    target.published = Utils.findRequiredViewAsType(source, R.id.published, "field 'published'", Switch.class);
    target.coverImage = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'coverImage'", ANImageView.class);
    target.mediaListView = Utils.findRequiredViewAsType(source, R.id.media_items, "field 'mediaListView'", ListView.class);
    // The "method 'chooseCover'" text names the target in the error thrown when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.upload_cover, "method 'chooseCover'");
    viewUploadCover = view;
    // Butter Knife's debouncing listener ignores clicks that come right after another, so a quick
    // double tap does not open two choosers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseCover();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_media, "method 'addMedia'");
    viewAddMedia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMedia();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsEdit target = this.target;
    // A second call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.title = null;
    target.content = null;
    target.published = null;
    target.coverImage = null;
    target.mediaListView = null;

    // Detaching the listeners stops them, which still reference the activity, from calling into it
    // after unbinding.
    viewUploadCover.setOnClickListener(null);
    viewUploadCover = null;
    viewAddMedia.setOnClickListener(null);
    viewAddMedia = null;
  }
}
