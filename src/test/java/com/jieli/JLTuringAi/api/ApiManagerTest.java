/*
 * Checks that ApiManager answers a request made before the server has supplied a user id by
 * calling onFailure, and does so before startReconizer returns.
 */
package com.jieli.JLTuringAi.api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    /** With no user id from the server yet, a request is answered with a failure instead of never. */
    @Test
    public void aRequestBeforeTheUserIdFails() {
        final List<IOException> failures = new ArrayList<>();
        ApiManager.getInstance().setUid("0a1b2c3d4e5f");
        ApiManager.getInstance().startReconizer("你好", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failures.add(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
            }
        });
        // Checked right after the call, so the failure must be delivered on the calling thread,
        // not later on OkHttp's threads.
        assertEquals(1, failures.size());
    }
}
