/*
 * Shows how many tokens remain and their coin price, and buys tokens by card at that price.
 * onActivityCreated binds the fields and the buy button, then getAvailableToken fetches the price
 * data; its callback stores coinPrice and coinTokenId in fields that buyToken later sends with the
 * card details. Buying needs the price request to have finished first, since until then both
 * fields hold null and are passed as such. Both requests run asynchronously through Retrofit
 * callbacks and report results with toasts.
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
import android.widget.TextView;
import android.widget.Toast;

import com.quatazo.kopi.HelperPackage.NetworkErrorHandler;
import com.quatazo.kopi.HelperPackage.Util;
import com.quatazo.kopi.HelperPackage.Validator;
import com.quatazo.kopi.LocalStorage.Storage;
import com.quatazo.kopi.NetworkingPackage.RetrofitClient;
import com.quatazo.kopi.NetworkingPackage.RetrofitInterface;
import com.quatazo.kopi.R;

import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Panel that DashboardActivity adds over the current screen: shows the tokens left and the coin
 * price, and buys tokens by card at that price.
 */
public class BuyTokenFragment extends Fragment {

    TextView txt_available_token, txt_coin_price;
    EditText edt_card_number, edt_month, edt_year, edt_cvv, edt_amount;
    Button btn_buy;
    /**
     * Parsed from the coin_price string, e.g. "0.25" becomes 0.25, and sent back unchanged with
     * each purchase.
     */
    Double coinPrice;
    /**
     * Read with getInt from coin_token_id and passed back to the server with every purchase.
     */
    Integer coinTokenId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buy_token, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null) {
            txt_available_token = view.findViewById(R.id.txt_available_token);
            txt_coin_price = view.findViewById(R.id.txt_coin_price);
            edt_card_number = view.findViewById(R.id.edt_card_number);
            // Each of the five fields gets a string tag before all of them are passed to the
            // validator on click.
            edt_card_number.setTag("Card Number");
            edt_month = view.findViewById(R.id.edt_expiry_month);
            edt_month.setTag("Month");
            edt_year = view.findViewById(R.id.edt_expiry_year);
            edt_year.setTag("Year");
            edt_cvv = view.findViewById(R.id.edt_cvv);
            edt_cvv.setTag("CVV");
            edt_amount = view.findViewById(R.id.edt_token_amount);
            edt_amount.setTag("Amount");
            btn_buy = view.findViewById(R.id.btn_buy_token);
        }

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listed in the same order as they are parsed below; the validator must accept all
                // five before any of them is parsed.
                EditText[] editTexts = new EditText[]{edt_card_number, edt_month, edt_year, edt_cvv, edt_amount};
                if (Validator.validateRegistrationFormData(editTexts, getActivity())) {
                    // The card number is parsed as a long because 16 digits exceed the int limit
                    // of 2147483647; month, year and CVV fit in an int, e.g. "07" parses to 7, and
                    // the amount allows decimals.
                    buyToken(Long.parseLong(edt_card_number.getText().toString()),
                            Integer.parseInt(edt_month.getText().toString()),
                            Integer.parseInt(edt_year.getText().toString()),
                            Integer.parseInt(edt_cvv.getText().toString()),
                            Double.parseDouble(edt_amount.getText().toString()));
                }
            }
        });

        getAvailableToken();
    }

    private void getAvailableToken() {
        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        Call<String> call = apiService.getAvailableToken(new Storage(getActivity()).getAccessToken());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    try {
                        // Expects the values under a data object; a missing key throws
                        // JSONException, which is caught and only logged, leaving whatever text
                        // was already set.
                        JSONObject data = new JSONObject(response.body()).getJSONObject("data");
                        // e.g. available_token "500" and coin_price "0.25" show as "Tokens Left:
                        // 500" and "Coin Price: 0.25".
                        txt_available_token.setText("Tokens Left: " + data.getString("available_token"));
                        txt_coin_price.setText("Coin Price: " + data.getString("coin_price"));
                        coinPrice = Double.parseDouble(data.getString("coin_price"));
                        coinTokenId = data.getInt("coin_token_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (t instanceof SocketTimeoutException && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the stored access token, the card details and amount, and the coinPrice and
     * coinTokenId from the last price reply.
     */
    private void buyToken(Long cardNo, Integer month, Integer year, Integer cvv, Double amount) {
        final ProgressDialog dialog = Util.showDialog(getActivity());
        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        Call<String> call = apiService.buyToken(new Storage(getActivity()).getAccessToken(),
                cardNo, month, year, cvv, amount, coinPrice, coinTokenId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                NetworkErrorHandler.handleError(response.code(), getActivity(), dialog);
                // Dismissed right after the error handler and before the body is read, so no later
                // branch needs to close it.
                Util.dissmisDialog(dialog);
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        // The type of message depends on success: a string when true, a JSON array
                        // of strings when false.
                        if (object.getBoolean("success")) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            JSONArray array = object.getJSONArray("message");
                            // Each error gets its own toast, e.g. ["Invalid card","Amount too
                            // low"] shows two in turn.
                            for (int i = 0; i < array.length(); i++) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), array.getString(i), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Failure also closes the dialog; only a timeout shows a toast.
                Util.dissmisDialog(dialog);
                if (t instanceof SocketTimeoutException && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
