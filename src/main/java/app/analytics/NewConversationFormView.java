/*
 * Drives the widgets of the new-conversation form for whatever code calls the FormView methods.
 * The constructor supplies everything it uses: the description, username and email inputs with
 * their TextInputLayouts, a progress bar, the screenshot preview card and a container view.
 * Validation errors appear as TextInputLayout errors loaded from string resources. Enabling or
 * disabling screenshot attachment and the start of a new conversation go to the optional
 * AttachmentListener. Submission, conversation updates and FAQ display are forwarded to the
 * FaqListener.
 */
package app.analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.smartdriver.antiradar.pro.R;

import java.util.ArrayList;

public class NewConversationFormView implements FormView {

    private final Context context;
    private final TextInputLayout descriptionLayout;
    private final TextInputEditText descriptionInput;
    private final TextInputLayout usernameLayout;
    private final TextInputEditText usernameInput;
    private final TextInputLayout emailLayout;
    private final TextInputEditText emailInput;
    private final ProgressBar progressBar;
    private final ImageView screenshotImage;
    private final TextView screenshotName;
    private final TextView screenshotSize;
    private final CardView screenshotCard;
    private final ImageButton screenshotRemoveButton;
    private final View containerView;

    /**
     * listener is called without a null check, so it must be non-null. attachmentListener may be
     * null, in which case dispatchAttachmentAction skips it.
     */
    private final FaqListener listener;
    private final AttachmentListener attachmentListener;

    NewConversationFormView(final Context context, final TextInputLayout descriptionLayout,
                            final TextInputEditText descriptionInput, final TextInputLayout usernameLayout,
                            final TextInputEditText usernameInput, final TextInputLayout emailLayout,
                            final TextInputEditText emailInput, final ProgressBar progressBar, final ImageView screenshotImage,
                            final TextView screenshotName, TextView screenshotSize, final CardView screenshotCard, final ImageButton screenshotRemoveButton,
                            final View containerView, final FaqListener listener, final AttachmentListener attachmentListener) {
        this.context = context;
        this.descriptionLayout = descriptionLayout;
        this.descriptionInput = descriptionInput;
        this.usernameLayout = usernameLayout;
        this.usernameInput = usernameInput;
        this.emailLayout = emailLayout;
        this.emailInput = emailInput;
        this.progressBar = progressBar;
        this.screenshotImage = screenshotImage;
        this.screenshotName = screenshotName;
        this.screenshotSize = screenshotSize;
        this.screenshotCard = screenshotCard;
        this.screenshotRemoveButton = screenshotRemoveButton;
        this.containerView = containerView;

        this.listener = listener;
        this.attachmentListener = attachmentListener;
    }

    /**
     * Uses getText followed by toString, so any styling in the resource is dropped and a plain
     * String is returned.
     */
    private String getString(final int id) {
        return context.getText(id).toString();
    }

    /**
     * The error slot is enabled only for non-empty text. Passing null or an empty string both
     * hides and clears the error, and every clear method relies on this.
     */
    private void setLayoutError(final TextInputLayout layout, final CharSequence text) {
        layout.setErrorEnabled(!TextUtils.isEmpty(text));
        layout.setError(text);
    }

    private void dispatchAttachmentAction(final AttachmentAction action, final boolean isEnabled) {
        if(attachmentListener != null) {
            attachmentListener.setActionEnabled(action, isEnabled);
        }
    }

    @Override
    public void showConversationError() {
        final String errorText = getString(R.string.hs__conversation_detail_error);
        setLayoutError(descriptionLayout, errorText);
    }

    @Override
    public void onConversationIdChanged(long newConversationId) {
        // The new id is not passed on; the listener is only told that the conversation changed.
        listener.onConversationUpdated();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void setDescription(String value) {
        descriptionInput.setText(value);
        // Moving the cursor to the end after setText means typing appends to the restored text;
        // username and email use the same pattern.
        descriptionInput.setSelection(descriptionInput.getText().length());
    }

    @Override
    public void showScreenshot(final String filePath, final String fileName, final Long fileSize) {
        // When getBitmap returns null, nothing changes, so an earlier screenshot that is already
        // showing stays visible with its old name and size.
        final Bitmap bm = AttachmentSaver.getBitmap(filePath, -1);

        if (bm != null) {
            screenshotImage.setImageBitmap(bm);
            // A null name shows an empty label, and a null size below leaves the size label empty
            // instead of formatting it.
            screenshotName.setText(fileName == null ? "" : fileName);
            String filesize = "";
            if (fileSize != null) {
                final FileSizeFormatter sizeFormatter = new FileSizeFormatter(fileSize);
                filesize = sizeFormatter.format();
            }
            screenshotSize.setText(filesize);
            screenshotImage.setVisibility(View.VISIBLE);
            screenshotRemoveButton.setVisibility(View.VISIBLE);
            screenshotCard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFaqs(final ArrayList relatedFaqs) {
        listener.onShowFaqs(relatedFaqs);
    }

    @Override
    public void onHide() {

    }

    @Override
    public void showAppMessage(ErrorType errorState) {
        AppMessageUtils.showError(errorState, containerView);
    }

    @Override
    public void showFaqSection(Attachment faqAttachment) {
        listener.onShowFaqSection(faqAttachment);
    }

    @Override
    public void showDescriptionLengthError() {
        String errorText = getString(R.string.hs__description_invalid_length_error);
        setLayoutError(descriptionLayout, errorText);
    }

    @Override
    public void setUsername(String value) {
        usernameInput.setText(value);
        usernameInput.setSelection(usernameInput.getText().length());
    }

    @Override
    public void showInvalidDescriptionError() {
        String errorText = getString(R.string.hs__invalid_description_error);
        setLayoutError(descriptionLayout, errorText);
    }

    @Override
    public void setEmail(String value) {
        emailInput.setText(value);
        emailInput.setSelection(emailInput.getText().length());
    }

    @Override
    public void clearDescriptionError() {
        setLayoutError(descriptionLayout, null);
    }

    @Override
    public void showUsernameRequiredError() {
        // The required-username and blank-username cases share one message, so the user sees the
        // same text for both.
        String errorText = getString(R.string.hs__username_blank_error);
        setLayoutError(usernameLayout, errorText);
    }

    @Override
    public void showUsernameBlankError() {
        String errorText = getString(R.string.hs__username_blank_error);
        setLayoutError(usernameLayout, errorText);
    }

    @Override
    public void clearUsernameError() {
        setLayoutError(usernameLayout, null);
    }

    @Override
    public void showEmailFormatError() {
        // The format and invalid email cases share one message in the same way.
        final String errorText = getString(R.string.hs__invalid_email_error);
        setLayoutError(emailLayout, errorText);
    }

    @Override
    public void showEmailInvalidError() {
        final String errorText = getString(R.string.hs__invalid_email_error);
        setLayoutError(emailLayout, errorText);
    }

    @Override
    public void clearEmailError() {
        setLayoutError(emailLayout, null);
    }

    @Override
    public void disableScreenshotAttachment() {
        dispatchAttachmentAction(AttachmentAction.SCREENSHOT_ATTACHMENT, false);
    }

    @Override
    public void enableScreenshotAttachment() {
        dispatchAttachmentAction(AttachmentAction.SCREENSHOT_ATTACHMENT, true);
    }

    @Override
    public void hideScreenshot() {
        // All three screenshot views are set to GONE, so the preview takes no space until
        // showScreenshot succeeds again.
        screenshotCard.setVisibility(View.GONE);
        screenshotImage.setVisibility(View.GONE);
        screenshotRemoveButton.setVisibility(View.GONE);
    }

    @Override
    public void showDescriptionAndEmail() {
        // Shows the username and email inputs; the description field and the TextInputLayouts
        // around these inputs are not touched.
        usernameInput.setVisibility(View.VISIBLE);
        emailInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDescriptionAndEmail() {
        usernameInput.setVisibility(View.GONE);
        emailInput.setVisibility(View.GONE);
    }

    @Override
    public void setEmailHint() {
        // Replaces the email hint with the required-field wording from resources.
        emailInput.setHint(getString(R.string.hs__email_required_hint));
    }

    @Override
    public void enableNewConversation() {
        dispatchAttachmentAction(AttachmentAction.START_NEW_CONVERSATION, true);
    }

    @Override
    public void disableNewConversation() {
        dispatchAttachmentAction(AttachmentAction.START_NEW_CONVERSATION, false);
    }

    @Override
    public void onSubmitClicked() {
        // The form itself submits nothing; the FaqListener handles the request.
        listener.onSubmitRequested();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showConversationStartedToast() {
        // Gravity.CENTER_VERTICAL with zero offsets centres the toast vertically instead of at its
        // default position.
        final Toast toast = ToastUtils.makeText(context, R.string.hs__conversation_started_message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }
}
