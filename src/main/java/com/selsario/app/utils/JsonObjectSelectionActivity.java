package com.selsario.app.utils;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;

/**
 * Lists the "objects" extra (a JSON array of objects) labelled by "labelKey", under the "title"
 * extra. When started for a result, a tap returns RESULT_OBJECT_SELECTED with the tapped object
 * as a JSON string in "selectedObject"; otherwise the list only shows them.
 */
public class JsonObjectSelectionActivity extends BaseActivity {

    public static final int RESULT_OBJECT_SELECTED = 101;

    @BindView(R.id.json_object_selection_list)
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.json_object_selection);
        ButterKnife.bind(this);
        setTitle(getIntent().getStringExtra("title"));

        JsonObjectListAdapter adapter = new JsonObjectListAdapter(this,
                Utils.toArrayList(Utils.toJSONArray(getIntent().getStringExtra("objects"))),
                getIntent().getStringExtra("labelKey"));
        listView.setAdapter(adapter);
        if (getCallingActivity() != null) {
            listView.setOnItemClickListener((parent, view, position, id) -> {
                Intent result = new Intent();
                result.putExtra("selectedObject", adapter.itemAt(position).toString());
                setResult(RESULT_OBJECT_SELECTED, result);
                finish();
            });
        }
    }
}
