/*
 * Shows a paged, filterable list of exercises loaded from the server and lets the user preview,
 * edit, hide, favorite or create one, or pick one when opened in selection mode. Every onResume
 * resets to page 0, clears the shared list and reloads it. A scroll listener then asks for further
 * pages, which are appended to the same list. Search filters travel in both directions: they are
 * sent with each request, replaced by the server's search_params in the response, and replaced
 * again by the filter screen's result before the next resume reload. Swipe actions on rows call
 * the edit, hide or favorite requests, and the hide and favorite requests reload the whole list on
 * success.
 */
package com.selsario.app.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.androidnetworking.widget.ANImageView;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.client.ProgressionPlay;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.PaginationAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.FullScreenVideoPlayerActivity;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseList extends BaseActivity {
    /**
     * Recreated on every full reload; it stays null until the first page arrives, which getData()
     * checks before notifying.
     */
    ExerciseListAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so appending to it and calling
     * notifyDataSetChanged() is enough to show new rows.
     */
    ArrayList<JSONObject> exerciseList = null;
    /**
     * Request code for the edit screen; onActivityResult passes it to the superclass, and the list
     * is refreshed by the reload in onResume instead.
     */
    int EXERCISE_EDIT_CODE = 234;
    private boolean exerciseSelectionMode;
    @BindView(R.id.exerciseList)
    ListView listView;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    /**
     * Null until the first response arrives; while null, requests send first=true and no filter
     * keys.
     */
    private JSONObject filters;

    public static final int REQUEST_CODE_EXERCISE_SELECT = 235;
    /**
     * Paging data from the latest response, read by the scroll listener that populateList()
     * creates.
     */
    private JSONObject paginateInfo;
    private int page;
    /**
     * Optional; it is forwarded to the edit screen only when a new exercise is created in
     * selection mode.
     */
    private JSONObject engagement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_list);
        ButterKnife.bind(this);

        // Selection mode changes both the title and what a row tap does: return the exercise, or
        // open a preview.
        exerciseSelectionMode = getIntent().getBooleanExtra("exercise_selection_mode", false);
        actionBar.setTitle(exerciseSelectionMode ? "Select exercise to add" : "Exercises");

        exerciseList = new ArrayList<>();
        if (getIntent().hasExtra("engagement")) {
            engagement = Utils.toJSONObject(getIntent().getStringExtra("engagement"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means returning from the edit or filter screens always shows
        // fresh data from page 0.
        getData();
    }

    private void populateList() {
        // Swipe actions are routed by their string key; keys other than the three handled here are
        // ignored.
        adapter = new ExerciseListAdapter(this, exerciseList) {
            @Override
            public void onSwipeButtonClicked(String action, JSONObject rowObj) {
                switch (action) {
                    case "edit":
                        editExercise(rowObj);
                        break;
                    case "delete":
                        deleteExercise(rowObj);
                        break;
                    case "fav":
                        toggleFavoriteExercise(rowObj);
                        break;
                }
            }
        };

        listView.setAdapter(adapter);

        // populateList() runs inside the response callback after paginateInfo has been assigned,
        // so the listener gets the first page's paging data.
        AbsListView.OnScrollListener listener = new PaginationAdapter(paginateInfo, this::getPageData);
        listView.setOnScrollListener(listener);
    }

    //region API calls
    private void getData() {
        // A full reload restarts at page 0 and empties the list at once, so the stale rows
        // disappear while the request is running.
        page = 0;

        exerciseList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();

        // The first page rebuilds the adapter and scroll listener, while later pages only append
        // to the list and notify.
        getData(page, newList -> {
            exerciseList.addAll(newList);
            populateList();
        });
    }

    private void getPageData(int pg) {
        // This relies on the adapter existing, which holds because this method is reached only
        // through the scroll listener that populateList() installs.
        page = pg;
        getData(page, newList -> {
            exerciseList.addAll(newList);
            adapter.notifyDataSetChanged();
        });
    }

    private void getData(int page, FunctionalInterfaces.Consumer<ArrayList<JSONObject>> callback) {
        showLoader();

        // The page number is set after the stored filters are copied in. first is true only while
        // no search_params have come back yet.
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "fetch_type", "search");
        Utils.silentlyPut(params, "first", filters == null);
        if (filters != null) {
            Utils.copyOver(params, filters);
        }
        Utils.silentlyPut(params, "page", page);

        NetworkClient.post(this, "1/exercise/exercise_list", params, response -> {
            // Both fields are assigned before the callback runs. If a response has no
            // search_params, optJSONObject gives null, so filters resets and the next request
            // sends first=true again.
            paginateInfo = response.optJSONObject("paginate_info");
            filters = response.optJSONObject("search_params");
            callback.accept(Utils.toArrayList(response.optJSONArray("exercises")));
            hideLoader();
        }, error -> {
            // On error the callback is not called, so after a full reload the list stays empty.
            handleError(error.getErrorBody());
            hideLoader();
        });
    }

    @OnItemClick(R.id.exerciseList)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes exerciseList directly because the adapter is backed by that same list.
        final JSONObject exercise = exerciseList.get(position);
        if (exerciseSelectionMode) {
            Intent result = new Intent();
            // The caller receives the exercise as a JSON string under "selected".
            result.putExtra("selected", exercise.toString());
            setResult(RESULT_OK, result);
            finish();
        } else
            previewExercise(exercise);
    }

    private void editExercise(JSONObject exercise) {
        Intent intent = new Intent(ExerciseList.this, ExerciseEdit.class);

        // Only a new exercise (null) created in selection mode with an engagement carries the
        // engagement and auto_add_client flags to the edit screen.
        if (exerciseSelectionMode && exercise == null && engagement != null) {
            intent.putExtra("engagement", engagement.toString());
            intent.putExtra("auto_add_client", true);
        }

        if (exercise != null)
            intent.putExtra("exercise", exercise.toString());

        startActivityForResult(intent, EXERCISE_EDIT_CODE);
    }

    @OnClick(R.id.fab)
    public void addExercise() {
        editExercise(null);
    }

    private void toggleFavoriteExercise(JSONObject exercise) {
        JSONObject params = new JSONObject();
        // optInt yields 0 when the row has no id.
        Utils.silentlyPut(params, "id", exercise.optInt("id"));

        // On success the whole list reloads from page 0, which drops any further pages already
        // loaded.
        NetworkClient.post(this, ExerciseConstants.getURL("exercise_toggle_favorite"), params, result -> {
            getData();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    private void deleteExercise(JSONObject exercise) {
        // Nothing is sent unless the user confirms. The request asks to hide the exercise through
        // toggle_visibility rather than remove it.
        Utils.showOptionDialog(this, "Confirmation", "Sure to hide this exercise?", () -> {
            JSONObject params = new JSONObject();
            Utils.silentlyPut(params, "exercise_id", exercise.optInt("id"));
            Utils.silentlyPut(params, "toggle_visibility", "hide");

            NetworkClient.post(this, ExerciseConstants.getURL("exercise_delete"), params, result -> {
                getData();
            }, error -> {
                hideLoader();
                handleError(error.getErrorBody());
            });
        });

    }

    private void previewExercise(JSONObject exercise) {
        Intent intent = new Intent(ExerciseList.this, ProgressionPlay.class);
        intent.putExtra("mode", 1);
        intent.putExtra("exercise", exercise.toString());
        startActivity(intent);
    }

    private void showFilters() {
        Intent intent = new Intent(ExerciseList.this, ExerciseFilter.class);
        if (filters != null)
            intent.putExtra("filters", filters.toString());
        // 124 is the request code that onActivityResult matches to accept new filters.
        startActivityForResult(intent, 124);
    }

    // endregion


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 124 && resultCode == RESULT_OK) {
            // Only the stored filters change here; the list is reloaded with them by the onResume
            // that follows the result.
            filters = Utils.toJSONObject (data.getStringExtra("filters"));
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            showFilters();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // help video menu item, added once
        if (menu.findItem(171) == null) {
            // Id 171 is checked first because this method runs every time the menu is prepared, so
            // the video item is added only once.
            MenuItem item = menu.add(Menu.NONE, 171, 1, "");
            item.setIcon(R.drawable.ic_video);
            item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    showLoader();

                    // A null URL shows nothing and only hides the loader, the same as an error.
                    NetworkClient.getHelpVideoUrl(ExerciseList.this, "exercise_tutorial",
                            videoUrl -> {
                                if (videoUrl != null) {
                                    Intent intent = new Intent(ExerciseList.this, FullScreenVideoPlayerActivity.class);
                                    // The player takes a JSON array of URLs; here it gets a single
                                    // entry, starts at index 0 and does not loop.
                                    JSONArray jsArr = new JSONArray();
                                    jsArr.put(videoUrl);
                                    intent.putExtra("videos", jsArr.toString());
                                    intent.putExtra("loopPlayback", false);
                                    intent.putExtra("show_only_landscape", false);
                                    intent.putExtra("currentlyPlayingIndex", 0);
                                    startActivity(intent);
                                }

                                hideLoader();
                            },

                            error -> {
                                hideLoader();
                            });

                    return true;
                }
            });
        }

        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        // The filter item inflated here is handled in onOptionsItemSelected by opening the filter
        // screen.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The base adapter builds a row from exercise_list_item, creating holders with getViewHolder
     * and filling them with populateViewHolder, and asks getSwipeButtons for each row's actions.
     */
    public static class ExerciseListAdapter extends GenericListAdapter<ExerciseListAdapter.ViewHolder> {
        public ExerciseListAdapter(Context context, ArrayList<JSONObject> list) {
            super (context, R.layout.exercise_list_item, list);
        }

        @Override
        public ViewHolder getViewHolder(View row) {
            ViewHolder vh = new ViewHolder();
            vh.name = row.findViewById(R.id.name);
            vh.thumbnail = row.findViewById(R.id.thumbnail);
            vh.favorite = row.findViewById(R.id.favorite);
            vh.practice = row.findViewById(R.id.practice);

            return vh;
        }

        @Override
        public void populateViewHolder(ViewHolder vh, JSONObject dataObj) {
            vh.name.setText(dataObj.optString("name"));
            // practice is optional; the label is cleared when it is missing, so a reused row keeps
            // no old text.
            JSONObject practice = dataObj.optJSONObject("practice");
            vh.practice.setText(practice != null ? practice.optString("name") : "");
            vh.thumbnail.setImageUrl(dataObj.optString("exercise_thumbnail_url"));
            // GONE rather than INVISIBLE lets the row collapse the star's space for exercises that
            // are not favorites.
            vh.favorite.setVisibility(dataObj.optBoolean("is_favorite") ? View.VISIBLE : View.GONE);
        }

        @Override
        public List<SwipeButton> getSwipeButtons(JSONObject rowObj) {
            List<SwipeButton> swipeButtons = new ArrayList<>();
            // Only the exercise's owner gets edit and delete, while every row gets fav, so the
            // order is edit, delete, fav or fav alone.
            if (rowObj.optBoolean("is_owner")) {
                swipeButtons.add(new SwipeButton("edit", "{md-create}", R.color.colorAccent));
                swipeButtons.add(new SwipeButton("delete", "{md-delete}", R.color.red_btn_bg_color));
            }

            swipeButtons.add(new SwipeButton("fav", "{md-star-border}", R.color.colorPrimaryDark));

            return swipeButtons;
        }

        /**
         * Holds one row's views, looked up once in getViewHolder.
         */
        public static class ViewHolder {
            TextView name, practice;
            View favorite;
            ANImageView thumbnail;
        }
    }
}
