/*
 * Binds the views of HomeFitSubscriptionDetails by id into its fields and routes clicks on the
 * subscribe and unsubscribe buttons to its methods; unbind undoes both. The clicked views are kept
 * in fields so their listeners can be removed later.
 */
package com.selsario.app.dhf.homefit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeFitSubscriptionDetails_ViewBinding implements Unbinder {
  private HomeFitSubscriptionDetails target;

  private View subscribeClickView;

  private View unsubscribeClickView;

  @UiThread
  public HomeFitSubscriptionDetails_ViewBinding(HomeFitSubscriptionDetails target) {
    // Uses the window's decor view as the root to search for views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeFitSubscriptionDetails_ViewBinding(final HomeFitSubscriptionDetails target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the string names the
    // field in that message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.plan_image, "field 'imageView'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.description, "field 'desc'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.members = Utils.findRequiredViewAsType(source, R.id.members, "field 'members'", TextView.class);
    // The same view serves as both the button field and the click target, so it is looked up once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.subscribe, "field 'subscribeButton' and method 'subscribe'");
    target.subscribeButton = Utils.castView(view, R.id.subscribe, "field 'subscribeButton'", AppCompatButton.class);
    subscribeClickView = view;
    // The debouncing listener ignores further clicks until its reset, posted to the main thread,
    // has run. This stops a double tap from launching two payment screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subscribe();
      }
    });
    view = Utils.findRequiredView(source, R.id.unsubscribe, "field 'unsubscribeButton' and method 'unsubscribe'");
    target.unsubscribeButton = Utils.castView(view, R.id.unsubscribe, "field 'unsubscribeButton'", AppCompatButton.class);
    unsubscribeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unsubscribe();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFitSubscriptionDetails target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.name = null;
    target.desc = null;
    target.price = null;
    target.members = null;
    target.subscribeButton = null;
    target.unsubscribeButton = null;

    // Removing the listeners stops clicks on views that outlive the binding from reaching the old
    // activity.
    subscribeClickView.setOnClickListener(null);
    subscribeClickView = null;
    unsubscribeClickView.setOnClickListener(null);
    unsubscribeClickView = null;
  }
}
