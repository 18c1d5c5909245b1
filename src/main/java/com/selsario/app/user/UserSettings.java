/*
 * Shows a settings menu as a grid built from JSON objects. Each object's "title" string both
 * labels its entry and chooses the action in onItemClick. Which entries appear depends on the
 * "userType" intent extra and, for non-practitioners, on the app type from preferences. Most
 * entries start another activity; "Set Primary Practice" fetches the practices from the server,
 * shows a single-choice dialog, and posts the chosen one.
 */
package com.selsario.app.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.practitioner.GridAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.DocumentViewer;
import com.selsario.app.utils.activity.WebViewer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettings extends BaseActivity implements AdapterView.OnItemClickListener {

  GridAdapter adapter;
  /**
   * Built by fillData; each list position matches the grid position that onItemClick receives.
   */
  ArrayList<JSONObject> contentList = null;
  /**
   * onCreate replaces this default with the "userType" intent extra.
   */
  private String userType = "practitioner";

  @BindView(R.id.gridview) GridView gridView;

  /**
   * Called when the activity is first created
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    userType = getIntent().getStringExtra("userType");
    setContentView(R.layout.activity_grid);
    ButterKnife.bind(this);
    // Must run before the adapter is built, because the adapter is given contentList.
    fillData();

    adapter = new GridAdapter(this, 0, contentList);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(this);
    getSupportActionBar().setTitle("User Settings");
  }

  /**
   * Three shared entries come first, then the role-specific ones, then three more shared ones. A
   * practitioner gets 3+4+3 = 10 entries, a client with app type "gm" gets 3+1+3 = 7, and other
   * clients get 6.
   */
  private void fillData() {

    contentList = new ArrayList<JSONObject>();
    try {
      // org.json accepts these single-quoted strings. If any string fails to parse, the catch ends
      // the method and the entries after it are left out.
      contentList.add(new JSONObject("{'title':'Edit Profile','icon':2131230959}"));
      contentList.add(new JSONObject("{'title':'Change Password','icon':2131230934}"));
      contentList.add(new JSONObject("{'title':'Change Email Address','icon':2131230933}"));

      // The comparison ignores case, so "Practitioner" also gets the practitioner entries.
      if (userType.equalsIgnoreCase("practitioner")) {

        contentList.add(new JSONObject("{'title':'Exercise Search Preference','icon':2131231026}"));
        contentList.add(new JSONObject("{'title':'Template Search Preference','icon':2131231025}"));
        contentList.add(new JSONObject("{'title':'Global Settings','icon':2131230975}"));
        contentList.add(new JSONObject("{'title':'Text Tutorial','icon':2131231047}"));

      } else {
        // "gm" falls through to the same add as "gi"; any other app type adds no entry here.
        switch (preference.getAppType()) {
          case "gm":
          case "gi":
            contentList.add(new JSONObject("{'title':'Set Primary Practice','icon':2131230966}"));
        }
      }

      contentList.add(new JSONObject("{'title':'Privacy','icon':2131231015}"));
      contentList.add(new JSONObject("{'title':'User Terms','icon':2131231047}"));
      contentList.add(new JSONObject("{'title':'About','icon':2131230966}"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends empty params and expects "practice_options" and "primary_practice" in the response.
   */
  private void setPrimaryPractice() {
    showLoader();
    JSONObject params = new JSONObject();
    NetworkClient.post(this, Constants.getURL("client_primary_practice_get"), params,
            response -> {
              hideLoader();
              JSONArray practices = response.optJSONArray("practice_options");
              int primaryPracticeId = response.optJSONObject("primary_practice").optInt("id");
              // With an empty practice list no dialog appears, so nothing visible happens.
              if (practices.length() > 0) {
                String[] items = new String[practices.length()];
                // -1 means no item is checked. For example, with primary id 7 and practices with
                // ids [3, 7], id becomes 1 and the second item is checked.
                int id = -1;
                for (int i = 0; i < practices.length(); i++) {
                  JSONObject practice = practices.optJSONObject(i);
                  if (practice != null) {
                    // A slot stays null when that array entry is not a JSON object.
                    items[i] = practice.opt("name").toString();
                    if (practice.optInt("id") == primaryPracticeId)
                      id = i;
                  }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Set Primary Practice");
                builder.setSingleChoiceItems(items, id,
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            // Tapping an item closes the dialog and sends the update at once, with
                            // no confirm step.
                            dialog.dismiss();
                            // The dialog index matches the practices index because items was
                            // filled at the same positions.
                            JSONObject selected = practices.optJSONObject(which);
                            if (selected != null) {
                              JSONObject newPrimaryPractice = new JSONObject();
                              Utils.silentlyPut(newPrimaryPractice, "primary_practice",
                                      selected.optInt("id"));
                              // On success only a toast is shown; on error the loader is hidden
                              // and the error body is passed to handleError.
                              NetworkClient.post(UserSettings.this,
                                      Constants.getURL("client_primary_practice_update"),
                                      newPrimaryPractice,
                                      updateResponse -> showToast("Successfully updated primary practice"),
                                      e -> {
                                        hideLoader();
                                        handleError(e.getErrorBody());
                                      });
                            }
                          }
                        }
                );
                builder.setNegativeButton("Close",
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                          }
                        }
                );

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

              }
            }, e -> {
              hideLoader();
              handleError(e.getErrorBody());
            });
  }

  /*
   * @see
   * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
   * .AdapterView, android.view.View, int, long)
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position,
                          long id) {

    // Actions are chosen by title text, so these cases must match fillData's strings exactly. A
    // title with no case does nothing.
    switch (contentList.get(position).optString("title")) {
      case "Edit Profile":
        startActivity(new Intent(this, UserProfileEdit.class));
        break;
      case "Change Password":
        startActivity(new Intent(this, ChangePassword.class));
        break;
      case "Change Email Address":
        startActivity(new Intent(this, ChangeEmail.class));
        break;
      case "Exercise Search Preference":
        startActivity(new Intent(this, ExerciseSearchPreference.class));
        break;
      case "Template Search Preference":
        startActivity(new Intent(this, TemplateSearchPreference.class));
        break;
      case "Global Settings":
        startActivity(new Intent(this, GlobalMetricSettings.class));
        break;
      case "Text Tutorial":
        // Unlike the other documents, the tutorial opens in DocumentViewer and gets an empty
        // title.
        Intent i = new Intent(this, DocumentViewer.class);
        i.putExtra("url", Utils.getTextTutorial());
        i.putExtra("title", "");
        startActivity(i);
        break;
      case "Privacy":
        Intent in = new Intent(this, WebViewer.class);
        in.putExtra("url", Utils.getPrivacyPolicy());
        in.putExtra("title", "Privacy Policy");
        startActivity(in);
        break;
      case "User Terms":
        Intent intent = new Intent(this, WebViewer.class);
        // The terms page and its title follow the same userType test that fillData uses.
        if (userType.equalsIgnoreCase("practitioner")) {
          intent.putExtra("url", Utils.getPractitionerAgreementURL());
          intent.putExtra("title", "Practitioner User Terms");
        } else {
          intent.putExtra("url", Utils.getClientAgreementURL());
          intent.putExtra("title", "Client User Terms");
        }
        startActivity(intent);
        break;
      case "About":
        startActivity(new Intent(this, About.class));
        break;
      case "Set Primary Practice":
        setPrimaryPractice();
        break;
    }
  }
}
