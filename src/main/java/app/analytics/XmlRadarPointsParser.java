/*
 * Parses a cameras XML document into RadarPoint objects and wraps them in an InternetPoints
 * result, together with the document's date as a UTC timestamp. parseRadarPoints walks the stream
 * with a pull parser, reads each camera's child elements into locals, builds one point per camera
 * and skips any other element. readTag and readText pull one element's text, and skipElement jumps
 * over a whole subtree. A camera that fails to parse is logged and passed over, while a recording
 * in progress aborts the parse with null.
 */
package app.analytics;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlRadarPointsParser {

    /**
     * recorderHost may be null, which disables the early return. The stream must open with a
     * cameras element, or require throws.
     */
    public static InternetPoints parseRadarPoints(InputStream inputStream, double[] bounds, RecorderHost recorderHost) throws XmlPullParserException, IOException {
        AppLogger.debug("XmlReader", "getRadarPointsFromXml");
        long start = Clock.now().getMillis();
        final ArrayList<RadarPoint> loadedPoints = new ArrayList<>();

        long radarPointId = 0;
        double latitude = 0.0D;
        double longitude = 0.0D;
        String radarPointName = null;
        int pointType = 0;
        int maxSpeed = 0;
        int directionType = 0;
        int bearing = 0;
        float radarPointRank = 0.0F;
        int distance = 0;
        int showAngle = 0;
        String date = "";

        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, element names are matched exactly as written, prefixes
        // included.
        parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
        parser.setInput(inputStream, null);
        parser.nextTag();

        parser.require(XmlPullParser.START_TAG, null, "cameras");
        // The date attribute is read here because attributes are available only while the parser
        // sits on the root start tag.
        date = parser.getAttributeValue(null, "date");

        // Loops over the root's children until the root's end tag; non-start events such as
        // whitespace text are skipped.
        while(parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            // Checked once per child element, so a recording that starts mid-parse stops at the
            // next element and discards the points read so far.
            if (recorderHost != null && recorderHost.isRecording()) {
                return null;
            }

            String name = parser.getName();
            if (name.equals("camera")) {
                parser.require(XmlPullParser.START_TAG, null, "camera");
                try {
                    // Ends at the camera's own end tag, because readTag and skipElement each
                    // consume a child element completely.
                    while(parser.next() != XmlPullParser.END_TAG) {

                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            name = parser.getName();

                            if (name.equals("id")) {
                                radarPointId = Long.valueOf(readTag(parser, "id"));
                            } else if (name.equals("y")) {
                                latitude = Double.valueOf(readTag(parser, "y"));
                            } else if (name.equals("x")) {
                                longitude = Double.valueOf(readTag(parser, "x"));
                            } else if (name.equals("name")) {
                                radarPointName = readTag(parser, "name");
                            } else if (name.equals("type")) {
                                pointType = Integer.valueOf(readTag(parser, "type"));
                            } else if (name.equals("speed")) {
                                maxSpeed = Integer.valueOf(readTag(parser, "speed"));
                            } else if (name.equals("dirtype")) {
                                directionType = Integer.valueOf(readTag(parser, "dirtype"));
                            } else if (name.equals("direction")) {
                                // direction may carry decimals and is truncated toward zero, so
                                // 45.9 becomes 45.
                                bearing = Double.valueOf(readTag(parser, "direction")).intValue();
                            } else if (name.equals("rank")) {
                                radarPointRank = Double.valueOf(readTag(parser, "rank")).floatValue();
                            } else if (name.equals("distance")) {
                                distance = Integer.valueOf(readTag(parser, "distance"));
                            } else if (name.equals("angle")) {
                                showAngle = Integer.valueOf(readTag(parser, "angle"));
                            } else {
                                skipElement(parser);
                            }
                        }
                    }

                    // A camera-type point whose name contains the fixed marker text, compared
                    // case-insensitively, is reclassified as public transport.
                    if (!StringUtils2.isBlank(radarPointName) && radarPointName.toLowerCase().contains("Контроль полосы ОТ".toLowerCase()) && pointType == PointType.Camera.getCode()) {
                        pointType = PointType.PublicTransport.getCode();
                    }

                    // Source 0 marks points loaded from this file; the int constructor turns the
                    // dirtype code into a DirectionType.
                    RadarPoint radarPoint = new RadarPoint(radarPointId, latitude, longitude, pointType, maxSpeed, directionType, bearing, radarPointRank, distance, showAngle, 0);
                    loadedPoints.add(radarPoint);
                } catch (Exception e) {
                    AppLogger.error("XmlReader", "failed to read item", e);
                    // skip forward past the broken camera element
                    while(true) {
                        if (parser.next() != XmlPullParser.END_TAG) {
                            continue;
                        }
                        parser.next();
                        if (parser.next() != XmlPullParser.END_TAG) {
                            continue;
                        }
                        break;
                    }
                }
            } else {
                skipElement(parser);
            }
        }

        // Shrinks the backing array to the point count before the list is handed on.
        loadedPoints.trimToSize();

        Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Characters 0-1 are the day, 3-4 the month and 6-9 the year, with any single separators
        // between them. The month is reduced by one because Calendar months start at 0. A missing
        // date attribute or shorter text fails here.
        int day = Integer.valueOf(date.substring(0, 2));
        int month = Integer.valueOf(date.substring(3, 5)) - 1;
        int year = Integer.valueOf(date.substring(6, 10));
        calendar.set(year, month, day, 0, 0, 0);
        date = String.valueOf(calendar.getTimeInMillis());

        long timestamp = Long.parseLong(date);
        // Only the points and the timestamp come from the file; the remaining arguments are fixed
        // zeros.
        InternetPoints internetPoints = new InternetPoints(loadedPoints, timestamp, 0, 0.0, 0.0, 0);

        AppLogger.debug("XmlReader", "getRadarPointsFromXml costs " + (Clock.now().getMillis() - start));
        return internetPoints;
    }

    /**
     * Must be called on a start tag. It tracks nesting depth, so <a><b/></a> goes 1, 2, 1, 0 and
     * returns with the parser on a's end tag.
     */
    private static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }

        int level = 1;
        while(level != 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    ++level;
                    break;
                case XmlPullParser.END_TAG:
                    --level;
            }
        }
    }

    /**
     * Requires the parser to be on <tag>. Returns its text, which is empty for an element without
     * text, and leaves the parser on the matching end tag, which the second require checks.
     */
    private static String readTag(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, tag);
        String description = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, tag);
        return description;
    }

    private static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        String result = "";
        // If text is present, nextTag moves on to the end tag; if not, next has already landed on
        // it.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
}
