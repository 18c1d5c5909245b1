/*
 * Shows a list of documents of one type and opens the chosen one in DocumentView. onCreate reads
 * the type from the launching intent, sets the title and then starts getList, which posts a
 * request and, once it answers, fills documentList and sets up a ListAdapter over it. Row taps and
 * the adapter's "preview" swipe button both go through preview, which passes the document's id and
 * the current type on to DocumentView. The loader is shown before the request and hidden on either
 * outcome.
 */
package com.selsario.app.document;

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
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class DocumentList extends BaseActivity {
  @BindView(R.id.list) ListView listView;

  public static final int DOC_TYPE_NUTRITION = 1;
  public static final int DOC_TYPE_GUIDANCE = 2;

  private ListAdapter adapter;
  private final ArrayList<JSONObject> documentList = new ArrayList<>();
  private int docType = DOC_TYPE_NUTRITION;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.document_list);
    ButterKnife.bind(this);
    // Without a "document_type" extra the screen stays on nutrition documents.
    docType = getIntent().getIntExtra("document_type", docType);;
    // Any type other than 1 is titled as guidance, so type 2 gives "Guidance Documents".
    actionBar.setTitle((docType == DOC_TYPE_NUTRITION ? "Nutrition" : "Guidance") + " Documents");

    getList();

    // The adapter only exists once the response has arrived, and only then does the list have rows
    // to tap, so the listener can be set before the data is loaded.
    listView.setOnItemClickListener((parent, view, position, id) -> {
      JSONObject document = (JSONObject) adapter.getObjects().get(position);
      preview(document);
    });
  }

  /**
   * Only the "preview" button does anything; any other name is ignored.
   */
  private void onSwipeButtonClicked(String button, JSONObject document) {
    switch (button) {
      case "preview":
        preview(document);
        break;
    }
  }

  /**
   * Only the id and type are sent, so DocumentView loads the document itself; optInt gives 0 when
   * the document has no "id".
   */
  private void preview(JSONObject document) {
    Intent intent = new Intent(this, DocumentView.class);
    intent.putExtra("id", document.optInt("id"));
    intent.putExtra("document_type", docType);
    startActivity(intent);
  }

  private void getList() {
    showLoader("loading...");

    JSONObject data = new JSONObject();
    Utils.silentlyPut(data, "fetch_type", "all");
    Utils.silentlyPut(data, "document_type", docType);

    // Cleared before the request so that a repeated load replaces the rows instead of adding to
    // them.
    documentList.clear();
    // Kept so the anonymous adapter below can call this activity's private onSwipeButtonClicked.
    final DocumentList that = this;

    NetworkClient.post(this, Constants.getURL("document_list"), data, res -> {
      documentList.addAll(Utils.toArrayList(res.optJSONArray("data")));
      // A new adapter is built for each response, wrapping the same documentList instance.
      adapter = new ListAdapter(DocumentList.this, documentList) {
        @Override
        public void onSwipeButtonClicked(String button, JSONObject obj) {
          that.onSwipeButtonClicked(button, obj);
        }

      };
      listView.setAdapter(adapter);
      hideLoader();
    }, err -> {
      hideLoader();
      handleError(err.getErrorBody());
    });
  }

  public static class ListAdapter extends GenericListAdapter<ViewHolder> {

    public ListAdapter(Context context, ArrayList<JSONObject> list){
      super(context, R.layout.document_list_item, list);
    }

    @Override
    public ViewHolder getViewHolder(View convertView) {
      ViewHolder holder = new ViewHolder();
      holder.name = convertView.findViewById(R.id.name);
      holder.practiceName = convertView.findViewById(R.id.practice_name);

      return holder;
    }

    @Override
    public void populateViewHolder(ViewHolder holder, JSONObject document) {
      holder.name.setText(document.optString("name"));
      JSONObject practice = document.optJSONObject("practice");
      // A document without a practice object shows an empty practice name.
      holder.practiceName.setText(practice != null ? practice.optString("name") : "");
    }

  }

  /**
   * Row views for both document lists; ListAdapter here fills only name and practiceName.
   */
  public static class ViewHolder {
    TextView name;
    TextView desc;
    TextView practiceName;
  }

}
