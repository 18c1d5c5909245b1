/*
 * Plays one education content item: it parses the JSON passed by the list, titles the screen with
 * the item's name, then asks NetworkClient for a URL for the item's video_guid and hands it to the
 * video view.
 */
package com.selsario.app.education;

import android.net.Uri;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import org.json.JSONObject;

public class EducationContentView extends BaseActivity {
    @BindView(R.id.video)
    VideoView video;

    private JSONObject educationContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        educationContent = Utils.toJSONObject(getIntent().getStringExtra("education_content"));

        actionBar.setTitle(educationContent.optString("name"));
        setContentView(R.layout.activity_education_content_view);

        // Binding happens before the request so that the video field is set when the callback uses
        // it.
        ButterKnife.bind(this);

        NetworkClient.getGIVimeoUrl(this, educationContent.optString("video_guid"), responseObject -> {
            video.setVideoURI(Uri.parse(responseObject.optString("url")));
        }, anError -> handleError(anError.getMessage()));
    }
}
