/*
 * Tests the paths through Api.load using callbacks that append what they receive to the shared
 * seen list. await waits on the driver until that list holds the expected count. On success the
 * response reaches both the save action and the response action as the same object, with the save
 * action running off the main thread. A login for an unregistered phone reaches the fail action
 * with a status and a message. A request to an address that does not answer reaches it as
 * NET_ERROR.
 */
package com.galvafen.caltaren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.api.IUserInfoApi;
import com.galvafen.caltaren.business.user.UserLogin;
import com.galvafen.caltaren.business.user.VerifyCode;
import com.galvafen.caltaren.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Api.load's paths against the server replacement: success, a server failure, a transport failure. */
public class ApiTest extends AppTest {

    /**
     * Runs before each test.
     */
    @Before
    public void device() {
        driver(); // the device id that every request carries
    }


    /**
     * JUnit creates a new instance for each test, so this list starts empty in every test.
     */
    private final List<Object> seen = new ArrayList<>();

    /**
     * Settles for 100 ms, then up to 200 more steps of 50 ms, about 10 s in all, stopping once
     * count entries have arrived; the exact-size assertion also fails if more arrive than
     * expected.
     */
    private void await(int count) {
        driver().settle(100);
        for (int i = 0; i < 200 && seen.size() < count; i++) {
            driver().settle(50);
        }
        assertEquals(seen.toString(), count, seen.size());
    }

    @Test
    public void successGoesToSaveActionOffTheMainThreadThenToResponseAction() {
        VerifyCode.Request request = new VerifyCode.Request();
        request.phone = "13700000001";
        request.type = VerifyCode.TYPE_REGISTER;
        // A one-slot array because the lambda can only capture effectively final locals but still
        // needs to record its thread.
        Thread[] saveThread = new Thread[1];
        // The four-argument form: response action, save action, then fail action.
        Api.load(Api.api(IUserInfoApi.class).getVerifyCode(request.sign()),
                response -> seen.add(response),
                saved -> {
                    saveThread[0] = Thread.currentThread();
                    seen.add(saved);
                },
                (code, message) -> seen.add(code));
        // Two entries arrive only on success; a failure adds just its code, so this wait fails
        // first.
        await(2);
        assertSame(seen.get(0), seen.get(1));
        assertEquals(Integer.valueOf(1000), ((VerifyCode.Response) seen.get(1)).getStatus());
        // The save action must not have run on the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), saveThread[0]);
    }

    @Test
    public void serverFailureReachesFailActionWithItsStatusAndMessage() {
        UserLogin.Request request = new UserLogin.Request();
        request.phone = "13700000002";
        request.password = MD5Util.getMD5String("whatever");
        // The three-argument form without a save action: a response adds a string and a failure
        // adds two entries.
        Api.load(Api.api(IUserInfoApi.class).login(request.sign()),
                response -> seen.add("response"),
                (code, message) -> {
                    seen.add(code);
                    seen.add(message);
                });
        // Both entries come from the fail action: the code first, then the message.
        await(2);
        // 205: LoginActivity's "this phone is not registered"
        assertEquals(205, seen.get(0));
        assertTrue(((String) seen.get(1)).length() > 0);
    }

    @Test
    public void transportFailureReachesFailActionAsNetError() {
        UserLogin.Request request = new UserLogin.Request();
        request.phone = "13700000003";
        // Port 1 on the loopback address, where the connection is expected to fail, so no server
        // status exists.
        Api.load(Api.api("http://127.0.0.1:1/", IUserInfoApi.class).login(request.sign()),
                response -> seen.add("response"),
                (code, message) -> seen.add(code));
        await(1);
        assertEquals(Api.NET_ERROR, seen.get(0));

        // the one-argument form that some callers use forwards as NET_ERROR
        Api.FailAction fail = (code, message) -> seen.add(code + ":" + message);
        fail.onFail("offline");
        assertEquals(Api.NET_ERROR + ":offline", seen.get(1));
    }
}
