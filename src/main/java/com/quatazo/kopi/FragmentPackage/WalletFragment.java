/*
 * Shows the user's wallets in a two-column staggered grid with buttons to deposit, withdraw or
 * pay. Once the activity is created it binds the buttons and RecyclerView and sets each button to
 * swap in its fragment through DashboardActivity. It fetches the wallet list only when
 * Util.checkConnection passes. The request carries the stored access token, a progress dialog
 * covers it, and the parsed WalletList feeds WalletRecyclerAdapter. Toasts in the callbacks use
 * the activity field captured earlier.
 */
package com.quatazo.kopi.FragmentPackage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.quatazo.kopi.ActivityPackage.DashboardActivity;
import com.quatazo.kopi.AdapterPackage.WalletRecyclerAdapter;
import com.quatazo.kopi.HelperPackage.Util;
import com.quatazo.kopi.LocalStorage.Storage;
import com.quatazo.kopi.ModelPackage.WalletList;
import com.quatazo.kopi.NetworkingPackage.RetrofitClient;
import com.quatazo.kopi.NetworkingPackage.RetrofitInterface;
import com.quatazo.kopi.R;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WalletFragment extends Fragment {

    Button deposit,withdraw,paynow;
    RecyclerView wallet_recycler;
    /**
     * Holds the host activity captured in onCreateView and again in onActivityCreated; the Storage
     * lookup and the callback toasts use this field rather than calling getActivity() at the time
     * they run.
     */
    Activity activity;

    public WalletFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getActivity() != null) {
            activity = getActivity();
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wallet, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            activity = getActivity();
        }

        View view = getView();
        if (view != null) {
            deposit = view.findViewById(R.id.deposit_btn);
            withdraw = view.findViewById(R.id.withdraw_btn);
            paynow = view.findViewById(R.id.pay_now_btn);
            wallet_recycler = view.findViewById(R.id.wallet_recycler);
        }

        deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // java.util.Objects, used here for requireNonNull, exists only from API 19
                // (KitKat), so on older devices this button does nothing; the same check guards
                // the other two buttons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ((DashboardActivity) Objects.requireNonNull(getActivity())).FragmentTransaction(new DepositFragment());
                }
            }
        });
        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ((DashboardActivity) Objects.requireNonNull(getActivity())).FragmentTransaction(new WithdrawFragment());
                }
            }
        });

        paynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ((DashboardActivity) Objects.requireNonNull(getActivity())).FragmentTransaction(new PaynowFragment());
                }
            }
        });

        // Two vertical columns whose items may differ in height.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // This gap strategy lets the layout move items between the two columns to close gaps left
        // by uneven item heights.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        wallet_recycler.setLayoutManager(staggeredGridLayoutManager);

        // Without a connection no request is made, so no dialog appears and the grid stays empty
        // after the toast.
        if (Util.checkConnection(activity)) {
            getWalletList();
        } else {
            Toast.makeText(activity, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    private void getWalletList() {

        // The callbacks below dismiss this dialog on every path through them.
        ProgressDialog progressDialog = Util.showDialog(getActivity());

        Storage storage = new Storage(activity);
        Retrofit retrofit = RetrofitClient.getRetrofit();
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.getWalletList(storage.getAccessToken());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.body() != null) {
                    Gson gson = new Gson();
                    WalletList walletList = gson.fromJson(response.body(), WalletList.class);

                    // success is a flag in the JSON body; when it is false, the body's message is
                    // shown instead of the list.
                    if (walletList.isSuccess()) {

                        WalletRecyclerAdapter walletRecyclerAdapter = new WalletRecyclerAdapter(getActivity(), walletList.getData().getWallets());
                        wallet_recycler.setAdapter(walletRecyclerAdapter);
                        Util.dissmisDialog(progressDialog);

                    } else {
                        Util.dissmisDialog(progressDialog);
                        Toast.makeText(activity, walletList.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Util.dissmisDialog(progressDialog);
                    Toast.makeText(activity, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Util.dissmisDialog(progressDialog);
                // Only timeouts get a message; other failures just close the dialog.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(activity, R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
