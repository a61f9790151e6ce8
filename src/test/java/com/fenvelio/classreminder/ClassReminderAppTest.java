/*
 * Drives MainActivity and SetReminderActivity through Robolectric. It checks the tabs, deletes,
 * the add screen's checks, the scheduled alarms, the fired notification and the Application's
 * start-up work. settle() alternates waiting on the background executor with idling the main
 * looper, so both background results and their main-thread callbacks finish before any assertion.
 * Helpers seed and read the database on that same executor, so they queue behind the app's tasks
 * and see their writes.
 */
package com.fenvelio.classreminder;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.classreminder.activity.ClassReminderApplication;
import com.fenvelio.classreminder.activity.MainActivity;
import com.fenvelio.classreminder.activity.SetReminderActivity;
import com.fenvelio.classreminder.database.DatabaseClient;
import com.fenvelio.classreminder.database.ReminderModel;
import com.fenvelio.classreminder.util.ReminderReceiver;
import com.fenvelio.classreminder.util.ReminderUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's jobs from its start, through its own classes and a real database. The app's AsyncTasks
 * run on one background thread that the tests wait for; each test has a database of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassReminderAppTest {
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000; it puts seeded reminders clearly on one side
     * of now.
     */
    private static final long DAY = 86400000L;
    /**
     * One thread runs tasks in submission order, so a no-op submitted later completes only after
     * all earlier work.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private Context app;
    private MainActivity main;
    private SetReminderActivity screen;

    @Before
    public void runAsyncTasksInBackground() {
        app = RuntimeEnvironment.getApplication();
        // Set before any activity starts, so even the first list loads run on this executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void closeDatabase() throws Exception {
        // The singleton field is private, so it is reached by reflection; if it were not cleared,
        // the next test would be handed the closed database.
        Field instance = DatabaseClient.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((DatabaseClient) instance.get(null)).getAppDatabase().close();
            instance.set(null, null);
        }
        // Shut down only after the database is closed, so no queued work is cut off while the
        // database is still in use.
        background.shutdown();
    }

    /** Lets the queued background work finish and the main thread handle its results. */
    private void settle() {
        // Several rounds cover chains in which a main-thread callback queues more background work,
        // which then needs another round to finish.
        for (int i = 0; i < 3; i++) {
            // Blocks until everything submitted before this no-op has finished.
            inBackground(() -> null);
            // Advancing the looper clock by 50 ms also runs posts delayed within that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private <T> T inBackground(Callable<T> work) {
        try {
            return background.submit(work).get();
        } catch (Exception e) {
            // Turns interruptions and task failures into test failures while keeping the cause.
            throw new AssertionError(e);
        }
    }

    private long store(String remark, long timestamp) {
        ReminderModel reminder = new ReminderModel();
        reminder.setRemark(remark);
        reminder.setReminder_timestamp(timestamp);
        // Runs on the executor because Room rejects queries on the main thread by default; returns
        // the generated id.
        return inBackground(() -> DatabaseClient.getInstance(app).getAppDatabase().getReminderDao().insertReminder(reminder));
    }

    private List<ReminderModel> stored() {
        // Long.MIN_VALUE as now makes the future query return every row, in ascending timestamp
        // order.
        return inBackground(() -> DatabaseClient.getInstance(app).getAppDatabase().getReminderDao().getFutureReminders(Long.MIN_VALUE));
    }

    private void startMain() {
        // setup() takes the activity to resumed; settle() then lets the initial loads finish.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    private RecyclerView list(int tab) {
        // Relies on the fragment manager listing the future tab at index 0 and the past tab at 1.
        return (RecyclerView) main.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    private static List<String> remarks(RecyclerView list) {
        List<String> remarks = new ArrayList<>();
        // Reads only the child views that are laid out, so it sees what is on screen rather than
        // the adapter's whole list.
        for (int i = 0; i < list.getChildCount(); i++) {
            remarks.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_remark)).getText().toString());
        }
        return remarks;
    }

    private static View deleteControl(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.tv_delete);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    // The main screen and its tabs

    private void selectTab(int tab) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Selecting a tab can change the checkbox and start work; settle lets that finish.
        settle();
    }

    private CheckBox deleteBox() {
        return main.findViewById(R.id.cb_delete_done);
    }

    @Test
    public void opensOnTwoEmptyTabsAndTheFabAndAddIconOpenTheAddScreen() {
        startMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Future", tabs.getTabAt(0).getText());
        assertEquals("Past", tabs.getTabAt(1).getText());
        assertFalse(deleteBox().isChecked());
        // Both tabs' views exist right after start, so the off-screen past tab has loaded as well.
        assertEquals(0, list(0).getAdapter().getItemCount());
        assertEquals(0, list(1).getAdapter().getItemCount());
        // Both add controls must launch the same screen for a result.
        for (int control : new int[]{R.id.fab_add_reminder, R.id.iv_add_reminder}) {
            main.findViewById(control).performClick();
            assertEquals(SetReminderActivity.class.getName(),
                    shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
    }

    @Test
    public void futureTabListsSoonestFirstAndPastTabLatestFirst() {
        // Seeds rows a day and two days on each side of now, stored out of order, so only the
        // queries' ordering can produce the expected lists.
        long now = System.currentTimeMillis();
        store("later", now + 2 * DAY);
        store("long ago", now - 2 * DAY);
        store("soon", now + DAY);
        store("yesterday", now - DAY);
        startMain();
        // Future tab ascending: +1 day, then +2 days.
        assertEquals(asList("soon", "later"), remarks(list(0)));
        selectTab(1);
        // Past tab descending: −1 day, then −2 days.
        assertEquals(asList("yesterday", "long ago"), remarks(list(1)));
    }

    @Test
    public void deletingOnTheFutureTabRemovesRowAndAlarmAndTheLastOneEndsDeleteMode() {
        long now = System.currentTimeMillis();
        long first = store("first", now + DAY);
        long second = store("second", now + 2 * DAY);
        // Schedules real alarms for the stored ids, so the delete path can be seen cancelling
        // them.
        ReminderUtils.buildNormalReminder(app, now + DAY, "first", 1, -1, first);
        ReminderUtils.buildNormalReminder(app, now + 2 * DAY, "second", 1, -1, second);
        startMain();
        RecyclerView future = list(0);
        // Delete controls start hidden.
        assertEquals(View.GONE, deleteControl(future, 0).getVisibility());

        // The checkbox turns on delete mode for the tab in view, the future tab.
        deleteBox().performClick();
        settle();
        assertEquals(View.VISIBLE, deleteControl(future, 0).getVisibility());
        deleteControl(future, 0).performClick();
        settle();
        assertEquals(asList("second"), remarks(future));
        // The surviving row is the second, which shows that the tapped first row was the one
        // deleted.
        assertEquals(second, stored().get(0).getId());
        assertEquals(1, stored().size());
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The remaining alarm carries the second id as its intent data, so the cancelled alarm was
        // the first one.
        assertEquals(String.valueOf(second),
                shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getDataString());
        // One row is still left, so delete mode stays on.
        assertTrue(deleteBox().isChecked());

        deleteControl(future, 0).performClick();
        settle();
        // Deleting the last row empties the table, cancels the last alarm and unchecks the box
        // through the all-deleted callback.
        assertEquals(emptyList(), stored());
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertFalse(deleteBox().isChecked());
    }

    @Test
    public void thePastTabKeepsItsOwnDeleteModeAcrossTabSwitches() {
        // One reminder on each side of now, so each tab has a row.
        long now = System.currentTimeMillis();
        store("next", now + DAY);
        store("old", now - DAY);
        startMain();
        selectTab(1);
        deleteBox().performClick();
        settle();
        RecyclerView past = list(1);
        assertEquals(View.VISIBLE, deleteControl(past, 0).getVisibility());

        // The future tab shows its own delete mode, which is off, with its controls hidden.
        selectTab(0);
        assertFalse(deleteBox().isChecked());
        assertEquals(View.GONE, deleteControl(list(0), 0).getVisibility());
        selectTab(1);
        // Back on the past tab, the checkbox again shows that tab's mode, which is still on.
        assertTrue(deleteBox().isChecked());

        // Removes the past tab's only row; the future row and its tab must be untouched.
        deleteControl(past, 0).performClick();
        settle();
        assertEquals(emptyList(), remarks(past));
        assertEquals(asList("next"), remarks(list(0)));
        assertEquals(1, stored().size());
        // Emptying the past tab ends delete mode.
        assertFalse(deleteBox().isChecked());
    }

    // The add screen, the alarm and the Application

    /** Opens the add screen from the main screen's FAB and types the remark. */
    private void openAddScreen(String remark) {
        main.findViewById(R.id.fab_add_reminder).performClick();
        // The started intent is reused, so the add screen gets exactly what MainActivity sent.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(SetReminderActivity.class, request).setup().get();
        ((EditText) screen.findViewById(R.id.edt_remarks)).setText(remark);
    }

    /** Picks the date in the dialog and the time on the picker. */
    private void pick(Calendar when) {
        screen.findViewById(R.id.tv_date).performClick();
        // The date is chosen in a dialog, so the latest dialog shown is taken to be the date
        // picker.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's callback write the date text before the time is set.
        settle();
        TimePicker timePicker = screen.findViewById(R.id.timePicker);
        timePicker.setHour(when.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(when.get(Calendar.MINUTE));
    }

    /** Taps save and, when the screen returns a result, hands it to the main screen. */
    private void save() {
        screen.findViewById(R.id.iv_add).performClick();
        settle();
        // Only a finishing screen has a result to return; a failed check keeps the screen open and
        // nothing is passed back.
        if (screen.isFinishing()) {
            // Activities built separately are not linked by Robolectric, so the result is handed
            // to MainActivity by hand, together with the intent it started.
            shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivity(),
                    shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            settle();
        }
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    /**
     * For example, daysFromNow(1, 9, 5) is tomorrow at 09:05 local time; seconds and milliseconds
     * keep their current values.
     */
    private static Calendar daysFromNow(int days, int hour, int minute) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, days);
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, minute);
        return when;
    }

    @Test
    public void savingTwoRemindersStoresSchedulesAndListsThemOnTheFutureTab() {
        startMain();
        for (String remark : asList("Physics", "Maths")) {
            // Physics is saved first for two days out and Maths second for one day out, so the
            // final order proves sorting, not save order.
            Calendar when = daysFromNow(remark.equals("Maths") ? 1 : 2, 9, 5);
            openAddScreen(remark);
            pick(when);
            // The shown texts follow the day/full month/year pattern and 12-hour time with an
            // AM/PM marker.
            assertEquals(new SimpleDateFormat("dd/MMMM/yyyy").format(when.getTime()), text(R.id.tv_date));
            assertEquals(new SimpleDateFormat("hh:mm a").format(when.getTime()), text(R.id.tv_time));
            save();
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        }
        // Maths, due one day out, is listed first even though it was saved second.
        assertEquals(asList("Maths", "Physics"), remarks(list(0)));

        List<ReminderModel> stored = stored();
        // Alarms are compared index by index with the stored rows, which come back in ascending
        // timestamp order.
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (int i = 0; i < 2; i++) {
            Intent fired = shadowOf(scheduled.get(i).operation).getSavedIntent();
            assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(i).type);
            // Each alarm is an RTC wakeup alarm set for exactly the stored timestamp.
            assertEquals(stored.get(i).getReminder_timestamp(), scheduled.get(i).triggerAtTime);
            // The intent data holds the reminder id, and its target is ReminderReceiver.
            assertEquals(String.valueOf(stored.get(i).getId()), fired.getDataString());
            assertEquals(ReminderReceiver.class.getName(), fired.getComponent().getClassName());
        }
    }

    @Test
    public void eachCheckShowsItsAlertAndStoresNothing() {
        startMain();
        Calendar anHourAgo = Calendar.getInstance();
        anHourAgo.add(Calendar.HOUR_OF_DAY, -1);
        // Each case holds a remark, a time to pick or null for none, and the expected alert text;
        // a remark of one space must fail like an empty one.
        Object[][] cases = {
                {" ", daysFromNow(1, 9, 0), "Please enter remarks."},
                {"Maths", null, "Please select date."},
                {"Maths", anHourAgo, "Date cannot be in past"},
        };
        for (Object[] check : cases) {
            // Each case opens a fresh add screen, so it never sees an earlier case's input.
            openAddScreen((String) check[0]);
            if (check[1] != null) {
                pick((Calendar) check[1]);
            }
            save();
            // A failed check keeps the screen open, so save() returned nothing to the main screen.
            assertFalse(screen.isFinishing());
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(check[2], message.getText().toString());
        }
        // No case stored a row or scheduled an alarm.
        assertEquals(emptyList(), stored());
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void backLeavesWithoutStoring() {
        startMain();
        openAddScreen("Maths");
        pick(daysFromNow(1, 9, 0));
        // Back with valid input still ends without storing a row.
        screen.findViewById(R.id.iv_back).performClick();
        settle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(emptyList(), stored());
        assertEquals(0, list(0).getAdapter().getItemCount());
    }

    @Test
    public void theFiredAlarmPostsTheRemarkWithTheEventsDateAndTime() {
        startMain();
        // 14:30 three days out; the notification text should show the time as 02:30 PM.
        Calendar when = daysFromNow(3, 14, 30);
        openAddScreen("Maths");
        pick(when);
        save();
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Calls the receiver directly with the alarm's saved intent instead of advancing the clock
        // three days.
        new ReminderReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());

        // The notification is looked up by the stored reminder id cast to int, as the receiver
        // posts it.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification((int) stored().get(0).getId());
        assertEquals("Maths", notification.extras.getString(Notification.EXTRA_TITLE));
        // The title is the remark, and the text puts a fixed prefix before the event's date and
        // 12-hour time.
        assertEquals(new SimpleDateFormat("'At the time of the event: 'dd/MMMM/yyyy 02:30 'PM'").format(when.getTime()),
                notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theApplicationPreparesAdAndFontAndASaveWithoutAReadyAdFinishesAtOnce() {
        // The test runner has already created the manifest's Application, so its start-up work has
        // run.
        ClassReminderApplication application = ClassReminderApplication.getInstance();
        assertTrue(application.isInterstitialAdLoaded());
        // Typeface.SERIF now reports the font file from the assets, so the serif default has been
        // replaced.
        assertEquals("fonts/Quicksand-Regular.ttf", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());

        // Once the listener is removed and the ad has been shown, no ad is reported as loaded.
        application.removeInterstitialAdListener();
        application.showInterstitialAdIfLoaded();
        assertFalse(application.isInterstitialAdLoaded());
        startMain();
        openAddScreen("Maths");
        pick(daysFromNow(1, 9, 0));
        // With no ad ready, saving must still finish at once with RESULT_OK.
        save();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // After the save an ad is reported as loaded again, and the new reminder is listed.
        assertTrue(application.isInterstitialAdLoaded());
        assertEquals(asList("Maths"), remarks(list(0)));
    }
}
