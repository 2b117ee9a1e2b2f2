/*
 * Runs the merchant-hosted checkout through every payment choice that PaymodesActivity offers,
 * against the GatewayStub each test starts and stops. open starts PaymentActivity, takes the
 * PaymodesActivity launch it records and builds that activity from the same intent. It then waits
 * until the paymode list has loaded or failed. After a choice is filled in and paid, pay returns
 * PaymodesActivity's result to PaymentActivity, and Host.pay sends the recorded post to the stub
 * and collects the TransactionResponse. The stub keeps saved cards between opens within one test,
 * so a later open can see a card saved or deleted earlier.
 */
package dp.toml.directpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

import models.DPCustomStyles;
import models.GatewayDetail;
import models.Paymode;
import models.TransactionResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.GatewayStub;
import utils.PaymentConstants;

/** JOBS.md 2 and 3: the merchant-hosted checkout through PaymodesActivity, one test a choice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.RecordingWebView.class)
public class PaymodesTest {
    /**
     * Set per test: the stub, the PaymentActivity, the launch it recorded, and the
     * PaymodesActivity built from that launch. Calling open again replaces all three.
     */
    private GatewayStub stub;
    private PaymentActivity payment;
    private ShadowActivity.IntentForResult launch;
    private PaymodesActivity modes;

    @Before
    public void setUp() throws Exception {
        stub = Host.startStub();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * The launch must be taken from PaymentActivity's shadow right after setup, because it is the
     * intent PaymodesActivity needs. Loading ends in one of two ways, a hidden progress layout or
     * a non-empty error message, and the wait accepts both so failure tests return too.
     */
    private void open(Intent intent) throws Exception {
        payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        launch = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals(PaymodesActivity.class.getName(), launch.intent.getComponent().getClassName());
        modes = Robolectric.buildActivity(PaymodesActivity.class, launch.intent).setup().get();
        Host.await(() -> modes.findViewById(R.id.progressLayout).getVisibility() == View.GONE
                || ((TextView) modes.findViewById(R.id.txtMessage)).getText().length() > 0);
    }

    /**
     * Opens with the default merchant, then waits for the saved-card list too, since the tests
     * that use this need at least one stored card.
     */
    private void open() throws Exception {
        open(Host.checkout(stub, "Merchant Hosted", "Java"));
        Host.await(() -> savedCards().getChildCount() > 0);
    }

    /** Hands PaymodesActivity's result back to PaymentActivity, which posts the transaction. */
    private TransactionResponse pay() throws Exception {
        // PaymodesActivity finishes once a choice is confirmed. Only then are its code and intent
        // final, ready to hand back under the launch's intent.
        Host.await(modes::isFinishing);
        shadowOf(payment).receiveResult(launch.intent, shadowOf(modes).getResultCode(), shadowOf(modes).getResultIntent());
        return Host.pay(payment);
    }

    private ViewGroup savedCards() {
        return modes.findViewById(R.id.ContainerSavedCards);
    }

    /**
     * Children of ContainerPaymodes in order; in these tests row 0 reports pay mode CC and row 1
     * reports DD.
     */
    private View cardRow(int index) {
        return ((ViewGroup) modes.findViewById(R.id.ContainerPaymodes)).getChildAt(index);
    }

    /**
     * Appends one character at a time so card-number and expiry formatting runs the way it does
     * for real typing.
     */
    private static void type(TextView view, String text) {
        for (char c : text.toCharArray())
            view.append(String.valueOf(c));
    }

    /**
     * Number and expiry are typed so their dashes and slash are inserted. Holder and CVV are set
     * directly, since they need no formatting.
     */
    private static void enterCard(View row, String number, String holder, String expiry, String cvv) {
        type(row.findViewById(R.id.edtCardNo), number);
        ((EditText) row.findViewById(R.id.edtCardHolder)).setText(holder);
        type(row.findViewById(R.id.edtExpiry), expiry);
        ((EditText) row.findViewById(R.id.edtCVV)).setText(cvv);
    }

    private static CharSequence error(View row, int layout) {
        return ((TextInputLayout) row.findViewById(layout)).getError();
    }

    /** Picks an item in SearchListActivity, typing a filter first, and returns it to PaymodesActivity. */
    private void search(View searchable, String filter) throws Exception {
        ((ViewGroup) searchable).getChildAt(0).performClick();
        ShadowActivity.IntentForResult next = shadowOf(modes).getNextStartedActivityForResult();
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, next.intent).setup().get();
        ListView listView = list.findViewById(R.id.list);
        ((EditText) list.findViewById(R.id.edtSearch)).setText(filter);
        Host.await(() -> listView.getAdapter().getCount() == 1);
        listView.performItemClick(null, 0, 0);
        shadowOf(modes).receiveResult(next.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /**
     * Waits until the RecyclerView has laid out more tiles than index, since tiles appear only
     * after layout.
     */
    private void tapTile(RecyclerView tiles, int index) throws Exception {
        Host.await(() -> tiles.getChildCount() > index);
        tiles.getChildAt(index).performClick();
    }

    @Test
    public void creditCardTypedIntoTheFormIsPaidAndSaved() throws Exception {
        open();
        View row = cardRow(0);
        // Tapping the row expands its card form before any field is filled.
        row.findViewById(R.id.ll_child_paymode).performClick();
        ((android.widget.CheckBox) row.findViewById(R.id.chkSaveCard)).setChecked(true);
        // Expiry "1230" becomes "12/30" through the same slash formatting that ControlsTest
        // checks.
        enterCard(row, "4111111111111111", "Asha Rao", "1230", "123");
        assertEquals("4111-1111-1111-1111", ((TextView) row.findViewById(R.id.edtCardNo)).getText().toString());
        row.findViewById(R.id.btnPay).performClick();
        TransactionResponse response = pay();
        assertEquals("SUCCESS", response.getStatusFlag());
        assertEquals("CC", response.getPayMode());
        assertEquals("VISA", response.getCardType());
        // The masked number keeps the first four and last four digits with eight X characters
        // between.
        assertEquals("4111XXXXXXXX1111", response.getCardNumber());
        assertNotNull(response.getCardToken());

        // A second open asks the stub again, and it now lists three saved cards, so the one just
        // saved is the third child.
        open();
        Host.await(() -> savedCards().getChildCount() == 3);
        assertEquals("4111XXXXXXXX1111", ((TextView) savedCards().getChildAt(2).findViewById(R.id.txtMaskedCard)).getText().toString());
    }

    @Test
    public void cardFormChecksEachFieldInTurn() throws Exception {
        open();
        // Row 1 is used so the paid result can be checked for the DD mode.
        View row = cardRow(1);
        row.findViewById(R.id.ll_child_paymode).performClick();
        View pay = row.findViewById(R.id.btnPay);
        // Each press reports only the first invalid field, in the order card number, holder name,
        // expiry, CVV; fixing one moves the error to the next.
        pay.performClick();
        assertEquals(modes.getString(R.string.enter_valid_card_no), error(row, R.id.layoutCardNo));
        type(row.findViewById(R.id.edtCardNo), "5555555555554444");
        pay.performClick();
        assertEquals(modes.getString(R.string.enter_card_holder_s_name), error(row, R.id.layoutCarHolder));
        ((EditText) row.findViewById(R.id.edtCardHolder)).setText("Asha Rao");
        // "1399" gives month 13, which the expiry check rejects.
        type(row.findViewById(R.id.edtExpiry), "1399");
        pay.performClick();
        assertEquals(modes.getString(R.string.enter_valid_expiry), error(row, R.id.layoutExpiryDate));
        ((EditText) row.findViewById(R.id.edtExpiry)).setText("");
        // "0120" is a past expiry; the CVV layout still shows no error, showing the expiry check
        // stopped validation before CVV was reached.
        type(row.findViewById(R.id.edtExpiry), "0120");
        pay.performClick();
        assertNull(error(row, R.id.layoutCVV));
        ((EditText) row.findViewById(R.id.edtExpiry)).setText("");
        // A month seven years ahead passes, so the empty CVV is the first failure left.
        type(row.findViewById(R.id.edtExpiry), "07" + String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 7).substring(2));
        pay.performClick();
        assertEquals(modes.getString(R.string.enter_valid_cvv), error(row, R.id.layoutCVV));
        ((EditText) row.findViewById(R.id.edtCVV)).setText("321");
        pay.performClick();
        TransactionResponse response = pay();
        assertEquals("SUCCESS", response.getStatusFlag());
        assertEquals("DD", response.getPayMode());
    }

    @Test
    public void bayanpayDebitCardIsMada() throws Exception {
        // The same checkout with merchant id, key and collaborator overridden, so the stub answers
        // for the BAYANPAY collaborator. Later putExtra calls replace the defaults from
        // Host.checkout.
        Intent intent = Host.checkout(stub, "Merchant Hosted", "Java")
                .putExtra(PaymentConstants.MERCHANT_ID, "BP0000001")
                .putExtra(PaymentConstants.KEY, "bayan-merchant-secret-0001")
                .putExtra(PaymentConstants.COLLABORATOR_ID, PaymentConstants.COLLABORATORS.BAYANPAY.value);
        open(intent);
        View row = cardRow(1);
        row.findViewById(R.id.ll_child_paymode).performClick();
        // With this collaborator, this debit card is expected to be reported with card type MADA.
        enterCard(row, "5588845111111115", "Omar Haddad", "0931", "456");
        row.findViewById(R.id.btnPay).performClick();
        TransactionResponse response = pay();
        assertEquals("SUCCESS", response.getStatusFlag());
        assertEquals("MADA", response.getCardType());
    }

    @Test
    public void netBankingPopularTileAndSearchedBank() throws Exception {
        open();
        modes.findViewById(R.id.banks).performClick();
        NetBankingOptions banks = modes.findViewById(R.id.bankOptions);
        Button payButton = banks.findViewById(R.id.btnPay);
        // Paying with no bank chosen raises a toast instead of finishing the activity.
        payButton.performClick();
        assertEquals(modes.getString(R.string.please_select_bank), ShadowToast.getTextOfLatestToast());
        // The filter leaves one bank, and its name then shows in the other-banks field.
        search(banks.getOtherBanks(), "Baroda");
        assertEquals("Bank of Baroda", banks.getOtherBanks().getText());
        payButton.performClick();
        TransactionResponse response = pay();
        assertEquals("SUCCESS", response.getStatusFlag());
        assertEquals("NB", response.getPayMode());

        // A fresh open covers the other path: a popular-bank tile chosen instead of a searched
        // bank.
        open();
        modes.findViewById(R.id.banks).performClick();
        banks = modes.findViewById(R.id.bankOptions);
        tapTile(banks.findViewById(R.id.walletList), 1);
        banks.findViewById(R.id.btnPay).performClick();
        assertEquals("SUCCESS", pay().getStatusFlag());
    }

    @Test
    public void aTileIsPickedWhenMoreBanksThanTilesFit() throws Exception {
        // Builds NetBankingOptions outside PaymodesActivity, with no gateway involved, so the bank
        // list is fully under the test's control.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetBankingOptions banks = new NetBankingOptions(activity, Robolectric.buildAttributeSet().build());
        // A fixed height of 300 px gives the tile list room for only some of the 30 banks.
        activity.setContentView(banks, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        Paymode netBanks = new Paymode();
        for (int i = 0; i < 30; i++) {
            GatewayDetail bank = new GatewayDetail();
            // Gateway ids run from 200 to 229, so tile 1 carries id "201".
            bank.setGtwId(String.valueOf(200 + i));
            bank.setGtwBankName("Bank " + i);
            bank.setPopularBankId(true);
            netBanks.addGatewayDtls(bank);
        }
        banks.setWalletsAdapter(netBanks);
        GatewayDetail[] chosen = new GatewayDetail[1];
        banks.setIBankClickListener(bank -> chosen[0] = bank);
        RecyclerView tiles = banks.findViewById(R.id.walletList);
        tapTile(tiles, 1);
        // Fewer than 30 children shows the RecyclerView bound only the tiles that fit, yet a
        // visible one can still be picked.
        assertTrue(tiles.getChildCount() < 30);
        banks.findViewById(R.id.btnPay).performClick();
        assertEquals("201", chosen[0].getGtwId());
    }

    @Test
    public void walletTileAndSearchedWallet() throws Exception {
        open();
        modes.findViewById(R.id.wallets).performClick();
        WalletsOptions wallets = modes.findViewById(R.id.walletsOptions);
        // Wallet tile 0 is expected to map to gateway id "301".
        tapTile(wallets.findViewById(R.id.walletList), 0);
        wallets.findViewById(R.id.btnPay).performClick();
        // The test reads the result straight from PaymodesActivity's shadow, before pay hands it
        // back: the chosen mode sits in "selectedPayMode" and the gateway in the parcelable
        // "PAYMENT_FIELD_BLOCK".
        Intent result = shadowOf(modes).getResultIntent();
        assertEquals("WALLET", result.getStringExtra("selectedPayMode"));
        assertEquals("301", ((models.PaymentDetails) result.getParcelableExtra("PAYMENT_FIELD_BLOCK")).getGatewayID());
        assertEquals("SUCCESS", pay().getStatusFlag());

        open();
        modes.findViewById(R.id.wallets).performClick();
        wallets = modes.findViewById(R.id.walletsOptions);
        // Searching the other-wallets list instead is expected to yield gateway id "302".
        search(wallets.getOtherBanks(), "Mobi");
        wallets.findViewById(R.id.btnPay).performClick();
        result = shadowOf(modes).getResultIntent();
        assertEquals("302", ((models.PaymentDetails) result.getParcelableExtra("PAYMENT_FIELD_BLOCK")).getGatewayID());
        TransactionResponse response = pay();
        assertEquals("SUCCESS", response.getStatusFlag());
        assertEquals("WALLET", response.getPayMode());
    }

    @Test
    public void upiNeedsAVpa() throws Exception {
        open();
        View upi = modes.findViewById(R.id.upi);
        upi.performClick();
        upi.findViewById(R.id.btnPay).performClick();
        // The VPA error is reported on the layout with id layoutCarHolder inside the UPI view.
        assertEquals(modes.getString(R.string.enter_valid_vpa), error(upi, R.id.layoutCarHolder));
        ((EditText) upi.findViewById(R.id.edtVPA)).setText("asha@okbank");
        upi.findViewById(R.id.btnPay).performClick();
        TransactionResponse response = pay();
        assertEquals("SUCCESS", response.getStatusFlag());
        assertEquals("UPI", response.getPayMode());
    }

    @Test
    public void amazonPay() throws Exception {
        open();
        // This mode has no fields, so a single click on its own pay button is enough.
        View amazon = modes.findViewById(R.id.amazonPay);
        amazon.performClick();
        amazon.findViewById(R.id.btnPay).performClick();
        TransactionResponse response = pay();
        assertEquals("SUCCESS", response.getStatusFlag());
        assertEquals("AMAZONPAY", response.getPayMode());
    }

    @Test
    public void savedCardIsPaidWithAThreeDigitCvv() throws Exception {
        open();
        View card = savedCards().getChildAt(0);
        // Clicking layoutCC opens the saved card's CVV entry.
        card.findViewById(R.id.layoutCC).performClick();
        ((EditText) card.findViewById(R.id.edtCVV)).setText("12");
        card.findViewById(R.id.btnPay).performClick();
        assertEquals(modes.getString(R.string.enter_valid_cvv), error(card, R.id.layoutcvv));
        ((EditText) card.findViewById(R.id.edtCVV)).setText("123");
        card.findViewById(R.id.btnPay).performClick();
        TransactionResponse response = pay();
        assertEquals("SUCCESS", response.getStatusFlag());
        assertEquals("CC", response.getPayMode());
    }

    @Test
    public void deletedSavedCardLeavesTheListAndARefusalIsShown() throws Exception {
        // Two PaymodesActivity instances are opened against the same stub. Both show the same
        // saved cards, two of them, as the final count shows.
        open();
        PaymodesActivity first = modes;
        open();
        // findViewById returns the first match, so this is the delete icon of the first saved
        // card. Deleting needs the confirm dialog's yes button.
        first.findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        Host.await(() -> ((ViewGroup) first.findViewById(R.id.ContainerSavedCards)).getChildCount() == 1);
        // After the deletion, the first list keeps only the 5555XXXXXXXX4444 card.
        assertEquals("5555XXXXXXXX4444", ((TextView) first.findViewById(R.id.txtMaskedCard)).getText().toString());

        // The second activity still shows the card deleted through the first. Deleting it again
        // gets the stub's refusal as a toast, and this list keeps both rows.
        modes.findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        Host.await(() -> "No stored card with this token".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, savedCards().getChildCount());
    }

    @Test
    public void aFailedPaymodeLoadShowsTheErrorAndBackFails() throws Exception {
        // A merchant id the stub does not know makes the paymode load fail.
        open(Host.checkout(stub, "Merchant Hosted", "Java").putExtra(PaymentConstants.MERCHANT_ID, "DP9999999"));
        assertEquals(modes.getString(R.string.something_went_wrong), ((TextView) modes.findViewById(R.id.txtMessage)).getText().toString());
        assertEquals(View.GONE, modes.findViewById(R.id.otherPaymodeRoot).getVisibility());
        // Back from the failed screen finishes with RESULT_CANCELED. The test passes that on with
        // no data, as a cancelled child would.
        modes.onBackPressed();
        Host.await(modes::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(modes).getResultCode());
        shadowOf(payment).receiveResult(launch.intent, Activity.RESULT_CANCELED, null);
        // PaymentActivity turns the cancellation into a response with this error message, read
        // through Host.result.
        assertEquals("User pressed back button or Cancelled the Transaction", Host.result(payment).getErrorMessage());
    }

    @Test
    public void arabicLanguageAndCustomStyleApply() throws Exception {
        DPCustomStyles styles = new DPCustomStyles();
        styles.setTitleBgColor("#004D40");
        styles.setTitleTextColor("#FFEB3B");
        styles.setButtonTextColor("#E65100");
        styles.setMerchantLogo(R.drawable.ic_dp_sdk_visa);
        // Language, custom styles and custom font are all optional extras layered on the default
        // checkout.
        open(Host.checkout(stub, "Merchant Hosted", "Java")
                .putExtra(PaymentConstants.LANGUAGE, PaymentConstants.AppLanguage.Arabic)
                .putExtra(PaymentConstants.CUSTOME_STYLE, styles)
                .putExtra(PaymentConstants.CUSTOM_FONT, "fonts/merchant.ttf"));
        // The credit-card row's label is expected in its Arabic form once the language extra is
        // applied.
        assertEquals("بطاقة ائتمان", ((TextView) cardRow(0).findViewById(R.id.txtPayMode)).getText().toString());
        assertEquals(Color.parseColor("#004D40"), ((ColorDrawable) modes.findViewById(R.id.rl_amountbg).getBackground()).getColor());
        assertEquals(Color.parseColor("#FFEB3B"), ((TextView) modes.findViewById(R.id.txtAmt)).getCurrentTextColor());
        assertEquals(Color.parseColor("#E65100"), ((TextView) modes.findViewById(R.id.amazonPay).findViewById(R.id.btnPay)).getCurrentTextColor());
        // The merchant logo is compared by the drawable resource it was created from.
        assertEquals(R.drawable.ic_dp_sdk_visa, shadowOf(((android.widget.ImageView) modes.findViewById(R.id.imgvwLogo)).getDrawable()).getCreatedFromResId());
        // The custom font is loaded into the activity's typeface field, and that same typeface is
        // expected on the amount text.
        assertNotNull(modes.typeface);
        assertEquals(modes.typeface, ((TextView) modes.findViewById(R.id.txtAmt)).getTypeface());
    }
}
