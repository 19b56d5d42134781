/*
 * Callbacks a form view uses to request submission, report conversation updates and show FAQs.
 */
package app.analytics;

import com.helpshift.support.Faq;

import java.util.ArrayList;

public interface FaqListener {
    void onSubmitRequested();
    void onConversationUpdated();
    void onShowFaqs(final ArrayList<Faq> faqs);
    void onShowFaqSection(final Attachment faqAttachment);
}
