/*
 * Lists the members of the user's HomeFit plan and offers an invite button. The list is fetched in
 * onResume, so it reloads on first display and after each return, including back from the invite
 * screen. Each row shows the member's name, or their email when the name is missing. The second
 * line reads "Primary buyer" for the plan's buyer and the member's email for everyone else.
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

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The members of the user's HomeFit plan (HomeFit drawer); "invite" opens HomeFitSubscriptionInvite.
 */
public class HomeFitSubscriptionMembers extends BaseActivity {

    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_fit_subscription_members);
        actionBar.setTitle("Plan Members");
        list = findViewById(R.id.list);
        findViewById(R.id.invite).setOnClickListener(v -> startActivity(new Intent(this, HomeFitSubscriptionInvite.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so an invited member shows at once.
        showLoader();
        // The request has an empty body; the server answers with a "members" array.
        NetworkClient.post(this, Constants.getURL("move_family_member_list"), new JSONObject(), response -> {
            hideLoader();
            ArrayList<JSONObject> members = Utils.toArrayList(response.optJSONArray("members"));
            // A fresh adapter replaces the old one on each load. Rows use the platform's two-line
            // item, and text1 is bound by the superclass before being overwritten below.
            list.setAdapter(new ArrayAdapter<JSONObject>(this, android.R.layout.simple_list_item_2, android.R.id.text1, members) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    JSONObject member = getItem(position);
                    ((TextView) row.findViewById(android.R.id.text1)).setText(member.optString("name", member.optString("email")));
                    ((TextView) row.findViewById(android.R.id.text2)).setText(member.optBoolean("is_primary_buyer")
                            ? "Primary buyer" : member.optString("email"));
                    return row;
                }
            });
        }, error -> {
            // A failed load leaves the previous adapter in place.
            hideLoader();
            handleError(error.getErrorBody());
        });
    }
}
