/*
 * Builder for an n1_2 batch whose copy parses the batch's JSON anew, so later edits leave the old
 * batch alone.
 */
package com.google.android.gms.internal.measurement;

public final class m1_2 extends k2_2 {

    m1_2(n1_2 batch) {
        n = batch;
    }

    @Override
    Object copy() {
        return new n1_2(deepCopy(((n1_2) n).json));
    }
}
