// Stand-in for the app's backend (users API, points API, merge, tracks, bases, settings, live points):
// the radar points — the country bases with their merge server and CSV files, and the mobile points
// of the points API with their live feed.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Base points belong to a country and are served as its {@code <CC>.csv} (crosswalks, type 7, as
 * {@code 7/<CC>.csv}) in the format DatabaseLoader parses; the merge call adds, edits and rates
 * them. Mobile points come from the points API's {@code add} and are served by block
 * ({@code points/<lat>_<lon>}, the keys of MobilePoints' Block) as the live feed of DataHub.
 * Base and mobile points share one id sequence.
 */
public final class PointStore {

    /** Code of the crosswalk type, whose points go to the {@code 7/} files. */
    public static final int CROSSWALK = 7;
    /** Rank change of one rating, as the app's own merge rates send it. */
    public static final float RATE_STEP = 0.5f;

    /** Point type codes by the names the points API sends (PointType of the app). */
    private static final Map<String, Integer> TYPE_CODES = new LinkedHashMap<>();

    static {
        String[] names = {"Camera", "Police", "StopLine", "Pair", "PairBegin", "PairEnd", "Ambush", "Danger", "RoadWorks",
                "BadRoad", "Accident", "Crosswalk", "AllRules", "PublicTransport", "RoadSide", "Line", "Tunnel",
                "Surveillance", "Fake", "Paid"};
        int[] codes = {1, 2, 3, 4, 41, 42, 5, 6, 61, 62, 63, 7, 10, 11, 12, 13, 14, 15, 16, 17};
        for (int i = 0; i < names.length; i++) {
            TYPE_CODES.put(names[i], codes[i]);
        }
    }

    /** One radar point. Coordinates are plain (unshifted). */
    public static final class Point {
        public long id;
        /** Upper-case country code of a base point; null for a mobile point. */
        public String country;
        public double latitude;
        public double longitude;
        public int type;
        public int speed;
        /** 0 Any, 1 Front, 2 FrontAndBack, 3 Back. */
        public int dirType;
        public int direction;
        public float rank;
        public int distance = 1000;
        public int angle = 18;
        public String name;
        /** The device (merge device id or points-API device id) that added the point. */
        public String deviceId;
        public String changeLog;
        public long createdMillis;
        /** Number of changes since the point was added. */
        public int version;
        /** Alerts reported through the points API. */
        public int alerts;
        /** The add body of a mobile point. */
        public JsonObject body;
    }

    /** One call of the points API (add, alert, rate or edit) with its body. */
    public static final class PointEvent {
        public final String kind;
        public final long pointId;
        public final JsonObject body;
        public final long timeMillis;

        PointEvent(String kind, long pointId, JsonObject body) {
            this.kind = kind;
            this.pointId = pointId;
            this.body = body;
            this.timeMillis = System.currentTimeMillis();
        }
    }

    /** One merge call: what arrived and what was answered. */
    public static final class MergeCall {
        public final String token;
        public final String cam;
        public final boolean tokenValid;
        /** The {@code base} of the cam JSON. */
        public String base;
        /** The parsed list items; empty when the token was refused. */
        public final List<JsonObject> items = new ArrayList<>();
        /** The answer sent back; null when refused. */
        public JsonArray answer;

        MergeCall(String token, String cam, boolean tokenValid) {
            this.token = token;
            this.cam = cam;
            this.tokenValid = tokenValid;
        }
    }

    private final Map<Long, Point> basePoints = new LinkedHashMap<>();
    private final Map<Long, Point> mobilePoints = new LinkedHashMap<>();
    private final List<PointEvent> events = new ArrayList<>();
    private final List<MergeCall> merges = new ArrayList<>();
    private long nextId = 1000;
    private int baseKey;
    private String defaultCountry = "RU";

    /** Adds a base point to a country and returns its id. */
    public synchronized long seedPoint(String country, double latitude, double longitude, int type, int speed, int dirType,
                                       int direction, float rank, int distance, int angle, String name) {
        Point point = new Point();
        point.id = nextId++;
        point.country = country.toUpperCase(Locale.ENGLISH);
        point.latitude = latitude;
        point.longitude = longitude;
        point.type = type;
        point.speed = speed;
        point.dirType = dirType;
        point.direction = direction;
        point.rank = rank;
        point.distance = distance;
        point.angle = angle;
        point.name = name;
        point.changeLog = "Seed";
        point.createdMillis = System.currentTimeMillis();
        basePoints.put(point.id, point);
        return point.id;
    }

    /**
     * The version key of the bases (third number of the CSV header): it selects the coordinate
     * shift the files are written with, as PointStorage computes it; 0 (the default) writes plain
     * coordinates.
     */
    public synchronized void setBaseKey(int key) {
        baseKey = key;
    }

    /** The country of a merged point that has no known point near it. */
    public synchronized void setDefaultCountry(String country) {
        defaultCountry = country.toUpperCase(Locale.ENGLISH);
    }

    public synchronized List<Point> basePoints() {
        return new ArrayList<>(basePoints.values());
    }

    public synchronized Point basePoint(long id) {
        return basePoints.get(id);
    }

    public synchronized List<Point> mobilePoints() {
        return new ArrayList<>(mobilePoints.values());
    }

    public synchronized Point mobilePoint(long id) {
        return mobilePoints.get(id);
    }

    public synchronized List<PointEvent> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<MergeCall> merges() {
        return new ArrayList<>(merges);
    }

    // ---- base files -------------------------------------------------------------------------

    /** The CSV of a country's base ({@code crosswalks}: its 7/ file). */
    synchronized String csv(String country, boolean crosswalks) {
        double factor = Math.sin(baseKey) * Math.cos(baseKey * baseKey * 3) / 180 * 0.2;
        StringBuilder sb = new StringBuilder();
        sb.append("GPS Antiradar Database version 1.0.").append(baseKey).append('\n');
        for (Point p : basePoints.values()) {
            if (!p.country.equalsIgnoreCase(country) || (p.type == CROSSWALK) != crosswalks) {
                continue;
            }
            int direction = ((p.direction % 360) + 360) % 360;
            String name = p.name == null || p.name.trim().isEmpty() ? "N/A" : p.name.replaceAll("[\\r\\n]+", " ");
            sb.append(String.format(Locale.ENGLISH, "%d,%.6f,%.6f,%d,%d,%d,%d,%s,%d,%d,%s\n",
                    p.id, p.latitude + factor * (direction + 360), p.longitude + factor * (direction + 360),
                    Math.max(p.speed, 0), p.type, Math.max(p.dirType, 0), direction,
                    new BigDecimal(Float.toString(p.rank)).toPlainString(), Math.max(p.distance, 0), Math.max(p.angle, 0), name));
        }
        sb.append("end\n");
        return sb.toString();
    }

    // ---- merge ------------------------------------------------------------------------------

    /**
     * Applies a merge batch and answers one point per list item, in the list's order (null for an
     * edit or rate of an unknown point): adds get a new id, edits change type, speed and name,
     * rates change the rank.
     */
    synchronized MergeCall merge(String token, String cam) {
        MergeCall call = new MergeCall(token, cam, cam != null && token != null && Tokens.mergeToken(cam).equals(token));
        merges.add(call);
        if (!call.tokenValid) {
            return call;
        }
        JsonObject request = JsonParser.parseString(cam).getAsJsonObject();
        call.base = UserStore.string(request, "base");
        JsonArray answer = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("list")) {
            JsonObject item = element.getAsJsonObject();
            call.items.add(item);
            Point point;
            if (item.has("location")) {
                point = add(item);
            } else {
                point = basePoints.get(item.get("cid").getAsLong());
                if (point != null) {
                    if (item.has("rankDiff")) {
                        point.rank += item.get("rankDiff").getAsFloat();
                    } else {
                        point.type = item.get("type").getAsInt();
                        point.speed = item.get("speed").getAsInt();
                        point.name = UserStore.string(item, "name");
                    }
                    point.changeLog = UserStore.string(item, "changeLog");
                    point.version++;
                }
            }
            answer.add(point != null ? warnObject(point) : JsonNull.INSTANCE);
        }
        call.answer = answer;
        return call;
    }

    private Point add(JsonObject item) {
        JsonArray coordinates = item.getAsJsonObject("location").getAsJsonArray("coordinates");
        Point point = new Point();
        point.id = nextId++;
        point.longitude = coordinates.get(0).getAsDouble();
        point.latitude = coordinates.get(1).getAsDouble();
        point.country = countryAt(point.latitude, point.longitude);
        point.type = item.get("type").getAsInt();
        point.speed = item.get("speed").getAsInt();
        point.direction = item.get("direction").getAsInt();
        point.dirType = item.get("dirtype").getAsInt();
        point.rank = item.get("rank").getAsFloat();
        point.name = UserStore.string(item, "name");
        point.deviceId = UserStore.string(item, "deviceId");
        point.changeLog = UserStore.string(item, "changeLog");
        point.createdMillis = System.currentTimeMillis();
        basePoints.put(point.id, point);
        return point;
    }

    /** The country of the nearest known base point, else the default country. */
    private String countryAt(double latitude, double longitude) {
        String country = defaultCountry;
        double best = Double.MAX_VALUE;
        for (Point p : basePoints.values()) {
            double dLat = p.latitude - latitude;
            double dLon = (p.longitude - longitude) * Math.cos(Math.toRadians(latitude));
            double d = dLat * dLat + dLon * dLon;
            if (d < best) {
                best = d;
                country = p.country;
            }
        }
        return country;
    }

    /** A point in the JSON the client reads as WarnObject. */
    private static JsonObject warnObject(Point p) {
        JsonObject result = new JsonObject();
        result.addProperty("_id", String.format(Locale.ENGLISH, "%024x", p.id));
        result.addProperty("cid", p.id);
        result.addProperty("name", p.name);
        result.addProperty("countryCode", p.country);
        result.addProperty("date", isoDate(System.currentTimeMillis()));
        result.addProperty("type", p.type);
        result.addProperty("speed", p.speed);
        result.addProperty("dirtype", p.dirType);
        result.addProperty("direction", p.direction);
        result.addProperty("angle", p.angle);
        result.addProperty("hasOT", p.type == 11 || p.type == 12 || p.type == 13);
        result.addProperty("__v", p.version);
        result.addProperty("changeLog", p.changeLog);
        result.addProperty("creationDate", isoDate(p.createdMillis));
        result.addProperty("deviceId", p.deviceId);
        JsonObject location = new JsonObject();
        location.addProperty("type", "Point");
        JsonArray coordinates = new JsonArray();
        coordinates.add(p.longitude);
        coordinates.add(p.latitude);
        location.add("coordinates", coordinates);
        result.add("location", location);
        result.addProperty("rank", p.rank);
        result.addProperty("distance", p.distance);
        return result;
    }

    private static String isoDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    // ---- points API and live feed -----------------------------------------------------------

    /** Stores one points-API call (add, alert, rate or edit); false for another name. */
    synchronized boolean pointsCall(String kind, JsonObject body) {
        Point point;
        switch (kind) {
            case "add":
                JsonObject location = body.getAsJsonObject("point_location");
                point = new Point();
                point.id = nextId++;
                point.latitude = location.get("lat").getAsDouble();
                point.longitude = location.get("lon").getAsDouble();
                Integer type = TYPE_CODES.get(UserStore.string(body, "point_type"));
                point.type = type != null ? type : 5;
                point.speed = intOf(body, "point_speed_limit");
                // the app adds its points facing the way the driver goes (DirectionType.Front)
                point.dirType = 1;
                point.direction = intOf(body, "point_direction");
                point.rank = body.has("point_rank") ? body.get("point_rank").getAsFloat() : 0;
                point.distance = intOf(body, "point_distance");
                point.angle = intOf(body, "point_angle");
                point.deviceId = UserStore.string(body, "device_id");
                point.changeLog = "Add";
                point.createdMillis = System.currentTimeMillis();
                point.body = body;
                mobilePoints.put(point.id, point);
                events.add(new PointEvent(kind, point.id, body));
                return true;
            case "alert":
            case "rate":
            case "edit":
                long id = body.has("point_id") ? body.get("point_id").getAsLong() : 0;
                events.add(new PointEvent(kind, id, body));
                point = mobilePoints.get(id);
                if (point != null) {
                    if ("alert".equals(kind)) {
                        point.alerts++;
                    } else if ("rate".equals(kind)) {
                        boolean confirm = body.has("confirm") && body.get("confirm").getAsBoolean();
                        point.rank += confirm ? RATE_STEP : -RATE_STEP;
                        point.version++;
                    } else {
                        Integer newType = TYPE_CODES.get(UserStore.string(body, "point_new_type"));
                        if (newType != null) {
                            point.type = newType;
                        }
                        if (body.has("point_new_speed_limit")) {
                            point.speed = intOf(body, "point_new_speed_limit");
                        }
                        point.changeLog = "Edit";
                        point.version++;
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The live node of a block, as DataHub reads it: point id → point, or null when the block
     * holds no point. Blocks are keyed as MobilePoints' Block keys them with the given steps.
     */
    synchronized JsonElement liveBlock(String block, int latitudeStep, int longitudeStep) {
        JsonObject result = new JsonObject();
        for (Point p : mobilePoints.values()) {
            if (blockKey(p.latitude, p.longitude, latitudeStep, longitudeStep).equals(block)) {
                JsonObject point = new JsonObject();
                point.addProperty("id", p.id);
                point.addProperty("latitude", p.latitude);
                point.addProperty("longitude", p.longitude);
                point.addProperty("type", p.type);
                point.addProperty("dirType", p.dirType);
                point.addProperty("rank", p.rank);
                point.addProperty("distance", p.distance);
                point.addProperty("angle", p.angle);
                point.addProperty("speed", p.speed);
                point.addProperty("direction", p.direction);
                point.addProperty("source", 2);
                result.add(String.valueOf(p.id), point);
            }
        }
        return result.size() == 0 ? JsonNull.INSTANCE : result;
    }

    /** The block key of a position: coordinates ×100 snapped down to the steps, e.g. 5570_3760. */
    public static String blockKey(double latitude, double longitude, int latitudeStep, int longitudeStep) {
        int x = (int) (latitude * 100) / latitudeStep * latitudeStep;
        int y = (int) (longitude * 100) / longitudeStep * longitudeStep;
        return String.format(Locale.ENGLISH, "%1$d_%2$d", x, y);
    }

    private static int intOf(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}
