/*
 * Builds the in-memory list of radar points around a location by reading per-country CSV bases
 * from the network, from a cached copy under the app's cache directory, or from bundled raw
 * resources, in that order of preference. Each public entry point works out the countries near the
 * coordinates, calls loadBase or downloadBase per country and merges the points. It takes build,
 * date and count metadata from the user's country and appends crosswalk points from the separate
 * "7" data set. Coordinates are unshifted while parsing and shifted back in one final pass using
 * the chosen build's factor. parseCsv is the shared parser; while reading a download it also
 * writes the stream to the cache file that later loads read from.
 */
package app.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.smartdriver.antiradar.pro.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

public class DatabaseLoader {

    /**
     * Sub-path that separates the crosswalk data set from the main one. It is used for the cache
     * subdirectory, and loadFromAssets compares superCache against it to pick the crosswalk
     * resource table.
     */
    private static final String crosswalkDir = "7" + File.separator;

    /**
     * Joins the cache directory, "cams", the optional superCache prefix, the country code and the
     * extension; for example country "de", superCache crosswalkDir and ".csv" give
     * <cacheDir>/cams/7/de.csv, and an empty superCache gives <cacheDir>/cams/de.csv.
     */
    private static String cacheFilePath(final Context context, final String country, final String superCache, final String ext) {
        return context.getCacheDir() + File.separator + "cams" + File.separator + superCache + country + ext;
    }

    /**
     * The country is upper-cased with Locale.ENGLISH so the result does not depend on the device
     * locale; with superCache "7/" and country "de" the URL is the base URL followed by
     * "7/DE.csv".
     */
    private static String buildCountryUrl(final String country, AppPreferences appPreferences, final String superCache) {
        return appPreferences.baseUrl().get() + superCache + country.toUpperCase(Locale.ENGLISH) + ".csv";
    }

    /**
     * Works only from cached files and bundled resources and never touches the network. Returns
     * null when no country in the area supplied a build, because the final shift needs that build.
     */
    public static InternetPoints loadLocalByCoordinates(final Context context, final double latitude, final double longitude) {
        // build starts at -1 as the "no country supplied metadata" marker that the check after the
        // loop relies on.
        final InternetPoints result = new InternetPoints(new ArrayList<RadarPoint>(), 0, -1, latitude, longitude, 0);
        AppPreferences appPreferences = new AppPreferences(context);
        double bounds[] = new double[4];
        // Fills bounds as south, west, north, east, the index layout parseCsv reads; the same
        // 1000000 argument is used in loadFromInternet.
        GeoUtils.computeBoundingBox(latitude, longitude, bounds, 1000000);
        final List<String> countries = CountryUtils.getCountriesInArea(bounds);
        StringBuilder sb = new StringBuilder();
        for (String c : countries) sb.append(c).append(", ");
        final String currentCountry = CountryUtils.getCountry(context);
        // The flag decides which country supplies the metadata. If the current country is in the
        // area, only that country does. Otherwise the first country whose territory contains the
        // coordinates does, and setting the flag stops later countries that merely contain the
        // point from overriding it.
        boolean singleCurrentCountryFound = countries.contains(currentCountry);
        AppLogger.debug("DatabaseLoader", String.format("current country %s %s ride countries: %s",
                currentCountry, singleCurrentCountryFound ? "in" : "not in", sb));
        for (final String country : countries) {
            // Bounds are passed so parseCsv keeps only points inside the box, and with a null host
            // the parse is never cancelled.
            final InternetPoints base = loadBase(context, country, bounds, null,
                    cacheFilePath(context, country, "", ".csv"), "");
            if (base != null && base.points != null) {
                result.points.addAll(base.points);
                AppLogger.debug("DatabaseLoader", "Add " + base.points.size() + " objects from " + country);
                if (country.equalsIgnoreCase(currentCountry) || (!singleCurrentCountryFound && CountryUtils.isInCountry(country, latitude, longitude))) {
                    result.build = base.build;
                    result.baseDate = base.baseDate;
                    result.countryPoints = base.countryPoints;
                    singleCurrentCountryFound = true;
                    AppLogger.debug("DatabaseLoader", String.format(Locale.ENGLISH, "current country = %s: " +
                                    "build = %d,\ndate = %s,\ncountry points = %d, all points = %d,\nlatitude = %.4f, longitude = %.4f",
                            country, result.build, new Clock(result.baseDate).format("dd.MM.yyyy HH:mm:ss ZZ"),
                            result.countryPoints, result.points.size(), result.latitude, result.longitude));
                }
            } else {
                AppLogger.logError("DatabaseLoader", "can't load local base for " + country);
            }
            // Called with onlyLocal true so crosswalks come from cache or resources even when the
            // main base failed to load for this country.
            loadCrosswalks(context, null, appPreferences, country, bounds, result, true);
        }

        // Without a build there is no factor to shift with, so the whole result is discarded
        // rather than returned with unshifted coordinates.
        if (result.build == -1) {
            AppLogger.logError("DatabaseLoader", "base key == -1, coordinates: " + latitude + ", " + longitude);
            return null;
        } else {
            // Every point, crosswalks included, was unshifted with the factor of its own file's
            // version during parsing. All of them are now re-shifted with the single factor of the
            // chosen build, each by its own direction.
            double factor = PointStorage.computeOffsetFactor(result.build);
            for (int i = 0; i < result.points.size(); ++i) {
                RadarPoint point = result.points.get(i);
                result.points.get(i).latitude = PointStorage.shiftCoordinate(point.latitude, point.direction, factor);
                result.points.get(i).longitude = PointStorage.shiftCoordinate(point.longitude ,point.direction, factor);
            }
        }

        return result;
    }

    /**
     * Reads a CSV base: a header line carrying a three-part version, then one point per line,
     * ideally ending with "end". The third version number becomes the point version that drives
     * unshifting. When saveToCache is set, every line read, including the header and lines that do
     * not match, is copied to the cache file. Returns null, and deletes any partial cache file, on
     * a blank header, a missing version, a host that starts recording mid-read or a read failure.
     */
    private static InternetPoints parseCsv(final Context context, final InputStream inputStream, final double[] bounds, final String country,
            final boolean saveToCache, final RecorderHost host, final String superCache) {
        AppLogger.verbose("DatabaseLoader", "fromCsv, " + country + " " + superCache);

        final long ts = System.currentTimeMillis();

        final ArrayList<RadarPoint> points = new ArrayList<>();
        int countPoints = 0;
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        BufferedWriter bf = null;
        File cacheFile = null;
        // Only downloads ask for caching; cache and resource reads pass false so a file is never
        // rewritten from itself.
        if (saveToCache) {
            final String fileName = cacheFilePath(context, country, superCache, ".csv");
            try {
                cacheFile = new File(fileName);

                if (!cacheFile.exists()) {
                    // Parent directories such as cams/7 may not exist yet on first use, and
                    // createNewFile fails without them.
                    File dir = new File(cacheFile.getParent());
                    if (!dir.exists())  {
                        dir.mkdirs();
                    }
                }

                // The writer is opened only when a fresh empty file could be secured, either newly
                // created or deleted and recreated. Otherwise bf stays null and the parse goes on
                // without caching.
                boolean fileCreated = cacheFile.createNewFile();
                // an existing file is deleted and created anew
                boolean writerCreated = !fileCreated && cacheFile.delete() ? cacheFile.createNewFile() : fileCreated;

                if(writerCreated)
                    bf = new BufferedWriter(new FileWriter(fileName));
            } catch (IOException e) {
                AppLogger.verbose("DatabaseLoader", "Cache writer create failed: " + fileName, e);
            }
        }

        // Index layout matches GeoUtils.computeBoundingBox: 0 south, 1 west, 2 north, 3 east. The
        // zero defaults are never used because a null bounds bypasses the range test.
        final double northBound = bounds != null ? bounds[2] : 0;
        final double southBound = bounds != null ? bounds[0] : 0;
        final double westBound = bounds != null ? bounds[1] : 0;
        final double eastBound = bounds != null ? bounds[3] : 0;
        try {
            final Pattern firstLinePattern = Pattern.compile("^GPS Antiradar Database version (\\d+).(\\d+).(\\d+)$");
            String line;
            line = reader.readLine();

            // A blank or missing first line means an empty or truncated stream; there is no
            // version to unshift with, so parsing stops here.
            if (StringUtils2.isBlank(line)) {
                AppLogger.logError("DatabaseLoader", "empty first line  " + line);
                reader.close();
                if(null != bf) {
                    bf.close();
                    if (cacheFile.delete()) {
                        AppLogger.debug("DatabaseLoader", "delete cache for " + country);
                    }
                }
                return null;
            }

            // A failed header write drops caching only: the writer is closed, the partial file
            // deleted and bf nulled, while parsing goes on.
            try {
                if (null != bf) {
                    bf.write(line);
                    bf.newLine();
                }
            } catch(IOException e) {
                AppLogger.verbose("DatabaseLoader", "Cache write failed: country = " + country + "line " + line, e);
                try {
                    bf.close();
                } catch (IOException ce) {
                    AppLogger.verbose("DatabaseLoader", "Failed writer close exception", ce);
                }
                if(cacheFile.delete()) {
                    AppLogger.debug("DatabaseLoader", "delete cache for " + country);
                }
                bf = null;
            }

            int pointVersion = -1;
            final Matcher matcher = firstLinePattern.matcher(line);
            // For a header ending in version 1.2.3, group 3 gives pointVersion 3. When the header
            // does not match, pointVersion stays -1 and the check below rejects the stream.
            if (matcher.matches()) {
                try {
                    pointVersion = Integer.valueOf(matcher.group(3));
                } catch (Exception e) {
                    AppLogger.verbose("DatabaseLoader", "error on reading radar point version from line: " + line, e);
                    reader.close();
                    if(null != bf) {
                        bf.close();
                        if (cacheFile.delete()) {
                            AppLogger.debug("DatabaseLoader", "delete cache for " + country);
                        }
                    }
                    return null;
                }
               // The next line is read only after a matching header, so a non-matching first line
               // is the one shown in the -1 error log.
               line = reader.readLine();
            }

            if (pointVersion == -1) {
                AppLogger.logError("DatabaseLoader", "radar point version == -1, key line: " + line);
                reader.close();
                if(null != bf) {
                    bf.close();
                    if (cacheFile.delete()) {
                        AppLogger.debug("DatabaseLoader", "delete cache for " + country);
                    }
                }
                return null;
            }

            // The factor is computed once per stream from the header version and reused for every
            // line.
            double factor = PointStorage.computeOffsetFactor(pointVersion);

            // Eleven comma-separated fields: id, latitude, longitude, segment type, point type,
            // road type, direction, max speed, detector id, for-detector id, address. For example
            // "12,55.75,37.61,1,2,3,90,60,4,5,Main st" gives id 12, direction 90 and max speed 60.
            // The address takes the rest of the line and may contain commas.
            final Pattern pattern = Pattern.compile("^(\\d+),([-\\d]+.\\d+),([-\\d]+.\\d+),(\\d+),(\\d+),(\\d+),(\\d+),([-+\\d.]+),(\\d+),(\\d+),(.+)$");
            String lastLine = "";
            while (line != null) {
                // Checked before each line so a recording session cancels a long parse promptly;
                // the partial cache file is deleted so no truncated base is read later.
                if (host != null && host.isRecording()) {
                    reader.close();
                    if (null != bf) {
                        bf.close();
                        if (cacheFile.delete()) {
                            AppLogger.debug("DatabaseLoader", "delete cache for " + country);
                        }
                    }
                    return null;
                }
                final Matcher m = pattern.matcher(line);
                if (m.matches()) {
                    try {
                        Double latitude = Double.valueOf(m.group(2));
                        Double longitude = Double.valueOf(m.group(3));

                        final int direction = Integer.valueOf(m.group(7));

                        // Without bounds, as in a whole-country load, the coordinates are returned
                        // exactly as stored and are not unshifted.
                        double unshiftLat = latitude, unshiftLon = longitude;
                        if (bounds != null) {
                            unshiftLat = PointStorage.unshiftCoordinate(latitude, direction, factor);
                            unshiftLon = PointStorage.unshiftCoordinate(longitude, direction, factor);
                        }

                        // The counter goes up before the bounds test, so it counts every parsable
                        // point in the file, not just those kept. The total is passed to the
                        // result as the country point count.
                        countPoints++;

                        /* only points inside rectangle {bounds} are kept; bounds == null indicates loading whole country */
                        if ((unshiftLat > southBound && unshiftLat < northBound
                                && unshiftLon > westBound && unshiftLon < eastBound)
                                || bounds == null) {
                            // The range test uses strict comparisons. With south 50 and north 60,
                            // a point at latitude 55.75 is kept and one at exactly 60.0 is
                            // dropped.
                            final long id = Integer.valueOf(m.group(1));
                            final int segmentType = Integer.valueOf(m.group(4));
                            final int pointType = Integer.valueOf(m.group(5));
                            final int roadType = Integer.valueOf(m.group(6));
                            final float maxSpeed = Float.valueOf(m.group(8));
                            final int detectorId = Integer.valueOf(m.group(9));
                            int forDetectorId = Integer.valueOf(m.group(10));
                            final String address = m.group(11);

                            int pointTypeCorr;

                            // A camera whose address contains the given marker text is
                            // reclassified with the public transport type code; every other point
                            // keeps its type.
                            if (!StringUtils2.isBlank(address) && address.contains("Контроль полосы ОТ")
                                    && pointType == PointType.Camera.getCode()) {
                                pointTypeCorr = PointType.PublicTransport.getCode();
                            } else {
                                pointTypeCorr = pointType;
                            }
                            points.add(new RadarPoint(id, unshiftLat, unshiftLon, pointTypeCorr, segmentType, roadType, direction, maxSpeed, detectorId, forDetectorId, 0));
                        }
                    } catch (Exception e) {
                        AppLogger.verbose("DatabaseLoader", "error on reading radar point data from line: " + line, e);
                    }
                }
                // Any line that fails the pattern or throws while being parsed is skipped, but is
                // still remembered as the last line and still copied to the cache.
                lastLine = line;
                if(null != bf) {
                    try {
                        bf.write(line);
                        bf.newLine();
                    } catch(IOException e) {
                        AppLogger.verbose("DatabaseLoader", "Cache write failed: country = " + country + "line " + line, e);
                        try {
                            bf.close();
                        } catch (IOException ce) {
                            AppLogger.verbose("DatabaseLoader", "Failed writer close exception", ce);
                        }
                        bf = null;
                        cacheFile.delete();
                    }
                }
                line = reader.readLine();
            }
            reader.close();

            if(null != bf) {
                bf.close();
            }
            // A missing "end" trailer is only logged; the points read so far are still returned
            // and the cache file kept.
            if(!lastLine.equals("end")) {
                AppLogger.logError("DatabaseLoader", "Base stream not end with 'end'");
            }

            AppLogger.debug("DatabaseLoader", "fromCsv: add " + points.size() + " points, costs " + (System.currentTimeMillis() - ts));
            // Passes the point version as the build, the current time as a provisional date
            // (loadFromCache and loadFromAssets overwrite it) and the full-file count.
            return new InternetPoints(points, Clock.now().getMillis(), pointVersion, 0, 0, countPoints);
        } catch (IOException e) {
            AppLogger.verbose("DatabaseLoader", "Read failed", e);
        }

        // Reached only after an IOException while reading. The reader is closed and any cache file
        // deleted so a half-written copy is not trusted later.
        try {
            reader.close();
            if (null != bf) {
                bf.close();
                cacheFile.delete();
            }
        } catch (IOException e) {
            AppLogger.verbose("DatabaseLoader", "Failed read close exception", e);
        }
        return null;
    }

    /**
     * Loads a whole country from cache or resources with null bounds, so no filtering or
     * unshifting happens and every point keeps its stored coordinates.
     */
    public static InternetPoints loadCountryLocal(final Context context, final String country) {
        return loadBase(context, country, null, null, cacheFilePath(context, country, "", ".csv"), "");
    }

    /**
     * Maps a country code to a bundled raw resource and parses it without writing a cache copy.
     * The crosswalk set holds a resource for "ru" only. Any code without a resource leaves rawId
     * at 0 and returns null.
     */
    private static InternetPoints loadFromAssets(
        final Context context,
        final String country,
        final double[] bounds,
        String superCache) {

        AppLogger.debug("DatabaseLoader", "fromAssets, " + country);

        int rawId = 0;

        // superCache selects which table is consulted, so the same country code maps to different
        // resources for crosswalks and for the main base.
        if(crosswalkDir.equals(superCache)) {
            if ("ru".equals(country)) rawId = R.raw.cams_7_ru;
        } else {
            if ("ad".equals(country)) rawId = R.raw.cams_ad;
            if ("ae".equals(country)) rawId = R.raw.cams_ae;
            if ("am".equals(country)) rawId = R.raw.cams_am;
            if ("ao".equals(country)) rawId = R.raw.cams_ao;
            if ("at".equals(country)) rawId = R.raw.cams_at;
            if ("ar".equals(country)) rawId = R.raw.cams_ar;
            if ("az".equals(country)) rawId = R.raw.cams_az;
            if ("au".equals(country)) rawId = R.raw.cams_au;
            if ("ba".equals(country)) rawId = R.raw.cams_ba;
            if ("be".equals(country)) rawId = R.raw.cams_be;
            if ("bj".equals(country)) rawId = R.raw.cams_bj;
            if ("bg".equals(country)) rawId = R.raw.cams_bg;
            if ("bm".equals(country)) rawId = R.raw.cams_bm;
            if ("br".equals(country)) rawId = R.raw.cams_br;
            if ("bs".equals(country)) rawId = R.raw.cams_bs;
            if ("by".equals(country)) rawId = R.raw.cams_by;
            if ("bz".equals(country)) rawId = R.raw.cams_bz;
            if ("ca".equals(country)) rawId = R.raw.cams_ca;
            if ("ch".equals(country)) rawId = R.raw.cams_ch;
            if ("cn".equals(country)) rawId = R.raw.cams_cn;
            if ("co".equals(country)) rawId = R.raw.cams_co;
            if ("cy".equals(country)) rawId = R.raw.cams_cy;
            if ("cz".equals(country)) rawId = R.raw.cams_cz;
            if ("de".equals(country)) rawId = R.raw.cams_de;
            if ("dk".equals(country)) rawId = R.raw.cams_dk;
            if ("dz".equals(country)) rawId = R.raw.cams_dz;
            if ("ee".equals(country)) rawId = R.raw.cams_ee;
            if ("eg".equals(country)) rawId = R.raw.cams_eg;
            if ("es".equals(country)) rawId = R.raw.cams_es;
            if ("eu".equals(country)) rawId = R.raw.cams_eu;
            if ("fi".equals(country)) rawId = R.raw.cams_fi;
            if ("fr".equals(country)) rawId = R.raw.cams_fr;
            if ("gb".equals(country)) rawId = R.raw.cams_gb;
            if ("ge".equals(country)) rawId = R.raw.cams_ge;
            if ("gf".equals(country)) rawId = R.raw.cams_gf;
            if ("gp".equals(country)) rawId = R.raw.cams_gp;
            if ("gr".equals(country)) rawId = R.raw.cams_gr;
            if ("hk".equals(country)) rawId = R.raw.cams_hk;
            if ("hr".equals(country)) rawId = R.raw.cams_hr;
            if ("hu".equals(country)) rawId = R.raw.cams_hu;
            if ("ie".equals(country)) rawId = R.raw.cams_ie;
            if ("is".equals(country)) rawId = R.raw.cams_is;
            if ("il".equals(country)) rawId = R.raw.cams_il;
            if ("ir".equals(country)) rawId = R.raw.cams_ir;
            if ("it".equals(country)) rawId = R.raw.cams_it;
            if ("jp".equals(country)) rawId = R.raw.cams_jp;
            if ("kg".equals(country)) rawId = R.raw.cams_kg;
            if ("kw".equals(country)) rawId = R.raw.cams_kw;
            if ("kz".equals(country)) rawId = R.raw.cams_kz;
            if ("li".equals(country)) rawId = R.raw.cams_li;
            if ("lt".equals(country)) rawId = R.raw.cams_lt;
            if ("lu".equals(country)) rawId = R.raw.cams_lu;
            if ("lv".equals(country)) rawId = R.raw.cams_lv;
            if ("ma".equals(country)) rawId = R.raw.cams_ma;
            if ("md".equals(country)) rawId = R.raw.cams_md;
            if ("mf".equals(country)) rawId = R.raw.cams_mf;
            if ("mk".equals(country)) rawId = R.raw.cams_mk;
            if ("mt".equals(country)) rawId = R.raw.cams_mt;
            if ("my".equals(country)) rawId = R.raw.cams_my;
            if ("mx".equals(country)) rawId = R.raw.cams_mx;
            if ("nl".equals(country)) rawId = R.raw.cams_nl;
            if ("no".equals(country)) rawId = R.raw.cams_no;
            if ("nz".equals(country)) rawId = R.raw.cams_nz;
            if ("qa".equals(country)) rawId = R.raw.cams_qa;
            if ("om".equals(country)) rawId = R.raw.cams_om;
            if ("ph".equals(country)) rawId = R.raw.cams_ph;
            if ("pl".equals(country)) rawId = R.raw.cams_pl;
            if ("pt".equals(country)) rawId = R.raw.cams_pt;
            if ("py".equals(country)) rawId = R.raw.cams_py;
            if ("re".equals(country)) rawId = R.raw.cams_re;
            if ("ro".equals(country)) rawId = R.raw.cams_ro;
            if ("rs".equals(country)) rawId = R.raw.cams_rs;
            if ("ru".equals(country)) rawId = R.raw.cams_ru;
            if ("sa".equals(country)) rawId = R.raw.cams_sa;
            if ("se".equals(country)) rawId = R.raw.cams_se;
            if ("si".equals(country)) rawId = R.raw.cams_si;
            if ("sk".equals(country)) rawId = R.raw.cams_sk;
            if ("sm".equals(country)) rawId = R.raw.cams_sm;
            if ("th".equals(country)) rawId = R.raw.cams_th;
            if ("tj".equals(country)) rawId = R.raw.cams_tj;
            if ("tm".equals(country)) rawId = R.raw.cams_tm;
            if ("tr".equals(country)) rawId = R.raw.cams_tr;
            if ("tw".equals(country)) rawId = R.raw.cams_tw;
            if ("ve".equals(country)) rawId = R.raw.cams_ve;
            if ("ua".equals(country)) rawId = R.raw.cams_ua;
            if ("us".equals(country)) rawId = R.raw.cams_us;
            if ("uz".equals(country)) rawId = R.raw.cams_uz;
        }

        // Zero is never a valid generated resource id, so it serves as the "no bundled base"
        // marker.
        if (rawId == 0) {
            return null;
        }

        final InputStream inputStream = context.getResources().openRawResource(rawId);
        // Uses the XML parser when the backend URL ends in ".xml"; otherwise it uses the CSV
        // parser with caching off and a host that never reports recording, so the parse is not
        // cancelled.
        InternetPoints pts = BackendUrl.of("http://radar-data.example/data/").endsWith(".xml") ?
                parseXmlStream(inputStream, bounds) :
                parseCsv(context, inputStream, bounds, country, false, new RecorderHost() {

                    @Override
                    public boolean isRecording() { return false; }

                    @Override
                    public void setRecordingActive(Context context, boolean recordingActive) {

                    }

                    @Override
                    public BroadcastReceiver getReceiver() { return null; }

                    @Override
                    public void setReceiver(BroadcastReceiver receiver) {

                    }
                }, "");

        // Bundled data gets a fixed constant date instead of the parse time, so the reported base
        // date does not change with when the resource happened to be read.
        if (pts != null)
            pts.baseDate = 1508422191271L;

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                AppLogger.verbose("DatabaseLoader", "stream close", e);
            }
        }

        return pts;
    }

    /**
     * Fetches one base over HTTP and parses it by URL suffix, CSV being cached on the way through.
     * Returns null for a non-200 response, a host that is recording, an unknown suffix, a
     * malformed URL or an XML parse error. Other I/O errors propagate to the caller, which decides
     * whether to fall back.
     */
    private static InternetPoints downloadBase(
        Context context,
        String url,
        double[] bounds,
        final String country,
        final String superCache,
        RecorderHost host)
        throws IOException {

        HttpURLConnection con = null;
        InputStream inputStream = null;

        try {
            AppLogger.debug("DatabaseLoader", "fromInternet, url = " + url);
            URL propsUrl = new URL(url);

            // The connection is wrapped for network performance monitoring before the response
            // code is read, which is what actually sends the request.
            con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(propsUrl.openConnection());
            int responseCode = con.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK)
                return null;

            inputStream = new BufferedInputStream(con.getInputStream());

            // Checked after the connection opens, so a recording that starts during the request
            // still prevents parsing.
            if (host != null && host.isRecording())
                return null;

            if (url.endsWith(".xml")) {
                return XmlRadarPointsParser.parseRadarPoints(inputStream, bounds, host);
            } else if (url.endsWith(".csv")) {
                return parseCsv(context, inputStream, bounds, country, true, host, superCache);
            }
        } catch (MalformedURLException|XmlPullParserException e) {
            // Malformed URLs and XML errors are only printed; the method then falls through to
            // return null like any other failure.
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // released; the stream may already have been closed by parseCsv.
            if (con != null)
                con.disconnect();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLogger.verbose("DatabaseLoader", "stream close", e);
                }
            }
        }

        return null;
    }

    /**
     * Readable existence is checked so that a missing or unreadable cache goes straight to the
     * bundled resources.
     */
    private static boolean isReadableFile(final String fileName) {
        final File file = new File(fileName);
        return file.exists() && file.canRead();
    }

    /**
     * Tries the cache file first and falls back to the bundled resource when the file is absent,
     * unreadable or fails to parse. A null result means neither source has the country.
     */
    private static InternetPoints loadBase(final Context context, final String countryPrefix, final double[] bounds, RecorderHost host, final String cachePath, String superCache) {
        InternetPoints basePoints;
        if (isReadableFile(cachePath)) {
            basePoints = loadFromCache(context, countryPrefix, bounds, host, cachePath, superCache);
            if (basePoints != null) {
                return basePoints;
            }
        }
        basePoints = loadFromAssets(context, countryPrefix, bounds, superCache);
        return basePoints;
    }

    /**
     * Parses a cached CSV without rewriting it and sets the base date to the file's last-modified
     * time, which is when the download that wrote it finished.
     */
    private static InternetPoints loadFromCache(Context context, String countryPrefix, double[] bounds, RecorderHost host, String cachePath, String superCache) {
        AppLogger.debug("DatabaseLoader", "fromCache, " + countryPrefix);
        File file = new File(cachePath);
        if (file.exists() && file.canRead()) {
            InputStream i = null;
            try {
                i = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                AppLogger.verbose("DatabaseLoader", "cache file not found: " + cachePath, e);
            }
            InternetPoints result = parseCsv(context, i, bounds, countryPrefix, false, host, superCache);

            if (result != null) {
                // Overwrites the parse time set by parseCsv so the date reflects the age of the
                // cached data.
                result.baseDate = file.lastModified();
                AppLogger.debug("DatabaseLoader", "fromCache set base date to " + new Clock(result.baseDate).format("dd.MM.yyyy HH:mm:ss ZZ"));
            }
            if (i != null) {
                try {
                    i.close();
                } catch (IOException e) {
                    AppLogger.verbose("DatabaseLoader", "stream close", e);
                }
			}
            return result;
		}
		return null;
	}

	/**
     * Loads data from servers for given location (latitude, longitude) and it's neighbouring countries
     */
    public static InternetPoints loadFromInternet(final Context context, RecorderHost host, final double latitude, final double longitude) throws IOException {
        // The user's country is lowercased because it is compared against the country codes from
        // getCountriesInArea.
        AppPreferences 	appPreferences = new AppPreferences(context);
        String country   = CountryUtils.getCountry(context).toLowerCase();
        double bounds[]  = new double[4];
        // build starts at 0 here; it is replaced only when the user's country loads from network
        // or fallback.
        InternetPoints basePts = new InternetPoints(new ArrayList<RadarPoint>(), 0, 0, latitude, longitude, 0);

        List<String> countries = null;
        // Coordinates (0, 0) are treated as "no location", skipping the area pass and leaving
        // countries null.
        if (latitude != 0 || longitude != 0) {
            GeoUtils.computeBoundingBox(latitude, longitude, bounds, 1000000);
            AppLogger.debug("DatabaseLoader", "fromInternet location square: s " + bounds[0] + "; w " + bounds[1] + "; n" + bounds[2] + "; e" + bounds[3]);
            countries = CountryUtils.getCountriesInArea(bounds);

            AppLogger.debug("DatabaseLoader", "fromInternet " + countries.size() + " countries");
            for (String countryPrefix : countries) {
                // Recording is checked before and after each download so an active session aborts
                // the whole load with null instead of returning a partial list.
                if (host != null && host.isRecording())
                    return null;
                // The network copy is preferred; a successful CSV download also refreshes the
                // cache file that the fallback below reads.
                InternetPoints base = downloadBase(context, buildCountryUrl(countryPrefix, appPreferences, ""), bounds, countryPrefix, "", host);

                if (host != null && host.isRecording())
                    return null;

                if (base != null) {
                    basePts.points.addAll(base.points);
                    if (countryPrefix.equals(country)) {
                        basePts.build = base.build;
                        basePts.baseDate = base.baseDate;
                        basePts.countryPoints = base.countryPoints;
                    }
                } else {
                    // On a failed download the cache or bundled resource for the same country is
                    // used, filtered by the same bounds.
                    base = loadBase(context, countryPrefix, bounds, host,
                            cacheFilePath(context, countryPrefix, "", ".csv"), "");
                    if (base != null && base.points != null) {
                        basePts.points.addAll(base.points);
                        if (countryPrefix.equals(country)) {
                            basePts.build = base.build;
                            basePts.baseDate = base.baseDate;
                            basePts.countryPoints = base.countryPoints;
                        }
                    } else {
                        AppLogger.logError("DatabaseLoader", "can't load local base for " + countryPrefix);
                        // Without the current country's build the points cannot be shifted.
                        if (countryPrefix.equals(country))
                            return null;
                    }
                }

                // Crosswalks are attempted for every country in the area even when its main base
                // failed, with the network allowed (onlyLocal false).
                loadCrosswalks(context, host, appPreferences, countryPrefix, bounds, basePts, false);
            }
        }
        // The first condition short-circuits, so countries is never dereferenced while null. This
        // pass runs when there is no location or when the user's country lies outside the area.
        if ((latitude == 0 && longitude == 0) || !countries.contains(country)) {
            // Reuses bounds as the country's own box, so the download keeps every point inside
            // that country's bounds.
            CountryUtils.getCountryBounds(country, bounds);
            InternetPoints base = downloadBase(context, buildCountryUrl(country, appPreferences, ""), bounds, country, "", host);
            if (base != null) {
                // Replaces the merged area result with the country download, including its
                // metadata; a failed download returns null, with no cache fallback on this path.
                basePts = base;
                loadCrosswalks(context, host, appPreferences, country, bounds, basePts, false);
            } else {
                return null;
            }
        }

        long ts = System.currentTimeMillis();

        // -1 comes only from the downloaded or fallback base of the user's country; without a
        // usable build the points cannot be shifted.
        if (basePts.build == -1) {
            AppLogger.logError("DatabaseLoader", "base key == -1");
            return null;
        } else {
            // Same re-shift as in loadLocalByCoordinates: every point was unshifted with its own
            // file's factor and is shifted back with one factor.
            double factor = PointStorage.computeOffsetFactor(basePts.build);
            for (int i = 0; i < basePts.points.size(); ++i) {
                RadarPoint point = basePts.points.get(i);
                basePts.points.get(i).latitude = PointStorage.shiftCoordinate(point.latitude, point.direction, factor);
                basePts.points.get(i).longitude = PointStorage.shiftCoordinate(point.longitude ,point.direction, factor);
            }
        }

        AppLogger.debug("DatabaseLoader", "encode " + basePts.points.size() + " points costs " + (System.currentTimeMillis() - ts));

        return basePts;
    }

    /**
     * Wraps the XML parser with a host that never records, so it runs to completion. I/O and XML
     * errors are printed and yield null.
     */
    private static InternetPoints parseXmlStream(final InputStream stream, double[] bounds) {

        InternetPoints basePts = null;
        try {
            basePts = XmlRadarPointsParser.parseRadarPoints(stream, bounds, new RecorderHost() {
                @Override
                public boolean isRecording() {
                    return false;
                }

                @Override
                public void setRecordingActive(Context context, boolean recordingActive) {

                }

                @Override
                public BroadcastReceiver getReceiver() {
                    return null;
                }

                @Override
                public void setReceiver(BroadcastReceiver receiver) {

                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return basePts;
    }

    /**
     * Appends crosswalk points for one country to basePts without touching its build, date or
     * count. Because callers shift after this step, crosswalks go through the same final shift as
     * the main points.
     */
    private static void loadCrosswalks(Context context, RecorderHost host, AppPreferences appPreferences, String countryPrefix, double bounds[], InternetPoints basePts, boolean onlyLocal) {
        // Does nothing unless the crosswalk preference is enabled.
        if ((Boolean) appPreferences.crosswalksEnabled().get()) {
            // The remote path uses a literal "7/" while cache and resource lookups use
            // crosswalkDir.
            String remoteURL = buildCountryUrl(countryPrefix, appPreferences, "7/");
            InternetPoints crossPoints = null;
            // onlyLocal callers skip the network entirely and go straight to cache and resources.
            if (!onlyLocal) {
                try {
                    // A successful download is cached under crosswalkDir, so the local fallback on
                    // later calls finds it.
                    crossPoints = downloadBase(context, remoteURL, bounds, countryPrefix, crosswalkDir, host);
                } catch (IOException e) {
                    AppLogger.warn("DatabaseLoader", "Download crosswalks for " + countryPrefix + " failed");
                }
            }
            // Falls back to the crosswalk cache and then the crosswalk resource table when the
            // download was skipped, failed or produced no points.
            if (crossPoints == null || crossPoints.points == null) {
                String localPath = cacheFilePath(context, countryPrefix, crosswalkDir, ".csv");
                crossPoints = loadBase(context, countryPrefix, bounds, host, localPath, crosswalkDir);
                if(crossPoints == null || crossPoints.points == null) {
                    // A missing crosswalk base is only a warning; the main points are unaffected.
                    AppLogger.warn("DatabaseLoader", "Can't load local crosswalk base for " + countryPrefix);
                } else {
                    basePts.points.addAll(crossPoints.points);
                }
            } else {
                basePts.points.addAll(crossPoints.points);
            }
        }
    }
}
