package com.ralvarex.android.xuzhou;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

/** Starts the replacement backend on a free port for one test and points the app at it. */
public class TestBackend extends ExternalResource {
    public Backend backend;
    private final PrintStream console = System.out;
    /** What the backend printed: its SMS gateway stand-in prints the codes it sends. */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Override
    protected void before() throws Throwable {
        System.setOut(new PrintStream(new TeeOutputStream(console, printed), true, "UTF-8"));
        backend = new Backend(0, "stubs/backend/seed.json").start();
        System.setProperty("backend.url", backend.url());
    }

    @Override
    protected void after() {
        System.clearProperty("backend.url");
        backend.stop();
        System.setOut(console);
    }

    /** The last SMS code the backend sent to this phone. */
    public String sms(String phone) {
        Matcher m = Pattern.compile("\\[sms] to " + phone + ": 验证码 (\\d+)").matcher(printed.toString(StandardCharsets.UTF_8));
        String code = null;
        while (m.find()) code = m.group(1);
        if (code == null) throw new AssertionError("no SMS to " + phone);
        return code;
    }

    private static class TeeOutputStream extends OutputStream {
        private final OutputStream a, b;

        TeeOutputStream(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public synchronized void write(byte[] buf, int off, int len) throws IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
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
