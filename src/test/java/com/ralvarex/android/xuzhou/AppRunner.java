/*
 * Runs the app interactively in one process: main hands the single test to JUnit so Robolectric
 * prepares the Android environment, then exits with 0 or 1 by its result. The test starts the
 * backend, launches the app through AppHost and waits for the splash to give way. It then feeds
 * commands one at a time to command(). After each command it lets the app settle and prints the
 * screen. A standard-input reader thread fills a queue from the start, so input typed during
 * startup is kept in order; the backend is stopped however the run ends.
 */
package com.ralvarex.android.xuzhou;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import backend.Backend;

/**
 * Starts the app for a person: the replacement backend on this machine (backend.url points the app
 * at it), then the launcher activity under Robolectric. Commands come one a line on standard input,
 * or, for a script, from the property app.actions (separated by ';'); after each one the screen is
 * printed.
 * Run: mvn -q test-compile exec:exec@run-app   (see the README for the commands)
 * (Not picked up by Surefire: the class name does not end in Test.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    /**
     * Printed once at startup and again for any unrecognised command word.
     */
    private static final String HELP = "commands: show | click <id> | tap <text> | type <id> <text> | swipe <id> [back] | up | back"
            + " | allow | deny | device <id> | finger enroll|touch|wrong | pick <value> | js <Android.method> [args]"
            + " | link <url> | loaded | camera <picture file> [frames]"
            + " | picture [file] | search <id> [text]"
            + " | scan [picture] | unknown-apps allow|deny | hold <text> | scroll <id> [up] | push <url> [title]"
            + " | wait <ms> | shot [file.png] | help | quit";

    public static void main(String[] args) {
        // Failure traces go to standard error, because the test itself writes the screens to
        // standard output.
        Result result = new JUnitCore().run(AppRunner.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // every line given on standard input, from the start on (typed ahead while the app starts too), in order
        BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        // When input ends or reading fails, "quit" is queued, so the blocking take() in the
        // command loop always gets a last line.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) typed.add(line);
            } catch (IOException ignored) {
                // no more input
            }
            typed.add("quit");
        });
        // A daemon thread does not hold the JVM open while it is blocked in readLine.
        reader.setDaemon(true);
        reader.start();
        String qualifiers = System.getProperty("app.qualifiers", "");
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        // Integer.getInteger gives 0 when backend.port is unset.
        Backend backend = new Backend(Integer.getInteger("backend.port", 0), "stubs/backend/seed.json").start();
        // Set before the app launches, so the app sees this address from its first request.
        System.setProperty("backend.url", backend.url());
        System.out.println("backend at " + backend.url() + "\n" + HELP);
        try {
            AppHost host = new AppHost();
            Activity launcher = host.launch();
            // the app is up when its launcher (the splash) has made way for the first screen or asks something
            for (int i = 0; i < 150 && host.top() == launcher && host.dialog() == null && host.prompt() == null; i++) host.settle(100);
            host.settle(1500);
            System.out.print(host.screen());
            List<String> script = new ArrayList<>();
            // Entries are trimmed and blank ones dropped, so "click a; ;back" gives ["click a",
            // "back"].
            for (String s : System.getProperty("app.actions", "").split(";")) if (!s.isBlank()) script.add(s.trim());
            boolean scripted = !script.isEmpty();
            while (true) {
                // With a script, standard input is never read, and the run ends once the script's
                // last action is taken.
                String line = scripted ? (script.isEmpty() ? null : script.remove(0)) : typed.take();
                if (line == null || line.trim().equals("quit")) break;
                if (line.isBlank()) continue;
                System.out.println("> " + line);
                try {
                    // A false result skips the settle and reprint below.
                    if (!command(host, line.trim())) continue;
                } catch (Exception | AssertionError e) {
                    // A bad command, such as a missing argument, is reported and the loop goes on;
                    // the screen is still printed.
                    System.out.println("! " + e);
                }
                host.settle(1500);
                System.out.print(host.screen());
                // Ends the session once no activity is left on top, for example after backing out
                // of the last screen.
                if (host.top() == null) break;
            }
        } finally {
            backend.stop();
        }
    }

    /** Does one command; false when there is nothing new to show. */
    private static boolean command(AppHost host, String line) throws Exception {
        // A limit of 3 keeps the rest of the line, spaces included, in the third word: "type
        // name_et hello world" gives ["type", "name_et", "hello world"].
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "show":
                return true;
            case "click":
                host.click(w[1]);
                return true;
            case "tap":
                // Everything after the four letters of "tap" is used, so text with spaces works:
                // "tap Log in" taps "Log in". pick and hold do the same.
                host.tap(line.substring(4).trim());
                return true;
            case "type":
                host.type(w[1], w.length > 2 ? w[2] : "");
                return true;
            case "swipe":
                // Swipes forward unless the second argument is exactly "back".
                host.swipe(w[1], w.length < 3 || !w[2].equals("back"));
                return true;
            case "scroll":
                host.scroll(w[1], w.length < 3 || !w[2].equals("up"));
                return true;
            case "push":
                host.push(w[1], w.length > 2 ? w[2] : null);
                return true;
            case "up":
                host.up();
                return true;
            case "back":
                host.back();
                return true;
            case "allow":
            case "deny":
                host.permissions(w[0].equals("allow"));
                return true;
            case "device":
                host.device(w[1]);
                return true;
            case "finger":
                host.finger(w[1]);
                return true;
            case "pick":
                host.pick(line.substring(4).trim());
                return true;
            case "loaded":
                host.pageLoaded();
                return true;
            case "camera":
                // Defaults to 30 frames; a count that is not a number throws, and the loop reports
                // it.
                host.camera(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 30);
                return true;
            case "scan":
                host.scanPicture(w.length > 1 ? w[1] : null);
                return true;
            case "unknown-apps":
                host.unknownApps(w[1].equals("allow"));
                return false;
            case "hold":
                host.hold(line.substring(4).trim());
                return true;
            case "js": {
                // No split limit here, so each argument is separate: "js Android.f a b" calls
                // Android.f with ["a", "b"].
                String[] parts = line.split("\\s+");
                Object r = host.js(parts[1], Arrays.copyOfRange(parts, 2, parts.length));
                System.out.println("= " + r);
                return true;
            }
            case "link":
                host.link(w[1]);
                return true;
            case "picture":
                // With no file given, null is passed, which the message below reports as a
                // cancelled pick.
                host.picture(w.length > 1 ? line.substring(7).trim() : null);
                System.out.println("camera and gallery give " + (w.length > 1 ? w[1] : "nothing (cancelled)"));
                return false;
            case "search":
                host.search(w[1], w.length > 2 ? w[2] : "");
                return true;
            case "wait":
                // The milliseconds are divided by 5 before settling: "wait 1000" calls
                // settle(200).
                host.settle(Long.parseLong(w[1]) / 5);
                return true;
            case "shot": {
                // Uses the screenshot property when no file is given, and target/screenshot.png
                // when that is unset too.
                String file = w.length > 1 ? w[1] : System.getProperty("screenshot", "target/screenshot.png");
                host.screenshot(file);
                System.out.println("saved " + file);
                return false;
            }
            default:
                System.out.println(HELP);
                return false;
        }
    }
}
