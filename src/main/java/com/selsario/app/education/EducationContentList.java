/*
 * Shows a paged list of education content, with a header row that holds a search box and a filter
 * button. getData posts the chosen partner, category, search text and page number, appends the
 * returned rows to educationContentList and rebuilds the adapter. onScroll asks for the next page
 * when the last row comes into view. A search or a filter result first resets the page and the
 * rows. The filter screen gets the partner and category lists from the last reply and returns the
 * chosen ids through onActivityResult, and a query counter drops replies that belong to a
 * superseded query.
 */
package com.selsario.app.education;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.widget.ANImageView;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.Utils;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EducationContentList extends BaseActivity implements AbsListView.OnScrollListener {
    @BindView(R.id.list)
    ListView listView;
    ImageView filter;
    MaterialEditText search;

    private ListAdapter adapter;
    /**
     * currentPage is the page number sent with the next request and starts at 0, while totalPages
     * comes from each reply's paginate_info and defaults to 1.
     */
    private int currentPage, totalPages;
    /**
     * Item count (header included) at the moment the last page was requested; onScroll ignores
     * calls until the list has grown past it.
     */
    private int lastTotalItemCount;
    private JSONArray partnerList;
    /**
     * A value of -1 means nothing is chosen, and the matching parameter is then left out of the
     * request.
     */
    private int selectedPartnerId, selectedEducationCategoryId;
    private JSONArray educationCategoryList;
    private JSONObject paginateInfo;
    private JSONArray educationContentList;
    /**
     * Raised on every first-page request; each reply compares it with the value captured when it
     * was sent.
     */
    private int query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_content_list);

        ButterKnife.bind(this);
        actionBar.setTitle("Education");

        listView.setOnItemClickListener((parent, view, position, id) -> loadEducationContent((int) id));
        listView.setOnScrollListener(this);

        createHeaderView();

        // The id arrives from EducationPartnerList; when it is absent it stays -1 until the first
        // reply picks a partner.
        selectedPartnerId = getIntent().getIntExtra("selected_partner_id", -1);
        selectedEducationCategoryId = -1;

        currentPage = 0;
        totalPages = 1;
        educationContentList = new JSONArray();

        // This must come after createHeaderView, because getData reads the search field that is
        // created there.
        getData();
    }

    private void createHeaderView() {
        // Inflating against listView without attaching it lets the layout resolve, and the
        // explicit AbsListView params below make the header full width.
        View headerView = getLayoutInflater().inflate(R.layout.search_filter, listView, false);

        search = headerView.findViewById(R.id.search);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search.clearFocus();
                    // a new search starts again from the first page with no rows
                    currentPage = lastTotalItemCount = 0;
                    educationContentList = new JSONArray();
                    getData();
                    return true;
                }
                return false;
            }
        });


        filter = headerView.findViewById(R.id.filter);
        filter.setOnClickListener(v -> {
            // Both lists come from the first reply, so the button does nothing until that reply
            // has arrived.
            if (partnerList == null || educationCategoryList == null) {
                return;
            }
            Intent i = new Intent(EducationContentList.this, EducationFilter.class);
            i.putExtra("partner_list", partnerList.toString());
            i.putExtra("education_category_list", educationCategoryList.toString());
            i.putExtra("selected_partner_id", selectedPartnerId);
            i.putExtra("selected_education_category_id", selectedEducationCategoryId);
            startActivityForResult(i, EducationFilter.REQUEST_CODE);
        });

        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Passing false makes the header unselectable, so taps on it never reach the item click
        // listener.
        listView.addHeaderView(headerView, "", false);
    }

    private void getData() {
        showLoader();

        JSONObject params = new JSONObject();

        if (selectedPartnerId != -1) {
            Utils.silentlyPut(params, "partner_id", selectedPartnerId);
        }

        if (selectedEducationCategoryId != -1) {
            Utils.silentlyPut(params, "education_category_id", selectedEducationCategoryId);
        }

        // Text that is empty in any case is not sent, so the server gets no search filter.
        if (search.getText() != null && !search.getText().toString().equalsIgnoreCase("")) {
            Utils.silentlyPut(params, "search_text", search.getText());
        }

        Utils.silentlyPut(params, "page", currentPage);

        // A first-page request starts a new query; replies to an older query are dropped.
        if (currentPage == 0) query++;
        // The query number is captured for this request so the callback can tell whether a newer
        // query has started since it was sent.
        final int sent = query;
        NetworkClient.post(this, Constants.getURL("practice_education_content_list"), params, responseObject -> {
            // A late reply from an old search or filter is ignored, so its rows are never appended
            // to the new list.
            if (sent != query) {
                return;
            }
            partnerList = responseObject.optJSONArray("partner_list");
            // With no partner chosen, the first partner in the reply becomes the selection; for
            // example, a partner_list whose first entry has id 7 makes every later request send
            // partner_id 7.
            if (selectedPartnerId == -1) {
                JSONObject firstPartner = partnerList == null ? null : partnerList.optJSONObject(0);
                if (firstPartner != null) {
                    selectedPartnerId = firstPartner.optInt("id");
                }
            }
            educationCategoryList = responseObject.optJSONArray("education_categories");
            JSONArray list = responseObject.optJSONArray("education_content_list");
            // Rows of each page are appended after the rows already held, so page 1 follows page 0
            // in the list.
            educationContentList = Utils.concatJSONArray(educationContentList, list);
            paginateInfo = responseObject.optJSONObject("paginate_info");
            totalPages = paginateInfo.optInt("total_pages", 1);

            // The scroll position is saved before setAdapter replaces the adapter and resets the
            // list to the top, then restored only for later pages so that a new query opens at the
            // top.
            int firstPosition = listView.getFirstVisiblePosition();
            View firstChild = listView.getChildAt(0);
            int firstTop = firstChild == null ? 0 : firstChild.getTop();
            adapter = new ListAdapter(this, Utils.toArrayList(educationContentList)) {
            };
            listView.setAdapter(adapter);
            if (currentPage > 0) {
                listView.setSelectionFromTop(firstPosition, firstTop);
            }
            hideLoader();
        }, anError -> {
            hideLoader();
            handleError(anError.getErrorBody());
        });
    }

    private void loadEducationContent(int index) {
        Intent i = new Intent(this, EducationContentView.class);
        // The row id is used as the index into educationContentList, and the whole JSON object
        // travels to the viewer as a string extra.
        i.putExtra("education_content", educationContentList.optJSONObject(index).toString());
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the filter screen applies new ids; a missing extra becomes -1,
        // and paging restarts from page 0 with an empty list.
        if (requestCode == EducationFilter.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            selectedPartnerId = data.getIntExtra("selected_partner_id", -1);
            selectedEducationCategoryId = data.getIntExtra("selected_education_category_id", -1);
            currentPage = lastTotalItemCount = 0;
            educationContentList = new JSONArray();
            getData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Don't take any action on changed
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This stops repeated requests while a page is loading. For example, with a header and 20
        // rows, totalItemCount is 21 and reaching the end stores 21, so later calls return here
        // until the reply adds rows.
        if (lastTotalItemCount >= totalItemCount) {
            return;
        }

        // The next page is requested when the last visible position reaches the item count and the
        // reply's page total is still above currentPage.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalPages > currentPage) {
            currentPage += 1;
            lastTotalItemCount = totalItemCount;
            getData();
        }
    }


    /**
     * Caches the two row views so populateViewHolder does not look them up again.
     */
    public static class ViewHolder {
        TextView name;
        ANImageView thumbnail;
    }

    public static class ListAdapter extends GenericListAdapter<ViewHolder> {
        public ListAdapter(Context context, ArrayList<JSONObject> objects) {
            super(context, R.layout.education_content_list_item, objects);
        }

        @Override
        public ViewHolder getViewHolder(View v) {
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.name = v.findViewById(R.id.name);
            viewHolder.thumbnail = v.findViewById(R.id.thumbnail);

            return viewHolder;
        }

        @Override
        public void populateViewHolder(ViewHolder viewHolder, JSONObject item) {
            viewHolder.name.setText(item.optString("name"));

            // The thumbnail is loaded from the URL string in the row's JSON.
            viewHolder.thumbnail.setImageUrl(item.optString("thumbnail"));
        }
    }
}
