/*
 * Shows a grid of four ways to reach a client, built from the client JSON passed in as a string
 * argument. onCreate parses that argument and builds the fixed entry list. onCreateView inflates
 * the grid, and populateUI attaches the adapter and a click listener. The listener routes by
 * position to chat, email or dial, or shows a toast when the client lacks the needed field or the
 * entry has no action yet.
 */
package com.selsario.app.practitioner.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.selsario.app.R;
import com.selsario.app.conversation.ChatActivity;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.message.SendEmail;
import com.selsario.app.practitioner.GridAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ConnectFragment extends Fragment {
    /**
     * Key under which newInstance stores the client JSON string that onCreate parses back.
     */
    private static final String ARG1 = "client";
    private BaseActivity activity;
    private JSONObject client;
    private GridView gridView;
    private ArrayList<JSONObject> contentList;
    private GridAdapter adapter;

    public static ConnectFragment newInstance(String data) {
        ConnectFragment fragment = new ConnectFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        client = Utils.toJSONObject(getArguments().getString(ARG1));

        // Entry order matters: the click listener switches on grid position, so positions 0 to 3
        // must stay Chat, Email, Call and Appointments in that order.
        contentList = new ArrayList<>();
        contentList.add(Utils.toJSONObject("{'title':'Chat','icon':2131230935}"));
        contentList.add(Utils.toJSONObject("{'title':'Email','icon':2131231000}"));
        contentList.add(Utils.toJSONObject("{'title':'Call','icon':2131230931}"));
        contentList.add(Utils.toJSONObject("{'title':'Appointments','icon':2131230923}"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        gridView = (GridView) inflater.inflate(R.layout.activity_grid, container, false);
        populateUI();
        return gridView;
    }

    private void populateUI() {
        // isNull is true both for a missing key and for a JSON null. Both flags are read once per
        // view creation, so the listener keeps the values from that moment.
        boolean hasEmail = !client.isNull("email");
        boolean hasPhone = !client.isNull("mobile_number");

        adapter = new GridAdapter(activity, 0, contentList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((adapterView, view, position, l) -> {
            switch (position) {
                case 0:
                    chat();
                    break;
                case 1:
                    if (hasEmail)
                        email();
                    else
                        activity.showToast("User has no email address");
                    break;
                case 2:
                    if (hasPhone)
                        call();
                    else
                        activity.showToast("User has no phone registered");
                    break;
                // Position 3 (Appointments) and any later entry only show a placeholder toast.
                default:
                    activity.showToast("TO BE DONE");
                    break;
            }
        });
    }

    private void chat() {
        Intent chat = new Intent(activity, ChatActivity.class);
        // Chat and email both hand over only the client's id, which optInt turns into 0 when it is
        // missing.
        chat.putExtra("target_user_id", client.optInt("id"));
        startActivity(chat);
    }

    private void email() {
        Intent email = new Intent(activity, SendEmail.class);
        email.putExtra("target_user_id", client.optInt("id"));
        startActivity(email);
    }

    private void call() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + client.optString("mobile_number")));
        startActivity(dial);
    }
}
