/*
 * Builds a share-chooser intent for a ride's economy result. buildShareText makes the message from
 * stored country, economy amount and referral promo code. When a view is given and can be
 * captured, createShareIntent saves it as a PNG and attaches it through a FileProvider content
 * URI. If capture fails, the intent still carries the text as plain text.
 */
package app.analytics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.smartdriver.antiradar.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;

public class ShareHelper {

	private static String logTag = "Share";

	/**
	 * The MIME type changes to image/png only after a screenshot succeeds. The read-URI grant lets
	 * the receiving app open the content URI.
	 */
	public static Intent createShareIntent(Context context, View viewToShare, Economy economy, boolean allRides, boolean negativeEconomy) {

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");

		String text = buildShareText(context, economy, allRides, negativeEconomy);
		share.putExtra(Intent.EXTRA_TEXT, text);

		if (viewToShare != null) {
			String filepath = ShareHelper.takeScreenshot(context, viewToShare);
			if (filepath != null) {
				Uri uri = FileProvider.getUriForFile(context, AppUtils.getFileProviderAuthority(), new File(filepath));
				share.putExtra(Intent.EXTRA_STREAM, uri);
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				share.setType("image/png");
			}
		}

		return Intent.createChooser(share, context.getString(R.string.dialog_afterRideShare));
	}

	/**
	 * Writes to one fixed file name in the public DCIM directory, overwriting the previous share
	 * image. The drawing cache is turned on with a background colour for the capture and then
	 * reset. Any Throwable is logged and gives null, so the caller falls back to text only. The
	 * stream is closed in finally even when compress fails.
	 */
	private static String takeScreenshot(Context context, View viewToShare) {
		String filepath = null;
		try {
			filepath = Environment.getExternalStoragePublicDirectory(Environment
					.DIRECTORY_DCIM).getAbsolutePath() + "/" + "roadapp_" + "share" + ".png";

			viewToShare.setDrawingCacheEnabled(true);
			viewToShare.setDrawingCacheBackgroundColor(AppUtils.getColorCompat(context, R.color.updateDialogBackground));
			Bitmap bitmap = Bitmap.createBitmap(viewToShare.getDrawingCache());
			viewToShare.setDrawingCacheBackgroundColor(0);
			viewToShare.setDrawingCacheEnabled(false);

			FileOutputStream fos = new FileOutputStream(filepath);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Throwable t) {
			AppLogger.error(logTag, "takeScreenshot failed", t);
			filepath = null;
		}

		return filepath;
	}

	public static String buildShareText(Context context, Economy economy, boolean allRides, boolean negativeEconomy) {
		boolean russia = CountryUtils.isRussia(context);
		boolean germany = CountryUtils.isGermany(context);
		// Only "ru" and "de" go into the link path; other countries get "get". The "e" suffix
		// needs a positive amount, so a stored "de" with amount 12 gives the path "dee".
		String countryParam = germany || russia ? CountryUtils.getCountry(context) : "get";
		String economyParam = economy != null && economy.getAmount() > 0 ? "e" : "";

		String code = new ReferralPrefs(context).getPromoCode().get();
        String link = String.format("https://roadapp.%s.example/%s%s",
                "app",
                countryParam,
                economyParam);
		String text;
		// A nonzero amount of either sign uses the economy strings, but only a positive one adds
		// "e" to the link. negativeEconomy picks the generic string whatever allRides is.
		if (economy != null && economy.getAmount() != 0) {
			String currencySymbol = CountryUtils.getCurrencySymbol(economy.getCurrency().getCurrencyCode());
			int stringRes;
			if (negativeEconomy) {
				stringRes = R.string.share_textEconomy;
			} else {
				if (allRides) {
					stringRes = R.string.share_textEconomyAllRides;
				} else {
					stringRes = R.string.share_textEconomyLastRide;
				}
			}
			// The economy strings take amount, currency symbol, link and promo code, formatted
			// with English locale rules. The plain strings below take only link and code,
			// formatted with the default locale.
			text = String.format(Locale.ENGLISH, context.getString(stringRes),
					economy.getAmount(),
					currencySymbol,
					link,
					code);
		} else {
			int stringRes;
			if (negativeEconomy) {
				stringRes = R.string.share_text;
			} else {
				if (allRides) {
					stringRes = R.string.share_textAllRides;
				} else {
					stringRes = R.string.share_textLastRide;
				}
			}

			text = String.format(context.getString(stringRes), link, code);
		}

		return text;
	}

}
