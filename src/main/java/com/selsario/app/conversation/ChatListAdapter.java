/*
 * Renders chat messages held as JSON objects, placing each in one of two row sections depending on
 * whether the sender id matches the logged-in user's. The constructor reads that user once from
 * PreferenceHelper and keeps the caller's list. The screens add rows to that list and call
 * notifyDataSetChanged, which drives what getView draws. getView reuses rows through a ViewHolder
 * stored in each row's tag.
 */
package com.selsario.app.conversation;

import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.utils.PreferenceHelper;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

public class ChatListAdapter extends ArrayAdapter<JSONObject> {

	/**
	 * The same ArrayList the caller passed in; getAllItems and removeItem act on it directly.
	 */
	private final ArrayList<JSONObject> list;
	private final Context context;
	private LayoutInflater inflater;
	private JSONObject user;
	private IImageLoader imageLoader;
	private int user_id;
	private DateTimeFormatter serverDateTimeFormatter;

	public ChatListAdapter(Context context, int resource, ArrayList<JSONObject> list) {
		super(context, resource, list);
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new PicassoLoader();
		this.user = new PreferenceHelper(context).getUser();
		// Defaults to 0 when the stored user has no id, so a sender without an id then also counts
		// as this user.
		this.user_id = this.user.optInt("id", 0);
		this.serverDateTimeFormatter = Utils.getServerDateTimeFormat();
	}

	public ArrayList<JSONObject> getAllItems() {
		return this.list;
	}

	public void removeItem(JSONObject object) {
		// Removes by List.remove equality; the view changes only after notifyDataSetChanged.
		this.list.remove(object);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatListAdapter.ViewHolder holder;
		// New rows are inflated and their views looked up once; recycled rows reuse the holder
		// kept in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.chat_list_adapter_view, null);
			holder = new ChatListAdapter.ViewHolder();

			holder.leftSection = convertView.findViewById(R.id.left_section);
			holder.rightSection = convertView.findViewById(R.id.right_section);

			holder.leftDate = convertView.findViewById(R.id.comment_time_left);
			holder.rightDate = convertView.findViewById(R.id.comment_time_right);

			holder.leftChatText = convertView.findViewById(R.id.comment_text_left);
			holder.rightChatText = convertView.findViewById(R.id.comment_text_right);

			holder.leftAvatar = convertView.findViewById(R.id.sender_image);
			holder.rightAvatar = convertView.findViewById(R.id.sender_image_right);

			convertView.setTag(holder);
		} else {
			holder = (ChatListAdapter.ViewHolder) convertView.getTag();
		}

		JSONObject currentRow = this.list.get(position);
		JSONObject senderDetails = currentRow.optJSONObject("user");
		String createdDateOfMessageAsString = Utils.stringOrEmpty(currentRow, "created_date");
		DateTime createdDateOfMessage;

		// Messages from the logged-in user go in the left section, all others in the right
		if (user_id == senderDetails.optInt("id", 0)) {
			holder.rightSection.setVisibility(View.GONE);
			holder.leftSection.setVisibility(View.VISIBLE);
			holder.leftChatText.setText(currentRow.optString("message", ""));
			// A null image URL is passed, so the sender's name is the only detail handed to the
			// avatar loader.
			imageLoader.loadImage(holder.leftAvatar, null, senderDetails.optString("name"), 60);

			// An empty created_date leaves the date blank instead of being parsed; a non-empty one
			// that does not match the server format makes parseDateTime throw
			// IllegalArgumentException.
			if (!createdDateOfMessageAsString.equals("")) {
				createdDateOfMessage = serverDateTimeFormatter.parseDateTime(createdDateOfMessageAsString);
				holder.leftDate.setText(Utils.getSmartDate(createdDateOfMessage));
			} else {
				holder.leftDate.setText("");
			}
		} else {
			holder.leftSection.setVisibility(View.GONE);
			holder.rightSection.setVisibility(View.VISIBLE);
			holder.rightChatText.setText(currentRow.optString("message", ""));
			imageLoader.loadImage(holder.rightAvatar, null, senderDetails.optString("name"), 60);

			if (!createdDateOfMessageAsString.equals("")) {
				createdDateOfMessage = serverDateTimeFormatter.parseDateTime(createdDateOfMessageAsString);

				holder.rightDate.setText(Utils.getSmartDate(createdDateOfMessage));
			} else {
				holder.rightDate.setText("");
			}
		}

		return convertView;
	}

	/**
	 * Holds one row's views so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder {

		public AvatarView leftAvatar;
		public TextView leftDate;
		public TextView leftChatText;
		public RelativeLayout leftSection;
		public AvatarView rightAvatar;
		public TextView rightDate;
		public TextView rightChatText;
		public RelativeLayout rightSection;

	}
}
