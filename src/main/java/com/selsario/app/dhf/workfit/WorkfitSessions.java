/*
 * Lists the client's WorkFit sessions: onCreate binds the ListView and loads the stored user and
 * role, then populateView sets the title and requests session progress. The reply's "sessions"
 * array becomes rows through the nested ListAdapter, each showing the start date, before and after
 * feeling images and an arrow comparing the two ratings. getWorkfitPin separately requests a pin
 * for the selected practice, stores it in workfinCodeString and then calls populateWorkfitPincode.
 */
package com.selsario.app.dhf.workfit;

import agency.tango.android.avatarview.loader.PicassoLoader;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.error.ANError;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkfitSessions extends BaseActivity {
    /**
     * Bound by ButterKnife.bind in onCreate, which happens before the progress request is sent, so
     * it is set by the time populateWorkfitSessions runs.
     */
    @BindView(R.id.session_list) ListView sessionList;
    /**
     * Set from the "pin" field of the workfit_generate_pin reply, or "" when that field is absent.
     */
    private String workfinCodeString;
    private final PicassoLoader imageLoader = new PicassoLoader();
    private JSONObject user;
    private JSONObject selectedRole;
    /**
     * Null until the first successful progress reply; each later reply overwrites it.
     */
    private JSONArray workfitSessions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dhf_workfit_activity_session);
        // Binding must precede populateView, whose request ends in sessionList.setAdapter.
        ButterKnife.bind(this);
        user = preference.getUser();
        // selectedRole is loaded here, but getWorkfitPin reads the role from preference again when
        // it runs.
        selectedRole = preference.getSelectedRole();
        populateView();
    }

    private void populateWorkfitPincode() {
    }

    private void populateWorkfitSessions() {
        // workfitSessions is null when the response lacks a "sessions" array, and then no adapter
        // is set. An empty array sets no adapter, so the list keeps whatever it showed before.
        if (workfitSessions != null && workfitSessions.length() > 0) {
            sessionList.setAdapter(new ListAdapter(
                    this,
                    Utils.toArrayList(workfitSessions)
            ));
        }
    }

    /**
     * Posts an empty body to the client progress endpoint; success stores the sessions array and
     * rebuilds the list before hiding the loader, while failure only hides the loader and reports
     * the error body.
     */
    private void getWorkfitSessionData() {
        showLoader();
        JSONObject payload = new JSONObject();
        NetworkClient.post(this, com.selsario.app.client.Constants.getURL("client_workfit_progress"), payload,
                (JSONObject response) -> {
                    workfitSessions = response.optJSONArray("sessions");
                    populateWorkfitSessions();
                    hideLoader();
                },
                (ANError error) -> {
                    hideLoader();
                    handleError(error.getErrorBody());
                }
        );
    }

    /**
     * The local selectedRole shadows the field and reflects the role stored at call time, not at
     * onCreate.
     */
    private void getWorkfitPin() {
        showLoader();
        JSONObject selectedRole = preference.getSelectedRole();
        JSONObject payload = new JSONObject();
        String practiceId = selectedRole.optString("workfit_practice_id");
        // Only the exact string "0" leaves practice_id out; any other value, including the result
        // for a role without workfit_practice_id, is sent.
        if (!practiceId.equalsIgnoreCase("0")) {
            try {
                payload.put("practice_id", practiceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        NetworkClient.post(this, com.selsario.app.auth.Constants.getURL("workfit_generate_pin"), payload,
                (JSONObject response) -> {
                    this.workfinCodeString = response.optString("pin");
                    populateWorkfitPincode();
                    hideLoader();
                },
                (ANError error) -> {
                    hideLoader();
                    handleError(error.getErrorBody());
                }
        );
    }

    /**
     * Called once from onCreate; the list is filled only when the progress request succeeds.
     */
    private void populateView() {
        getSupportActionBar().setTitle("WorkFit Sessions");
        getWorkfitSessionData();
    }

    private Intent createIntent(Class componentClass) {
        Intent intent = new Intent(this, componentClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        return intent;
    }

    public static class ViewHolder {
        TextView sessionStartTime;
        ImageView feelingBefore;
        ImageView feelingAfter;
        ImageView improvement;
    }

    /**
     * Renders one session per row; context is kept so populateViewHolder can load and tint the
     * arrow drawables.
     */
    public static class ListAdapter extends GenericListAdapter<ViewHolder> {
        Context context;
        public ListAdapter(Context context, ArrayList<JSONObject> list) {
            super(context, R.layout.dhf_workfit_activity_session_item, list);
            this.context = context;
        }

        @Override
        public ViewHolder getViewHolder(View layout) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.sessionStartTime = layout.findViewById(R.id.session_start_time);
            viewHolder.feelingBefore = layout.findViewById(R.id.feeling_before);
            viewHolder.feelingAfter = layout.findViewById(R.id.feeling_after);
            viewHolder.improvement = layout.findViewById(R.id.improvement);
            return viewHolder;
        }

        @Override
        public void populateViewHolder(ViewHolder viewHolder, JSONObject session) {
            viewHolder.sessionStartTime.setText(Utils.getReadableDateFromDateTime(session.optString("workout_start_time")));
            // Absent ratings read as 0 through optInt, which selects feeling_0.
            int beforeFeel = session.optInt("before_feel");
            int afterFeel = session.optInt("after_feel");
            // Ratings 0 through 10 pick the drawable with the same number; other values leave the
            // current image in place.
            if (beforeFeel == 0) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_0);
            } else if (beforeFeel == 1) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_1);
            } else if (beforeFeel == 2) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_2);
            } else if (beforeFeel == 3) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_3);
            } else if (beforeFeel == 4) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_4);
            } else if (beforeFeel == 5) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_5);
            } else if (beforeFeel == 6) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_6);
            } else if (beforeFeel == 7) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_7);
            } else if (beforeFeel == 8) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_8);
            } else if (beforeFeel == 9) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_9);
            } else if (beforeFeel == 10) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_10);
            }
            if (afterFeel == 0) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_0);
            } else if (afterFeel == 1) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_1);
            } else if (afterFeel == 2) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_2);
            } else if (afterFeel == 3) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_3);
            } else if (afterFeel == 4) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_4);
            } else if (afterFeel == 5) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_5);
            } else if (afterFeel == 6) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_6);
            } else if (afterFeel == 7) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_7);
            } else if (afterFeel == 8) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_8);
            } else if (afterFeel == 9) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_9);
            } else if (afterFeel == 10) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_10);
            }
            // The arrow compares the raw ratings: before 3 and after 7 give the up arrow tinted
            // colorPrimary; before 7 and after 3 the diagonal arrow tinted red; equal values,
            // including both missing (0 and 0), the no-change icon tinted colorAccentBlue. The
            // comparison also runs for ratings outside 0 to 10 that set no feeling image.
            if (afterFeel > beforeFeel) {
                Drawable upArrowIcon = context.getResources().getDrawable(R.drawable.uparrow);
                DrawableCompat.setTintList(upArrowIcon, AppCompatResources.getColorStateList(context, R.color.colorPrimary));
                viewHolder.improvement.setImageDrawable(upArrowIcon);
            } else if (afterFeel < beforeFeel) {
                Drawable downArrowIcon = context.getResources().getDrawable(R.drawable.diagonalarrow);
                DrawableCompat.setTintList(downArrowIcon, AppCompatResources.getColorStateList(context, R.color.red));
                viewHolder.improvement.setImageDrawable(downArrowIcon);
            } else {
                Drawable rightArrow = context.getResources().getDrawable(R.drawable.nochangeinfeel);
                DrawableCompat.setTintList(rightArrow, AppCompatResources.getColorStateList(context, R.color.colorAccentBlue));
                viewHolder.improvement.setImageDrawable(rightArrow);
            }
        }
    }
}
