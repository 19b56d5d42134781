package app.analytics;

import java.util.ArrayList;

/**
 * The new-conversation form as its presenter drives it.
 */
public interface FormView {
    void showConversationError();

    void onConversationIdChanged(long newConversationId);

    void onShow();

    void setDescription(String value);

    void showScreenshot(String filePath, String fileName, Long fileSize);

    void showFaqs(ArrayList relatedFaqs);

    void onHide();

    void showAppMessage(ErrorType errorState);

    void showFaqSection(Attachment faqAttachment);

    void showDescriptionLengthError();

    void setUsername(String value);

    void showInvalidDescriptionError();

    void setEmail(String value);

    void clearDescriptionError();

    void showUsernameRequiredError();

    void showUsernameBlankError();

    void clearUsernameError();

    void showEmailFormatError();

    void showEmailInvalidError();

    void clearEmailError();

    void disableScreenshotAttachment();

    void enableScreenshotAttachment();

    void hideScreenshot();

    void showDescriptionAndEmail();

    void hideDescriptionAndEmail();

    void setEmailHint();

    void enableNewConversation();

    void disableNewConversation();

    void onSubmitClicked();

    void showProgress();

    void hideProgress();

    void showConversationStartedToast();
}
