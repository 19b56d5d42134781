/*
 * Sends keyword searches to the context store and builds its index on a dedicated background
 * thread, which quits once the build reports back.
 */
package app.analytics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

public class FaqSearchIndexer implements FaqSearchProvider {
    ContextStore searchIndex;

    public FaqSearchIndexer(ContextStore contextStore) {
        this.searchIndex = contextStore;
    }

    @Override
    public ArrayList search(String query) {
        return this.searchIndex.search(query, FaqSearchRequest.SearchType.KEYWORD_SEARCH);
    }

    @Override
    public void buildIndex() {
        final HandlerThread handlerThread = new HandlerThread("HS-faqdm-index");
        handlerThread.start();
        // run executes on the HandlerThread, so both handlers created inside it bind to that
        // thread's looper, and the callback below runs there too.
        new Handler(handlerThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                FaqSearchIndexer.this.searchIndex.build(new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        // Any result other than SUCCESS clears the partial index and resets the
                        // normalizer; the thread quits in both cases.
                        if (message.what != SearchIndexStatus.SUCCESS) {
                            FaqSearchIndexer.this.searchIndex.clearIndex();
                            SearchTextNormalizer.reset();
                        }
                        handlerThread.quit();
                    }
                }, new Handler(), null);
            }
        });
    }
}
