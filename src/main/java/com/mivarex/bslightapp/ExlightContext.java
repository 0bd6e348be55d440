package com.mivarex.bslightapp;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Context: the application, which also keeps the activities handed to addActivity.
 */
public class ExlightContext extends Application {
    private final List<Activity> mActivities = new ArrayList<>();

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }
}
