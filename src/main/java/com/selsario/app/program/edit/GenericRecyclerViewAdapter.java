/*
 * Base RecyclerView adapter for a list of JSON objects shown with one item layout.
 * onCreateViewHolder inflates that layout and gives the view to the subclass's getViewHolder, and
 * onBindViewHolder passes the object at the bound position to populateViewHolder. The list is held
 * by reference, and its size is the item count.
 */
package com.selsario.app.program.edit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.json.JSONObject;

public abstract class GenericRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    protected final List<JSONObject> objects;
    protected final LayoutInflater inflater;
    protected final Context context;
    private final int res;

    public GenericRecyclerViewAdapter(final Context context, final int res, final List<JSONObject> objects) {
        this.context = context;
        this.objects = objects;
        inflater = LayoutInflater.from(context);

        this.res = res;
    }

    public abstract void populateViewHolder(T viewHolder, JSONObject object, int position);

    public abstract T getViewHolder(View view);

    @Override
    public T onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches item views itself.
        return getViewHolder(inflater.inflate(res, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final T viewHolder, final int i) {
        populateViewHolder(viewHolder, objects.get(i), i);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }
}
