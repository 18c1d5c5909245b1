/*
 * Shows a list of JSON objects as chips in a RecyclerView, and each chip's text comes from the
 * object's labelKey entry. The constructor fixes displayList once. In single-line mode a list of
 * more than six items is shown as its first five plus a "..." chip. Otherwise displayList is the
 * very list passed in, so later changes to that list show through. Item count and binding read
 * displayList, while getList returns the full list.
 */
package com.selsario.app.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsario.app.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChipDisplayAdapter extends RecyclerView.Adapter<ChipDisplayAdapter.ChipViewHolder> {
  ArrayList<JSONObject> list;
  Context context;
  private LayoutInflater inflater;
  private final String labelKey;
  private final String valueKey;
  private final boolean singleLine;
  ArrayList<JSONObject> displayList;

  public ChipDisplayAdapter(Context context, ArrayList<JSONObject> list, String labelKey) {
    this(context, list, labelKey, null);
  }

  public ChipDisplayAdapter(Context context, ArrayList<JSONObject> list, String labelKey, String valueKey) {
    this(context, list, labelKey, valueKey, false);
  }

  public ChipDisplayAdapter(Context context, ArrayList<JSONObject> list, String labelKey, String valueKey, boolean singleLine) {
    this.list = list;
    this.context = context;
    this.labelKey = labelKey;
    this.valueKey = valueKey;
    this.inflater = LayoutInflater.from(context);
    this.singleLine = singleLine;
    // Example: with singleLine and 8 items, displayList holds items 0 to 4 plus the ellipsis chip,
    // 6 entries in all. With exactly 6 items the list is shown unchanged.
    if (this.singleLine && this.list.size() > 6) {
      displayList = new ArrayList<>(this.list.subList(0, 5));
      JSONObject object = new JSONObject();
      Utils.silentlyPut(object, valueKey, null);
      Utils.silentlyPut(object, labelKey, "...");
      displayList.add(object);
    } else {
      displayList = this.list;
    }
  }

  @Override
  public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View root = this.inflater.inflate(R.layout.chip_avatar, parent, false);
    return new ChipViewHolder(root);
  }

  @Override
  public void onBindViewHolder(ChipViewHolder holder, int position) {
    JSONObject object = displayList.get(position);
    if(object == null) {
      System.out.println("wtf");
    }
    // optString gives an empty label when the key is absent.
    String labelText = object.optString(labelKey, "");
    holder.name.setText(labelText);
  }

  public ArrayList<JSONObject> getList() {
    return list;
  }

  public String getLabelKey() {
    return labelKey;
  }
  public String getValueKey() {
    return valueKey;
  }

  @Override
  public int getItemCount() {
    return displayList.size();
  }


  /**
   * Holds the name text and chip container from the chip_avatar layout; binding writes only to
   * name.
   */
  public static class ChipViewHolder extends RecyclerView.ViewHolder {
    protected TextView name;
    protected LinearLayout chip;

    public ChipViewHolder(View root) {
      super(root);
      this.name = root.findViewById(R.id.name);
      this.chip = root.findViewById(R.id.chip);
    }
  }
}
