/*
 * Shows one news item, chosen by the id intent extra, as a single scrolling page. onCreate sets up
 * the header, then get posts the id to the news_get endpoint. On success, populateView fills the
 * header with cover media, title, author, HTML content and date range, and lists the item's
 * media_items below it. A failed request hides the loader and passes the error body to
 * handleError.
 */
package com.selsario.app.news;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.widget.ANImageView;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlResImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class NewsView extends BaseActivity {
    @BindView(R.id.cover_image)
    ANImageView coverImage;
    @BindView(R.id.cover_video)
    VideoView coverVideo;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.author)
    TextView author;
    @BindView(R.id.content)
    HtmlTextView content;
    @BindView(R.id.date_range)
    TextView dateRange;
    @BindView(R.id.media_items)
    ListView mediaListView;
    @BindView(R.id.header)
    View header;
    private int newsID;
    private JSONObject news;
    private NewsEdit.ListAdapter adapter;
    private ArrayList<JSONObject> mediaItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_view);
        ButterKnife.bind(this);
        setTitle("News");
        // The id is -1 when the extra is absent, and that value is sent to the server as it is.
        newsID = getIntent().getIntExtra("id", -1);
        initializeView();
        get();
    }

    private void initializeView() {
        Utils.prepareForList(header);
        // The header is the first row of the media list, so the whole page scrolls as one.
        mediaListView.addHeaderView(header);
    }

    private void populateView() {
        // Both cover views start hidden, and at most one is shown again below.
        coverImage.setVisibility(View.GONE);
        coverVideo.setVisibility(View.GONE);
        // Populate cover media
        JSONObject coverMedia = news.optJSONObject("cover_media");
        if (coverMedia != null) {
            // Media type 1 is shown as a still thumbnail, and any other type is treated as video.
            if (coverMedia.optInt("media_type") == 1) {
                coverImage.setVisibility(View.VISIBLE);
                coverImage.setImageUrl(coverMedia.optString("thumbnail_url"));
            } else {
                coverVideo.setVisibility(View.VISIBLE);
                // The playable address is fetched by guid after the video view is already visible,
                // and the view stays visible if the fetch fails.
                NetworkClient.getVimeoUrl(this, coverMedia.optString("guid"), response -> {
                    coverVideo.setVideoURI(Uri.parse(response.optString("url")));
                }, error -> {
                    showToast("Failed to load cover media. Please try again");
                });
            }
        }
        title.setText(news.optString("title"));
        author.setText(news.optJSONObject("author").optString("name"));
        content.setHtml(news.optString("content"), new HtmlResImageGetter(content));
        // The range is shown as "start - end", with each date passed through
        // Utils.getReadableDate.
        dateRange.setText(Utils.getReadableDate(news.optString("start_date")) + " - " + Utils.getReadableDate(news.optString("end_date")));
        mediaItems = Utils.toArrayList(news.optJSONArray("media_items"));
        // Reuses NewsEdit's media adapter, with true passed as its readonly flag.
        adapter = new NewsEdit.ListAdapter(this, mediaItems, true);
        mediaListView.setAdapter(adapter);
    }

    private void get() {
        showLoader();
        JSONObject form = new JSONObject();
        Utils.silentlyPut(form, "id", newsID);
        NetworkClient.post(this, Constants.getURL("news_get"), form, response -> {
            news = response.optJSONObject("news");
            populateView();
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }
}
