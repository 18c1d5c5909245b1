/*
 * Shows one document's name, description, practice and attachment list, and opens a tapped
 * attachment in DocumentViewer. The document comes either as a JSON string extra, filled in
 * straight away, or as an id and type that get posts to the document_get endpoint before filling.
 * fill sets the texts and builds the attachment adapter, and the description block sits as the
 * list's header, so list positions are shifted by one.
 */
package com.selsario.app.document;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.JsonObjectListAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.DocumentViewer;

import org.json.JSONObject;

public class DocumentView extends BaseActivity {
  @BindView(R.id.name) TextView name;
  @BindView(R.id.description) TextView desc;
  @BindView(R.id.practice_name) TextView practice;
  @BindView(R.id.attachments) ListView attachments;
  @BindView(R.id.desc_container) View descContainer;

  private JSONObject document;
  private int id;
  private int docType;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.document_view);
    ButterKnife.bind(this);
    // The title stays blank until fill sets it to the document name.
    setTitle("");

    // move the description block into the list as a non-selectable header
    ((LinearLayout) descContainer.getParent()).removeView(descContainer);
    // A view added to a ListView needs AbsListView layout params, not the LinearLayout ones it had
    // before.
    descContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Passing false makes the header unselectable, so taps on it are not passed to the item
    // listener.
    attachments.addHeaderView(descContainer, "", false);

    // With a "document" extra, the type is read from the document itself and no request is made.
    if(getIntent().hasExtra("document")) {
      document = Utils.toJSONObject(getIntent().getStringExtra("document"));
      id = document.optInt("id");
      docType = document.optInt("document_type");
      fill();
    } else {
      // -1 marks a missing extra; get then sends a null id.
      id = getIntent().getIntExtra("id", -1);
      docType = getIntent().getIntExtra("document_type", -1);
      get();
    }

  }

  private void fill() {
    // Name is read twice, for the title bar and for the name field.
    setTitle(Utils.stringOrEmpty(document, "name"));

    name.setText(Utils.stringOrEmpty(document, "name"));
    desc.setText(Utils.stringOrEmpty(document, "description"));
    practice.setText(Utils.stringOrEmpty(document.optJSONObject("practice"), "name"));

    // Each attachment row shows its "attachment_name" value.
    JsonObjectListAdapter adapter = new JsonObjectListAdapter(this, Utils.toArrayList(document.optJSONArray("attachments")), "attachment_name");
    attachments.setAdapter(adapter);
    attachments.setOnItemClickListener((parent, view, pos, id1) -> {
      // position 0 is the description header
      JSONObject attachment = document.optJSONArray("attachments").optJSONObject(pos - 1);
      viewAttachment(attachment);
    });

  }

  /**
   * DocumentViewer gets the attachment's URL and its name as the title; missing keys give empty
   * strings.
   */
  private void viewAttachment(JSONObject attachment) {
    Intent intent = new Intent(this, DocumentViewer.class);
    intent.putExtra("url", attachment.optString("attachment_url"));
    intent.putExtra("title", attachment.optString("attachment_name"));
    startActivity(intent);
  }

  private void get() {
    showLoader("");

    JSONObject data = new JSONObject();
    // An id of -1 is sent as null; any other id is boxed.
    Utils.silentlyPut(data, "id", id != -1 ? Integer.valueOf(id) : null);
    Utils.silentlyPut(data, "document_type", docType);

    // The response's "data" object replaces document, and fill then redraws every field from it.
    NetworkClient.post(this, Constants.getURL("document_get"), data, res -> {
      document = res.optJSONObject("data");
      fill();
      hideLoader();
    }, err -> {
      hideLoader();
      handleError(err.getErrorBody());
    });
  }
}
