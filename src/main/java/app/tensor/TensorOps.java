/*
 * Implements static float tensor routines, a license check and a character encoder. The tensor
 * routines read a shape from field `a` and row-major flat data from field `c`. They either build a
 * new result or change their argument in place, and `matMulAdd` builds on `matMul`. `checkLicense`
 * encrypts a JSON payload and decrypts it again for a log line, then acts on a stored JSON reply
 * through a callback and `Prefs`. `e` turns characters into small values through `encodeChar`,
 * backtracks with `retreat` near the end of input, and hands the pending values to `flush`, which
 * packs each triplet into two output chars with `writeTriplet`.
 */
package app.tensor;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebStorage;

import app.network.ApiClient;

import retrofit2.Retrofit;

import app.common.EncryptionResult;
import app.common.LicenseCallback;
import app.common.Prefs;

import d4.h9_2;

import com.google.gson.Gson;

import in.mimevo.twa.Model.PackageData;
import in.mimevo.twa.util.Constant;

import j4.r1_2;
import j4.s1_2;
import j4.t1_2;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import service.LicenseService;

import app.tensor.a_2;

/**
 * Serves both interfaces: `r1_2` through `a()` and `u8.c_2` through `e(u8.d_2)`; the rest of the
 * class is static helpers.
 */
public class TensorOps implements r1_2, u8.c_2 {

    /**
     * Shared instance; the class has no instance fields, so one object serves every caller of the
     * interface methods.
     */
    public static final TensorOps INSTANCE = new TensorOps();

    public static final int[] EMPTY_SHAPE = new int[0];

    /**
     * Valid 1D convolution with stride 1 and no padding; input shape [rows, cols, c] and kernel
     * laid out as [sz][c][n] give output [rows, cols-sz+1, n]. The kernel's second dimension is
     * never read and is taken to equal c.
     */
    public static final a_2 convolve(final a_2 a, final a_2 result) {
        // When g2.a_2.b reports true for this class the method returns null at once; every tensor
        // routine below has this guard, and a catch that passes any Throwable to g2.a_2.a and then
        // returns null or nothing.
        if (g2.a_2.b(TensorOps.class)) return null;
        try {
            final int rows = a.a[0];
            final int cols = a.a[1];
            final int c = a.a[2];
            final int sz = result.a[0];
            // Number of window positions, e.g. cols=10 and sz=3 give 8 outputs per row.
            final int r = cols - sz + 1;
            final int n = result.a[2];
            final a_2 out = new a_2(new int[]{rows, r, n});
            final float[] tA = a.c, tO = out.c, tR = result.c;
            for (int i1 = 0; i1 < rows; ++i1) {
                for (int k = 0; k < n; ++k) {
                    for (int x = 0; x < r; ++x) {
                        float e = 0.0f;
                        for (int r2 = 0; r2 < sz; ++r2) {
                            for (int fa = 0; fa < c; ++fa) {
                                // Input element (i1, r2+x, fa) times kernel element (r2, fa, k),
                                // summed over window offset r2 and input channel fa.
                                e += tA[i1 * cols * c + (r2 + x) * c + fa] * tR[r2 * c * n + fa * n + k];
                            }
                        }
                        tO[i1 * r * n + x * n + k] = e;
                    }
                }
            }
            return out;
        } catch (final Throwable t) {
            g2.a_2.a(t, TensorOps.class);
            return null;
        }
    }

    public static final a_2 matMulAdd(final a_2 a, final a_2 b, final a_2 add) {
        if (g2.a_2.b(TensorOps.class)) return null;
        try {
            final int size = a.a[0];
            // Bias length taken from `add`; it must equal the column count of the product, because
            // it sets the row stride of the matMul result.
            final int length = add.a[0];
            final a_2 matMul = matMul(a, b);
            final float[] tAdd = add.c, tMatMul = matMul.c;
            for (int x = 0; x < size; ++x) {
                for (int y = 0; y < length; ++y) {
                    // Broadcasts the bias vector onto every row of the product, in place in the
                    // matMul result.
                    tMatMul[x * length + y] += tAdd[y];
                }
            }
            return matMul;
        } catch (final Throwable t) {
            g2.a_2.a(t, TensorOps.class);
            return null;
        }
    }

    public static final void addInPlace(final a_2 a, final a_2 add) {
        if (g2.a_2.b(TensorOps.class)) return;
        try {
            final int rows = a.a[0];
            final int cols = a.a[1];
            final int depth = a.a[2];
            final float[] tA = a.c, tAdd = add.c;
            for (int x = 0; x < rows; ++x) {
                for (int r = 0; r < cols; ++r) {
                    for (int i = 0; i < depth; ++i) {
                        // Adds the depth-long vector `add` to every (row, col) position, so `add`
                        // must hold at least `depth` values.
                        tA[x * cols * depth + r * depth + i] += tAdd[i];
                    }
                }
            }
        } catch (final Throwable t) {
            g2.a_2.a(t, TensorOps.class);
        }
    }

    public static final a_2 concat(final a_2[] tensors) {
        if (g2.a_2.b(TensorOps.class)) return null;
        try {
            // Row count comes from the first tensor only; every input must share it.
            final int x0 = tensors[0].a[0];
            int y = 0;
            // Output width is the sum of widths, e.g. shapes [2,3] and [2,5] give [2,8].
            for (int i = 0; i <= tensors.length - 1; ++i) {
                y += tensors[i].a[1];
            }
            final a_2 concat = new a_2(new int[]{x0, y});
            final float[] tData = concat.c;
            for (int x = 0; x < x0; ++x) {
                // Each output row starts at x*y, and each input's row slice of width y2 is copied
                // in array order; in the example, row 1 takes t0[3..5] then t1[5..9].
                int pos = x * y;
                for (int i2 = 0; i2 <= tensors.length - 1; ++i2) {
                    final float[] tensorData = tensors[i2].c;
                    final int y2 = tensors[i2].a[1];
                    System.arraycopy(tensorData, x * y2, tData, pos, y2);
                    pos += y2;
                }
            }
            return concat;
        } catch (final Throwable t) {
            g2.a_2.a(t, TensorOps.class);
            return null;
        }
    }

    public static final void softmaxInPlace(final a_2 a) {
        if (g2.a_2.b(TensorOps.class)) return;
        try {
            final int rows = a.a[0];
            final int cols = a.a[1];
            final float[] tA = a.c;
            for (int x = 0; x < rows; ++x) {
                int offset = x * cols;
                final int limit = offset + cols;
                // The row maximum is subtracted before exp so every exponent is at most 1 and
                // large inputs cannot overflow to infinity.
                float max = Float.NEGATIVE_INFINITY;
                for (int i = offset; i < limit; ++i) {
                    if (tA[i] > max) {
                        max = tA[i];
                    }
                }
                float sum = 0.0f;
                for (int y = offset; y < limit; ++y) {
                    tA[y] = (float) Math.exp(tA[y] - max);
                    sum += tA[y];
                }
                for (int y = offset; y < limit; ++y) {
                    tA[y] /= sum;
                }
            }
        } catch (final Throwable t) {
            g2.a_2.a(t, TensorOps.class);
        }
    }

    /**
     * Stride-1 max pooling along the second axis, per channel; shape [ai, ai2, c] becomes [ai,
     * ai2-size+1, c], e.g. ai2=6 and size=2 give 5 positions.
     */
    public static final a_2 maxPool(final a_2 a, final int size) {
        if (g2.a_2.b(TensorOps.class)) return null;
        try {
            final int ai = a.a[0];
            final int ai2 = a.a[1];
            final int c = a.a[2];
            final int n = ai2 - size + 1;
            final a_2 t = new a_2(new int[]{ai, n, c});
            final float[] tA = a.c;
            final float[] tR = t.c;
            for (int x = 0; x < ai; ++x) {
                for (int a2 = 0; a2 < c; ++a2) {
                    for (int r = 0; r < n; ++r) {
                        final int rxc = r * c;
                        final int add = a2 + rxc;
                        final int pos = x * n * c + add;
                        // Flat index of input (x, r, a2); adding g*c steps to the same channel at
                        // position r+g.
                        final int aPos = x * ai2 * c + rxc + a2;
                        // Starting at negative infinity keeps any real input value as the window
                        // maximum.
                        tR[pos] = Float.NEGATIVE_INFINITY;
                        for (int g = 0; g < size; ++g) {
                            tR[pos] = Math.max(tR[pos], tA[g * c + aPos]);
                        }
                    }
                }
            }
            return t;
        } catch (final Throwable t2) {
            g2.a_2.a(t2, TensorOps.class);
            return null;
        }
    }

    /**
     * Keeps the first `rank` dimensions and folds the rest into one, in place, e.g. [2,3,4] with
     * rank 1 becomes [2,12] and with rank 0 becomes [24].
     */
    public static final void flatten(final a_2 r, final int rank) {
        if (g2.a_2.b(TensorOps.class)) return;
        try {
            final int[] shape = r.a;
            final int length = shape.length;
            // A rank at or beyond the current rank leaves the tensor untouched.
            if (rank >= length) {
                return;
            }
            int last = 1;
            if (rank < length) {
                for (int i = rank; i < length; ++i) {
                    last *= r.a[i];
                }
            } else {
                last = 1;
            }
            final int[] newShape = new int[rank + 1];
            if (rank > 0) {
                for (int j = 0; j < rank; ++j) {
                    newShape[j] = r.a[j];
                }
            }
            newShape[rank] = last;
            r.a = newShape;
            if (newShape.length == 0) {
                throw new UnsupportedOperationException("Empty array can't be reduced.");
            }
            int size = newShape[0];
            for (int x = 1; x <= newShape.length - 1; ++x) {
                size *= newShape[x];
            }
            final float[] tmp = new float[size];
            // The element count is unchanged by flattening, so this copies all data into a fresh
            // array of the same size; field `b` is reset to that size afterwards.
            System.arraycopy(r.c, 0, tmp, 0, Math.min(r.b, size));
            r.c = tmp;
            r.b = size;
        } catch (final Throwable t) {
            g2.a_2.a(t, TensorOps.class);
        }
    }

    public static final void reluInPlace(final a_2 r) {
        if (g2.a_2.b(TensorOps.class)) return;
        try {
            final float[] array = r.c;
            for (int i = 0; i <= array.length - 1; ++i) {
                // Only values below zero are cleared; NaN fails the comparison and stays NaN.
                if (array[i] < 0.0f) {
                    array[i] = 0.0f;
                }
            }
        } catch (final Throwable t) {
            g2.a_2.a(t, TensorOps.class);
        }
    }

    /**
     * Row-major product of a [x, r] by b [r, c], giving [x, c]; the inner size r comes from b, and
     * a's second dimension is not read.
     */
    public static final a_2 matMul(final a_2 a, final a_2 b) {
        if (g2.a_2.b(TensorOps.class)) return null;
        try {
            final int x = a.a[0];
            final int r = b.a[0];
            final int c = b.a[1];
            final a_2 t = new a_2(new int[]{x, c});
            final float[] tA = a.c;
            final float[] tB = b.c;
            float[] tResult = t.c;
            for (int i = 0; i < x; ++i) {
                for (int x2 = 0; x2 < c; ++x2) {
                    // Output cell (i, x2), e.g. with c=4, cell (1,2) is index 6; it is zeroed
                    // before accumulating.
                    final int n = i * c + x2;
                    tResult[n] = 0.0f;
                    for (int y = 0; y < r; ++y) {
                        tResult[n] += tA[i * r + y] * tB[y * c + x2];
                    }
                }
            }
            return t;
        } catch (final Throwable t2) {
            g2.a_2.a(t2, TensorOps.class);
            return null;
        }
    }

    public static final a_2 transpose(final a_2 t) {
        if (g2.a_2.b(TensorOps.class)) return null;
        try {
            final int x = t.a[0];
            final int rows = t.a[1];
            final a_2 tensor = new a_2(new int[]{rows, x});
            final float[] tT = t.c;
            float[] tTensor = tensor.c;
            for (int i = 0; i < x; ++i) {
                for (int x2 = 0; x2 < rows; ++x2) {
                    // Element (i, x2) of the [x, rows] input moves to (x2, i) of the [rows, x]
                    // result.
                    tTensor[x2 * x + i] = tT[i * rows + x2];
                }
            }
            return tensor;
        } catch (final Throwable t2) {
            g2.a_2.a(t2, TensorOps.class);
            return null;
        }
    }

    /**
     * Builds a [sentences, nSize, width] tensor by looking up rows of the table `t`, whose second
     * dimension is the row width.
     */
    public static final a_2 embedSentences(final String[] sentences, final int nSize, final a_2 t) {
        if (g2.a_2.b(TensorOps.class)) return null;
        try {
            final int size = sentences.length;
            final int shape = t.a[1];
            final a_2 tensor = new a_2(new int[]{size, nSize, shape});
            final float[] tO = tensor.c;
            final float[] tT = t.c;
            for (int i = 0; i < size; ++i) {
                // One index per token slot; the copy below reads exactly nSize entries from this
                // array.
                final int[] wordIndices = text.TextVectorizer.vectorize(sentences[i], nSize);
                for (int i2 = 0; i2 < nSize; ++i2) {
                    // Copies table row wordIndices[i2] into slot i2 of sentence i, e.g. width 4
                    // and index 7 copy tT[28..31].
                    System.arraycopy(tT, wordIndices[i2] * shape, tO, i * shape * nSize + shape * i2, shape);
                }
            }
            return tensor;
        } catch (final Throwable t2) {
            g2.a_2.a(t2, TensorOps.class);
            return null;
        }
    }

    public static final a_2 permute3d(final a_2 t) {
        if (g2.a_2.b(TensorOps.class)) return null;
        try {
            final int x = t.a[0];
            final int y = t.a[1];
            final int z = t.a[2];
            final a_2 tp = new a_2(new int[]{z, y, x});
            final float[] tT = t.c;
            float[] tp2 = tp.c;
            final int c = y * z;
            for (int i = 0; i < x; ++i) {
                for (int i2 = 0; i2 < y; ++i2) {
                    for (int i3 = 0; i3 < z; ++i3) {
                        // Swaps the first and last axes, [x,y,z] to [z,y,x]: input (i, i2, i3)
                        // lands at output (i3, i2, i).
                        tp2[i2 * x + i3 * x * y + i] = tT[i2 * z + i * c + i3];
                    }
                }
            }
            return tp;
        } catch (final Throwable t2) {
            g2.a_2.a(t2, TensorOps.class);
            return null;
        }
    }

    /**
     * Encrypts a package payload and decrypts it back for logging. It then parses the stored reply
     * in Constant.LICENSE_BACK_STR and, on success, clears web storage, stores the flag and base
     * URL in Prefs and calls onVerified; otherwise it calls onError.
     */
    public static void checkLicense(final Context context, final LicenseCallback licenseCallback) {
        // Logs full request and response bodies for calls made through this client.
        final okhttp3.logging.HttpLoggingInterceptor logger = new okhttp3.logging.HttpLoggingInterceptor();
        logger.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(3L, TimeUnit.MINUTES);
        builder.addInterceptor(logger);
        final OkHttpClient client = builder.build();
        // The shared Retrofit instance in ApiClient is built on the first call only; later calls
        // reuse it, together with the client it was built with.
        if (ApiClient.liveRetrofit == null) {
            final Retrofit.Builder builder2 = new Retrofit.Builder();
            builder2.baseUrl("https://google.com/");
            builder2.client(client);
            final retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory callAdapterFactory = retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create();
            builder2.addCallAdapterFactory(callAdapterFactory);
            final Gson mapper = new Gson();
            final retrofit2.converter.gson.GsonConverterFactory converterFactory = retrofit2.converter.gson.GsonConverterFactory.create(mapper);
            builder2.addConverterFactory(converterFactory);
            ApiClient.liveRetrofit = builder2.build();
        }
        final LicenseService licenseService = ApiClient.liveRetrofit.create(LicenseService.class);
        final Gson mm = new Gson();
        // Payload serialized with Gson to JSON holding a fixed key and this app's package name.
        final PackageData aa = new PackageData();
        aa.setKey("AndroidCommunication");
        aa.setPackageName(context.getPackageName());
        final String s = mm.toJson(aa);
        final char[] secretChars = EncryptionResult.SECRET_CHARS;
        String message = null;
        String ivString = null;
        EncryptionResult encryptionResult;
        try {
            if (!EncryptionResult.isValidKey("")) {
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");
            }
            final SecureRandom random = new SecureRandom();
            // The hex text of these random bytes, in UTF-8, becomes the IV; Cipher.init for AES
            // needs 16 IV bytes, and any other length throws into the catch below.
            final byte[] randomBytes = new byte[8];
            random.nextBytes(randomBytes);
            ivString = EncryptionResult.toHex(randomBytes);
            final byte[] iv = ivString.getBytes("UTF-8");
            Log.d("ContentValues", "encrypt: " + Arrays.toString(iv));
            final IvParameterSpec ivSpec = new IvParameterSpec(iv);
            final SecretKeySpec keySpec = new SecretKeySpec("".getBytes("UTF-8"), "AES");
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            final byte[] cipherText = cipher.doFinal(s.getBytes("UTF-8"));
            // The IV is sent in front of the cipher text
            final ByteBuffer buffer = ByteBuffer.allocate(iv.length + cipherText.length);
            buffer.put(iv);
            buffer.put(cipherText);
            final String encoded = Base64.encodeToString(buffer.array(), Base64.DEFAULT);
            encryptionResult = new EncryptionResult(ivString, encoded, null);
        } catch (final Throwable t) {
            t.printStackTrace();
            // A failure keeps the IV text and records the exception message in place of a result.
            encryptionResult = new EncryptionResult(ivString, null, t.getMessage());
        }
        final String encrypted = encryptionResult.resultString;
        EncryptionResult decryptionResult;
        try {
            if (!EncryptionResult.isValidKey("")) {
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");
            }
            // Reverses the layout built above: the first 16 decoded bytes are the IV and the rest
            // is cipher text.
            final byte[] decoded = Base64.decode(encrypted, Base64.DEFAULT);
            final IvParameterSpec ivSpec = new IvParameterSpec(decoded, 0, 16);
            final SecretKeySpec keySpec = new SecretKeySpec("".getBytes("UTF-8"), "AES");
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            final String plainText = new String(cipher.doFinal(decoded, 16, decoded.length - 16));
            decryptionResult = new EncryptionResult(EncryptionResult.toHex(ivSpec.getIV()), plainText, null);
        } catch (final Throwable t) {
            t.printStackTrace();
            // A failure in decoding or decryption is recorded as a message and does not stop the
            // license handling below.
            decryptionResult = new EncryptionResult(null, null, t.getMessage());
        }
        Log.d("", "Decrypted: " + decryptionResult.resultString);

        try {
            // The license decision comes from this stored JSON string, not from the encrypted
            // round trip above.
            final JSONObject jsonObject = new JSONObject(Constant.LICENSE_BACK_STR);
            final boolean boolean1 = jsonObject.getBoolean("success");
            String baseUrl;
            // When base_url is missing, the reply's message is read instead and later passed to
            // onError.
            if (jsonObject.has("base_url")) {
                baseUrl = jsonObject.getString("base_url");
            }
            else {
                message = jsonObject.getString("message");
                baseUrl = null;
            }
            if (boolean1) {
                WebStorage.getInstance().deleteAllData();
                Prefs.putBoolean("anLiver", boolean1);
                Prefs.putString(Constant.ANLIVER_BASE_URL, "https://" + baseUrl + "/");
                licenseCallback.onVerified();
            }
            else {
                licenseCallback.onError(message);
            }
        }
        catch (JSONException jSONException) {
            // On a JSON error, neither onVerified nor onError is called, but the checked flag
            // below is still set.
            jSONException.printStackTrace();
        }
        // Marks that a check has run, whatever its outcome.
        Prefs.putBoolean("anLiveChecked", Boolean.TRUE);
    }

    @Override
    public Object a() {
        final s1_2 value = t1_2.b;
        return h9_2.b.a().c();
    }

    /**
     * Undoes the last character. It drops its `count` values from `current` and moves context.f
     * back by one. It re-encodes the character context.b() then gives into the scratch builder
     * `ip`, only to learn its value count. context.h is cleared.
     */
    public int retreat(u8.d_2 context, StringBuilder current, StringBuilder ip, int count) {
        int l = current.length();
        current.delete(l - count, l);
        --context.f;
        count = this.encodeChar(context.b(), ip);
        context.h = null;
        return count;
    }

    @Override
    public void e(u8.d_2 context) {
        // Values that are not yet packed; each full group of three becomes two output chars in
        // writeTriplet.
        final StringBuilder sb = new StringBuilder();
        while(context.d()) {
            char c = context.b();
            ++context.f;
            int count = this.encodeChar(c, sb);
            // Division binds tighter than the shift, so this is (length/3)*2 plus context.a(),
            // e.g. 7 pending values give 4 plus context.a().
            int codewordCount = (sb.length() / 3 << 1) + context.a();
            context.f(codewordCount);
            int remaining = context.h.b - codewordCount;
            if (context.d()) {
                // The loop keeps reading while values are not a multiple of three, or while
                // t3.a_2.s returns the same value as getBase(); otherwise context.g is set to 0
                // and the loop ends.
                if(sb.length() % 3 != 0 || t3.a_2.s(context.a, context.f, this.getBase()) == this.getBase()) {
                    continue;
                }
                // Hand over to another encoding mode
                context.g = 0;
                break;
            }

            StringBuilder ip = new StringBuilder();
            // With two values pending and `remaining` not exactly 2, the last character is backed
            // out once.
            if(sb.length() % 3 == 2) {
                // Two values are pending: backtrack unless exactly two codewords remain
                if(remaining < 2 || remaining > 2) {
                    count = retreat(context, sb, ip, count);
                }
            }

            // `remaining` is not recomputed here; with one value left over, characters are backed
            // out while the last one used more than three values, or used three or fewer while
            // `remaining` is not 1.
            while(sb.length() % 3 == 1 && (count <= 3 && remaining != 1 || count > 3)) {
                count = retreat(context, sb, ip, count);
            }
            break;
        }

        // Pending values are always handed to flush, whether the loop ended by switching or after
        // backtracking.
        flush(context, sb);
    }

    /**
     * Packs the first three values into one base-40 number plus one, split into high and low
     * bytes; the largest input (39,39,39) gives 64000, whose high byte is 250, so both chars stay
     * below 256.
     */
    public static void writeTriplet(u8.d_2 context, StringBuilder sb) {
        char e0 = sb.charAt(0);
        char e1 = sb.charAt(1);
        char e2 = sb.charAt(2);
        // Example: values 14, 15, 16 give 22400 + 600 + 17 = 23017, written as 89 and 233.
        int val = e0*40*40;
        val += e1*40;
        val += e2+1;

        char b0 = (char) (val / 256);
        char b1 = (char) (val % 256);
        char[] chars = {b0, b1};
        context.e.append(new String(chars));
        sb.delete(0, 3);
    }

    /**
     * Chooses how to close out the pending values according to their count mod 3 and the
     * `remaining` figure; every branch writes its complete triplets before context.g is set to 0.
     */
    public void flush(u8.d_2 context, StringBuilder sb) {
        int l = sb.length();
        int mod3 = l % 3;
        int codewordCount = (sb.length() / 3 << 1) + context.a();
        context.f(codewordCount);

        int remaining = context.h.b - codewordCount;
        if(mod3 == 2) {
            // A value of 0 completes the final triplet, so two leftover values still fill two
            // chars.
            sb.append((char)0);
            while(sb.length() >= 3) {
                writeTriplet(context, sb);
            }
            // The 0xFE char is written only when context.d() still reports true.
            if(context.d())
                context.e.append('\u00fe');
        }
        else if(remaining == 1 && mod3 == 1) {
            // One value left and remaining equal to 1: only full triplets are written, the single
            // value is not emitted and context.f is moved back by one.
            while(sb.length() >= 3) {
                writeTriplet(context, sb);
            }
            if(context.d())
                context.e.append('\u00fe');
            context.f--;
        }
        else if(mod3 == 0) {
            while(sb.length() >= 3) {
                writeTriplet(context, sb);
            }
            // Here 0xFE is also written when `remaining` is positive, even if context.d() is
            // false.
            if(remaining > 0 || context.d())
                context.e.append('\u00fe');
        }
        else {
            // Reached only with one value left over while `remaining` is not 1.
            throw new IllegalStateException("Unexpected case. Please report!");
        }

        context.g = 0;
    }

    /**
     * Appends the values for one character and returns how many it added: one for space, digits
     * and A-Z, two for characters that take a set prefix of 0, 1 or 2, and more for chars above
     * 127.
     */
    public int encodeChar(char c, StringBuilder sb) {
        char val;
        int numChars = 1;
        // Single-value range: space is 3, '0'-'9' are 4-13 and 'A'-'Z' are 14-39.
        if(c == ' ')
            val = 3;
        else if(c >= '0' && c <= '9')
            val = (char) (c - '0' + 4);
        else if(c >= 'A' && c <= 'Z')
            val = (char) (c - 'A' + 14);
        else if (c < ' ') {
            // Characters below space get prefix 0 followed by their own code.
            numChars = 2;
            val = 0;
            sb.append(val);
            val = c;
        }
        else if(c >= '!' && c <= '/') {
            // Punctuation from '!' to '/' gets prefix 1 and values 0-14; the two branches after it
            // continue set 1 at 15-21 and 22-26.
            numChars = 2;
            val = 1;
            sb.append(val);
            val = (char) (c - '!');
        }
        else if(c >= ':' && c <= '@') {
            numChars = 2;
            val = 1;
            sb.append(val);
            val = (char) (c - ':' + 15);
        }
        else if(c >= '[' && c <= '_') {
            numChars = 2;
            val = 1;
            sb.append(val);
            val = (char) (c - '[' + 22);
        }
        else if(c >= '`' && c <= 127) {
            // Prefix 2 covers '`' through 127, so lowercase 'a' becomes 2, 1.
            numChars = 2;
            val = 2;
            sb.append(val);
            val = (char) (c - '`');
        }
        else {
            // Above 127 the values 1, 30 go first and the char minus 128 is encoded recursively,
            // e.g. 'Á' (193) becomes 1, 30, 14 with count 3.
            numChars = 2;
            sb.append((char) 1).append((char) 30);
            return encodeChar((char) (c-128), sb) + numChars;
        }
        sb.append(val);
        return numChars;
    }

    /**
     * Constant that e() compares with the result of t3.a_2.s when deciding whether to keep
     * reading.
     */
    public int getBase() {
        return 1;
    }

}
