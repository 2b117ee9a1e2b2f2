/*
 * Fetches a customer's stored cards on a background thread and hands them to a CardsCallback on
 * the UI thread. doInBackground passes to sendRequest, which picks an endpoint, encrypts a JSON
 * body with AesCipher and posts it. onPostExecute passes to handleResponse, which decrypts the
 * reply with the same key and builds Card objects. The key reaches handleResponse only through the
 * encryptionKey field, so it relies on sendRequest having run first on the same instance.
 */
package dp.toml.directpay;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import models.Card;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.PaymentConstants;
import utils.UrlConnnection;

public class CardsTask extends AsyncTask<String, Void, String> {
    CardsCallback callback;

    /**
     * Written by sendRequest and read by handleResponse; it stays null until the background half
     * has run.
     */
    private String encryptionKey = null;

    public CardsTask(CardsCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        return sendRequest(params);
    }

    /**
     * Expects at least six params, in this order: merchant id, customer id, email, key,
     * collaborator, session id. These reads sit outside the try, so a shorter array throws instead
     * of returning null.
     */
    protected String sendRequest(String... params) {
        String url = null;
        String merchantId = params[0];
        String custId = params[1];
        String emailId = params[2];
        String collab = params[4];
        String sessionId = params[5];

        encryptionKey = params[3];

        try {

            // A case-insensitive match on the collaborator constant selects the first endpoint;
            // any other value selects the second.
            url = collab.equalsIgnoreCase(PaymentConstants.COLLABORATORS.BAYANPAY.value)
                    ? "https://staging.wallet-provider.example/pay/secure/PaymentsMerchStoredCardDtlsAPI"
                    : "https://test.payment-provider.example/pay/secure/PaymentsMerchStoredCardDtlsAPI";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("walletMerchantId", "");
            jsonObject.put("merchantId", merchantId);
            jsonObject.put("custId", custId);
            jsonObject.put("emailId", emailId);

            AesCipher cipherRequest = new AesCipher(encryptionKey, false);

            StringBuilder requestData = new StringBuilder();
            // The merchant id stays unencrypted before the pipe, so merchant "M1" yields "M1|"
            // followed by the ciphertext of the JSON.
            requestData.append(merchantId).append("|").append(cipherRequest.encrypt(jsonObject.toString()));
            Log.v("TAG", "Request " + requestData.toString());
            UrlConnnection connection = new UrlConnnection();
            return connection.openConnection(url, requestData.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void handleResponse(String response) {
        super.onPostExecute(response);

        Log.v("TAG", "Response " + response);

        AesCipher cipherResponse = new AesCipher(encryptionKey, response, false);
        String resData = cipherResponse.decrypt();

        try {
            JSONObject jsonObject = new JSONObject(resData);

            // Any status other than SUCCESS reports null. On SUCCESS, an empty txnCardDetails
            // array yields an empty list, not null.
            if (jsonObject.getString("status").equals("SUCCESS")) {
                JSONArray txnCardDetails = jsonObject.getJSONArray("txnCardDetails");

                ArrayList<Card> cards = new ArrayList<>();

                for (int i = 0; i < txnCardDetails.length(); i++) {
                    JSONObject jsonObjectCard = txnCardDetails.getJSONObject(i);

                    Card card = new Card();
                    // getString throws when a key is missing, so one incomplete card sends the
                    // whole result to the catch below, and the callback gets null.
                    card.setToken(jsonObjectCard.getString("tokenNumber"));
                    card.setExpMonthYear(jsonObjectCard.getString("expMonthDate"));
                    card.setCardProcessor(jsonObjectCard.getString("cardProcessor"));
                    card.setCardType(jsonObjectCard.getString("cardType"));
                    card.setCardHolderName(jsonObjectCard.getString("customerName"));
                    card.setCardNumber(jsonObjectCard.getString("cardNumber"));

                    cards.add(card);
                }
                callback.onCardsReceived(cards);
            } else {
                callback.onCardsReceived(null);
                // error
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCardsReceived(null);
        }
    }


    @Override
    protected void onPostExecute(String response) {
        handleResponse(response);
    }

    public interface CardsCallback {
        void onCardsReceived(ArrayList<Card> cards);
    }
}
