/*
 * Checks that a device bind is remembered beyond one MPushManager instance only when the push
 * server accepts it. MPushCloud is started and told to refuse the serial. One bind is tried, and
 * for up to 3 s fresh managers are asked isBind, which must stay false. Binding is then allowed,
 * and a new bind is polled for up to 5 s on the same manager. Both that manager and the server
 * must then report it bound.
 */
package com.jieli.ai.deepbrain.mpush.jieli;

import android.app.Application;

import com.jieli.jlAI.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cloud.standin.MPushCloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MPushManagerTest {

    /** A bind the device server refuses is not remembered, so the next manager binds again. */
    @Test
    public void onlyASuccessfulBindIsRemembered() throws Exception {
        // The main context is set before any manager is built.
        CommonUtil.setMainContext(RuntimeEnvironment.getApplication());
        MPushCloud.start();
        MPushCloud.refuseBinding("sn-1");
        new MPushManager("user-1", "device-1", "sn-1").bindDevice();
        // Each poll below builds a new manager, so only bind state kept beyond one instance could
        // turn isBind true; the loop gives a wrongly stored bind time to show up before the
        // assertion.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && !new MPushManager("user-1", "device-1", "sn-1").isBind()) Thread.sleep(50);
        assertFalse(new MPushManager("user-1", "device-1", "sn-1").isBind());

        MPushCloud.allowBinding("sn-1");
        MPushManager manager = new MPushManager("user-1", "device-1", "sn-1");
        manager.bindDevice();
        // Here the same manager is polled, and the wait is longer than the refused case, since the
        // accepted bind must complete through the server.
        end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !manager.isBind()) Thread.sleep(50);
        assertTrue(manager.isBind());
        // The server also has to record the serial as bound, not only the device side.
        assertTrue(MPushCloud.isBound("sn-1"));
    }
}
