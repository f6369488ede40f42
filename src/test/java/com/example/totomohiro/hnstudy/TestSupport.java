package com.example.totomohiro.hnstudy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.TestServer;

/** Shared by the tests: the stand-in server, and running the main looper until the app has what it waits for. */
public final class TestSupport {
    private TestSupport() {}

    public static Store server() {
        return TestServer.start();
    }

    /** Runs the main looper until the condition holds (the server's replies arrive on OkHttp's threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for the app");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
