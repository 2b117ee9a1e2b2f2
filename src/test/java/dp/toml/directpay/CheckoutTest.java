/*
 * Drives PaymentActivity end to end under Robolectric. Each test starts a fresh GatewayStub,
 * builds a valid checkout intent from Host, optionally breaks one extra, starts the activity and
 * reads the TransactionResponse it returns. Success paths go through Host.pay; failure paths read
 * Host.result straight after setup, or after calling the page's DPResponse JavaScript bridge by
 * hand once the RecordingWebView shadow has seen the page data.
 */
package dp.toml.directpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.function.Consumer;

import models.BillingDetails;
import models.ShippingDetails;
import models.TransactionDetails;
import models.TransactionResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.GatewayStub;
import utils.PaymentConstants;

/** JOBS.md 1: the aggregator-hosted checkout, its checked errors and its cancel paths. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.RecordingWebView.class)
public class CheckoutTest {
    /**
     * Replaced in every setUp and stopped in tearDown, so no test reuses another's stub.
     */
    private GatewayStub stub;

    @Before
    public void setUp() throws Exception {
        stub = Host.startStub();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private PaymentActivity start(Intent intent) {
        // setup() runs create, start and resume, so PaymentActivity's checks and page loading have
        // begun by the time the activity is returned.
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    @Test
    public void javaPlatformCheckoutReturnsTheGatewaysParsedReply() throws Exception {
        // Every field asserted here comes back through the parsed reply, and the amount is
        // compared as the string "250.5".
        TransactionResponse response = Host.pay(start(Host.checkout(stub, "Aggregator Hosted", "Java")));
        assertEquals("SUCCESS", response.getStatusFlag());
        assertEquals(Host.MERCHANT, response.getMerchantID());
        assertEquals("ORD-1001", response.getMerchantOrderNo());
        assertEquals("250.5", response.getAmount());
        assertEquals("INR", response.getCurrency());
        assertEquals("01", response.getTransactionType());
        assertEquals("cart-77", response.getUdf1());
        assertEquals("promo", response.getUdf3());
    }

    @Test
    public void phpPlatformCheckoutWithShippingReturnsTheGatewaysReply() throws Exception {
        ShippingDetails shipping = new ShippingDetails();
        shipping.setFirstName("Ravi");
        shipping.setLastName("Iyer");
        shipping.setCity("Mumbai");
        shipping.setStreet1("2 Marine Drive");
        shipping.setStreet2("Churchgate");
        shipping.setState("MH");
        shipping.setPincode("400020");
        shipping.setCountry("IN");
        shipping.setMobile("9123456780");
        shipping.setLandline("0221234567");
        // Uses the PHP platform with shipping and a custom title, to check the title bar and the
        // loading dialog as well as the result.
        Intent intent = Host.checkout(stub, "Aggregator Hosted", "PHP").putExtra(PaymentConstants.SHIPPING_BLOCK, shipping)
                .putExtra(PaymentConstants.CUSTOM_TITLE_TEXT, "Book Store");
        PaymentActivity activity = start(intent);
        assertEquals("Book Store", activity.getSupportActionBar().getTitle().toString());
        // The "Please Wait" dialog is checked before Host.pay runs.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
        assertEquals("Please Wait", message.getText().toString());
        TransactionResponse response = Host.pay(activity);
        assertEquals("SUCCESS", response.getStatusFlag());
        assertEquals("ORD-1001", response.getMerchantOrderNo());
    }

    private void assertFails(Consumer<Intent> change, int message, String errorCode) throws Exception {
        // Resolves the resource id to the app's text, so the expectation follows the strings file
        // rather than a copied literal.
        assertFails(change, RuntimeEnvironment.getApplication().getString(message), errorCode);
    }

    private void assertFails(Consumer<Intent> change, String message, String errorCode) throws Exception {
        // Each case starts from the checkout that succeeds in the Java test and changes exactly
        // one thing, so the failure can be traced to that change.
        Intent intent = Host.checkout(stub, "Aggregator Hosted", "Java");
        change.accept(intent);
        TransactionResponse response = Host.result(start(intent));
        assertEquals("FAILED", response.getStatusFlag());
        assertEquals(message, response.getErrorMessage());
        assertEquals(errorCode, response.getErrorCode());
    }

    private static Consumer<Intent> transaction(Consumer<TransactionDetails> change) {
        return intent -> {
            TransactionDetails txn = intent.getParcelableExtra(PaymentConstants.TRANSACTION_BLOCK);
            change.accept(txn);
            // Put back after the change, so the change takes effect whether getParcelableExtra
            // returned the stored object or a copy.
            intent.putExtra(PaymentConstants.TRANSACTION_BLOCK, txn);
        };
    }

    private static Consumer<Intent> billing(Consumer<BillingDetails> change) {
        return intent -> {
            BillingDetails billing = intent.getParcelableExtra(PaymentConstants.BILLING_BLOCK);
            change.accept(billing);
            intent.putExtra(PaymentConstants.BILLING_BLOCK, billing);
        };
    }

    @Test
    public void checkedRequestErrorsFinishFailedWithTheirMessage() throws Exception {
        // Field errors carry no code (null), except a zero amount with "10003" and a null success
        // URL with "10002".
        assertFails(transaction(t -> t.setOrderNo("")), R.string.error_order, null);
        assertFails(transaction(t -> t.setAmount(0)), R.string.error_amount, "10003");
        assertFails(transaction(t -> t.setSuccessURL(null)), R.string.error_success_url, "10002");
        assertFails(billing(b -> b.setCity("")), R.string.error_city, null);
        assertFails(billing(b -> b.setEmail("asha.example.com")), R.string.error_email_id, null);
        assertFails(billing(b -> b.setMobile("987654321")), "Please enter 10 digit valid mobile number.", null);
        assertFails(i -> i.putExtra(PaymentConstants.SHIPPING_BLOCK, new ShippingDetails()), R.string.first_name_error, null);
    }

    @Test
    public void missingSettingsFinishFailedWithTheirMessage() throws Exception {
        // Missing settings report an empty error code, not the null that field errors give.
        assertFails(i -> i.removeExtra(PaymentConstants.MERCHANT_ID), "Merchant ID is missing.", "");
        assertFails(i -> i.removeExtra(PaymentConstants.TRANSACTION_URL), "Please set a valid transaction URL.", "");
        assertFails(i -> i.removeExtra(PaymentConstants.PLATFORM_TYPE), "Please set a merchant platform type.", "");
        assertFails(i -> i.putExtra(PaymentConstants.COLLABORATOR_ID, "ACME"), "Collaborator ID is missing.", "");
    }

    @Test
    public void backPressAndThePagesErrorFinishFailed() throws Exception {
        // HIDE_TITLE_BAR hides the action bar, and a back press right after start finishes with
        // the cancel text.
        PaymentActivity activity = start(Host.checkout(stub, "Aggregator Hosted", "Java").putExtra(PaymentConstants.HIDE_TITLE_BAR, true));
        assertFalse(activity.getSupportActionBar().isShowing());
        activity.onBackPressed();
        assertEquals("User pressed back button or Cancelled the Transaction", Host.result(activity).getErrorMessage());

        PaymentActivity second = start(Host.checkout(stub, "Aggregator Hosted", "Java"));
        Host.RecordingWebView shadow = org.robolectric.shadow.api.Shadow.extract(second.findViewById(R.id.webview1));
        // Waits until the RecordingWebView shadow has recorded page data before calling the
        // bridge, so the call follows the page load.
        Host.await(() -> shadow.data != null);
        WebView webView = second.findViewById(R.id.webview1);
        ((PaymentActivity.JsResponseBridge) shadowOf(webView).getJavascriptInterface("DPResponse")).onError("E42|Payment declined by the bank");
        TransactionResponse response = Host.result(second);
        assertEquals("FAILED", response.getStatusFlag());
        assertEquals("Payment declined by the bank", response.getErrorMessage());
    }

    @Test
    public void aReplyThatCannotBeReadFinishesFailed() throws Exception {
        PaymentActivity activity = start(Host.checkout(stub, "Aggregator Hosted", "Java"));
        Host.RecordingWebView shadow = org.robolectric.shadow.api.Shadow.extract(activity.findViewById(R.id.webview1));
        Host.await(() -> shadow.data != null);
        WebView webView = activity.findViewById(R.id.webview1);
        ((PaymentActivity.JsResponseBridge) shadowOf(webView).getJavascriptInterface("DPResponse")).pgResponse(Host.MERCHANT + "||bm90IGEgcmVwbHk=");
        TransactionResponse response = Host.result(activity);
        assertEquals("FAILED", response.getStatusFlag());
        assertTrue(response.getErrorMessage().contains("NullPointerException"));
    }
}
