package com.quatazo.kopi.HelperPackage;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

public class Validator {

    /** The first empty field is named by its tag, e.g. "Amount Kopi is required". */
    public static boolean validateRegistrationFormData(EditText[] fields, Activity activity) {
        for (EditText field : fields) {
            if (field.getText().toString().trim().isEmpty()) {
                Toast.makeText(activity, field.getTag() + " is required", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
}
