/*
 * Calls the SDK's public entry points directly under Robolectric and checks what comes back: the
 * two AES classes against each other, the field checks in PaymentRequestBuilder and the request
 * string it writes, how PaymentClient reports errors to its callback, the network check and
 * LogUtils. Each test builds its own inputs, and only the Robolectric application context is
 * shared. The expected request strings use the layout that GatewayStub.transaction reads. That
 * layout is one presence flag per block, then a flag string for each present block followed by one
 * value per 1 flag, with blocks joined by "||".
 */
package dp.toml.directpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.MerchantFieldDetails;
import models.OtherDetails;
import models.PaymentDetails;
import models.TransactionDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import payments.PaymentClient;
import stub.GatewayStub;
import utils.DPSettings;
import utils.LogUtils;
import utils.PaymentConstants;

/** JOBS.md 5: the SDK's public calls, and the rules under them that the screens don't reach. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    /**
     * Robolectric's application context. The expected messages are read from R.string through it,
     * so the asserts follow the resources rather than fixed English text, and it is also passed to
     * PaymentRequestBuilder and PaymentClient.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aesCipherRoundTripsAndReadsAesEncryptorButNotTheOtherIterationCount() {
        String request = "1||11|ORD-1|250.5|INR";
        // The inner AesCipher encrypts. The outer one is built from that ciphertext and decrypts,
        // with the same key and the same flag, so the text must come back unchanged.
        assertEquals(request, new AesCipher(Host.KEY, new AesCipher(Host.KEY, false).encrypt(request), false).decrypt());
        // Output from AesEncryptor with true must be readable by AesCipher with true, so the two
        // classes agree for that setting.
        assertEquals(request, new AesCipher(Host.KEY, new AesEncryptor(Host.KEY, true).encrypt(request), true).decrypt());
        // The other count or key gives null, or now and then garbage whose padding happened to fit.
        assertNotEquals(request, new AesCipher(Host.KEY, new AesCipher(Host.KEY, true).encrypt(request), false).decrypt());
        assertNotEquals(request, new AesCipher("another key", new AesCipher(Host.KEY, false).encrypt(request), false).decrypt());
        // For a short arbitrary Base64 input, decrypt is expected to return null rather than
        // throw.
        assertNull(new AesCipher(Host.KEY, "bm90IGEgcmVwbHk=", false).decrypt());
    }

    /**
     * Builds a merchant-hosted request that has only the transaction block and the given payment
     * block, with the pay mode set from its code. Callers read ResponseMessage, which the tests
     * expect to hold either the validation message or the finished request string, and they read
     * ErrorCode on a failure.
     */
    private Map<String, String> merchantHosted(String payMode, PaymentDetails payment) {
        TransactionDetails txn = Host.transaction();
        txn.setPayMode(PaymentConstants.PaymentMode.getEnumByValue(payMode));
        // Only these two blocks are present, so the request opens with 100100: the first and
        // fourth of six block flags.
        Map<String, Object> blocks = new HashMap<>();
        blocks.put(PaymentConstants.TRANSACTION_BLOCK, txn);
        blocks.put(PaymentConstants.PAYMENT_FIELD_BLOCK, payment);
        DPSettings settings = new DPSettings();
        settings.setIntegrationType(PaymentConstants.IntegrationType.MerchantHosted);
        settings.setCollaboratorID(PaymentConstants.COLLABORATORS.BAYANPAY);
        return new PaymentRequestBuilder(context, blocks, settings).buildRequest();
    }

    @Test
    public void requestBuilderChecksPaymentFieldsAndWritesTheirFlags() {
        PaymentDetails card = new PaymentDetails();
        // An empty PaymentDetails is refused on the card number before expiry or CVV are looked
        // at.
        assertEquals(context.getString(R.string.error_card_number), merchantHosted("CC", card).get("ResponseMessage"));
        card.setCardNumber("411111111111111");
        // A 15-digit number with no card type set is still refused on the card number.
        assertEquals(context.getString(R.string.error_card_number), merchantHosted("CC", card).get("ResponseMessage"));
        card.setCardNumber("4111111111111111");
        // Once the number has 16 digits, the next refusal is the missing expiry month, which
        // carries code 10004. The DD mode is held to the same card checks here.
        Map<String, String> noMonth = merchantHosted("DD", card);
        assertEquals(context.getString(R.string.error_expiry_month), noMonth.get("ResponseMessage"));
        assertEquals("10004", noMonth.get("ErrorCode"));
        card.setExpMonth(PaymentConstants.ExpiryMonth._07);
        card.setExpYear(PaymentConstants.ExpiryYear._2030);
        card.setCardType(PaymentConstants.CardType.AMEX);
        card.setCardNumber("378282246310005");
        card.setCvv("1234");
        card.setCardHolderName("Omar Haddad");
        // 100100 marks the transaction and payment blocks. 11111111 flags the eight transaction
        // values that follow. 111111000000 flags the first six of twelve payment fields: number,
        // month, year, CVV, holder name and card type, in that order.
        assertEquals("100100||11111111|ORD-1001|250.5|https://merchant.example/success|https://merchant.example/failure|INTERNET|CC|01|INR"
                        + "||111111000000|378282246310005|07|2030|1234|Omar Haddad|AMEX",
                merchantHosted("CC", card).get("ResponseMessage"));

        // Net banking with no gateway id is refused on the gateway id, and no card field is
        // checked.
        assertEquals(context.getString(R.string.error_gateway_id), merchantHosted("NB", new PaymentDetails()).get("ResponseMessage"));
        PaymentDetails upi = new PaymentDetails();
        upi.setGatewayID("401");
        upi.setVpa("omar@bank");
        // UPI sets only the tenth and twelfth payment flags, so the values are gateway id 401 and
        // then the VPA.
        assertTrue(merchantHosted("UPI", upi).get("ResponseMessage").endsWith("||000000000101|401|omar@bank"));
        PaymentDetails saved = new PaymentDetails();
        saved.setCardToken("TKN1001");
        saved.setCvv("123");
        // A saved card sets the fourth flag (CVV 123) and the eleventh (the token). It is accepted
        // with no card number.
        assertTrue(merchantHosted("DD", saved).get("ResponseMessage").endsWith("||000100000010|123|TKN1001"));
    }

    @Test
    public void requestBuilderEndsTheMerchantFieldsBeforeTheNextBlock() {
        Map<String, Object> blocks = new HashMap<>();
        blocks.put(PaymentConstants.TRANSACTION_BLOCK, Host.transaction());
        MerchantFieldDetails udf = new MerchantFieldDetails();
        udf.setUDF1("cart-77");
        blocks.put(PaymentConstants.MERCHANT_FIELD_BLOCK, udf);
        OtherDetails other = new OtherDetails();
        other.setCustomerID("CUST001");
        blocks.put(PaymentConstants.OTHER_DETAILS_BLOCK, other);
        DPSettings settings = new DPSettings();
        settings.setIntegrationType(PaymentConstants.IntegrationType.AggregatorHosted);
        // UDF1 alone gives the flags 1000000000, the first of ten, and CustomerID alone gives
        // 1000000, the first of seven. The expected tail shows the merchant-field value closed by
        // "||" before the other-details flags begin.
        assertTrue(new PaymentRequestBuilder(context, blocks, settings).buildRequest().get("ResponseMessage")
                .endsWith("|INR||1000000000|cart-77||1000000|CUST001"));
    }

    @Test
    public void paymentClientReportsTheGatewaysAndTheTransportsFailures() throws Exception {
        GatewayStub stub = Host.startStub();
        // An array, so that the anonymous callback can write into it. error[0] stays null until a
        // callback arrives, and that is what each await waits for.
        String[] error = new String[2];
        PaymentClient.PaymentCallback callback = new PaymentClient.PaymentCallback() {
            @Override
            public void onSuccess(Object object) {
                error[0] = "success";
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                error[0] = errorCode;
                error[1] = errorMessage;
            }
        };
        // No card TKN9999 is stored for CUST001. The expected message is the one
        // GatewayStub.deleteCard answers with when no card matches the custId and tokenNo.
        JSONObject request = new JSONObject().put("custId", "CUST001").put("tokenNo", "TKN9999");
        PaymentClient.getInstance("TOML", Host.KEY, Host.MERCHANT, context).sendRequest(request, callback);
        Host.await(() -> error[0] != null);
        // The test expects an empty code with the gateway's message, not the 012 responseCode in
        // that reply.
        assertEquals("", error[0]);
        assertEquals("No stored card with this token", error[1]);

        PaymentClient.resetInstance();
        error[0] = null;
        // DP9999999 is not a merchant in the server's data, so GatewayStub.merchant throws and the
        // server answers HTTP 400 with an ERROR| body. The test expects code 9997 and the generic
        // something_went_wrong text.
        PaymentClient.getInstance("TOML", Host.KEY, "DP9999999", context).sendRequest(request, callback);
        Host.await(() -> error[0] != null);
        assertEquals("9997", error[0]);
        assertEquals(context.getString(R.string.something_went_wrong), error[1]);

        stub.stop();
        error[0] = null;
        PaymentClient.getInstance("TOML", Host.KEY, Host.MERCHANT, context).sendRequest(request, callback);
        Host.await(() -> error[0] != null);
        // With the server stopped the connection itself fails, and that case is expected to give
        // code 061.
        assertEquals("061", error[0]);
    }

    @Test
    public void networkIsAvailableOnlyWithAnActiveNetwork() {
        // Robolectric starts with an active network. Clearing it through the ConnectivityManager
        // shadow must turn the check false.
        assertTrue(PaymentConstants.isNetworkAvailable(context));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(PaymentConstants.isNetworkAvailable(context));
    }

    @Test
    public void logUtilsWritesToTheLog() {
        LogUtils.Verbose("payment started");
        Exception failure = new IllegalStateException("boom");
        // The exception is logged with a null message under the tag Checkout.
        LogUtils.Exception(failure, "Checkout", null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TAG");
        // The newest entry is read, so earlier logging under the same tag in this run cannot
        // change the result.
        assertEquals(Log.VERBOSE, logs.get(logs.size() - 1).type);
        assertEquals("payment started", logs.get(logs.size() - 1).msg);
        ShadowLog.LogItem error = ShadowLog.getLogsForTag("Checkout").get(0);
        assertEquals(Log.ERROR, error.type);
        // A null message is expected to come out as an empty log message, with the exception
        // attached as the throwable.
        assertEquals("", error.msg);
        assertEquals(failure, error.throwable);
    }
}
