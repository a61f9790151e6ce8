package com.fenvelio.classreminder.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored reminder. The date and time are the strings the add screen showed; the timestamp is
 * the instant used to sort and to split the future from the past.
 */
@Entity(tableName = "reminders")
public class ReminderModel {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String remark;
    private String reminder_date;
    private String reminder_time;
    private long reminder_timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReminder_date() {
        return reminder_date;
    }

    public void setReminder_date(String reminder_date) {
        this.reminder_date = reminder_date;
    }

    public String getReminder_time() {
        return reminder_time;
    }

    public void setReminder_time(String reminder_time) {
        this.reminder_time = reminder_time;
    }

    public long getReminder_timestamp() {
        return reminder_timestamp;
    }

    public void setReminder_timestamp(long reminder_timestamp) {
        this.reminder_timestamp = reminder_timestamp;
    }
}
