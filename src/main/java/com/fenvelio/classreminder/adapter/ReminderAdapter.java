/*
 * Keeps an in-memory copy of one tab's reminders and binds each to an item_reminder row showing
 * remark, date and time. The owner replaces the whole list with setReminders after a load and
 * drops single rows with removeReminder after a delete. setDeleteMode switches delete mode for
 * every row at once. A tap on a row's delete control only calls back the listener given at
 * construction; the adapter removes nothing until removeReminder is called.
 */
package com.fenvelio.classreminder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.classreminder.R;
import com.fenvelio.classreminder.database.ReminderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one tab. Each row's delete control shows only in delete mode.
 */
public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ViewHolder> {
    /**
     * Implemented by the owner, which does the actual delete; the adapter passes back the same
     * model instance it bound.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(ReminderModel reminderModel);
    }

    /**
     * setReminders copies the caller's entries into this list, so later changes to the caller's
     * list do not reach the rows.
     */
    private final List<ReminderModel> reminders = new ArrayList<>();
    private final OnDeleteClickListener onDeleteClickListener;
    /**
     * One flag shared by every row; it starts false, so delete controls start hidden.
     */
    private boolean isDeleteMode;

    public ReminderAdapter(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void setReminders(List<ReminderModel> reminderList) {
        reminders.clear();
        reminders.addAll(reminderList);
        // Full rebind, because the new list may differ from the old one at any position.
        notifyDataSetChanged();
    }

    /**
     * Returns true when the removed row was the last one.
     */
    public boolean removeReminder(ReminderModel reminderModel) {
        // indexOf relies on ReminderModel.equals, which the model does not override, so only the
        // instance that was bound matches; models handed back through OnDeleteClickListener are
        // such instances.
        int position = reminders.indexOf(reminderModel);
        // A model that is not in the list, such as one already removed, changes nothing, but the
        // emptiness check still runs.
        if (position >= 0) {
            reminders.remove(position);
            notifyItemRemoved(position);
        }
        return reminders.isEmpty();
    }

    public void setDeleteMode(boolean isDeleteMode) {
        this.isDeleteMode = isDeleteMode;
        // Rebinds every row so each delete control's visibility follows the new flag.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReminderModel reminderModel = reminders.get(position);
        holder.tv_remark.setText(reminderModel.getRemark());
        holder.tv_date.setText(reminderModel.getReminder_date());
        holder.tv_time.setText(reminderModel.getReminder_time());
        holder.tv_delete.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind, so a recycled holder reports the model it shows
        // now, not the one it showed before.
        holder.tv_delete.setOnClickListener(view -> onDeleteClickListener.onDeleteClick(reminderModel));
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    /**
     * Looks up the four text views once per inflated row, so binding does no view searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_remark;
        private final TextView tv_date;
        private final TextView tv_time;
        private final TextView tv_delete;

        ViewHolder(View itemView) {
            super(itemView);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_delete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
