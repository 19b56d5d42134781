/*
 * Static helpers that choose a storage directory for timestamped video recordings, estimate the
 * space one recording needs, and delete the oldest recordings to stay within free-space and size
 * limits. initStorage sets the shared storageDir. The space checks and createRecordingPath read
 * it. createRecordingPath first runs the limit check, which may delete old files, and then returns
 * a new timestamped path. Storage roots come from the primary external storage, the
 * SECONDARY_STORAGE variable or app file dirs, fuse entries in /proc/mounts, and StorageManager
 * volumes read by reflection. listStorageInfos turns each root into a recordings directory with
 * its usable space. Smaller helpers report the camera hardware level, camera presence and the
 * maximum duration from preferences.
 */
package app.analytics;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class RecorderUtils {

    /**
     * Matches the names built by createRecordingPath. The fixed-width, zero-padded timestamp makes
     * plain name order equal to time order, which listRecordings and freeSpaceUntil rely on to
     * delete the oldest first. The trailing .* accepts any suffix, such as the .mp4 extension.
     */
    public static final Pattern recordingPattern = Pattern.compile(
            "recorded_(\\d{4})_(\\d{2})_(\\d{2})_(\\d{2})_(\\d{2})_(\\d{2}).*");
    /**
     * Headroom in MiB that both getRequiredFreeSpace overloads add on top of one estimated
     * recording.
     */
    private static final long MIN_FREE_SPACE_MB = 200L;
    /**
     * Floor in MiB for getMinimumSpaceLimit, which becomes the limit when the isAllowed check in
     * enforceStorageLimit is false.
     */
    private static final long MIN_RECORDING_SPACE_MB = 512L;
    /**
     * Per-minute sizes. estimateRecordingBytes multiplies the chosen value by minutes and by
     * 1024*1024, so 300 means 300 MiB per minute at 1080; 720 uses 210 and any other resolution
     * uses 50.
     */
    private static final long BITRATE_MBPS_FULL_HD = 300;
    private static final long BITRATE_MBPS_HD = 210;
    private static final long BITRATE_MBPS_480 = 50;
    /**
     * Fallback directory under the public DCIM folder, used by initStorage when the configured
     * path can't be created and by getDefaultFolder when no storage is found.
     */
    private static final String defaultDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "SmartDriver";
    /**
     * Shared target directory, set only by initStorage. getAvailableRecordingSpace,
     * createRecordingPath and the limit checks read it, so initStorage must run first or they
     * throw a NullPointerException.
     */
    private static File storageDir;

    static public Boolean isUnsupported() {
        return false;
    }

    /**
     * isUnsupported always returns false, so the result is the stored recorder preference.
     */
    static public Boolean isFeatureEnabled(Context context) {
        return isUnsupported() ? Boolean.FALSE : new SettingsPreferences(context).recorderEnabled().get();
    }

    /**
     * Adds only the entries of dir whose bare names fully match pattern; a dir that can't be
     * listed (list returns null) adds nothing. The set's comparator drops names already present.
     */
    private static void collectRecordings(TreeSet<File> fileList, File dir, Pattern pattern) {
        String [] names = dir.list();
        if (names != null) {
            for (String s : names) {
                if (pattern.matcher(s).matches()) {
                    fileList.add(new File(dir, s));
                }
            }
        }
    }

    /**
     * Skips empty paths, paths already in the list, and anything that is not an existing directory
     * with at least one entry, so the lists built by callers hold no repeats.
     */
    private static void addIfValidVolume(String path, ArrayList<String> list) {
        if (!TextUtils.isEmpty(path) && !list.contains(path) && isNonEmptyDirectory(path)
        ) {
            list.add(path);
        }
    }

    private static boolean isNonEmptyDirectory(String path) {
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            File [] files = dir.listFiles();
            return files != null && files.length > 0;
        }
        return false;
    }

    /**
     * Sums only files that match recordingPattern; other files in the directory don't count.
     */
    private static long getRecordingsSize(File dir) {
        long sum = 0;
        for(File f : listRecordings(dir)) {
            sum += f.length();
        }
        AppLogger.debug("RecorderUtils","Records size " + sum / 1024 / 1024 + " MB in " + dir.getAbsolutePath());
        return sum;
    }

    /**
     * The larger of 512 MiB and one estimated recording plus 200 MiB; for 1080 at 10 minutes that
     * is max(512, 3000 + 200) = 3200 MiB.
     */
    public static long getMinimumSpaceLimit(Context context)
    {
        return Math.max(MIN_RECORDING_SPACE_MB * 1024L * 1024L, getRequiredFreeSpace(context));
    }

    /**
     * Counts existing recordings as available because enforceStorageLimit can delete them to make
     * room. Needs storageDir from initStorage.
     */
    public static long getAvailableRecordingSpace() {
        return getStorageFreeBytes() + getRecordingsSize(storageDir);
    }

    private static long getStorageFreeBytes() {
        return getFreeBytes(storageDir.getAbsolutePath());
    }

    /**
     * Multiplies available blocks by block size. On API 18 and above it cross-checks
     * getAvailableBytes and, when the two differ, logs this and keeps the block product. A path
     * that StatFs rejects with IllegalArgumentException yields 0 free bytes instead of throwing.
     */
    private static long getFreeBytes(String path) {
        long freeSpace = 0;
        try {
            StatFs stat = new StatFs(path);
            freeSpace = stat.getAvailableBlocks() * (long) stat.getBlockSize();
            if (Build.VERSION.SDK_INT >= 18) {
                final long newFreeSpace = stat.getAvailableBytes();
                if (newFreeSpace != freeSpace) {
                    AppLogger.logError("RecorderUtils", "free space new counter" + newFreeSpace + " != " + freeSpace + " (old counter)");
                } else {
                    freeSpace = newFreeSpace;
                }
            }
            AppLogger.debug("RecorderUtils", "Free " + freeSpace / 1024L / 1024L + " MB in " + path);
        } catch (IllegalArgumentException err) {
            AppLogger.error("RecorderUtils", err.getMessage() + ": " + path, err);
            freeSpace = 0;
        }
        return freeSpace;
    }

    /**
     * Calls initStorage itself, so it also refreshes storageDir from the preference. The check is
     * timed as a Firebase Performance trace named recorder_has_enough_space.
     */
    public static boolean hasEnoughSpace(Context context) {
        Trace trace = FirebasePerformance.startTrace("recorder_has_enough_space");
        RecorderUtils.initStorage(context);
        long requiredFreeSpace = getRequiredFreeSpace(context);
        boolean result = getAvailableRecordingSpace() >= requiredFreeSpace;
        trace.stop();
        return result;
    }

    /**
     * The estimated size of one recording at the configured quality and duration, plus 200 MiB of
     * headroom.
     */
    public static long getRequiredFreeSpace(Context context) {
        return estimateRecordingSize(context) + MIN_FREE_SPACE_MB*1024L*1024L;
    }

    /**
     * The same sum from explicit values; for example, 720 for 5 minutes gives 210*5 + 200 = 1250
     * MiB.
     */
    public static long getRequiredFreeSpace(int resolution, int durationMinutes) {
        return estimateRecordingBytes(resolution, durationMinutes) + MIN_FREE_SPACE_MB*1024L*1024L;
    }

    // True when the storage has room for another recording and, with a limit set, the recordings stay below it
    private static boolean isSpaceLow(Context context, File storageDir, long spaceLimitBytes) {
        boolean isEnoughFreeSpace = getFreeBytes(storageDir.getAbsolutePath()) >= getRequiredFreeSpace(context);
        boolean result = false;
        // -1 means no size limit, so only the free bytes on the volume are checked.
        if (spaceLimitBytes == -1) {
            result = isEnoughFreeSpace;
        } else {
            long recordingsSize = getRecordingsSize(storageDir);
            long estimatedSize = estimateRecordingSize(context);
            // The comparison is strict: recordings plus the next estimate exactly equal to the
            // limit already count as over.
            boolean belowLimit = (recordingsSize + estimatedSize) < spaceLimitBytes;
            AppLogger.debug("RecorderUtils",
                    (belowLimit ? "Below" : "Over") + " limit " +
                            (recordingsSize + estimatedSize) / 1024L / 1024L + " MB in " +
                            storageDir.getAbsolutePath());
            result = isEnoughFreeSpace && belowLimit;
        }
        return result;
    }

    private static void enforceStorageLimit(Context context){
        // When the isAllowed check from ServiceLocator2.getSpeech() passes, the user's size limit
        // applies; otherwise the minimum space limit applies.
        boolean drivingMode = ServiceLocator2.getSpeech().isAllowed(context);
        long limitBytes;
        if (drivingMode) {
            limitBytes = new SettingsPreferences(context).recorderStorageLimit().get();
            // -1 from the preference stays as the no-limit marker. Any other value is in
            // gigabytes; for example, 4 becomes 4*1024^3 = 4294967296 bytes.
            if (limitBytes != -1) {
                limitBytes = limitBytes * 1024L * 1024L * 1024L; /* gb to bytes */
            }
        }
        else {
            limitBytes = getMinimumSpaceLimit(context);
        }
        // Prints megabytes for a positive limit and the raw value, such as -1, otherwise.
        AppLogger.debug("RecorderUtils", "Check space, limit is " + (limitBytes > 0 ? limitBytes / 1024L / 1024L : limitBytes));
        // Deletes only when isSpaceLow reports false, meaning the free-space condition or the
        // limit is not met.
        if (!isSpaceLow(context, storageDir, limitBytes)) {
            freeSpaceUntil(context, limitBytes, storageDir);
        }
    }

    private static long estimateRecordingSize(Context context) {
        final SettingsPreferences sp = new SettingsPreferences(context);
        final int res = sp.getVideoQuality().get();
        final int duration = sp.getVideoDurationMinutes().get();
        return estimateRecordingBytes(res, duration);
    }

    /**
     * Integer math in bytes: bitrate times minutes, halved and doubled, then times 1024*1024. For
     * 720 at 5 minutes that is 210*5 = 1050 MiB = 1101004800 bytes; a duration of 0 yields 0.
     */
    private static long estimateRecordingBytes(int res, int duration){
        long bitrateMbps = 0;
        switch(res) {
            case 720:
                bitrateMbps = BITRATE_MBPS_HD;
                break;
            case 1080:
                bitrateMbps = BITRATE_MBPS_FULL_HD;
                break;
            default:
                bitrateMbps = BITRATE_MBPS_480;
        }
        long recordingSizeBytes = bitrateMbps * duration / 2L * 2L * 1024L * 1024L;
        return recordingSizeBytes;
    }

    /**
     * Walks recordings oldest first, since the set is ordered by timestamped name. It rechecks
     * after each deletion and stops as soon as the space and limit conditions hold.
     * deleteRecording skips the file at the camera's current output path; if every other file is
     * gone and the condition still fails, the loop simply ends.
     */
    private static void freeSpaceUntil(Context context, long spaceLimitBytes, File storageDir) {
        TreeSet<File> files = listRecordings(storageDir);
        Iterator<File> iterator = files.iterator();
        while (iterator.hasNext()) {
            File file = iterator.next();
            deleteRecording(context, file);
            boolean isSpaceLow = isSpaceLow(context, storageDir, spaceLimitBytes);
            if (isSpaceLow) {
                break;
            }
        }
    }

    /**
     * Each /proc/mounts line holds device, mount point, type and options separated by spaces.
     * Lines with fewer than four fields are skipped, and only mount points of type fuse are
     * offered to addIfValidVolume. A read error is printed and ends the scan but keeps the paths
     * added so far; the finally block closes the reader.
     */
    private static void addMountedFuseVolumes(ArrayList<String> paths) {
        java.io.BufferedReader reader = null;
        try {
            File mounts = new File("/proc/mounts");
            if (mounts.exists()) {
                reader = new java.io.BufferedReader(new java.io.InputStreamReader(
                        new java.io.FileInputStream(mounts), java.nio.charset.Charset.defaultCharset()));
                String line;
                while((line = reader.readLine()) != null) {
                    String[] lineElements = line.split(" ");

                    if(lineElements.length < 4){
                        continue;
                    }

                    String mountPoint = lineElements[1].trim();
                    String type = lineElements[2].trim();

                    if(type.equals("fuse")){
                        addIfValidVolume(mountPoint, paths);
                    }
                }
            }
        } catch (java.io.FileNotFoundException e) { e.printStackTrace(); }
        catch (java.io.IOException e) { e.printStackTrace(); }
        finally { if (reader != null) {
            try { reader.close(); }
            catch (java.io.IOException e) { e.printStackTrace(); }
        }
        }
    }

    /**
     * Calls StorageManager.getVolumeList and then each volume's getPath by reflection. A null list
     * returns early, and any exception inside the loop stops it silently, keeping the paths
     * already added.
     */
    private static void addVolumesFromStorageManager(Context ctx, ArrayList<String> paths) {
        StorageManager storageManager = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
        Object volumes = callMethodByName(storageManager, "getVolumeList");
        if(volumes == null){
            return;
        }

        try {
            for(Object v : (Object[])volumes){
                String path = (String) callMethodByName(v, "getPath");
                addIfValidVolume(path, paths);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Invokes a no-argument method declared directly on the object's runtime class, forcing access
     * if needed. getDeclaredMethod does not see inherited methods. Any failure, including a
     * missing method, returns null.
     */
    private static Object callMethodByName(Object src, String methodName) {
        Object result = null;
        try {
            Method method = src.getClass().getDeclaredMethod(methodName);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            result = method.invoke(src);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Compares by file name only, so the TreeSet orders recordings by timestamp and treats equal
     * names as one entry.
     */
    private static TreeSet<File> listRecordings(File storageDir) {
        TreeSet<File> recordings = new TreeSet<>(new Comparator<File>(){
            @Override
            public int compare(File object1, File object2) {
                return object1.getName().compareTo(object2.getName());
            }
        });
        collectRecordings(recordings, storageDir, recordingPattern);
        return recordings;
    }

    /**
     * Gathers matching recordings from every storage directory without computing free space. When
     * two directories hold the same name, the set keeps the one found first.
     */
    public static TreeSet<File> listAllRecordings(Context context) {
        TreeSet<File> recordings = new TreeSet<>(new Comparator<File>(){
            @Override
            public int compare(File object1, File object2) {
                return object1.getName().compareTo(object2.getName());
            }
        });
        List<StorageInfo2> infos = listStorageInfos(context, false);
        for(StorageInfo2 inf : infos) {
            collectRecordings(recordings, new File(inf.path), RecorderUtils.recordingPattern);
        }
        return recordings;
    }

    /**
     * Refuses the file whose path equals the camera's current output path and returns false for
     * it. For any other file, gallery removal errors are logged and ignored, the file and its
     * preview PNG are deleted, and true is returned even if File.delete failed.
     */
    public static boolean deleteRecording(Context context, File recording) {
        boolean result = false;
        String tempFile = ServiceLocator2.getCamera().getOutputPath();
        if(tempFile != null && recording.getAbsolutePath().equals(tempFile)) {
            AppLogger.debug("RecorderUtils", "Don't delete temp file" + recording.getAbsolutePath());
        } else {
            try {
                deleteFromMediaStore(new String[] { recording.getAbsolutePath() }, context);
            }catch (Exception ex) {
                AppLogger.error("RecorderUtils", "Failed to delete video file form device galleries", ex);
            }
            recording.delete();
            String preview = previewPathFor(recording);
            if (new File(preview).delete()) {
                AppLogger.debug("RecorderUtils", "Preview deleted: " + preview);
            }
            AppLogger.debug("RecorderUtils", "Complete delete" + recording.getAbsolutePath());
            result = true;
        }
        return result;
    }

    /**
     * Builds one DATA=? clause per path joined with OR, so two paths give "_data=? OR _data=?"
     * with the paths as arguments. It then deletes each matched row by its _ID. Exceptions from
     * the query reach deleteRecording, which logs them.
     */
    private static void deleteFromMediaStore(String[] files, Context context) {
        String[] projection = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE };
        if (files != null && files.length != 0) {
            String where = "";
            for(String path : files){
                if(!where.equals(""))
                    where += " OR ";
                where += MediaStore.Video.Media.DATA + "=?";
            }
            Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Cursor videosCursor = context.getContentResolver().query(queryUri,projection, where, files, null);
            videosCursor.moveToFirst();
            while (!videosCursor.isAfterLast()){
                int videoId = videosCursor.getInt(videosCursor.getColumnIndex(MediaStore.Video.Media._ID));
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
                context.getContentResolver().delete(uri, null, null);
                videosCursor.moveToNext();
            }
            videosCursor.close();
        }
    }

    public static String createRecordingPath(Context context) {
        // Runs first so that old recordings are removed before the new path is handed out.
        // Requires storageDir from initStorage.
        enforceStorageLimit(context);
        // The US locale keeps the timestamp digits ASCII, so the file name matches
        // recordingPattern.
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date());
        String fileName = "recorded_" + timeStamp + ".mp4";
        String path = storageDir.getAbsolutePath() + File.separator + fileName;
        return new File(path).getAbsolutePath();
    }

    /**
     * Reads the location preference and creates the directory if needed. If creation fails, the
     * path is kept when it lies under one of the roots from getStoragePaths, since that volume
     * counts as mounted. Otherwise storageDir falls back to defaultDir, which is created if
     * missing.
     */
    public static void initStorage(Context ctx) {
        String path = new SettingsPreferences(ctx).recorderStorageLocation().get();
        AppLogger.debug("RecorderUtils", "init, storage path in settings " + (TextUtils.isEmpty(path) ? " is null" : path));
        RecorderUtils.storageDir = new File(path);
        if (!RecorderUtils.storageDir.exists()) if (!RecorderUtils.storageDir.mkdirs()) {
            boolean mounted = false;
            List<String> storages = getStoragePaths(ctx);
            for (String storage : storages) {
                if (RecorderUtils.storageDir.getAbsolutePath().startsWith(storage)) {
                    mounted = true;
                    break;
                }
            }
            if (!mounted) {
                Log.d("RecorderUtils", "Storage is not mounted, reset to default " + defaultDir);
                RecorderUtils.storageDir = new File(defaultDir);
                if (!RecorderUtils.storageDir.exists() && !RecorderUtils.storageDir.mkdirs()) {
                    AppLogger.logError("RecorderUtils", "Failed to create directory: " + defaultDir);
                }
            }
        }
        Log.d("RecorderUtils", "Storage path " + RecorderUtils.storageDir.getAbsolutePath());
    }

    /**
     * Picks the storage with the most free space, where free space includes existing recordings; a
     * tie keeps the earlier entry. With no storages found it returns defaultDir.
     */
    public static String getDefaultFolder(Context ctx) {
        AppLogger.debug("RecorderUtils", "getDefaultMoviesFolder");
        String movies = null;
        List<StorageInfo2> infos = listStorageInfos(ctx, true);
        if (infos.size() == 0) {
            AppLogger.logError("RecorderUtils", "Нет доступного хранилища");
            movies = defaultDir;
        } else {
            StorageInfo2 maxSpaceStorage = infos.get(0);
            for (StorageInfo2 inf : infos) {
                if (inf.freeSpace > maxSpaceStorage.freeSpace) {
                    maxSpaceStorage = inf;
                }
                AppLogger.debug("RecorderUtils", String.format(Locale.ENGLISH, "Available %s, free %d MB", inf.path, inf.freeSpace / 1024L / 1024L));
            }
            movies = maxSpaceStorage.path;
        }
        return movies;
    }

    /**
     * Collects storage roots in order. First comes the primary external storage if mounted, then
     * either the colon-separated SECONDARY_STORAGE entries or, on API 19 and above when that
     * variable is blank, roots cut from getExternalFilesDirs. Above API 22, fuse mounts and
     * StorageManager volumes are appended. Apart from the primary root, every entry must be an
     * existing, non-empty directory not already listed.
     */
    private static ArrayList<String> getStoragePaths(Context ctx) {
        AppLogger.debug("RecorderUtils","getStoragePaths");
        ArrayList<String> paths = new ArrayList<>();
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String defaultStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
            paths.add(defaultStorage);
            AppLogger.debug("RecorderUtils", "External storage mounted: " + defaultStorage);
        } else {
            AppLogger.debug("RecorderUtils", "External storage not mounted");
        }
        String secondaryStorages = System.getenv("SECONDARY_STORAGE");
        AppLogger.debug("RecorderUtils", "Secondary storages: " + secondaryStorages);
        if (!StringUtils2.isBlank(secondaryStorages)) {
            StringTokenizer tokenizer = new StringTokenizer(secondaryStorages, ":");
            while(tokenizer.hasMoreTokens()) {
                String path = tokenizer.nextToken();
                addIfValidVolume(path, paths);
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            File[] dirs = ctx.getExternalFilesDirs(Environment.DIRECTORY_MOVIES);
            for (File file: dirs) {
                if (file == null) {
                    continue;
                }
                String path = file.getAbsolutePath();
                if (path.contains("/Android/data/")) {
                    // Keeps the part before /Android/data/; for example,
                    // /storage/sdcard1/Android/data/pkg/files/Movies gives /storage/sdcard1.
                    String root = path.substring(0, path.indexOf("/Android/data/"));
                    if (!TextUtils.isEmpty(root) && !paths.contains(root) && isNonEmptyDirectory(root)) {
                        paths.add(root);
                        AppLogger.debug("RecorderUtils", "getExternalFilesDirs folder: " + path);
                    }
                } else {
                    AppLogger.error("RecorderUtils", "getExternalFilesDirs does not contain /Android/data/:" + path, new IllegalStateException());
                }
            }
        }
        if (Build.VERSION.SDK_INT > 22) {
            addMountedFuseVolumes(paths);
            if(ctx != null)
                addVolumesFromStorageManager(ctx, paths);
        }
        return paths;
    }

    /**
     * Maps each root to its recordings directory. That is a fixed subfolder of the public DCIM
     * folder when DCIM lies on the root; otherwise, on API 19 and above, the app's Movies
     * directory on that root; otherwise a fixed subfolder of the root itself. With
     * calculateFreeSpace, the free value is the root's free bytes plus the size of the recordings
     * already there; without it, the value is 0.
     */
    public static List<StorageInfo2> listStorageInfos(Context ctx, boolean calculateFreeSpace)
    {
        List<StorageInfo2> result;
        ArrayList<String> paths = getStoragePaths(ctx);
        if (paths != null && !paths.isEmpty()) {
            result = new ArrayList<>(paths.size());
            StringBuilder path = new StringBuilder();
            for (String storage : paths) {
                String movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                if (movies.startsWith(storage)) {
                    path.append(movies).append(File.separator).append("SmartDriver");
                } else if (Build.VERSION.SDK_INT >= 19) {
                    File[] dirs = ctx.getExternalFilesDirs(Environment.DIRECTORY_MOVIES);
                    for (File dir : dirs) {
                        if (dir != null && dir.getAbsolutePath().startsWith(storage)) {
                            path.append(dir.getAbsolutePath());
                            break;
                        }
                    }
                } else {
                    path.append(storage).append(File.separator).append("SmartDriver");
                }
                String recordsDir = path.toString();
                long recordsSize = 0;
                long freeSpace = 0;
                if(calculateFreeSpace) {
                    try {
                        recordsSize = getRecordingsSize(new File(recordsDir));
                    } catch (Exception ex) {
                        AppLogger.error("RecorderUtils", "Can't count recorder files length at " + recordsDir, ex);
                    }
                    freeSpace = getFreeBytes(storage);
                    freeSpace += recordsSize;
                }
                result.add(new StorageInfo2(recordsDir, storage, freeSpace));
                // Resets the shared builder so the next root starts from an empty path.
                path.setLength(0);
            }
        } else {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Previews live in a preview subfolder next to the recording; for example, /dir/recorded_x.mp4
     * maps to /dir/preview/recorded_x.mp4.png.
     */
    public static String previewPathFor(File recording) {
        return recording.getParentFile().getAbsolutePath() + "/preview/" + recording.getName() + ".png";
    }

    /**
     * Reads the hardware level of the first camera id only and maps the number through the switch
     * below. No ids give "no camera"; a null or unlisted level, or a CameraAccessException, gives
     * "unknown".
     */
    public static String getCameraHardwareLevel(Context context) {
        String level;
        try {
            final CameraManager cManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            final String[] cIds = cManager.getCameraIdList();
            if (cIds.length == 0) {
                level = "no camera";
            } else {
                CameraCharacteristics cc = cManager.getCameraCharacteristics(cIds[0]);
                Integer l = cc.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (l == null) {
                    level = "unknown";
                }else {
                    switch (l) {
                        case 0:
                            level = "legacy";
                            break;
                        case 1:
                            level = "full";
                            break;
                        case 2:
                            level = "limited";
                            break;
                        case 3:
                            level = "3";
                            break;
                        default:
                            level = "unknown";
                    }
                }

            }
        } catch (CameraAccessException e) {
            AppLogger.error("RecorderUtils", "level", e);
            return "unknown";
        }
        return level;
    }

    /**
     * On API 14 and above, counts cameras through the Camera API; below that, asks the package
     * manager for the camera feature.
     */
    public static boolean hasCamera(Context context) {
        if(Build.VERSION.SDK_INT >= 14) {
            return Camera.getNumberOfCameras() > 0;
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Converts the preference minutes to milliseconds; for example, 5 gives 300000. The int math
     * wraps above 35791 minutes.
     */
    public static int getMaxDurationMs(Context context) {
        int minutes = new SettingsPreferences(context).getVideoDurationMinutes().get();
        return minutes * 60 * 1000;
    }
}
