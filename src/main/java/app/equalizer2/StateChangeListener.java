/*
 * Calls stopOtherEqualizers when the app state moves from 0 to 1, including the first such change.
 */
package app.equalizer2;

import common.App;

public class StateChangeListener implements App.StateListener {

    private int lastState;

    @Override
    public void onStateChange(int state) {
        if (lastState == 0 && state == 1) {
            EqualizerDataHelper.getInstance().stopOtherEqualizers();
        }
        lastState = state;
    }

    /**
     * Any two instances of this class count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj || !(obj == null || this.getClass() != obj.getClass());
    }
}
