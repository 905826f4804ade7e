package com.quatazo.kopi.HelperPackage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

public class NetworkErrorHandler {

    /**
     * Called with every status code; 2xx does nothing. A screen that has left its activity passes
     * null and gets no toast.
     */
    public static void handleError(int code, Activity activity, ProgressDialog dialog) {
        if (code >= 200 && code < 300) {
            return;
        }
        Util.dissmisDialog(dialog);
        String message;
        if (code == 401) {
            message = "Unauthorized: please log in again";
        } else if (code == 404) {
            message = "Not found";
        } else if (code >= 500) {
            message = "Server error";
        } else {
            message = "Request failed: " + code;
        }
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
