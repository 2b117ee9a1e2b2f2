/*
 * Wraps MerchantRequestTask's GetKey call. The reply's ResponseDetails becomes ApiConfig.key on
 * the background thread, before onPostExecute hands the result to the callback, so the callback
 * can read the key directly.
 */
package dp.toml.directpay.bayanpay.api;

import org.json.JSONObject;

/**
 * Asks the wallet server for the key of a mobile number (execute(mobileNumber)) and keeps it in
 * ApiConfig.key; on failure the callback gets the server's message.
 */
public class KeyFetchTask extends MerchantRequestTask {

    public KeyFetchTask(KeyResultCallback callback) {
        super(callback);
    }

    @Override
    protected String doInBackground(String... params) {
        String reply;
        try {
            reply = super.doInBackground("GetKey", new JSONObject().put("MobileNumber", params[0]).toString());
            if (success)
                ApiConfig.key = new JSONObject(reply).getString("ResponseDetails");
        } catch (Exception e) {
            e.printStackTrace();
            // A success reply without ResponseDetails also lands here and turns into a failure
            // whose result is the exception message.
            success = false;
            reply = e.getMessage();
        }
        return reply;
    }

    public interface KeyResultCallback extends ResultCallback {
    }
}
