// Stand-in for the app's backend (users API, points API, merge, tracks, bases, settings, live points):
// the track upload ({@code POST …tracks}, multipart), keeping the uploaded zips in memory.
package backend;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Uploaded tracks, one per {@code tracks} call, read from the multipart body TracksApi sends. */
public final class TrackStore {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** One uploaded track. */
    public static final class TrackUpload {
        /** The file name the app gave the zip (and_<mtime s>_<device id>.zip). */
        public String fileName;
        public byte[] zip;
        /** The text parts as sent ({@code device_id} keeps its JSON quotes). */
        public final Map<String, String> fields = new LinkedHashMap<>();
        public long timeMillis = System.currentTimeMillis();

        public String subId() {
            return fields.get("sub_id");
        }

        /** The device id without the JSON quotes it is sent in. */
        public String deviceId() {
            String value = fields.get("device_id");
            return value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")
                    ? value.substring(1, value.length() - 1) : value;
        }
    }

    private final List<TrackUpload> uploads = new ArrayList<>();

    public synchronized List<TrackUpload> uploads() {
        return new ArrayList<>(uploads);
    }

    /** Reads a multipart upload; null when the body has no file part. */
    synchronized TrackUpload upload(String contentType, byte[] body) {
        Matcher boundaryMatcher = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!boundaryMatcher.find()) {
            return null;
        }
        byte[] delimiter = bytes("--" + boundaryMatcher.group(1));
        TrackUpload upload = new TrackUpload();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 2 <= body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, bytes("\r\n\r\n"), partStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = text(Arrays.copyOfRange(body, partStart, headersEnd));
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // CRLF before the delimiter
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (fileName.find()) {
                upload.fileName = fileName.group(1);
                upload.zip = content;
            } else if (name.find()) {
                upload.fields.put(name.group(1), text(content));
            }
            start = next;
        }
        if (upload.zip == null) {
            return null;
        }
        uploads.add(upload);
        return upload;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(byte[] data) {
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
