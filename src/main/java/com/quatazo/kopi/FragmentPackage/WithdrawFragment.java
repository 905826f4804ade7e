/*
 * Withdraws an amount from one of the user's wallets to an address that is typed or scanned. On
 * creation it fills the address from a scanner's SCAN_DATA argument and loads the wallets into the
 * spinner through getWalletList, which keeps items in the same order as the spinner entries. The
 * withdraw button checks that both fields are non-empty, maps the spinner position to a wallet id
 * with pickedWalletId and posts the request with the stored access token. Each request shows a
 * non-cancelable progress dialog that every callback branch closes.
 */
package com.quatazo.kopi.FragmentPackage;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.quatazo.kopi.ActivityPackage.DashboardActivity;
import com.quatazo.kopi.HelperPackage.NetworkErrorHandler;
import com.quatazo.kopi.HelperPackage.Util;
import com.quatazo.kopi.HelperPackage.Validator;
import com.quatazo.kopi.LocalStorage.Storage;
import com.quatazo.kopi.ModelPackage.WalletList;
import com.quatazo.kopi.NetworkingPackage.RetrofitClient;
import com.quatazo.kopi.NetworkingPackage.RetrofitInterface;
import com.quatazo.kopi.R;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawFragment extends Fragment {
    EditText edt_amount, edt_wallet_address;
    ImageButton btn_scan_qr;
    Button btn_withdraw;
    Spinner wallet_spinner;
    /**
     * Matched to the spinner by position, so spinner entry i is items.get(i); getWalletList clears
     * the list before refilling it.
     */
    List<WalletList.WalletsItem> items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_withdraw, container, false);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return DashboardActivity.hasPermissions(context, permissions);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null) {
            wallet_spinner = view.findViewById(R.id.wallet_spinner_w);
            edt_wallet_address = view.findViewById(R.id.edt_wallet_address_w);
            // The tags are what the validator puts in its toast; an empty address gives "Wallet
            // Address is required".
            edt_wallet_address.setTag("Wallet Address");
            edt_amount = view.findViewById(R.id.edt_amount_w);
            edt_amount.setTag("Amount Kopi");
            btn_scan_qr = view.findViewById(R.id.btn_scan_qr_w);
            btn_withdraw = view.findViewById(R.id.btn_withdraw);
        }

        // Arguments come from a scanner through withScanData; without them the address field is
        // left as laid out.
        Bundle bundle = getArguments();
        if (bundle != null) {
            edt_wallet_address.setText(bundle.getString("SCAN_DATA"));
        }

        btn_scan_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both permissions are requested together with request code 1 when either is
                // missing, and that tap does not open the scanner.
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                if (!hasPermissions(getActivity(), permissions)) {
                    ActivityCompat.requestPermissions(getActivity(), permissions, 1);
                } else {
                    ((DashboardActivity) getActivity()).FragmentTransaction(new ScannerFragment());
                }
            }
        });

        // Runs on every onActivityCreated, so returning to this screen reloads the wallets and
        // installs a fresh spinner adapter.
        getWalletList(this, wallet_spinner, items);

        btn_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is checked before the address, so with both empty only "Amount Kopi
                // is required" appears.
                EditText[] editTexts = new EditText[]{edt_amount, edt_wallet_address};
                if (Validator.validateRegistrationFormData(editTexts, getActivity())) {
                    // The wallet id is null while the wallet list has not arrived or came back
                    // empty.
                    doWithDraw(edt_wallet_address.getText().toString(),
                            pickedWalletId(wallet_spinner, items),
                            Double.parseDouble(edt_amount.getText().toString()));
                }
            }
        });
    }

    private void doWithDraw(String address, String walletId, Double amount) {
        final ProgressDialog dialog = Util.showDialog(getActivity());
        Storage storage = new Storage(getActivity());
        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        // The amount travels as the Double parsed from the field, so "12.5" becomes 12.5.
        Call<String> withdraw = apiService.getWithdraw(storage.getAccessToken(), address, walletId, amount);
        withdraw.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // For a non-2xx code this closes the dialog and toasts a status text, and the else
                // branch then adds the no-data toast.
                NetworkErrorHandler.handleError(response.code(), getActivity(), dialog);
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        // A success reply carries one message string, and a refusal carries an
                        // array of messages, toasted one by one. A refusal whose message is a
                        // plain string makes getJSONArray throw, so the catch closes the dialog
                        // without a toast.
                        if (object.getBoolean("success")) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            JSONArray array = object.getJSONArray("message");
                            for (int i = 0; i < array.length(); i++) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), array.getString(i), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // The dialog closes after the toasts are queued; a missing success key
                        // skips straight to the catch instead.
                        Util.dissmisDialog(dialog);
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

    /** Fills the spinner with the user's wallet names and keeps the wallets in items, in the same order. */
    static void getWalletList(final Fragment fragment, final Spinner spinner, final List<WalletList.WalletsItem> items) {
        // Static, and takes the fragment, spinner and list as parameters so other screens can
        // reuse it; the activity is read at call time for the dialog and the storage.
        final ProgressDialog dialog = Util.showDialog(fragment.getActivity());
        Storage storage = new Storage(fragment.getActivity());
        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        Call<String> walletCall = apiService.getWalletList(storage.getAccessToken());
        walletCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    WalletList list = new Gson().fromJson(response.body(), WalletList.class);
                    if (list.isSuccess()) {
                        // Clearing first keeps items aligned with the spinner after a reload; for
                        // example, wallets Main Wallet and Savings land at positions 0 and 1 in
                        // both.
                        items.clear();
                        List<String> walletNames = new ArrayList<>();
                        for (WalletList.WalletsItem item : list.getData().getWallets()) {
                            items.add(item);
                            walletNames.add(item.getName());
                        }
                        // Uses the spinner's own context rather than getActivity, which may be
                        // null by the time the reply arrives.
                        spinner.setAdapter(new ArrayAdapter<>(spinner.getContext(), R.layout.support_simple_spinner_dropdown_item, walletNames));
                        Util.dissmisDialog(dialog);
                    } else {
                        Util.dissmisDialog(dialog);
                        if (fragment.getActivity() != null) {
                            // A refused list shows the server's message field.
                            Toast.makeText(fragment.getActivity(), list.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Util.dissmisDialog(dialog);
                    if (fragment.getActivity() != null) {
                        Toast.makeText(fragment.getActivity(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Util.dissmisDialog(dialog);
                if (t instanceof SocketTimeoutException && fragment.getActivity() != null) {
                    Toast.makeText(fragment.getActivity(), R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** The picked wallet's wallet_id, or null (the field is then left out) while no wallet is listed. */
    static String pickedWalletId(Spinner spinner, List<WalletList.WalletsItem> items) {
        // getSelectedItemPosition is AdapterView.INVALID_POSITION (-1) when the spinner has no
        // adapter or no entries; otherwise it indexes items. For example, picking the second entry
        // gives position 1 and items.get(1).getWalletId().
        int position = spinner.getSelectedItemPosition();
        return position < 0 ? null : items.get(position).getWalletId();
    }
}
