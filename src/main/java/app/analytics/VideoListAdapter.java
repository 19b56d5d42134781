/*
 * Builds the ListView rows for recorded videos. The constructor scans the recordings, reads a
 * timestamp from each file name and sorts newest first. It then starts a background thread that
 * loads or creates each thumbnail and asks the UI thread to redraw after each one. The item list
 * and its entries are shared between that thread and the UI-thread methods, which take `lock`
 * around list access. Selection lives in each item's `checked` flag and is mirrored onto row
 * background colors. Removal deletes the file first and drops the row only if that succeeded.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

public class VideoListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Shared by the thumbnail loader thread and the UI-thread methods below; every read or change
     * of `items` is wrapped in it.
     */
    private final Object lock = new Object();
    private ArrayList<VideoItem> items = new ArrayList<>();
    /**
     * These hold resolved color values, not resource IDs; the constructor converts the IDs it is
     * given through getColorCompat.
     */
    private final int selectedColor;
    private final int normalColor;

    public VideoListAdapter(Activity activity, int selectedColor, int normalColor) {
        final Context c = activity.getApplicationContext();

        this.selectedColor = AppUtils.getColorCompat(c, selectedColor);
        this.normalColor = AppUtils.getColorCompat(c, normalColor);

        synchronized (lock) {
            final GregorianCalendar tmp = new GregorianCalendar();
            final SimpleDateFormat format1 = new SimpleDateFormat("dd.MM.yyyy");
            final SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");

            // One placeholder is decoded once and shared by every item until that item's own
            // thumbnail replaces it.
            final Bitmap placeholder = BitmapFactory.decodeResource(c.getResources(), R.drawable.video_placeholder);
            for (File f : RecorderUtils.listAllRecordings(c)) {
                final String fn = f.getName();
                final Matcher m = RecorderUtils.recordingPattern.matcher(fn);
                // Names that don't fit the recording pattern are skipped without logging; for
                // matching names, groups 1 to 5 are read as year, month, day, hour and minute.
                if (!m.matches()) {
                    continue;
                }
                try {
                    // clear() resets every field, so seconds and milliseconds end up zero and
                    // nothing carries over from the previous file.
                    tmp.clear();
                    tmp.set(GregorianCalendar.YEAR, Integer.parseInt(m.group(1)));
                    // Calendar months count from zero, so a month of 03 in the name is stored as
                    // 2.
                    tmp.set(GregorianCalendar.MONTH, Integer.parseInt(m.group(2)) - 1);
                    tmp.set(GregorianCalendar.DAY_OF_MONTH, Integer.parseInt(m.group(3)));
                    tmp.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
                    tmp.set(GregorianCalendar.MINUTE, Integer.parseInt(m.group(5)));
                } catch (NumberFormatException ex) {
                    // A group that fails to parse drops only that file; the scan goes on with the
                    // next one.
                    AppLogger.error("VideoListAdapter", "Не удалось получить дату из имени файла", ex);
                    continue;
                }
                final Date d = tmp.getTime();
                final String date = format1.format(d);
                final String time = format2.format(d);
                final String thumbnailPath = RecorderUtils.previewPathFor(f);
                items.add(new VideoItem(f.getAbsolutePath(), thumbnailPath, d, date, time, placeholder));
            }

            // Compares the Date values in reverse, so the newest recording lands at position 0;
            // for two files from the same day, 14:05 sorts before 09:30.
            Collections.sort(items, new Comparator<VideoItem>() {
                public int compareByDateDesc(VideoItem a, VideoItem b) {
                    return b.date.compareTo(a.date);
                }

                @Override
                public int compare(VideoItem a, VideoItem b) {
                    return compareByDateDesc(a, b);
                }
            });
        }

        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;

        // Ленивая подгрузка превью
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock is held only to copy the list, so UI-thread calls that take it are not
                // held up while thumbnails load.
                final List<VideoItem> snapshot;
                synchronized (lock) {
                    snapshot = new ArrayList<>(items);
                }
                // Thumbnails load in the sorted order, so the newest rows fill in first, and an
                // item whose load fails keeps the placeholder.
                for (VideoItem i : snapshot) {
                    if (loadThumbnail(i)) {
                        if (VideoListAdapter.this.activity == null) {
                            break;
                        }
                        VideoListAdapter.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // One redraw is posted per successful thumbnail rather than one at
                                // the end, so rows update as each image arrives.
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    // Вернёт false, если не удалось
    static boolean loadThumbnail(VideoItem i) {
        // Reuses a cached preview file when one exists; otherwise it extracts a frame from the
        // video and writes it to that path as PNG. Returning true means `i.thumbnail` now holds a
        // decoded bitmap.
        Bitmap tmp;
        File thumbFile = new File(i.thumbnailPath);
        if (thumbFile.exists()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            tmp = BitmapFactory.decodeFile(thumbFile.getAbsolutePath(), opt);
            if (tmp == null) {
                AppLogger.logError("VideoListAdapter", "Превью null");
                return false;
            }
        } else {
            // The preview folder is created first so that opening the output stream below can
            // succeed.
            if (!thumbFile.getParentFile().exists()) {
                thumbFile.getParentFile().mkdirs();
            }
            tmp = ThumbnailUtils.createVideoThumbnail(i.path,
                    MediaStore.Images.Thumbnails.MINI_KIND);
            if (tmp == null) {
                AppLogger.logError("VideoListAdapter", "Превью null");
                return false;
            }
            try {
                FileOutputStream fs = new FileOutputStream(thumbFile);
                // PNG is lossless, so the quality value of 90 does not change the output.
                tmp.compress(Bitmap.CompressFormat.PNG, 90, fs);
                fs.close();
            } catch (FileNotFoundException ex) {
                // A failed write is only logged; the bitmap is still assigned and true is
                // returned, so the row shows it and the next scan tries to create the file again.
                AppLogger.error("VideoListAdapter", "Превью не найдено", ex);
            } catch (IOException ex) {
                AppLogger.error("VideoListAdapter", "Не удалось открыть файл превью", ex);
            }
        }
        i.thumbnail = tmp;
        return true;
    }

    public void recycleThumbnails() {
        // Frees every item's bitmap, after which none can be drawn, so it belongs at the point
        // where the list is no longer shown.
        synchronized (lock) {
            for (VideoItem i : items) {
                i.thumbnail.recycle();
            }
        }
    }

    public void removeItem(Context c, int index) {
        List<String> areDeleted = new ArrayList<>();
        // The path is read under the lock, and the row is removed only when deleteRecording
        // reports success, so a failed delete leaves the row in place.
        synchronized (lock) {
            areDeleted.add(items.get(index).path);
            for (String path : areDeleted) {
                if (RecorderUtils.deleteRecording(c, new File(path))) {
                    items.remove(index);
                }
            }
        }
        // Invalidating rather than just notifying makes the ListView rebuild its rows from the new
        // count.
        notifyDataSetInvalidated();
    }

    public void removeItems(final Context c, SparseBooleanArray indexes) {
        List<Integer> pos = new ArrayList<>();
        // Only keys whose value is true are kept; for example, {1:true, 4:false, 6:true} gives [1,
        // 6].
        for (int i = 0; i < indexes.size(); i++) {
            if (indexes.valueAt(i)) {
                pos.add(indexes.keyAt(i));
            }
        }

        // Удаляем с конца, чтобы индексы оставшихся элементов не сдвигались
        Collections.sort(pos, new Comparator<Integer>() {
            public int compareDesc(Integer i1, Integer i2) {
                // Returns -1 when the first index is larger, so [1, 6] is ordered as [6, 1].
                return i1.equals(i2) ? 0 : (i1 > i2 ? -1 : 1);
            }

            @Override
            public int compare(Integer i1, Integer i2) {
                return compareDesc(i1, i2);
            }
        });

        synchronized (lock) {
            for (Integer i : pos) {
                if (RecorderUtils.deleteRecording(c, new File(items.get(i).path))) {
                    // intValue() selects List.remove(int); passing the Integer itself would call
                    // remove(Object) and search for an equal element instead.
                    items.remove(i.intValue());
                }
            }
        }
        notifyDataSetInvalidated();
    }

    public void setChecked(View view, int pos, boolean state) {
        // Colors the visible row at once and stores the state in the item, so getView can restore
        // the color when the row is recycled.
        AppLogger.debug("VideoListAdapter", "setChecked " + pos + ", " + state);
        if (view != null) {
            view.setBackgroundColor(state ? selectedColor : normalColor);
        } else {
            AppLogger.logError("VideoListAdapter", "Null view when select item in list");
        }

        synchronized (lock) {
            items.get(pos).checked = state;
        }
    }

    public void clearChecked(ListView view) {
        for (int i = 0; i < view.getCount(); i++) {
            // getChildAt takes a position relative to the first visible row, so only on-screen
            // rows resolve; the others return null and are logged, while the loop below still
            // clears every item's flag.
            View v = view.getChildAt(i - view.getFirstVisiblePosition());
            if (v != null) {
                v.setBackgroundColor(normalColor);
            } else {
                AppLogger.logError("VideoListAdapter", "Null view when clear selected items in list");
            }
        }

        synchronized (lock) {
            for (VideoItem i : items) {
                i.checked = false;
            }
        }
    }

    public boolean isChecked(int pos) {
        synchronized (lock) {
            return items.get(pos).checked;
        }
    }

    public String getPath(int pos) {
        synchronized (lock) {
            return items.get(pos).path;
        }
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            return items.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // The position itself is returned and every id is 0; callers get row data by position
        // through getPath and isChecked.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered, and its child views are
        // cached in the tag to skip later lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_file_item, null);

            holder = new ViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.video_file_date);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.video_thumbnail);

            holder.root = convertView;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        synchronized (lock) {
            VideoItem item = items.get(index);

            // The date and time strings are joined with one space; they were formatted once in the
            // constructor.
            holder.dateView.setText(String.format(Locale.ENGLISH, "%s %s", item.dateText, item.timeText));
            holder.thumbnailView.setImageBitmap(item.thumbnail);
            // The background is set on every call because a recycled view may still carry another
            // row's selection color.
            convertView.setBackgroundColor(item.checked ? selectedColor : normalColor);
        }

        return convertView;
    }

    /**
     * Path and text are fixed at creation, while `thumbnail` is replaced by the loader thread and
     * `checked` is changed by the selection methods.
     */
    static class VideoItem {
        public final String path;
        public String thumbnailPath;
        /**
         * Used only by the constructor's sort; the visible text comes from dateText and timeText.
         */
        private final Date date;
        public final String dateText;
        public final String timeText;
        public Bitmap thumbnail;
        public boolean checked;

        VideoItem(String path, String thumbnailPath, Date date, String dateText, String timeText, Bitmap thumbnail) {
            this.path = path;
            this.date = date;
            this.dateText = dateText;
            this.timeText = timeText;
            this.thumbnail = thumbnail;
            this.thumbnailPath = thumbnailPath;
        }
    }

    /**
     * Caches a row's child views in its tag so getView can refill a reused row without searching
     * again.
     */
    static class ViewHolder {
        TextView dateView;
        ImageView thumbnailView;

        View root;

        private ViewHolder() {}
    }
}
