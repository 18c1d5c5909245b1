/*
 * Shows a client's pending alerts as one scrolling list. onCreate sets up the layout and calls
 * getData, which posts an empty JSON body to the client_alerts endpoint. The success callback
 * stores two unread counts and two JSON arrays in fields, and only then calls populateView.
 * populateView inflates one row per item and stacks them in a MergeAdapter: a chat row, one row
 * per assigned intake, one row per untracked goal, then a message row. Tapping a row opens the
 * matching screen and passes the row's JSON through Intent extras.
 */
package com.selsario.app.client;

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
import com.selsario.app.group.client.GroupDashboard;
import com.selsario.app.message.MessageList;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientAlerts extends BaseActivity {

  @BindView(R.id.list)
  ListView list;

  /**
   * These four fields are filled only by getData's success callback. populateView reads all four,
   * so it must not run before that callback.
   */
  private int unreadChatsCount;
  private int unreadMessagesCount;
  private JSONArray untrackedGoals;
  private JSONArray assignedIntakes;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("Alerts");
    setContentView(R.layout.client_alerts);
    ButterKnife.bind(this);
    getData();
  }

  /**
   * Rebuilds the whole adapter from the fields on each call, using a fresh row view for every
   * entry. The row count is two plus the intakes and goals, so 3 intakes and 2 goals give 7 rows.
   */
  private void populateView() {
    MergeAdapter adapter = new MergeAdapter();
    ViewHolder chatHolder = new ViewHolder(getLayoutInflater());
    chatHolder.icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_chat));
    chatHolder.text.setText(unreadChatsCount + " new conversation");
    // The two summary rows hide their trailing next view, while intake and goal rows leave it as
    // the layout sets it.
    chatHolder.next.setVisibility(View.GONE);
    chatHolder.root.setOnClickListener(v -> {
      startActivity(new Intent(this, ConversationList.class));
    });
    adapter.addView(chatHolder.root);

    for (int i = 0; i < assignedIntakes.length(); i++) {
      JSONObject obj = assignedIntakes.optJSONObject(i);
      ViewHolder intakeHolder = new ViewHolder(getLayoutInflater());
      intakeHolder.icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_intake));
      intakeHolder.text.setText(obj.optString("description"));
      // obj is a new local on each iteration, so each row's listener opens its own intake.
      intakeHolder.root.setOnClickListener(v -> {
        gotoIntake(obj);
      });
      adapter.addView(intakeHolder.root);
    }

    for (int i = 0; i < untrackedGoals.length(); i++) {
      JSONObject obj = untrackedGoals.optJSONObject(i);
      ViewHolder trackHolder = new ViewHolder(getLayoutInflater());
      trackHolder.icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_track_goal));
      trackHolder.text.setText(obj.optString("description"));
      trackHolder.root.setOnClickListener(v -> {
        gotoGoalTracking(obj);
      });
      adapter.addView(trackHolder.root);
    }

    ViewHolder messageHolder = new ViewHolder(getLayoutInflater());
    messageHolder.icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_message));
    messageHolder.text.setText(unreadMessagesCount + " new message");
    messageHolder.next.setVisibility(View.GONE);
    messageHolder.root.setOnClickListener(v -> {
      startActivity(new Intent(this, MessageList.class));
    });
    adapter.addView(messageHolder.root);
    list.setAdapter(adapter);
  }

  /**
   * Sends the target screen an engagement JSON string holding only the intake's engagement_id
   * under id, plus the nested intake object as a string.
   */
  private void gotoIntake(JSONObject obj) {
    JSONObject engagement = new JSONObject();
    Utils.silentlyPut(engagement, "id", obj.optInt("engagement_id"));
    Intent intent = new Intent(this, IntakeEdit.class);
    intent.putExtra("engagement", engagement.toString());
    intent.putExtra("intake", obj.optJSONObject("intake").toString());
    startActivity(intent);
  }

  /**
   * A type of "group" opens the group dashboard with id as an int extra. Any other type, including
   * a missing one, since optString gives "", opens the engagement screen with id as a string under
   * engagement_id and for_client set. For example, {"type":"group","id":7} sends id 7, while
   * {"type":"solo","id":7} sends engagement_id "7".
   */
  private void gotoGoalTracking(JSONObject obj) {
    boolean isGroup = obj.optString("type").equals("group");
    Intent intent = new Intent(this, isGroup ? GroupDashboard.class : Engagement.class);
    if (isGroup) {
      intent.putExtra("id", obj.optInt("id"));
    } else {
      intent.putExtra("engagement_id", obj.optString("id"));
      intent.putExtra("for_client", true);
    }
    startActivity(intent);
  }

  private void getData() {
    showLoader();
    JSONObject data = new JSONObject();
    NetworkClient
            .post(
                    this,
                    Constants.getURL("client_alerts"),
                    data,
                    (result) -> {
                      this.unreadChatsCount = result.optInt("unread_chat_count");
                      this.unreadMessagesCount = result.optInt("unread_messages_count");
                      this.untrackedGoals = result.optJSONArray("untracked_goals");
                      this.assignedIntakes = result.optJSONArray("intakes_assigned");
                      populateView();
                      hideLoader();
                    },
                    (err) -> {
                      // On failure the loader is hidden and no list is built.
                      hideLoader();
                      handleError(err.getErrorBody());
                    }
            );
  }

  /**
   * Holds the four views of one alert row. The layout is inflated without a parent, and the
   * MergeAdapter takes the root.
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
