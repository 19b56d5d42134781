package app.analytics;

import android.content.Context;
import android.os.Handler;
import android.text.Html;

import com.helpshift.support.Faq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Local support data of the app: the review prompt state, the stored FAQs with their search
 * index, and the upload of the kept log events.
 */
public class ContextStore {
    private static final String FAQ_FILE = "support_faqs.json";

    public final ReviewStore store;

    private final Context context;
    private final File faqFile;

    /**
     * FAQs by publish id in stored order, and the normalized words of each. Replaced as a whole
     * when an index is built or cleared.
     */
    private Map<String, Faq> indexedFaqs = Collections.emptyMap();
    private Map<String, List<String>> indexedWords = Collections.emptyMap();

    public ContextStore(Context context) {
        this.context = context.getApplicationContext();
        this.store = new ReviewStore(this.context);
        this.faqFile = new File(this.context.getFilesDir(), FAQ_FILE);
    }

    /**
     * Counts the session for the review prompt.
     */
    public void startSession() {
        store.setSessionCount(store.getSessionCount() + 1);
    }

    /**
     * True once, when the prompt is enabled and enough sessions were counted.
     */
    public boolean shouldShowReview() {
        if (!ReviewConfig.isEnabled() || store.isReviewShown() || store.getSessionCount() < ReviewConfig.getSessions()) {
            return false;
        }
        store.setReviewShown(true);
        return true;
    }

    /**
     * Posts the events to /events/logs/ as a JSON array in "logs"; uploaded events are dropped
     * from Log2. A failed upload keeps them for the next batch.
     */
    public void sendEvents(List<ReviewEvent> events) {
        PlatformBridge bridge = ContextHolder.getPlatform().bridge;
        JSONArray logs = new JSONArray();
        try {
            for (ReviewEvent event : events) {
                logs.put(event.toJson());
            }
        } catch (JSONException e) {
            AppLogger.error("ContextStore", "Log event not encodable", e);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("logs", logs.toString());
        try {
            new NonRetriableStatusHandler(new UnhandledStatusCheck(new PostRequest("/events/logs/",
                    ContextHolder.getCoreApi().getScheduler(), bridge))).execute(params);
            Log2.remove(events);
        } catch (HttpException e) {
            AppLogger.warn("ContextStore", "Log upload failed: " + e.type);
        }
    }

    /**
     * Replaces the stored FAQs with the given JSON array (see build for the fields).
     */
    public synchronized void saveFaqs(String json) throws IOException {
        File temp = new File(faqFile.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(temp);
        try {
            out.write(json.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        if (!temp.renameTo(faqFile)) {
            throw new IOException("Cannot replace " + faqFile);
        }
    }

    /**
     * Indexes the given FAQs, or the stored ones when faqs is null. progressHandler gets
     * SearchIndexStatus.STARTED first; statusHandler gets SUCCESS or FAILURE at the end. Stored
     * FAQs are a JSON array of {"id", "question_id", "publish_id", "section_publish_id", "title",
     * "body", "is_rtl", "tags": [], "category_tags": []}.
     */
    public void build(Handler statusHandler, Handler progressHandler, List<Faq> faqs) {
        progressHandler.sendEmptyMessage(SearchIndexStatus.STARTED);
        try {
            List<Faq> source = faqs != null ? faqs : loadFaqs();
            Map<String, Faq> byId = new LinkedHashMap<String, Faq>();
            Map<String, List<String>> words = new HashMap<String, List<String>>();
            for (Faq faq : source) {
                StringBuilder text = new StringBuilder(faq.getTitle());
                if (faq.getBody() != null) {
                    text.append(' ').append(Html.fromHtml(faq.getBody()).toString());
                }
                if (faq.getTags() != null) {
                    for (String tag : faq.getTags()) {
                        text.append(' ').append(tag);
                    }
                }
                byId.put(faq.getPublishId(), faq);
                words.put(faq.getPublishId(), splitWords(text.toString()));
            }
            synchronized (this) {
                indexedFaqs = byId;
                indexedWords = words;
            }
            statusHandler.sendEmptyMessage(SearchIndexStatus.SUCCESS);
        } catch (IOException | JSONException e) {
            Log2.error("ContextStore", "FAQ index not built", e);
            statusHandler.sendEmptyMessage(SearchIndexStatus.FAILURE);
        }
    }

    /**
     * The indexed FAQs in stored order; empty before an index was built.
     */
    public synchronized List<Faq> getFaqs() {
        return new ArrayList<Faq>(indexedFaqs.values());
    }

    public synchronized void clearIndex() {
        indexedFaqs = Collections.emptyMap();
        indexedWords = Collections.emptyMap();
    }

    /**
     * FAQs in which every word of the query starts some word; those with more such words come
     * first, ties in stored order. A blank query finds nothing.
     */
    public ArrayList<Faq> search(String query, FaqSearchRequest.SearchType searchType) {
        final Map<String, Faq> faqs;
        final Map<String, List<String>> words;
        synchronized (this) {
            faqs = indexedFaqs;
            words = indexedWords;
        }
        List<String> queryWords = splitWords(query);
        final Map<Faq, Integer> scores = new HashMap<Faq, Integer>();
        ArrayList<Faq> found = new ArrayList<Faq>();
        if (queryWords.isEmpty()) {
            return found;
        }
        for (Map.Entry<String, Faq> entry : faqs.entrySet()) {
            int score = 0;
            boolean all = true;
            for (String queryWord : queryWords) {
                int hits = 0;
                for (String word : words.get(entry.getKey())) {
                    if (word.startsWith(queryWord)) {
                        hits++;
                    }
                }
                if (hits == 0) {
                    all = false;
                    break;
                }
                score += hits;
            }
            if (all) {
                scores.put(entry.getValue(), score);
                found.add(entry.getValue());
            }
        }
        Collections.sort(found, new Comparator<Faq>() {
            @Override
            public int compare(Faq a, Faq b) {
                return scores.get(b) - scores.get(a);
            }
        });
        return found;
    }

    private List<Faq> loadFaqs() throws IOException, JSONException {
        List<Faq> faqs = new ArrayList<Faq>();
        synchronized (this) {
            if (!faqFile.exists()) {
                return faqs;
            }
        }
        JSONArray array = new JSONArray(readFile());
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            faqs.add(new Faq(json.optLong("id"), json.optString("question_id"), json.getString("publish_id"),
                    json.optString("section_publish_id"), json.getString("title"), json.optString("body"), 0,
                    json.optBoolean("is_rtl", false), strings(json.optJSONArray("tags")),
                    strings(json.optJSONArray("category_tags"))));
        }
        return faqs;
    }

    private synchronized String readFile() throws IOException {
        InputStream in = new FileInputStream(faqFile);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        }
        return list;
    }

    private static List<String> splitWords(String text) {
        List<String> words = new ArrayList<String>();
        for (String word : SearchTextNormalizer.normalize(text).toLowerCase(Locale.getDefault()).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }
}
