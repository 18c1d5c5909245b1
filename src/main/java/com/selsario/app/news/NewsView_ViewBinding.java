/*
 * Connects a NewsView to its views. Each bound field is filled by a required lookup by id and
 * type, and unbind clears all eight fields. The target reference is dropped on unbind, so a second
 * unbind throws IllegalStateException.
 */
package com.selsario.app.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidnetworking.widget.ANImageView;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class NewsView_ViewBinding implements Unbinder {
  private NewsView target;

  @UiThread
  public NewsView_ViewBinding(NewsView target) {
    // An activity binds against its window's decor view, so the lookups cover the whole content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsView_ViewBinding(NewsView target, View source) {
    this.target = target;

    // A required lookup fails when the id is missing or has another type, and the quoted text
    // names the field in that error.
    target.coverImage = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'coverImage'", ANImageView.class);
    target.coverVideo = Utils.findRequiredViewAsType(source, R.id.cover_video, "field 'coverVideo'", VideoView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", HtmlTextView.class);
    target.dateRange = Utils.findRequiredViewAsType(source, R.id.date_range, "field 'dateRange'", TextView.class);
    target.mediaListView = Utils.findRequiredViewAsType(source, R.id.media_items, "field 'mediaListView'", ListView.class);
    // header needs only a plain View, so no type is checked for it.
    target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverImage = null;
    target.coverVideo = null;
    target.title = null;
    target.author = null;
    target.content = null;
    target.dateRange = null;
    target.mediaListView = null;
    target.header = null;
  }
}
