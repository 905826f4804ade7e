/*
 * Collects a name, email, password and confirmation, checks that none is empty, and posts them as
 * a registration request. When the server reports success, it swaps the auth screen to the log-in
 * form. Views are looked up once the host activity exists. The register button runs the validator
 * and then register, which shows a blocking progress dialog that every callback branch closes. The
 * log-in link switches screens without any request.
 */
package com.quatazo.kopi.FragmentPackage;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quatazo.kopi.ActivityPackage.AuthActivity;
import com.quatazo.kopi.HelperPackage.NetworkErrorHandler;
import com.quatazo.kopi.HelperPackage.Util;
import com.quatazo.kopi.HelperPackage.Validator;
import com.quatazo.kopi.NetworkingPackage.RetrofitClient;
import com.quatazo.kopi.NetworkingPackage.RetrofitInterface;
import com.quatazo.kopi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends Fragment {

    EditText edt_name, edt_email, edt_password, edt_confirm_password;
    Button btn_register;
    TextView tv_log_in;

    public RegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        // getView returns the layout that onCreateView inflated; if it were null, the fields would
        // stay unset.
        if (view != null) {
            edt_name = view.findViewById(R.id.edt_name);
            edt_email = view.findViewById(R.id.edt_email);
            edt_password = view.findViewById(R.id.edt_password);
            edt_confirm_password = view.findViewById(R.id.edt_confirm_password);
            btn_register = view.findViewById(R.id.btn_register);
            tv_log_in = view.findViewById(R.id.tv_log_in);
        }

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order sets which blank field is reported, because the validator stops at the
                // first empty one; with name and email both empty, only name is named.
                EditText[] editTexts = new EditText[]{edt_name, edt_email, edt_password, edt_confirm_password};
                if (Validator.validateRegistrationFormData(editTexts, getActivity())) {
                    // The confirmation is sent as typed, and nothing here compares it with the
                    // password, so any complaint comes back in the reply's message.
                    register(edt_name.getText().toString(),
                            edt_email.getText().toString(),
                            edt_password.getText().toString(),
                            edt_confirm_password.getText().toString());
                }
            }
        });

        tv_log_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AuthActivity) getActivity()).fragmentTransaction(new LogInFragment());
            }
        });
    }

    private void register(String name, String email, String password, String confirmation) {
        // The dialog cannot be cancelled by the user, so each branch of the callback below has to
        // dismiss it.
        final ProgressDialog dialog = Util.showDialog(getActivity());
        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        Call<String> call = apiService.userRegistration(name, email, password, confirmation);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // For a non-2xx code this already closes the dialog and toasts a status text, and
                // the else branch below then adds the no-data toast; for 2xx it does nothing.
                NetworkErrorHandler.handleError(response.code(), getActivity(), dialog);
                if (response.isSuccessful()) {
                    try {
                        // A body that is not a JSON object throws JSONException here and ends in
                        // the catch below.
                        JSONObject object = new JSONObject(response.body());
                        Util.dissmisDialog(dialog);
                        // The dialog is closed before this check, so a fragment that has left its
                        // activity gets neither toasts nor navigation.
                        if (getActivity() == null) return;
                        // message is either an array of texts, toasted one by one, or a single
                        // string; optJSONArray gives null for the string form, which getString
                        // then reads.
                        JSONArray messages = object.optJSONArray("message");
                        if (messages != null) {
                            for (int i = 0; i < messages.length(); i++) {
                                Toast.makeText(getActivity(), messages.getString(i), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        // A missing success key throws JSONException after the toasts have already
                        // been shown.
                        if (object.getBoolean("success")) {
                            ((AuthActivity) getActivity()).fragmentTransaction(new LogInFragment());
                        }
                    } catch (JSONException e) {
                        // Only logged, so the user sees no toast for an unreadable reply.
                        Util.dissmisDialog(dialog);
                        e.printStackTrace();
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
                Util.dissmisDialog(dialog);
                // Only timeouts are reported; other failures, such as no connection, just close
                // the dialog.
                if (t instanceof SocketTimeoutException && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
