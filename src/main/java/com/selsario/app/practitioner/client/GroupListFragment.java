package com.selsario.app.practitioner.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selsario.app.group.GroupDashboard;
import com.selsario.app.group.GroupList;
import com.selsario.app.utils.Utils;

import org.json.JSONObject;

/**
 * The groups given as a JSON array string: a client's groups in ClientDetails (practitioner) or the
 * signed-in client's own groups or e-courses (forClient). A row opens that group's dashboard.
 */
public class GroupListFragment extends Fragment {
    private static final String ARG1 = "groups";
    private static final String ARG2 = "for_client";

    public static GroupListFragment newInstance(String groups) {
        return newInstance(groups, false);
    }

    public static GroupListFragment newInstance(String groups, boolean forClient) {
        GroupListFragment fragment = new GroupListFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, groups);
        args.putBoolean(ARG2, forClient);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean forClient = getArguments().getBoolean(ARG2);
        ListView listView = new ListView(getContext());
        listView.setAdapter(new GroupList.ListAdapter(getContext(), Utils.toArrayList(Utils.toJSONArray(getArguments().getString(ARG1))), false, forClient) {
            @Override
            public void handleAction(String action, JSONObject group) {
                if (action.equals("item_on_click")) {
                    Intent intent = new Intent(getContext(), forClient ? com.selsario.app.group.client.GroupDashboard.class : GroupDashboard.class);
                    intent.putExtra("id", group.optInt("id"));
                    startActivity(intent);
                }
            }
        });
        return listView;
    }
}
