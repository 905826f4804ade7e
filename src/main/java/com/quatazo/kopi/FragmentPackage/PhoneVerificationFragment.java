/*
 * Sends a code to a phone number and then confirms the phone with that code. Both buttons validate
 * their own fields, build a Retrofit call with the stored access token and pass it to request,
 * which shows a progress dialog, enqueues the call and toasts the server's message. The boolean
 * argument marks the confirm step, and only a confirm reply with success true records the phone as
 * verified in Storage.
 */
package com.quatazo.kopi.FragmentPackage;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quatazo.kopi.HelperPackage.NetworkErrorHandler;
import com.quatazo.kopi.HelperPackage.Util;
import com.quatazo.kopi.HelperPackage.Validator;
import com.quatazo.kopi.LocalStorage.Storage;
import com.quatazo.kopi.NetworkingPackage.RetrofitClient;
import com.quatazo.kopi.NetworkingPackage.RetrofitInterface;
import com.quatazo.kopi.R;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a verification code to the given phone, then verifies the phone with the received code.
 */
public class PhoneVerificationFragment extends Fragment {

    EditText edt_country_code, edt_phone, edt_verification_code;
    Button btn_send_code, btn_verify;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_verification, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null) {
            edt_country_code = view.findViewById(R.id.edt_country_code);
            edt_country_code.setTag("Country Code");
            edt_phone = view.findViewById(R.id.edt_phone);
            edt_phone.setTag("Phone");
            edt_verification_code = view.findViewById(R.id.edt_verification_code);
            edt_verification_code.setTag("Verification Code");
            btn_send_code = view.findViewById(R.id.btn_send_code);
            btn_verify = view.findViewById(R.id.btn_verify);
        }

        // Created once and captured by both click listeners, which is why it is final; each click
        // still builds a new Call, since a Retrofit Call can be enqueued only once.
        final RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);

        btn_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only country code and phone are checked here; the code field may be empty at
                // this step.
                if (Validator.validateRegistrationFormData(new EditText[]{edt_country_code, edt_phone}, getActivity())) {
                    request(apiService.sendCodeToPhone(new Storage(getActivity()).getAccessToken(),
                            edt_country_code.getText().toString(), edt_phone.getText().toString()), false);
                }
            }
        });

        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the code field is checked; country code and phone are not sent with the
                // verification.
                if (Validator.validateRegistrationFormData(new EditText[]{edt_verification_code}, getActivity())) {
                    request(apiService.doPhoneVerification(new Storage(getActivity()).getAccessToken(),
                            edt_verification_code.getText().toString()), true);
                }
            }
        });
    }

    /**
     * Shows the server's message; when verifying, a success also stores the phone as verified.
     */
    private void request(Call<String> call, final boolean isVerification) {
        final ProgressDialog dialog = Util.showDialog(getActivity());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Every response goes to the shared error handler with the dialog before anything
                // else.
                NetworkErrorHandler.handleError(response.code(), getActivity(), dialog);
                // Closed before the detach check so the dialog does not outlive the fragment's
                // activity on this path.
                Util.dissmisDialog(dialog);
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        // The send-code call passes false, so its success never marks the phone;
                        // e.g. a verify reply {"success":true,...} saves true, while
                        // {"success":false,...} only shows its message.
                        if (isVerification && object.getBoolean("success")) {
                            new Storage(getActivity()).saveIsPhoneVerified(true);
                        }
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx status leaves Retrofit's body null, so a generic no-data toast
                    // replaces the server message.
                    Toast.makeText(getActivity(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Failure also closes the dialog; only timeouts are reported.
                Util.dissmisDialog(dialog);
                if (t instanceof SocketTimeoutException && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
