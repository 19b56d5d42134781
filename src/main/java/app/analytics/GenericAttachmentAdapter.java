/*
 * Shows a downloadable non-image attachment in the chat list. onCreateViewHolder inflates the
 * generic attachment layout, and the holder finds and tints its bubble and accent views once. On
 * each bind, the item's download state decides which of four indicator views are visible; the bind
 * also fills in the date, file name and size. Taps on the bubble go to the shared listener as
 * onGenericAttachmentClicked with the bound item.
 */
package app.analytics;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.smartdriver.antiradar.pro.R;

class GenericAttachmentAdapter extends ChatAdapterBase {

    GenericAttachmentAdapter(final Context context) {
        super(context);
    }

    public GenericAttachmentViewHolder inflateViewHolder(final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View convertView = inflater.inflate(R.layout.hs__msg_attachment_generic, parent, false);
        return new GenericAttachmentViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final CacheItem item) {
        // Both casts assume this adapter only receives holders it created and
        // GenericAttachmentItem data; anything else throws ClassCastException.
        bindAttachment((GenericAttachmentViewHolder) holder, (GenericAttachmentItem) item);
    }

    public void bindAttachment(final GenericAttachmentViewHolder holder, final GenericAttachmentItem item) {
        final boolean showDownloadButtonRing;
        final boolean showDownloadIcon;
        final boolean showAttachmentTypeIcon;
        final boolean showDownloadProgressBar;

        // Every case sets all four flags, so each indicator on a recycled holder is explicitly
        // shown or hidden. For example, DOWNLOADING shows the download icon and progress bar and
        // hides the ring and type icon, while DOWNLOADED shows only the type icon. Any other state
        // falls to default, which shows just the download icon.
        switch (item.downloadState) {
            case DOWNLOAD_NOT_STARTED:
                showDownloadButtonRing = true;
                showDownloadIcon = true;
                showAttachmentTypeIcon = false;
                showDownloadProgressBar = false;
                break;
            case DOWNLOADING:
                showDownloadButtonRing = false;
                showDownloadIcon = true;
                showAttachmentTypeIcon = false;
                showDownloadProgressBar = true;
                break;
            case DOWNLOADED:
                showDownloadButtonRing = false;
                showDownloadIcon = false;
                showAttachmentTypeIcon = true;
                showDownloadProgressBar = false;
                break;
            default:
                showDownloadButtonRing = false;
                showDownloadIcon = true;
                showAttachmentTypeIcon = false;
                showDownloadProgressBar = false;
        }

        // Each flag is handed to setViewVisible in the same order as the views are declared in the
        // holder.
        setViewVisible(holder.downloadButtonRing, showDownloadButtonRing);
        setViewVisible(holder.downloadIcon, showDownloadIcon);
        setViewVisible(holder.attachmentIcon, showAttachmentTypeIcon);
        setViewVisible(holder.downloadProgressBar, showDownloadProgressBar);

        holder.dateView.setText(item.getDate());
        holder.fileNameView.setText(item.fileName);
        holder.fileSizeView.setText(item.getFileSize());
        // A new listener is set on every bind and replaces the one from the holder's previous
        // item, so a tap reports the item bound now. The tap is forwarded in every download state;
        // the listener receives the item and its state.
        holder.adminMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGenericAttachmentClicked(item);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    /**
     * Looks up its views once and tints them in the constructor, so binding only changes
     * visibility, text and the click listener.
     */
    final public class GenericAttachmentViewHolder extends RecyclerView.ViewHolder {
        final TextView fileNameView;
        final TextView fileSizeView;
        final View adminMessageView;
        final View downloadButtonRing;
        final ImageView downloadIcon;
        final ProgressBar downloadProgressBar;
        final ImageView attachmentIcon;
        final TextView dateView;

        GenericAttachmentViewHolder(final View convertView) {
            super(convertView);
            fileNameView = (TextView) convertView.findViewById(R.id.attachment_file_name);
            fileSizeView = (TextView) convertView.findViewById(R.id.attachment_file_size);
            adminMessageView = convertView.findViewById(R.id.admin_message);
            downloadButtonRing = convertView.findViewById(R.id.download_button_ring);
            downloadIcon = (ImageView) convertView.findViewById(R.id.download_icon);
            downloadProgressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            attachmentIcon = (ImageView)convertView.findViewById(R.id.attachment_icon);
            dateView = (TextView) convertView.findViewById(R.id.attachment_date);

            // The holder reads the adapter's context field, so it can only be created through an
            // adapter instance.
            ThemeUtils.tintMessageBackground(context, convertView.findViewById(R.id.admin_message).getBackground());
            ThemeUtils.tintAccentDrawable(context, downloadIcon.getDrawable());
            ThemeUtils.tintAccentDrawable(context, attachmentIcon.getDrawable());
            ThemeUtils.tintAccentDrawable(context, downloadProgressBar.getIndeterminateDrawable());
            ThemeUtils.tintAccentDrawable(context, downloadButtonRing.getBackground());
        }
    }


}
