/*
 * Checks the game's start-up under Robolectric. The application is GameApp and registers itself as
 * UserApp.curApp. GameAct reaches resumed with isRestored false, then true after recreate, because
 * recreating hands saved state to onCreate.
 */
package com.tallara.xiangqi.huawei;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pdragon.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActTest {

    @Test
    public void startsGameAppThenGameAct() {
        // Sends Android log output to the console for this run.
        ShadowLog.stream = System.out;
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
        assertSame(RuntimeEnvironment.getApplication(), UserApp.curApp());

        ActivityController<GameAct> controller = Robolectric.buildActivity(GameAct.class).setup();
        assertTrue(controller.get().isResumed());
        assertFalse(UserApp.curApp().isRestored());
        controller.recreate();
        assertTrue(UserApp.curApp().isRestored());
    }
}
