/*
 * Component tied to a MeasurementApp: it runs tasks on the app's worker executor, records when the
 * service was last used, and builds AppMetadata from the app's package name.
 */
package measurement;

import base.Component;

public final class ServiceClient extends Component {

    public MeasurementService service;
    long lastServiceUse;

    public ServiceClient(MeasurementApp app) {
        super(app);
    }

    public void enqueue(Runnable task) {
        ((MeasurementApp) owner).worker.execute(task);
    }

    public void markServiceUsed() {
        lastServiceUse = System.currentTimeMillis();
    }

    /**
     * Always passes 0 as the second AppMetadata value.
     */
    public AppMetadata appMetadata(boolean unused) {
        return new AppMetadata(((MeasurementApp) owner).context.getPackageName(), 0L);
    }
}
