/*
 * Base calendar screen. It shows a single-selection month view and keeps the chosen day as a
 * server-format date string. Subclasses load that day's data through getDateData, and the readable
 * date label is updated only once loading finishes. Days with events get an accent background and
 * today gets a red one. Both come from DayViewDecorator subclasses that match a day by comparing
 * its calendar millis with a list of stored millis. markEvents swaps in a fresh event list, and
 * the toolbar menu item jumps back to today.
 */
package com.selsario.app.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractCalendar extends BaseActivity {

    @BindView(R.id.add_avent)
    protected View addEvent;

    @BindView(R.id.calendar_view)
    protected MaterialCalendarView calendarView;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.selected_date)
    protected TextView selectedDateView;

    @BindView(R.id.event_list)
    protected ListView list;

    /**
     * Captured once in onCreate, so it remains the creation day while this screen instance lives.
     */
    protected CalendarDay today;

    /**
     * Date string in the server format that subclasses send when fetching; null until a day is
     * selected or gotoToday runs.
     */
    protected String selectedDate;

    protected TodayIndicator todayIndicator;

    protected EventsIndicator eventsIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_calendar);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        today = CalendarDay.today();
        // This indicator is added before any event data exists; markEvents later re-adds this same
        // instance.
        todayIndicator = new TodayIndicator(this, calendarView);
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        calendarView.addDecorator(todayIndicator);
        calendarView.setOnDateChangedListener((widget, date, selected) -> {
            // Only a selection triggers a load; callbacks with selected false are ignored.
            if (selected) {
                selectedDate = Utils.getServerDateFormat().print(date.getCalendar().getTimeInMillis());
                // The label is set in the callback, so it changes only after the subclass reports
                // that data has loaded; if the callback is never run, the label keeps its previous
                // date.
                getDateData(() -> selectedDateView.setText(Utils.getReadableDate(selectedDate)));
            }
        });
    }

    /**
     * Selects today and scrolls the month view to it, then loads today's data the same way a user
     * selection does.
     */
    protected void gotoToday() {
        calendarView.setSelectedDate(today);
        calendarView.setCurrentDate(today);
        selectedDate = Utils.getServerDateFormat().print(today.getCalendar().getTimeInMillis());
        getDateData(() -> selectedDateView.setText(Utils.getReadableDate(selectedDate)));
    }

    protected void markEvents(ArrayList<Long> dates) {
        // removeDecorators also drops the today indicator, which is why it is added back after the
        // new event indicator. Example: a list holding one day's millis gives only that day the
        // accent background.
        calendarView.removeDecorators();
        eventsIndicator = new EventsIndicator(this, calendarView, dates);
        calendarView.addDecorators(eventsIndicator);
        calendarView.addDecorators(todayIndicator);
    }

    /**
     * Implementations fetch data for selectedDate and call callback once the view has been
     * refreshed.
     */
    protected abstract void getDateData(FunctionalInterfaces.VoidConsumer callback);

    /**
     * Decorates the days whose millis appear in eventDates; with overrideUserSelection false,
     * currently selected days are left undecorated.
     */
    public static abstract class DecorationDaysSelector implements DayViewDecorator {
        protected final Context context;
        protected final List<Long> eventDates;
        protected final MaterialCalendarView calendarView;
        protected final boolean overrideUserSelection;

        public DecorationDaysSelector(Context context, MaterialCalendarView calendarView, List<Long> eventDates, boolean overrideUserSelection) {
            this.context = context;
            this.eventDates = eventDates;
            this.calendarView = calendarView;
            this.overrideUserSelection = overrideUserSelection;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // The match is exact equality of longs, so a stored value must equal the day's
            // calendar millis, not merely fall within that day.
            return (overrideUserSelection || !calendarView.getSelectedDates().contains(day)) && eventDates.contains(day.getCalendar().getTimeInMillis());
        }
    }

    public static class EventsIndicator extends DecorationDaysSelector {
        public EventsIndicator(Context context, MaterialCalendarView calendarView, List<Long> eventDates) {
            super(context, calendarView, eventDates, true);
        }

        @Override
        public void decorate(DayViewFacade view) {
            Drawable shape = context.getResources().getDrawable(R.drawable.calendar_event_indicator);
            DrawableCompat.setTint(shape, ContextCompat.getColor(context, R.color.colorAccentBlack));
            view.setBackgroundDrawable(shape);
        }
    }

    public static class TodayIndicator extends DecorationDaysSelector {
        public TodayIndicator(Context context, MaterialCalendarView calendarView) {
            // The list holds a single value, today's millis at construction; passing false means a
            // selected today shows the selection look instead of red.
            super(context, calendarView, Collections.singletonList(CalendarDay.today().getCalendar().getTimeInMillis()), false);
        }

        @Override
        public void decorate(DayViewFacade view) {
            Drawable shape = context.getResources().getDrawable(R.drawable.calendar_day_selector);
            DrawableCompat.setTint(shape, ContextCompat.getColor(context, R.color.red_btn_bg_color));
            view.setBackgroundDrawable(shape);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This menu item opens no picker; it returns the calendar to today.
            case R.id.menu_date_picker:
                gotoToday();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_date_picker, menu);
        // Returning true shows the menu inflated from menu_date_picker.
        return true;
    }
}
