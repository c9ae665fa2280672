// Stand-in for the Data Matrix encoder context (zxing's is package-private); symbol sizes come from
// zxing's public SymbolInfo table.
package u8;

import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

public final class d_2 {
    /** A chosen symbol: its data capacity b. */
    public static final class Symbol {
        public final int b;

        public Symbol(int capacity) {
            b = capacity;
        }
    }

    public final String a;
    public final StringBuilder e = new StringBuilder();
    public int f;
    public int g = -1;
    public Symbol h;

    public d_2(String message) {
        a = message;
    }

    /** Number of codewords written. */
    public int a() {
        return e.length();
    }

    /** The current character. */
    public char b() {
        return a.charAt(f);
    }

    /** Whether characters are left. */
    public boolean d() {
        return f < a.length();
    }

    /** Chooses the smallest symbol that holds n codewords, unless the current one does. */
    public void f(int n) {
        if (h == null || n > h.b) {
            h = new Symbol(SymbolInfo.lookup(n, SymbolShapeHint.FORCE_NONE, null, null, true).getDataCapacity());
        }
    }
}
