package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.tensor.TensorOps;
import app.tensor.a_2;

import com.google.zxing.datamatrix.encoder.HighLevelEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tensor operators, C40 encoding and the flag supplier, on inputs worked out by hand. */
@RunWith(RobolectricTestRunner.class)
public class TensorOpsTest {
    private static a_2 tensor(int[] shape, float... data) {
        a_2 t = new a_2(shape);
        System.arraycopy(data, 0, t.c, 0, data.length);
        return t;
    }

    @Test
    public void operatorsThenTheCrashShield() {
        a_2 a = tensor(new int[]{2, 2}, 1, 2, 3, 4);
        a_2 b = tensor(new int[]{2, 2}, 5, 6, 7, 8);
        assertArrayEquals(new float[]{19, 22, 43, 50}, TensorOps.matMul(a, b).c, 0);
        assertArrayEquals(new float[]{20, 24, 44, 52}, TensorOps.matMulAdd(a, b, tensor(new int[]{2}, 1, 2)).c, 0);
        assertArrayEquals(new float[]{1, 3, 2, 4}, TensorOps.transpose(a).c, 0);
        assertArrayEquals(new float[]{1, 2, 5, 6, 3, 4, 7, 8}, TensorOps.concat(new a_2[]{a, b}).c, 0);
        assertArrayEquals(new float[]{0, 3, 1, 4, 2, 5}, TensorOps.permute3d(tensor(new int[]{1, 2, 3}, 0, 1, 2, 3, 4, 5)).c, 0);

        a_2 row = tensor(new int[]{1, 3, 1}, 1, 3, 2);
        assertArrayEquals(new float[]{4, 5}, TensorOps.convolve(row, tensor(new int[]{2, 1, 1}, 1, 1)).c, 0);
        assertArrayEquals(new float[]{3, 3}, TensorOps.maxPool(row, 2).c, 0);
        assertArrayEquals(new float[]{-1, -2}, TensorOps.maxPool(tensor(new int[]{1, 3, 1}, -1, -3, -2), 2).c, 0);
        a_2 cube = tensor(new int[]{1, 2, 2}, 1, 2, 3, 4);
        TensorOps.addInPlace(cube, tensor(new int[]{2}, 10, 20));
        assertArrayEquals(new float[]{11, 22, 13, 24}, cube.c, 0);
        TensorOps.flatten(cube, 1);
        assertArrayEquals(new int[]{1, 4}, cube.a);

        a_2 scores = tensor(new int[]{1, 3}, -1, 0, (float) Math.log(3));
        TensorOps.reluInPlace(scores);
        assertArrayEquals(new float[]{0, 0, (float) Math.log(3)}, scores.c, 1e-6f);
        TensorOps.softmaxInPlace(scores);
        assertArrayEquals(new float[]{0.2f, 0.2f, 0.6f}, scores.c, 1e-6f);

        a_2 table = new a_2(new int[]{70, 1});
        for (int i = 0; i < 70; i++) {
            table.c[i] = i;
        }
        assertArrayEquals(new float[]{65, 66, 0}, TensorOps.embedSentences(new String[]{"AB"}, 3, table).c, 0);

        // A shape that does not fit throws inside the operator: it returns null, and so does every later call.
        assertNull(TensorOps.matMul(a, tensor(new int[]{3, 2})));
        assertNull(TensorOps.matMul(a, b));
    }

    private static String c40(String message) {
        u8.d_2 context = new u8.d_2(message);
        context.e.append((char) 230); // the latch to C40 that the high-level encoder writes first
        TensorOps.INSTANCE.e(context);
        return context.e.toString();
    }

    @Test
    public void c40EncodingMatchesZxingAtEveryEndOfData() {
        // Whole triplets with room left: unlatch; two values left over: padded with Shift 1; one value
        // with one codeword left: that character is left to ASCII.
        for (String message : new String[]{"AIMAIMAIM", "AIMAIMAI", "AIMAIMA", "AIMAIMAIMA"}) {
            assertEquals(message, HighLevelEncoder.encodeHighLevel(message).substring(0, c40(message).length()), c40(message));
        }
        // Upper shift: Shift 2 (1), 30, then 'D' (17) for 'Ä' (196 = 128 + 'D'): 1600 + 1200 + 17 + 1 = 2818.
        assertEquals("\u00e6\u000b\u0002", c40("\u00c4"));
    }

    @Test
    public void flagSupplierGivesTheDeclaredFlag() {
        assertEquals(Boolean.TRUE, TensorOps.INSTANCE.a());
    }
}
