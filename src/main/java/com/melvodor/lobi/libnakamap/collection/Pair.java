/*
 * Holds an immutable pair that can serve as a map key and be serialized, provided both values are
 * serializable.
 */
package com.melvodor.lobi.libnakamap.collection;

import java.io.Serializable;

/**
 * Two values; equal when both values are equal.
 */
public class Pair<A, B> implements Serializable {

    private static final long serialVersionUID = 1L;

    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        // Null values compare equal only to null, so (null, "a") equals another (null, "a").
        return equal(first, other.first) && equal(second, other.second);
    }

    @Override
    public int hashCode() {
        // Null counts as 0; for example, hashes 2 and 3 give 2 * 31 + 3 = 65, so swapped values
        // usually hash apart.
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
