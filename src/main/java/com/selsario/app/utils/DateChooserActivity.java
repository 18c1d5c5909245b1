/*
 * Lets the user view or pick dates on a calendar and returns them to the caller. Intent extras set
 * the selection mode, the days that stay enabled and the days shown as selected. A decorator greys
 * out every other day. The done menu item appears only when selection is allowed. It packs the
 * selected days as millisecond timestamps into a RESULT_OK intent and echoes back any identifier
 * extra, while back reports RESULT_CANCELED.
 */
package com.selsario.app.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Date;

public class DateChooserActivity extends BaseActivity {

  public static final int REQUEST_CODE_CHOOSE_DATE = 500;
  @BindView(R.id.calendar_view) MaterialCalendarView calendarView;
  private boolean selectionDisabled = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.date_chooser_activity);
    ButterKnife.bind(this);
    setTitle("Choose");
    // Stored in a field because onCreateOptionsMenu reads it later to hide the done item.
    selectionDisabled = getIntent().getBooleanExtra("selection_disabled", false);
    if (selectionDisabled) {
      calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);
    } else if (getIntent().getIntExtra("selection_type", 1) == 0) {
      // a "selection_type" of 0 asks for a single date
      calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
    } else {
      // Any other selection_type value, including the default 1, allows several dates.
      calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
    }

    // The selectable_dates extra must be present, because the decorator calls contains on it for
    // every day shown.
    calendarView.addDecorator(new DisabledDaysDecorator(this,
            (ArrayList<Long>) getIntent().getSerializableExtra("selectable_dates")
    ));

    // The selected_dates extra is also required; each entry is a millisecond timestamp turned into
    // a Date.
    for(long day : (ArrayList<Long>)getIntent().getSerializableExtra("selected_dates")) {
      calendarView.setDateSelected(new Date(day), true);
    }
  }

  private void onDonePressed() {
    ArrayList<Long> resultDates = new ArrayList<>();

    for(CalendarDay day : calendarView.getSelectedDates()) {
      resultDates.add(day.getCalendar().getTimeInMillis());
    }

    Intent toReturn = new Intent();
    toReturn.putExtra("selected_dates", resultDates);
    if (getIntent().hasExtra("identifier")) {
      toReturn.putExtra("identifier", getIntent().getStringExtra("identifier"));
    }

    setResult(RESULT_OK, toReturn);
    finish();
  }

  @Override
  public void onBackPressed() {
    setResult(RESULT_CANCELED);
    super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_done:
        onDonePressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    if (!selectionDisabled) {
      getMenuInflater().inflate(R.menu.menu_done, menu);
    }
    return true;
  }

  private static class DisabledDaysDecorator implements DayViewDecorator {
    private final Context context;
    private final ArrayList<Long> exceptions;

    public DisabledDaysDecorator(Context context, ArrayList<Long> exceptions) {
      this.context = context;
      this.exceptions = exceptions;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
      // Matching uses exact milliseconds, so a selectable entry must equal the time getCalendar
      // reports for that day, or the day stays disabled.
      return !exceptions.contains(day.getCalendar().getTimeInMillis());
    }

    @Override
    public void decorate(DayViewFacade view) {
      view.setDaysDisabled(true);
    }
  }
}
