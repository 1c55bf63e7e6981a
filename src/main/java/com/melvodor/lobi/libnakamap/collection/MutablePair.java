/*
 * Holds two public fields that callers may reassign at any time.
 */
package com.melvodor.lobi.libnakamap.collection;

/**
 * Two values that can be replaced in place.
 */
public class MutablePair<A, B> {

    public A first;
    public B second;

    public MutablePair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
