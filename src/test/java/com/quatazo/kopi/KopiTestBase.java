package com.quatazo.kopi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.quatazo.kopi.ActivityPackage.AuthActivity;
import com.quatazo.kopi.ActivityPackage.DashboardActivity;
import com.quatazo.kopi.NetworkingPackage.RetrofitClient;
import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Does the host's part that Robolectric leaves out and runs the backend stand-in on a free port. */
public abstract class KopiTestBase {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Robolectric does not create the manifest's providers; Picasso.get() needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        useRetrofitAndroidPlatform();
        server = BackendServer.start(0);
        RetrofitClient.BASE_URL = server.baseUrl();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, while the app's HTTP calls run. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static Fragment shown(DashboardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.dash_container);
    }

    /** Logs in through the login screen and returns the dashboard it opens. */
    protected static DashboardActivity logIn(String email, String password) {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        type(auth, R.id.edt_email, email);
        type(auth, R.id.edt_password, password);
        auth.findViewById(R.id.btn_log_in).performClick();
        waitFor(auth::isFinishing);
        Intent next = shadowOf(auth).getNextStartedActivity();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        waitFor(() -> shown(dashboard) != null && shown(dashboard).isResumed());
        return dashboard;
    }

    protected static DashboardActivity logInAlice() {
        return logIn("alice@kopi.test", "secret123");
    }

    /**
     * Retrofit 2.9 posts callbacks to the main looper only when java.vm.name is "Dalvik"; under
     * Robolectric it would call back on OkHttp's thread. Initialise its platform as on a device.
     */
    private static void useRetrofitAndroidPlatform() throws ClassNotFoundException {
        ClassLoader sandbox = KopiTestBase.class.getClassLoader();
        Class.forName("okhttp3.internal.platform.Platform", true, sandbox);
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, sandbox);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
