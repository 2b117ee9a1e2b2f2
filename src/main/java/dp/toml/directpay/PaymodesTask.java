/*
 * Fetches the payment modes open to a merchant for an amount, each with its gateway list, and
 * delivers them to a PaymodesCallback on the UI thread. sendRequest runs in the background and
 * posts the encrypted request. handleResponse runs after it and decrypts with the key that
 * sendRequest stored in encryptionKey, so the two must run in that order on one instance.
 */
package dp.toml.directpay;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import models.GatewayDetail;
import models.Paymode;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.PaymentConstants;
import utils.UrlConnnection;

public class PaymodesTask extends AsyncTask<String, Void, String> {
    PaymodesCallback callback;
    private String encryptionKey = null;

    public PaymodesTask(PaymodesCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        return sendRequest(params);
    }

    /**
     * Expects five params, in this order: merchant id, amount, collaborator, key, session id. The
     * reads sit outside the try, so fewer params throw instead of returning null.
     */
    protected String sendRequest(String... params) {
        String url = null;
        String merchantId = params[0];
        String amount = params[1];
        String collaborator = params[2];
        encryptionKey = params[3];
        String sessionId = params[4];

        try {

            url = collaborator.equalsIgnoreCase(PaymentConstants.COLLABORATORS.BAYANPAY.value)
                    ? "https://staging.wallet-provider.example/pay/secure/PaymentsMerchGtwMappingAPI"
                    : "https://test.payment-provider.example/pay/secure/PaymentsMerchGtwMappingAPI";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sessionId", sessionId);
            // The collaborator string is sent as-is as collId, besides choosing the endpoint
            // above.
            jsonObject.put("collId", collaborator);
            jsonObject.put("merchantId", merchantId);
            jsonObject.put("txnAmt", amount);

            AesCipher cipherRequest = new AesCipher(encryptionKey, false);

            StringBuilder requestData = new StringBuilder();
            // The body is the unencrypted merchant id, a pipe, then the encrypted JSON; null is
            // returned below if any step throws.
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

            // No status field is checked, so a reply without payModes throws and the callback gets
            // null.
            JSONArray jsonArray = jsonObject.getJSONArray("payModes");

            ArrayList<Paymode> paymodes = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                Paymode paymode = new Paymode();
                paymode.setPayModeName(jsonObject1.getString("payModeName"));

                // getJSONArray makes gatewayDetails mandatory for each mode; an empty array leaves
                // that mode with no gateways rather than failing.
                JSONArray detailsArray = jsonObject1.getJSONArray("gatewayDetails");

                for (int j = 0; j < detailsArray.length(); j++) {

                    JSONObject jsonObject2 = detailsArray.getJSONObject(j);

                    GatewayDetail gatewayDetail = new GatewayDetail();
                    // optString and optBoolean make every gateway field optional: a missing string
                    // becomes empty and a missing popularBankId becomes false.
                    gatewayDetail.setGtwId(jsonObject2.optString("gtwId"));
                    gatewayDetail.setGtwBankName(jsonObject2.optString("gtwBankName"));
                    gatewayDetail.setGtwType(jsonObject2.optString("gtwType"));
                    gatewayDetail.setProcessorId(jsonObject2.optString("processorId"));
                    gatewayDetail.setPopularBankId(jsonObject2.optBoolean("popularBankId"));

                    paymode.addGatewayDtls(gatewayDetail);
                }
                paymodes.add(paymode);
            }

            // For example, modes with three and zero gateways give a list of two Paymode objects,
            // the second holding none.
            callback.onPaymodesReceived(paymodes);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onPaymodesReceived(null);
        }
    }

    @Override
    protected void onPostExecute(String response) {
        handleResponse(response);
    }

    public interface PaymodesCallback {
        void onPaymodesReceived(ArrayList<Paymode> paymodes);
    }
}
