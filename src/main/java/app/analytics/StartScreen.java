/*
 * Start screens keyed by stored ints; fromValue indexes by declaration order, not value.
 */
package app.analytics;

public enum StartScreen {
    Radar(0),
    DVR(1);

    private int value;

    StartScreen(int value) {
        this.value = value;
    }


    public int getValue() {
        return value;
    }

    public static StartScreen fromValue(int value) {
        return values()[value];
    }
}
