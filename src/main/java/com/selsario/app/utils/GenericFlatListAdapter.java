/*
 * Base ListView adapter over JSON objects that uses the view-holder pattern. A subclass supplies
 * the row layout id, builds a holder from a new row and fills it for each position. The holder
 * lives in the row's tag and is reused when the list recycles the row.
 */
package com.selsario.app.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import org.json.JSONObject;

public abstract class GenericFlatListAdapter<T> extends ArrayAdapter<JSONObject> {

  public static final String ACTION_IDENTIFIER_ON_ITEM_CLICK = "item_on_click";

  protected final List<JSONObject> objects;
  private final int res;
  protected final LayoutInflater inflater;
  protected final Context context;
  public List<JSONObject> getObjects() {
    return objects;
  }

  public GenericFlatListAdapter(Context context, int res, List<JSONObject> objects) {
    super(context, 0, objects);
    this.objects = objects;
    this.context = context;
    this.res = res;
    this.inflater = LayoutInflater.from(context);
  }

  public abstract T getViewHolder(View res, int position);
  public abstract void populateViewHolder(T holder, JSONObject object, int position);

  /**
   * Does nothing by default; subclasses may override it to react to actions by identifier.
   */
  public void handleAction(String identifier, JSONObject additionalInfo, int position) {
  };

  @Override
  @NonNull
  public View getView(int position, View convertView, ViewGroup parent) {

    if (convertView == null) {
      // getViewHolder runs only for new rows, so the position it gets is just the first one that
      // row shows.
      convertView = inflater.inflate(res, null);
      convertView.setTag(getViewHolder(convertView, position));
    }

    JSONObject object = objects.get(position);
    populateViewHolder((T) convertView.getTag(), object, position);
    return convertView;
  }
}
