/*
 * Lists the user's conversations and opens a chat for the one tapped. getData runs on every
 * onResume, replaces conversationList with the server's array and builds a new adapter from it, so
 * the screen refreshes when the user comes back from a chat. The click listener, set once in
 * initializeView, reads conversationList by position. This matches the rows shown because the
 * adapter is built from the same array in the same order.
 */
package com.selsario.app.conversation;

import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationList extends BaseActivity {
	@BindView(R.id.list) ListView list;

	/**
	 * Replaced on each fetch and null until the first response arrives; the click listener reads
	 * it by position.
	 */
	private JSONArray conversationList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Conversations");
		setContentView(R.layout.conversation_list);

		ButterKnife.bind(this);

		this.initializeView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the list each time the screen returns to
		// the front.
		this.getData();
	}

	private void initializeView() {
		this.list.setOnItemClickListener((adapterView, view, i, l) -> gotoConversation(conversationList.optJSONObject(i)));
	}

	private void populateView() {
		// A fresh adapter is made for every fetch and replaces the previous one.
		ListAdapter adapter = new ListAdapter(this, Utils.toArrayList(this.conversationList));
		this.list.setAdapter(adapter);
	}

	private void gotoConversation(JSONObject selected) {
		Intent intent = new Intent(this, ChatActivity.class);
		// optInt gives 0 when the row has no id, and ChatActivity then treats 0 as a conversation
		// id, since only -1 selects the target-user path.
		intent.putExtra("conversation_id", selected.optInt("id"));
		this.startActivity(intent);
	}

	private void getData() {
		this.showLoader();

		NetworkClient.post(this, Constants.getURL("conversation_list"), null,
		                   response -> {
			                   this.conversationList = response.optJSONArray("conversations");
			                   this.populateView();
			                   hideLoader();
		                   },
		                   error -> {
			                   this.hideLoader();
			                   this.handleError(error.getErrorBody());
		                   });
	}

	public static class ViewHolder {
		AvatarView avatar;
		TextView name;
		TextView lastMessage;
		TextView lastTime;
	}

	/**
	 * Fills conversation_list_item rows: getViewHolder finds one row's views, and
	 * populateViewHolder writes a conversation's name, last message, time and avatar into them.
	 */
	public static class ListAdapter extends GenericListAdapter<ViewHolder> {

		private PicassoLoader loader;

		public ListAdapter(Context context, ArrayList<JSONObject> list){
			super(context, R.layout.conversation_list_item, list, true);
			this.loader = new PicassoLoader();
		}

		@Override
		public ViewHolder getViewHolder(View view) {
			ViewHolder vh = new ViewHolder();
			vh.name = view.findViewById(R.id.name);
			vh.lastMessage = view.findViewById(R.id.last_message);
			vh.lastTime = view.findViewById(R.id.last_time);
			vh.avatar = view.findViewById(R.id.avatar);
			return vh;
		}

		@Override
		public void populateViewHolder(ViewHolder viewHolder, JSONObject item) {
			viewHolder.name.setText(item.optString("name"));
			viewHolder.lastTime.setText("Time Ago: " + Utils.getSmartDateTimeFromString(item.optString("last_conversation_time")));
			viewHolder.lastMessage.setText(item.optString("last_message"));
			// Unlike chat rows, the avatar is given the conversation's image_url as well as its
			// name, with 45 as the size argument.
			this.loader.loadImage(viewHolder.avatar, item.optString("image_url"), item.optString("name"), 45);
		}
	}
}
