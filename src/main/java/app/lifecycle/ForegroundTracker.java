/*
 * Tracks whether the app is in the foreground by counting started activities, and records the
 * resumed activity. Each start increments activityCount and each stop decrements it. The first
 * start sets AppController.appState to RETURNED_TO_FOREGROUND, later starts set FOREGROUND, and
 * falling to zero sets BACKGROUND. Resume and pause set LanmeFen.active to true and to false. It
 * gets these calls only once registered as lifecycle callbacks on the Application.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import jp.co.minovan.kakushin.anpi.AppController;

import lanmefen.LanmeFen;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static ForegroundTracker INSTANCE = new ForegroundTracker();

    /**
     * Counts activities between onActivityStarted and onActivityStopped. During a switch between
     * two activities it briefly reaches 2, since the new one starts before the old one stops.
     */
    public int activityCount = 0;

    public static ForegroundTracker getInstance() { return INSTANCE; }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String clsName = activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        // A change from 0 to 1 means the app launched or came back from the background. Starting a
        // second activity takes the count from 1 to 2 and sets FOREGROUND instead.
        if (activityCount == 1) {
            AppController.appState = AppController.AppState.RETURNED_TO_FOREGROUND;
        } else if (activityCount > 1) {
            AppController.appState = AppController.AppState.FOREGROUND;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LanmeFen.active = true;
        // Holds the most recently resumed activity; pausing does not clear it.
        AppController.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LanmeFen.active = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        if (activityCount == 0) {
            AppController.appState = AppController.AppState.BACKGROUND;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String clsName = activity.getClass().getSimpleName();
    }
}
