package dp.toml.directpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import models.TransactionDetails;
import models.TransactionResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.GatewayStub;
import utils.PaymentConstants;

/** JOBS.md 1: the aggregator-hosted checkout, its checked errors and its cancel paths. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.RecordingWebView.class)
public class CheckoutTest {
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
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    @Test
    public void javaPlatformCheckoutReturnsTheGatewaysParsedReply() throws Exception {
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
}
