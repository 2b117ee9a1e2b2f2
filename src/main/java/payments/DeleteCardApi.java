/*
 * A Retrofit service that posts a raw request body to PaymentsDeleteStoredCardDtlsAPI and returns
 * the unparsed response.
 */
package payments;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DeleteCardApi {
    @POST("PaymentsDeleteStoredCardDtlsAPI")
    Call<ResponseBody> deleteStoredCard(@Body RequestBody requestBody);

}
