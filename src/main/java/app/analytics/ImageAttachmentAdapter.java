/*
 * Shows an image attachment in the chat list as it moves through thumbnail and full-image download
 * stages. The holder finds and tints its views once. Each bind maps the item's imageState to
 * visibility flags, picks either the thumbnail or the full-image path to display, and decides
 * whether the download button and the image accept taps. Both taps go to the shared listener as
 * onImageAttachmentClicked with the bound item and are ignored while that listener is null.
 */
package app.analytics;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.smartdriver.antiradar.pro.R;

import com.helpshift.support.views.HSRoundedImageView;

class ImageAttachmentAdapter extends ChatAdapterBase {

    ImageAttachmentAdapter(final Context context) {
        super(context);
    }

    public ImageAttachmentViewHolder inflateViewHolder(final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View convertView = inflater.inflate(R.layout.hs__msg_attachment_image, parent, false);
        return new ImageAttachmentViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, CacheItem dataItem) {
        // The casts assume the holder came from this adapter and the item is an
        // ImageAttachmentItem; otherwise ClassCastException is thrown.
        bindImageAttachment((ImageAttachmentViewHolder) holder, (ImageAttachmentItem) dataItem);
    }

    public void bindImageAttachment(final ImageAttachmentViewHolder holder, final ImageAttachmentItem item) {
        final boolean showProgressBarContainer;
        final boolean showProgressBar;
        final boolean showDownloadButton;
        final boolean showAttachmentImage;
        final String attachmentImagePath;
        final boolean enableAttachmentImageClickListener;

        // Every branch assigns all six values. DOWNLOAD_NOT_STARTED, THUMBNAIL_DOWNLOADING and the
        // default behave the same: spinner only, no image, no taps. THUMBNAIL_DOWNLOADED shows the
        // thumbnail with a download button, and both are tappable. IMAGE_DOWNLOADING keeps the
        // thumbnail under a spinner with taps off. IMAGE_DOWNLOADED hides the progress container
        // and shows the full image, which is tappable.
        switch (item.imageState) {
            case DOWNLOAD_NOT_STARTED:
                showProgressBarContainer = true;
                showProgressBar = true;
                showDownloadButton = false;
                showAttachmentImage = false;
                attachmentImagePath = null;
                enableAttachmentImageClickListener = false;
                break;
            case THUMBNAIL_DOWNLOADING:
                showProgressBarContainer = true;
                showProgressBar = true;
                showDownloadButton = false;
                showAttachmentImage = false;
                attachmentImagePath = null;
                enableAttachmentImageClickListener = false;
                break;
            case THUMBNAIL_DOWNLOADED:
                showProgressBarContainer = true;
                showProgressBar = false;
                showDownloadButton = true;
                showAttachmentImage = true;
                attachmentImagePath = item.getThumbnailPath();
                enableAttachmentImageClickListener = true;
                break;
            case IMAGE_DOWNLOADING:
                showProgressBarContainer = true;
                showProgressBar = true;
                showDownloadButton = false;
                showAttachmentImage = true;
                attachmentImagePath = item.getThumbnailPath();
                enableAttachmentImageClickListener = false;
                break;
            case IMAGE_DOWNLOADED:
                showProgressBarContainer = false;
                showProgressBar = false;
                showDownloadButton = false;
                showAttachmentImage = true;
                attachmentImagePath = item.getImagePath();
                enableAttachmentImageClickListener = true;
                break;
            default:
                showProgressBarContainer = true;
                showProgressBar = true;
                showDownloadButton = false;
                showAttachmentImage = false;
                attachmentImagePath = null;
                enableAttachmentImageClickListener = false;
        }

        setViewVisible(holder.progressContainer, showProgressBarContainer);
        setViewVisible(holder.progressBar, showProgressBar);
        setViewVisible(holder.downloadButton, showDownloadButton);
        // The image is shown only when a path exists. For example, in THUMBNAIL_DOWNLOADED with
        // getThumbnailPath() returning null, the image stays hidden even though
        // showAttachmentImage is true, while the download button is still shown.
        setViewVisible(holder.imageView, showAttachmentImage && attachmentImagePath != null);

        // The path is passed even when it is null, replacing whatever path the recycled holder
        // last received.
        holder.imageView.setImagePath(attachmentImagePath);
        holder.dateView.setText(item.getDate());
        holder.fileSizeView.setText(item.getFileSize());

        // One listener instance is shared by the download button and the image, so both taps
        // report the same bound item.
        final View.OnClickListener imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageAttachmentClicked(item);
                }
            }
        };

        // The else branches clear listeners because holders are recycled; without this, a button
        // left over from an earlier item could still fire for that old item.
        if (showDownloadButton) {
            holder.downloadButton.setOnClickListener(imageClickListener);
        } else {
            holder.downloadButton.setOnClickListener(null);
        }

        // Uses the same test as image visibility plus the state flag, so taps are wired only on a
        // visible image. In IMAGE_DOWNLOADING the thumbnail is visible but not tappable.
        if (showAttachmentImage && attachmentImagePath != null && enableAttachmentImageClickListener) {
            holder.imageView.setOnClickListener(imageClickListener);
        } else {
            holder.imageView.setOnClickListener(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    final public class ImageAttachmentViewHolder extends RecyclerView.ViewHolder {
        final HSRoundedImageView imageView;
        final View downloadButton;
        final View progressContainer;
        final ProgressBar progressBar;
        private final View adminMessageView;
        final TextView fileSizeView;
        final TextView dateView;

        ImageAttachmentViewHolder(final View convertView) {
            super(convertView);
            imageView = (HSRoundedImageView) convertView.findViewById(R.id.admin_attachment_imageview);
            downloadButton = convertView.findViewById(R.id.download_button);
            progressContainer = convertView.findViewById(R.id.download_progressbar_container);
            progressBar = (ProgressBar) convertView.findViewById(R.id.download_attachment_progressbar);
            adminMessageView = convertView.findViewById(R.id.admin_message);
            fileSizeView = (TextView) convertView.findViewById(R.id.attachment_file_size);
            dateView = (TextView) convertView.findViewById(R.id.date);

            // Tinting runs once per holder; binding never re-tints these views.
            ThemeUtils.tintMessageBackground(context, adminMessageView.getBackground());
            ThemeUtils.tintProgressBackground(context, progressContainer.getBackground());
            ThemeUtils.tintProgressBar(context, progressBar);
        }
    }
}
