/*
 * All edits work on one JSON object held in news. onCreate fills the form from an empty object,
 * and when an id is given the news_get reply replaces it and refills the form. Image uploads go
 * either to "cover_media" or to the mediaItems list, depending on choosingCover, which the tapped
 * button sets. save copies the form and media list back into that same object before posting it to
 * news_post, so keys the form does not show, such as the loaded id and the cover, are sent back as
 * they were.
 */
package com.selsario.app.news;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.widget.ANImageView;
import com.selsario.app.R;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.RichTextEditor;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.ContentChooserActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds a news item, or edits the one whose "id" extra is given: title, content, cover image, media
 * images and the published flag. Done saves it and closes the screen.
 */
public class NewsEdit extends ContentChooserActivity {
    /**
     * Written as "media_type" into every uploaded media object before it is stored.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    @BindView(R.id.header)
    View header;
    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.content)
    RichTextEditor content;
    @BindView(R.id.published)
    Switch published;
    @BindView(R.id.cover_image)
    ANImageView coverImage;
    @BindView(R.id.media_items)
    ListView mediaListView;
    /**
     * Starts empty so fill and save work for a new item; the server's object replaces it once
     * loaded.
     */
    private JSONObject news = new JSONObject();
    /**
     * Backing list shared with the adapter; fill, swipe delete and uploads change it in place and
     * then notify the adapter.
     */
    private final ArrayList<JSONObject> mediaItems = new ArrayList<>();
    private ListAdapter adapter;
    /**
     * Set by whichever upload button was tapped last and read only when the upload reply arrives,
     * so it decides where that image goes.
     */
    private boolean choosingCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_edit);
        ButterKnife.bind(this);
        // -1 marks a new item, which gets the "Add" title and no fetch.
        int id = getIntent().getIntExtra("id", -1);
        actionBar.setTitle((id == -1 ? "Add" : "Edit") + " News");
        Utils.prepareForList(header);
        // The form is a list header, so it scrolls above the media rows.
        mediaListView.addHeaderView(header);
        // readonly false gives rows swipe buttons; "delete" is the only button, so the tag is not
        // checked before removing.
        adapter = new ListAdapter(this, mediaItems, false) {
            @Override
            public void onSwipeButtonClicked(String tag, JSONObject item) {
                mediaItems.remove(item);
                notifyDataSetChanged();
            }
        };
        mediaListView.setAdapter(adapter);
        // Must follow the adapter assignment, because fill calls adapter.notifyDataSetChanged.
        fill();
        if (id != -1) {
            get(id);
        }
    }

    private void fill() {
        title.setText(Utils.stringOrEmpty(news, "title"));
        content.setText(Utils.stringOrEmpty(news, "content"));
        published.setChecked(news.optBoolean("published"));
        JSONObject cover = news.optJSONObject("cover_media");
        // The cover view stays hidden until there is a cover to show.
        coverImage.setVisibility(cover == null ? View.GONE : View.VISIBLE);
        if (cover != null) {
            coverImage.setImageUrl(cover.optString("thumbnail_url"));
        }
        // Clearing first means a refill after loading replaces the list instead of appending to
        // it.
        mediaItems.clear();
        mediaItems.addAll(Utils.toArrayList(news.optJSONArray("media_items")));
        adapter.notifyDataSetChanged();
    }

    private void get(int id) {
        showLoader();
        JSONObject form = new JSONObject();
        Utils.silentlyPut(form, "id", id);
        NetworkClient.post(this, Constants.getURL("news_get"), form, response -> {
            news = response.optJSONObject("news");
            fill();
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    private void save() {
        showLoader("Saving");
        Utils.silentlyPut(news, "title", title.getText().toString());
        // The rich-text content is taken from the editor as it is, with no toString, unlike the
        // title.
        Utils.silentlyPut(news, "content", content.getText());
        Utils.silentlyPut(news, "published", published.isChecked());
        // The JSON array is built from the list as it stands now, so swipe deletes and new uploads
        // are both included.
        Utils.silentlyPut(news, "media_items", new JSONArray(mediaItems));
        NetworkClient.post(this, Constants.getURL("news_post"), news, response -> {
            hideLoader();
            showToast("Saved Successfully");
            // The screen closes only on success; on error it stays open with the entered data, so
            // saving can be retried.
            finish();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    @OnClick(R.id.upload_cover)
    void chooseCover() {
        choosingCover = true;
        chooseContent("image/*");
    }

    @OnClick(R.id.add_media)
    void addMedia() {
        choosingCover = false;
        chooseContent("image/*");
    }

    @Override
    public void onContentChosen(String path) {
        NetworkClient.uploadFiles(this, path, new JSONObject(), response -> {
            // Only the first entry of "upload_results" is used, since a single path is uploaded.
            JSONObject media = response.optJSONArray("upload_results").optJSONObject(0);
            Utils.silentlyPut(media, "media_type", MEDIA_TYPE_IMAGE);
            // The flag is read when the reply arrives, not when the upload starts, so it reflects
            // the last button tapped.
            if (choosingCover) {
                Utils.silentlyPut(news, "cover_media", media);
                coverImage.setVisibility(View.VISIBLE);
                coverImage.setImageUrl(media.optString("thumbnail_url"));
            } else {
                mediaItems.add(media);
                adapter.notifyDataSetChanged();
            }
        }, error -> handleError(error.getErrorBody()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done saves without any field checks.
        if (item.getItemId() == R.id.menu_done) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    public static class ViewHolder {
        ANImageView imageView;
    }

    /**
     * The media images of a news item. Read-only lists (NewsView) have no swipe; the editor's
     * rows offer "delete".
     */
    public static class ListAdapter extends GenericListAdapter<ViewHolder> {
        public ListAdapter(Context context, ArrayList<JSONObject> media, boolean readonly) {
            super(context, R.layout.news_media_list_item, media, readonly);
        }

        @Override
        public ViewHolder getViewHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.imageView = view.findViewById(R.id.image_view);
            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder holder, JSONObject item) {
            holder.imageView.setImageUrl(item.optString("thumbnail_url"));
        }

        /**
         * Every row gets the same single "delete" button, whatever the item.
         */
        @Override
        public List<SwipeButton> getSwipeButtons(JSONObject item) {
            ArrayList<SwipeButton> swipeButtons = new ArrayList<>();
            swipeButtons.add(new SwipeButton("delete", "{md-delete}", R.color.red_btn_bg_color));
            return swipeButtons;
        }
    }
}
