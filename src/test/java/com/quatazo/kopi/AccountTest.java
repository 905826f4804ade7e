/*
 * Robolectric tests that drive DashboardActivity end to end against the test server from
 * KopiTestBase. They cover buying tokens, referrals, viewing and editing the profile, phone
 * verification, replies that arrive after the dashboard is destroyed, and bottom-bar navigation.
 * Each test clicks and types on real views, then waits with waitFor or waitForToast, because the
 * app's network callbacks arrive asynchronously. The private helpers read text, icons and list
 * rows from the view tree, build a picked-image Intent and fetch the stored photo URL straight
 * from the API.
 */
package com.quatazo.kopi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.quatazo.kopi.ActivityPackage.DashboardActivity;
import com.quatazo.kopi.FragmentPackage.BuyTokenFragment;
import com.quatazo.kopi.FragmentPackage.EditUserFragment;
import com.quatazo.kopi.FragmentPackage.HomeFragment;
import com.quatazo.kopi.FragmentPackage.PhoneVerificationFragment;
import com.quatazo.kopi.FragmentPackage.ReferalFragment;
import com.quatazo.kopi.FragmentPackage.SettingFragment;
import com.quatazo.kopi.FragmentPackage.UserFragment;
import com.quatazo.kopi.FragmentPackage.WalletFragment;
import com.quatazo.kopi.LocalStorage.Storage;
import com.quatazo.kopi.ModelPackage.UserProfile;
import com.quatazo.kopi.NetworkingPackage.RetrofitClient;
import com.quatazo.kopi.NetworkingPackage.RetrofitInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends KopiTestBase {

    @Test
    public void buyTokenDeclinedUntilBillingPaysThenTokensReachPrimaryWallet() {
        DashboardActivity d = logInAlice();
        click(d, R.id.buy_coin);
        // Both conditions are needed, because the fragment appears before the price reply fills
        // txt_coin_price.
        waitFor(() -> shown(d) instanceof BuyTokenFragment && txt(d, R.id.txt_coin_price).equals("Coin Price: 0.05"));
        assertEquals("Tokens Left: 1000000", txt(d, R.id.txt_available_token));
        click(d, R.id.btn_buy_token);
        // Tapping buy on an empty form stops at the validator, whose first blank field is the card
        // number.
        waitForToast("Card Number is required");
        type(d, R.id.edt_card_number, "4242424242424242");
        type(d, R.id.edt_expiry_month, "12");
        type(d, R.id.edt_expiry_year, "2030");
        type(d, R.id.edt_cvv, "123");
        type(d, R.id.edt_token_amount, "100");
        click(d, R.id.btn_buy_token);
        // The server declines payments until setPaymentsSucceed(true), so the same form is then
        // retried unchanged.
        waitForToast("Payment declined");
        server.setPaymentsSucceed(true);
        click(d, R.id.btn_buy_token);
        waitForToast("Tokens purchased successfully");

        // A second buy_coin tap leaves the buy screen for the one shown before it, here
        // HomeFragment, and the buy button then being gone from the view tree confirms the switch.
        click(d, R.id.buy_coin);
        waitFor(() -> shown(d) instanceof HomeFragment && d.findViewById(R.id.btn_buy_token) == null);
        click(d, R.id.mn_wallet);
        // Waiting for the Savings row covers the asynchronous wallet load before the balances are
        // read row by row.
        waitFor(() -> row(d, R.id.wallet_recycler, R.id.wallet_name, "Savings") != null);
        assertEquals("200.00", text(row(d, R.id.wallet_recycler, R.id.wallet_name, "Main Wallet"), R.id.wallet_balance));
        assertEquals("25.50", text(row(d, R.id.wallet_recycler, R.id.wallet_name, "Savings"), R.id.wallet_balance));
    }

    @Test
    public void referralShowsUrlAndReferredUsersWithLevelAndDate() {
        DashboardActivity d = logInAlice();
        click(d, R.id.mn_reffer);
        waitFor(() -> shown(d) instanceof ReferalFragment && row(d, R.id.refer_recycler, R.id.txt_refer_name, "Carol Wijaya") != null);
        assertTrue(txt(d, R.id.txt_referral_url).endsWith("/register?ref=ALICE1"));
        // Counts adapter items, four in all, while only three rows are checked by name.
        assertEquals(4, ((RecyclerView) d.findViewById(R.id.refer_recycler)).getAdapter().getItemCount());
        // Dates arrive as dd/MM/yyyy, the output of getFormattedDateForRefferal; the last argument
        // is the visibility of the row's line view, visible for the level-1 rows and gone for
        // Carol's level-2 row.
        assertReferral(d, "Bob Santoso", "03/02/2019", "1", View.VISIBLE);
        assertReferral(d, "Dave Lim", "11/04/2019", "1", View.VISIBLE);
        assertReferral(d, "Carol Wijaya", "02/03/2019", "2", View.GONE);
    }

    @Test
    public void profileShowsUserAndOpensEdit() {
        DashboardActivity d = openProfile();
        assertEquals("Profile", txt(d, R.id.dash_title));
        assertEquals("Alice Tan", txt(d, R.id.txt_user_name));
        assertEquals("alice@kopi.test", txt(d, R.id.txt_user_email));
        assertEquals("Active", txt(d, R.id.txt_user_status));
        assertEquals("Not Verified", txt(d, R.id.txt_phone_verified));
        assertEquals("Indonesia", txt(d, R.id.txt_country));
        assertEquals("Jl. Sudirman 1", txt(d, R.id.txt_full_address));
        // openEdit waits for the saved city, so Jakarta confirms that the edit form loaded the
        // stored profile.
        openEdit(d, "Jakarta");
        assertEquals("Alice Tan", txt(d, R.id.tv_name));
        assertEquals("Alice Tan", txt(d, R.id.edt_user_name));
    }

    @Test
    public void editProfileSavesFieldsAndUploadsOnlyAPickedImage() throws IOException {
        DashboardActivity d = openProfile();
        openEdit(d, "Jakarta");
        type(d, R.id.edt_user_name, "Alice Wong");
        type(d, R.id.edt_country_name, "Singapore");
        type(d, R.id.edt_city, "Bogor");
        type(d, R.id.edt_full_address, "1 Orchard Rd");
        ((EditUserFragment) shown(d)).onActivityResult(1, Activity.RESULT_CANCELED, pick(d));
        click(d, R.id.save_profile);
        waitForToast("Profile updated successfully");
        click(d, R.id.mn_user);
        waitFor(() -> shown(d) instanceof UserFragment && txt(d, R.id.txt_user_name).equals("Alice Wong"));
        assertEquals("Singapore", txt(d, R.id.txt_country));
        assertEquals("1 Orchard Rd", txt(d, R.id.txt_full_address));
        assertNull(photoUrl(d));

        // Bogor is the city saved in the first round, so this shows the form reloaded the updated
        // profile.
        openEdit(d, "Bogor");
        ((EditUserFragment) shown(d)).onActivityResult(1, Activity.RESULT_OK, pick(d));
        // Clears the first save's toast so waitForToast can only match the second save's identical
        // message.
        ShadowToast.reset();
        click(d, R.id.save_profile);
        waitForToast("Profile updated successfully");
        String url = photoUrl(d);
        // pick.png was recompressed by Util.getCompressedFile into the cache as
        // pick_compressed.jpg, and the served file must hold exactly those bytes.
        assertTrue(url, url.endsWith("pick_compressed.jpg"));
        byte[] sent = Files.readAllBytes(new File(d.getCacheDir(), "pick_compressed.jpg").toPath());
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(Arrays.equals(sent, in.readAllBytes()));
        }
    }

    @Test
    public void profileAnswersArrivingAfterTheDashboardIsGoneAreDropped() throws Exception {
        DashboardActivity d = openProfile();
        openEdit(d, "Jakarta");
        // The gate holds the answer until countDown, which runs only after the dashboard is
        // destroyed, so the callback meets an activity that is already gone.
        CountDownLatch gate = new CountDownLatch(1);
        answering(gate, "update-profile", "200 {\"success\":true,\"message\":\"Profile updated successfully\"}");
        click(d, R.id.save_profile);
        dashboard.pause().stop().destroy();
        gate.countDown();
        settle();

        // a refused profile request, then a dropped connection
        for (String reply : new String[]{"401 {}", "drop"}) {
            // Each round needs a fresh dashboard because the previous one was destroyed; the 401
            // reply goes through the status handler, and the dropped connection through onFailure.
            dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
            DashboardActivity next = dashboard.get();
            settle();
            gate = new CountDownLatch(1);
            answering(gate, "profile", reply);
            click(next, R.id.mn_user);
            // Waiting for UserFragment to be resumed puts its profile request in flight before the
            // dashboard is torn down.
            waitFor(() -> shown(next) instanceof UserFragment && shown(next).isResumed());
            dashboard.pause().stop().destroy();
            gate.countDown();
            settle();
            assertTrue(next.isDestroyed());
        }
    }

    @Test
    public void settingsPhoneVerificationRefusesWrongCodeAndVerifiesRightOne() {
        DashboardActivity d = logInAlice();
        Storage storage = new Storage(d);
        assertFalse(storage.getIsPhoneVerified());
        click(d, R.id.btn_setting);
        waitFor(() -> shown(d) instanceof SettingFragment && shown(d).isResumed());
        assertEquals("Settings", txt(d, R.id.dash_title));
        click(d, R.id.txt_phone_verification);
        waitFor(() -> shown(d) instanceof PhoneVerificationFragment && shown(d).isResumed());
        type(d, R.id.edt_country_code, "62");
        type(d, R.id.edt_phone, "81299990000");
        click(d, R.id.btn_send_code);
        // The toast joins the country code and the number, 62 followed by 81299990000.
        waitForToast("Verification code sent to 6281299990000");
        String code = server.lastSmsCode("81299990000");
        // Picks a code that differs from the server's: 111111 when the real code is 000000,
        // otherwise 000000.
        type(d, R.id.edt_verification_code, code.equals("000000") ? "111111" : "000000");
        click(d, R.id.btn_verify);
        waitForToast("Invalid verification code");
        assertFalse(storage.getIsPhoneVerified());
        type(d, R.id.edt_verification_code, code);
        click(d, R.id.btn_verify);
        waitForToast("Phone verified successfully");
        assertTrue(storage.getIsPhoneVerified());
        // Back from verification lands on the profile, whose phone status must now read Verified.
        d.onBackPressed();
        waitFor(() -> shown(d) instanceof UserFragment && txt(d, R.id.txt_phone_verified).equals("Verified"));
    }

    @Test
    public void bottomBarBuyToggleAndBackMap() {
        DashboardActivity d = logInAlice();
        assertBar(d, "Home", R.id.ic_home);
        click(d, R.id.mn_reffer);
        assertBar(d, "Referral", R.id.ic_refer);
        click(d, R.id.mn_user);
        assertBar(d, "Profile", R.id.ic_user);
        click(d, R.id.mn_wallet);
        assertBar(d, "Wallet", R.id.ic_wallet);

        // buy_coin toggles: the first tap opens BuyToken with the cancel icon, and the second
        // returns to the screen underneath with the buy icon restored.
        click(d, R.id.buy_coin);
        waitFor(() -> shown(d) instanceof BuyTokenFragment);
        assertEquals("BuyToken", txt(d, R.id.dash_title));
        assertEquals(R.drawable.cancel, icon(d, R.id.buy_coin));
        click(d, R.id.buy_coin);
        waitFor(() -> shown(d) instanceof WalletFragment);
        assertEquals("Wallet", txt(d, R.id.dash_title));
        assertEquals(R.drawable.ic_buy_coin, icon(d, R.id.buy_coin));

        click(d, R.id.mn_user);
        // Back walks the tabs in the asserted order Referral, Wallet, Home.
        d.onBackPressed();
        assertBar(d, "Referral", R.id.ic_refer);
        d.onBackPressed();
        assertBar(d, "Wallet", R.id.ic_wallet);
        d.onBackPressed();
        assertBar(d, "Home", R.id.ic_home);
        click(d, R.id.btn_setting);
        waitFor(() -> shown(d) instanceof SettingFragment);
        // Settings hides the bottom bar, and back restores it together with Home.
        assertEquals(View.GONE, d.findViewById(R.id.bottom_navigation).getVisibility());
        d.onBackPressed();
        assertBar(d, "Home", R.id.ic_home);
        assertEquals(View.VISIBLE, d.findViewById(R.id.bottom_navigation).getVisibility());

        click(d, R.id.buy_coin);
        waitFor(() -> shown(d) instanceof BuyTokenFragment);
        click(d, R.id.buy_coin);
        waitFor(() -> shown(d) instanceof HomeFragment);
        ShadowToast.reset();
        d.onBackPressed();
        waitForToast("Press Again To Exit!");

        click(d, R.id.buy_coin);
        waitFor(() -> shown(d) instanceof BuyTokenFragment);
        // Back from the buy screen acts like a second buy_coin tap: Home returns and the icon
        // resets.
        d.onBackPressed();
        assertBar(d, "Home", R.id.ic_home);
        assertEquals(R.drawable.ic_buy_coin, icon(d, R.id.buy_coin));
        ShadowToast.reset();
        d.onBackPressed();
        waitForToast("Press Again To Exit!");
        // Only one back press follows the reset, so the activity must still be alive.
        assertFalse(d.isFinishing());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String txt(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static int icon(Activity a, int id) {
        // Robolectric's shadow records which resource id created the drawable, so icons are
        // compared as drawable ids.
        return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View row(Activity a, int listId, int nameId, String name) {
        RecyclerView list = a.findViewById(listId);
        // Only laid-out children are scanned, so a row not yet bound, or a missing list, gives
        // null, and callers wait until it is non-null.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            if (r.findViewById(nameId) != null && name.equals(text(r, nameId))) return r;
        }
        return null;
    }

    private static void assertReferral(Activity a, String name, String date, String level, int line) {
        View r = row(a, R.id.refer_recycler, R.id.txt_refer_name, name);
        assertEquals(date, text(r, R.id.txt_refer_date));
        assertEquals(level, text(r, R.id.txt_refer_level));
        assertEquals(line, r.findViewById(R.id.line).getVisibility());
    }

    private static void assertBar(DashboardActivity d, String title, int hover) {
        waitFor(() -> shown(d) != null && shown(d).isResumed());
        assertEquals(title, txt(d, R.id.dash_title));
        // Each row holds the icon view, its normal drawable and its hover drawable; the row
        // matching hover must show its hover drawable and every other row its normal one.
        int[][] icons = {{R.id.ic_home, R.drawable.ic_home, R.drawable.ic_home_hover},
                {R.id.ic_refer, R.drawable.ic_refferal, R.drawable.ic_refferal_hover},
                {R.id.ic_user, R.drawable.ic_user, R.drawable.ic_user_hover},
                {R.id.ic_wallet, R.drawable.ic_wallet, R.drawable.ic_wallet_hover}};
        for (int[] i : icons) assertEquals(i[0] == hover ? i[2] : i[1], icon(d, i[0]));
    }

    private static DashboardActivity openProfile() {
        DashboardActivity d = logInAlice();
        click(d, R.id.mn_user);
        // Non-empty name text means the profile reply has arrived, not just the fragment.
        waitFor(() -> shown(d) instanceof UserFragment && txt(d, R.id.txt_user_name).length() > 0);
        return d;
    }

    private static void openEdit(DashboardActivity d, String city) {
        click(d, R.id.edit_profile);
        waitFor(() -> shown(d) instanceof EditUserFragment && shown(d).getView() != null
                && txt(d, R.id.edt_city).equals(city));
    }

    private static Intent pick(Activity a) throws IOException {
        // Writes an 8x8 PNG named pick.png into the cache; its file Uri makes ImageFilePath return
        // the path directly.
        File file = new File(a.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    private static String photoUrl(Activity a) throws IOException {
        // execute runs the request synchronously on the test thread with the stored token, and
        // getRetrofit rebuilds the client if BASE_URL has changed.
        String body = RetrofitClient.getRetrofit().create(RetrofitInterface.class)
                .getProfileInfo(new Storage(a).getAccessToken()).execute().body();
        return new Gson().fromJson(body, UserProfile.class).getData().getUser().getPhoto();
    }
}
