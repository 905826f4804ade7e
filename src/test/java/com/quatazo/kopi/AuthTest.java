package com.quatazo.kopi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.quatazo.kopi.ActivityPackage.AuthActivity;
import com.quatazo.kopi.ActivityPackage.DashboardActivity;
import com.quatazo.kopi.FragmentPackage.HomeFragment;
import com.quatazo.kopi.FragmentPackage.LogInFragment;
import com.quatazo.kopi.LocalStorage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthTest extends KopiTestBase {

    @Test
    public void startShowsLoginThenDashboardOnceLoggedIn() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        assertTrue(auth.getSupportFragmentManager().findFragmentById(R.id.auth_container) instanceof LogInFragment);

        DashboardActivity dashboard = logInAlice();
        assertTrue(shown(dashboard) instanceof HomeFragment);
        Storage storage = new Storage(dashboard);
        assertTrue(storage.getLogInState());
    }
}
