package app.analytics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.helpshift.support.Faq;
import com.smartdriver.antiradar.pro.R;

/**
 * The support layer's screen, which SupportHelper opens: the FAQs of the support server (synced
 * when the screen opens, the stored ones until then), a search over them, and the answer of a FAQ
 * on tap.
 */
public class SupportActivity extends AppCompatActivity {

    private ContextStore store;
    private EditText search;
    private RecyclerView list;

    private final View.OnClickListener faqClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The adapters tag each row with the FAQ's publish id.
            for (Faq faq : store.getFaqs()) {
                if (faq.getPublishId().equals(view.getTag())) {
                    new AlertDialog.Builder(SupportActivity.this)
                            .setTitle(faq.getTitle())
                            .setMessage(Html.fromHtml(faq.getBody()))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                    return;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_activity);
        setTitle(R.string.dialog_support);
        search = (EditText) findViewById(R.id.support_search);
        list = (RecyclerView) findViewById(R.id.support_faqs);
        list.setLayoutManager(new LinearLayoutManager(this));
        store = new ContextStore(this);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showFaqs();
            }
        });

        // A screen brought back after the process was gone finds the layer not set up yet.
        SdkBootstrap.initSdk(this);
        final Handler indexHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == SearchIndexStatus.SUCCESS) {
                    showFaqs();
                }
            }
        };
        // The stored FAQs are indexed and shown until the sync is done.
        store.build(indexHandler, indexHandler, null);
        // Whether the sync went through or not, the stored FAQs are indexed and shown.
        ContextHolder.getCoreApi().fetchFaqs(new Runnable() {
            @Override
            public void run() {
                store.build(indexHandler, indexHandler, null);
            }
        });
    }

    /**
     * All FAQs for an empty query, else those the search finds, best first.
     */
    private void showFaqs() {
        String query = search.getText().toString();
        if (query.trim().isEmpty()) {
            list.setAdapter(new FaqListAdapter(store.getFaqs(), faqClick));
        } else {
            list.setAdapter(new SearchFaqAdapter(query, store.search(query, FaqSearchRequest.SearchType.KEYWORD_SEARCH),
                    faqClick, null));
        }
    }
}
