/*
 * Checks that MainApplication sets the static contextApp only when running in the app's main
 * process. Robolectric has already run onCreate for the default process. The second test makes the
 * process list show the current pid under the name package:push, then reruns onCreate.
 */
package com.lanrodex.xxxxl.mi;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void mainProcessKeepsContextApp() {
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.contextApp);
    }

    @Test
    public void otherProcessLeavesContextAppNull() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        // Cleared first, so the null checked below comes from the rerun and not from the value set
        // at startup.
        MainApplication.contextApp = null;
        app.onCreate();
        assertNull(MainApplication.contextApp);
    }
}
