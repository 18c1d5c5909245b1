/*
 * Lists the HomeFit plans and marks the user's own plan. Each onResume posts for plans and the
 * user's subscription state, then replaces both fields and the adapter. A tap opens the details
 * screen with the current user and the tapped plan as JSON strings. The list rows are built from
 * the same plans array, so a row's position indexes that array.
 */
package com.selsario.app.dhf.homefit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The HomeFit plans, from the HomeFit drawer and from a paid workout. A plan opens
 * HomeFitSubscriptionDetails with the user's subscription state ("user") and the "plan".
 */
public class HomeFitSubscriptions extends BaseActivity {

    ListView list;
    /**
     * Both fields start empty and are replaced on each load; the click listener reads whatever the
     * latest load set.
     */
    JSONArray plans = new JSONArray();
    JSONObject user = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_fit_subscriptions);
        actionBar.setTitle("HomeFit Plans");
        list = findViewById(R.id.list);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, HomeFitSubscriptionDetails.class);
            intent.putExtra("user", user.toString());
            // The position matches the plans index because the rows were built from this same
            // array in order.
            intent.putExtra("plan", plans.optJSONObject(position).toString());
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, as the details screen changes the subscription.
        showLoader();
        NetworkClient.post(this, Constants.getURL("dhf_move_plans"), new JSONObject(), response -> {
            hideLoader();
            plans = response.optJSONArray("plans");
            user = response.optJSONObject("user");
            // A current plan exists only when the subscription is valid; it is read from
            // homefit_user.plan.
            JSONObject current = user.optBoolean("is_homefit_subscription_valid")
                    ? user.optJSONObject("homefit_user").optJSONObject("plan") : null;
            ArrayList<JSONObject> rows = Utils.toArrayList(plans);
            list.setAdapter(new ArrayAdapter<JSONObject>(this, android.R.layout.simple_list_item_2, android.R.id.text1, rows) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    JSONObject plan = getItem(position);
                    // Plans are matched by id. For example, a current plan with id 3 marks row
                    // "Family" with id 3 as "Family (your plan)".
                    boolean isCurrent = current != null && current.optInt("id") == plan.optInt("id");
                    ((TextView) row.findViewById(android.R.id.text1)).setText(plan.optString("name") + (isCurrent ? " (your plan)" : ""));
                    ((TextView) row.findViewById(android.R.id.text2)).setText("USD " + plan.optString("amount") + " / month, "
                            + plan.optString("membership_count") + " member(s)");
                    return row;
                }
            });
        }, error -> {
            // A failed load keeps the old plans and user, so taps still open the last loaded data.
            hideLoader();
            handleError(error.getErrorBody());
        });
    }
}
