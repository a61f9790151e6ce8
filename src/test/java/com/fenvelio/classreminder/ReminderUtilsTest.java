/*
 * Runs under Robolectric and checks how reminder codes pack a type and an interval into one int,
 * and how scheduling sets, replaces and cancels alarms as seen through the shadow alarm manager.
 */
package com.fenvelio.classreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.fenvelio.classreminder.util.ReminderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderUtilsTest {
    private static final long DAY = 86400000L;
    private final Context app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void encodesAndDecodesTypeAndInterval() {
        // The test expects interval times ten plus type, so type 3 with interval 5 gives 53. A
        // negative type gives -1, and a code with no interval digit, such as 4, yields interval
        // -1.
        assertEquals(53, ReminderUtils.buildReminder(3, 5));
        assertEquals(3, ReminderUtils.getRemindType(53));
        assertEquals(5, ReminderUtils.getSingleRemindInterval(53));
        assertEquals(-1, ReminderUtils.buildReminder(-1, 5));
        assertEquals(-1, ReminderUtils.getRemindType(-1));
        assertEquals(-1, ReminderUtils.getSingleRemindInterval(-1));
        assertEquals(-1, ReminderUtils.getSingleRemindInterval(4));
    }

    @Test
    public void theAlarmIsSetTheChosenUnitsBeforeTheEvent() {
        // Thirty days ahead keeps even three weeks before the event in the future.
        long event = System.currentTimeMillis() + 30 * DAY;
        // Indexed by type code; codes 1 and 9 have unit 0, so their alarm fires at the event
        // itself. For code 4, the trigger is event minus 3 days.
        long[] unitByCode = {0, 0, 60000L, 3600000L, DAY, 7 * DAY, 0, 0, 0, 0};
        String[] labels = {"", "At the", "3 minutes", "3 hours", "3 days", "3 weeks", "", "", "", "At the"};
        for (int code : new int[]{1, 2, 3, 4, 5, 9}) {
            ReminderUtils.buildNormalReminder(app, event, "Maths", code, 3, code);
            assertTrue(shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent()
                    .getStringExtra(ReminderUtils.EXTRA_NOTIFICATION_CONTENT).startsWith(labels[code]));
            // getNextScheduledAlarm also removes the alarm, so the next loop pass peeks only at
            // that code's alarm.
            assertEquals("code " + code, event - 3 * unitByCode[code], alarms().getNextScheduledAlarm().triggerAtTime);
        }
    }

    @Test
    public void schedulingAnIdAgainReplacesItsAlarmAndCancelRemovesOnlyThatId() {
        long event = System.currentTimeMillis() + DAY;
        ReminderUtils.buildNormalReminder(app, event, "Maths", 1, -1, 1);
        ReminderUtils.buildNormalReminder(app, event + DAY, "Maths", 1, -1, 1);
        // The second call replaces the first alarm, so the later trigger time wins.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(event + DAY, alarms().peekNextScheduledAlarm().triggerAtTime);

        // Cancelling an id that has no alarm leaves the other alarm in place.
        ReminderUtils.cancelReminder(app, "2");
        assertEquals(1, alarms().getScheduledAlarms().size());
        ReminderUtils.cancelReminder(app, "1");
        assertEquals(0, alarms().getScheduledAlarms().size());
    }
}
