package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN, not the real servers: a small working replacement, on 127.0.0.1, for the payment
 * gateway (pay modes, saved cards, card delete and the transaction page that PaymentActivity
 * posts to) and for the bayanpay wallet server (key, Login, GenerateOTP, ValidateOTP,
 * PayMerchant). Its merchants, saved cards and wallet users come from stubs/stub-data.json and
 * change in memory only. Point the SDK at it with -Ddirectpay.gateway=url().
 */
public class GatewayStub {
    private static final byte[] SALT = new byte[8];
    /** The tasks encrypt with 65536 iterations, PaymentClient with 4096, the checkout with either. */
    private static final int[] ITERATIONS = {65536, 4096};
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, String> walletKeys = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();

    /** Port 0 takes a free one. */
    public GatewayStub(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/stub-data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The OTP last "sent" to a wallet user (it is printed, not sent). */
    public synchronized String otp(String mobile) {
        return otps.get(mobile);
    }

    public synchronized String balance(String walletId) throws JSONException {
        for (JSONObject user : each(data.getJSONArray("walletUsers")))
            for (JSONObject wallet : each(user.getJSONObject("Wallets").getJSONArray("Wallet")))
                if (wallet.getString("WalletId").equals(walletId))
                    return wallet.getString("Balance");
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        String reply;
        try {
            String body = read(exchange.getRequestBody());
            switch (method) {
                case "PaymentsMerchGtwMappingAPI":
                    reply = payModes(body);
                    break;
                case "PaymentsMerchStoredCardDtlsAPI":
                    reply = storedCards(body);
                    break;
                case "PaymentsDeleteStoredCardDtlsAPI":
                    reply = deleteCard(body);
                    break;
                case "GetKey":
                case "Login":
                case "GenerateOTP":
                case "ValidateOTP":
                case "PayMerchant":
                    reply = wallet(method, new JSONObject(body)).toString();
                    break;
                default:
                    reply = transaction(body);
            }
        } catch (Exception e) {
            status = 400;
            reply = "ERROR|" + e.getMessage();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- pay modes, saved cards, card delete: "merchantId|cipher" in, cipher out ----

    private String payModes(String body) throws Exception {
        JSONObject merchant = merchant(body.substring(0, body.indexOf('|')));
        open(merchant, body.substring(body.indexOf('|') + 1));
        return seal(merchant, new JSONObject().put("payModes", merchant.getJSONArray("payModes")).toString(), 65536);
    }

    private String storedCards(String body) throws Exception {
        JSONObject merchant = merchant(body.substring(0, body.indexOf('|')));
        JSONObject request = new JSONObject(open(merchant, body.substring(body.indexOf('|') + 1))[0]);
        JSONArray list = new JSONArray();
        for (JSONObject card : each(data.getJSONArray("cards")))
            if (card.getString("merchantId").equals(merchant.getString("id")) && card.getString("custId").equals(request.getString("custId")))
                list.put(card);
        return seal(merchant, new JSONObject().put("status", "SUCCESS").put("txnCardDetails", list).toString(), 65536);
    }

    private String deleteCard(String body) throws Exception {
        JSONObject merchant = merchant(body.substring(0, body.indexOf('|')));
        JSONObject request = new JSONObject(open(merchant, body.substring(body.indexOf('|') + 1))[0]);
        JSONObject reply = new JSONObject().put("status", "FAILED").put("responseCode", "012")
                .put("statusMessage", "No stored card with this token");
        JSONArray cards = data.getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (card.getString("merchantId").equals(merchant.getString("id")) && card.getString("custId").equals(request.optString("custId"))
                    && card.getString("tokenNumber").equals(request.optString("tokenNo"))) {
                cards.remove(i);
                reply = new JSONObject().put("status", "SUCCESS");
                break;
            }
        }
        // PaymentClient encrypts with 4096 iterations but decrypts the reply with 65536.
        return seal(merchant, reply.toString(), 65536);
    }

    // ---- the transaction page: requestParameter=merchantId||collaborator||cipher ----

    private String transaction(String body) throws Exception {
        String param = URLDecoder.decode(body.substring(body.indexOf('=') + 1), "UTF-8");
        String[] parts = param.split(Pattern.quote("||"), 3);
        JSONObject merchant = merchant(parts[0]);
        String[] opened = open(merchant, parts[2]);
        // The blocks are read in turn, as flags then a value for each flag that is 1.
        Iterator<String> tokens = Arrays.stream(opened[0].split("\\|")).filter(t -> !t.isEmpty()).iterator();
        String present = tokens.next();
        // Blocks: transaction, billing, shipping, payment fields, merchant fields, other.
        String[][] fields = new String[6][];
        int[] sizes = {8, 11, 10, 12, 10, 7};
        for (int b = 0; b < 6; b++) {
            fields[b] = new String[sizes[b]];
            String flags = present.charAt(b) == '1' ? tokens.next() : "";
            for (int i = 0; i < flags.length() && i < sizes[b]; i++)
                if (flags.charAt(i) == '1')
                    fields[b][i] = tokens.next();
        }
        String[] txn = fields[0], pay = fields[3], other = fields[5];
        String payMode = txn[5], cardType = pay[5];

        String[] status = check(merchant, txn, pay, other[0]);
        String token = null, masked = null;
        if (status[0].equals("SUCCESS") && pay[0] != null && !empty(other[0])) {
            token = "TKN" + (1000 + RANDOM.nextInt(9000)) + System.nanoTime() % 1000;
            masked = pay[0].substring(0, 4) + "XXXXXXXX" + pay[0].substring(12);
            data.getJSONArray("cards").put(new JSONObject().put("merchantId", merchant.getString("id")).put("custId", other[0])
                    .put("tokenNumber", token).put("cardNumber", masked).put("expMonthDate", pay[1] + "/" + pay[2].substring(2))
                    .put("cardProcessor", cardType.toLowerCase()).put("cardType", payMode).put("customerName", pay[4]));
        }
        boolean udf = present.charAt(4) == '1';
        StringBuilder reply = new StringBuilder("111" + (udf ? "1" : "0") + "00" + (token != null ? "1" : "0"));
        reply.append("||").append(block(txn[0], txn[7], txn[1], payMode, cardType, txn[6]));
        reply.append("||").append(block("REF" + System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), null, null, null, null, null));
        reply.append("||").append(block(status));
        if (udf)
            reply.append("||").append(block(fields[4]));
        if (token != null)
            reply.append("||").append(block(token, masked));
        return parts[0] + "||" + seal(merchant, reply.toString(), Integer.parseInt(opened[1]));
    }

    /** Status, code and message for the request's values. */
    private String[] check(JSONObject merchant, String[] txn, String[] pay, String custId) throws JSONException {
        if (!(Double.parseDouble(txn[1]) > 0))
            return new String[]{"FAILED", "E001", "Invalid amount"};
        String payMode = txn[5];
        if (!empty(pay[10])) {
            if (!stored(merchant, custId, pay[10]))
                return new String[]{"FAILED", "E007", "Unknown card token"};
            if (pay[3] == null || !pay[3].matches("\\d{3}"))
                return new String[]{"FAILED", "E004", "Invalid CVV"};
        } else if (!empty(pay[0])) {
            if (!luhn(pay[0]))
                return new String[]{"FAILED", "E002", "Invalid card number"};
            Calendar now = Calendar.getInstance();
            int month = Integer.parseInt(pay[1]), year = Integer.parseInt(pay[2]);
            if (month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1)
                return new String[]{"FAILED", "E003", "Card expired"};
            if (pay[3] == null || !pay[3].matches("AMEX".equals(pay[5]) ? "\\d{4}" : "\\d{3}"))
                return new String[]{"FAILED", "E004", "Invalid CVV"};
        } else if (payMode != null && !gateway(merchant, payMode, pay[9])) {
            return new String[]{"FAILED", "E005", "Invalid gateway id"};
        }
        if ("UPI".equals(payMode) && (pay[11] == null || !pay[11].matches("[\\w.-]+@[\\w.-]+")))
            return new String[]{"FAILED", "E006", "Invalid VPA"};
        return new String[]{"SUCCESS", "000", "Transaction successful"};
    }

    private boolean gateway(JSONObject merchant, String payMode, String gtwId) throws JSONException {
        for (JSONObject mode : each(merchant.getJSONArray("payModes")))
            for (JSONObject g : each(mode.getJSONArray("gatewayDetails")))
                if (g.getString("gtwType").equals(payMode) && g.getString("gtwId").equals(gtwId))
                    return true;
        return false;
    }

    private boolean stored(JSONObject merchant, String custId, String token) throws JSONException {
        for (JSONObject card : each(data.getJSONArray("cards")))
            if (card.getString("merchantId").equals(merchant.getString("id")) && card.getString("custId").equals(custId)
                    && card.getString("tokenNumber").equals(token))
                return true;
        return false;
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{16}"))
            return false;
        int sum = 0;
        for (int i = 0; i < 16; i++) {
            int d = number.charAt(15 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    /** A block "flags|v1|v2" as PaymentActivity.parseResponse reads it: values only where a flag is 1. */
    private static String block(String... values) {
        StringBuilder flags = new StringBuilder(), text = new StringBuilder();
        for (String value : values) {
            flags.append(empty(value) ? '0' : '1');
            if (!empty(value))
                text.append('|').append(value);
        }
        return flags.append(text).toString();
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    // ---- the wallet server: JSON in, {"Header": {...}, "ResponseDetails": ...} out ----

    private JSONObject wallet(String method, JSONObject request) throws Exception {
        String mobile = request.optString("MobileNumber");
        JSONObject user = null;
        for (JSONObject u : each(data.getJSONArray("walletUsers")))
            if (u.getString("MobileNumber").equals(mobile))
                user = u;
        if (user == null)
            return header("FAILED", "Mobile number is not registered");
        if (method.equals("GetKey")) {
            byte[] key = new byte[24];
            RANDOM.nextBytes(key);
            walletKeys.put(mobile, Base64.getEncoder().encodeToString(key));
            return header("SUCCESS", "Key issued").put("ResponseDetails", walletKeys.get(mobile));
        }
        if (method.equals("Login")) {
            if (!signed(mobile, user.getString("Mpin")).equals(request.optString("Mpin")))
                return header("FAILED", "Invalid MPIN");
            String sessionId = Long.toHexString(RANDOM.nextLong());
            sessions.put(sessionId, mobile);
            JSONObject profile = new JSONObject(user.toString());
            profile.remove("Mpin");
            JSONObject reply = header("SUCCESS", "Login successful").put("ResponseDetails", profile.toString());
            reply.getJSONObject("Header").put("SessionId", sessionId);
            return reply;
        }
        if (!mobile.equals(sessions.get(request.optString("SessionId"))))
            return header("FAILED", "Session expired, please log in again");
        switch (method) {
            case "GenerateOTP":
                String otp;
                do
                    otp = String.valueOf(1000 + RANDOM.nextInt(9000));
                while (otp.equals(otps.get(mobile)));
                otps.put(mobile, otp);
                System.out.println("OTP for " + mobile + ": " + otps.get(mobile));
                return header("SUCCESS", "OTP sent");
            case "ValidateOTP":
                if (otps.get(mobile) == null || !otps.get(mobile).equals(request.optString("OTP")))
                    return header("FAILED", "Invalid OTP");
                otps.remove(mobile);
                return header("SUCCESS", "OTP verified");
            default:
                if (!signed(mobile, user.getString("Mpin")).equals(request.optString("Tpin")))
                    return header("FAILED", "Invalid MPIN");
                for (JSONObject w : each(user.getJSONObject("Wallets").getJSONArray("Wallet"))) {
                    if (!w.getString("WalletId").equals(request.optString("WalletId")))
                        continue;
                    double amount = Double.parseDouble(request.getString("Amount")), balance = Double.parseDouble(w.getString("Balance"));
                    if (!(amount > 0) || amount > balance)
                        return header("FAILED", "Insufficient balance");
                    w.put("Balance", String.format("%.2f", balance - amount));
                    return header("SUCCESS", "Payment successful").put("ResponseDetails", w.getString("Balance"));
                }
                return header("FAILED", "Unknown wallet");
        }
    }

    private static JSONObject header(String status, String message) throws JSONException {
        return new JSONObject().put("Header", new JSONObject().put("Status", status).put("Message", message));
    }

    private String signed(String mobile, String pin) throws GeneralSecurityException {
        if (walletKeys.get(mobile) == null)
            return "";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(walletKeys.get(mobile).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(pin.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- ciphers: PBKDF2WithHmacSHA1 over the merchant key, zero salt; AES/CBC with the IV first ----

    private JSONObject merchant(String id) throws JSONException {
        for (JSONObject m : each(data.getJSONArray("merchants")))
            if (m.getString("id").equals(id))
                return m;
        throw new IllegalArgumentException("Unknown merchant " + id);
    }

    /** Decrypts with either iteration count: the text and the count that opened it. */
    private static String[] open(JSONObject merchant, String cipherText) throws JSONException {
        byte[] all = Base64.getMimeDecoder().decode(cipherText.trim());
        for (int iterations : ITERATIONS) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key(merchant, iterations), new IvParameterSpec(Arrays.copyOf(all, 16)));
                String text = new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
                if (!text.contains("\uFFFD") && text.chars().noneMatch(c -> c < 0x20))
                    return new String[]{text, String.valueOf(iterations)};
            } catch (GeneralSecurityException e) {
                // the other count, or a wrong key
            }
        }
        throw new IllegalArgumentException("The request cannot be decrypted with the merchant's key");
    }

    private static String seal(JSONObject merchant, String text, int iterations) throws Exception {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(merchant, iterations), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = Arrays.copyOf(iv, 16 + sealed.length);
        System.arraycopy(sealed, 0, all, 16, sealed.length);
        return Base64.getEncoder().encodeToString(all);
    }

    private static SecretKeySpec key(JSONObject merchant, int iterations) throws GeneralSecurityException, JSONException {
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(merchant.getString("key").toCharArray(), SALT, iterations, 256)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    private static JSONObject[] each(JSONArray array) throws JSONException {
        JSONObject[] items = new JSONObject[array.length()];
        for (int i = 0; i < items.length; i++)
            items[i] = array.getJSONObject(i);
        return items;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
