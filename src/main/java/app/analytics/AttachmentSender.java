/*
 * Uploads an attachment on a background task and reports the outcome through a callback, and
 * deletes the local file of a temporary attachment. Upload goes through the platform bridge, and
 * callers get success or the HTTP error via SendCallback.
 */
package app.analytics;

import java.io.File;

public class AttachmentSender {
    private TaskRunner taskRunner;
    PlatformBridge platformBridge;

    public AttachmentSender(TaskRunner taskRunner, PlatformBridge platformBridge) {
        this.taskRunner = taskRunner;
        this.platformBridge = platformBridge;
    }

    public void deleteAttachmentFile(Attachment attachment) {
        // Only temporary attachments with a known path are deleted; any other attachment keeps its
        // file on disk.
        if (attachment != null && attachment.path != null && attachment.temporary) {
            new File(attachment.path).delete();
        }
    }

    public void sendWithCallback(final Attachment attachment, final String message, final SendCallback callback) {
        taskRunner.execute(new Task() {
            @Override
            public void run() {
                try {
                    platformBridge.uploadAttachment(attachment, message);
                    callback.onSuccess(attachment);
                } catch (HttpException error) {
                    // The callback hears about the failure first, then the error is rethrown so
                    // the task runner also sees it.
                    callback.onError(error);
                    throw error;
                }
            }
        });
    }

    public interface SendCallback {
        void onSuccess(Attachment attachment);
        void onError(HttpException error);
    }
}
