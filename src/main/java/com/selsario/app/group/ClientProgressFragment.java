/*
 * Shows one client's goal-tracking history within a group: one row per tracked question with its
 * initial, current and target values and a line chart of its history. The group and client arrive
 * as JSON string arguments, and both ids are posted in a single request when the view is created.
 * The response refills the list and a new adapter is built. A flag hides the client-name header,
 * and the back button pops the parent fragment's child back stack.
 */
package com.selsario.app.group;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericFlatListAdapter;
import com.selsario.app.utils.LineChartUtil;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ClientProgressFragment extends Fragment {

    /**
     * Argument keys for the group JSON, the client JSON and the header flag, written by
     * newInstance and read in onCreate.
     */
    private static final String ARG1 = "group";
    private static final String ARG2 = "client";
    private static final String ARG3 = "show_name_header";
    /**
     * Rows of the history response; each fetch clears and refills this same list.
     */
    private final ArrayList<JSONObject> questionTrackingList = new ArrayList<>();
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.list_header)
    View nameHeader;
    @BindView(R.id.client_name)
    TextView clientName;
    private JSONObject group;
    private JSONObject client;
    private BaseActivity activity;
    private boolean showNameHeader;
    private ListAdapter adapter;

    /**
     * Shows the header by default; this is the overload ClientListFragment uses.
     */
    public static ClientProgressFragment newInstance(String group, String client) {
        return newInstance(group, client, true);
    }

    public static ClientProgressFragment newInstance(String group, String client, boolean showHeader) {
        ClientProgressFragment fragment = new ClientProgressFragment();

        Bundle args = new Bundle();
        args.putString(ARG1, group);
        args.putString(ARG2, client);
        args.putBoolean(ARG3, showHeader);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (BaseActivity) getActivity();
        group = Utils.toJSONObject(getArguments().getString(ARG1));
        client = Utils.toJSONObject(getArguments().getString(ARG2));
        showNameHeader = getArguments().getBoolean(ARG3);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_client_progress, container, false);
        ButterKnife.bind(this, view);

        nameHeader.setVisibility(showNameHeader ? View.VISIBLE : View.GONE);

        getData();

        return view;
    }

    @OnClick(R.id.go_back)
    public void goBack() {
        // Pops the parent's child manager, where ClientListFragment.viewProgress added this
        // fragment with addToBackStack.
        getParentFragment().getChildFragmentManager().popBackStack();
    }

    /**
     * Posts group_id and client_id. On success the list is refilled and the UI rebuilt before the
     * loader hides; on error only the loader hides and the error body is reported.
     */
    private void getData() {
        activity.showLoader();

        JSONObject body = new JSONObject();
        Utils.silentlyPut(body, "group_id", group.optInt("id"));
        Utils.silentlyPut(body, "client_id", client.optInt("id"));
        NetworkClient.post(activity, Constants.getURL("client_goal_tracking_history_list"), body, resp -> {
            questionTrackingList.clear();
            questionTrackingList.addAll(Utils.toArrayList(resp.optJSONArray("client_group_goal_tracking_history")));

            populateUI();

            activity.hideLoader();
        }, error -> {
            activity.hideLoader();

            activity.handleError(error.getErrorBody());
        });
    }

    private void populateUI() {
        // The name comes from the client argument, not from the response.
        clientName.setText(client.optString("name"));
        adapter = new ListAdapter(activity, questionTrackingList);
        listView.setAdapter(adapter);
    }

    @SuppressWarnings("WeakerAccess")
    public static class ListAdapter extends GenericFlatListAdapter<ViewHolder> {

        public ListAdapter(Context context, ArrayList<JSONObject> list) {
            super(context, R.layout.group_client_progress_list_item, list);
        }

        /**
         * Looks up the eight row views once, so populateViewHolder can reuse them.
         */
        public ViewHolder getViewHolder(View itemView, int itemCount) {
            ViewHolder holder = new ViewHolder();

            holder.questionName = itemView.findViewById(R.id.question_name);
            holder.initialValue = itemView.findViewById(R.id.initial_value);
            holder.currentValue = itemView.findViewById(R.id.current_value);
            holder.targetValue = itemView.findViewById(R.id.target_value);
            holder.targetValueUnit = itemView.findViewById(R.id.target_value_unit);
            holder.initialValueUnit = itemView.findViewById(R.id.initial_value_unit);
            holder.currentValueUnit = itemView.findViewById(R.id.current_value_unit);
            holder.progressChart = itemView.findViewById(R.id.progress_chart);

            return holder;
        }

        /**
         * Each row holds a "client_question" object with the values and metric unit, and a
         * "tracking_history" array that feeds the chart.
         */
        public void populateViewHolder(ViewHolder holder, JSONObject data, int index) {
            JSONObject clientQuestion = data.optJSONObject("client_question");

            holder.questionName.setText(Utils.stringOrEmpty(clientQuestion, "question"));
            holder.initialValue.setText(Utils.stringOrEmpty(clientQuestion, "initial_value"));
            holder.currentValue.setText(Utils.stringOrEmpty(clientQuestion, "current_value"));
            holder.targetValue.setText(Utils.stringOrEmpty(clientQuestion, "target_value"));
            // One unit name labels the initial, current and target values alike.
            String unitName = Utils.stringOrEmpty(clientQuestion.optJSONObject("metric_unit"), "unit_name");
            holder.targetValueUnit.setText(unitName);
            holder.initialValueUnit.setText(unitName);
            holder.currentValueUnit.setText(unitName);

            // current_value and target_value reach the chart through optInt, so a fractional value
            // such as 7.5 is passed as 7.
            LineChartUtil.drawLineChart(
                    context,
                    data.optJSONArray("tracking_history"),
                    holder.progressChart,
                    clientQuestion.optInt("current_value"),
                    clientQuestion.optInt("target_value"),
                    "Goal Tracking");
        }
    }

    /**
     * Holds the row views looked up once by getViewHolder.
     */
    public static class ViewHolder {
        TextView currentValue;
        TextView currentValueUnit;
        TextView initialValue;
        TextView initialValueUnit;
        LineChart progressChart;
        TextView questionName;
        TextView targetValue;
        TextView targetValueUnit;
    }
}
