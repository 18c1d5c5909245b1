/*
 * Adds or edits one intro ("wrapper") video. The id extra chooses the mode: -1 means add, and any
 * other value is sent as wrapper_id. get loads the wrapper object, and populateView shows its
 * title and, through loadVideo, its Vimeo stream. A newly chosen video is uploaded to Vimeo, and
 * its guid and thumbnail are written into the same object. The done menu item posts that object
 * with the edited title and closes the screen on success.
 */
package com.selsario.app.practice;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.ContentChooserActivity;

import org.json.JSONObject;

public class WrapperVideoEdit extends ContentChooserActivity {

  @BindView(R.id.video)
  VideoView video;
  @BindView(R.id.title)
  TextView title;

  /**
   * Holds -1 when no "id" extra was passed, which is the add case.
   */
  private int id;
  /**
   * The server's "wrapper_video" object. It is also the request body for post, so the guid and
   * thumbnail set after an upload are saved with it.
   */
  private JSONObject wrapper;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    id = getIntent().getIntExtra("id", -1);
    setTitle((id == -1 ? "Add" : "Edit") + " Intro Video");
    setContentView(R.layout.wrapper_video_edit);
    ButterKnife.bind(this);
    initializeView();
    get();
  }

  private void initializeView() {
    // The player stays hidden until loadVideo finds a guid.
    video.setVisibility(View.GONE);
  }

  private void populateView() {
    title.setText(Utils.stringOrEmpty(wrapper, "title"));
    loadVideo();
  }

  private void loadVideo() {
    // A JSON null video_guid means there is no video yet, so the player stays hidden and no URL is
    // fetched.
    if (wrapper.opt("video_guid").equals(JSONObject.NULL)) {
      video.setVisibility(View.GONE);
      return;
    }
    video.setVisibility(View.VISIBLE);
    NetworkClient.getVimeoUrl(this, wrapper.optString("video_guid"),
        json -> video.setVideoURI(Uri.parse(json.optString("url"))),
        error -> handleError(error.getMessage())
    );
  }

  private void get() {
    showLoader();
    JSONObject params = new JSONObject();
    // In add mode no id is sent, so the server receives an empty body.
    if (id != -1) {
      Utils.silentlyPut(params, "wrapper_id", id);
    }
    NetworkClient.post(this, Constants.getURL("wrapper_video_get"), params, json -> {
      wrapper = json.optJSONObject("wrapper_video");
      populateView();
      hideLoader();
    }, error -> {
      hideLoader();
      handleError(error.getErrorBody());
    });
  }

  private void post() {
    showLoader();
    if (id != -1) {
      Utils.silentlyPut(wrapper, "wrapper_id", id);
    }
    // The title is read from the view at save time and overwrites the value loaded by get.
    Utils.silentlyPut(wrapper, "title", title.getText());
    NetworkClient.post(this, Constants.getURL("wrapper_video_post"), wrapper, json -> {
      hideLoader();
      showToast("Intro Video has been saved successfully");
      // Leaves the screen after a successful save; the list screen reloads its data in onResume.
      onBackPressed();
    }, error -> {
      hideLoader();
      handleError(error.getErrorBody());
    });
  }

  @OnClick(R.id.upload)
  void upload() {
    new AlertDialog.Builder(this)
        .setTitle("Video Upload")
        .setPositiveButton("Choose Video", (dialog, which) -> chooseContent("video/*"))
        .setNegativeButton("Capture Video", (dialog, which) -> captureVideo())
        .show();
  }

  @Override
  public void onContentChosen(String contentPath) {
    NetworkClient.uploadVideoToVimeo(this, contentPath, result -> {
      Utils.silentlyPut(wrapper, "video_guid", result.optString("guid"));
      Utils.silentlyPut(wrapper, "thumbnail", result.optString("thumbnail"));
      // The player is refreshed 2000 ms later through a post on the view, using the guid just
      // stored in wrapper.
      video.postDelayed(this::loadVideo, 2000);
    }, error -> {
      handleError(error.getErrorBody());
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // This local id hides the id field. Only menu_done is handled here; any other item goes to the
    // superclass.
    int id = item.getItemId();
    switch (id) {
      case R.id.menu_done: {
        post();
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_done, menu);
    return true;
  }

}
