package app.analytics;

import java.util.Locale;

/**
 * A file size for display: bytes up to 1023, then КБ, МБ, ГБ with one decimal.
 */
public class FileSizeFormatter {
    private static final String[] UNITS = {"Б", "КБ", "МБ", "ГБ"};

    private final long size;

    public FileSizeFormatter(Long size) {
        this.size = size;
    }

    public String format() {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0
                ? size + " " + UNITS[0]
                : String.format(Locale.getDefault(), "%.1f %s", value, UNITS[unit]);
    }
}
