package com.ralvarex.android.xuzhou;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the replacement backend on a free port for one test and points the app at it. */
public class TestBackend extends ExternalResource {
    public Backend backend;

    @Override
    protected void before() throws Throwable {
        backend = new Backend(0, "stubs/backend/seed.json").start();
        System.setProperty("backend.url", backend.url());
    }

    @Override
    protected void after() {
        System.clearProperty("backend.url");
        backend.stop();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
