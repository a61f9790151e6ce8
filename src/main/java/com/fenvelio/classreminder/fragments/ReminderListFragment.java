/*
 * Shows one tab's reminders in a RecyclerView and does the database work behind it on AsyncTasks.
 * Creating the view starts a load, and the result reaches the adapter on the main thread. A delete
 * tap from the adapter starts a task that removes the row from the database. Back on the main
 * thread it cancels the alarm and drops the row. When that leaves the list empty, delete mode is
 * switched off and the subclass hook reports it.
 */
package com.fenvelio.classreminder.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.classreminder.R;
import com.fenvelio.classreminder.adapter.ReminderAdapter;
import com.fenvelio.classreminder.database.DatabaseClient;
import com.fenvelio.classreminder.database.ReminderDao;
import com.fenvelio.classreminder.database.ReminderModel;
import com.fenvelio.classreminder.util.ReminderUtils;

import java.util.List;

/**
 * The list that the Future and Past tabs share. A tab says which reminders it lists and whom it
 * tells when its last one is deleted.
 */
public abstract class ReminderListFragment extends Fragment implements ReminderAdapter.OnDeleteClickListener {
    /**
     * Created with the fragment rather than with its view, so a recreated view is given the same
     * adapter, still in its current delete mode; the adapter reports delete taps back to this
     * fragment.
     */
    private final ReminderAdapter reminderAdapter = new ReminderAdapter(this);
    /**
     * Application context, kept because the tasks may finish after the activity is gone and need a
     * context only for the database and for cancelling alarms.
     */
    private Context appContext;

    protected abstract List<ReminderModel> getReminders(ReminderDao reminderDao, long now);

    protected abstract void onAllRemindersDeleted();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rv_reminders = (RecyclerView) inflater.inflate(R.layout.fragment_reminders, container, false);
        rv_reminders.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_reminders.setAdapter(reminderAdapter);
        // Every new view reloads, so a tab shown again picks up reminders that have crossed from
        // future to past in the meantime.
        refreshPage();
        return rv_reminders;
    }

    /**
     * Reads the tab's reminders off the main thread and shows them when loaded.
     */
    public void refreshPage() {
        new LoadReminders().execute();
    }

    public void onDeleteEnabled(boolean isEnabled) {
        reminderAdapter.setDeleteMode(isEnabled);
    }

    @Override
    public void onDeleteClick(ReminderModel reminderModel) {
        new DeleteReminder(reminderModel).execute();
    }

    private class LoadReminders extends AsyncTask<Void, Void, List<ReminderModel>> {
        @Override
        protected List<ReminderModel> doInBackground(Void... voids) {
            // The split instant is read when the query runs, so a reminder moves between tabs only
            // on a later refresh.
            return getReminders(DatabaseClient.getInstance(appContext).getAppDatabase().getReminderDao(),
                    System.currentTimeMillis());
        }

        @Override
        protected void onPostExecute(List<ReminderModel> reminders) {
            // Runs on the main thread, where the adapter and its RecyclerView may be touched.
            reminderAdapter.setReminders(reminders);
        }
    }

    /**
     * Deletes the row, cancels its alarm and takes it off the list. With the last row gone, delete
     * mode ends.
     */
    private class DeleteReminder extends AsyncTask<Void, Void, Void> {
        private final ReminderModel reminderModel;

        DeleteReminder(ReminderModel reminderModel) {
            this.reminderModel = reminderModel;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Room's @Delete matches rows by primary key, so only the model's id decides which row
            // goes.
            DatabaseClient.getInstance(appContext).getAppDatabase().getReminderDao().deleteReminder(reminderModel);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // The alarm is cancelled only after the database delete has finished, keyed by the
            // reminder id as a string.
            ReminderUtils.cancelReminder(appContext, String.valueOf(reminderModel.getId()));
            // removeReminder returns true once the list is empty; for example, deleting the second
            // of two rows leaves zero and takes this branch.
            if (reminderAdapter.removeReminder(reminderModel)) {
                // Hides the delete controls before the host is told, since no rows remain to
                // delete.
                onDeleteEnabled(false);
                onAllRemindersDeleted();
            }
        }
    }
}
