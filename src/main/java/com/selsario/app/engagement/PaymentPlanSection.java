/*
 * Shows a list of payment plans and returns the plan the user taps to the calling activity. The
 * plans and an optional current plan arrive as JSON strings in intent extras. Tapping a row
 * returns that plan's JSON under the key selected with RESULT_OK, and Back returns
 * RESULT_CANCELED.
 */
package com.selsario.app.engagement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentPlanSection extends BaseActivity {

    /**
     * Request code that callers can pass to startActivityForResult so they can recognise this
     * screen's result.
     */
    public static final int REQUEST_CODE = 444;
    private JSONArray plans;
    private JSONObject currentPlan;

    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.current_plan)
    TextView currentPlanView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Plan Selection");
        setContentView(R.layout.payment_plan_list);
        ButterKnife.bind(this);

        plans = Utils.toJSONArray(getIntent().getStringExtra("plan_options"));

        if(getIntent().hasExtra("current_plan")){
            currentPlan = Utils.toJSONObject(getIntent().getStringExtra("current_plan"));
        }

        initializeView();
        populateView();
    }

    private void initializeView(){
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            // The position indexes plans directly. This works because the adapter is built from
            // the same array in the same order, and the list has no header rows.
            intent.putExtra("selected",plans.optJSONObject(position).toString());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void populateView(){
        if(currentPlan != null){
            currentPlanView.setText("Current Plan is " + currentPlan.optString("name"));
        } else {
            currentPlanView.setVisibility(View.GONE);
        }
        list.setAdapter(new ListAdapter(this, Utils.toArrayList(plans)));
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed so that it is in place when the activity
        // finishes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    public static class ListAdapter extends GenericListAdapter<ViewHolder> {

        public ListAdapter(Context context, ArrayList<JSONObject> data) {
            super(context, R.layout.payment_plan_list_item, data, true);
        }

        @Override
        public ViewHolder getViewHolder(View row) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = row.findViewById(R.id.name);
            viewHolder.desc = row.findViewById(R.id.description);
            viewHolder.icon = row.findViewById(R.id.icon);
            return viewHolder;
        }

        @Override
        public void populateViewHolder(ViewHolder viewHolder, JSONObject data) {
            viewHolder.name.setText(data.optString("name"));
            viewHolder.desc.setText(data.optString("description"));
            // Color.parseColor expects a value such as #RRGGBB and throws IllegalArgumentException
            // for anything it cannot parse.
            viewHolder.icon.setTextColor(Color.parseColor(data.optString("color_code")));
        }
    }

    public static class ViewHolder {
        TextView name;
        TextView desc;
        TextView icon;
    }
}
