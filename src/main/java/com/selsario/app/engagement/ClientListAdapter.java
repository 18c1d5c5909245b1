/*
 * Renders one client row for ClientList. GenericListAdapter supplies the rows, calls getViewHolder
 * to look up a row's views, then calls populateViewHolder to fill them from the client JSON.
 */
package com.selsario.app.engagement;

import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.utils.GenericListAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class ClientListAdapter extends GenericListAdapter<ClientListAdapter.ViewHolder> {
    public static class ViewHolder {
        public TextView title, desc;
        public AvatarView thumbnail;
        public ImageView activeWorkoutIndicator;
        public TextView planLogo;
    }

    private IImageLoader imageLoader = new PicassoLoader();
    /**
     * Tints resolved once in the constructor and reused for every row.
     */
    private final ColorStateList colorPrimaryDark;
    private final ColorStateList colorRed;

    public ClientListAdapter(final Context context, final ArrayList<JSONObject> objects) {
        super(context, R.layout.client_list_adapter_view, objects);
        colorPrimaryDark = ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimaryDark));
        colorRed = ColorStateList.valueOf(context.getResources().getColor(R.color.red_btn_bg_color));
    }

    @Override
    public ViewHolder getViewHolder(final View view) {
        final ViewHolder holder = new ViewHolder();
        holder.title = view.findViewById(R.id.titleView);
        holder.desc = view.findViewById(R.id.descriptionView);
        holder.thumbnail = view.findViewById(R.id.image_view);
        holder.activeWorkoutIndicator = view.findViewById(R.id.active_workout_indicator);
        holder.planLogo = view.findViewById(R.id.plan_logo);
        return holder;
    }

    @Override
    public void populateViewHolder(final ViewHolder holder, final JSONObject object) {
        holder.title.setText(object.optString("name"));
        holder.desc.setText(object.optString("email"));
        // No image URL is passed, only the client's name and a size.
        imageLoader.loadImage(holder.thumbnail, null, object.optString("name"), 45);
        // setImageTintList exists from API 21, so older devices keep the default tint. Red marks a
        // client whose active_engagement_id is JSON null, and primary dark marks a client with an
        // active engagement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            holder.activeWorkoutIndicator.setImageTintList(object.opt("active_engagement_id").equals(JSONObject.NULL) ? colorRed : colorPrimaryDark);
        try {
            // Expects a color string such as #RRGGBB in client_payment_plan_color.
            holder.planLogo.setTextColor(Color.parseColor(object.optString("client_payment_plan_color")));
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            // Keep the current text color when the value is missing or malformed.
        }
    }
}
