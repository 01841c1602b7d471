/*
 * Stand-in for the support library's SparseArrayCompat, which no registry reached here serves:
 * the framework's android.util.SparseArray does the work.
 */
package android.support.v4.util;

import android.util.SparseArray;

/**
 * Extends SparseArray, unlike the support library's class.
 */
public class SparseArrayCompat<E> extends SparseArray<E> {

    @Override
    @SuppressWarnings("unchecked")
    public SparseArrayCompat<E> clone() {
        return (SparseArrayCompat<E>) super.clone();
    }
}
