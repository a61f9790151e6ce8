package com.fenvelio.classreminder.listeners;

/**
 * MainActivity's delete checkbox tells the past tab through this whether delete mode is on.
 */
public interface OnPastDeleteModeEnabled {
    void onDeleteEnabled(boolean isEnabled);
}
