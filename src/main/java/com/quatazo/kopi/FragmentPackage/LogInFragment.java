/*
 * Signs the user in with email and password and, on success, moves to the dashboard. The log-in
 * button sends both fields through Validator and calls logIn, which shows a progress dialog and
 * posts the credentials through Retrofit; the create-account link asks the hosting AuthActivity to
 * swap in a RegisterFragment. A successful reply is mapped to UserLogIn with Gson, its token,
 * access type, log-in flag and phone status are saved in Storage, and the auth activity is
 * finished.
 */
package com.quatazo.kopi.FragmentPackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quatazo.kopi.ActivityPackage.AuthActivity;
import com.quatazo.kopi.ActivityPackage.DashboardActivity;
import com.quatazo.kopi.HelperPackage.NetworkErrorHandler;
import com.quatazo.kopi.HelperPackage.Util;
import com.quatazo.kopi.HelperPackage.Validator;
import com.quatazo.kopi.LocalStorage.Storage;
import com.quatazo.kopi.ModelPackage.UserLogIn;
import com.quatazo.kopi.NetworkingPackage.RetrofitClient;
import com.quatazo.kopi.NetworkingPackage.RetrofitInterface;
import com.quatazo.kopi.R;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogInFragment extends Fragment {

    EditText edt_email, edt_password;
    Button btn_log_in;
    TextView tv_create_account;

    public LogInFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_log_in, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null) {
            edt_email = view.findViewById(R.id.edt_email);
            edt_password = view.findViewById(R.id.edt_password);
            btn_log_in = view.findViewById(R.id.btn_log_in);
            tv_create_account = view.findViewById(R.id.tv_create_account);
        }

        btn_log_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText[] editTexts = new EditText[]{edt_email, edt_password};
                if (Validator.validateRegistrationFormData(editTexts, getActivity())) {
                    logIn(edt_email.getText().toString(), edt_password.getText().toString());
                }
            }
        });

        // The host is cast to AuthActivity, so this link works only while the fragment sits inside
        // that activity.
        tv_create_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AuthActivity) getActivity()).fragmentTransaction(new RegisterFragment());
            }
        });
    }

    private void logIn(String email, String password) {
        final ProgressDialog dialog = Util.showDialog(getActivity());
        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        Call<String> call = apiService.userLogin(email, password);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The error handler gets every response first, with the dialog, before the status
                // decides the branch.
                NetworkErrorHandler.handleError(response.code(), getActivity(), dialog);
                if (response.isSuccessful()) {
                    // An HTTP success can still be a refused log-in; the success flag in the body
                    // decides which branch runs below.
                    UserLogIn userLogIn = new Gson().fromJson(response.body(), UserLogIn.class);
                    Util.dissmisDialog(dialog);
                    // Returning here after the dismiss means nothing is saved and no activity
                    // starts when the fragment has already been detached.
                    if (getActivity() == null) return;
                    if (userLogIn.isSuccess()) {
                        UserLogIn.Data data = userLogIn.getData();
                        Storage storage = new Storage(getActivity());
                        storage.SaveAccessToken(data.getAccessToken());
                        storage.SaveAccessType(data.getAccessType());
                        storage.SaveLogInState(true);
                        // "1".equals is null-safe: a getPhoneVerified value of "1" stores true,
                        // while "0", any other text or null stores false.
                        storage.saveIsPhoneVerified("1".equals(data.getUserInfo().getPhoneVerified()));
                        startActivity(new Intent(getActivity(), DashboardActivity.class));
                        // Finishing the auth activity removes it from the back stack, so Back from
                        // the dashboard does not return to this form.
                        getActivity().finish();
                    } else {
                        // A refused log-in shows the server's message and leaves the form as it is
                        // for another try.
                        Toast.makeText(getActivity(), userLogIn.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Util.dissmisDialog(dialog);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Failure closes the dialog; only a timeout is reported to the user.
                Util.dissmisDialog(dialog);
                if (t instanceof SocketTimeoutException && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
