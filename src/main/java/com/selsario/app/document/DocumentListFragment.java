/*
 * Fragment form of the document list, with the same request, adapter and preview flow as
 * DocumentList but hosted inside a BaseActivity. The document type comes from the fragment
 * arguments in onCreate, and the host activity is cached there for the loader, the network call
 * and error handling. onCreateView binds the list, sets the tap listener and starts the load, and
 * the response builds a DocumentList.ListAdapter whose swipe button is sent back to this
 * fragment's preview. The nested ListAdapter also fills a description, but getList does not use
 * it.
 */
package com.selsario.app.document;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class DocumentListFragment extends Fragment {
  @BindView(R.id.list) ListView listView;

  public static final int DOC_TYPE_NUTRITION = 1;
  public static final int DOC_TYPE_GUIDANCE = 2;

  private DocumentList.ListAdapter adapter;
  private final ArrayList<JSONObject> documentList = new ArrayList<>();
  private int docType = DOC_TYPE_NUTRITION;
  private BaseActivity activity;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without arguments, or without "document_type" in them, the fragment lists nutrition
    // documents.
    if(getArguments() != null) docType = getArguments().getInt("document_type", docType);
    // The host must be a BaseActivity; the cast throws otherwise, and getList depends on this
    // reference.
    activity = (BaseActivity) getActivity();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.document_list, container, false);
    ButterKnife.bind(this, view);

    // Taps reach the adapter's objects, which are only there once the response has been handled.
    listView.setOnItemClickListener((parent, v, pos, id) -> {
      JSONObject document = (JSONObject) adapter.getObjects().get(pos);
      preview(document);
    });

    // Called from onCreateView, so each time the view is recreated the list is requested again.
    getList();

    return view;
  }

  private void onSwipeButtonClicked(String button, JSONObject document) {
    switch (button) {
      case "preview":
        preview(document);
        break;
    }
  }

  private void preview(JSONObject document) {
    // The intent is built from the host activity, since a fragment is not a Context itself.
    Intent intent = new Intent(getActivity(), DocumentView.class);
    intent.putExtra("id", document.optInt("id"));
    intent.putExtra("document_type", docType);
    startActivity(intent);
  }

  private void getList() {
    // Loader and error display go through the host activity because a fragment has neither.
    activity.showLoader("loading...");

    JSONObject data = new JSONObject();
    Utils.silentlyPut(data, "fetch_type", "all");
    Utils.silentlyPut(data, "document_type", docType);

    // Cleared first so a reload replaces the earlier rows rather than adding to them.
    documentList.clear();
    final DocumentListFragment that = this;

    NetworkClient.post(activity, Constants.getURL("document_list"), data, res -> {
      documentList.addAll(Utils.toArrayList(res.optJSONArray("data")));
      // Uses the activity's adapter, so rows show name and practice name and a missing practice
      // shows as empty.
      adapter = new DocumentList.ListAdapter(activity, documentList) {
        @Override
        public void onSwipeButtonClicked(String button, JSONObject obj) {
          that.onSwipeButtonClicked(button, obj);
        }

      };
      listView.setAdapter(adapter);
      activity.hideLoader();
    }, err -> {
      activity.hideLoader();
      activity.handleError(err.getErrorBody());
    });
  }

  /**
   * Unlike DocumentList.ListAdapter, it also fills desc from "description" and reads the practice
   * name with no null check, so its layout needs a description view and each document needs a
   * "practice" object.
   */
  public static class ListAdapter extends GenericListAdapter<DocumentList.ViewHolder> {

    public ListAdapter(Context context, ArrayList<JSONObject> list){
      super(context, R.layout.document_list_item, list);
    }

    @Override
    public DocumentList.ViewHolder getViewHolder(View convertView) {
      DocumentList.ViewHolder holder = new DocumentList.ViewHolder();
      holder.name = convertView.findViewById(R.id.name);
      holder.desc = convertView.findViewById(R.id.description);
      holder.practiceName = convertView.findViewById(R.id.practice_name);

      return holder;
    }

    @Override
    public void populateViewHolder(DocumentList.ViewHolder holder, JSONObject document) {
      holder.name.setText(document.optString("name"));
      holder.desc.setText(document.optString("description"));
      holder.practiceName.setText(document.optJSONObject("practice").optString("name"));
    }

  }

  /**
   * Same fields as DocumentList.ViewHolder, which is the type both adapters actually fill.
   */
  public static class ViewHolder {
    TextView name;
    TextView desc;
    TextView practiceName;
  }

}
