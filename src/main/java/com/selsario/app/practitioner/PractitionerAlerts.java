/*
 * Shows the practitioner's alerts screen: an unread-conversations row, one row for each alert
 * message, and an unread-messages row. onCreate calls getData, which posts to the alerts endpoint
 * and, when it succeeds, stores the two counts and the alert array before populateView builds the
 * list. Tapping an alert row sends a read receipt through setMessageRead and at the same time
 * opens the engagement for that alert; the two count rows open the conversation and message lists
 * instead.
 */
package com.selsario.app.practitioner;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.commonsware.cwac.merge.MergeAdapter;
import com.selsario.app.R;
import com.selsario.app.conversation.ConversationList;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.Engagement;
import com.selsario.app.message.MessageList;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PractitionerAlerts extends BaseActivity {

    @BindView(R.id.list)
    ListView list;

    private int unreadChatsCount;
    private int unreadMessagesCount;

    /**
     * Set only in the getData success callback, which is the one caller of populateView.
     */
    private JSONArray messages;

    /**
     * The numeric message_type codes used by the server; the switch in populateView gives types 6
     * and 9 their own icons.
     */
    private static final int MESSAGE_TYPE_GOAL_SELECT = 6;
    private static final int MESSAGE_TYPE_GOAL_TRACKING = 9;
    private static final int MESSAGE_TYPE_INTAKE_UPDATE = 8;

    @Override
    protected void onCreate(Bundle b) {

        super.onCreate(b);

        setTitle("Alerts");

        setContentView(R.layout.practitioner_alerts);

        ButterKnife.bind(this);

        getData();
    }

    private void populateView() {

        // MergeAdapter takes finished views instead of recycling them, so every row gets its own
        // freshly inflated ViewHolder.
        MergeAdapter adapter = new MergeAdapter();

        ViewHolder holder = new ViewHolder(getLayoutInflater()); // conversations
        holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_chat));
        holder.text.setText(unreadChatsCount + " new conversation");
        // The chevron is hidden on the two count rows; the alert rows keep the layout's default
        // visibility.
        holder.next.setVisibility(View.GONE);
        holder.root.setOnClickListener(v -> startActivity(new Intent(PractitionerAlerts.this, ConversationList.class)));
        adapter.addView(holder.root);

        // Alert rows sit between the conversations row and the messages row, in the same order as
        // the server's array.
        for (int i = 0; i < messages.length(); i++) {

            // msg is a new local on every pass, so each click lambda captures its own alert.
            JSONObject msg = messages.optJSONObject(i);

            holder = new ViewHolder(getLayoutInflater()); // alert messages

            switch (msg.optInt("message_type")) {

                case MESSAGE_TYPE_GOAL_TRACKING:
                    holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_track_goal));
                    break;

                case MESSAGE_TYPE_GOAL_SELECT:
                    holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_set_goal));
                    break;

                // Any other type, such as 8 for an intake update, gets the intake icon.
                default:
                    holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_intake));
                    break;
            }

            holder.text.setText(msg.optString("description"));

            holder.root.setOnClickListener(v -> {

                // The read receipt is posted without waiting for its reply before the engagement
                // screen opens.
                setMessageRead(msg.optInt("message_id"));
                gotoEngagementDashboard(msg.optInt("engagement_id"));
            });

            adapter.addView(holder.root);
        }

        holder = new ViewHolder(getLayoutInflater()); // messages
        holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_message));
        holder.text.setText(unreadMessagesCount + " new message");
        holder.next.setVisibility(View.GONE);
        holder.root.setOnClickListener(v -> startActivity(new Intent(PractitionerAlerts.this, MessageList.class)));
        adapter.addView(holder.root);

        list.setAdapter(adapter);
    }

    /**
     * Marks one alert message read on the server; on success it only hides the loader, so the list
     * on this screen is not rebuilt.
     */
    private void setMessageRead(int messageId) {

        showLoader();

        JSONObject body = new JSONObject();
        Utils.silentlyPut(body, "message_id", messageId);

        // Uses the message package's Constants, so the path is built by that class's getURL and
        // not by this package's.
        NetworkClient.post(this, com.selsario.app.message.Constants.getURL("message_view"), body,
                (response) -> { hideLoader(); },
                (error) -> {
                    hideLoader();
                    handleError(error.getErrorBody());
                });
    }

    private void gotoEngagementDashboard(int engagementId) {

        Intent i = new Intent(this, Engagement.class);
        // The engagement id is sent as a String extra, and for_client false opens the engagement
        // from the practitioner's side.
        i.putExtra("engagement_id", String.valueOf(engagementId));
        i.putExtra("for_client", false);
        startActivity(i);
    }

    private void getData() {

        showLoader();

        JSONObject body = new JSONObject();

        // Posts an empty JSON body; the loader stays visible until one of the callbacks hides it.
        NetworkClient.post(this, Constants.getURL("practitioner_alerts"), body,
                (response) -> {

                    // optInt gives 0 when a count is missing, so the row then reads "0 new
                    // conversation".
                    unreadChatsCount = response.optInt("unread_chat_count");
                    unreadMessagesCount = response.optInt("unread_message_count");
                    messages = response.optJSONArray("alert_messages");

                    populateView();

                    hideLoader();
                },
                (error) -> {

                    hideLoader();
                    handleError(error.getErrorBody());
                });
    }

    /**
     * Wraps one inflated client_alerts_list_item and its icon, text and next views; each instance
     * holds exactly one row.
     */
    private static class ViewHolder {

        public final View root;
        public final ImageView icon;
        public final TextView text;
        public final View next;

        public ViewHolder(LayoutInflater inflater) {

            root = inflater.inflate(R.layout.client_alerts_list_item, null);
            icon = root.findViewById(R.id.icon);
            text = root.findViewById(R.id.text);
            next = root.findViewById(R.id.next);
        }
    }
}
