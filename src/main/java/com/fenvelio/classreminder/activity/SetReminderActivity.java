/*
 * Form that creates a reminder from remarks text, a date chosen in a DatePickerDialog and a time
 * chosen in an inline TimePicker. Both pickers write into calendarSelected, which is checked
 * against the current time, stored as the timestamp and used to schedule the alert. On add,
 * InsertReminder writes the row off the main thread and then schedules the reminder. It then
 * either shows the shared interstitial and leaves when it closes, or leaves at once. Both paths
 * set RESULT_OK, so MainActivity refreshes its future page.
 */
package com.fenvelio.classreminder.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jaeger.library.StatusBarUtil;
import com.fenvelio.classreminder.R;
import com.fenvelio.classreminder.database.DatabaseClient;
import com.fenvelio.classreminder.database.ReminderModel;
import com.fenvelio.classreminder.util.PearlTextUtils;
import com.fenvelio.classreminder.util.ReminderUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SetReminderActivity extends BaseActivity implements View.OnClickListener, TimePicker.OnTimeChangedListener {
    private static final String TAG = SetReminderActivity.class.getSimpleName();
    private TextView tv_title;
    private ImageView iv_add;
    private ImageView iv_back;
    private TextView tv_date;
    private TextView tv_time;
    private TimePicker timePicker;
    private EditText edt_remarks;
    private String dateSelected;
    /**
     * Display text for the time; initViews sets it to the current time and onTimeChanged updates
     * it.
     */
    private String timeSelected = "";
    private Calendar calendarSelected;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_reminder);
        StatusBarUtil.setTransparent(this);

        findViews();

        initViews();

        setListeners();
    }

    @Override
    public void findViews() {
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        iv_add = findViewById(R.id.iv_add);
        edt_remarks = findViewById(R.id.edt_remarks);
        tv_date = findViewById(R.id.tv_date);
        tv_time = findViewById(R.id.tv_time);
        timePicker = findViewById(R.id.timePicker);
        mAdView = findViewById(R.id.adView);
    }

    @Override
    public void initViews() {
        tv_title.setText(getResources().getString(R.string.app_name));
        // Starts at the current moment with seconds zeroed and milliseconds kept; the pickers
        // later overwrite only the date fields and the hour and minute.
        calendarSelected = Calendar.getInstance();
        calendarSelected.set(Calendar.SECOND, 0);
        Calendar calendar = Calendar.getInstance();
        // A 12-hour clock with an AM/PM marker, giving text of the form "02:05 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        timeSelected = sdf.format(calendar.getTime());
        tv_time.setText(timeSelected);
    }

    @Override
    public void setListeners() {
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        timePicker.setOnTimeChangedListener(this);
        tv_date.setOnClickListener(this);

        // A banner load is requested right away and again once initialization completes.
        MobileAds.initialize(this, initializationStatus -> loadBannerAdv());
        loadBannerAdv();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity; the reverse slide is set afterwards so that
        // the finish animates.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_add:
                if (checkDataValidation()) {
                    ReminderModel reminderModel = new ReminderModel();
                    // The displayed texts are stored as they are, and the timestamp comes from
                    // calendarSelected.
                    reminderModel.setRemark(edt_remarks.getText().toString().trim());
                    reminderModel.setReminder_date(tv_date.getText().toString().trim());
                    reminderModel.setReminder_time(tv_time.getText().toString().trim());
                    reminderModel.setReminder_timestamp(calendarSelected.getTimeInMillis());
                    new InsertReminder(reminderModel).execute();
                }
                break;
            case R.id.tv_date:
                showDatePickerDialog();
                break;
        }
    }

    private boolean checkDataValidation() {
        if (PearlTextUtils.isBlank(edt_remarks.getText().toString().trim())) {
            showAlert("Please enter remarks.");
            return false;
        } else if (tv_date.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.select_date))) {
            showAlert("Please select date.");
            return false;
        } else if (calendarSelected.getTimeInMillis() < System.currentTimeMillis()) {
            showAlert("Date cannot be in past");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Converts to a 12-hour clock: hour 0 gives "12:mm AM", 12 gives "12:mm PM" and 13 gives
        // "01:mm PM"; the leading space is dropped by trim when the reminder is saved.
        boolean isPM = (hourOfDay >= 12);
        timeSelected = " " + String.format("%02d:%02d %s", (hourOfDay == 12 || hourOfDay == 0) ? 12 : hourOfDay % 12,
                minute, isPM ? "PM" : "AM");
        tv_time.setText(timeSelected);

        Log.e(TAG, "onTimeChanged: " + (hourOfDay == 12 || hourOfDay == 0 ? 12 : hourOfDay % 12));

        // Seconds stay at the zero set in initViews, so the reminder fires on the minute.
        calendarSelected.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendarSelected.set(Calendar.MINUTE, minute);
    }

    public void showDatePickerDialog() {
        hideKeyboard();
        // The dialog always opens on today, not on a date chosen earlier.
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(SetReminderActivity.this,
                (view, selectedYear, monthOfYear, dayOfMonth) -> {
                    String m = monthOfYear + 1 <= 9 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
                    String d = dayOfMonth + 1 <= 9 ? "0" + dayOfMonth : "" + dayOfMonth;

                    dateSelected = m + "/" + m + "-" + d;

                    // A separate calendar used only to format the label; calendarSelected receives
                    // the same date fields below, keeping its hour and minute.
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, selectedYear);
                    c.set(Calendar.MONTH, monthOfYear);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    calendarSelected.set(Calendar.YEAR, selectedYear);
                    calendarSelected.set(Calendar.MONTH, monthOfYear);
                    calendarSelected.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    // Formats the date as two-digit day, full month name and year separated by
                    // slashes, using the default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MMMM/yyyy");
                    dateSelected = sdf.format(c.getTime());
                    tv_date.setText(sdf.format(c.getTime()));
                }, year, month, day);
        dialog.show();
    }

    public void showAlert(final String msg) {
        hideKeyboard();
        new MaterialAlertDialogBuilder(this)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), null)
                .show();
    }

    /**
     * Hides the soft keyboard using the window token of the remarks field.
     */
    public void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edt_remarks.getWindowToken(), 0);
    }

    private void loadBannerAdv() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Installed on the shared ad only just before it is shown, so that leaving this screen waits
     * until the ad has closed.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Log.e(TAG, "onAdLoaded: ");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.e(TAG, "onAdFailedToLoad: ");
        }

        @Override
        public void onAdOpened() {
            Log.e(TAG, "onAdOpened: ");
        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdClosed() {
            ClassReminderApplication.getInstance().loadNewInterstitialAd();
            // Asks for the next ad and then leaves the shared ad with no listener, so the default
            // reload in initAds no longer applies.
            ClassReminderApplication.getInstance().setInterstitialAdListener(null);
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            onBackPressed();
        }

        @Override
        public void onAdClicked() {

        }
    };

    /**
     * Inserts the reminder on a background thread and then handles the result on the main thread.
     */
    private class InsertReminder extends AsyncTask<Void, Void, Long> {
        private ReminderModel reminderModel;

        public InsertReminder(ReminderModel reminderModel) {
            this.reminderModel = reminderModel;
        }

        @Override
        protected Long doInBackground(Void... voids) {
            // Returns the row id produced by the DAO insert.
            return DatabaseClient.getInstance(SetReminderActivity.this).getAppDatabase().getReminderDao().insertReminder(reminderModel);
        }

        @Override
        protected void onPostExecute(Long reminderId) {
            super.onPostExecute(reminderId);
            try {
                // Only a positive id continues; a null id fails on unboxing and is caught along
                // with any other exception, which leaves the screen open with nothing scheduled.
                if (reminderId > 0) {
                    // Schedules the reminder from calendarSelected and the current, untrimmed
                    // remarks text.
                    ReminderUtils.buildNormalReminder(SetReminderActivity.this,
                            calendarSelected.getTimeInMillis(), edt_remarks.getText().toString(),
                            1, ReminderUtils.getSingleRemindInterval(1), reminderId);
                    // With an ad ready, leaving is postponed until adListener.onAdClosed runs;
                    // otherwise a new ad is requested and the screen closes now.
                    if (ClassReminderApplication.getInstance().isInterstitialAdLoaded()) {
                        ClassReminderApplication.getInstance().setInterstitialAdListener(adListener);
                        ClassReminderApplication.getInstance().showInterstitialAdIfLoaded();
                    } else {
                        ClassReminderApplication.getInstance().loadNewInterstitialAd();
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
