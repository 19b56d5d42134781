package app.analytics;

/**
 * Inserts into arrays that are filled from the start and may have free slots at the end. Inserting
 * at an index inside the array shifts the later slots right by one (the last slot falls off);
 * inserting at or past the end returns a larger copy.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static int[] insert(int[] array, int index, int element) {
        if (index < array.length) {
            System.arraycopy(array, index, array, index + 1, array.length - index - 1);
            array[index] = element;
            return array;
        }
        int[] grown = new int[Math.max(4, index * 2)];
        System.arraycopy(array, 0, grown, 0, array.length);
        grown[index] = element;
        return grown;
    }

    public static int[][] insert(int[][] array, int index, int[] element) {
        if (index < array.length) {
            System.arraycopy(array, index, array, index + 1, array.length - index - 1);
            array[index] = element;
            return array;
        }
        int[][] grown = new int[Math.max(4, index * 2)][];
        System.arraycopy(array, 0, grown, 0, array.length);
        grown[index] = element;
        return grown;
    }
}
