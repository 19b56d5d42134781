/*
 * Reads a text asset fully into one string using the platform default charset, one line at a time.
 * It logs the whole result before returning it.
 */
package app.analytics;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader
{

    public static String readTextFromAssets(Context context, String fileName) throws IOException
    {
        return readTextFromAssets(context, fileName, true);
    }

    public static String readTextFromAssets(Context context, String fileName, boolean keepNewLineCharacters) throws IOException
    {

        InputStream inputStream = context.getAssets().open(fileName);
        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder total = new StringBuilder();
        for (String line; (line = r.readLine()) != null; )
        {
            // When keepNewLineCharacters is true every line gets a trailing \n, the last one
            // included, so "a\nb" comes back as "a\nb\n". When it is false the lines are joined
            // with no separator.
            line += keepNewLineCharacters ? "\n" : "";
            total.append(line);
        }

        inputStream.close();

        String response = total.toString();
        Log.d("GL", "getStringFromFileInAssets: " + response);
        return response;
    }
}
