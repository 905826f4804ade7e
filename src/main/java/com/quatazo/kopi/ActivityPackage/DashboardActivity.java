/*
 * Drives the signed-in part of the app: onCreate finds the views, attaches the header, bottom-menu
 * and buy-coin listeners, opens HomeFragment and asks for storage and camera permissions. Screen
 * changes all pass through FragmentTransaction, and callers then fix what it leaves alone, such as
 * the container's bottom margin, some titles and which menu icon is highlighted. The buy-coin
 * button keeps its state in its view tag, true meaning the panel is closed, and each menu tap and
 * back press also closes an open panel. Logout clears the stored log-in flag and returns to
 * AuthActivity.
 */
package com.quatazo.kopi.ActivityPackage;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatazo.kopi.FragmentPackage.AddWalletFragment;
import com.quatazo.kopi.FragmentPackage.BuyTokenFragment;
import com.quatazo.kopi.FragmentPackage.DepositFragment;
import com.quatazo.kopi.FragmentPackage.HomeFragment;
import com.quatazo.kopi.FragmentPackage.PhoneVerificationFragment;
import com.quatazo.kopi.FragmentPackage.ReferalFragment;
import com.quatazo.kopi.FragmentPackage.ScannerFragment;
import com.quatazo.kopi.FragmentPackage.SettingFragment;
import com.quatazo.kopi.FragmentPackage.UserFragment;
import com.quatazo.kopi.FragmentPackage.WalletFragment;
import com.quatazo.kopi.FragmentPackage.WithdrawFragment;
import com.quatazo.kopi.HelperPackage.Util;
import com.quatazo.kopi.LocalStorage.Storage;
import com.quatazo.kopi.R;

/**
 * Hosts the main screens in dash_container and sets the header and bottom bar for each one. The
 * field fragment holds the last screen passed to FragmentTransaction, or the screen below once the
 * buy panel closes. onBackPressed and the buy-coin toggle decide everything from it, not from the
 * fragment back stack.
 */
public class DashboardActivity extends AppCompatActivity {

    ImageButton buyCoin, ic_Home, ic_user, ic_wallet, ic_reffer;
    LinearLayout mnHome, mnReffer, mnUser, mnWallet;
    TextView dash_title;
    ImageView btnLogout, btnSetting, btnBack;
    FrameLayout frameLayout, bottomNavigation;
    Storage storage;
    /**
     * Header text saved as the buy panel opens and put back when the same button closes it; it is
     * null until the panel has opened once, which is why the restore checks for null.
     */
    String titleKeeper;
    /**
     * lastFragment is the screen showing when the buy panel opened; BuyCoinBuyState points
     * fragment back at it after removing the panel.
     */
    Fragment fragment, lastFragment;
    /**
     * Back presses counted on HomeFragment; FragmentTransaction resets it to 0, so the exit needs
     * two presses with no screen change in between.
     */
    int count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // Must come first: the listener builders below and FragmentTransaction all use the views
        // looked up here.
        initView();

        // Used later by the logout dialog to clear the log-in flag.
        storage = new Storage(this);

        BottomMenuSelectorBuilder();
        DefaultMenuSelector();
        buyCoinIconClick();

        // FragmentTransaction also sets the container's bottom margin from DpToPx(55) for
        // HomeFragment, matching the home icon highlighted by DefaultMenuSelector.
        FragmentTransaction(new HomeFragment());

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction(new SettingFragment());
                // Settings hides the bottom bar in FragmentTransaction, so a leftover bottom
                // margin is dropped here.
                setFrameBottomMarginZero();
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
                builder.setMessage(R.string.sure_to_logout);
                builder.setIcon(R.mipmap.ic_launcher_round);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is cleared before AuthActivity starts, so its onCreate check
                        // finds no saved log-in and shows LogInFragment instead of forwarding
                        // straight back here.
                        storage.SaveLogInState(false);
                        Intent intent = new Intent(DashboardActivity.this, AuthActivity.class);
                        // CLEAR_TOP with NEW_TASK, followed by finish, keeps this dashboard from
                        // staying behind the log-in screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back arrow runs the same screen mapping as the system back key.
                onBackPressed();

            }
        });
        // Both are requested together with request code 1 when either one is missing; onCreate
        // carries on without waiting for the answer.
        String permissions[] = new String[]
                {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                };
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

/**
 * Returns false at the first permission not granted; a null context, a null array or an empty
 * array all give true, since the loop then checks nothing.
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


    /**
     * Only a margin above 50 is cleared, which tells the value left for the bottom bar apart from
     * one already at zero; the new value is whatever DpToPx returns for 0.
     */
    private void setFrameBottomMarginZero() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        if (layoutParams.bottomMargin > 50) {
            layoutParams.setMargins(0, 0, 0, (int) Util.DpToPx(DashboardActivity.this, 0));
            frameLayout.setLayoutParams(layoutParams);
        }
    }

    private void initView() {
        mnHome = findViewById(R.id.mn_home);
        mnReffer = findViewById(R.id.mn_reffer);
        mnUser = findViewById(R.id.mn_user);
        buyCoin = findViewById(R.id.buy_coin);
        mnWallet = findViewById(R.id.mn_wallet);
        dash_title = findViewById(R.id.dash_title);
        frameLayout = findViewById(R.id.dash_container);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        btnSetting = findViewById(R.id.btn_setting);
        btnLogout = findViewById(R.id.btn_search);
        btnBack = findViewById(R.id.btn_back);
        ic_Home = findViewById(R.id.ic_home);
        ic_wallet = findViewById(R.id.ic_wallet);
        ic_reffer = findViewById(R.id.ic_refer);
        ic_user = findViewById(R.id.ic_user);
        buyCoin.setTag(true); // initially i need the buy coin icon to be active;
    }

    /**
     * Every call sets fragment, adjusts the header for the new type and commits with
     * addToBackStack, but onBackPressed never calls super, so back never pops these entries and
     * navigation comes only from the field. BuyTokenFragment is added over the current screen with
     * slide animations, while any other type replaces whatever the container holds, the panel
     * included.
     */
    public void FragmentTransaction(Fragment fragment) {
        count = 0;
        this.fragment = fragment;
        // AddWalletFragment, SettingFragment, DepositFragment and WithdrawFragment get a back
        // arrow, no bottom bar and a zero title margin; only SettingFragment also hides the logout
        // and settings icons, so the other three keep whatever visibility those had.
        if (fragment instanceof AddWalletFragment) {
            bottomNavigation.setVisibility(View.GONE);
            dash_title.setText("Add New Wallet");
            btnBack.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dash_title.getLayoutParams();
            layoutParams.setMargins((int) Util.DpToPx(DashboardActivity.this, 0), 0, 0, 0);
            dash_title.setLayoutParams(layoutParams);
        } else if (fragment instanceof SettingFragment) {
            btnBack.setVisibility(View.VISIBLE);
            bottomNavigation.setVisibility(View.GONE);
            btnLogout.setVisibility(View.GONE);
            btnSetting.setVisibility(View.GONE);
            dash_title.setText("Settings");
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dash_title.getLayoutParams();
            layoutParams.setMargins((int) Util.DpToPx(DashboardActivity.this, 0), 0, 0, 0);
            dash_title.setLayoutParams(layoutParams);
        } else if (fragment instanceof DepositFragment) {
            btnBack.setVisibility(View.VISIBLE);
            bottomNavigation.setVisibility(View.GONE);
            dash_title.setText("Deposit");
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dash_title.getLayoutParams();
            layoutParams.setMargins((int) Util.DpToPx(DashboardActivity.this, 0), 0, 0, 0);
            dash_title.setLayoutParams(layoutParams);
            // With the bottom bar gone, a margin above 50 left from a previous screen is cleared.
            RelativeLayout.LayoutParams bottomMargin = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            if (bottomMargin.bottomMargin > 50) {
                bottomMargin.setMargins(0, 0, 0, (int) Util.DpToPx(DashboardActivity.this, 0));
                frameLayout.setLayoutParams(bottomMargin);
            }
        } else if (fragment instanceof WithdrawFragment) {
            btnBack.setVisibility(View.VISIBLE);
            bottomNavigation.setVisibility(View.GONE);
            dash_title.setText("Withdraw");
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dash_title.getLayoutParams();
            layoutParams.setMargins((int) Util.DpToPx(DashboardActivity.this, 0), 0, 0, 0);
            dash_title.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams bottomMargin = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            if (bottomMargin.bottomMargin > 50) {
                bottomMargin.setMargins(0, 0, 0, (int) Util.DpToPx(DashboardActivity.this, 0));
                frameLayout.setLayoutParams(bottomMargin);
            }
        } else {
            // Every other type, BuyTokenFragment included, restores the main header: title margin
            // DpToPx(16), back arrow hidden, logout, settings and bottom bar shown. Apart from
            // Home, Wallet and Profile below, this method sets no title for them.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dash_title.getLayoutParams();
            layoutParams.setMargins((int) Util.DpToPx(DashboardActivity.this, 16), 0, 0, 0);
            dash_title.setLayoutParams(layoutParams);
            btnBack.setVisibility(View.GONE);
            btnLogout.setVisibility(View.VISIBLE);
            btnSetting.setVisibility(View.VISIBLE);
            bottomNavigation.setVisibility(View.VISIBLE);
        }

        // Only HomeFragment has its bottom margin set here, and unconditionally; for
        // WalletFragment and the others the caller sets the margin.
        if (fragment instanceof HomeFragment) {
            dash_title.setText("Home");
            RelativeLayout.LayoutParams bottomMargin = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            bottomMargin.setMargins(0, 0, 0, (int) Util.DpToPx(DashboardActivity.this, 55));
            frameLayout.setLayoutParams(bottomMargin);
        } else if (fragment instanceof WalletFragment) {
            dash_title.setText("Wallet");
        }

        if (fragment instanceof UserFragment) {
            dash_title.setText("Profile");
        }


        // Adding instead of replacing leaves the screen below in place, so BuyCoinBuyState can
        // later remove just the panel with a slide-down.
        boolean isBuyTokenFragment = fragment instanceof BuyTokenFragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (isBuyTokenFragment) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            fragmentTransaction.add(R.id.dash_container, fragment);
        } else
            fragmentTransaction.replace(R.id.dash_container, fragment);

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();


    }

    /**
     * Opens the buy panel: tag false marks the cancel state and the icon turns 90 degrees in 300
     * ms. FragmentTransaction sends BuyTokenFragment down its main-header branch and sets no title
     * for it, so the BuyToken title set by the click handler stays.
     */
    private void BuyCoinCancelState() {
        buyCoin.setTag(false);
        buyCoin.clearAnimation();
        buyCoin.setImageResource(R.drawable.cancel);
        buyCoin.animate().rotation(90f).setDuration(300).start();
        //fragment to call
        lastFragment = fragment;
        // lastFragment was saved just above because this call overwrites fragment with the panel.
        FragmentTransaction(new BuyTokenFragment());
        buyCoin.setImageResource(R.drawable.cancel);
    }

    /**
     * Switches back to the buy state. The panel is removed only while fragment still points at
     * BuyTokenFragment, and the field then points again at the screen below it.
     */
    private void BuyCoinBuyState() {
        buyCoin.setTag(true);
        buyCoin.clearAnimation();
        buyCoin.setImageResource(R.drawable.ic_buy_coin);
        buyCoin.animate().rotation(0f).setDuration(300).start();
        // When a caller has already pointed fragment at a new screen, as the home and wallet menu
        // taps do, removal is skipped here; their replace has already taken the panel out of the
        // container.
        if (fragment instanceof BuyTokenFragment) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // No enter animation since nothing enters; the panel leaves with slide_down.
            fragmentTransaction.setCustomAnimations(0, R.anim.slide_down);
            fragmentTransaction.remove(fragment).commit();
            // Points fragment at the screen below the panel again; callers such as the referral
            // and user taps overwrite it right after with their own FragmentTransaction.
            fragment = lastFragment;
        }
        buyCoin.setImageResource(R.drawable.ic_buy_coin);
    }

    private void buyCoinIconClick() {
        buyCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag true means the panel is closed: the current title is saved in titleKeeper,
                // then the panel opens.
                if ((boolean) buyCoin.getTag()) {
                    titleKeeper = dash_title.getText().toString();
                    dash_title.setText("BuyToken");
                    BuyCoinCancelState();
                } else {
                    // Puts the saved title back before closing, so the screen below keeps its own
                    // title.
                    if (titleKeeper != null) {
                        dash_title.setText(titleKeeper);
                    }
                    BuyCoinBuyState();
                }
            }
        });
    }

    private void BottomMenuSelectorBuilder() {
        mnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This margin is cleared first, but FragmentTransaction(HomeFragment) then sets it
                // to DpToPx(55) again.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
                if (layoutParams.bottomMargin > 50) {
                    layoutParams.setMargins(0, 0, 0, (int) Util.DpToPx(DashboardActivity.this, 0));
                    frameLayout.setLayoutParams(layoutParams);
                }
                FragmentTransaction(new HomeFragment());
                dash_title.setText("Home");
                // An open panel is closed after the home transaction, so BuyCoinBuyState sees
                // HomeFragment in fragment and skips its remove; the replace has already dropped
                // the panel.
                if (!(boolean) buyCoin.getTag()) {
                    buyCoin.setTag(true);
                    BuyCoinBuyState();
                }
                ic_Home.setImageResource(R.drawable.ic_home_hover);
                ic_user.setImageResource(R.drawable.ic_user);
                ic_reffer.setImageResource(R.drawable.ic_refferal);
                ic_wallet.setImageResource(R.drawable.ic_wallet);
            }
        });

        mnReffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ic_reffer.setImageResource(R.drawable.ic_refferal_hover);
                // Here the panel closes before the new screen, so BuyCoinBuyState removes it with
                // its slide-down and the following FragmentTransaction then replaces the screen
                // below.
                if (!(boolean) buyCoin.getTag()) {
                    buyCoin.setTag(true);
                    BuyCoinBuyState();
                }
                FragmentTransaction(new ReferalFragment());
                // Set after FragmentTransaction, which gives ReferalFragment no title of its own.
                dash_title.setText("Referral");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, (int) Util.DpToPx(DashboardActivity.this, 0));
                frameLayout.setLayoutParams(layoutParams);
                ic_user.setImageResource(R.drawable.ic_user);
                ic_Home.setImageResource(R.drawable.ic_home);
                ic_wallet.setImageResource(R.drawable.ic_wallet);

            }
        });

        mnUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ic_user.setImageResource(R.drawable.ic_user_hover);
                // Same order as the referral tap; FragmentTransaction itself titles UserFragment
                // as Profile.
                if (!(boolean) buyCoin.getTag()) {
                    buyCoin.setTag(true);
                    BuyCoinBuyState();
                }
                FragmentTransaction(new UserFragment());
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, (int) Util.DpToPx(DashboardActivity.this, 0));
                frameLayout.setLayoutParams(layoutParams);
                ic_reffer.setImageResource(R.drawable.ic_refferal);
                ic_Home.setImageResource(R.drawable.ic_home);
                ic_wallet.setImageResource(R.drawable.ic_wallet);
            }
        });

        mnWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction(new WalletFragment());
                if (!(boolean) buyCoin.getTag()) {
                    buyCoin.setTag(true);
                    BuyCoinBuyState();
                }
                // FragmentTransaction sets no margin for WalletFragment, so the DpToPx(55) value
                // is applied here.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, (int) Util.DpToPx(DashboardActivity.this, 55));
                frameLayout.setLayoutParams(layoutParams);
                dash_title.setText("Wallet");
                ic_wallet.setImageResource(R.drawable.ic_wallet_hover);
                ic_reffer.setImageResource(R.drawable.ic_refferal);
                ic_Home.setImageResource(R.drawable.ic_home);
                ic_user.setImageResource(R.drawable.ic_user);
            }
        });


    }

    /**
     * Highlights the home icon at start-up to match the HomeFragment shown first in onCreate.
     */
    private void DefaultMenuSelector() {
        ic_Home.setImageResource(R.drawable.ic_home_hover);
        ic_user.setImageResource(R.drawable.ic_user);
        ic_reffer.setImageResource(R.drawable.ic_refferal);
        ic_wallet.setImageResource(R.drawable.ic_wallet);
    }

    @Override
    public void onBackPressed() {

        // The first press on home only shows the toast; the second, with count not reset by a
        // screen change, ends the task and the process.
        if (fragment instanceof HomeFragment) {
            count++;
            if (count == 1) {
                Toast.makeText(DashboardActivity.this, "Press Again To Exit!", Toast.LENGTH_SHORT).show();
            } else if (count == 2) {
                // finishAffinity closes this task's activities, the task is moved back, then
                // System.exit and killProcess end the process.
                finishAffinity();
                moveTaskToBack(true);
                System.exit(1);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else if (fragment instanceof AddWalletFragment) {
            // Back from AddWalletFragment returns to WalletFragment; the margin is set after
            // FragmentTransaction because it sets none for WalletFragment.
            FragmentTransaction(new WalletFragment());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) Util.DpToPx(DashboardActivity.this, 55));
            frameLayout.setLayoutParams(layoutParams);
        } else if (fragment instanceof WalletFragment) {
            // Wallet goes back to home; the title and icons repeat what the home menu tap sets.
            FragmentTransaction(new HomeFragment());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) Util.DpToPx(DashboardActivity.this, 55));
            frameLayout.setLayoutParams(layoutParams);
            dash_title.setText("Home");
            ic_Home.setImageResource(R.drawable.ic_home_hover);
            ic_user.setImageResource(R.drawable.ic_user);
            ic_reffer.setImageResource(R.drawable.ic_refferal);
            ic_wallet.setImageResource(R.drawable.ic_wallet);
        } else if (fragment instanceof ReferalFragment) {
            // Referral goes back to Wallet, not to whichever screen came before it, since the
            // order is fixed here: user, referral, wallet, home.
            FragmentTransaction(new WalletFragment());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) Util.DpToPx(DashboardActivity.this, 55));
            frameLayout.setLayoutParams(layoutParams);
            dash_title.setText("Wallet");
            ic_wallet.setImageResource(R.drawable.ic_wallet_hover);
            ic_user.setImageResource(R.drawable.ic_user);
            ic_reffer.setImageResource(R.drawable.ic_refferal);
            ic_Home.setImageResource(R.drawable.ic_home);
        } else if (fragment instanceof UserFragment) {
            FragmentTransaction(new ReferalFragment());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            if (layoutParams.bottomMargin > 50) {
                layoutParams.setMargins(0, 0, 0, (int) Util.DpToPx(DashboardActivity.this, 0));
                frameLayout.setLayoutParams(layoutParams);
            }
            dash_title.setText("Referral");
            ic_reffer.setImageResource(R.drawable.ic_refferal_hover);
            ic_user.setImageResource(R.drawable.ic_user);
            ic_wallet.setImageResource(R.drawable.ic_wallet);
            ic_Home.setImageResource(R.drawable.ic_home);
        } else if (fragment instanceof DepositFragment || fragment instanceof WithdrawFragment) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) Util.DpToPx(DashboardActivity.this, 55));
            frameLayout.setLayoutParams(layoutParams);
            FragmentTransaction(new WalletFragment());
        } else if (fragment instanceof SettingFragment) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            if (layoutParams.bottomMargin > 50) {
                layoutParams.setMargins(0, 0, 0, (int) Util.DpToPx(DashboardActivity.this, 0));
                frameLayout.setLayoutParams(layoutParams);
            }
            dash_title.setText("Home");
            ic_Home.setImageResource(R.drawable.ic_home_hover);
            ic_user.setImageResource(R.drawable.ic_user);
            ic_reffer.setImageResource(R.drawable.ic_refferal);
            ic_wallet.setImageResource(R.drawable.ic_wallet);
            FragmentTransaction(new HomeFragment());
        } else if (fragment instanceof ScannerFragment) {
            FragmentTransaction(new WithdrawFragment());
            btnBack.setVisibility(View.VISIBLE);
            bottomNavigation.setVisibility(View.GONE);
            dash_title.setText("Withdrawal");
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dash_title.getLayoutParams();
            layoutParams.setMargins((int) Util.DpToPx(DashboardActivity.this, 0), 0, 0, 0);
            dash_title.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams bottomMargin = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            if (bottomMargin.bottomMargin > 50) {
                bottomMargin.setMargins(0, 0, 0, (int) Util.DpToPx(DashboardActivity.this, 0));
                frameLayout.setLayoutParams(bottomMargin);
            }
        } else if(fragment instanceof PhoneVerificationFragment){
            FragmentTransaction(new UserFragment());
        }
        // Runs after the mapping above whenever the panel tag is false. Back from the open panel,
        // for example over WalletFragment, matches no branch because fragment is BuyTokenFragment;
        // this block then removes the panel, points fragment at WalletFragment and replaces it
        // with HomeFragment, so back from the panel always lands on home. It also runs when
        // Settings was opened while the panel was open, since that path leaves the tag false.
        if (!(boolean) buyCoin.getTag()) {
            buyCoin.setTag(true);
            BuyCoinBuyState();
            FragmentTransaction(new HomeFragment());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) Util.DpToPx(DashboardActivity.this, 55));
            frameLayout.setLayoutParams(layoutParams);
            dash_title.setText("Home");
            ic_Home.setImageResource(R.drawable.ic_home_hover);
            ic_user.setImageResource(R.drawable.ic_user);
            ic_reffer.setImageResource(R.drawable.ic_refferal);
            ic_wallet.setImageResource(R.drawable.ic_wallet);
        }
    }
}
