/*
 * Shows one conversation's messages in a list and lets the user post new ones. onCreate reads the
 * conversation id from the intent and ties a ChatListAdapter to the shared list field. getData
 * then fetches page zero, and later pages come through onScroll, with each page's rows inserted at
 * the top. send_chat posts the typed text and adds the server's copy of the message at the bottom.
 * getData and onScroll share the loading flag, current_page and total_pages, so only one page
 * request runs at a time and no page past the last is asked for.
 */
package com.selsario.app.conversation;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat extends BaseActivity implements AbsListView.OnScrollListener {
	/**
	 * current_page counts from zero; total_pages is replaced by each response's paginate_info, and
	 * onScroll compares the two before asking for more.
	 */
	private int conversation_id, current_page, total_pages;
	/**
	 * True while a page request is in flight; onScroll starts no fetch while it is set.
	 */
	private boolean loading;
	@BindView(R.id.chatList) ListView listView;
	@BindView(R.id.input_chat_text_id) TextView chat_input;
	/**
	 * The same list instance the adapter renders, so changes here show once notifyDataSetChanged
	 * is called.
	 */
	private ArrayList<JSONObject> list;
	private ChatListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		ButterKnife.bind(this);

		// onBackPressed does not end onCreate, so without the extra onCreate returns at once
		// after it.
		if (getIntent().hasExtra("conversation_id"))
			this.conversation_id = getIntent().getIntExtra("conversation_id", 0);
		else {
			onBackPressed();
			return;
		}

		this.list = new ArrayList<>();
		this.adapter = new ChatListAdapter(this, 0, this.list);
		listView.setAdapter(this.adapter);
		listView.setOnScrollListener(this);
		// Starting at page 0 with total_pages 1 means onScroll asks for no further page until the
		// first response reports a real count.
		this.current_page = 0;
		this.total_pages = 1;
		getSupportActionBar().setTitle("Chat");

		this.getData();
	}

	private void getData() {
		// Set before the request so a scroll event during it cannot start a second fetch; both
		// callbacks clear it.
		this.loading = true;
		this.showLoader("loading...");

		JSONObject requestData = new JSONObject();
		try {
			requestData.put("page", this.current_page);
			requestData.put("conversation_id", this.conversation_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkClient.post(this, Constants.getURL("chat_list"), requestData,
		                   response -> {
			                   try {
				                   JSONObject data = response.getJSONObject("data");
				                   ArrayList<JSONObject> list = Utils.toArrayList(data.optJSONArray("chats"));
				                   // Each page is reversed and prepended so the list stays oldest-first
				                   Collections.reverse(list);
				                   this.list.addAll(0, list);
				                   adapter.notifyDataSetChanged();
				                   // A missing total_pages falls back to 1, which stops further
				                   // paging.
				                   total_pages = data.getJSONObject("paginate_info").optInt("total_pages", 1);
			                   } catch (JSONException e) {
				                   e.printStackTrace();
				                   // A malformed response closes the screen; loading and the
				                   // loader are still cleared below.
				                   onBackPressed();
			                   }
			                   loading = false;
			                   hideLoader();
		                   },
		                   error -> {
			                   // A failed request shows no message, and current_page has already
			                   // been advanced by onScroll.
			                   this.loading = false;
			                   this.hideLoader();
		                   });
	}

	@OnClick(R.id.send_id)
	public void send_chat() {
		JSONObject requestData = new JSONObject();
		String message = chat_input.getText().toString().trim();

		// Input that is empty after trimming sends nothing.
		if(message.equals("")) {
			return;
		}

		showLoader("sending...");
		try {
			requestData.put("message", message);
			requestData.put("conversation_id", this.conversation_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkClient.post(this, Constants.getURL("chat_post"), requestData,
		                   response -> {
			                   try {
				                   JSONObject newMessage = response.getJSONObject("data");
				                   // The sent message goes to the end, the newest position, while
				                   // fetched pages go to the front.
				                   list.add(newMessage);
				                   adapter.notifyDataSetChanged();
				                   this.chat_input.setText("");
			                   } catch (JSONException e) {
				                   e.printStackTrace();
			                   }
			                   hideLoader();
		                   },
		                   error -> {
			                   hideLoader();
			                   Toast.makeText(Chat.this, "Failed to send message", Toast.LENGTH_LONG).show();
		                   });
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads the next page only when idle, more than five rows exist, at least five rows lie
		// below the last visible one, and a later page exists. Example: 20 rows with 8 visible
		// from row 3 gives 20-8=12 >= 3+5=8, so with total_pages 3 and current_page 0, page 1 is
		// fetched.
		if (!this.loading && totalItemCount > 5 &&
				(((totalItemCount - visibleItemCount) >= (firstVisibleItem + 5)) &&
						(this.total_pages - 1 > this.current_page))) {
			this.showLoader("loading");
			this.current_page++;
			this.getData();
		}
	}
}
