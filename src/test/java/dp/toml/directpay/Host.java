/*
 * Shared helpers that let the payment tests run the SDK end to end inside Robolectric against a
 * local GatewayStub. startStub points the SDK at the stub, and checkout builds the launch Intent a
 * merchant would send. PaymentActivity's WebView post is captured by RecordingWebView, replayed
 * over real HTTP by pay, and the reply goes back through the page's bridge object. Every wait goes
 * through await, which advances the main looper and sleeps briefly in turn, so the stub's threads
 * and posted UI work both make progress. The wallet helpers create each child activity from the
 * intent its parent started. They return results in reverse order, because Robolectric does not
 * link activities on its own.
 */
package dp.toml.directpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import dp.toml.directpay.bayanpay.CustomEditText;
import dp.toml.directpay.bayanpay.LoginActivity;
import dp.toml.directpay.bayanpay.NumericInputField;
import dp.toml.directpay.bayanpay.P2MActivity;
import dp.toml.directpay.bayanpay.PaymentConfirmActivity;
import models.BillingDetails;
import models.MerchantFieldDetails;
import models.OtherDetails;
import models.TransactionDetails;
import models.TransactionResponse;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import payments.PaymentClient;
import stub.GatewayStub;
import utils.PaymentConstants;

/**
 * Plays the merchant's app, the user and the WebView's network part for the tests and the example:
 * builds the extras a merchant passes, runs the main looper until a condition holds, sends what
 * PaymentActivity posted to the stand-in's transaction page, handing the page's answer to the
 * DPResponse bridge, and walks the wallet payment's screens.
 */
public class Host {
    /**
     * The default merchant id and key written into every checkout Intent; tests that need another
     * merchant overwrite these extras.
     */
    public static final String MERCHANT = "DP0000001", KEY = "dp-merchant-secret-0001";

    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        public String url;
        public byte[] data;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            this.url = url;
            this.data = data;
        }
    }

    /**
     * The gateway address is written to the system property before PaymentClient is reset, so
     * whatever the SDK builds next is created after the stub's address is in place. The caller
     * owns the returned stub and must stop it.
     */
    public static GatewayStub startStub() throws Exception {
        GatewayStub stub = new GatewayStub(0);
        System.setProperty("directpay.gateway", stub.url());
        PaymentClient.resetInstance();
        return stub;
    }

    /**
     * Allows 30 seconds of real time, since 30_000_000_000 ns is 30 s. Each round advances the
     * main looper by 50 ms of simulated time, running due tasks, then checks the condition. It
     * then sleeps 10 ms of real time so work on other threads, such as HTTP calls to the stub, can
     * finish. A condition still false at the deadline throws an AssertionError instead of hanging
     * the test.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + 30_000_000_000L; System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * A fixed order of 250.5 for a sale over the internet channel, with success and failure URLs.
     * Tests compare results against these values.
     */
    public static TransactionDetails transaction() {
        TransactionDetails txn = new TransactionDetails();
        txn.setOrderNo("ORD-1001");
        txn.setAmount(250.5);
        txn.setSuccessURL("https://merchant.example/success");
        txn.setFailureURL("https://merchant.example/failure");
        txn.setChannelMode(PaymentConstants.ChannelMode.INTERNET);
        txn.setTransactionType(PaymentConstants.TransactionType.SALE);
        txn.setCurrencyCode(PaymentConstants.CurrencyCode.INR);
        return txn;
    }

    /**
     * integration and platform are passed through unchanged as the integration-type and
     * platform-type extras; the tests use "Merchant Hosted" and "Java". The transaction URL points
     * at the stub's /pay/transaction path, so the later post reaches the stub. Extras put
     * afterwards by a caller override these ones.
     */
    public static Intent checkout(GatewayStub stub, String integration, String platform) {
        BillingDetails billing = new BillingDetails();
        billing.setFirstName("Asha");
        billing.setLastName("Rao");
        billing.setCity("Pune");
        billing.setStreet1("1 MG Road");
        billing.setStreet2("Camp");
        billing.setState("MH");
        billing.setPincode("411001");
        billing.setCountry("IN");
        billing.setEmail("asha@example.com");
        billing.setMobile("9876543210");
        billing.setLandline("0201234567");
        MerchantFieldDetails udf = new MerchantFieldDetails();
        udf.setUDF1("cart-77");
        udf.setUDF3("promo");
        OtherDetails other = new OtherDetails();
        other.setCustomerID("CUST001");
        other.setProductInfo("Books");
        return new Intent()
                .putExtra(PaymentConstants.MERCHANT_ID, MERCHANT)
                .putExtra(PaymentConstants.KEY, KEY)
                .putExtra(PaymentConstants.COLLABORATOR_ID, PaymentConstants.COLLABORATORS.TOML.value)
                .putExtra(PaymentConstants.INTEGRATION_TYPE, integration)
                .putExtra(PaymentConstants.TRANSACTION_URL, stub.url() + "/pay/transaction")
                .putExtra(PaymentConstants.PLATFORM_TYPE, platform)
                .putExtra(PaymentConstants.TRANSACTION_BLOCK, transaction())
                .putExtra(PaymentConstants.BILLING_BLOCK, billing)
                .putExtra(PaymentConstants.MERCHANT_FIELD_BLOCK, udf)
                .putExtra(PaymentConstants.OTHER_DETAILS_BLOCK, other);
    }

    /** Waits for the post, sends it to the page and hands its answer to DPResponse. */
    public static TransactionResponse pay(PaymentActivity activity) throws Exception {
        // The recording shadow is taken from the activity's own WebView, the one PaymentActivity
        // posts through.
        WebView webView = activity.findViewById(R.id.webview1);
        RecordingWebView shadow = Shadow.extract(webView);
        // The activity can finish without posting, for example after a cancel. Waiting on either
        // outcome keeps that case from timing out.
        await(() -> shadow.data != null || activity.isFinishing());
        if (shadow.data != null) {
            // setDoOutput makes HttpURLConnection send a POST, carrying the exact bytes
            // PaymentActivity meant to post.
            HttpURLConnection connection = (HttpURLConnection) new URL(shadow.url).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(shadow.data);
            }
            // Only status 200 counts as the page. Any other status is read from the error stream
            // and reported through onError instead of pgResponse, mirroring the bridge's two
            // callbacks.
            boolean ok = connection.getResponseCode() == 200;
            String page = read(ok ? connection.getInputStream() : connection.getErrorStream());
            // "DPResponse" is the name PaymentActivity registered the bridge under, so calling it
            // acts as the page's script would.
            PaymentActivity.JsResponseBridge bridge = (PaymentActivity.JsResponseBridge) shadowOf(webView).getJavascriptInterface("DPResponse");
            if (ok)
                bridge.pgResponse(page);
            else
                bridge.onError(page);
        }
        // Either way, the outcome is read from the result PaymentActivity finishes with.
        return result(activity);
    }

    public static TransactionResponse result(Activity activity) throws InterruptedException {
        // The result intent exists only after the activity finishes, so reading it any earlier
        // could miss what it set.
        await(activity::isFinishing);
        return (TransactionResponse) shadowOf(activity).getResultIntent().getSerializableExtra(PaymentConstants.TRANSACTION_RESPONSE);
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1 at end of stream, then decodes the
     * whole body as UTF-8.
     */
    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    /** Starts the wallet payment for an amount, types the number after its +966 and the MPIN, and logs in. */
    public static LoginActivity logIn(String amount, String mobile, String mpin) {
        // The amount travels as the "amount" string extra. Focus is requested before typing so the
        // "+966 " prefix is already in place and the digits land after it. Each digit is appended
        // separately, as a user would type it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("amount", amount)).setup().get();
        CustomEditText mobileField = login.findViewById(R.id.edtMobileNumber);
        mobileField.requestFocus();
        for (char c : mobile.toCharArray())
            mobileField.append(String.valueOf(c));
        enter(login, mpin);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /**
     * Fills the MPIN boxes of whichever activity holds R.id.edtMPIN, then lets the delayed bullet
     * masking run.
     */
    public static void enter(Activity activity, String code) {
        ((NumericInputField) activity.findViewById(R.id.edtMPIN)).setText(code);
        // Each box shows its digit for 200 ms before the bullet replaces it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The activity that the given one started next, with its intent. */
    public static ShadowActivity.IntentForResult started(Activity from, Class<? extends Activity> type) throws InterruptedException {
        // peekNextStartedActivityForResult leaves the entry in place while waiting, and getNext
        // then removes it, so a later call sees the next launch. An activity of the wrong class
        // fails with its component in the message.
        await(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        if (!type.getName().equals(next.intent.getComponent().getClassName()))
            throw new AssertionError("started " + next.intent.getComponent());
        return next;
    }

    /** Confirms the payment with an MPIN in P2MActivity and PaymentConfirmActivity, handing the results back. */
    public static P2MActivity confirmPayment(LoginActivity login, String mpin) throws InterruptedException {
        // Each step builds the activity its parent launched from that very intent, so the extras
        // arrive exactly as sent.
        ShadowActivity.IntentForResult toP2M = started(login, P2MActivity.class);
        P2MActivity p2m = Robolectric.buildActivity(P2MActivity.class, toP2M.intent).setup().get();
        enter(p2m, mpin);
        p2m.findViewById(R.id.btnConfirm).performClick();
        ShadowActivity.IntentForResult toConfirm = started(p2m, PaymentConfirmActivity.class);
        PaymentConfirmActivity confirm = Robolectric.buildActivity(PaymentConfirmActivity.class, toConfirm.intent).setup().get();
        confirm.findViewById(R.id.btnConfirm).performClick();
        await(confirm::isFinishing);
        // Results go back innermost first: confirm's result reaches P2MActivity before
        // P2MActivity's code and intent are read for LoginActivity. Whatever P2MActivity sets on
        // receiving confirm's answer is therefore what LoginActivity gets.
        shadowOf(p2m).receiveResult(toConfirm.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        shadowOf(login).receiveResult(toP2M.intent, shadowOf(p2m).getResultCode(), shadowOf(p2m).getResultIntent());
        return p2m;
    }
}
