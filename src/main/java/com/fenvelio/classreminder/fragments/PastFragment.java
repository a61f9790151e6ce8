/*
 * Specializes the shared reminder list for the past tab. It loads reminders timestamped before the
 * load time. When its last row is deleted, it tells the hosting activity through
 * OnPastFragmentInteractionListener. On attach it registers itself on MainActivity as the target
 * of delete checkbox changes, so the host must be a MainActivity that implements the listener, or
 * a cast throws ClassCastException.
 */
package com.fenvelio.classreminder.fragments;

import android.content.Context;

import com.fenvelio.classreminder.activity.MainActivity;
import com.fenvelio.classreminder.database.ReminderDao;
import com.fenvelio.classreminder.database.ReminderModel;
import com.fenvelio.classreminder.listeners.OnPastDeleteModeEnabled;

import java.util.List;

/**
 * The Past tab: reminders before now, latest first.
 */
public class PastFragment extends ReminderListFragment implements OnPastDeleteModeEnabled {
    private OnPastFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnPastFragmentInteractionListener) context;
        ((MainActivity) context).onPastDeleteModeEnabled = this;
    }

    @Override
    protected List<ReminderModel> getReminders(ReminderDao reminderDao, long now) {
        return reminderDao.getPastReminders(now);
    }

    @Override
    protected void onAllRemindersDeleted() {
        mListener.onPastAllReminderDeleted();
    }

    public interface OnPastFragmentInteractionListener {
        void onPastAllReminderDeleted();
    }
}
