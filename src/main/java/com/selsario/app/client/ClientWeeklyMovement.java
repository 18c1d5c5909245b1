/*
 * Shows a client's weekly movement points in four categories (mobility, strength, metabolic and
 * power) as one stacked arc chart, four single-arc charts and text totals. The data arrives as the
 * JSON string extra "current_week_movement_points". onCreate parses it into a shared field and
 * calls populateView, or leaves through onBackPressed when the extra is absent. Tapping the
 * add-activity button opens OtherMovementActivities for a result. A successful result replaces the
 * field with the returned JSON and redraws everything through populateView. Points are shown as
 * minutes at five minutes per point.
 */
package com.selsario.app.client;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.utils.ArcProgressStackView;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ClientWeeklyMovement extends BaseActivity {
    /**
     * The combined chart, which gets four arcs in category order: mobility, strength, metabolic,
     * power.
     */
    @BindView(R.id.apsv)
    ArcProgressStackView arcProgressStackView;

    @BindView(R.id.mobility_graph_id)
    ArcProgressStackView mobility_graph;

    @BindView(R.id.strength_graph_id)
    ArcProgressStackView strength_graph;

    @BindView(R.id.metabolic_graph_id)
    ArcProgressStackView metabolic_graph;

    @BindView(R.id.power_graph_id)
    ArcProgressStackView power_graph;

    @BindView(R.id.mobility_percentage_id)
    TextView mobility_percentage_text;

    @BindView(R.id.mobility_text_id)
    TextView mobility_text;

    @BindView(R.id.strength_percentage_id)
    TextView strength_percentage_text;

    @BindView(R.id.strength_text_id)
    TextView strength_text;

    @BindView(R.id.metabolic_percentage_id)
    TextView metabolic_percentage_text;

    @BindView(R.id.metabolic_text_id)
    TextView metabolic_text;

    @BindView(R.id.power_percentage_id)
    TextView power_percentage_text;

    @BindView(R.id.power_text_id)
    TextView power_text;

    @BindView(R.id.duration_total_mins)
    TextView duration_total_mins;
    @BindView(R.id.duration_total_points)
    TextView duration_total_points;

    /**
     * Shared between onCreate, onActivityResult and populateView. Every redraw reads it from
     * scratch.
     */
    JSONObject current_week_movement_points = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_client_weekly_movement);

        ButterKnife.bind(this);

        actionBar.setTitle("#WhatCounts?");

        // Without the extra there is nothing to draw, so the screen closes instead of showing
        // empty charts.
        if(getIntent().hasExtra("current_week_movement_points")){
            current_week_movement_points = Utils.toJSONObject(getIntent().getStringExtra("current_week_movement_points"));
            populateView();
        }

        else
            this.onBackPressed();
    }

    @OnClick(R.id.add_other_activity_id)
    void addActivities(){

        Intent intent = new Intent(this,OtherMovementActivities.class);
        // Request code 760 is the value onActivityResult checks before it accepts returned points.
        startActivityForResult(intent, 760);
    }

    private void populateView(){

        // When the field is null, no view is touched and the previous contents stay on screen.
        if(current_week_movement_points != null){

            // Both arrays are indexed 0 to 3, one entry per category in the same order as the
            // arcs. Each array must hold at least four strings that Color.parseColor accepts.
            String colorList[] = this.getResources().getStringArray(R.array.default_preview);
            String gradientList[] = this.getResources().getStringArray(R.array.foreground_chart_colors);


            ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();

            // A missing key and an explicit zero both read as 0, and either is replaced by 0.01
            // before feeding the arc models. The label further down reads the raw value again.
            double mobility_percentage = current_week_movement_points.optDouble("mobility_percentage", 0);
            if (mobility_percentage == 0){
                mobility_percentage = 0.01;
            }else{
                mobility_percentage = current_week_movement_points.optDouble("mobility_percentage", 0);
            }

            double strength_percentage = current_week_movement_points.optDouble("strength_percentage", 0);
            if (strength_percentage == 0){
                strength_percentage = 0.01;
            }else{
                strength_percentage = current_week_movement_points.optDouble("strength_percentage", 0);
            }

            double metabolic_percentage = current_week_movement_points.optDouble("metabolic_percentage", 0);
            if (metabolic_percentage == 0){
                metabolic_percentage = 0.01;
            }else{
                metabolic_percentage = current_week_movement_points.optDouble("metabolic_percentage", 0);
            }

            double power_percentage = current_week_movement_points.optDouble("power_percentage", 0);
            if (power_percentage == 0){
                power_percentage = 0.01;
            }else{
                power_percentage = current_week_movement_points.optDouble("power_percentage", 0);
            }

            // Adds the four category totals, counting any missing key as 0. For example, totals
            // 10, 8, 6 and 4 give 28 points.
            int total_duration_points = current_week_movement_points.optInt("mobility_total",0) + current_week_movement_points.optInt("strength_total",0)
                    + current_week_movement_points.optInt("metabolic_total",0) + current_week_movement_points.optInt("power_total",0);
            duration_total_points.setText(String.valueOf(total_duration_points) + " points");
            // Five minutes per point, so 28 points shows as "140 minutes/week".
            duration_total_mins.setText(String.valueOf(total_duration_points * 5) + " minutes/week");

            // The (int) cast truncates, so a percentage of 45.7 draws an arc of 45.
            models.add(new ArcProgressStackView.Model(" ",(int) mobility_percentage ,Color.parseColor(colorList[0] ) , Color.parseColor(gradientList[0])));

            models.add(new ArcProgressStackView.Model(" ", (int) strength_percentage,Color.parseColor(colorList[1]), Color.parseColor(gradientList[1])));

            models.add(new ArcProgressStackView.Model(" ", (int) metabolic_percentage,Color.parseColor(colorList[2]), Color.parseColor(gradientList[2])));

            models.add(new ArcProgressStackView.Model(" ", (int) power_percentage,Color.parseColor(colorList[3]), Color.parseColor(gradientList[3])));

            arcProgressStackView.setModels(models);

            // Each single-category chart repeats the same value and colors as that category's arc
            // in the combined chart.
            ArrayList<ArcProgressStackView.Model> models_mobility = new ArrayList<>();
            models_mobility.add(new ArcProgressStackView.Model(" ",(int) mobility_percentage ,Color.parseColor(colorList[0] ) , Color.parseColor(gradientList[0])));
            mobility_graph.setModels(models_mobility);
            // The label uses the raw percentage, not the adjusted one, so a zero shows as "0%". It
            // is truncated by the cast, so 45.7 shows as "45%".
            double mobility_percentage_var = current_week_movement_points.optDouble("mobility_percentage",0);
            mobility_percentage_text.setText("Mobility :  " + String.valueOf( (int)mobility_percentage_var ) + "%");
            // Builds two lines. With mobility 3 and mobility_total 10 it reads "3 / 10 points "
            // and then "15 / 50 mins/week".
            String mobility_text_var = current_week_movement_points.optInt("mobility",0) + " / "
                    + current_week_movement_points.optInt("mobility_total",0) + " points " + "\n";
            mobility_text_var += String.valueOf(current_week_movement_points.optInt("mobility",0) * 5) + " / "
                    + String.valueOf(current_week_movement_points.optInt("mobility_total",0) * 5) + " mins/week";
            mobility_text.setText(mobility_text_var);

            ArrayList<ArcProgressStackView.Model> models_strength = new ArrayList<>();
            models_strength.add(new ArcProgressStackView.Model(" ",(int) strength_percentage ,Color.parseColor(colorList[1] ) , Color.parseColor(gradientList[1])));
            strength_graph.setModels(models_strength);
            double strength_percentage_var = current_week_movement_points.optDouble("strength_percentage", 0);
            strength_percentage_text.setText("Strength :  " + String.valueOf( (int)strength_percentage_var ) + "%");
            String strength_text_var = current_week_movement_points.optInt("strength",0) + " / "
                    + current_week_movement_points.optInt("strength_total",0) + " points " + "\n";
            strength_text_var += String.valueOf(current_week_movement_points.optInt("strength",0) * 5) + " / "
                    + String.valueOf(current_week_movement_points.optInt("strength_total",0) * 5) + " mins/week";
            strength_text.setText(strength_text_var);

            ArrayList<ArcProgressStackView.Model> models_metabolic = new ArrayList<>();
            models_metabolic.add(new ArcProgressStackView.Model(" ",(int) metabolic_percentage ,Color.parseColor(colorList[2] ) , Color.parseColor(gradientList[2])));
            metabolic_graph.setModels(models_metabolic);
            double metabolic_percentage_var = current_week_movement_points.optDouble("metabolic_percentage", 0);
            metabolic_percentage_text.setText("Metabolic :  " + String.valueOf( (int)metabolic_percentage_var ) + "%");
            String metabolic_text_var = current_week_movement_points.optInt("metabolic",0) + " / "
                    + current_week_movement_points.optInt("metabolic_total",0) + " points " + "\n";
            metabolic_text_var += String.valueOf(current_week_movement_points.optInt("metabolic",0) * 5) + " / "
                    + String.valueOf(current_week_movement_points.optInt("metabolic_total",0) * 5) + " mins/week";
            metabolic_text.setText(metabolic_text_var);

            ArrayList<ArcProgressStackView.Model> models_power = new ArrayList<>();
            models_power.add(new ArcProgressStackView.Model(" ",(int) power_percentage ,Color.parseColor(colorList[3] ) , Color.parseColor(gradientList[3])));
            power_graph.setModels(models_power);
            double power_percentage_var = current_week_movement_points.optDouble("power_percentage", 0);
            power_percentage_text.setText("Power :  " + String.valueOf( (int)power_percentage_var ) + "%");
            String power_text_var = current_week_movement_points.optInt("power",0) + " / "
                    + current_week_movement_points.optInt("power_total",0) + " points " + "\n";
            power_text_var += String.valueOf(current_week_movement_points.optInt("power",0) * 5) + " / "
                    + String.valueOf(current_week_movement_points.optInt("power_total",0) * 5) + " mins/week";
            power_text.setText(power_text_var);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result of request 760 that carries data replaces the points. A
        // cancelled result leaves the current view unchanged.
        if (requestCode == 760 && resultCode == RESULT_OK && data != null) {

            current_week_movement_points = Utils.toJSONObject(data.getStringExtra("current_week_movement_points"));
            populateView();
        }
    }
}
