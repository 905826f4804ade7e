/*
 * Lets the user pick one of their wallets and asks the server for a deposit address for it. On
 * activity creation the spinner, button and text view are bound, WithdrawFragment.getWalletList is
 * handed the spinner and the items list, and a click passes the wallet id chosen by
 * WithdrawFragment.pickedWalletId to createWalletAddress. That method posts the id with the stored
 * access token and, in a Retrofit callback, shows the returned address and the server's message.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quatazo.kopi.HelperPackage.NetworkErrorHandler;
import com.quatazo.kopi.HelperPackage.Util;
import com.quatazo.kopi.LocalStorage.Storage;
import com.quatazo.kopi.ModelPackage.WalletList;
import com.quatazo.kopi.NetworkingPackage.RetrofitClient;
import com.quatazo.kopi.NetworkingPackage.RetrofitInterface;
import com.quatazo.kopi.R;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepositFragment extends Fragment {
    Spinner wallet_spinner;
    Button btn_get_address;
    TextView tv_deposit_address;
    /**
     * The same instance is passed to getWalletList and to pickedWalletId, so the id is looked up
     * in the list the first call received; replacing it with a new list would break that link.
     */
    List<WalletList.WalletsItem> items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deposit, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null) {
            wallet_spinner = view.findViewById(R.id.wallet_spinner_d);
            btn_get_address = view.findViewById(R.id.btn_get_address);
            tv_deposit_address = view.findViewById(R.id.tv_deposit_address);
        }

        WithdrawFragment.getWalletList(this, wallet_spinner, items);

        btn_get_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is fetched inside onClick, so the spinner's selection at the time of the
                // click is used.
                createWalletAddress(WithdrawFragment.pickedWalletId(wallet_spinner, items));
            }
        });
    }

    private void createWalletAddress(String walletId) {
        final ProgressDialog dialog = Util.showDialog(getActivity());
        Storage storage = new Storage(getActivity());
        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        Call<String> addressCall = apiService.createWalletAddress(storage.getAccessToken(), walletId);
        addressCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Every response passes through the shared error handler with the dialog before
                // the body is checked.
                NetworkErrorHandler.handleError(response.code(), getActivity(), dialog);
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        // The address text changes only on success true; the message is toasted
                        // either way, so a failure keeps the previous address on screen.
                        if (object.getBoolean("success")) {
                            tv_deposit_address.setText(object.getJSONObject("data").getString("address"));
                        }
                        // Dismissed after parsing and before the detach check, so it closes even
                        // if the fragment is no longer attached.
                        Util.dissmisDialog(dialog);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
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
                if (t instanceof SocketTimeoutException && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
