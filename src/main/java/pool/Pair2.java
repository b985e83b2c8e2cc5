/*
 * Immutable holder for two values of any types, with null-tolerant equality through ObjectsCompat
 * and a toString of the form Pair{first second}.
 */
package pool;

import androidx.core.util.ObjectsCompat;

public final class Pair2<F, S> {
    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Type arguments are erased at runtime, so any Pair2 with equal elements matches, whatever its
     * declared types.
     */
    public final boolean equals(Object obj) {
        if (!(obj instanceof Pair2)) {
            return false;
        }
        Pair2 pair = (Pair2) obj;
        return ObjectsCompat.equals(pair.first, this.first) && ObjectsCompat.equals(pair.second, this.second);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Pair{");
        sb.append(this.first);
        sb.append(" ");
        sb.append(this.second);
        sb.append("}");
        return sb.toString();
    }

    /**
     * XOR of the two element hashes, each 0 when null. Example: Pair2(3, 5) and Pair2(5, 3) both
     * hash to 3 ^ 5 = 6.
     */
    public final int hashCode() {
        F f = this.first;
        int secondHash = 0;
        int firstHash = f == null ? 0 : f.hashCode();
        S s = this.second;
        if (s != null) {
            secondHash = s.hashCode();
        }
        return firstHash ^ secondHash;
    }
}
