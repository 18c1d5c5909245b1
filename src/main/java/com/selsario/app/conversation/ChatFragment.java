/*
 * Fragment form of the chat screen that can also start a new one-to-one conversation. The factory
 * methods store either a target user id or a conversation id in the arguments, with -1 for the
 * other. onCreate reads them back, and onCreateView builds the list through populateUI. When no
 * conversation id is known, createConversationID asks the server for one and only then calls
 * getChatData, so messages are never fetched without an id. getChatData and onScroll share the
 * loading flag and page counters, and sendChat adds posted messages to the same list.
 */
package com.selsario.app.conversation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment implements AbsListView.OnScrollListener {
	/**
	 * to_user_id and conversation_id are -1 when not supplied; createConversationID overwrites
	 * conversation_id.
	 */
	private int current_page, total_pages, conversation_id, to_user_id;
	@BindView(R.id.chatList) ListView listView;
	@BindView(R.id.input_chat_text_id) TextView chat_input;

	private ArrayList<JSONObject> list;
	private ChatListAdapter adapter;
	/**
	 * The host activity, used for the loader, error handling and as the network context.
	 */
	private BaseActivity activity;
	private boolean loading;


	public static ChatFragment newInstanceForTargetUser(int targetUserId) {
		return newInstance(targetUserId, -1);
	}

	public static ChatFragment newInstanceForConversation(int conversationId) {
		return newInstance(-1, conversationId);
	}

	/**
	 * Both ids always go into the arguments, and the -1 in one of them tells onCreate and
	 * populateUI which factory was used.
	 */
	private static ChatFragment newInstance(int to_user_id, int conversation_id) {
		ChatFragment fragment = new ChatFragment();
		Bundle args = new Bundle();
		args.putInt("to_user_id", to_user_id);
		args.putInt("conversation_id", conversation_id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a BaseActivity, or this cast throws ClassCastException.
		activity = ((BaseActivity) getActivity());
		to_user_id = getArguments().getInt("to_user_id", -1);
		conversation_id = getArguments().getInt("conversation_id", -1);
	}


	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_fragment, container, false);
		ButterKnife.bind(this, view);
		populateUI();
		return view;
	}

	/**
	 * Runs on every onCreateView, so a recreated view starts over with an empty list at page 0 and
	 * fetches again.
	 */
	private void populateUI() {
		this.list = new ArrayList<>();
		this.adapter = new ChatListAdapter(activity, 0, this.list);
		listView.setAdapter(this.adapter);
		listView.setOnScrollListener(this);
		this.current_page = 0;
		this.total_pages = 1;

		// Without a conversation id, one is created for the target user before loading messages
		if (conversation_id == -1) {
			createConversationID(this::getChatData);
		} else {
			getChatData();
		}
	}

	private void createConversationID(FunctionalInterfaces.VoidConsumer onSuccess) {
		activity.showLoader();

		JSONObject requestData = new JSONObject();
		Utils.silentlyPut(requestData, "to_user", to_user_id);
		NetworkClient.post(activity, Constants.getURL("conversation_1to1_create"), requestData,
		                   response -> {
				                   // A response without conversation_id yields 0, and loading goes
				                   // on with that id.
				                   conversation_id = response.optInt("conversation_id");
				                   // No hideLoader on success here; the getChatData callbacks hide
				                   // the loader once the page request ends.
				                   onSuccess.accept();
		                   },
		                   error -> {
			                   activity.hideLoader();
			                   activity.handleError(error.getErrorBody());
		                   });
	}

	private void getChatData() {
		activity.showLoader();
		// Keeps onScroll from starting another page request until a callback clears it.
		loading = true;

		JSONObject requestData = new JSONObject();
		Utils.silentlyPut(requestData, "page", current_page);
		Utils.silentlyPut(requestData, "conversation_id", conversation_id);
		NetworkClient.post(activity, Constants.getURL("chat_list"), requestData,
		                   response -> {
			                   JSONObject data = response.optJSONObject("data");
			                   ArrayList<JSONObject> list = Utils.toArrayList(data.optJSONArray("chats"));
			                   // Reversing and then inserting at index 0 puts each later page
			                   // above the rows already shown.
			                   Collections.reverse(list);
			                   this.list.addAll(0, list);
			                   adapter.notifyDataSetChanged();
			                   // Falls back to 1 when total_pages is absent, which ends paging.
			                   total_pages = data.optJSONObject("paginate_info").optInt("total_pages", 1);
			                   loading = false;
			                   activity.hideLoader();
		                   },
		                   error -> {
			                   loading = false;
			                   activity.hideLoader();
			                   // Unlike the activity version, failures are passed to handleError
			                   // with the error body.
			                   activity.handleError(error.getErrorBody());
		                   });
	}

	@OnClick(R.id.send_id)
	public void sendChat() {
		JSONObject requestData = new JSONObject();
		String message = chat_input.getText().toString().trim();

		// Input that is empty after trimming makes no request.
		if (message.equals("")) {
			return;
		}

		activity.showLoader();
		try {
			requestData.put("message", message);
			requestData.put("conversation_id", this.conversation_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkClient.post(activity, Constants.getURL("chat_post"), requestData,
		                   response -> {
			                   try {
				                   JSONObject newMessage = response.getJSONObject("data");
				                   // Appended at the end, where the newest message belongs, while
				                   // fetched pages go to the front.
				                   list.add(newMessage);
				                   adapter.notifyDataSetChanged();
				                   this.chat_input.setText("");
			                   } catch (JSONException e) {
				                   e.printStackTrace();
			                   }
			                   activity.hideLoader();
		                   },
		                   error -> {
			                   activity.hideLoader();
			                   activity.handleError(error.getErrorBody());
		                   });
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Same trigger as the activity: at least five rows below the last visible one, and a later
		// page left. Example: 12 rows with 6 visible from row 1 gives 12-6=6 >= 1+5=6, so with
		// total_pages 2 and current_page 0, page 1 loads.
		if (!this.loading && totalItemCount > 5 &&
				(((totalItemCount - visibleItemCount) >= (firstVisibleItem + 5)) &&
						(this.total_pages - 1 > this.current_page))) {
			activity.showLoader();
			this.current_page++;
			this.getChatData();
		}
	}

}
