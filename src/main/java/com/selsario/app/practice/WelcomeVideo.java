/*
 * Lets the user watch, upload, publish or unpublish, and delete a single welcome video. The
 * details, upload, publish and delete requests each reply with a "welcome_video" object. That
 * object replaces the video field and is rendered by fill, which switches the buttons by upload
 * state and fetches a playable URL only when the guid changes. An upload starts from the content
 * chooser: the chosen file goes to Vimeo first, and after a delay its guid and thumbnail are
 * posted to the server.
 */
package com.selsario.app.practice;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.ContentChooserActivity;

import org.json.JSONObject;

public class WelcomeVideo extends ContentChooserActivity {
  @BindView(R.id.video_view_frame)
  View videoViewContainer;
  @BindView(R.id.video_view)
  VideoView videoView;
  @BindView(R.id.publish_toggle)
  Button publishToggle;
  @BindView(R.id.delete)
  Button delete;
  @BindView(R.id.upload)
  Button upload;

  /**
   * Guid whose stream URL was last set on the player; fill compares against it so the same video
   * is not fetched again.
   */
  private String loadedGUID = "";
  /**
   * Latest "welcome_video" object from the server. It is null until a reply arrives, and fill and
   * publishToggle both read it.
   */
  private JSONObject video;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.welcome_video);
    ButterKnife.bind(this);
    setTitle("Welcome Video");
    get();
  }

  /**
   * Rebuilds the screen from video: an uploaded video shows the delete button, the publish toggle
   * and the player, while a video that is not uploaded shows only the upload button.
   */
  private void fill() {
    boolean isUploaded = video.optBoolean("is_uploaded");
    String guid = video.optString("guid");

    delete.setVisibility(isUploaded ? View.VISIBLE : View.GONE);
    publishToggle.setVisibility(isUploaded ? View.VISIBLE : View.GONE);
    upload.setVisibility(isUploaded ? View.GONE : View.VISIBLE);
    videoViewContainer.setVisibility(isUploaded ? View.VISIBLE : View.GONE);

    // A publish toggle replies with the same guid, so the player is not reloaded. loadedGUID is
    // set only on success, so a failed lookup is tried again on the next fill.
    if (isUploaded && !loadedGUID.equals(guid)) {
      videoView.setPreviewImage(Uri.parse(video.optString("thumbnail_url")));
      showLoader();
      NetworkClient.getVimeoUrl(this, guid, json -> {
        System.out.println(json);
        videoView.setVideoURI(Uri.parse(json.optString("url")));
        loadedGUID = guid;
        hideLoader();
      }, error -> {
        hideLoader();
        showToast(error.toString());
        error.printStackTrace();
      });
    }

    if (video.optBoolean("is_publish")) {
      publishToggle.setText("UnPublish");
    } else {
      publishToggle.setText("Publish");
    }
    // When a delete returns a video that is not uploaded, playback is stopped so the hidden player
    // goes silent.
    if (!isUploaded && videoView.isPlaying()) {
      videoView.stopPlayback();
    }
  }

  @OnClick(R.id.publish_toggle)
  public void publishToggle() {
    JSONObject params = new JSONObject();
    // Sends the opposite of the current state. For example, is_publish true sends publish false,
    // and after the reply fill sets the label back to "Publish".
    boolean publish = !video.optBoolean("is_publish");
    Utils.silentlyPut(params, "publish", publish);
    NetworkClient.post(this, Constants.getURL("practice_welcome_video_publish"), params, json -> {
      video = json.optJSONObject("welcome_video");
      fill();
      hideLoader();
      showToast((publish ? "Published" : "Unpublished") + " Successfully");
    }, error -> {
      hideLoader();
      handleError(error.getErrorBody());
    });
  }

  @OnClick(R.id.delete)
  public void delete() {
    // The delete request is sent only after the user confirms the dialog.
    Utils.showOptionDialog(this, "Confirm", "Are you sure to delete this video?", () -> {
      NetworkClient.post(this, Constants.getURL("practice_welcome_video_delete"), new JSONObject(), json -> {
        video = json.optJSONObject("welcome_video");
        fill();
        hideLoader();
        showToast("Deleted Successfully");
      }, error -> {
        hideLoader();
        handleError(error.getErrorBody());
      });
    });
  }

  @OnClick(R.id.upload)
  public void upload() {
    Utils.showOptionDialog(this,
        "Upload Video", null,
        () -> chooseContent("video/*"),
        this::captureVideo,
        "Choose Video", "Capture Video"
    );
  }

  /**
   * Registers a video already stored on Vimeo with the server, using the guid and thumbnail from
   * the Vimeo reply; the server's reply replaces video and refreshes the screen.
   */
  private void post(JSONObject vimeoJson) {
    showLoader();
    JSONObject params = new JSONObject();
    Utils.silentlyPut(params, "guid", vimeoJson.optString("guid"));
    Utils.silentlyPut(params, "thumbnail", vimeoJson.optString("thumbnail"));
    final String url = Constants.getURL("practice_welcome_video_upload");
    NetworkClient.post(this, url, params, json -> {
      video = json.optJSONObject("welcome_video");
      fill();
      hideLoader();
      showToast("Uploaded Successfully");
    }, error -> {
      hideLoader();
      handleError(error.getErrorBody());
    });
  }

  private void get() {
    showLoader();
    NetworkClient.post(this, Constants.getURL("practice_welcome_video_get_details"), new JSONObject(), json -> {
      video = json.optJSONObject("welcome_video");
      fill();
      hideLoader();
    }, error -> {
      hideLoader();
      handleError(error.getErrorBody());
    });
  }

  @Override
  public void onContentChosen(String contentPath) {
    // The file goes to Vimeo before the server hears of it; if the Vimeo upload fails, post is
    // never called.
    NetworkClient.uploadVideoToVimeo(this, contentPath, json -> {
      // post runs after a short wait, without blocking the main thread.
      videoViewContainer.postDelayed(() -> post(json), 2000);
    }, error -> {
      handleError(error.getErrorBody());
    });
  }
}
