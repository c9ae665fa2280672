/*
 * Keeps the app's Retrofit clients as statics. The store client is created on first use and
 * rebuilt whenever Constant.BASE_URL differs from its base URL's string form, so changing that
 * constant moves all later calls to the new server. Other calls keep getting the same instance.
 */
package app.network;

import in.mimevo.twa.util.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /** The licence server's client, built by the licence check. */
    public static Retrofit liveRetrofit;
    private static Retrofit retrofit;

    /** The store API's client on Constant.BASE_URL, built again when that changes. */
    public static Retrofit getClient() {
        // The comparison is on Retrofit's printed form of the URL, so a BASE_URL written
        // differently from that form rebuilds the client on every call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Constant.BASE_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
