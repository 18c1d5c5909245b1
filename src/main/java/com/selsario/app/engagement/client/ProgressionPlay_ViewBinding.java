/*
 * Connects a ProgressionPlay screen to its layout. The constructor finds each view by id inside a
 * root view and stores it in the matching field of the target. For ten views it also attaches a
 * click listener that calls a ProgressionPlay method: previous, next, changePlaybackMode,
 * toggleHideInfo, trackProgression, or one of the five show methods for the info panels. Those ten
 * views are also kept in this object's numbered fields so that unbind can detach their listeners
 * later. unbind may run only once; it clears every bound field on the target and every listener.
 */
package com.selsario.app.engagement.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidnetworking.widget.ANImageView;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;

public class ProgressionPlay_ViewBinding implements Unbinder {
  /**
   * The screen being filled. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private ProgressionPlay target;

  /**
   * Each numbered View field holds one clickable view, so unbind can still reach it and remove its
   * listener after the target's own field has been cleared.
   */
  private View view2131296981;

  private View view2131296893;

  private View view2131296958;

  private View view2131297198;

  private View view2131297207;

  private View view2131296845;

  private View view2131296909;

  private View view2131296509;

  private View view2131296471;

  private View view2131296574;

  /**
   * Searches from the activity window's decor view, so the layout must already be on the window
   * through setContentView; otherwise the required lookups below throw.
   */
  @UiThread
  public ProgressionPlay_ViewBinding(ProgressionPlay target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProgressionPlay_ViewBinding(final ProgressionPlay target, View source) {
    this.target = target;

    // Reused for each clickable view, so one instance is stored in the target field, kept for
    // unbind and given its listener.
    View view;
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.listHeader = Utils.findRequiredView(source, R.id.list_header, "field 'listHeader'");
    target.infoView = Utils.findRequiredView(source, R.id.info_view, "field 'infoView'");
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.videoThumbnail = Utils.findRequiredViewAsType(source, R.id.video_thumbnail, "field 'videoThumbnail'", ANImageView.class);
    view = Utils.findRequiredView(source, R.id.previous, "field 'previous' and method 'previous'");
    target.previous = view;
    view2131296981 = view;
    // DebouncingOnClickListener ignores a further click that arrives before the main thread has
    // run again after the first one, so a quick double tap calls target.previous() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previous();
      }
    });
    target.previousIcon = Utils.findRequiredViewAsType(source, R.id.previous_icon, "field 'previousIcon'", TextView.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'next'");
    target.next = view;
    view2131296893 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    target.nextIcon = Utils.findRequiredViewAsType(source, R.id.next_icon, "field 'nextIcon'", TextView.class);
    view = Utils.findRequiredView(source, R.id.playback_mode, "field 'playbackMode' and method 'changePlaybackMode'");
    target.playbackMode = view;
    view2131296958 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePlaybackMode();
      }
    });
    target.playbackModeIcon = Utils.findRequiredViewAsType(source, R.id.playback_mode_icon, "field 'playbackModeIcon'", TextView.class);
    target.playbackModeText = Utils.findRequiredViewAsType(source, R.id.playback_mode_text, "field 'playbackModeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toggle_hide_info, "field 'toggleHideInfo' and method 'toggleHideInfo'");
    target.toggleHideInfo = view;
    view2131297198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleHideInfo();
      }
    });
    target.toggleHideInfoIcon = Utils.findRequiredViewAsType(source, R.id.toggle_hide_info_icon, "field 'toggleHideInfoIcon'", TextView.class);
    target.toggleHideInfoText = Utils.findRequiredViewAsType(source, R.id.toggle_hide_info_text, "field 'toggleHideInfoText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.track, "field 'track' and method 'trackProgression'");
    target.track = view;
    view2131297207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.trackProgression();
      }
    });
    target.infoContainer = Utils.findRequiredView(source, R.id.info_container, "field 'infoContainer'");
    view = Utils.findRequiredView(source, R.id.metrices, "field 'metrices' and method 'showMetrices'");
    // The view is looked up once. castView checks that it is a TextView for the typed field, while
    // the uncast reference is kept for the listener and for unbind.
    target.metrices = Utils.castView(view, R.id.metrices, "field 'metrices'", TextView.class);
    view2131296845 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMetrices();
      }
    });
    view = Utils.findRequiredView(source, R.id.notes, "field 'notes' and method 'showNotes'");
    target.notes = Utils.castView(view, R.id.notes, "field 'notes'", TextView.class);
    view2131296909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNotes();
      }
    });
    view = Utils.findRequiredView(source, R.id.desc, "field 'desc' and method 'showDescription'");
    target.desc = Utils.castView(view, R.id.desc, "field 'desc'", TextView.class);
    view2131296509 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDescription();
      }
    });
    view = Utils.findRequiredView(source, R.id.cues, "field 'cues' and method 'showCues'");
    target.cues = Utils.castView(view, R.id.cues, "field 'cues'", TextView.class);
    view2131296471 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCues();
      }
    });
    view = Utils.findRequiredView(source, R.id.equipments, "field 'equipments' and method 'showEquipments'");
    target.equipments = Utils.castView(view, R.id.equipments, "field 'equipments'", TextView.class);
    view2131296574 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showEquipments();
      }
    });
    // Panels and their contents are bound without listeners, only so the target can reach them
    // through its fields.
    target.metricesPanel = Utils.findRequiredView(source, R.id.metrices_panel, "field 'metricesPanel'");
    target.notesPanel = Utils.findRequiredView(source, R.id.notes_panel, "field 'notesPanel'");
    target.descPanel = Utils.findRequiredView(source, R.id.desc_panel, "field 'descPanel'");
    target.cuesPanel = Utils.findRequiredView(source, R.id.cues_panel, "field 'cuesPanel'");
    target.equipmentsPanel = Utils.findRequiredView(source, R.id.equipments_panel, "field 'equipmentsPanel'");
    target.sets = Utils.findRequiredViewAsType(source, R.id.sets, "field 'sets'", TextView.class);
    target.reps = Utils.findRequiredViewAsType(source, R.id.reps, "field 'reps'", TextView.class);
    target.repsLabel = Utils.findRequiredViewAsType(source, R.id.reps_label, "field 'repsLabel'", TextView.class);
    target.repsUnit = Utils.findRequiredViewAsType(source, R.id.reps_unit, "field 'repsUnit'", TextView.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", TextView.class);
    target.weightUnit = Utils.findRequiredViewAsType(source, R.id.weight_unit, "field 'weightUnit'", TextView.class);
    target.hold = Utils.findRequiredViewAsType(source, R.id.hold, "field 'hold'", TextView.class);
    target.holdUnit = Utils.findRequiredViewAsType(source, R.id.hold_unit, "field 'holdUnit'", TextView.class);
    target.pause = Utils.findRequiredViewAsType(source, R.id.pause, "field 'pause'", TextView.class);
    target.pauseUnit = Utils.findRequiredViewAsType(source, R.id.pause_unit, "field 'pauseUnit'", TextView.class);
    target.heartRate = Utils.findRequiredViewAsType(source, R.id.heart_rate, "field 'heartRate'", TextView.class);
    target.notesText = Utils.findRequiredViewAsType(source, R.id.notes_text, "field 'notesText'", TextView.class);
    target.descText = Utils.findRequiredViewAsType(source, R.id.desc_text, "field 'descText'", TextView.class);
    // Both lists must be the support-library RecyclerView imported here; a layout using another
    // RecyclerView class fails the type check.
    target.cuesList = Utils.findRequiredViewAsType(source, R.id.cues_list, "field 'cuesList'", RecyclerView.class);
    target.noCuesText = Utils.findRequiredView(source, R.id.no_cues_text, "field 'noCuesText'");
    target.equipmentsList = Utils.findRequiredViewAsType(source, R.id.equipments_list, "field 'equipmentsList'", RecyclerView.class);
    target.noEquipmentsText = Utils.findRequiredView(source, R.id.no_equipments_text, "field 'noEquipmentsText'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressionPlay target = this.target;
    // this.target is cleared before any field, so a repeated or re-entered unbind hits this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields drops its references to these views, so they can be released
    // even if the screen object lives on.
    target.list = null;
    target.listHeader = null;
    target.infoView = null;
    target.videoView = null;
    target.videoThumbnail = null;
    target.previous = null;
    target.previousIcon = null;
    target.next = null;
    target.nextIcon = null;
    target.playbackMode = null;
    target.playbackModeIcon = null;
    target.playbackModeText = null;
    target.toggleHideInfo = null;
    target.toggleHideInfoIcon = null;
    target.toggleHideInfoText = null;
    target.track = null;
    target.infoContainer = null;
    target.metrices = null;
    target.notes = null;
    target.desc = null;
    target.cues = null;
    target.equipments = null;
    target.metricesPanel = null;
    target.notesPanel = null;
    target.descPanel = null;
    target.cuesPanel = null;
    target.equipmentsPanel = null;
    target.sets = null;
    target.reps = null;
    target.repsLabel = null;
    target.repsUnit = null;
    target.weight = null;
    target.weightUnit = null;
    target.hold = null;
    target.holdUnit = null;
    target.pause = null;
    target.pauseUnit = null;
    target.heartRate = null;
    target.notesText = null;
    target.descText = null;
    target.cuesList = null;
    target.noCuesText = null;
    target.equipmentsList = null;
    target.noEquipmentsText = null;

    // Each anonymous listener captures target, so removing the listeners stops a view that is
    // still referenced elsewhere from keeping the screen reachable. These ten fields are non-null
    // only if the constructor ran to completion.
    view2131296981.setOnClickListener(null);
    view2131296981 = null;
    view2131296893.setOnClickListener(null);
    view2131296893 = null;
    view2131296958.setOnClickListener(null);
    view2131296958 = null;
    view2131297198.setOnClickListener(null);
    view2131297198 = null;
    view2131297207.setOnClickListener(null);
    view2131297207 = null;
    view2131296845.setOnClickListener(null);
    view2131296845 = null;
    view2131296909.setOnClickListener(null);
    view2131296909 = null;
    view2131296509.setOnClickListener(null);
    view2131296509 = null;
    view2131296471.setOnClickListener(null);
    view2131296471 = null;
    view2131296574.setOnClickListener(null);
    view2131296574 = null;
  }
}
