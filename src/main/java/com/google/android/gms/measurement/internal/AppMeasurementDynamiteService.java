/*
 * Holds the MeasurementApp in field c, the only state this class keeps.
 */
package com.google.android.gms.measurement.internal;

import measurement.MeasurementApp;

public final class AppMeasurementDynamiteService {

    public final MeasurementApp c;

    public AppMeasurementDynamiteService(MeasurementApp app) {
        this.c = app;
    }
}
