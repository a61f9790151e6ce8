/*
 * Specializes the shared reminder list for the future tab. It loads reminders timestamped at or
 * after the load time. When its last row is deleted, it tells the hosting activity through
 * OnFutureFragmentInteractionListener. On attach it also registers itself on MainActivity as the
 * target of delete checkbox changes, so the host must be a MainActivity that implements the
 * listener, or a cast throws ClassCastException.
 */
package com.fenvelio.classreminder.fragments;

import android.content.Context;

import com.fenvelio.classreminder.activity.MainActivity;
import com.fenvelio.classreminder.database.ReminderDao;
import com.fenvelio.classreminder.database.ReminderModel;
import com.fenvelio.classreminder.listeners.OnFutureDeleteModeEnabled;

import java.util.List;

/**
 * The Future tab: reminders at or after now, soonest first.
 */
public class FutureFragment extends ReminderListFragment implements OnFutureDeleteModeEnabled {
    private OnFutureFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnFutureFragmentInteractionListener) context;
        ((MainActivity) context).onFutureDeleteModeEnabled = this;
    }

    @Override
    protected List<ReminderModel> getReminders(ReminderDao reminderDao, long now) {
        return reminderDao.getFutureReminders(now);
    }

    @Override
    protected void onAllRemindersDeleted() {
        mListener.onFutureAllReminderDeleted();
    }

    public interface OnFutureFragmentInteractionListener {
        void onFutureAllReminderDeleted();
    }
}
