/*
 * Runs one request per task instance. doInBackground builds and posts the JSON and sets success,
 * then onPostExecute passes success and the result string to the callback. Subclasses such as
 * KeyFetchTask call super.doInBackground and may read or overwrite success before delivery.
 */
package dp.toml.directpay.bayanpay.api;

import android.os.AsyncTask;

import org.json.JSONObject;

import utils.PaymentConstants;
import utils.UrlConnnection;

/**
 * Posts a JSON request to a wallet API method (PaymentConstants.BAYAN_BASE_URL + method), with
 * the session once there is one. The reply's Header tells whether the call succeeded; the
 * callback gets the whole reply then, else the server's or the error's message, on the main
 * thread.
 */
public class MerchantRequestTask extends AsyncTask<String, Void, String> {
    private ResultCallback callback;
    /**
     * Package-private so subclasses in this package can read and reset it. It is written on the
     * worker thread and read in onPostExecute.
     */
    boolean success;

    public MerchantRequestTask(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Params are positional: method, JSON request.
     */
    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject request = new JSONObject(params[1]);
            if (ApiConfig.sessionId != null)
                request.put("SessionId", ApiConfig.sessionId);
            String reply = new UrlConnnection().openConnection(PaymentConstants.BAYAN_BASE_URL + params[0], request.toString());
            JSONObject header = new JSONObject(reply).getJSONObject("Header");
            // The match is case-sensitive, so a Status of "Success" counts as failure.
            success = header.getString("Status").equals("SUCCESS");
            // Example: a Header with Status FAILED and Message "Invalid PIN" gives onResult(false,
            // "Invalid PIN"). With no Message the result is the empty string.
            return success ? reply : header.optString("Message");
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            // getMessage can be null, so the callback may receive a null result on failure.
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onResult(success, result);
    }

    public interface ResultCallback {
        void onResult(boolean success, String result);
    }
}
