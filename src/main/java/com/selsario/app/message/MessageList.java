/*
 * Shows a paged list of messages and opens a message's detail screen when it is tapped. Each
 * onResume resets to page 0, empties the shared messageList and loads the first page. That first
 * load builds a new adapter and installs a PaginationAdapter scroll listener with the latest
 * paginate_info. The listener calls getPageData for later pages, which append to the same list and
 * refresh the existing adapter. Unread messages, whose read_datetime is JSON null, show a status
 * marker.
 */
package com.selsario.app.message;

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
import com.selsario.app.utils.PaginationAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.util.ArrayList;

import org.json.JSONObject;

public class MessageList extends BaseActivity {
    @BindView(R.id.list)
    ListView list;
    /**
     * Single list shared by the adapter and the click handler, so ListView positions index it
     * directly.
     */
    private final ArrayList<JSONObject> messageList = new ArrayList<>();
    private ListAdapter adapter;
    /**
     * Overwritten by every response, and the scroll listener receives the value that is current
     * when populateList runs.
     */
    private JSONObject paginateInfo;
    /**
     * Last page requested, reset to 0 on each full reload.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Messages");
        setContentView(R.layout.conversation_list);
        ButterKnife.bind(this);
        initializeView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, including the return from MessageView, restarts the list at
        // page 0.
        getData();
    }

    private void initializeView() {
        list.setOnItemClickListener((parent, view, position, id) -> viewMessage(messageList.get(position)));
    }

    private void populateList() {
        adapter = new ListAdapter(this, messageList);
        list.setAdapter(adapter);
        // Installed only after a first page arrives, so the listener starts from that response's
        // paginate_info.
        list.setOnScrollListener(new PaginationAdapter(paginateInfo, this::getPageData));
    }

    private void viewMessage(JSONObject message) {
        Intent intent = new Intent(this, MessageView.class);
        intent.putExtra("id", message.optInt("id"));
        startActivity(intent);
    }

    private void getData() {
        page = 0;
        messageList.clear();
        // Tells an existing adapter the list is now empty so stale rows are not shown while the
        // first page loads.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getData(page, list -> {
            messageList.addAll(list);
            populateList();
        });
    }

    private void getPageData(int p) {
        page = p;
        getData(p, list -> {
            messageList.addAll(list);
            // Later pages reuse the adapter, which requires populateList to have already run for
            // page 0.
            adapter.notifyDataSetChanged();
        });
    }

    private void getData(int page, FunctionalInterfaces.Consumer<ArrayList<JSONObject>> success) {
        showLoader();
        JSONObject input = new JSONObject();
        Utils.silentlyPut(input, "page", page);
        NetworkClient.post(this, Constants.getURL("message_list"), input, response -> {
            // Stored before the callback runs so that populateList sees this response's pagination
            // data.
            paginateInfo = response.optJSONObject("paginate_info");
            success.accept(Utils.toArrayList(response.optJSONArray("messages")));
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    public static class ListAdapter extends GenericListAdapter<ViewHolder> {

        private final PicassoLoader loader = new PicassoLoader();

        public ListAdapter(Context context, ArrayList<JSONObject> arrayList) {
            super(context, R.layout.message_list_item, arrayList, true);
        }

        @Override
        public ViewHolder getViewHolder(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.subject = convertView.findViewById(R.id.subject);
            holder.date = convertView.findViewById(R.id.date);
            holder.status = convertView.findViewById(R.id.status);
            holder.avatar = convertView.findViewById(R.id.avatar);
            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder holder, JSONObject object) {
            holder.subject.setText(object.optString("subject"));
            holder.date.setText(Utils.getSmartDateTimeFromString(object.optString("sent_datetime")));
            // read_datetime must be present in each message, and a JSON null value means unread,
            // which shows the status marker.
            holder.status.setVisibility(object.opt("read_datetime").equals(JSONObject.NULL) ? View.VISIBLE : View.GONE);
            JSONObject sender = object.optJSONObject("sender");
            // Each message must include a sender object, whose avatar_url and name are both passed
            // to the avatar loader.
            loader.loadImage(holder.avatar, sender.optString("avatar_url"), sender.optString("name"), 45);
        }
    }

    public static class ViewHolder {
        TextView subject;
        TextView date;
        TextView status;
        AvatarView avatar;
    }
}
