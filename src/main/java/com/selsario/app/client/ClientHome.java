/*
 * Client home dashboard shown inside the base activity's drawer layout. onCreate inflates the home
 * layout into the base layout's ViewStub and binds views from it. onResume posts today's date to
 * the client_home endpoint on every return to the screen. The reply is kept in home; populateView
 * then sets the title, badge counts and alert visibility, and builds the weekly movement graph
 * from the same object. The tile handlers use the counts stored by populateView to choose between
 * a program list and a direct check-in.
 */
package com.selsario.app.client;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.engagement.client.ClientCheckIn;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.ArcProgressStackView;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.FullScreenVideoPlayerActivity;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClientHome extends ClientBaseActivity {

  @BindView(R.id.alerts)
  View alerts;

  @BindView(R.id.check_in)
  View checkIn;

  @BindView(R.id.connect)
  View connect;

  @BindView(R.id.start)
  View start;

  @BindView(R.id.start_count)
  TextView startCount;

  @BindView(R.id.checkin_count)
  TextView checkinCount;

  @BindView(R.id.alerts_count)
  TextView alertsCount;

  @BindView(R.id.graph_id)
  View graph;

  /**
   * Holds the last client_home reply. It is null until the first success and is read by
   * populateView, initializeGraphView and weeklyMovement.
   */
  private JSONObject home;
  private int startCountValue = 0;
  private int checkinCountValue = 0;
  private int alertCountValue = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // super.onCreate must come first, because it sets the base layout and assigns toolbar and
    // backgroundImageView, which are used below.
    super.onCreate(savedInstanceState);
    ViewStub stub = findViewById(R.id.role_base_content);
    stub.setLayoutResource(R.layout.activity_client_home);
    toolbar.setBackgroundColor(Color.TRANSPARENT);
    backgroundImageView.setVisibility(View.VISIBLE);
    View inflated = stub.inflate();
    // Binds against the inflated stub content rather than the activity, because the bound views
    // live in that layout.
    ButterKnife.bind(this,inflated);
  }

  @Override
  protected void onResume() {
    super.onResume();
    getHomeData();
  }

  private void initializeGraphView()
  {
    JSONObject currentWeeklyMoventPointsData = this.home.optJSONObject("current_week_movement_points");
    boolean isViewGraphicalDashboardPermissionEnabled = this.home.optBoolean("show_movement_graph", false);
    // INVISIBLE keeps the graph's space in the layout. The graph is drawn only when the movement
    // data exists and show_movement_graph is true, which defaults to false.
    if((currentWeeklyMoventPointsData == null) || !isViewGraphicalDashboardPermissionEnabled){
      graph.setVisibility(View.INVISIBLE);
      return;
    }
    // Both colour arrays need at least four entries, and each entry must be a string
    // Color.parseColor accepts.
    String[] defaultPreviewColors = getResources().getStringArray(R.array.default_preview);
    String[] defaultForegroundColors = getResources().getStringArray(R.array.foreground_chart_colors);

    ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();

    // A zero share is replaced by a tiny value
   double mobilityPercentage = (double) (currentWeeklyMoventPointsData.optDouble("mobility_percentage", 0));
    if(mobilityPercentage==0) {
      mobilityPercentage = 0.01;
    } else {
      mobilityPercentage = (double) (currentWeeklyMoventPointsData.optDouble("mobility_percentage", 0));
    }
    double strengthPercentage = (double) (currentWeeklyMoventPointsData.optDouble("strength_percentage", 0));
    if(strengthPercentage==0) {
      strengthPercentage = 0.01;
    } else {
      strengthPercentage = (double) (currentWeeklyMoventPointsData.optDouble("strength_percentage", 0));
    }
    double powerPercentage = (double) (currentWeeklyMoventPointsData.optDouble("power_percentage", 0));
    if(powerPercentage==0) {
      powerPercentage = 0.01;
    } else {
      powerPercentage = (double) (currentWeeklyMoventPointsData.optDouble("power_percentage", 0));
    }
    double metabolicPercentage = (double) (currentWeeklyMoventPointsData.optDouble("metabolic_percentage", 0));
        if(metabolicPercentage==0) {
      metabolicPercentage = 0.01;
    } else {
      metabolicPercentage = (double) (currentWeeklyMoventPointsData.optDouble("metabolic_percentage", 0));
    }

    // Models are added in the order mobility, strength, metabolic, power, paired with colour
    // indexes 0 to 3. The int cast truncates, so 37.9 becomes 37.
    models.add(new ArcProgressStackView.Model(" ", (int)mobilityPercentage,
            Color.parseColor(defaultPreviewColors[0]), Color.parseColor(defaultForegroundColors[0])));
    models.add(new ArcProgressStackView.Model(" ", (int)strengthPercentage,
            Color.parseColor(defaultPreviewColors[1]), Color.parseColor(defaultForegroundColors[1])));
    models.add(new ArcProgressStackView.Model(" ", (int)metabolicPercentage,
            Color.parseColor(defaultPreviewColors[2]), Color.parseColor(defaultForegroundColors[2])));
    models.add(new ArcProgressStackView.Model(" ", (int)powerPercentage,
            Color.parseColor(defaultPreviewColors[3]), Color.parseColor(defaultForegroundColors[3])));

    graph.setVisibility(View.VISIBLE);
    ArcProgressStackView apsv = findViewById(R.id.apsv);
    apsv.setModels(models);
  }

  @OnClick(R.id.alerts)
  void alerts() {
    startActivity(new Intent(this, ClientAlerts.class));
  }

  @OnClick(R.id.graph_id)
  void weeklyMovement() {
    // Does nothing when the reply lacks current_week_movement_points; otherwise that object is
    // passed on as a JSON string.
    JSONObject currentWeeklyMoventPointsData = this.home.optJSONObject("current_week_movement_points");
    if(currentWeeklyMoventPointsData != null) {
      Intent intent = new Intent(this, ClientWeeklyMovement.class);
      intent.putExtra("current_week_movement_points", currentWeeklyMoventPointsData.toString());
      startActivity(intent);
    }
  }

  @OnClick(R.id.connect)
  void connect() {
    startActivity(new Intent(this, PractitionerList.class));
  }

  @OnClick(R.id.check_in)
  void checkIn() {
    // With two or more check-ins this opens the program list, otherwise the check-in directly;
    // both in mode 4.
    if(checkinCountValue > 1) {
      gotoProgramList(4);
    } else {
      gotoCheckIn(4);
    }
  }

  @OnClick(R.id.start)
  void start() {
    // Same rule as checkIn but with mode 5: a start_count of 3 opens the program list, while 1 or
    // 0 opens the check-in directly.
    if(startCountValue > 1) {
      gotoProgramList(5);
    } else {
      gotoCheckIn(5);
    }

  }

  /**
   * Counts missing from the reply read as 0, which hides the start and check-in badges and the
   * whole alerts tile; the badge text is still set.
   */
  private void populateView() {
    getSupportActionBar().setTitle(this.home.optString("home_page_title"));
    this.startCountValue = this.home.optInt("start_count");
    this.startCount.setVisibility(this.startCountValue > 0 ? View.VISIBLE : View.GONE);
    this.startCount.setText(String.valueOf(this.startCountValue));
    this.checkinCountValue = this.home.optInt("checkin_count");
    this.checkinCount.setVisibility(this.checkinCountValue > 0 ? View.VISIBLE : View.GONE);
    this.checkinCount.setText(String.valueOf(this.checkinCountValue));
    this.alertCountValue = this.home.optInt("alert_count");
    this.alerts.setVisibility(this.alertCountValue > 0 ? View.VISIBLE : View.GONE);
    this.alertsCount.setText(String.valueOf(this.alertCountValue));
    initializeGraphView();
  }

  /**
   * ClientCheckIn and ClientProgramList both receive the mode as an int extra named mode.
   */
  private void gotoCheckIn(int mode) {
    Intent intent = new Intent(this, ClientCheckIn.class);
    intent.putExtra("mode", mode);
    startActivity(intent);
  }

  private void gotoProgramList(int mode) {
    Intent intent = new Intent(this, ClientProgramList.class);
    intent.putExtra("mode", mode);
    startActivity(intent);
  }

  private void getHomeData() {
    showLoader();
    JSONObject body = new JSONObject();
    // todays_date is the device's current time printed in the server date format.
    Utils.silentlyPut(body, "todays_date", Utils.getServerDateFormat().print(DateTime.now()));
    NetworkClient.post(
            this,
            Constants.getURL("client_home"),
            body,
            (result) -> {
              // home is stored first because populateView and the graph read the reply from this
              // field.
              this.home = result;
              // A missing has_viewed_studiofit_video counts as viewed, so only an explicit false
              // starts the player. The player gets a one-item list holding the welcome video guid,
              // or an empty one if absent, with no looping, starting at index 0. The home view is
              // still populated underneath.
              if(!this.home.optBoolean("has_viewed_studiofit_video", true)) {
                Intent intent = new Intent(this, FullScreenVideoPlayerActivity.class);
                JSONArray videos = new JSONArray();
                String welcome_video_guid = result.optString("studiofit_welcome_video","");

                JSONObject welcomeVideo = new JSONObject();
                Utils.silentlyPut(welcomeVideo, "video_guid", welcome_video_guid);
                Utils.silentlyPut(welcomeVideo, "name", "Welcome Video");
                videos.put(welcomeVideo);

                intent.putExtra("videos", videos.toString());
                intent.putExtra("loopPlayback", false);
                intent.putExtra("show_only_landscape", false);
                intent.putExtra("currentlyPlayingIndex", 0);
                startActivity(intent);
              }
              populateView();
              hideLoader();
            },
            (err) -> {
              hideLoader();
                System.out.println(err);
              handleError(err.getErrorBody());
            }
    );
  }

}
