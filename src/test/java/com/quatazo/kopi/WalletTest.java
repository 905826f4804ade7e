/*
 * Robolectric tests that drive the dashboard's wallet screens the way a user would: they click
 * views, type into fields and then wait until the expected fragment is shown or a toast appears.
 * go and on block until a fragment of the wanted type is both shown and resumed, and walletScreen
 * logs in on its first call and keeps the activity in dash for the rest of the test. wallets()
 * lays out the wallet list and turns its cards into one string, so balances can be checked in a
 * single assert. Expected values start from Main Wallet at 100.00 and Savings at 25.50.
 */
package com.quatazo.kopi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quatazo.kopi.ActivityPackage.DashboardActivity;
import com.quatazo.kopi.FragmentPackage.AddWalletFragment;
import com.quatazo.kopi.FragmentPackage.DepositFragment;
import com.quatazo.kopi.FragmentPackage.PaynowFragment;
import com.quatazo.kopi.FragmentPackage.ScannerFragment;
import com.quatazo.kopi.FragmentPackage.ScannerFragment4PayNow;
import com.quatazo.kopi.FragmentPackage.WalletFragment;
import com.quatazo.kopi.FragmentPackage.WithdrawFragment;
import com.quatazo.kopi.LocalStorage.Storage;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends KopiTestBase {
    private DashboardActivity dash;

    /**
     * Clicks the view with this id in the dashboard, then returns the fragment of type next once
     * on has seen it shown and resumed.
     */
    private <T extends Fragment> T go(int id, Class<T> next) {
        dash.findViewById(id).performClick();
        return on(next);
    }

    private <T extends Fragment> T on(Class<T> next) {
        // isResumed is checked as well as the type, so callers never act on a fragment that is
        // attached but still starting.
        waitFor(() -> next.isInstance(shown(dash)) && shown(dash).isResumed());
        return next.cast(shown(dash));
    }

    /** "name balance" of each wallet card, then "+" for the add card. */
    private String wallets() {
        RecyclerView list = dash.findViewById(R.id.wallet_recycler);
        // The adapter can still be missing when the screen first shows, so wait for it before
        // measuring.
        waitFor(() -> list.getAdapter() != null);
        // RecyclerView creates view holders only during layout. Measuring at an exact width of
        // 1080 and an unlimited height, then laying out at that height, lets
        // findViewHolderForAdapterPosition below return a holder instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Only the add card lacks wallet_name, so it gives "+" with no separator, while each
            // wallet gives "name balance, ". Two wallets give "Main Wallet 100.00, Savings 25.50,
            // +".
            s.append(row.findViewById(R.id.wallet_name) == null ? "+"
                    : text(row, R.id.wallet_name) + " " + text(row, R.id.wallet_balance) + ", ");
        }
        return s.toString();
    }

    private WalletFragment walletScreen() {
        // The login happens only on the first call; later calls reuse dash.
        if (dash == null) dash = logInAlice();
        return go(R.id.mn_wallet, WalletFragment.class);
    }

    private AddWalletFragment addCard() {
        RecyclerView list = dash.findViewById(R.id.wallet_recycler);
        // The add card is the last adapter position. Its holder exists only after wallets() has
        // laid the list out, which is why every test calls wallets() before addCard.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.add_new_wallet_card).performClick();
        return on(AddWalletFragment.class);
    }

    private String field(int id) {
        // Searching from the decor view also finds views outside the current fragment, such as
        // dash_title.
        return text(dash.getWindow().getDecorView(), id);
    }

    private Spinner spinner(int id) {
        Spinner spinner = dash.findViewById(id);
        // The spinner's items arrive with its adapter, so selecting or sending before this wait
        // would have nothing to pick.
        waitFor(() -> spinner.getAdapter() != null);
        return spinner;
    }

    @Test
    public void walletListShowsBalancesAndAddCard() {
        walletScreen();
        assertEquals("Main Wallet 100.00, Savings 25.50, +", wallets());
        addCard();
    }

    @Test
    public void addWalletChecksNameAndReturnsToList() {
        walletScreen();
        wallets();
        addCard();
        dash.findViewById(R.id.btn_create_wallet).performClick();
        // An empty name is refused with a toast, and the add screen stays open for the retry
        // below.
        assertEquals("Wallet Name is required", ShadowToast.getTextOfLatestToast());
        type(dash, R.id.edt_wallet_name, "Travel");
        dash.findViewById(R.id.btn_create_wallet).performClick();
        waitForToast("Wallet created successfully");
        on(WalletFragment.class);
        // The new wallet is listed after the existing ones with a 0.00 balance, just before the
        // add card.
        assertEquals("Main Wallet 100.00, Savings 25.50, Travel 0.00, +", wallets());
    }

    @Test
    public void depositShowsNewAddressForPickedWallet() {
        walletScreen();
        go(R.id.deposit_btn, DepositFragment.class);
        // Position 1 is Savings, so the new address belongs to Savings.
        spinner(R.id.wallet_spinner_d).setSelection(1);
        dash.findViewById(R.id.btn_get_address).performClick();
        waitForToast("Address generated successfully");
        String address = field(R.id.tv_deposit_address);
        assertTrue(address, address.matches("KP[0-9A-F]+"));
        dash.onBackPressed();
        on(WalletFragment.class);
        go(R.id.withdraw_btn, WithdrawFragment.class);
        // withdraw leaves the spinner at its default first item, Main Wallet. Sending 1 to the
        // Savings address moves Main from 100.00 to 99.00 and Savings from 25.50 to 26.50.
        withdraw(address, "1");
        waitForToast("Coin sent successfully");
        dash.onBackPressed();
        on(WalletFragment.class);
        assertEquals("Main Wallet 99.00, Savings 26.50, +", wallets());
    }

    private void withdraw(String address, String amount) {
        // Called only to wait for the spinner's adapter; the selection is left as it is.
        spinner(R.id.wallet_spinner_w);
        type(dash, R.id.edt_wallet_address_w, address);
        type(dash, R.id.edt_amount_w, amount);
        dash.findViewById(R.id.btn_withdraw).performClick();
    }

    @Test
    public void withdrawLowersBalanceAndRefusesOverdraft() {
        walletScreen();
        go(R.id.withdraw_btn, WithdrawFragment.class);
        // 1000 is more than Main Wallet's 100.00, so it is refused and nothing changes. The
        // following send of 10 leaves 90.00.
        withdraw("KPBOB0001", "1000");
        waitForToast("Insufficient balance");
        withdraw("KPBOB0001", "10");
        waitForToast("Coin sent successfully");
        dash.onBackPressed();
        on(WalletFragment.class);
        assertEquals("Main Wallet 90.00, Savings 25.50, +", wallets());
    }

    /** Opens a scanner and waits for its camera preview, then feeds it a decoded text. */
    private void scan(int button, Class<? extends Fragment> scanner, String text) {
        Fragment f = go(button, scanner);
        // A child in the fragment's root view is taken as the sign that the preview is in place.
        // The result is then handed straight to the fragment, which must implement
        // ZXingScannerView.ResultHandler, or the cast throws ClassCastException.
        waitFor(() -> ((ViewGroup) f.getView()).getChildCount() > 0);
        ((ZXingScannerView.ResultHandler) f).handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    private void grantCamera() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's application shadow grants these permissions, so the app's permission
        // checks succeed without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void scanForWithdrawFillsAddress() {
        grantCamera();
        walletScreen();
        go(R.id.withdraw_btn, WithdrawFragment.class);
        scan(R.id.btn_scan_qr_w, ScannerFragment.class, "KPBOB0001");
        on(WithdrawFragment.class);
        assertEquals("KPBOB0001", field(R.id.edt_wallet_address_w));
        go(R.id.btn_scan_qr_w, ScannerFragment.class);
        // Leaving the scanner with back must return to the withdraw form and restore its title.
        dash.onBackPressed();
        on(WithdrawFragment.class);
        assertEquals("Withdrawal", field(R.id.dash_title));
    }

    @Test
    public void payNowScanFillsFormAndPays() {
        grantCamera();
        walletScreen();
        go(R.id.pay_now_btn, PaynowFragment.class);
        // The asserts below expect this payload to fill address KPBOB0001, amount 1.5 and IDR
        // 15000, with 10000 showing up as the rate in the confirmation.
        scan(R.id.btn_scan_qr_p, ScannerFragment4PayNow.class, "KPBOB0001=1.5KOPI=15000=10000");
        on(PaynowFragment.class);
        assertEquals("KPBOB0001", field(R.id.edt_wallet_address_p));
        assertEquals("1.5", field(R.id.edt_amount_p));
        assertEquals("15000", field(R.id.edt_amountidr_p));
        spinner(R.id.wallet_spinner_p);
        dash.findViewById(R.id.btn_paynow).performClick();
        waitForToast("Coin sent successfully");
        // The text is consistent with the rate: 1.5 × 10000 = 15000.
        assertEquals("Your payment: IDR 15000 equal to 1.5 KOPI is accepted. (1 KOPI = IDR 10000)", field(R.id.tv_yourpay));
    }

    @Test
    public void payNowShowsTheMessageOfAFailedWalletListWithoutData() throws Exception {
        walletScreen();
        wallets();
        // The reply is swapped only after the first wallet list has loaded, so only the pay-now
        // screen's request gets success false. Its message must still appear as a toast even
        // though the reply carries no data.
        answering(new CountDownLatch(0), "wallets", "200 {\"success\":false,\"message\":\"No wallets yet\"}");
        go(R.id.pay_now_btn, PaynowFragment.class);
        waitForToast("No wallets yet");
    }

    @Test
    public void staleTokenShowsUnauthorizedAndClosesDialog() {
        walletScreen();
        wallets();
        addCard();
        type(dash, R.id.edt_wallet_name, "Travel");
        // Replacing the saved token makes the next request carry a token that was never issued, so
        // creating the wallet is rejected.
        new Storage(dash).SaveAccessToken("stale");
        dash.findViewById(R.id.btn_create_wallet).performClick();
        waitFor(() -> ShadowToast.showedToast("Unauthorized: please log in again"));
        // On that failure the progress dialog must be dismissed, and the user stays on the
        // add-wallet screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(dash) instanceof AddWalletFragment);
    }
}
