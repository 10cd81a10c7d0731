package com.ralvarex.android.xuzhou;

import android.Manifest;
import android.content.Context;

import com.google.gson.JsonObject;
import com.ralvarex.android.xuzhou.activities.LoginActivity;
import com.ralvarex.android.xuzhou.activities.MainActivity;
import com.ralvarex.android.xuzhou.activities.UserActivity;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Steps that the job tests share: the app after its first start, and a seeded person logged in. */
public final class Steps {
    public static final String PASSWORD = "abc12345";

    private Steps() {
    }

    /** The app as after its first start (guide, consent and permissions done): the main screen. */
    public static MainActivity mainScreen(AppHost host) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Version", Context.MODE_PRIVATE).edit()
                .putInt("Version", 1).putBoolean("agreeRules", true).commit();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.launch();
        return host.until(MainActivity.class);
    }

    /** An account for the seeded person with this ID number, registered from this device. */
    public static void account(TestBackend server, String username, String sfzhm) {
        JsonObject a = new JsonObject();
        a.addProperty("username", username);
        a.addProperty("password", PASSWORD);
        a.addProperty("sfzhm", sfzhm);
        a.addProperty("dhhm", server.backend.person("sfzhm", sfzhm).get("dhhm").getAsString());
        a.addProperty("codeid", "5f1c2a9e7b3d4c60");
        a.addProperty("expired", false);
        server.backend.state.getAsJsonArray("accounts").add(a);
    }

    /** From the first start, that person logs in on the "me" tab; back on the main screen. */
    public static MainActivity loggedIn(AppHost host, TestBackend server, String username, String sfzhm) {
        account(server, username, sfzhm);
        mainScreen(host);
        host.click("navigation_notifications");
        host.click("personinfo_tr");
        host.until(UserActivity.class);
        host.click("login");
        host.until(LoginActivity.class);
        host.type("username_et", username);
        host.type("password_et", PASSWORD);
        host.click("login_btn");
        XuzhoussApplication app = (XuzhoussApplication) RuntimeEnvironment.getApplication();
        host.until(() -> app.loginFlag == 1 && host.top() instanceof UserActivity);
        host.top().finish();
        return host.until(MainActivity.class);
    }
}
