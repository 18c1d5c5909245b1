/*
 * Makes sure a quickstart has a start date and then hands off to ClientCheckIn. If start_date is
 * JSON null, a date picker asks for one and setStartDate posts it before continuing. Otherwise it
 * continues at once. Either way this activity finishes after launching ClientCheckIn.
 */
package com.selsario.app.client;

import android.content.Intent;
import android.os.Bundle;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.client.ClientCheckIn;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONObject;

public class QuickStartProgressionList extends BaseActivity {
    private JSONObject quickstart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_holder_plain_activity);
        // The quickstart arrives as a JSON string in the "quickstart" extra.
        quickstart = Utils.toJSONObject(getIntent().getStringExtra("quickstart"));

        setTitle(quickstart.optString("name"));

        // This checks specifically for JSON null. A missing key gives null from opt, not
        // JSONObject.NULL, and would skip the picker.
        if(quickstart.opt("start_date") == JSONObject.NULL) {
            DatePickerDialog datePickerDialog = Utils.createDatePickerDialog((view, year, monthOfYear, dayOfMonth) -> {
                // The picker's months start at 0, so 1 is added. Values are not zero-padded, so
                // month index 0 and day 5 produce "-1-5" after the year.
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                setStartDate(date);
            });
            datePickerDialog.setTitle("Choose a Start Date");
            datePickerDialog.show(getFragmentManager(), "date_picker");
        } else {
            placeList();
        }
    }

    private void setStartDate(String date) {
        showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "start_date", date);
        // The quickstart's id is sent as workout_id.
        Utils.silentlyPut(params, "workout_id", quickstart.optInt("id"));
        NetworkClient.post(QuickStartProgressionList.this, Constants.getURL("client_kickstart_start_date_set"), params, response -> {
            showToast("Start date chosen successfully");
            placeList();
        }, anError -> {
            hideLoader();
            handleError(anError.getErrorBody());
        });
    }

    /**
     * Launches ClientCheckIn with mode 5, is_for 2 and the quickstart id, then finishes so that
     * back does not return here.
     */
    private void placeList() {
        Intent intent = new Intent(this, ClientCheckIn.class);
        intent.putExtra("mode", 5);
        intent.putExtra("is_for", 2);
        intent.putExtra("id", quickstart.optInt("id"));
        startActivity(intent);
        finish();
    }
}
