/*
 * Practitioner landing screen built on the base drawer activity. onCreate inflates the home layout
 * into the base stub and reads three assessment flags from the selected role. It counts the
 * enabled flags, which decides both the assessment label and whether tapping it opens a choice
 * dialog. getHomeData then posts to practitioner_home; populateView shows the alert badge from the
 * response, and a non-empty welcome_video starts the video player. The assessment and treatment
 * buttons open ClientList with a target_route number.
 */
package com.selsario.app.practitioner;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.engagement.ClientList;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.MultiOptionDialog;
import com.selsario.app.utils.activity.VideoPlayerActivity;

import org.json.JSONObject;

public class PractitionerHome extends PractitionerBaseActivity {


    /**
     * Bound from the view inflated out of the stub, not from the activity's root.
     */
    @BindView(R.id.assessment_maps3d)
    View assessmentMaps3d;
    @BindView(R.id.connect)
    View connect;
    @BindView(R.id.treatment)
    View treatment;
    @BindView(R.id.assessment_maps3d_icon)
    ImageView assessmentMaps3dIcon;
    @BindView(R.id.assessment_maps3d_text)
    TextView assessmentMaps3dText;
    @BindView(R.id.alerts)
    View alerts;
    @BindView(R.id.alerts_count)
    TextView alertsCount;


    private JSONObject home;

    /**
     * Set in onCreate before initializeView; initializeView and assessment both read them.
     */
    private boolean maps3dEnabled = false;
    private boolean matEnabled = false;
    private boolean dhfAxEnabled = false;
    private boolean multipleAssessmentEnabled = false;
    /**
     * Holds 0 to 3 enabled assessment types; assessment sizes its button array from it.
     */
    private int assessmentCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {



        // super must run first: it sets the content view and the toolbar and background fields
        // used below.
        super.onCreate(savedInstanceState);
        // The layout resource must be set before inflate, and ButterKnife binds against the view
        // that inflate returns.
        ViewStub vs = findViewById(R.id.role_base_content);
        vs.setLayoutResource(R.layout.activity_practitioner_home);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        backgroundImageView.setVisibility(View.VISIBLE);
        ButterKnife.bind(this, vs.inflate());

        maps3dEnabled = preference.getSelectedRole().optBoolean("is_3dmaps_enabled", false);
        matEnabled = preference.getSelectedRole().optBoolean("is_mat_assessment_enabled", false);
        dhfAxEnabled = preference.getSelectedRole().optBoolean("is_dhf_assessment_enabled", false);

        // For example, MAT and 3DMAPS enabled gives 2, so multipleAssessmentEnabled is true; a
        // single flag gives 1 and leaves it false.
        assessmentCount = 0;
        if (matEnabled) assessmentCount++;
        if (dhfAxEnabled) assessmentCount++;
        if (maps3dEnabled) assessmentCount++;

        if (assessmentCount > 1) {
            multipleAssessmentEnabled = true;
        }


        initializeView();
        getHomeData();

    }

    private void initializeView() {


        // This requires the selected role to contain a "practice" object; its name becomes the
        // toolbar title.
        getSupportActionBar().setTitle(preference.getSelectedRole().optJSONObject("practice").optString("name"));

        assessmentMaps3dIcon.setImageDrawable(getResources().getDrawable(maps3dEnabled ? R.drawable.ic_assessment : R.drawable.ic_assessment));
        // Several enabled types, or none, show "ASSESSMENT"; exactly one shows that type's own
        // label.
        if (multipleAssessmentEnabled) {
            assessmentMaps3dText.setText("ASSESSMENT");
        }
        else if (matEnabled) {
            assessmentMaps3dText.setText("     MAT Ax");
        } else if (dhfAxEnabled) {
            assessmentMaps3dText.setText("     D.M.S");
        } else if (maps3dEnabled) assessmentMaps3dText.setText("3DMAPS");
        else assessmentMaps3dText.setText("ASSESSMENT");
    }

    private void populateView() {

        // A missing alert_count reads as 0, which hides the alerts badge.
        int alertCount = home.optInt("alert_count");

        alerts.setVisibility(alertCount > 0 ? View.VISIBLE : View.GONE);
        alertsCount.setText(String.valueOf(alertCount));
    }


    /**
     * Posts an empty payload. The lambda parameter shadows the field, so the response is stored
     * through this.home before populateView reads it.
     */
    private void getHomeData() {

        showLoader();
        JSONObject payload = new JSONObject();

        NetworkClient.post(this,  com.selsario.app.practitioner.Constants.getURL("practitioner_home"),
                payload,
                home -> {
                    this.home = home;
                    populateView();
                    hideLoader();

                    String welcome_video = this.home.optString("welcome_video");
                    // The player starts only after the view is populated and the loader is hidden.
                    if (!welcome_video.isEmpty()) {
                        playWelcomeVideo(welcome_video);
                    }
                },
                error -> {
                        hideLoader();
                    handleError(error.getErrorBody());
        });

    }

    /**
     * The title joins "Welcome to " with the practice name from the selected role.
     */
    private void playWelcomeVideo(String videoGuid) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        String practice = preference.getSelectedRole().optJSONObject("practice").optString("name");
        intent.putExtra("title", "Welcome to " + practice);
        intent.putExtra("video_guid", videoGuid);
        startActivity(intent);
    }

    @OnClick(R.id.alerts)
    void alerts() {
        startActivity(new Intent(this, PractitionerAlerts.class));
    }

    @OnClick(R.id.connect)
    public void connect() {
        startActivity(new Intent(this, PractitionerConnect.class));
    }

    @OnClick(R.id.treatment)
    public void treatment() {
        Intent intent = new Intent(this, ClientList.class);
        intent.putExtra("target_route", 2);
        startActivity(intent);
    }

    /**
     * With several types enabled, the dialog lists the enabled ones in the order 3DMAPS, MAT,
     * D.M.S, then General Assessment and Cancel, which fills exactly assessmentCount + 2 slots.
     * For example, 3DMAPS with D.M.S gives 4 slots: 3DMAPS (route 4), D.M.S (route 6), General
     * (route 3), Cancel. With one type enabled, its route is used directly; with none, route 3.
     */
    @OnClick(R.id.assessment_maps3d)
    public void assessment() {
        // All buttons share one intent; only the chosen button adds its route and starts it.
        Intent intent = new Intent(this, ClientList.class);
        if (multipleAssessmentEnabled) {
            int optionCount = 0;
            MultiOptionDialog.Button[] buttons = new MultiOptionDialog.Button[assessmentCount + 2];
            if (maps3dEnabled) {
                buttons[optionCount] = new MultiOptionDialog.Button("3DMAPS", (s) -> {
                    intent.putExtra("target_route", 4);
                    startActivity(intent);
                }, R.color.colorAccent);
                optionCount++;
            }
            if (matEnabled) {
                buttons[optionCount] = new MultiOptionDialog.Button("MAT Assessment", (s) -> {
                    intent.putExtra("target_route", 5);
                    startActivity(intent);
                }, R.color.colorAccent);
                optionCount++;
            }
            if (dhfAxEnabled) {
                buttons[optionCount] = new MultiOptionDialog.Button("D.M.S", (s) -> {
                    intent.putExtra("target_route", 6);
                    startActivity(intent);
                }, R.color.colorAccent);
                optionCount++;
            }
            buttons[optionCount] = new MultiOptionDialog.Button("General Assessment", (s) -> {
                intent.putExtra("target_route", 3);
                startActivity(intent);
            }, R.color.colorAccent);
            // Cancel's callback is empty, so choosing it only dismisses the dialog.
            buttons[optionCount + 1] = new MultiOptionDialog.Button("Cancel", (s) -> {
            }, R.color.colorAccentDark, true);
            MultiOptionDialog.showDialog(this,
                    "Choose Assessment",
                    "Select the assessment you want to start",
                    buttons);

        } else if (maps3dEnabled) {
            intent.putExtra("target_route", 4);
            startActivity(intent);
        } else if (matEnabled) {
            intent.putExtra("target_route", 5);
            startActivity(intent);
        } else if (dhfAxEnabled) {
            intent.putExtra("target_route", 6);
            startActivity(intent);
        } else {
            intent.putExtra("target_route", 3);
            startActivity(intent);

        }
    }


}
