/*
 * Lists HomeFit workouts page by page from a POST endpoint, with a search box and a filter button
 * in a non-selectable header row. getData restarts at page 0 and builds a fresh adapter, while
 * getPageData appends later pages to the same workoutList and refreshes the existing adapter. Each
 * response refreshes the subscription flag, and page 0 also refreshes the set of favorite ids;
 * rows read both to show price badges and favorite stars. A tapped row opens the player when the
 * workout is free or the subscription is valid, and the subscriptions screen otherwise. Filter
 * changes come back under request code 555 and trigger a full reload.
 */
package com.selsario.app.dhf.homefit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.androidnetworking.widget.ANImageView;
import com.daimajia.swipe.util.Attributes;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.PaginationAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.joanzapata.iconify.widget.IconTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFitWorkouts extends BaseActivity {

    @BindView(R.id.list)
    ListView list;
    private ListAdapter adapter;
    private final ArrayList<JSONObject> workoutList = new ArrayList<>();
    /**
     * Ids of favorite workouts, rebuilt from each page-0 response and edited in place by
     * toggleFavoriteWorkout.
     */
    private final ArrayList<Integer> favorite_list = new ArrayList<>();
    /**
     * Index of the last page requested; reset to 0 by every full reload.
     */
    private int page = 0;
    MaterialEditText search;
    ImageView filter;
    /**
     * Pagination details from the latest response; the value present when the adapter is built
     * goes to the scroll listener.
     */
    JSONObject paginate_info = new JSONObject();
    /**
     * Filters chosen on the filter screen, exchanged as a JSON string; empty until the first
     * filter result.
     */
    JSONObject filter_object = new JSONObject();
    /**
     * Set from every response; gates both row taps and whether price badges show.
     */
    boolean is_homefit_subscription_valid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_fit_workouts);
        ButterKnife.bind(this);
        actionBar.setTitle("HomeFit Workouts");
        createHeaderView();
        getData();
    }

    private void createHeaderView() {
        View header = getLayoutInflater().inflate(R.layout.search_filter, list, false);
        search = header.findViewById(R.id.search);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // If the action is a keyboard search button
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search.clearFocus();
                    getData();
                    return true;
                }
                return false;
            }
        });
        filter = header.findViewById(R.id.filter);
        filter.setOnClickListener(v -> {
            Intent i = new Intent(this, HomeFitWorkoutFilters.class);
            i.putExtra("filter_params", filter_object.toString());
            // The current filters go out so the filter screen can start from them; the result
            // returns in onActivityResult under 555.
            startActivityForResult(i, 555);
        });
        header.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
        // Passing false makes the header unselectable, yet it still occupies a list position,
        // which onItemClick corrects for.
        list.addHeaderView(header, "", false);
    }

    private void getData() {
        page = 0;
        workoutList.clear();
        // Notifying right after clear empties the visible list while the first page loads; before
        // the first load finishes the adapter is still null.
        if (adapter != null) adapter.notifyDataSetChanged();
        getWorkouts(page, list -> {
            workoutList.addAll(list);
            // populateList replaces the adapter, so every reload starts from a new adapter over
            // the same workoutList.
            populateList();
        });
    }

    private void getPageData(int page) {
        this.page = page;
        getWorkouts(page, list -> {
            workoutList.addAll(list);
            // Later pages reuse the adapter from the page-0 load and only append to its data.
            adapter.notifyDataSetChanged();
        });
    }

    private void getWorkouts(int page, FunctionalInterfaces.Consumer<ArrayList<JSONObject>> listConsumer) {
        showLoader();
        // Clone filter object
        JSONObject filters = null;
        try {
            // Round-tripping through a string gives a separate copy, so adding page and
            // search_text never changes filter_object itself.
            filters = new JSONObject(filter_object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.silentlyPut(filters, "page", page);
        Utils.silentlyPut(filters, "search_text", search.getText());
        // These keys are already in the copy; putting them again coerces their types, e.g. a
        // numeric level of 2 is sent as the string "2" and show_favorites as a boolean.
        if (filter_object.has("show_favorites"))
            Utils.silentlyPut(filters, "show_favorites", filter_object.optBoolean("show_favorites"));
        if (filter_object.has("move_meter"))
            Utils.silentlyPut(filters, "move_meter", filter_object.optString("move_meter"));
        if (filter_object.has("function"))
            Utils.silentlyPut(filters, "function", filter_object.optString("function"));
        if (filter_object.has("level"))
            Utils.silentlyPut(filters, "level", filter_object.optString("level"));
        if (filter_object.has("time"))
            Utils.silentlyPut(filters, "time", filter_object.optString("time"));
        // equipments is put again only when it holds at least one entry.
        if (filter_object.has("equipments") && filter_object.optJSONArray("equipments").length() > 0)
            Utils.silentlyPut(filters, "equipments", filter_object.opt("equipments"));

        NetworkClient.post(this, Constants.getURL("move_videos_list"), filters, response -> {
            // Favorites are read only with the first page, so later pages leave favorite_list as
            // it is.
            if (page == 0) {
                favorite_list.clear();
                JSONArray favorites = response.optJSONArray("favorite_list");
                for (int i = 0; i < favorites.length(); i++) {
                    favorite_list.add(favorites.optInt(i));
                }
            }
            is_homefit_subscription_valid = response.optBoolean("is_homefit_subscription_valid");
            ArrayList<JSONObject> list = Utils.toArrayList(response.optJSONArray("move_videos"));
            paginate_info = response.optJSONObject("paginate_info");
            // The consumer decides the outcome: getData rebuilds the adapter, getPageData appends
            // and refreshes.
            listConsumer.accept(list);
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    private void populateList() {
        adapter = new ListAdapter(this, workoutList) {
            @Override
            public void onSwipeButtonClicked(String tag, JSONObject data) {
                switch (tag) {
                    // This tag matches the single swipe button created in getSwipeButtons.
                    case "fav":
                        toggleFavoriteWorkout(data);
                }
            }
        };
        list.setAdapter(adapter);
        adapter.setMode(Attributes.Mode.Single);
        adapter.notifyDataSetChanged();
        // The listener gets the paginate_info from this first-page response and getPageData as its
        // callback.
        list.setOnScrollListener(new PaginationAdapter(paginate_info, this::getPageData));
    }

    private void toggleFavoriteWorkout(JSONObject workout) {
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "workout_id", workout.optInt("id"));
        NetworkClient.post(this, Constants.getURL("move_toggle_favorite"), params, response -> {
            if (response.optString("action_type").equals("remove")) {
                // Boxing the id selects remove(Object), which removes that value; remove(int)
                // would instead drop the entry at that index.
                favorite_list.remove(new Integer(workout.optInt("id")));
            } else {
                favorite_list.add(workout.optInt("id"));
            }
            // Rows read favorite_list directly, so a refresh is enough to update the star.
            adapter.notifyDataSetChanged();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    @OnItemClick(R.id.list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position includes the search header row
        final JSONObject workout = workoutList.get(position - list.getHeaderViewsCount());
        // A free workout opens for everyone; a paid one only while the subscription flag from the
        // latest response is true.
        if (workout.optBoolean("is_free", false) || is_homefit_subscription_valid) {
            Intent i = new Intent(this, HomeFitWorkoutPlay.class);
            i.putExtra("workout", workout.toString());
            startActivity(i);
        } else {
            startActivity(new Intent(this, HomeFitSubscriptions.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 555 && resultCode == RESULT_OK) {
            // The returned filters replace the old ones entirely, then the list reloads from page
            // 0.
            filter_object = Utils.toJSONObject(data.getStringExtra("filters"));
            getData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An inner class, so rows can read the activity's subscription flag and favorite ids each time
     * they are bound.
     */
    public class ListAdapter extends GenericListAdapter<ViewHolder> {

        public ListAdapter(Context context, ArrayList<JSONObject> resources) {
            super(context, R.layout.dhf_workouts_list_item, resources);
        }

        @Override
        public ViewHolder getViewHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.name = view.findViewById(R.id.name);
            holder.price = view.findViewById(R.id.price);
            holder.fav = view.findViewById(R.id.favorite);
            holder.thumbnail = view.findViewById(R.id.thumbnail);
            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder mHolder, JSONObject resource) {
            mHolder.name.setText(resource.optString("name"));
            mHolder.thumbnail.setImageUrl(resource.optString("thumbnail_url", ""));
            // With a valid subscription no badge shows; otherwise each row is marked FREE or PAID
            // with a matching background.
            if(is_homefit_subscription_valid){
                mHolder.price.setVisibility(View.GONE);
            } else {
                mHolder.price.setVisibility(View.VISIBLE);
                if(resource.optBoolean("is_free")){
                    mHolder.price.setText("FREE");
                    mHolder.price.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_primary_corner_soft));
                } else {
                    mHolder.price.setText("PAID");
                    mHolder.price.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_orange_corner_soft));
                }
            }
            // favorite_list holds Integers, so contains compares the boxed id by value.
            if (favorite_list.contains(resource.optInt("id"))) {
                mHolder.fav.setVisibility(View.VISIBLE);
            } else {
                mHolder.fav.setVisibility(View.GONE);
            }
        }

        @Override
        public List<SwipeButton> getSwipeButtons(JSONObject data) {
            ArrayList<SwipeButton> buttonArrayList = new ArrayList<>();
            // Every row gets the same single "fav" button, whatever its data.
            buttonArrayList.add(new SwipeButton("fav", "{md-star-border}", R.color.colorAccent));
            return buttonArrayList;
        }
    }

    public static class ViewHolder {
        TextView name;
        TextView price;
        ANImageView thumbnail;
        IconTextView fav;
    }
}
