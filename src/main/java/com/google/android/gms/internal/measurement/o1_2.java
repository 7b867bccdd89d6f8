/*
 * Builder for a p1_2 bundle whose copy reparses the bundle's JSON, so the built value is detached
 * from the original.
 */
package com.google.android.gms.internal.measurement;

public final class o1_2 extends k2_2 {

    o1_2(p1_2 bundle) {
        n = bundle;
    }

    @Override
    Object copy() {
        return new p1_2(deepCopy(((p1_2) n).json));
    }
}
