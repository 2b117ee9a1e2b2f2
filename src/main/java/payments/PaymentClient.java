/*
 * Sends an encrypted JSON request to the stored-card delete endpoint and turns the encrypted reply
 * into success or error callbacks. The constructor picks one of two base URLs by collaborator,
 * builds an OkHttp client with two-minute timeouts, and has Retrofit deliver results on the main
 * thread. sendRequest encrypts with the merchant key, prefixes the merchant id and posts.
 * enqueueCall decrypts the body with the same key, parses it as JSON and routes on its status
 * field. A process-wide instance persists until resetInstance clears it, which also happens after
 * a failed decode.
 */
package payments;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import dp.toml.directpay.AesCipher;
import dp.toml.directpay.AesEncryptor;
import dp.toml.directpay.R;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import utils.PaymentConstants;
import utils.UrlConnnection;

public class PaymentClient {
    private static volatile PaymentClient instance;
    private static Retrofit retrofit = null;
    String merchantId, merchantKey;
    Context context;
    private DeleteCardApi api;


    public PaymentClient(String collaborator, String merchantKey, String merchantId, Context context) {
        OkHttpClient.Builder b = new OkHttpClient().newBuilder();
        b.readTimeout(120, TimeUnit.SECONDS);
        b.connectTimeout(120, TimeUnit.SECONDS);

        this.merchantKey = merchantKey;
        this.merchantId = merchantId;
        // Holding the application context rather than the passed one means the shared instance
        // does not keep the caller's activity alive.
        this.context = context.getApplicationContext();
        String url;
        // Only the BAYANPAY collaborator value, compared ignoring case, selects the first base
        // URL; every other value gets the second.
        if (collaborator.equalsIgnoreCase(PaymentConstants.COLLABORATORS.BAYANPAY.value)) {
            url = "https://staging.partner-gateway.example/gateway/secure/";
        } else {
            url = "https://test.pay-gateway.example/gateway/secure/";
        }
        OkHttpClient client = b.build();
        api = new Retrofit.Builder()
                .baseUrl(UrlConnnection.gatewayUrl(url))
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(DeleteCardApi.class);

    }


    /**
     * When an instance exists, it is returned and the arguments are ignored, so the first call
     * fixes the key, id and URL until resetInstance.
     */
    public static PaymentClient getInstance(String collaborator, String merchantKey, String merchantId, Context context) {
        if (instance == null) {
            instance = new PaymentClient(collaborator, merchantKey, merchantId, context);
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public void sendRequest(JSONObject request, final PaymentCallback callback) {

        String requestString = encrypt(request.toString());
        // The body is the merchant id, a pipe, then the ciphertext, e.g. id M1 gives M1| followed
        // by the ciphertext. It is sent with a JSON media type.
        String urlPayinput = merchantId + "|" + requestString;
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), urlPayinput);
        Call<ResponseBody> call = api.deleteStoredCard(body);
        enqueueCall(call, callback);
    }

    private void enqueueCall(Call<ResponseBody> call, final PaymentCallback callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode = response.code();
                // Only HTTP 200 is decoded. Any other status reports 9997 with the generic
                // message.
                if (statusCode == 200) {
                    try {

                        // OkHttp's string() reads and closes the body, so the body can be consumed
                        // only this once.
                        String decryptObject = new AesCipher(merchantKey, response.body().string(), false).decrypt();
                        JSONObject deleteObject = new JSONObject(decryptObject);
                        // A missing status makes getString throw, which lands in the outer catch
                        // as 9998.
                        if (deleteObject.getString("status").equals("SUCCESS")) {
                            try {
                                // Exceptions thrown by onSuccess are printed here, so they never
                                // reach the outer catch and never also trigger onError.
                                callback.onSuccess(deleteObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // responseCode 014 maps to 9997 with the generic message. Other
                                // failures pass the server's statusMessage with an empty code.
                                if (deleteObject.optString("responseCode").equalsIgnoreCase("014")) {
                                    callback.onError("9997", context.getResources().getString(R.string.something_went_wrong));
                                } else {
                                    callback.onError("", deleteObject.optString("statusMessage"));

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    } catch (Exception e) {
                        // Any decrypt or JSON failure reports 9998 with the exception message and
                        // drops the shared instance, so the next getInstance builds a fresh
                        // client.
                        callback.onError("9998", e.getMessage());
                        resetInstance();

                    }


                } else {
                    callback.onError("9997", context.getResources().getString(R.string.something_went_wrong));
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as timeouts or no connection report 061 with the generic
                // message.
                callback.onError("061", context.getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    private String encrypt(String data) {
        // A new encryptor keyed with the merchant key is built for each request.
        AesEncryptor aesEncryptor = new AesEncryptor(merchantKey, true);
        return aesEncryptor.encrypt(data);
    }


    /**
     * Delivered on the main thread, through the client's callback executor.
     */
    public interface PaymentCallback {
        /**
         * Receives the decrypted JSONObject whose status equals SUCCESS.
         */
        void onSuccess(Object object);

        /**
         * errorCode is 9997, 9998, 061 or empty, as set in enqueueCall.
         */
        void onError(String errorCode, String errorMessage);
    }
}
