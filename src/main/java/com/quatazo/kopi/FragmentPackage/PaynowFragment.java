/*
 * Pays KOPI to a wallet address from one of the user's wallets, with fields that can be pre-filled
 * from scanned data. Scanned text arrives in the "SCAN_DATA" argument and is split into address,
 * KOPI amount, IDR amount and rate. getWalletList fills the spinner and also keeps the raw wallets
 * array, which the spinner listener reads to set walletID. The pay button validates the form and
 * sends address, wallet id and amount through the getWithdraw call. After a successful payment,
 * and only when a rate was scanned, a confirmation line is shown.
 */
package com.quatazo.kopi.FragmentPackage;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaynowFragment extends Fragment {
    EditText edt_amount, edt_amountidr, edt_wallet_address;
    ImageButton btn_scan_qr;
    Button btn_paynow;
    /**
     * Set only by the spinner's selection listener; stays null until a selection event arrives.
     */
    String walletID = null;
    /**
     * Raw "wallets" array from the same response as the spinner names, so spinner positions index
     * straight into it.
     */
    JSONArray walletListArray;
    List<WalletList.WalletsItem> items;
    List<String> walletNames;
    Spinner wallet_spinner;
    TextView tv_yourpay;
    /**
     * Rate digits from the scanned text; null unless the scan had at least four parts, and used
     * only in the confirmation line.
     */
    String kurs_digits;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_now, container, false);
    }

    /**
     * Returns false as soon as one permission is not granted; a null context, a null array or an
     * empty list gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityCreated (@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null)
        {
            edt_amount = view.findViewById(R.id.edt_amount_p);
            edt_amount.setTag("Amount Kopi");
            edt_amountidr = view.findViewById(R.id.edt_amountidr_p);
            edt_amountidr.setTag("Amount IDR");
            wallet_spinner = view.findViewById(R.id.wallet_spinner_p);
            edt_wallet_address = view.findViewById(R.id.edt_wallet_address_p);
            edt_wallet_address.setTag("Wallet Address");
            btn_scan_qr = view.findViewById(R.id.btn_scan_qr_p);
            btn_paynow = view.findViewById(R.id.btn_paynow);
            tv_yourpay = view.findViewById(R.id.tv_yourpay);
            tv_yourpay.setText("");
        }

        // Wallet names are appended here by getWalletList and never cleared.
        walletNames = new ArrayList<>();

        Bundle bundle = getArguments();
        if (bundle != null) {
            String result = bundle.getString("SCAN_DATA");
            // Splits on "=" with limit -1 so trailing empty parts are kept. Example: "ADDR=12.5
            // KOPI=250000 IDR=20000" gives parts "ADDR", "12.5 KOPI", "250000 IDR", "20000", so
            // amount 12.5, IDR 250000 and rate 20000.
            String[] parts = result.split("\\=", -1);

            if (parts.length > 3) {
                // Keeps only digits and dots, dropping units and spaces.
                String amount = parts[1].replaceAll("[^0-9.]", "");
                String idr = parts[2].replaceAll("[^0-9.]", "");
                kurs_digits = parts[3].replaceAll("[^0-9.]", "");
                edt_amountidr.setText(idr);
                edt_amount.setText(amount);
            }

            // The first part is taken as the address even when the scan has fewer than four parts.
            edt_wallet_address.setText(parts[0]);
        }

        btn_scan_qr.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                // Missing permissions are requested on this tap; the scanner fragment opens
                // through DashboardActivity only after both are granted.
                if (!hasPermissions(getActivity(), permissions)) {
                    ActivityCompat.requestPermissions(getActivity(), permissions, 1);
                } else {
                    ((DashboardActivity) Objects.requireNonNull(getActivity())).FragmentTransaction(new ScannerFragment4PayNow());
                }
            }
        });


        getWalletList();

        wallet_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // If the entry at this position has no "wallet_id", walletID keeps its
                    // previous value.
                    walletID = walletListArray.getJSONObject(position).getString("wallet_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        btn_paynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText[] editTexts = new EditText[]{
                        edt_amount,
                        edt_wallet_address};

                // Only the amount and address fields are validated; the amount is parsed as a
                // double only after they pass.
                boolean isDataValid = Validator.validateRegistrationFormData(editTexts, getActivity());
                if (isDataValid) {
                    doWithDraw(edt_wallet_address.getText().toString(),
                            walletID,
                            Double.parseDouble(edt_amount.getText().toString()));
                }
            }
        });
    }

    /** this method is for send a request to server with withdraw details**/
    private void doWithDraw(String address, String walletId, Double amount) {
        // Shows a progress dialog that every callback branch dismisses, then sends the payment
        // with the stored access token.
        final ProgressDialog dialog = Util.showDialog(getActivity());
        Storage storage = new Storage(getActivity());
        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        Call<String> withdraw = apiService.getWithdraw(storage.getAccessToken(), address, walletId, amount);

        withdraw.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The shared error handler gets the status code and dialog for every response
                // before the success check.
                NetworkErrorHandler.handleError(response.code(), getActivity(), dialog);
                if (response.isSuccessful()) {

                    try {
                        JSONObject object = new JSONObject(response.body());
                        if (object.getBoolean("success")) {
                            // The pay button is disabled after a success, so the same payment
                            // cannot be sent again from this screen.
                            btn_paynow.setEnabled(false);

                            // message that shows the transaction is success
                            if (kurs_digits != null) {
                                // With the example scan this reads "Your payment: IDR 250000 equal
                                // to 12.5 KOPI is accepted. (1 KOPI = IDR 20000)"; the figures
                                // come from the current field text.
                                tv_yourpay.setText("Your payment: IDR " + edt_amountidr.getText() + " equal to " + edt_amount.getText() + " KOPI is accepted. (1" +
                                        " KOPI = IDR " + kurs_digits + ")");
                            }

                            String msg = object.getString("message");
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                            Util.dissmisDialog(dialog);
                        } else {
                            // On failure "message" is read as an array, and each entry is shown as
                            // its own toast.
                            JSONArray array = object.getJSONArray("message");
                            for (int i = 0; i < array.length(); i++) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), array.getString(i), Toast.LENGTH_SHORT).show();
                                }
                            }
                            Util.dissmisDialog(dialog);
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
                // Only timeouts produce a toast; the dialog is dismissed in every case.
                if (t instanceof SocketTimeoutException && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Parses the same body twice: once with org.json to keep the raw wallets array for id lookup,
     * and once with Gson for the typed names.
     */
    private void getWalletList() {
        final ProgressDialog dialog = Util.showDialog(getActivity());
        Storage storage = new Storage(getActivity());
        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        Call<String> walletListCall = apiService.getWalletList(storage.getAccessToken());
        walletListCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {

                    try {
                        JSONObject object = new JSONObject(response.body());
                        JSONObject data = object.getJSONObject("data");
                        walletListArray = data.getJSONArray("wallets");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gson = new Gson();
                    WalletList list = gson.fromJson(response.body(), WalletList.class);
                    if (list.isSuccess()) {
                        items = list.getData().getWallets();
                        // The adapter is rebuilt and set on every iteration, so after the loop it
                        // holds all names in response order. With zero wallets no adapter is set
                        // at all.
                        for (WalletList.WalletsItem item : list.getData().getWallets()) {
                            walletNames.add(item.getName());
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(wallet_spinner.getContext(), R.layout.support_simple_spinner_dropdown_item, walletNames);
                            wallet_spinner.setAdapter(adapter);
                        }
                        Util.dissmisDialog(dialog);

                    } else {
                        Util.dissmisDialog(dialog);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), list.getMessage(), Toast.LENGTH_SHORT).show();
                        }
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
                // A failed request dismisses the dialog and reports only timeouts.
                Util.dissmisDialog(dialog);
                if (t instanceof SocketTimeoutException && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
