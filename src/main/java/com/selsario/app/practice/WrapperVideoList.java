/*
 * Lists intro ("wrapper") videos and leads to adding, editing and deleting them. The list is
 * fetched on every onResume, so returning from the edit screen shows fresh data, and each fetch
 * replaces the adapter with one built from the new array. Swipe buttons on each row report a label
 * back to the activity. The activity then opens the edit screen with that row's id, or confirms
 * and posts a delete and fetches the list again.
 */
package com.selsario.app.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.selsario.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WrapperVideoList extends BaseActivity {

  @BindView(R.id.list)
  ListView listView;
  @BindView(R.id.add)
  View add;

  /**
   * Last "wrapper_videos" array from the server; populateView converts it into the adapter's list.
   */
  private JSONArray videos;
  private ListAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("Intro Videos");
    setContentView(R.layout.wrapper_video_list);
    ButterKnife.bind(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Loading here rather than in onCreate refreshes the list each time the edit screen closes.
    getData();
  }

  private void populateView() {
    // The anonymous subclass forwards swipe clicks to the activity, because ListAdapter is a
    // static class with no reference to it.
    adapter = new ListAdapter(this, Utils.toArrayList(videos)) {
      @Override
      public void onSwipeButtonClicked(String label, JSONObject object) {
        WrapperVideoList.this.onSwipeButtonClicked(label, object);
      }
    };
    listView.setAdapter(adapter);
  }

  private void onSwipeButtonClicked(String label, JSONObject object) {
    // These labels match the ones built in getSwipeButtons; any other label shows a placeholder
    // toast.
    switch (label) {
      case "edit":
        edit(object);
        break;
      case "delete":
        delete(object);
        break;
      default:
        showToast("TO BE DONE");
        break;
    }
  }

  private void edit(JSONObject object) {
    Intent intent = new Intent(this, WrapperVideoEdit.class);
    // A null row (from add) starts the edit screen with no id, so that screen reads -1 and opens
    // in add mode.
    if (object != null) {
      intent.putExtra("id", object.optInt("id"));
    }
    startActivity(intent);
  }

  private void delete(JSONObject object) {
    Utils.showOptionDialog(this, "Confirmation", "Are you sure you want to delete?", () -> {
      showLoader();

      JSONObject params = new JSONObject();
      Utils.silentlyPut(params, "wrapper_id", object.optInt("id"));
      // On success the loader stays up; getData shows it again and hides it once the list is
      // refreshed.
      NetworkClient.post(this, Constants.getURL("wrapper_video_delete"), params, json -> {
        getData();
        showToast("Intro video has been deleted successfully");
      }, error -> {
        hideLoader();
        handleError(error.getErrorBody());
      });
    });
  }

  private void getData() {
    showLoader();

    JSONObject params = new JSONObject();
    NetworkClient.post(this, Constants.getURL("wrapper_video_list"), params, json -> {
      videos = json.optJSONArray("wrapper_videos");
      populateView();
      hideLoader();
    }, error -> {
      hideLoader();
      handleError(error.getErrorBody());
    });
  }

  @OnClick(R.id.add)
  public void add() {
    edit(null);
  }

  /**
   * Holds one row's name and thumbnail views for populateViewHolder to fill.
   */
  public static class ViewHolder {
    TextView name;
    ANImageView thumbnail;
  }

  public static class ListAdapter extends GenericListAdapter<ViewHolder> {

    public ListAdapter(Context context, ArrayList<JSONObject> data) {
      super(context, R.layout.wrapper_video_list_item, data);
    }

    @Override
    public ViewHolder getViewHolder(View view) {
      ViewHolder holder = new ViewHolder();
      holder.name = view.findViewById(R.id.name);
      holder.thumbnail = view.findViewById(R.id.thumbnail);
      return holder;
    }

    @Override
    public void populateViewHolder(ViewHolder holder, JSONObject object) {
      holder.name.setText(object.optString("title"));
      holder.thumbnail.setImageUrl(object.optString("thumbnail"));
    }

    @Override
    public List<GenericListAdapter.SwipeButton> getSwipeButtons(JSONObject object) {
      // Every row gets the same two buttons, edit then delete, and their labels are the keys
      // checked in onSwipeButtonClicked.
      ArrayList<GenericListAdapter.SwipeButton> buttons = new ArrayList<>();
      buttons.add(new GenericListAdapter.SwipeButton("edit", "{md-create}", R.color.colorAccent));
      buttons.add(new GenericListAdapter.SwipeButton("delete", "{md-delete}", R.color.red_btn_bg_color));
      return buttons;
    }

  }

}
