/*
 * Lists FAQ search results between a fixed header row at position 0 and a footer row at the last
 * position, with matched search terms highlighted in each title. The item count is the FAQ count
 * plus two, so FAQ rows read from the list at position minus one. Binding dispatches on the
 * holder's class rather than on the position. The header holder needs no binding, and the footer's
 * send-anyway button is shown and wired only when the SEARCH_FOOTER feature flag is on.
 */
package app.analytics;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.smartdriver.antiradar.pro.R;

import com.helpshift.support.Faq;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes for the header, footer and FAQ rows, matched in onCreateViewHolder, where
     * any other code gets a FAQ title row.
     */
    private static final int VIEW_HEADER = 1;
    private static final int VIEW_FOOTER = 2;
    private static final int VIEW_DEFAULT_TYPE = 3;
    private List<Faq> faqs;
    private View.OnClickListener clickListener;
    private View.OnClickListener footerClickListener;

    public SearchResultAdapter(List<Faq> faqs, View.OnClickListener clickListener,
                                View.OnClickListener footerClickListener) {
        this.faqs = faqs;
        this.clickListener = clickListener;
        this.footerClickListener = footerClickListener;
    }

    private void bindFooter(FooterViewHolder holder) {
        if (FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.SEARCH_FOOTER)) {
            holder.footerLayout.setVisibility(View.VISIBLE);
            holder.sendAnywayButton.setOnClickListener(footerClickListener);
        } else {
            // With the flag off the whole footer layout is hidden, but the row itself still takes
            // the last position.
            holder.footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights each search term of three or more characters at every non-overlapping match in
     * the title, or shows the plain title when the FAQ has no terms. The listener and publish-id
     * tag are reset on each bind because holders get reused.
     */
    private void bindFaqItem(FaqViewHolder holder, int position) {
        // Position 0 is the header.
        int titlePosition = position - 1;
        Faq faq = faqs.get(titlePosition);
        List<String> highlightsList = faq.getSearchTerms();
        String title = faq.getTitle();
        if (highlightsList != null && highlightsList.size() > 0) {
            Context context = holder.textView.getContext();
            int highlightColor = ThemeUtils.resolveColor(context, R.attr.hs__searchHighlightColor);

            Spannable spannable = new SpannableString(title);
            // An unchanged title lets match positions in its lowercased copy serve as span
            // positions in the original.
            if (title.equals(SearchTextNormalizer.normalize(title))) {
                // Title is unchanged by normalization
                String titleToLower = title.toLowerCase();
                for (String highlight : highlightsList) {
                    if (highlight.length() < 3) {
                        continue; // Skip match highlights less than three letters long.
                    }
                    int highlightStartIndex = TextUtils.indexOf(titleToLower, highlight, 0);
                    int highlightEndIndex;
                    while (highlightStartIndex >= 0) {
                        highlightEndIndex = highlightStartIndex + highlight.length();
                        spannable.setSpan(
                            new BackgroundColorSpan(highlightColor),
                            highlightStartIndex,
                            highlightEndIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        // Resuming after the exclusive end prevents overlapping spans; the term
                        // gps in the title gps and gps gives spans 0 to 3 and 8 to 11.
                        highlightStartIndex = TextUtils.indexOf(titleToLower, highlight, highlightEndIndex);
                    }
                }
            } else {
                // Builds the normalized title one character at a time and records, for each
                // normalized character, the original index it came from, so matches found in
                // normalized text map back onto the original. For a four-character title whose
                // third character normalizes to two characters, the mapping is 0, 1, 2, 2, 3.
                int titleLength = title.length();
                String titleToLower = "";
                // Indexes of the key are the indexes of the normalized title string.
                // The values are the corresponding indexes in the original title String.
                List<Integer> indexMapping = new ArrayList<>();
                for (int i = 0; i < titleLength; i++) {
                    char currentLetter = title.charAt(i);
                    String normalizedLetter = SearchTextNormalizer.normalize("" + currentLetter);
                    for (int j = 0; j < normalizedLetter.length(); j++) {
                        titleToLower += normalizedLetter.charAt(j);
                        indexMapping.add(i);
                    }
                }
                titleToLower = titleToLower.toLowerCase();

                for (String highlight : highlightsList) {
                    highlight = highlight.toLowerCase();
                    if (highlight.length() < 3) {
                        continue; // Skip match highlights less than three letters long.
                    }
                    int highlightStartIndex = TextUtils.indexOf(titleToLower, highlight, 0);
                    int highlightEndIndex;
                    while (highlightStartIndex >= 0) {
                        // The inclusive end can be looked up in indexMapping, and adding 1 to its
                        // mapped value gives an exclusive span end in the original title. With the
                        // mapping 0, 1, 2, 2, 3, a match at normalized 2 to 4 becomes the original
                        // span 2 to 4.
                        highlightEndIndex = highlightStartIndex + highlight.length() - 1;
                        spannable.setSpan(
                            new BackgroundColorSpan(highlightColor),
                            indexMapping.get(highlightStartIndex),
                            indexMapping.get(highlightEndIndex) + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        highlightStartIndex = TextUtils.indexOf(titleToLower, highlight, highlightEndIndex + 1);
                    }
                }
            }
            holder.textView.setText(spannable);
        } else {
            holder.textView.setText(title);
        }
        holder.textView.setOnClickListener(clickListener);
        holder.textView.setTag(faq.getPublishId());
    }

    /**
     * With 3 FAQs the count is 5: the header is at 0, the FAQs at 1 to 3 and the footer at 4.
     */
    private boolean isFooterPosition(int position) {
        return position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return faqs.size() + 2;
    }

    @Override
    public long getItemId(int position) {
        // Header id 1 and footer id 2 are fixed; faq ids parse faq.getPublishId() at position - 1 with
        // Long.valueOf, which throws on a non-numeric value.
        return (position == 0) ?
                1L :
                (isFooterPosition(position)) ?
                    2L :
                    Long.valueOf(faqs.get(position - 1).getPublishId());
    }

    /**
     * Scans the list in order and returns the first FAQ with an equal publish id, or null if the
     * list is null or none matches.
     */
    public Faq findFaqById(String publishId) {
        if (faqs == null) {
            return null;
        }
        for (Faq faq : faqs) {
            if (faq.getPublishId().equals(publishId)) {
                return faq;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        // Header holders pass both checks and keep the text from their layout.
        if (genericHolder instanceof FooterViewHolder) {
            FooterViewHolder holder = (FooterViewHolder) genericHolder;
            bindFooter(holder);
        } else if (genericHolder instanceof FaqViewHolder) {
            FaqViewHolder holder = (FaqViewHolder) genericHolder;
            bindFaqItem(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so with an empty list the header is at 0 and the footer at
        // 1.
        return (position == 0) ?
                VIEW_HEADER :
                (isFooterPosition(position)) ?
                        VIEW_FOOTER :
                        VIEW_DEFAULT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_HEADER:
                TextView textView =
                        (TextView) LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.hs__search_result_header, parent, false);
                return new HeaderViewHolder(textView);
            case VIEW_FOOTER:
                LinearLayout footerView =
                        (LinearLayout) LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.hs__search_result_footer, parent, false);
                return new FooterViewHolder(footerView);
            default:
                TextView simpleView =
                        (TextView) LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.hs_simple_recycler_view_item, parent, false);
                return new FaqViewHolder(simpleView);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(TextView textView) {
            super(textView);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout footerLayout;
        Button sendAnywayButton;
        public FooterViewHolder(LinearLayout footerView) {
            super(footerView);
            // The inflated footer root is itself the layout that bindFooter shows or hides.
            this.footerLayout = footerView;
            this.sendAnywayButton = (Button) footerView.findViewById(R.id.send_anyway_button);
        }
    }

    public static class FaqViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public FaqViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
