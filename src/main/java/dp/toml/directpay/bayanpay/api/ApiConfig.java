/*
 * Holds the wallet session as static fields that every bayanpay task and screen reads and writes.
 * KeyFetchTask must fill key before sign is called, and MerchantRequestTask adds sessionId to each
 * request once it is non-null.
 */
package dp.toml.directpay.bayanpay.api;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wallet session that the bayanpay screens share: who is logged in, the amount to pay
 * (the "amount" extra) and the profile.
 */
public class ApiConfig {
    public static String mobileNumber;
    /**
     * Null until set, and while it is null MerchantRequestTask sends requests without a SessionId.
     */
    public static String sessionId;
    public static String amount;
    public static PaymentConfig paymentConfig;
    /**
     * The 966 of the +966 numbers; PaymentConfirmActivity sends it as MerchantId.
     */
    public static String countryCode = "966";
    /**
     * The key that KeyFetchTask fetched for mobileNumber.
     */
    public static String key;

    /**
     * Signs a PIN with the fetched key (HMAC-SHA256, Base64), so the server can check it without
     * the PIN travelling. Null when no key has been fetched.
     */
    public static String sign(String pin) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            // NO_WRAP keeps the Base64 signature on one line, with no trailing newline inside a
            // JSON field.
            return Base64.encodeToString(mac.doFinal(pin.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
