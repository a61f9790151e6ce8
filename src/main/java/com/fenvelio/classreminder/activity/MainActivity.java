/*
 * Home screen that shows future reminders on page 0 and past reminders on page 1 of a tabbed
 * ViewPager. Both pages share one delete-mode checkbox, whose state is kept per page and restored
 * when the page changes. A tap on the checkbox passes its new state through the public callback
 * fields. The fragments report back through the interaction interfaces when every reminder is
 * deleted, which turns that page's mode off. Both add controls open SetReminderActivity for a
 * result, and a RESULT_OK result refreshes the future page.
 */
package com.fenvelio.classreminder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.fenvelio.classreminder.R;
import com.fenvelio.classreminder.adapter.ReminderPagerAdapter;
import com.fenvelio.classreminder.fragments.FutureFragment;
import com.fenvelio.classreminder.fragments.PastFragment;
import com.fenvelio.classreminder.listeners.OnFutureDeleteModeEnabled;
import com.fenvelio.classreminder.listeners.OnPastDeleteModeEnabled;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements FutureFragment.OnFutureFragmentInteractionListener, PastFragment.OnPastFragmentInteractionListener, View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code for the add screen; onActivityResult only reacts to results that carry it.
     */
    private static final int REQ_ADD_EVENTS = 200;
    /**
     * Public so that other code can register a handler; while a field is null, checkbox taps on
     * that page change nothing but the box itself.
     */
    public OnFutureDeleteModeEnabled onFutureDeleteModeEnabled;
    public OnPastDeleteModeEnabled onPastDeleteModeEnabled;
    private ViewPager vp2_events;
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    private ReminderPagerAdapter reminderPagerAdapter;
    private TabLayout tabLayout;
    private FloatingActionButton fab_add_reminder;
    private CheckBox cb_delete_done;
    private AdView mAdView;
    /**
     * Remembered delete-mode state for each page, both starting false, used to restore the shared
     * checkbox when the page changes.
     */
    private boolean isFutureDeleteModeEnabled;
    private boolean isPastDeleteModeEnabled = false;
    private ImageView iv_add_reminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViews();

        initViews();

        setListeners();
    }

    @Override
    public void findViews() {
        vp2_events = findViewById(R.id.vp2_events);
        tabLayout = findViewById(R.id.tabLayout);
        fab_add_reminder = findViewById(R.id.fab_add_reminder);
        cb_delete_done = findViewById(R.id.cb_delete_done);
        mAdView = findViewById(R.id.adView);
        iv_add_reminder = findViewById(R.id.iv_add_reminder);
    }

    @Override
    public void initViews() {
        // Order matters: index 0 must be the future page and index 1 the past page, because
        // onPageSelected, onClick and onActivityResult all test those positions.
        fragmentArrayList.add(new FutureFragment());
        fragmentArrayList.add(new PastFragment());
        reminderPagerAdapter = new ReminderPagerAdapter(MainActivity.this, getSupportFragmentManager(), fragmentArrayList);
        vp2_events.setAdapter(reminderPagerAdapter);
        // The tabs take their titles and count from the pager's adapter, so this must follow
        // setAdapter.
        tabLayout.setupWithViewPager(vp2_events);
    }

    @Override
    public void setListeners() {
        fab_add_reminder.setOnClickListener(this);
        cb_delete_done.setOnClickListener(this);
        iv_add_reminder.setOnClickListener(this);
        vp2_events.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A single checkbox serves both pages, so it is reset to the selected page's saved
                // state, e.g. switching to page 1 shows isPastDeleteModeEnabled.
                if (position == 0) {
                    cb_delete_done.setChecked(isFutureDeleteModeEnabled);
                } else if (position == 1) {
                    cb_delete_done.setChecked(isPastDeleteModeEnabled);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The banner is requested only after SDK initialization completes.
        MobileAds.initialize(this, initializationStatus -> {
            Log.e(TAG, "onInitializationComplete: ");
            loadBannerAdv();
        });
    }

    @Override
    public void onFutureAllReminderDeleted() {
        // Once nothing is left to delete, the future page's mode is turned off and the checkbox is
        // cleared.
        isFutureDeleteModeEnabled = false;
        cb_delete_done.setChecked(false);
    }

    @Override
    public void onPastAllReminderDeleted() {
        isPastDeleteModeEnabled = false;
        cb_delete_done.setChecked(false);
    }

    private void loadBannerAdv() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_add_reminder:
            // Both add controls fall through to the same action.
            case R.id.iv_add_reminder:
                Intent intentAddEvent = new Intent(MainActivity.this, SetReminderActivity.class);
                startActivityForResult(intentAddEvent, REQ_ADD_EVENTS);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.cb_delete_done:
                // By the time onClick runs, the CheckBox has already toggled itself, so isChecked
                // gives the new state.
                if (vp2_events.getCurrentItem() == 0) {
                    if (onFutureDeleteModeEnabled != null) {
                        onFutureDeleteModeEnabled.onDeleteEnabled(cb_delete_done.isChecked());
                        // The saved flag changes only when a handler exists; without one, the box
                        // shows the tap but switching pages reverts it to the old flag.
                        isFutureDeleteModeEnabled = cb_delete_done.isChecked();
                    }
                } else if (vp2_events.getCurrentItem() == 1) {
                    if (onPastDeleteModeEnabled != null) {
                        onPastDeleteModeEnabled.onDeleteEnabled(cb_delete_done.isChecked());
                        isPastDeleteModeEnabled = cb_delete_done.isChecked();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results for other requests are ignored.
        if (resultCode == RESULT_OK && requestCode == REQ_ADD_EVENTS) {
            try {
                // Only index 0 is cast and refreshed; a failing cast or refresh is caught and
                // logged.
                if (fragmentArrayList.size() >= 2) {
                    ((FutureFragment) fragmentArrayList.get(0)).refreshPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
