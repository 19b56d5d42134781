/*
 * String helpers for random alphanumeric strings, blank checks, and choosing among three plural
 * word forms by count.
 */
package app.analytics;

import java.util.Random;

public class StringUtils2
{
    private static final String AB = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static String randomString(int len)
    {
        Random rnd = new Random();
        String res = "";
        for (int i = 0; i < len; i++)
        {
            res += AB.charAt(rnd.nextInt(AB.length()));
        }
        return res;
    }

    /**
     * Picks form 0 for counts ending in 1 except 11 (1, 21), form 1 for counts ending in 2–4
     * except 12–14 (3, 22), and form 2 otherwise (0, 5, 12); the sign of the count is ignored.
     */
    public static String plural(long count, String[] phrases)
    {
        if (phrases.length == 0)
        {
            return null;
        }
        count = Math.abs(count);

        int index;
        if (count == 0)
        {
            index = 2;
        }
        else if (count % 10 == 1 && count % 100 != 11)
        {
            index = 0;
        }
        else if (count % 10 >= 2 && count % 10 <= 4 && (count % 100 < 10 || count % 100 >= 20))
        {
            index = 1;
        }
        else
        {
            index = 2;
        }

        // If the array has no entry for the chosen form, the first form is used; an empty array
        // gives null.
        if (index <= 0 || index >= phrases.length)
        {
            return phrases[0];
        }
        else
        {
            return phrases[index];
        }
    }

    public static boolean isBlank(String str)
    {
        return str == null || str.trim().length() == 0;
    }

}
