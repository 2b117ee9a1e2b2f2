/*
 * Walks the wallet payment screens from LoginActivity, through the OTP screen where one is needed,
 * to P2MActivity. Each test runs against a new GatewayStub server and checks screen texts, toasts,
 * result codes and the wallet balance that the server keeps in memory. Host performs the shared
 * steps (log in, confirm, enter a code, wait). logIn and payInP2M add the checks that every path
 * repeats.
 */
package dp.toml.directpay.bayanpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import dp.toml.directpay.Host;
import dp.toml.directpay.R;
import dp.toml.directpay.bayanpay.api.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.GatewayStub;

/** JOBS.md 4: the wallet payment from LoginActivity, against the stand-in wallet server. */
@RunWith(RobolectricTestRunner.class)
public class WalletPaymentTest {
    /**
     * A mobile number registered in the server's data and the wallet that its payments debit. The
     * tests expect this wallet to start at 1000.00.
     */
    private static final String MOBILE = "512345678", PRIMARY_WALLET = "W-512345678-1";
    private GatewayStub stub;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        stub = Host.startStub();
        // ApiConfig.sessionId is static, so it is cleared here. A new GatewayStub has an empty
        // session map and would answer an id left from an earlier test with "Session expired".
        ApiConfig.sessionId = null;
    }

    @After
    public void tearDown() {
        // Every test starts its own server, so a balance debited here is read again from the data
        // file in the next test.
        stub.stop();
    }

    private void logIn(String amount, String mobile, String mpin) throws Exception {
        login = Host.logIn(amount, mobile, mpin);
        // The mobile field is expected to show the number with a +966 prefix.
        assertEquals("+966 " + mobile, ((CustomEditText) login.findViewById(R.id.edtMobileNumber)).getText().toString());
    }

    private void payInP2M(String amount) throws Exception {
        P2MActivity p2m = Host.confirmPayment(login, "1234");
        assertEquals("SAR " + amount, ((TextView) p2m.findViewById(R.id.txtTxnAmt)).getText().toString());
        assertEquals("Omar Haddad", ((TextView) p2m.findViewById(R.id.txtName)).getText().toString());
        // The balance shown is 1000.00 for every amount, the figure from before this payment,
        // while stub.balance already shows the debit.
        assertEquals("SAR 1000.00", ((TextView) p2m.findViewById(R.id.txtBalance)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(p2m).getResultCode());
        // Both P2MActivity and LoginActivity must end with RESULT_OK before the payment counts as
        // done.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void walletPaymentBelowTheOtpAmountDebitsThePrimaryWallet() throws Exception {
        logIn("100", MOBILE, "1234");
        payInP2M("100");
        // 1000.00 minus 100 leaves 900.00, which the server writes with two decimals.
        assertEquals("900.00", stub.balance(PRIMARY_WALLET));
    }

    @Test
    public void aboveTheOtpAmountTheOtpIsVerifiedFirst() throws Exception {
        // At 750 LoginActivity first starts VerifyOTPActivity, while at 100 it went straight to
        // payment.
        logIn("750", MOBILE, "1234");
        ShadowActivity.IntentForResult toOtp = Host.started(login, VerifyOTPActivity.class);
        VerifyOTPActivity verify = Robolectric.buildActivity(VerifyOTPActivity.class, toOtp.intent).setup().get();
        Host.await(() -> stub.otp(MOBILE) != null);
        String first = stub.otp(MOBILE);
        // Picks a code that cannot be the one issued, so the first confirm is sure to fail.
        Host.enter(verify, first.equals("1111") ? "2222" : "1111");
        verify.findViewById(R.id.btnConfirm).performClick();
        Host.await(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));

        verify.findViewById(R.id.btnResendOTP).performClick();
        // GenerateOTP never issues the same code twice in a row for one mobile, so waiting for a
        // change is enough, and after it the first code is out of date.
        Host.await(() -> !first.equals(stub.otp(MOBILE)));
        Host.enter(verify, first);
        verify.findViewById(R.id.btnConfirm).performClick();
        // The out-of-date code gives a second toast and leaves the screen without RESULT_OK.
        Host.await(() -> ShadowToast.shownToastCount() == 2);
        assertNotEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // The current code is accepted, and ValidateOTP then removes it from the server.
        Host.enter(verify, stub.otp(MOBILE));
        verify.findViewById(R.id.btnConfirm).performClick();
        Host.await(verify::isFinishing);
        // Robolectric does not pass results back on its own, so VerifyOTPActivity's result code is
        // handed to LoginActivity here.
        shadowOf(login).receiveResult(toOtp.intent, shadowOf(verify).getResultCode(), null);
        payInP2M("750");
        // 1000.00 minus 750 leaves 250.00.
        assertEquals("250.00", stub.balance(PRIMARY_WALLET));
    }

    @Test
    public void wrongMpinAndShortNumberShowTheirMessage() throws Exception {
        logIn("100", MOBILE, "9999");
        Host.await(() -> "Invalid MPIN".equals(ShadowToast.getTextOfLatestToast()));
        // An 8-digit number is refused with no wait, because the toast is already there before any
        // server reply.
        logIn("100", "51234567", "1234");
        assertEquals("Please enter valid Mobile Number", ShadowToast.getTextOfLatestToast());
        // 599999999 is not among the wallet users, so every wallet call answers "Mobile number is
        // not registered".
        logIn("100", "599999999", "1234");
        Host.await(() -> "Mobile number is not registered".equals(ShadowToast.getTextOfLatestToast()));

        // A refused payment, or a cancel on the confirm screen, is not passed on as paid.
        logIn("100", MOBILE, "1234");
        P2MActivity p2m = Host.confirmPayment(login, "9999");
        assertEquals("Invalid MPIN", ShadowToast.getTextOfLatestToast());
        assertFalse(p2m.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1000.00", stub.balance(PRIMARY_WALLET));
        // Built with no intent, only to check that Cancel does not return RESULT_OK.
        PaymentConfirmActivity confirm = Robolectric.buildActivity(PaymentConfirmActivity.class).setup().get();
        confirm.findViewById(R.id.btnCancel).performClick();
        assertNotEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
    }
}
