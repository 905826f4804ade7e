/*
 * Shows the settings layout and wires its phone-verification entry to replace the dashboard's
 * current screen with PhoneVerificationFragment.
 */
package com.quatazo.kopi.FragmentPackage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatazo.kopi.ActivityPackage.DashboardActivity;
import com.quatazo.kopi.R;

/**
 * Settings screen; its one entry opens phone verification.
 */
public class SettingFragment extends Fragment {

    TextView txt_phone_verification;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null) {
            // The lookup waits until onActivityCreated, when the layout returned by onCreateView
            // is attached.
            txt_phone_verification = view.findViewById(R.id.txt_phone_verification);
        }

        // The click casts the host to DashboardActivity, so hosting this fragment in any other
        // activity makes the tap throw ClassCastException.
        txt_phone_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DashboardActivity) getActivity()).FragmentTransaction(new PhoneVerificationFragment());
            }
        });
    }
}
