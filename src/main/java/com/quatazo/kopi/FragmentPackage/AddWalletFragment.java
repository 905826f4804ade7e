/*
 * Lets the user name a new wallet and asks the server to create it. Clicking the button passes the
 * name field to Validator and, only if it accepts, calls createWallet, which shows a progress
 * dialog, sends the stored access token with the name, and handles the JSON reply in a Retrofit
 * callback. A reply with success true closes the form through the dashboard's back action, and
 * every path of the callback dismisses the dialog.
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

import com.quatazo.kopi.ActivityPackage.DashboardActivity;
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

public class AddWalletFragment extends Fragment {
    EditText edt_wallet_name;
    Button btn_create_wallet;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_wallet, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null) {
            edt_wallet_name = view.findViewById(R.id.edt_wallet_name);
            // The tag string is attached to the field before the field is handed to the validator
            // on click.
            edt_wallet_name.setTag("Wallet Name");
            btn_create_wallet = view.findViewById(R.id.btn_create_wallet);
        }

        btn_create_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validator.validateRegistrationFormData(new EditText[]{edt_wallet_name}, getActivity())) {
                    createWallet(edt_wallet_name.getText().toString());
                }
            }
        });
    }

    private void createWallet(String name) {
        final ProgressDialog dialog = Util.showDialog(getActivity());
        Storage storage = new Storage(getActivity());
        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        Call<String> createCall = apiService.createWallet(storage.getAccessToken(), name);
        createCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The status code, activity and dialog go to the shared error handler before any
                // branch here runs, so it sees every response, successful or not.
                NetworkErrorHandler.handleError(response.code(), getActivity(), dialog);
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        // Dismissed before the detach check so the dialog closes even when the
                        // fragment has left its activity and the method returns early.
                        Util.dissmisDialog(dialog);
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        // The server's message is shown either way, and only success true pops the
                        // form; e.g. {"success":true,"message":"Created"} toasts Created and then
                        // goes back.
                        if (object.getBoolean("success")) {
                            ((DashboardActivity) getActivity()).onBackPressed();
                        }
                    } catch (JSONException e) {
                        Util.dissmisDialog(dialog);
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx status leaves the body null in Retrofit, so no JSON is parsed and
                    // a generic no-data toast is shown.
                    Util.dissmisDialog(dialog);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Util.dissmisDialog(dialog);
                if (t instanceof SocketTimeoutException && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
