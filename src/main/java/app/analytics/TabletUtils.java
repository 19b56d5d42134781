/*
 * Reads the isBigTablet boolean resource, whose value resource qualifiers can vary by device
 * configuration.
 */
package app.analytics;

import android.content.Context;

import com.smartdriver.antiradar.pro.R;

class TabletUtils {
	public static boolean isBigTablet(Context context) {
		return context.getResources().getBoolean(R.bool.isBigTablet);
	}
}
