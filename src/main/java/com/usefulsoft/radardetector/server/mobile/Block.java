/*
 * Snaps a latitude/longitude pair onto a grid whose cell sizes, in hundredths of a degree, come
 * from AppPreferences, and names each cell with a "lat_lon" key. toString builds the key of the
 * block's own cell, equals and hashCode compare those keys, and getNearby gives keys of the cell
 * and its eight neighbours in the same format.
 */
package main.java.com.usefulsoft.radardetector.server.mobile;

import android.content.Context;

import java.util.Locale;

import app.analytics.AppPreferences;

class Block {
    private double latitude;
    private double longitude;

    private int latitudeStep;
    private int longitudeStep;

    Block(Context context, double lat, double lon) {
        this.latitude = lat;
        this.longitude = lon;
        // The steps are read only here, so a later change to the preferences does not move a block
        // that already exists.
        latitudeStep = new AppPreferences(context).firebaseLatCoef().get();
        longitudeStep = new AppPreferences(context).firebaseLonCoef().get();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Block that = (Block) o;
        // Two blocks are equal when they fall in the same cell, even if their raw coordinates
        // differ.
        return this.toString().equals(that.toString());
    }

    /**
     * Returns a block nearby with the specified index.
     * The order (latitude grows upwards, longitude to the right):
     * 0 1 2
     * 3 4 5
     * 6 7 8
     * where 4 is the current block.
     */
    String getNearby(int index) {
        // x and y are cell indices, and index 4 leaves them unchanged, so its key matches
        // toString.
        int x = (int) (latitude * 100) / latitudeStep;
        int y = (int) (longitude * 100) / longitudeStep;

        switch (index) {
        case 0:
            x++;
            y--;
            break;
        case 1:
            x++;
            break;
        case 2:
            x++;
            y++;
            break;
        case 3:
            y--;
            break;
        case 4:
            break;
        case 5:
            y++;
            break;
        case 6:
            x--;
            y--;
            break;
        case 7:
            x--;
            break;
        case 8:
            x--;
            y++;
            break;
        default:
            throw new IllegalStateException("Unexpected block number " + index);
        }

        return String.format(Locale.ENGLISH, "%1$d_%2$d", x * latitudeStep, y * longitudeStep);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // Example: latitude 55.756 with step 5 gives (int) 5575.6 = 5575, then 5575 / 5 = 1115,
        // then 1115 * 5 = 5575, so the key starts with "5575_".
        int x = (int) (latitude * 100) / latitudeStep * latitudeStep;
        int y = (int) (longitude * 100) / longitudeStep * longitudeStep;
        return String.format(Locale.ENGLISH, "%1$d_%2$d", x, y);
    }
}
