/*
 * Shows a paged list of news items as a fragment, in an editing mode or a read-only mode fixed by
 * the edit_mode argument. Each onResume reloads page 0 through getData, which posts to one of two
 * endpoints and hands the parsed rows to a callback. The first page rebuilds the adapter in
 * populateList, and getPageData appends later pages that the scroll listener asks for. Row taps
 * and swipe buttons lead to edit, delete or preview, which open NewsEdit or NewsView with the item
 * id, or delete the item on the server and then reload.
 */
package com.selsario.app.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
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

import com.androidnetworking.widget.ANImageView;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.PaginationAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsList extends Fragment {
    /**
     * Backing rows for every load path: a fresh load clears and refills this list, a later page
     * appends to it, and taps index into it by list position.
     */
    private final ArrayList<JSONObject> newsList = new ArrayList<>();
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.add)
    View add;
    private BaseActivity activity;
    private boolean editMode;
    /**
     * Pagination data from the latest response; populateList passes the value from the first
     * page's response to the scroll listener.
     */
    private JSONObject paginateInfo;
    private ListAdapter adapter;
    private int page;

    /**
     * The mode goes into the arguments bundle, so it is still there when Android recreates the
     * fragment, and onCreate reads it back from there.
     */
    public static NewsList newInstance(boolean editMode) {
        NewsList newsList = new NewsList();
        Bundle args = new Bundle();
        args.putBoolean("edit_mode", editMode);
        newsList.setArguments(args);
        return newsList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity or the cast fails. A missing edit_mode argument falls
        // back to read-only.
        activity = (BaseActivity) getActivity();
        editMode = getArguments().getBoolean("edit_mode", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_list, container, false);
        ButterKnife.bind(this, view);
        // The add button is only for editing, and read-only lists hide it entirely.
        add.setVisibility(editMode ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from NewsEdit or NewsView.
        getData();
    }

    private void getData() {
        page = 0;
        // Page 0 replaces all rows and builds a new adapter and scroll listener.
        getData(page, list -> {
            newsList.clear();
            newsList.addAll(list);
            populateList();
        });
    }

    private void getPageData(int page) {
        this.page = page;
        // Only the scroll listener that populateList sets up calls this, so adapter already exists
        // when later rows are appended to newsList.
        getData(page, list -> {
            newsList.addAll(list);
            adapter.notifyDataSetChanged();
        });
    }

    private void getData(int page, FunctionalInterfaces.Consumer<ArrayList<JSONObject>> afterSuccess) {
        activity.showLoader();
        JSONObject form = new JSONObject();
        Utils.silentlyPut(form, "page", page);
        // Edit mode posts to news_list and read-only mode to news_for_me, both with the form
        // {"page": n}.
        NetworkClient.post(activity, Constants.getURL(editMode ? "news_list" : "news_for_me"), form, response -> {
            // paginate_info is stored before the callback runs, so populateList sees the info from
            // this same response.
            paginateInfo = response.optJSONObject("paginate_info");
            afterSuccess.accept(Utils.toArrayList(response.optJSONArray("news_list")));
            activity.hideLoader();
        }, error -> {
            activity.hideLoader();
            activity.handleError(error.getErrorBody());
        });
    }

    private void populateList() {
        // Inside the anonymous adapter, this refers to the adapter, so the fragment is captured
        // here to forward swipe clicks to its private handler.
        NewsList that = this;
        adapter = new ListAdapter(activity, newsList, !editMode) {
            @Override
            public void onSwipeButtonClicked(String tag, JSONObject item) {
                that.onSwipeButtonClicked(tag, item);
            }
        };
        listView.setAdapter(adapter);
        // Positions map straight to newsList indexes because the list view has no header rows.
        // Edit mode opens the editor, and read-only mode opens the viewer.
        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            if (editMode) {
                edit(newsList.get(position));
            } else {
                preview(newsList.get(position));
            }
        });
        listView.setOnScrollListener(new PaginationAdapter(paginateInfo, this::getPageData));
    }

    private void onSwipeButtonClicked(String tag, JSONObject item) {
        // The tags come from getSwipeButtons, and any other tag does nothing.
        switch (tag) {
            case "edit":
                edit(item);
                break;
            case "delete":
                delete(item);
                break;
            case "preview":
                preview(item);
                break;
        }
    }

    private void edit(JSONObject item) {
        Intent intent = new Intent(activity, NewsEdit.class);
        // A null item, as sent by add, starts NewsEdit without an id extra.
        if (item != null) {
            intent.putExtra("id", item.optInt("id"));
        }
        startActivity(intent);
    }

    private void delete(JSONObject item) {
        // Nothing is sent until the user confirms in the dialog.
        Utils.showOptionDialog(activity, "Confirmation", "Sure to delete this news?", () -> {
            activity.showLoader();
            JSONObject form = new JSONObject();
            Utils.silentlyPut(form, "id", item.optInt("id"));
            NetworkClient.post(activity, Constants.getURL("news_delete"), form, response -> {
                // getData shows and later hides the loader itself, so this branch does not hide
                // it, and the list starts again at page 0.
                getData();
                activity.showToast("Deleted Successfully");
            }, error -> {
                activity.hideLoader();
                activity.handleError(error.getErrorBody());
            });
        });
    }

    private void preview(JSONObject item) {
        Intent intent = new Intent(activity, NewsView.class);
        intent.putExtra("id", item.optInt("id"));
        startActivity(intent);
    }

    @OnClick(R.id.add)
    void add() {
        edit(null);
    }

    public static class ListAdapter extends GenericListAdapter<ViewHolder> {
        private ColorStateList colorAccentDark;
        private ColorStateList colorDarkOrange;

        public ListAdapter(Context context, ArrayList<JSONObject> news, boolean readonly) {
            super(context, R.layout.news_list_item, news, readonly);
            // Both tint lists are built once per adapter, not on every row bind.
            colorAccentDark = ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimaryDark));
            colorDarkOrange = ColorStateList.valueOf(context.getResources().getColor(android.R.color.holo_orange_dark));
        }

        @Override
        public ViewHolder getViewHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.title = view.findViewById(R.id.title);
            holder.author = view.findViewById(R.id.author);
            holder.publishStatus = view.findViewById(R.id.publish_status);
            holder.imageView = view.findViewById(R.id.image_view);
            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder holder, JSONObject item) {
            holder.title.setText(item.optString("title"));
            holder.author.setText("By " + item.optJSONObject("author").optString("name"));
            JSONObject coverImage = item.optJSONObject("cover_media");
            // Rows without cover media hide the image view; a recycled row shows it again.
            if (coverImage != null) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageUrl(coverImage.optString("thumbnail_url"));
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            // Published rows get the primary dark tint and drafts the dark orange tint.
            boolean published = item.optBoolean("published");
            holder.publishStatus.setText(published ? "Published" : "Draft");
            // setBackgroundTintList exists only from Lollipop, so older devices keep the label's
            // layout background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.publishStatus.setBackgroundTintList(published ? colorAccentDark : colorDarkOrange);
            }
        }

        @Override
        public List<SwipeButton> getSwipeButtons(JSONObject item) {
            // Every row gets the same three buttons, and their tags must match the cases in
            // onSwipeButtonClicked.
            ArrayList<SwipeButton> swipeButtons = new ArrayList<>();
            swipeButtons.add(new SwipeButton("edit", "{md-create}", R.color.colorAccent));
            swipeButtons.add(new SwipeButton("delete", "{md-delete}", R.color.red_btn_bg_color));
            swipeButtons.add(new SwipeButton("preview", "{md-pageview}", R.color.colorPrimaryDark));
            return swipeButtons;
        }
    }

    /**
     * Holds one row's child views so they are looked up once per row view instead of on every
     * bind.
     */
    public static class ViewHolder {
        TextView title;
        TextView author;
        TextView publishStatus;
        ANImageView imageView;
    }
}
