package com.ralvarex.android.xuzhou;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralvarex.android.xuzhou.activities.HtmlActivity;
import com.tencent.android.tpush.XGPushClickedResult;
import com.trycatch.mysnackbar.TSnackbar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, as Android would: it starts the launcher
 * activity, follows every activity the app starts (returning results to the one that waits),
 * finishes, runs the main looper while background requests answer, answers permission prompts, and
 * does what a person does on the screen (type, click, answer a dialog, go back, call a web page's
 * JavaScript interface). {@link #screen()} prints what is shown.
 */
public class AppHost {
    /** Permissions Android grants at install (not "dangerous"). */
    private static final String[] NORMAL = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.VIBRATE, Manifest.permission.USE_FINGERPRINT};
    /** Dangerous permissions the app asks for, with their platform group (camera, microphone, ...). */
    private static final String[][] DANGEROUS = {{Manifest.permission.CAMERA, "camera"},
            {Manifest.permission.RECORD_AUDIO, "microphone"}, {Manifest.permission.READ_EXTERNAL_STORAGE, "storage"},
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, "storage"}, {Manifest.permission.ACCESS_FINE_LOCATION, "location"},
            {Manifest.permission.ACCESS_COARSE_LOCATION, "location"}, {Manifest.permission.READ_PHONE_STATE, "phone"}};

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Activity caller;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private int toastsSeen;
    /** Texts of the message bars (Snackbar, TSnackbar) shown since the last print; the bars seen. */
    private final List<String> bars = new ArrayList<>();
    private final Set<View> barsSeen = Collections.newSetFromMap(new WeakHashMap<>());
    private Entry prompt;
    /** The thread, with its own Looper as on Android, on which WebView calls a page's interface. */
    private HandlerThread bridgeThread;
    private File picture;

    public AppHost() {
        shadowOf(app).grantPermissions(NORMAL);
        // every device has its own id
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) device("5f1c2a9e7b3d4c60");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the platform's permissions and their groups, as the system's package manager describes them
        android.content.res.Resources system = android.content.res.Resources.getSystem();
        for (String[] p : DANGEROUS) {
            PermissionGroupInfo group = new PermissionGroupInfo();
            group.name = "android.permission-group." + p[1].toUpperCase(java.util.Locale.ROOT);
            group.packageName = "android";
            group.labelRes = system.getIdentifier("permgrouplab_" + p[1], "string", "android");
            group.icon = system.getIdentifier("perm_group_" + p[1], "drawable", "android");
            PermissionInfo info = new PermissionInfo();
            info.name = p[0];
            info.packageName = "android";
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            info.group = group.labelRes != 0 && group.icon != 0 ? group.name : null;
            shadowOf(app.getPackageManager()).addPermissionGroupInfo(group);
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
        // the phone's two cameras, back (0) and front (1)
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // the phone's GPS position
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.2);
        here.setLongitude(117.2);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        ActivityInfo info = found.get(0).activityInfo;
        main.setComponent(new ComponentName(info.packageName, info.name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(main);
    }

    /** Starts an activity of the app with this intent, on top of the current one. */
    public Activity start(Intent intent) {
        return open(intent, -1, null);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    // ---- time and the activity stack -----------------------------------------------------------

    /** Runs the app for about this much real time (the app's clock runs five times as fast). */
    public void settle(long realMillis) {
        long end = System.currentTimeMillis() + realMillis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the app until the condition holds; fails after 15 s of real time. */
    public void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; the screen:\n" + screen());
            step();
        }
    }

    /** Runs the app until an activity of this class is on top, and returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T until(Class<T> activity) {
        until(() -> activity.isInstance(top()));
        return (T) top();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        follow();
        watchBars();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Notes the text of each message bar now showing on the top screen, as its bars may go before the next print. */
    private void watchBars() {
        List<View> shown = top() == null ? new ArrayList<>() : new ArrayList<>(all(root(), Snackbar.SnackbarLayout.class));
        TSnackbar t = ReflectionHelpers.getStaticField(TSnackbar.class, "showing");
        if (t != null) shown.add(t.getView());
        for (View bar : shown) if (barsSeen.add(bar)) bars.add(all(bar, TextView.class).get(0).getText().toString());
    }

    /** Starts what the app asked to start, drops what it finished, delivers results. */
    private void follow() {
        for (boolean changed = true; changed; ) {
            changed = false;
            ShadowActivity.IntentForResult next = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(app).getNextStartedActivity();     // the same start, in the other list
                open(next.intent, next.requestCode, top());
                changed = true;
            }
            for (Iterator<Entry> it = stack.iterator(); it.hasNext(); ) {
                Entry e = it.next();
                Activity a = e.controller.get();
                if (!a.isFinishing() && !a.isDestroyed()) continue;
                boolean wasTop = e == stack.peek();
                it.remove();
                if (!a.isDestroyed()) e.controller.pause().stop().destroy();
                events.add("finished " + a.getClass().getSimpleName());
                if (e.requestCode >= 0 && e.caller != null && !e.caller.isFinishing()) {
                    shadowOf(e.caller).receiveResult(e.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (wasTop && !stack.isEmpty()) stack.peek().controller.restart().resume();
                changed = true;
                break;
            }
        }
    }

    private Activity open(Intent intent, int requestCode, Activity caller) {
        // The system's permission prompt: answered with allow or deny (see permissions()). It asks only for
        // dangerous permissions; with none among them Android answers at once, refusing what was not granted.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            prompt = new Entry(null, intent, requestCode, caller);
            if (Arrays.stream(prompt()).noneMatch(AppHost::dangerous)) {
                events.add("no prompt for " + Arrays.toString(prompt()) + ": answered at once");
                permissions(false);
            }
            return top();
        }
        ComponentName target = intent.getComponent();
        if (target == null) {
            ResolveInfo r = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (r != null && r.activityInfo.packageName.equals(app.getPackageName())) {
                target = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
            }
        }
        if (target == null || !target.getPackageName().equals(app.getPackageName())) {
            events.add("outside the app: " + intent);
            if (caller != null && requestCode >= 0 && !givePicture(intent, caller)) shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null);
            return top();
        }
        Class<? extends Activity> cls;
        ActivityInfo info;
        try {
            cls = Class.forName(target.getClassName()).asSubclass(Activity.class);
            info = app.getPackageManager().getActivityInfo(target, 0);
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("not an activity of the manifest: " + target, e);
        }
        boolean reuse = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (Entry e : stack) {
            if (!reuse || e.controller.get().getClass() != cls) continue;
            for (Entry above : stack) {
                if (above == e) break;
                above.controller.get().finish();
            }
            follow();
            e.controller.pause().newIntent(intent).resume();
            events.add("brought back " + cls.getSimpleName());
            return top();
        }
        if (!stack.isEmpty()) stack.peek().controller.pause().stop();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.push(new Entry(c, intent, requestCode, caller));
        events.add("started " + cls.getSimpleName());
        c.setup();
        return c.get();
    }

    // ---- what a person does -----------------------------------------------------------------

    /** Clicks the view with this id (the open dialog's first), or the toolbar, options or bottom-bar item with this id. */
    public void click(String id) {
        int res = id(id);
        Dialog d = dialog();
        View v = d == null ? null : d.findViewById(res);
        if (v == null || !v.isShown()) v = find(res);
        if (v != null) {
            press(v, id);
            return;
        }
        if (d != null) throw new IllegalStateException(id + " can't be pressed: the dialog in front has none");
        for (View t : all(root(), View.class)) {
            if (t instanceof Toolbar && ((Toolbar) t).getMenu().findItem(res) != null) {
                ((Toolbar) t).getMenu().performIdentifierAction(res, 0);
                return;
            }
            if (t instanceof BottomNavigationView && ((BottomNavigationView) t).getMenu().findItem(res) != null) {
                ((BottomNavigationView) t).setSelectedItemId(res);
                return;
            }
        }
        if (!shadowOf(top()).clickMenuItem(res)) throw new IllegalArgumentException("nothing to click with id " + id);
    }

    /** Clicks what shows this text (in the open dialog first), through its nearest clickable parent. */
    public void tap(String text) {
        Dialog d = dialog();
        View v = d != null ? withText(d.getWindow().getDecorView(), text) : null;
        if (v == null) v = withText(root(), text);
        if (v == null) throw new IllegalArgumentException("nothing shows \"" + text + "\"");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        press(v, "\"" + text + "\"");
    }

    /**
     * Clicks the view as a finger's touch does: only a shown, enabled, clickable view on the top window (the open
     * dialog's when one shows) whose parents are enabled and leave a touch at its middle to it (asked as Android asks
     * them, then told it is cancelled; a list, pager or scroll view keeps only a touch that moves); else it can't be pressed.
     */
    private void press(View v, String name) {
        Dialog d = dialog();
        String why = d != null && v.getRootView() != d.getWindow().getDecorView() ? "it is behind the dialog"
                : !v.isShown() ? "it is not shown" : !v.isEnabled() ? "it is disabled" : !v.isClickable() ? "it is not clickable" : null;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        for (ViewParent p = v.getParent(); why == null && p instanceof ViewGroup; p = p.getParent()) {
            ViewGroup g = (ViewGroup) p;
            g.getLocationInWindow(at);
            MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - at[0] + g.getScrollX(), y - at[1] + g.getScrollY(), 0);
            if (!g.isEnabled()) why = "a parent of it is disabled";
            else if (g.canScrollHorizontally(1) || g.canScrollHorizontally(-1) || g.canScrollVertically(1) || g.canScrollVertically(-1)) continue;
            else if (g.onInterceptTouchEvent(down)) why = "a parent of it takes the touch";
            down.setAction(MotionEvent.ACTION_CANCEL);
            g.onInterceptTouchEvent(down);
        }
        if (why != null) throw new IllegalStateException(name + " can't be pressed: " + why);
        onItsThread(v, v::performClick);
    }

    /** Runs the action on the thread that made the view's window (a page's dialog is the bridge thread's). */
    private void onItsThread(View v, Runnable action) {
        Handler h = v.getHandler();
        if (h == null || h.getLooper() == Looper.getMainLooper()) {
            action.run();
            return;
        }
        boolean[] done = new boolean[1];
        h.post(() -> {
            action.run();
            done[0] = true;
        });
        until(() -> done[0]);
    }

    /** Types text into the view with this id (replacing what it held). */
    public void type(String id, String text) {
        View v = find(id(id));
        if (v == null && dialog() != null) v = dialog().findViewById(id(id));
        if (!(v instanceof TextView)) throw new IllegalArgumentException("no text field " + id);
        ((TextView) v).setText(text);
    }

    /** Swipes the pager with this id one page on (to the left) or back. */
    public void swipe(String id, boolean on) {
        ViewPager pager = (ViewPager) find(id(id));
        pager.setCurrentItem(pager.getCurrentItem() + (on ? 1 : -1), true);
    }

    /** Scrolls the list or scroll view with this id about one screen on (its height less a fifth), or back, as a swipe does. */
    public void scroll(String id, boolean on) {
        View v = find(id(id));
        if (v == null) throw new IllegalArgumentException("no list or scroll view " + id);
        int dy = (on ? 4 : -4) * v.getHeight() / 5;
        if (v instanceof AbsListView) ((AbsListView) v).scrollListBy(dy);
        else v.scrollBy(0, dy);
    }

    /** The toolbar's navigation (up) button. */
    public void up() {
        for (Toolbar t : all(root(), Toolbar.class)) {
            for (ImageButton b : all(t, ImageButton.class)) {
                if (b.getDrawable() == t.getNavigationIcon()) {
                    press(b, "the up button");
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no up button");
    }

    /** The back key, pressed and let go, as the device sends it to the top window (the open dialog's, else the activity's). */
    public void back() {
        Dialog d = dialog();
        View window = d != null ? d.getWindow().getDecorView() : root();
        onItsThread(window, () -> {
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
    }

    /** Answers the permission prompt, as its system screen does. */
    public void permissions(boolean allow) {
        String[] names = prompt();
        if (names == null) throw new IllegalStateException("no permission prompt");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            if (dangerous(names[i]) && allow) shadowOf(app).grantPermissions(names[i]);
            else if (dangerous(names[i])) shadowOf(app).denyPermissions(names[i]);
            results[i] = app.checkSelfPermission(names[i]);     // the others as they stand (install-time ones granted)
        }
        Entry p = prompt;
        prompt = null;
        shadowOf(p.caller).receiveResult(p.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Whether the prompt asks for this permission (a dangerous one); Android grants others at install or never. */
    private static boolean dangerous(String permission) {
        return Arrays.stream(DANGEROUS).anyMatch(p -> p[0].equals(permission));
    }

    /** This device's id (what the app reads as Settings.Secure.ANDROID_ID). */
    public void device(String androidId) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    /** The picture file that the device's camera and gallery give from now on (none: they are cancelled). */
    public void picture(String file) {
        picture = file == null || file.isEmpty() ? null : new File(file).getAbsoluteFile();
        if (picture != null && !picture.isFile()) throw new IllegalArgumentException("no picture file " + file);
    }

    /** Answers a camera or gallery intent (or a chooser of one) with the picture, as those apps do. */
    private boolean givePicture(Intent intent, Activity caller) {
        Intent asked = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        if (picture == null || asked == null) return false;
        Intent result = new Intent();
        String type = asked.getType() == null ? "" : asked.getType();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output == null) {
                result.putExtra("data", BitmapFactory.decodeFile(picture.getPath()));
            } else {
                try {
                    OutputStream out = app.getContentResolver().openOutputStream(output);
                    Files.copy(picture.toPath(), out);
                    try {
                        out.close();
                    } catch (RuntimeException e) {
                        // Robolectric on this JDK cannot close a provider's file descriptor (java.io is
                        // not opened to it); the bytes are written already.
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("the camera cannot write " + output, e);
                }
            }
        } else if ((Intent.ACTION_GET_CONTENT.equals(asked.getAction()) || Intent.ACTION_PICK.equals(asked.getAction()))
                && (type.startsWith("image/") || type.equals("*/*"))) {
            result.setData(Uri.fromFile(picture));
        } else {
            return false;
        }
        events.add("picture given: " + picture.getName());
        shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, result);
        return true;
    }

    /** The shown web page has loaded, as the browser engine reports it (Robolectric's WebView loads nothing). */
    public void pageLoaded() {
        for (WebView web : all(root(), WebView.class)) {
            ShadowWebView shadow = org.robolectric.shadow.api.Shadow.extract(web);
            if (shadow.getWebViewClient() == null) continue;
            shadow.getWebViewClient().onPageStarted(web, shadow.getLastLoadedUrl(), null);
            shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        }
    }

    /** Types text into the search box with this id (its text field) and presses the keyboard's search key. */
    public void search(String id, String text) {
        View box = find(id(id));
        List<EditText> fields = box == null ? List.of() : all(box, EditText.class);
        if (fields.isEmpty()) throw new IllegalArgumentException("no search box " + id);
        fields.get(0).setText(text);
        fields.get(0).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The picture in front of the camera: the QR scanner stand-in decodes this file (null: none). */
    public void scanPicture(String file) {
        if (file == null) System.clearProperty(com.uuzuche.lib_zxing.activity.CaptureFragment.PICTURE);
        else System.setProperty(com.uuzuche.lib_zxing.activity.CaptureFragment.PICTURE, new java.io.File(file).getAbsolutePath());
    }

    /** The system setting "install unknown apps" for this app, as its settings screen sets it. */
    public void unknownApps(boolean allow) {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(allow);
    }

    /** Long-presses what shows this text, through its nearest long-clickable parent. */
    public void hold(String text) {
        View v = withText(root(), text);
        if (v == null) throw new IllegalArgumentException("nothing shows \"" + text + "\"");
        while (!v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performLongClick();
    }

    /** The fingerprint sensor: "enroll" a finger, "touch" it with that finger, or with a "wrong" one. */
    public void finger(String what) {
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        switch (what) {
            case "enroll":
                sensor.setIsHardwareDetected(true);
                sensor.setDefaultFingerprints(1);
                break;
            case "touch":
                sensor.authenticationSucceeds();
                break;
            case "wrong":
                sensor.authenticationFails();
                break;
            default:
                throw new IllegalArgumentException("finger enroll|touch|wrong");
        }
    }

    /**
     * Turns the wheel (a NumberPicker) of the open dialog that offers this value to it, as a finger would: row by row,
     * each row telling the picker's change listener (the wheel's own setValue tells none).
     */
    public void pick(String value) {
        Dialog d = dialog();
        for (NumberPicker wheel : all(d != null ? d.getWindow().getDecorView() : root(), NumberPicker.class)) {
            String[] values = wheel.getDisplayedValues();
            for (int i = 0; values != null && i < values.length; i++) {
                if (values[i].equals(value)) {
                    for (int target = wheel.getMinValue() + i; wheel.getValue() != target; ) {
                        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal", ReflectionHelpers.ClassParameter.from(int.class,
                                wheel.getValue() + Integer.signum(target - wheel.getValue())), ReflectionHelpers.ClassParameter.from(boolean.class, true));
                    }
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no wheel offers " + value);
    }

    /**
     * The open camera sees this picture: it delivers it to the app's preview callback as this many preview
     * frames (NV21 at the camera's preview size, 30 a second), as a camera does while it previews.
     */
    public void camera(String pictureFile, int frames) throws java.io.IOException {
        Camera camera = HostCamera.opened();
        ShadowCamera shadow = camera == null ? null : org.robolectric.shadow.api.Shadow.extract(camera);
        if (shadow == null || !shadow.isPreviewing()) throw new IllegalStateException("no camera is previewing");
        byte[] bytes = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(pictureFile));
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (picture == null) throw new IllegalArgumentException("not a picture: " + pictureFile);
        ShadowCamera.ShadowParameters size = org.robolectric.shadow.api.Shadow.extract(camera.getParameters());
        byte[] frame = nv21(Bitmap.createScaledBitmap(picture, size.getPreviewWidth(), size.getPreviewHeight(), true));
        for (int i = 0; i < frames && shadow.isPreviewing(); i++) {
            shadow.invokePreviewCallback(frame.clone());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        }
    }

    /** The picture as an NV21 frame: luma, then interleaved V/U for each 2x2 block. */
    private static byte[] nv21(Bitmap picture) {
        int w = picture.getWidth(), h = picture.getHeight();
        int[] argb = new int[w * h];
        picture.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                out[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = w * h + (y / 2) * w + x;
                    out[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    /** Calls a method of the web page's JavaScript interface ("Android.method"), on the bridge thread as WebView does. */
    public Object js(String call, String... args) throws Exception {
        String[] p = call.split("\\.", 2);
        WebView web = all(root(), WebView.class).get(0);
        Object bridge = ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(web)).getJavascriptInterface(p[0]);
        if (bridge == null) throw new IllegalArgumentException("no JavaScript interface " + p[0]);
        Method m = null;
        for (Method each : bridge.getClass().getMethods()) {
            if (each.getName().equals(p[1]) && each.getParameterCount() == args.length) m = each;
        }
        if (m == null) throw new IllegalArgumentException("no method " + call + " with " + args.length + " arguments");
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> t = m.getParameterTypes()[i];
            values[i] = t == int.class ? Integer.valueOf(args[i]) : t == boolean.class ? Boolean.valueOf(args[i]) : args[i];
        }
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        boolean[] done = new boolean[1];
        Method method = m;
        method.setAccessible(true);          // the bridge classes are private inner classes
        if (bridgeThread == null) {
            bridgeThread = new HandlerThread("JavaBridge");
            bridgeThread.start();
        }
        new Handler(bridgeThread.getLooper()).post(() -> {
            try {
                result[0] = method.invoke(bridge, values);
            } catch (Exception e) {
                failure[0] = e;
            }
            done[0] = true;
        });
        while (!done[0]) step();
        if (failure[0] != null) throw failure[0];
        return result[0];
    }

    /** Opens a push notification as the push service does: HtmlActivity with the clicked result ({"url","title"}). */
    public void push(String url, String title) {
        JsonObject content = new JsonObject();
        content.addProperty("url", url);
        if (title != null) content.addProperty("title", title);
        start(new Intent(app, HtmlActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("tag.tpush.NOTIFIC", new XGPushClickedResult(content.toString())));
    }

    /** The web page follows a link to this URL: its WebViewClient may take it over, as WebView lets it. */
    public void link(String url) {
        WebView web = all(root(), WebView.class).get(0);
        android.webkit.WebViewClient client = ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(web)).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) web.loadUrl(url);
    }

    // ---- what is shown ----------------------------------------------------------------------

    /** The permissions the open prompt asks for, if one waits for an answer. */
    public String[] prompt() {
        return prompt == null ? null : prompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    /** The open dialog of the screen on top (a finished screen's dialogs are gone with it). */
    public Dialog dialog() {
        Dialog latest = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Activity a = activityOf(d);
            if (d.isShowing() && (a == null || a == top())) latest = d;
        }
        return latest;
    }

    /** The screen a dialog was built on, or null. */
    public static Activity activityOf(Dialog d) {
        Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** Texts of the toasts shown since the last call. */
    public List<String> newToasts() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        List<String> texts = new ArrayList<>();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            texts.add(ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(toasts.get(i)), "text"));
        }
        toastsSeen = toasts.size();
        return texts;
    }

    /** Whether the current screen (see screen()) shows this text. */
    public boolean shows(String text) {
        return screen().contains(text);
    }

    /** The current screen as text: what happened, the activity's views, the open dialog, new toasts. */
    public String screen() {
        StringBuilder b = new StringBuilder();
        for (String e : events) b.append("* ").append(e).append('\n');
        events.clear();
        Activity a = top();
        if (a == null) return b.append("(no activity: the app has closed)\n").toString();
        b.append("== ").append(a.getClass().getName()).append('\n');
        dump(root(), 1, b);
        Dialog d = dialog();
        if (d != null) {
            b.append("== dialog\n");
            dump(d.getWindow().getDecorView(), 1, b);
        }
        if (prompt() != null) b.append("== permission prompt: ").append(Arrays.toString(prompt())).append('\n');
        for (String t : newToasts()) b.append("== toast: ").append(t).append('\n');
        watchBars();
        for (String t : bars) b.append("== bar: ").append(t).append('\n');
        bars.clear();
        return b.toString();
    }

    /** Saves a PNG of the activity's window with the open dialog on top. */
    public void screenshot(String file) throws Exception {
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View v = d.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - v.getWidth()) / 2f, (root.getHeight() - v.getHeight()) / 2f);
            v.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public View root() {
        return top().getWindow().getDecorView();
    }

    public int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");   // e.g. a dialog's "input"
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    /** The shown view with this id, in the activity (its visible fragments included). */
    public View find(int id) {
        for (View v : all(root(), View.class)) if (v.getId() == id && v.isShown()) return v;
        return null;
    }

    /** A shown text view whose text is this. */
    private static View withText(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            if (t.isShown() && t.getText() != null && t.getText().toString().trim().equals(text)) return t;
        }
        return null;
    }

    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) found.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, found);
        }
    }

    private static void dump(View v, int depth, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code
            }
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText(), hint = ((TextView) v).getHint();
            if (text != null && text.length() > 0) line.append(" \"").append(text).append('"');
            else if (hint != null && hint.length() > 0) line.append(" hint=\"").append(hint).append('"');
        }
        if (v instanceof WebView) {
            line.append(" url=").append(((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(v)).getLastLoadedUrl());
        }
        if (!v.isEnabled()) line.append(" (disabled)");
        b.append(line).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                // a pager shows only the page in view
                if (g instanceof ViewPager && g.getWidth() > 0
                        && Math.round((float) child.getLeft() / g.getWidth()) != ((ViewPager) g).getCurrentItem()) {
                    continue;
                }
                dump(child, depth + 1, b);
            }
        }
    }
}
