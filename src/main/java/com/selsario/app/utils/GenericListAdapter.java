/*
 * Base swipeable ListView adapter for JSON objects. Each row is a card from generic_list_adapter
 * whose stub holds the subclass's layout, plus a strip of icon buttons revealed by swiping.
 * Subclasses build and fill a holder and list each item's buttons through getSwipeButtons. On
 * every getView the strip is rebuilt for the current item, reusing button views matched by their
 * id tag. A click calls the button's onClicked, then onSwipeButtonClicked with the row's object.
 */
package com.selsario.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.selsario.app.R;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public abstract class GenericListAdapter<T> extends ArraySwipeAdapter<JSONObject> {

  public static final String ACTION_IDENTIFIER_ON_ITEM_CLICK = "item_on_click";

  private final ArrayList<JSONObject> objects;
  private final int resource;
  private final LayoutInflater inflater;
  protected final Context context;
  private final DisplayMetrics metrics;
  private final boolean disableSwipe;
  /**
   * Padding in pixels applied to all four sides of the card; -1 keeps the layout's own padding.
   */
  private final int contentPadding;

  public GenericListAdapter(Context context, int res, ArrayList<JSONObject> objects) {
    this(context, res, objects, false);
  }

  public GenericListAdapter(Context context, int res, ArrayList<JSONObject> objects, boolean disableSwipe) {
    this(context, res, objects, disableSwipe, -1);
  }

  public GenericListAdapter(Context context, int res, ArrayList<JSONObject> objects, boolean disableSwipe, int contentPadding) {
    super(context, 0, objects);
    this.objects = objects;
    this.inflater = LayoutInflater.from(context);
    this.context = context;
    this.resource = res;
    this.metrics = context.getResources().getDisplayMetrics();
    this.disableSwipe = disableSwipe;
    this.contentPadding = contentPadding;
  }

  public abstract T getViewHolder(View baseView);
  public abstract void populateViewHolder(T holder, JSONObject object);

  /**
   * The default is no buttons, which also hides the more icon on new rows.
   */
  public List<SwipeButton> getSwipeButtons(JSONObject object) {
    return Arrays.asList();
  }

  public List<JSONObject> getObjects() {
    return objects;
  }

  public void handleAction(String identifier, JSONObject additionalInfo) {
  };

  public void onSwipeButtonClicked(String identifier, JSONObject item) {};

  private IconTextView createSwipeButtonView(SwipeButton button) {
    IconTextView swipeButton = new IconTextView(context);
    swipeButton.setText(button.icon);
    swipeButton.setTag(button.id);
    // background is a color resource id, resolved here to a color value.
    swipeButton.setBackgroundColor(context.getResources().getColor(button.background));
    swipeButton.setTextColor(Color.WHITE);
    swipeButton.setTextSize(30);
    // Each button is 70dp wide, converted to pixels with the display metrics, and fills the row's
    // height.
    swipeButton.setLayoutParams(new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            70, metrics), ViewGroup.LayoutParams.MATCH_PARENT));
    swipeButton.setGravity(Gravity.CENTER);
    swipeButton.setShadowLayer(1, 3, 3, Color.parseColor("#22000000"));

    return swipeButton;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    final JSONObject object = objects.get(position);

    T holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.generic_list_adapter, null);

      // Set only when the row is first inflated, from the item at that position. A recycled row
      // keeps this visibility even for an item with a different button count.
      convertView.findViewById(R.id.moreIcon).setVisibility(disableSwipe || getSwipeButtons(object).size() == 0? View.GONE : View.VISIBLE);

      if (contentPadding != -1) {
        CardView view = convertView.findViewById(R.id.card_view);
        view.setContentPadding(contentPadding, contentPadding, contentPadding, contentPadding);
      }

      ViewStub stub = convertView.findViewById(R.id.list_content_stub);
      stub.setLayoutResource(resource);
      // The holder wraps only the inflated stub content, not the card or swipe views around it.
      holder = getViewHolder(stub.inflate());
      convertView.setTag(holder);
    } else {
      holder = (T) convertView.getTag();
    }
    if (!disableSwipe) {
      LinearLayout buttonsContainer = convertView.findViewById(R.id.swipe_buttons_container);
      ArrayList<IconTextView> buttons = new ArrayList<>();
      for (SwipeButton button : getSwipeButtons(object)) {
        // Existing buttons are found by their id tag, so ids must be unique within one item's
        // button list.
        View existingButton = buttonsContainer.findViewWithTag(button.id);

        IconTextView swipeButton;
        if (existingButton != null) {
          swipeButton = (IconTextView) existingButton;
        } else {
          swipeButton = createSwipeButtonView(button);
        }
        // The listener is set again each time so that it refers to the current object, not the one
        // the row showed before.
        swipeButton.setOnClickListener(v -> {
          button.onClicked(button.id);
          onSwipeButtonClicked(button.id, object);
        });
        buttons.add(swipeButton);
      }

      // Clearing and then re-adding leaves exactly this item's buttons, in list order, and drops
      // those of the previous item.
      buttonsContainer.removeAllViews();
      for (IconTextView button : buttons) {
        buttonsContainer.addView(button);
      }
    }
    populateViewHolder(holder, object);

    return convertView;
  }

  @Override
  public int getSwipeLayoutResourceId(int position) {
    // Every position uses the same swipe layout id.
    return R.id.generic_swipe_layout;
  }

  public static class SwipeButton {
    public final String id;
    public final int background;
    public final String icon;

    public SwipeButton(String id, String icon, int backgroundColor) {
      this.id = id;
      this.background = backgroundColor;
      this.icon = icon;
    }

    /**
     * Hook with no effect by default, called before the adapter's onSwipeButtonClicked.
     */
    public void onClicked(String identifier) {};
  }
}
