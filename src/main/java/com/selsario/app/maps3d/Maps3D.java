package com.selsario.app.maps3d;

import android.os.Bundle;

import com.selsario.app.engagement.AssessmentAddActivity;
import com.selsario.app.utils.Utils;

/**
 * The 3DMAPS assessment of the client in the client extra (a JSON string): an assessment named
 * "3DMAPS", with its note, date, images and videos, added to the client's active engagement.
 */
public class Maps3D extends AssessmentAddActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("3DMAPS");
    }

    @Override
    protected int engagementId() {
        return Utils.toJSONObject(getIntent().getStringExtra("client")).optInt("active_engagement_id");
    }

    @Override
    protected String assessmentName() {
        return "3DMAPS";
    }
}
