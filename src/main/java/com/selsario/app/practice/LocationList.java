/*
 * Lists the practice's locations and opens LocationEdit to add or change one. getList() fetches
 * the list, refills the shared locations array and sets a new adapter. Row taps and the add button
 * both go through edit(). A successful edit result triggers getList() again so the list shows the
 * saved data.
 */
package com.selsario.app.practice;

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

public class LocationList extends BaseActivity {
	@BindView(R.id.list)
	ListView listView;
	/**
	 * The same list lives as long as the activity; getList() clears and refills it on each
	 * response.
	 */
	private final ArrayList<JSONObject> locations = new ArrayList<>();
	private ListAdapter adapter;
	@BindView(R.id.add)
	View add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_list);
		ButterKnife.bind(this);
		actionBar.setTitle("Locations");
		getList();
		listView.setOnItemClickListener((parent, view, position, id) -> {
			edit(adapter.getObjects().get(position));
		});
		add.setOnClickListener(v -> {
			// A null location starts LocationEdit without an id extra, which LocationEdit treats
			// as adding a new location.
			edit(null);
		});
	}

	/**
	 * Only the "edit" button type is handled; any other type string falls through the switch and
	 * does nothing.
	 */
	private void onSwipeButtonClicked(String type, JSONObject location) {
		switch (type) {
			case "edit":
				edit(location);
				break;
		}
	}

	private void edit(JSONObject location) {
		Intent intent = new Intent(this, LocationEdit.class);
		if (location != null) {
			intent.putExtra("id", location.optInt("id"));
		}
		startActivityForResult(intent, LocationEdit.REQUEST_EDIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list reloads only when LocationEdit reports RESULT_EDIT_SUCCESS; leaving with the
		// back button keeps the current rows.
		if (requestCode == LocationEdit.REQUEST_EDIT && resultCode == LocationEdit.RESULT_EDIT_SUCCESS)
			getList();
	}

	private void getList() {
		showLoader("loading...");
		JSONObject json = new JSONObject();
		NetworkClient.post(this, Constants.getURL("practice_location_list"), json, response -> {
			// Cleared on the answer so a reload does not append duplicates of the previous rows.
			locations.clear();
			locations.addAll(Utils.toArrayList(response.optJSONArray("locations")));
			// The anonymous subclass sends the adapter's swipe-button callback to this activity's
			// handler.
			adapter = new ListAdapter(this, locations) {
				@Override
				public void onSwipeButtonClicked(String type, JSONObject object) {
					LocationList.this.onSwipeButtonClicked(type, object);
				}
			};
			listView.setAdapter(adapter);
			hideLoader();
		}, error -> {
			hideLoader();
			handleError(error.getErrorBody());
		});
	}

	/**
	 * Holds the three text views of a row; getViewHolder fills it and populateViewHolder writes to
	 * it.
	 */
	public static class ViewHolder {
		TextView name;
		TextView city;
		TextView isMain;
	}

	public static class ListAdapter extends GenericListAdapter<LocationList.ViewHolder> {

		public ListAdapter(Context context, ArrayList<JSONObject> objects) {
			super(context, R.layout.location_list_item, objects);
		}

		@Override
		public ViewHolder getViewHolder(View view) {
			LocationList.ViewHolder viewHolder = new LocationList.ViewHolder();
			viewHolder.name = view.findViewById(R.id.name);
			viewHolder.city = view.findViewById(R.id.city);
			viewHolder.isMain = view.findViewById(R.id.is_main_center);
			return viewHolder;
		}

		@Override
		public void populateViewHolder(LocationList.ViewHolder vh, JSONObject object) {
			vh.name.setText(object.optString("name"));
			// Joins city and zipcode with a comma: city Austin and zipcode 78701 give "Austin,
			// 78701". A missing key gives an empty part.
			vh.city.setText(object.optString("city") + ", " + object.optString("zipcode"));
			// Both branches set the text and the background, so whatever the row showed before is
			// replaced.
			if (object.optBoolean("is_main_center")) {
				vh.isMain.setText("Primary");
				vh.isMain.setBackgroundResource(R.drawable.bg_primary_corner_soft);
			} else {
				vh.isMain.setText("");
				vh.isMain.setBackgroundResource(R.drawable.bg_transparent_border_white);
			}
		}
	}
}
