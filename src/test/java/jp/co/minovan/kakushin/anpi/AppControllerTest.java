/*
 * Checks that starting the process builds AppController and that its onCreate wires up the app: it
 * is the shared instance, the preference store exists, it is registered as the push listener, and
 * exactly one start job is queued with WorkManager.
 */
package jp.co.minovan.kakushin.anpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.login.PreferenceStore;
import app.push.PushManager;
import jp.co.minovan.kakushin.anpi.pushes.LanmeFenStartWorker;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void processStartCreatesAppControllerAndStartsItsParts() throws Exception {
        // Robolectric creates the Application named in the manifest and runs its onCreate.
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        assertSame(app, AppController.getInstance());
        assertTrue(PreferenceStore.getInstance() != null);
        assertSame(app, PushManager.getInstance().listener);
        // The tag is the worker's class name, and get() blocks on WorkManager's future; a count of
        // 1 means one start job, not one per launch.
        assertEquals(1, WorkManager.getInstance(app)
                .getWorkInfosByTag(LanmeFenStartWorker.class.getName()).get().size());
    }
}
