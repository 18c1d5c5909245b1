/*
 * Shows a paged list of practices and returns the one the user taps. onCreate binds the list and
 * loads page 0. Each page request stores the server's paginate_info before passing the rows to a
 * callback, so the scroll listener built in populateView gets current paging data. Later pages are
 * appended to the same practiceList the adapter reads. A tap finishes with RESULT_OK and the row's
 * JSON text in the "selected" extra; back finishes with RESULT_CANCELED.
 */
package com.selsario.app.practice;

import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.PaginationAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.util.ArrayList;

import org.json.JSONObject;

public class PracticeList extends BaseActivity {
  public static final int REQUEST_CODE_SELECTION = 340;
  @BindView(R.id.list)
  ListView list;
  /**
   * The adapter and the click handler share this list, so a ListView position indexes straight
   * into it.
   */
  private final ArrayList<JSONObject> practiceList = new ArrayList<>();
  private ListAdapter adapter;
  private JSONObject paginateInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("Practices");
    setContentView(R.layout.practice_list);
    ButterKnife.bind(this);
    initializeView();
    reloadList();
  }

  private void initializeView() {
    list.setOnItemClickListener((adapterView, view, i, l) -> {
      Intent result = new Intent();
      // A JSONObject is neither Parcelable nor Serializable, so it is sent as a string and the
      // caller must parse it back.
      result.putExtra("selected", practiceList.get(i).toString());
      setResult(RESULT_OK, result);
      finish();
    });
  }

  private void populateView() {
    adapter = new ListAdapter(this, practiceList);
    list.setAdapter(adapter);
    // The scroll listener gets the paginateInfo from page 0 and calls loadPage with a page number.
    list.setOnScrollListener(new PaginationAdapter(paginateInfo, this::loadPage));
  }

  private void reloadList() {
    // Clearing first drops old rows; page 0's callback then rebuilds the adapter and scroll
    // listener.
    practiceList.clear();
    getList(0, (list) -> {
      practiceList.addAll(list);
      populateView();
    });
  }

  private void loadPage(int number) {
    getList(number, (list) -> {
      practiceList.addAll(list);
      // The adapter reads the shared list, so appending and notifying is enough and the adapter is
      // not recreated.
      adapter.notifyDataSetChanged();
    });
  }

  private void getList(int page, FunctionalInterfaces.Consumer<ArrayList<JSONObject>> onCompletion) {
    showLoader();
    JSONObject params = new JSONObject();
    Utils.silentlyPut(params, "page", page);
    NetworkClient.post(this, Constants.getURL("practice_list"),
       params, response -> {
        // This is set before onCompletion runs, so populateView sees this page's paging info.
        paginateInfo = response.optJSONObject("paginate_info");
        hideLoader();
        onCompletion.accept(Utils.toArrayList(response.optJSONArray("data")));
      }, anError -> {
        // On error the callback never runs, so the list keeps its current rows.
        hideLoader();
      });
  }

  @Override
  public void onBackPressed() {
    setResult(Activity.RESULT_CANCELED);
    super.onBackPressed();
  }

  public static class ViewHolder {
    TextView name;
    TextView city;
    TextView zipCode;
    AvatarView logo;
  }

  public static class ListAdapter extends GenericListAdapter<ViewHolder> {
    private final PicassoLoader loader = new PicassoLoader();

    public ListAdapter(Context context, ArrayList<JSONObject> objects) {
      super(context, R.layout.practice_list_item, objects, true);
    }

    @Override
    public ViewHolder getViewHolder(View rowView) {
      ViewHolder holder = new ViewHolder();
      holder.name = rowView.findViewById(R.id.name);
      holder.city = rowView.findViewById(R.id.city);
      holder.zipCode = rowView.findViewById(R.id.zipcode);
      holder.logo = rowView.findViewById(R.id.logo);
      return holder;
    }

    @Override
    public void populateViewHolder(ViewHolder holder, JSONObject data) {
      holder.name.setText(data.optString("name"));
      // City and zipcode are read from the nested main_center object, not from the practice
      // itself.
      JSONObject mainCenter = data.optJSONObject("main_center");
      holder.city.setText(mainCenter.optString("city"));
      holder.zipCode.setText(mainCenter.optString("zipcode"));
      loader.loadImage(holder.logo, data.optString("logo"), data.optString("name"), 45);
    }
  }
}
