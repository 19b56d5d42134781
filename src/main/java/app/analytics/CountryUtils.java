/*
 * Works out the user's country and its currency, and keeps both in preferences. A static table of
 * rough latitude/longitude rectangles, one per country code, answers point, area and membership
 * lookups. checkCountry runs only when the stored last-check time is older than the given period.
 * A point that falls in exactly one rectangle is taken at once; otherwise a background thread asks
 * the Android Geocoder, and on failure the phone network country or the device locale is used
 * instead. initCountry fills in the country and economy currency on first start, and updateCountry
 * applies currency, first-country, units and config changes when a newly detected code differs
 * from the stored one.
 */
package app.analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.telephony.TelephonyManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CountryUtils {

	/**
	 * Each entry is built as (code, maxLat, minLng, maxLng, minLat). Rectangles are coarse and may
	 * overlap or nest, so one point can match several codes: "li" lies wholly inside "ch". Lookups
	 * scan in this list order and compare codes as written here, in lower case.
	 */
	private static List<CountryBounds> countryBounds = Arrays.asList(
			new CountryBounds("ad", 42.656204, 1.414207, 1.786928, 42.428668),
			new CountryBounds("ae", 26.111009, 51.541897, 56.392361, 22.599245),
			new CountryBounds("am", 41.300683, 43.446998, 46.633838, 38.840707),
			new CountryBounds("ao", -4.365599, 11.616327, 24.075747, -18.046870),
			new CountryBounds("at", 49.019718, 9.530972, 17.160400, 46.370824),
			new CountryBounds("ar", -21.778220, -73.573402, -53.657453, -55.065619),
			new CountryBounds("az", 41.862363, 44.759742, 50.381196, 38.392797),
			new CountryBounds("au", -9.207831, 112.879058, 153.652297, -43.651232),
			new CountryBounds("ba", 45.277335, 15.729240, 19.625389, 42.560705),
			new CountryBounds("be", 51.505593, 2.543220, 6.408730, 49.496621),
			new CountryBounds("bj", 12.423098, 0.757389, 3.861026, 6.204584),
			new CountryBounds("bg", 44.217288, 22.345707, 28.613407, 41.220886),
			new CountryBounds("bm", 32.393814, -64.887423, -64.647269, 32.246716),
			new CountryBounds("br", 5.262188, -73.993292, -34.617768, -33.796243),
			new CountryBounds("bs", 27.096365, -79.058121, -72.675064, 20.862240),
			new CountryBounds("by", 56.170354, 23.178372, 32.776188, 51.261729),
			new CountryBounds("ca", 83.078537, -141.011399, -52.418216, 41.556567),
			new CountryBounds("ch", 47.812323, 5.956197, 10.490381, 45.816839),
			new CountryBounds("cn", 53.586940, 73.531975, 134.771543, 18.090306),
			new CountryBounds("co", 12.512399, -79.089225, -66.828482, -4.281807),
			new CountryBounds("cy", 35.702641, 32.261565, 34.590667, 34.558687),
			new CountryBounds("cz", 51.056626, 12.085685, 18.869743, 48.539972),
			new CountryBounds("de", 55.058049, 5.865170, 15.041896, 47.268984),
			new CountryBounds("dk", 57.769761, 8.029366, 15.192452, 54.559720),
			new CountryBounds("dz", 37.115572, -8.725744, 11.972498, 18.912789),
			new CountryBounds("ee", 59.670051, 21.774275, 28.217756, 57.508308),
			new CountryBounds("eg", 31.633015, 24.672872, 34.904577, 21.938642),
			new CountryBounds("es", 43.786834, -9.296651, 4.328538, 35.264901),
			new CountryBounds("fi", 70.091260, 19.284171, 31.596604, 59.750457),
			new CountryBounds("fr", 51.095494, -4.869813, 8.244551, 41.357248),
			new CountryBounds("gb", 60.840764, -8.183754, 1.766348, 49.947929),
			new CountryBounds("ge", 43.260988, 41.534186, 46.751340, 41.040541),
			new CountryBounds("gf", 5.777287, -54.554480, -51.637610, 2.155935),
			new CountryBounds("gp", 16.519606, -61.811450, -60.994342, 15.828172),
			new CountryBounds("gr", 41.746736, 19.368470, 28.256488, 34.901818),
			new CountryBounds("hk", 22.562640, 113.835290, 114.406229, 22.152462),
			new CountryBounds("hr", 46.565234, 13.475219, 19.462768, 42.374909),
			new CountryBounds("hu", 48.601268, 16.105372, 22.911403, 45.728803),
			new CountryBounds("ie", 55.396867, -10.642556, -5.951394, 51.381245),
			new CountryBounds("is", 66.567205, -24.566840, -13.495815, 63.342260),
			new CountryBounds("il", 33.297701, 34.263156, 35.672730, 29.485322),
			new CountryBounds("ir", 39.798609, 44.016165, 63.321410, 25.038169),
			new CountryBounds("it", 47.092720, 6.629380, 18.530598, 36.621115),
			new CountryBounds("jp", 45.660602, 122.684100, 145.931170, 20.108239),
			new CountryBounds("kg", 43.241289, 69.253764, 80.295024, 39.161034),
			new CountryBounds("kw", 30.095198, 46.548171, 48.446059, 28.513631),
			new CountryBounds("kz", 55.459732, 46.485870, 87.317695, 40.560394),
			new CountryBounds("li", 47.270530, 9.471078, 9.635384, 47.047596),
			new CountryBounds("lt", 56.460239, 20.927009, 26.843147, 53.883157),
			new CountryBounds("lu", 50.437595, 4.965807, 6.042467, 49.491550),
			new CountryBounds("lv", 58.102921, 20.936315, 28.264196, 55.660640),
			new CountryBounds("ma", 35.939268, -13.221965, -0.994181, 27.628400),
			new CountryBounds("md", 48.496389, 26.604602, 30.175159, 45.459791),
			new CountryBounds("mf", 18.132131, -63.157215, -62.963581, 18.052181),
			new CountryBounds("mk", 42.363248, 20.448175, 23.036828, 40.853705),
			new CountryBounds("mt", 36.086236, 14.180157, 14.579785, 35.804550),
			new CountryBounds("my", 7.501756, 98.741182, 119.439424, 0.844237),
			new CountryBounds("mx", 32.806237, -118.568845, -86.444822, 14.422146),
			new CountryBounds("nl", 53.554864, 3.356205, 7.228763, 50.750367),
			new CountryBounds("no", 80.804530, 4.505233, 31.169674, 57.959744),
			new CountryBounds("nz", -34.383945, 166.395541, 178.568392, -47.342118),
			new CountryBounds("qa", 26.165456, 50.741600, 51.658958, 24.523242),
			new CountryBounds("om", 26.428659, 51.947172, 59.857328, 16.532260),
			new CountryBounds("ph", 20.953900, 116.918940, 126.784662, 4.472366),
			new CountryBounds("pl", 54.837205, 14.122899, 24.146302, 49.002046),
			new CountryBounds("pt", 42.174442, -31.329567, -6.170875, 29.986829),
			new CountryBounds("py", -19.283867, -62.672188, -54.234688, -27.612348),
			new CountryBounds("re", -20.843585, 55.210913, 55.839880, -21.398946),
			new CountryBounds("ro", 48.273589, 20.240178, 29.715305, 43.614456),
			new CountryBounds("rs", 46.194150, 18.789917, 23.030639, 41.770800),
			new CountryBounds("ru", 77.716666, 19.633333, 169.650000, 41.183333),
			new CountryBounds("sa", 32.228574, 34.463707, 55.689293, 16.329461),
			new CountryBounds("se", 69.060047, 10.961850, 24.155380, 55.335040),
			new CountryBounds("si", 46.883113, 13.371496, 16.598730, 45.417200),
			new CountryBounds("sk", 49.621874, 16.815505, 22.577834, 47.730020),
			new CountryBounds("sm", 43.992308, 12.402578, 12.516904, 43.893453),
			new CountryBounds("th", 20.465203, 97.325258, 105.642005, 5.582501),
			new CountryBounds("tj", 41.047256, 67.372983, 75.173276, 36.668796),
			new CountryBounds("tm", 42.799741, 52.426930, 66.686287, 35.141914),
			new CountryBounds("tr", 42.101105, 25.665420, 44.819433, 35.803866),
			new CountryBounds("tw", 25.307877, 118.180981, 122.014287, 21.871070),
			new CountryBounds("ve", 12.365865, -73.417285, -59.816211, 0.607562),
			new CountryBounds("ua", 52.333333, 22.083333, 41.250000, 45.333333),
			new CountryBounds("us", 71.253512, -168.284783, -66.685151, 25.830287),
			new CountryBounds("uz", 45.603291, 55.991507, 73.150855, 37.180814)
	);

	/**
	 * onCountryDetected gets one lower-case code. onCountriesDetected gets the rectangle
	 * candidates, possibly empty, when the geocoder could not decide. On the geocoder path, both
	 * run on the worker thread started by detectCountry.
	 */
	interface CountryCallback {
		void onCountryDetected(String country);
		void onCountriesDetected(List<String> list);
	}

	/**
	 * The constructor takes top, left, right, bottom (maxLat, minLng, maxLng, minLat) rather than
	 * min/max pairs, so new table rows must keep that argument order.
	 */
	static class CountryBounds {
		String code;
		double maxLat;
		double minLng;
		double maxLng;
		double minLat;

		CountryBounds(String code, double maxLat, double minLng, double maxLng, double minLat) {
			this.code = code;
			this.maxLat = maxLat;
			this.minLng = minLng;
			this.maxLng = maxLng;
			this.minLat = minLat;
		}
	}

	/**
	 * Returns null for a null or empty code. RUB, EUR and USD get fixed signs. Any other code is
	 * looked up with a locale whose country uses that currency, so the symbol comes out in its
	 * local form. If no available locale maps to it, the code itself is returned. An unknown code
	 * makes Currency.getInstance throw IllegalArgumentException, which is not caught here.
	 */
	public static String getCurrencySymbol(String currencyCode) {
		String currencySymbol = currencyCode;
		if (currencyCode != null && !currencyCode.isEmpty()) {
			if ("RUB".equals(currencyCode)) {
				currencySymbol = "\u20BD";
			} else if ("EUR".equals(currencyCode)) {
				currencySymbol= "\u20AC";
			} else if ("USD".equals(currencyCode)) {
				currencySymbol= "$";
			} else {
				Currency currency = Currency.getInstance(currencyCode);
				// The map is rebuilt on each call by scanning every available locale.
				Map<Currency, Locale> currencyLocaleMap = buildCurrencyLocaleMap();
				if (currencyLocaleMap.containsKey(currency)) {
					currencySymbol = currency.getSymbol(currencyLocaleMap.get(currency));
				}
			}
		} else {
			currencySymbol = null;
		}
		return currencySymbol;
	}

	/**
	 * Edges are exclusive, so a point exactly on a border matches nothing there. Example: (47.1,
	 * 9.5) is inside "ch" (lat 45.82–47.81, lng 5.96–10.49) and "li" (lat 47.05–47.27, lng
	 * 9.47–9.64), giving ["ch", "li"] in table order. A point in no rectangle gives an empty list.
	 */
	public static List<String> getCountriesAt(double lat, double lng) {
		List<String> list = new ArrayList<>();
		for (CountryBounds countryBound : countryBounds) {
			if (lat > countryBound.minLat && lat < countryBound.maxLat &&
					lng > countryBound.minLng && lng < countryBound.maxLng) {
				list.add(countryBound.code);
			}
		}
		return list;
	}

	/**
	 * boundingBox is read as [minLat, minLng, maxLat, maxLng], the layout getCountryBounds writes.
	 * An axis counts as overlapping when either country edge lies strictly inside the area, or
	 * both area edges lie strictly inside the country. Example: lat 46–47, lng 7–8 sits inside
	 * "ch", "fr" and "it" on both axes and yields [ch, fr, it].
	 */
	public static List<String> getCountriesInArea(double[] boundingBox) {
		List<String> list = new ArrayList<>();

		double maxLat = boundingBox[2];
		double minLat = boundingBox[0];
		double minLng = boundingBox[1];
		double maxLng = boundingBox[3];

		for (CountryBounds countryBound : countryBounds) {
			boolean latCross = minLat > countryBound.minLat && minLat < countryBound.maxLat &&
					maxLat > countryBound.minLat && maxLat < countryBound.maxLat;

			boolean latInside = (countryBound.minLat > minLat && countryBound.minLat < maxLat) ||
					(countryBound.maxLat > minLat && countryBound.maxLat < maxLat) ||
					latCross ;

			boolean lnsCross = minLng > countryBound.minLng && minLng < countryBound.maxLng &&
					maxLng > countryBound.minLng && maxLng < countryBound.maxLng;

			boolean lngInside = (countryBound.minLng > minLng && countryBound.minLng < maxLng) ||
					(countryBound.maxLng > minLng && countryBound.maxLng < maxLng) ||
					lnsCross;

			if (latInside && lngInside) {
				list.add(countryBound.code);
			}
		}

		return list;
	}

	/**
	 * Keyed by currency, so a later locale with the same currency replaces an earlier one. Locales
	 * whose country Currency cannot resolve throw IllegalArgumentException, which is logged and
	 * skipped.
	 */
	private static Map<Currency, Locale> buildCurrencyLocaleMap() {
		Map<Currency, Locale> map = new HashMap<>();
		for (Locale locale : Locale.getAvailableLocales()) {
			try {
				Currency currency = Currency.getInstance(locale);
				map.put(currency, locale);
			} catch (IllegalArgumentException e) {
				AppLogger.warn("CountryUtils", "getCurrencyLocaleMap failed for " + locale.getCountry());
			}
		}
		return map;
	}

	/**
	 * Does detection and the one-time settings only while no country is stored, then makes sure an
	 * economy currency exists. Any exception is logged and swallowed, so app start continues.
	 */
	public static void initCountry(Context context) {
		try {
			CountryPreferences countryPreferences = new CountryPreferences(context);
			StringPreference countryCodeSetting = countryPreferences.getCountry();
			if (StringUtils2.isBlank(countryCodeSetting.get())) {
				// Writes the country preference synchronously, and the reads of countryCodeSetting
				// below depend on that. A null candidate list means the exception fallback is
				// "ru".
				detectCountryFromPhoneOrLocale(context, null);

				boolean isGermany = "de".equals(countryCodeSetting.get().toLowerCase(Locale.ENGLISH));

				// These three fixed limits are written whatever country was detected.
				new AppPreferences(context).edit()
						.firstLimit().put(35)
						.secondLimit().put(18)
						.thirdLimit().put(22)
                        .apply();


				boolean isRussia = "ru".equals(countryCodeSetting.get().toLowerCase(Locale.ENGLISH));
				if (isRussia) {
					IntPref speedExceed = new SettingsPreferences(context).getSpeedExceedValue();
					// Only a value of 0 is replaced, so a speed-exceed value the user already set
					// survives.
					if (speedExceed.get() == 0) {
						speedExceed.set(15);
					}
				}

				FirebaseAnalytics.getInstance(context).setUserProperty("country", countryCodeSetting.get());
			}
			StringPreference currencyPrefs = new RideStatisticsPrefs(context).getEconomyCurrency();

			// Checked again after detection, because detection can still store an empty code, for
			// example from a locale with no country.
			if (StringUtils2.isBlank(countryCodeSetting.get())) {
				AppLogger.logError("CountryUtils", "Country code is empty on app init");
				currencyPrefs.set("RUB");
			} else {
				// An existing currency is kept; only a blank one is filled from the country, and
				// RUB is used when the country maps to no currency.
				if (StringUtils2.isBlank(currencyPrefs.get())) {
					Currency currency = CountryUtils.getCurrency(countryCodeSetting.get());
					if (currency == null) {
						AppLogger.logError("CountryUtils", "Currency is null");
						currencyPrefs.set("RUB");
					} else {
						currencyPrefs.set(currency.getCurrencyCode());
					}
				}
			}
		} catch (Exception e) {
			AppLogger.error("CountryUtils", "init country failed", e);
		}
	}

	/**
	 * Stamps the last-check time before detecting, so needsUpdate holds back later checks even if
	 * this one fails. A single rectangle hit calls back synchronously on the caller's thread; zero
	 * or several hits start a thread that tries the geocoder.
	 */
	private static void detectCountry(final Context context, final double lat, final double lng, final CountryCallback callback) {

		LongPreference lastCheck = new CountryPreferences(context).getLastCheck();
		lastCheck.set(Clock.now().getMillis());

		final List<String> countries = CountryUtils.getCountriesAt(lat, lng);

		if (countries.size() == 1) {

			callback.onCountryDetected(countries.get(0));

		} else {

			new Thread(new Runnable() {
				@Override
				public void run() {
					Geocoder geocoder = new Geocoder(context);
					try {
						// Points inside the fixed box lat 44.0325–46.0572, lng 32.0405–36.8745 are
						// given "ru" without calling the geocoder.
						String countryCode;
						// check Crimea
						if (lat >= 44.0325 && lat <= 46.0572 && lng >= 32.0405 && lng <= 36.8745) {
							countryCode = "ru";
							AppLogger.debug("CountryUtils", "checkCountry for Crimea set Russia");
						} else {

							// This network lookup asks for at most one address; an IOException
							// jumps to the catch below, which passes on the rectangle candidates.
							List<Address> addresses = geocoder.getFromLocation(lat, lng,1);
							Address address = null;
							if (addresses != null) {
								try {
									if (!addresses.isEmpty()) {
										address = addresses.get(0);
									}
								} catch (IndexOutOfBoundsException e) {
									AppLogger.error("CountryUtils", "Get address", e);
								}
							}

							// A missing address, a missing code or a code made only of digits
							// counts as no answer. The rectangle candidates then go to
							// onCountriesDetected, and the method returns without calling
							// onCountryDetected.
							boolean error = address == null || address.getCountryCode() == null;
							if (error || address.getCountryCode().matches("\\d+")) {
								AppLogger.logError("CountryUtils", "geo coder return " + (error ? "null address" : address.getCountryCode()) +
										" for " + lat + ", " + lng);
								callback.onCountriesDetected(countries);
								return;
							}

							// Lower-cased to match the table codes and the stored country.
							countryCode = address.getCountryCode().toLowerCase(Locale.ENGLISH);
							AppLogger.debug("CountryUtils", "checkCountry by geo coder = " + (countryCode) + ", name = " + address.getCountryName());
							// Maps the country name "Russian Federation" or the code "rus" to
							// "ru".
							if ("Russian Federation".equals(address.getCountryName()) || "rus".equals(countryCode)) {
								countryCode = "ru";
							}
						}

						callback.onCountryDetected(countryCode);


					} catch (IOException e) {
						e.printStackTrace();
						// On a geocoder I/O failure, falls back to the rectangle candidates, as
						// the null-address case does.
						callback.onCountriesDetected(countries);
					}
				}
			}).start();

		}
	}

	/**
	 * Fills the caller's array, which needs at least four slots, as [minLat, minLng, maxLat,
	 * maxLng]. The match is exact and case-sensitive. An unknown code leaves the array unchanged,
	 * so callers should pre-fill it.
	 */
	public static void getCountryBounds(String code, double[] boundingBox) {
		for (CountryBounds countryBound : countryBounds) {
			if (countryBound.code.equals(code)) {
				boundingBox[0] = countryBound.minLat;		// minLat
				boundingBox[1] = countryBound.minLng;		// minLng
				boundingBox[2] = countryBound.maxLat;		// maxLat
				boundingBox[3] = countryBound.maxLng;		// maxLng
				break;
			}
		}
	}

	/**
	 * Builds a RideDuration from the stored last-check time to now and compares it with the
	 * period; reaching the period exactly counts as due.
	 */
	private static boolean needsUpdate(Context context, RideDuration rideDuration) {
		LongPreference lastCheck = new CountryPreferences(context).getLastCheck();
		RideDuration currentDuration = new RideDuration(lastCheck.get(), Clock.now().getMillis());
		boolean update = currentDuration.getMillis() >= rideDuration.getMillis();
		AppLogger.verbose("CountryUtils", "need update = " + update);
		return update;
    }

    /**
     * source is only passed on to logging and analytics. Coordinates of exactly (0, 0) are treated
     * as having no position fix and go straight to the phone/locale path.
     */
    public static void checkCountry(final Context context, final double lat, final double lng, RideDuration checksPeriod, final String source) {
		AppLogger.verbose("CountryUtils", "check country from " + source);
		if (needsUpdate(context, checksPeriod)) {
			if (lat == 0 && lng == 0) {
				detectCountryFromPhoneOrLocale(context, null);
			} else {
				detectCountry(context, lat, lng, new CountryCallback() {
					@Override
					public void onCountryDetected(String countryCode) {
						StringPreference countryCodeSetting = new CountryPreferences(context).getCountry();
						// The previous code is read before it is overwritten, so updateCountry can
						// compare old and new.
						String prevCountryCode = countryCodeSetting.get();
						countryCodeSetting.set(countryCode);

						updateCountry(context, prevCountryCode, countryCode, source);
					}

					@Override
					public void onCountriesDetected(List<String> list) {
						// When the geocoder could not decide, the rectangle candidates are used
						// only if the phone/locale lookup throws.
						detectCountryFromPhoneOrLocale(context, list);
					}
				});
			}
		}
	}

	/**
	 * Matches the code case-insensitively, unlike getCountryBounds, and stops at the first
	 * matching entry. An unknown code gives false, and edges are exclusive. Example: ("DE", 52.52,
	 * 13.40) lies in de's 47.27–55.06 by 5.87–15.04 and gives true.
	 */
	public static boolean isInCountry(String countryCode, double lat, double lng) {
		boolean inCountry = false;
		for (CountryBounds cb : countryBounds) {
			if (countryCode.equalsIgnoreCase(cb.code)) {
				inCountry = lng > cb.minLng &&
						lng < cb.maxLng &&
						lat > cb.minLat &&
						lat < cb.maxLat;
				break;
			}
		}
		return inCountry;
	}

	/**
	 * Builds a country-only Locale, which upper-cases the code, so "de" gives EUR. A null or empty
	 * code, or a country Currency cannot resolve (which throws IllegalArgumentException and is
	 * logged), gives null.
	 */
	public static Currency getCurrency(String countryCode) {
		Currency currency = null;
		if (countryCode != null && !countryCode.isEmpty()) {
			try {
				currency = Currency.getInstance(new Locale("", countryCode));
			} catch (IllegalArgumentException e) {
				AppLogger.error("CountryUtils", "get currency failed for country = " + countryCode, e);
			}
		}
		return currency;
	}

	/**
	 * Does nothing when the codes are equal. prevCountryCode is dereferenced, so it must not be
	 * null. Unlike initCountry, this overwrites an existing economy currency. The first country is
	 * recorded only once.
	 */
	private static void updateCountry(Context context, String prevCountryCode, String newCountryCode, String source) {
		if (!prevCountryCode.equals(newCountryCode)) {
			AppLogger.debug("CountryUtils", String.format(Locale.ENGLISH, "update country from %s to %s", prevCountryCode, newCountryCode));

			// update settings
			Currency currency = getCurrency(newCountryCode);
			if (currency != null) {
				String currencyCode = currency.getCurrencyCode();
				StringPreference currencySetting = new RideStatisticsPrefs(context).getEconomyCurrency();
				currencySetting.set(currencyCode);
			} else {
				AnalyticsHelper.logCurrencyError(prevCountryCode, newCountryCode);
			}

			StringPreference firstCountry = new CountryPreferences(context).getFirstCountry();
			if (StringUtils2.isBlank(firstCountry.get())) {
				firstCountry.set(newCountryCode);
			}

			// units
			boolean unitedKingdom = CountryUtils.isUnitedKingdom(context);
			SettingsPreferences settingsPreferences =
					new SettingsPreferences(context);
			// isUnitedKingdom reads the stored country, which the caller has already set to the
			// new code, so units become 1 for "gb" and 0 for every other code.
			settingsPreferences.getUnits().set(unitedKingdom ? 1 : 0);

			AppSettings.updateConfigs(context, RideDuration.ofHours(24), true);

			AnalyticsHelper.logCountryChange(context, prevCountryCode, newCountryCode, source);
		}
	}

	/**
	 * The parameter shadows the static table; it holds the rectangle candidates and is read only
	 * in the exception path. The network country ISO is tried first unless the phone is CDMA, then
	 * the configuration locale's country. Either success overwrites the stored country, and
	 * reports it as undetermined only when nothing was stored before.
	 */
	private static void detectCountryFromPhoneOrLocale(Context context, List<String> countryBounds) {
		String countryCode;
		try {
			countryCode = "";
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			boolean notCdma = tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA;
			if (notCdma) {
				countryCode = tm.getNetworkCountryIso();
				if (!StringUtils2.isBlank(countryCode)) {
					countryCode = countryCode.toLowerCase(Locale.ENGLISH);
				}
				AppLogger.debug("CountryUtils", "checkCountry by phone = " + countryCode + ", phone type = " + tm.getPhoneType());
			}

			StringPreference countryCodeSetting = new CountryPreferences(context).getCountry();
			if (!StringUtils2.isBlank(countryCode)) {
				if (StringUtils2.isBlank(countryCodeSetting.get())) {
					AnalyticsHelper.logCountryUndetermined(countryCode, "Телефон");
				}

				countryCodeSetting.set(countryCode);
			} else {
				// Reached when the network country is blank or the phone is CDMA. The locale's
				// country may be empty, and an empty value is stored as is.
				Configuration configuration = context.getResources().getConfiguration();
				Locale locale = configuration.locale;
				countryCode = locale.getCountry();
				AppLogger.debug("CountryUtils", "checkCountry by config = " + countryCode + ", country = " + locale.getDisplayCountry() + ", language = " + locale.getDisplayLanguage());
				if (StringUtils2.isBlank(countryCodeSetting.get())) {
					AnalyticsHelper.logCountryUndetermined(countryCode, "Локаль");
				}

				countryCodeSetting.set(countryCode.toLowerCase(Locale.ENGLISH));
			}
		} catch (Exception e) {
			// On any exception in the lookups above, the first rectangle candidate or "ru" is
			// used, and it is written only when no country is stored yet. Example: candidates
			// ["ch", "li"] give "ch".
			String country;
			String loggedCode;
			if (countryBounds != null && countryBounds.size() > 0) {
				country = countryBounds.get(0);
				loggedCode = "Границы";
			} else {
				country= "ru";
				loggedCode = "Исключение";
			}

			AppLogger.error("CountryUtils", "Set country to " + country, e);

			StringPreference countryCodeSetting = new CountryPreferences(context).getCountry();
			if (StringUtils2.isBlank(countryCodeSetting.get())) {
				AnalyticsHelper.logCountryUndetermined(country, loggedCode);
				countryCodeSetting.set(country);
			}
		}
	}

	/**
	 * The stored code is compared case-sensitively; the detection paths store it lower-cased.
	 */
	public static boolean isGermany(Context context) {
		StringPreference countryCodeSetting = new CountryPreferences(context).getCountry();
		return "de".equals(countryCodeSetting.get());
	}

	public static boolean isRussia(Context context) {
		StringPreference countryCodeSetting = new CountryPreferences(context).getCountry();
		return "ru".equals(countryCodeSetting.get());
	}

	public static boolean isUnitedKingdom(Context context) {
		StringPreference countryCodeSetting = new CountryPreferences(context).getCountry();
		return "gb".equals(countryCodeSetting.get());
	}

	public static String getCountry(Context context) {
		StringPreference countryCodeSetting = new CountryPreferences(context).getCountry();
		return countryCodeSetting.get();
	}

	/**
	 * Falls back to the economy currency when the stored country maps to no currency.
	 */
	public static String getLocalCurrencySymbol(Context context) {
		Currency currency = CountryUtils.getCurrency(CountryUtils.getCountry(context));
		// Passing through getCurrencySymbol gives RUB, EUR and USD their fixed signs, and gives
		// null if the fallback currency preference is blank.
		return CountryUtils.getCurrencySymbol(currency != null ? currency.getCurrencyCode() : new RideStatisticsPrefs(context).getEconomyCurrency().get());
	}

	/**
	 * Prefers the first country, recorded once by updateCountry, and falls back to the current
	 * stored country while it is blank.
	 */
	public static String getSavedCountry(Context context){
		StringPreference firstCountry = new CountryPreferences(context).getFirstCountry();
		String country = firstCountry.get();
		return StringUtils2.isBlank(country) ? CountryUtils.getCountry(context) : country;
	}
}
