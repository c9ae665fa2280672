package app.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The store's web API, relative to Constant.BASE_URL.
 */
public interface ApiService {
    /** Answers {"value": ...} for the named setting. */
    @GET("api/get-setting")
    Call<Object> getSetting(@Query("key") String key);

    /** Answers {"success": true|false}: whether the signature belongs to the order and payment. */
    @FormUrlEncoded
    @POST("api/verify-payment")
    Call<Object> verifyPayment(@Field("id") String id,
                               @Field("razorpay_order_id") String razorpayOrderId,
                               @Field("razorpay_payment_id") String razorpayPaymentId,
                               @Field("razorpay_signature") String razorpaySignature);
}
