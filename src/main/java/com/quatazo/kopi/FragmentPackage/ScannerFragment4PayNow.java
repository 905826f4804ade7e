/*
 * The same camera scanner as ScannerFragment, but a decoded code opens PaynowFragment, carrying
 * the text under SCAN_DATA as built by ScannerFragment.withScanData.
 */
package com.quatazo.kopi.FragmentPackage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.quatazo.kopi.ActivityPackage.DashboardActivity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerFragment4PayNow extends Fragment implements ZXingScannerView.ResultHandler {
    ZXingScannerView scannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The scanner view is the whole screen, so no layout file is inflated.
        scannerView = new ZXingScannerView(getActivity());
        return scannerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here releases the camera whenever the screen leaves the foreground, and
        // onResume starts it again.
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        ((DashboardActivity) getActivity()).FragmentTransaction(ScannerFragment.withScanData(new PaynowFragment(), rawResult));
    }
}
