/*
 * A component owned by the app, with no behaviour beyond the checks Component gives it.
 */
package measurement;

import base.Component;

public final class MeasurementProxy extends Component {

    public MeasurementProxy(MeasurementApp app) {
        super(app);
    }
}
