/*
 * Restores process-wide static state before Robolectric creates each test's application, so every
 * AppController starts as if the process were new. It nulls the singletons and listeners that
 * onCreate would otherwise find already set, and puts app state back to background. Pending
 * network requests are cancelled and their queue stopped before the RequestManager is dropped.
 * WorkManager's cached instances are cleared by reflection, because its holders are private.
 */
package jp.co.minovan.kakushin.anpi;

import androidx.work.impl.WorkManagerImpl;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

import app.database.SafetyDatabaseHelper;
import app.lifecycle.ForegroundTracker;
import app.login.PreferenceStore;
import app.net.RequestManager;
import app.push.PushManager;
import app.util.AppUtils;
import lanmefen.LanmeFen;

/**
 * Robolectric creates a new AppController for every test but keeps static fields, while a real app
 * process starts with none. Before each test's application is created, this clears the process-wide
 * state, so every test starts like a new process. (Registered in META-INF/services.)
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        PreferenceStore.instance = null;
        SafetyDatabaseHelper.instance = null;
        // The tracker gets a new instance rather than null, since the code that uses it reads the
        // field without creating one.
        ForegroundTracker.INSTANCE = new ForegroundTracker();
        AppController.appState = AppController.AppState.BACKGROUND;
        AppController.currentActivity = null;
        AppUtils.currentActivity = null;
        AppUtils.activityCallback = null;
        PushManager.instance = null;
        LanmeFen.instance = null;
        LanmeFen.active = false;
        LanmeFen.ready = false;
        LanmeFen.listener = null;
        LanmeFen.appContext = null;
        // Requests of the previous test that are still on their way are dropped, not delivered.
        if (RequestManager.instance != null && RequestManager.instance.requestQueue != null) {
            // Cancelling everything and stopping the queue keeps the previous test's responses
            // from reaching callbacks that belong to a dead application.
            RequestManager.instance.requestQueue.cancelAll(request -> true);
            RequestManager.instance.requestQueue.stop();
        }
        RequestManager.instance = null;
        // WorkManager keeps its instance in two private statics.
        try {
            // If either field is renamed in a WorkManager update, getDeclaredField fails and setup
            // stops with an IllegalStateException instead of leaking the old instance.
            for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
                Field field = WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
