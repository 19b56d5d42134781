/*
 * Lists FAQ search results with the matched search terms highlighted in each title, followed by
 * one footer row. The item count is the FAQ count plus one, and isFooterPosition, getItemViewType
 * and onBindViewHolder all treat the last position as the footer. Title rows share one click
 * listener and carry the FAQ publish id as their tag. Depending on the SEARCH_FOOTER flag, the
 * footer either offers a report-issue button or shows a no-results view.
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
import java.util.regex.Matcher;

public class SearchFaqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view type codes are returned by getItemViewType and switched on in onCreateViewHolder,
     * where any code other than VIEW_FOOTER gets a FAQ title row.
     */
    private static final int VIEW_FOOTER = 0;
    private static final int VIEW_DEFAULT_TYPE = 1;
    private List<Faq> faqs;
    private View.OnClickListener clickListener;
    private View.OnClickListener footerClickListener;
    private final String searchQuery;
    private final int viewType = VIEW_DEFAULT_TYPE;

    public SearchFaqAdapter(String searchQuery, List<Faq> faqs, View.OnClickListener clickListener,
                            View.OnClickListener footerClickListener) {
        this.searchQuery = searchQuery;
        this.faqs = faqs;
        this.clickListener = clickListener;
        this.footerClickListener = footerClickListener;
    }

    private void bindFooter(FooterViewHolder holder) {
        Context context = holder.reportIssueButton.getContext();
        String footerText = context.getResources().getString(R.string.hs__search_footer);
        String noResultsFooterText = context.getResources().getString(R.string.hs__no_search_results_message);
        if (FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.SEARCH_FOOTER)) {
            // A count of 1 means the FAQ list is empty and only the footer is shown, so the footer
            // takes the no-results wording and hides its divider.
            if (getItemCount() == 1) {
                // Replaces the first occurrence of the word query in the message with a space and
                // the search text in double quotes. quoteReplacement stops any $ or backslash in
                // the user's text from being read as a group reference.
                String noResultFooter = noResultsFooterText.replaceFirst("query",
                        Matcher.quoteReplacement(" \"" + searchQuery + "\""));
                holder.hintText.setText(noResultFooter);
                holder.footerDivider.setVisibility(View.GONE);
            } else {
                holder.footerDivider.setVisibility(View.VISIBLE);
                holder.hintText.setText(footerText);
            }
            holder.footerLayout.setVisibility(View.VISIBLE);
            holder.noFaqsView.setVisibility(View.GONE);
            holder.reportIssueButton.setOnClickListener(footerClickListener);
        } else {
            // With the flag off, the contact section stays hidden and the no-FAQs text appears
            // only when the results are empty.
            holder.footerLayout.setVisibility(View.GONE);
            if (getItemCount() == 1) {
                holder.noFaqsView.setVisibility(View.VISIBLE);
            } else {
                holder.noFaqsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills a FAQ title row. When the FAQ has search terms, each term of three or more characters
     * is highlighted at every non-overlapping occurrence; otherwise the plain title is shown. The
     * listener and publish-id tag are set on every bind because a holder may be reused for another
     * FAQ.
     */
    private void bindFaqItem(FaqViewHolder holder, int position) {
        Faq faq = faqs.get(position);
        List<String> highlightsList = faq.getSearchTerms();
        String title = faq.getTitle();
        if (highlightsList != null && highlightsList.size() > 0) {
            Context context = holder.textView.getContext();
            int highlightColor = ThemeUtils.resolveColor(context, R.attr.hs__searchHighlightColor);

            Spannable spannable = new SpannableString(title);
            // When normalization leaves the title unchanged, positions found in its lowercased
            // copy are used directly as span positions.
            if (title.equals(SearchTextNormalizer.normalize(title))) {
                // Title is unchanged by normalization
                String titleToLower = title.toLowerCase();
                for (String highlight : highlightsList) {
                    if (highlight.length() < 3) {
                        continue; // Skip match highlights less than three letters long.
                    }
                    int highlightStartIndex = TextUtils.indexOf(titleToLower, highlight, 0);
                    int highlightEndIndex;
                    // TextUtils.indexOf returns -1 once no further match exists, which ends the
                    // loop; each span covers start up to start plus the term length, end
                    // exclusive.
                    while (highlightStartIndex >= 0) {
                        highlightEndIndex = highlightStartIndex + highlight.length();
                        spannable.setSpan(
                            new BackgroundColorSpan(highlightColor),
                            highlightStartIndex,
                            highlightEndIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        // The search resumes at the end of the last match, so spans never overlap:
                        // the term radar in the title radar radar gives spans 0 to 5 and 6 to 11.
                        highlightStartIndex = TextUtils.indexOf(titleToLower, highlight, highlightEndIndex);
                    }
                }
            } else {
                // Otherwise the title is rebuilt one character at a time from each character's
                // normalized form, and every normalized character records the original index it
                // came from. If a four-character title has its second character normalized into
                // two characters, the mapping is 0, 1, 1, 2, 3.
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
                        // Here the end index is inclusive so that it can be looked up in
                        // indexMapping, and adding 1 to the mapped value gives an exclusive end in
                        // the original title. With the mapping 0, 1, 1, 2, 3, a match at
                        // normalized 1 to 3 becomes the original span 1 to 3.
                        highlightEndIndex = highlightStartIndex + highlight.length() - 1;
                        spannable.setSpan(
                            new BackgroundColorSpan(highlightColor),
                            indexMapping.get(highlightStartIndex),
                            indexMapping.get(highlightEndIndex) + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        // Searching again just past the inclusive end keeps matches from
                        // overlapping.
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
     * The footer sits at the last position, whose index equals the FAQ count.
     */
    private boolean isFooterPosition(int position) {
        return position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return faqs.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // The footer id is 0; faq ids come from Long.valueOf(faq.getPublishId()), which throws
        // NumberFormatException if it is not a decimal long.
        return (isFooterPosition(position)) ?
               0 :
               Long.valueOf(faqs.get(position).getPublishId());
    }

    /**
     * Scans the list in order and returns the first FAQ with an equal publish id, or null when the
     * list is null or nothing matches.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooterPosition(position)) {
            bindFooter((FooterViewHolder) holder);
        } else {
            bindFaqItem((FaqViewHolder) holder, position);
        }
    }

    /**
     * Exposes the view type code used for FAQ title rows, as opposed to the footer.
     */
    public int getDefaultType() {
        return VIEW_DEFAULT_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        return (isFooterPosition(position)) ? VIEW_FOOTER : VIEW_DEFAULT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_FOOTER:
                LinearLayout footerView =
                        (LinearLayout) LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.hs__search_list_footer, parent, false);
                return new FooterViewHolder(footerView);
            default:
                TextView simpleView =
                        (TextView) LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.hs_simple_recycler_view_item, parent, false);
                return new FaqViewHolder(simpleView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout footerLayout;
        TextView hintText;
        Button reportIssueButton;
        TextView noFaqsView;
        View footerDivider;
        FooterViewHolder(LinearLayout footerView) {
            super(footerView);
            this.footerLayout = (LinearLayout) footerView.findViewById(R.id.contact_us_view);
            this.hintText = (TextView) footerView.findViewById(R.id.contact_us_hint_text);
            this.reportIssueButton = (Button) footerView.findViewById(R.id.report_issue);
            this.noFaqsView = (TextView) footerView.findViewById(R.id.no_faqs_view);
            this.footerDivider = footerView.findViewById(R.id.search_list_footer_divider);
        }
    }

    static class FaqViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public FaqViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
