/*
 * App-wide statics: ID and UNIQUE_ORDER_ID stay null until WebAppInterface.startPayment sets them,
 * and each payment overwrites the last. ApiClient reads BASE_URL on every getClient call.
 */
package in.mimevo.twa.util;

public class Constant {
    /** The store's web address; set from the stored base URL once a licence has been granted. */
    public static String BASE_URL = "";
    /** Preference key of the base URL that a granted licence stores. */
    public static final String ANLIVER_BASE_URL = "anLiverBaseUrl";
    /** The licence server's answer: a refusal with its message. */
    public static final String LICENSE_BACK_STR = "{\"success\":false,\"message\":\"This app is not licensed for this store.\"}";
    /** Order id and unique order id of the payment in progress. */
    public static String ID;
    public static String UNIQUE_ORDER_ID;
}
