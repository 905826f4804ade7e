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
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import stub.backend.BackendServer;

/** Does the host's part that Robolectric leaves out and runs the backend stand-in on a free port. */
public abstract class KopiTestBase {
    protected BackendServer server;
    /** The controller of the dashboard that the last logIn opened. */
    protected static ActivityController<DashboardActivity> dashboard;
    private final List<HttpServer> answering = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // Robolectric does not create the manifest's providers; Picasso.get() needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        useRetrofitAndroidPlatform();
        dashboard = null;
        server = BackendServer.start(0);
        RetrofitClient.BASE_URL = server.baseUrl();
    }

    @After
    public void stopBackend() {
        server.stop();
        for (HttpServer s : answering) s.stop(0);
    }

    /**
     * Points the app at a server that waits for gate, then answers each listed path (after /api/)
     * with its reply, "code body", or drops the connection for "drop"; other paths get 404.
     */
    protected void answering(CountDownLatch gate, String... pathAndReply) throws IOException {
        List<String> replies = Arrays.asList(pathAndReply);
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.setExecutor(Executors.newCachedThreadPool());
        s.createContext("/api/", ex -> {
            try { gate.await(); } catch (InterruptedException e) { throw new IOException(e); }
            int i = replies.indexOf(ex.getRequestURI().getPath().substring(5));
            String reply = i < 0 || i % 2 != 0 ? "404 " : replies.get(i + 1);
            if (reply.equals("drop")) { ex.close(); return; }
            byte[] body = reply.substring(4).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(Integer.parseInt(reply.substring(0, 3)), body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        s.start();
        answering.add(s);
        RetrofitClient.BASE_URL = "http://127.0.0.1:" + s.getAddress().getPort() + "/api/";
    }

    /** Idles the main looper until the app's HTTP calls have ended and their callbacks have run. */
    protected static void settle() {
        OkHttpClient client = (OkHttpClient) RetrofitClient.getRetrofit().callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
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
        dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup();
        DashboardActivity shownDashboard = dashboard.get();
        waitFor(() -> shown(shownDashboard) != null && shown(shownDashboard).isResumed());
        return shownDashboard;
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
