/*
 * Routes the user at start-up: when Storage reports a saved log-in state it opens
 * DashboardActivity and closes itself, otherwise it shows LogInFragment in auth_container. The
 * field fragment tracks the screen last swapped in, so back can move from RegisterFragment to
 * LogInFragment and close the activity from LogInFragment.
 */
package com.quatazo.kopi.ActivityPackage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.quatazo.kopi.FragmentPackage.LogInFragment;
import com.quatazo.kopi.FragmentPackage.RegisterFragment;
import com.quatazo.kopi.LocalStorage.Storage;
import com.quatazo.kopi.R;

public class AuthActivity extends AppCompatActivity {

    Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        initView();

        if (new Storage(this).getLogInState()) {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
            // Returning here skips the fragment setup, so nothing is committed into an activity
            // that is already finishing.
            return;
        }
        // After a recreation the fragment manager has already restored the shown screen.
        if (savedInstanceState == null) {
            fragmentTransaction(new LogInFragment());
        } else {
            fragment = getSupportFragmentManager().findFragmentById(R.id.auth_container);
        }
    }

    private void initView() {

    }

    public void fragmentTransaction(Fragment fragment) {
        this.fragment = fragment;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.auth_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Other fragment types, or a null field, make back do nothing, because super is never
        // called.
        if (fragment instanceof RegisterFragment) {
            fragmentTransaction(new LogInFragment());
        }else if (fragment instanceof LogInFragment) {
            finish();
        }
    }
}
