package com.fenvelio.classreminder.listeners;

/**
 * MainActivity's delete checkbox tells the future tab through this whether delete mode is on.
 */
public interface OnFutureDeleteModeEnabled {
    void onDeleteEnabled(boolean isEnabled);
}
