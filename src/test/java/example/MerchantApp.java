/*
 * Runs one whole merchant flow as a single Robolectric test and prints the results instead of
 * asserting them. It starts a GatewayStub server and pays an aggregator-hosted checkout in
 * PaymentActivity, then prints the fields of the TransactionResponse. It then logs in to the
 * wallet, confirms a payment of SAR 120.50 with MPIN 1234, and prints the result code and the new
 * balance.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import dp.toml.directpay.Host;
import dp.toml.directpay.PaymentActivity;
import dp.toml.directpay.bayanpay.LoginActivity;
import models.TransactionResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.GatewayStub;

/**
 * The example: a merchant's app (Robolectric is its Android host) pays an order with the
 * aggregator-hosted checkout, then a wallet payment, against the stand-ins in stubs/.
 * Run: mvn -q test -Dtest=MerchantApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.RecordingWebView.class)
public class MerchantApp {

    @Test
    public void payAnOrderThenPayFromTheWallet() throws Exception {
        GatewayStub stub = Host.startStub();
        System.out.println("Gateway stand-in at " + System.getProperty("directpay.gateway"));

        // Aggregator Hosted, Java platform, with billing, merchant fields and other details.
        PaymentActivity checkout = Robolectric.buildActivity(PaymentActivity.class,
                Host.checkout(stub, "Aggregator Hosted", "Java")).setup().get();
        TransactionResponse response = Host.pay(checkout);
        System.out.println("Checkout: " + response.getStatusFlag() + " " + response.getErrorCode() + " " + response.getErrorMessage()
                + ", order " + response.getMerchantOrderNo() + ", " + response.getCurrency() + " " + response.getAmount()
                + ", reference " + response.getReferenceNumber() + " at " + response.getTxnDate()
                + ", UDF1 " + response.getUdf1());

        // If the wallet payment succeeds, the balance printed after it is 120.50 lower, for
        // example 879.50 from 1000.00.
        System.out.println("Wallet balance before: SAR " + stub.balance("W-512345678-1"));
        LoginActivity login = Host.logIn("120.50", "512345678", "1234");
        Host.confirmPayment(login, "1234");
        System.out.println("Wallet payment of SAR 120.50: " + (shadowOf(login).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "not completed")
                + ", balance now SAR " + stub.balance("W-512345678-1"));
        // The server is stopped only after both flows, because the checkout and the wallet calls
        // both go to it.
        stub.stop();
    }
}
