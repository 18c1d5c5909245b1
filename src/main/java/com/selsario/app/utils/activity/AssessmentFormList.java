package com.selsario.app.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.JsonObjectListAdapter;
import com.selsario.app.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A client's assessment forms, listed by name (DhfAssessment, MatAssessment). A tap opens one in
 * the question screen and its answered copy takes its place; Done hands them all to onDone. With
 * previewMode the forms come in the assessment extra (a JSON array) and open read-only.
 */
public abstract class AssessmentFormList extends BaseActivity {

    public ListView list;
    protected ArrayList<JSONObject> assessments = new ArrayList<>();
    private boolean previewMode;
    private int openedIndex;
    private int requestCode;
    private boolean restored;

    /**
     * Called from the subclass's onCreate: the forms are read from formsUrl, and questionScreen,
     * started for requestCode, answers an edited form in its assessment extra.
     */
    protected void showForms(String title, String formsUrl, Class<?> questionScreen, int requestCode) {
        this.requestCode = requestCode;
        setContentView(R.layout.assessment_form_list);
        actionBar.setTitle(title);
        previewMode = getIntent().getBooleanExtra("previewMode", false);
        list = findViewById(R.id.assessment_form_list);
        list.setOnItemClickListener((parent, view, position, id) -> {
            openedIndex = position;
            Intent intent = new Intent(this, questionScreen);
            intent.putExtra("assessment", assessments.get(position).toString());
            intent.putExtra("previewMode", previewMode);
            startActivityForResult(intent, requestCode);
        });
        if (previewMode) {
            show(Utils.toJSONArray(getIntent().getStringExtra("assessment")));
        } else {
            showLoader();
            NetworkClient.post(this, formsUrl, new JSONObject(), response -> {
                hideLoader();
                if (!restored) show(response.optJSONArray("data"));
            }, error -> {
                hideLoader();
                handleError(error.getErrorBody());
            });
        }
    }

    private void show(JSONArray forms) {
        assessments = Utils.toArrayList(forms);
        list.setAdapter(new JsonObjectListAdapter(this, assessments, "name"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("assessments", new JSONArray(assessments).toString());
        outState.putInt("openedIndex", openedIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        JSONArray saved = Utils.toJSONArray(savedInstanceState.getString("assessments"));
        if (saved == null || saved.length() == 0) return;
        restored = true;
        openedIndex = savedInstanceState.getInt("openedIndex");
        show(saved);
    }

    /**
     * Done was pressed; assessments holds the forms as answered.
     */
    protected abstract void onDone();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            assessments.set(openedIndex, Utils.toJSONObject(data.getStringExtra("assessment")));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!previewMode) getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_done) return super.onOptionsItemSelected(item);
        onDone();
        return true;
    }
}
