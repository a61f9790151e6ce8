/*
 * Declares the three setup steps that each activity here runs from onCreate, in this order: find
 * views, initialize them, attach listeners.
 */
package com.fenvelio.classreminder.activity;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    public abstract void findViews();

    public abstract void initViews();

    public abstract void setListeners();
}
