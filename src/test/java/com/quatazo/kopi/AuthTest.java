package com.quatazo.kopi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.quatazo.kopi.ActivityPackage.AuthActivity;
import com.quatazo.kopi.ActivityPackage.DashboardActivity;
import com.quatazo.kopi.FragmentPackage.HomeFragment;
import com.quatazo.kopi.FragmentPackage.LogInFragment;
import com.quatazo.kopi.FragmentPackage.RegisterFragment;
import com.quatazo.kopi.LocalStorage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthTest extends KopiTestBase {

    /**
     * Clicks commit fragment changes asynchronously, so the looper is idled first; without it the
     * lookup could still return the previous fragment.
     */
    private static Fragment screen(AuthActivity auth) {
        shadowOf(Looper.getMainLooper()).idle();
        return auth.getSupportFragmentManager().findFragmentById(R.id.auth_container);
    }

    /**
     * Only the target component's class name is compared, so extras and flags of the intent are
     * not checked.
     */
    private static void next(Intent intent, Class<?> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** Opens the register screen through the login screen's link and sends the form. */
    private static AuthActivity register(String email, String password, String confirmation) {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.tv_create_account).performClick();
        // Asserting the register screen here matters because the login form uses the same
        // edt_email and edt_password ids, so typing could otherwise land in the wrong form.
        assertTrue(screen(auth) instanceof RegisterFragment);
        type(auth, R.id.edt_name, "Eve Putri");
        type(auth, R.id.edt_email, email);
        type(auth, R.id.edt_password, password);
        type(auth, R.id.edt_confirm_password, confirmation);
        // Returns right after the click; the server's answer comes later, so callers wait for its
        // toast or screen change.
        auth.findViewById(R.id.btn_register).performClick();
        return auth;
    }

    @Test
    public void startShowsLoginThenDashboardOnceLoggedIn() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // No log-in has happened yet in this test, so the start screen must be the login fragment.
        assertTrue(auth.getSupportFragmentManager().findFragmentById(R.id.auth_container) instanceof LogInFragment);

        DashboardActivity dashboard = logInAlice();
        assertTrue(shown(dashboard) instanceof HomeFragment);
        // Storage is built over the dashboard's context to read the log-in state the flow left
        // behind.
        Storage storage = new Storage(dashboard);
        assertTrue(storage.getLogInState());

        // With a session stored, a second AuthActivity finishes during setup and forwards to the
        // dashboard instead of showing a screen.
        AuthActivity again = Robolectric.buildActivity(AuthActivity.class).setup().get();
        assertTrue(again.isFinishing());
        next(shadowOf(again).getNextStartedActivity(), DashboardActivity.class);
    }

    @Test
    public void registerShowsServerMessageAndReturnsToLogin() {
        AuthActivity auth = register("eve@kopi.test", "pass1234", "pass1234");
        waitForToast("Registration successful. Please log in.");
        assertTrue(screen(auth) instanceof LogInFragment);
    }

    @Test
    public void registerErrorsStayAndBackOrLinkReturnToLogin() {
        // A mismatched confirmation still goes to the server, whose error toast leaves the
        // register screen in place.
        AuthActivity auth = register("eve@kopi.test", "pass1234", "pass9999");
        waitForToast("The password confirmation does not match.");
        assertTrue(screen(auth) instanceof RegisterFragment);

        // Clears the toast record so the next assertion sees only the toast from the empty-field
        // click.
        ShadowToast.reset();
        type(auth, R.id.edt_confirm_password, "");
        auth.findViewById(R.id.btn_register).performClick();
        // Read without waiting, because the required-field check answers inside the click itself.
        assertEquals("Confirm Password is required", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no request
        assertTrue(screen(auth) instanceof RegisterFragment);

        // Back pops register to login, the tv_create_account and tv_log_in links switch both ways,
        // and a final back on login finishes the activity.
        auth.onBackPressed();
        assertTrue(screen(auth) instanceof LogInFragment);
        auth.findViewById(R.id.tv_create_account).performClick();
        assertTrue(screen(auth) instanceof RegisterFragment);
        auth.findViewById(R.id.tv_log_in).performClick();
        assertTrue(screen(auth) instanceof LogInFragment);
        auth.onBackPressed();
        assertTrue(auth.isFinishing());
    }

    @Test
    public void registerScreenAndItsInputOutliveRecreation() {
        // The controller is kept so recreate() can rebuild the activity; controller.get() is read
        // again afterwards because it returns the new instance.
        ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class).setup();
        controller.get().findViewById(R.id.tv_create_account).performClick();
        assertTrue(screen(controller.get()) instanceof RegisterFragment);
        type(controller.get(), R.id.edt_name, "Eve Putri");
        controller.recreate();
        AuthActivity auth = controller.get();
        assertTrue(screen(auth) instanceof RegisterFragment);
        // The typed name must survive in the rebuilt view, and back must still reach login, so the
        // fragment back stack survived too.
        assertEquals("Eve Putri", text(auth.getWindow().getDecorView(), R.id.edt_name));
        auth.onBackPressed();
        assertTrue(screen(auth) instanceof LogInFragment);
    }

    @Test
    public void logInWithNewUserSavesSessionAndOpensDashboard() {
        AuthActivity auth = register("eve@kopi.test", "pass1234", "pass1234");
        waitFor(() -> screen(auth) instanceof LogInFragment);
        // Stale values are seeded after registering, so the later phone-flag assertion shows that
        // a successful log-in resets it.
        Storage storage = new Storage(auth);
        storage.saveIsPhoneVerified(true); // left by an earlier session
        storage.SaveAccessType("Old");

        type(auth, R.id.edt_email, "eve@kopi.test");
        type(auth, R.id.edt_password, "wrong-pass");
        auth.findViewById(R.id.btn_log_in).performClick();
        waitForToast("Email or password is incorrect");
        assertFalse(auth.isFinishing());
        assertFalse(storage.getLogInState());

        type(auth, R.id.edt_password, "pass1234");
        auth.findViewById(R.id.btn_log_in).performClick();
        // Waiting on isFinishing covers the server round trip and the activity closing on success.
        waitFor(auth::isFinishing);
        assertTrue(storage.getLogInState());
        assertFalse(storage.getIsPhoneVerified());
        // The token is also the failure message, so a mismatch shows what was stored; it must be
        // "Bearer " plus 40 lowercase hex digits.
        assertTrue(storage.getAccessToken(), storage.getAccessToken().matches("Bearer [0-9a-f]{40}"));
        next(shadowOf(auth).getNextStartedActivity(), DashboardActivity.class);
    }

    @Test
    public void logOutAsksThenClearsStateAndOpensLogin() {
        DashboardActivity dashboard = logInAlice();
        // On the dashboard, btn_search opens the log-out confirmation, taken here as the latest
        // AlertDialog.
        dashboard.findViewById(R.id.btn_search).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dashboard.getString(R.string.sure_to_logout), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive click runs whatever the confirmation queued on the main looper
        // before state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new Storage(dashboard).getLogInState());
        assertTrue(dashboard.isFinishing());
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        next(intent, AuthActivity.class);
        // Starting AuthActivity from the exact intent the dashboard sent must show login, since
        // the session was cleared.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        assertTrue(screen(auth) instanceof LogInFragment);
    }
}
