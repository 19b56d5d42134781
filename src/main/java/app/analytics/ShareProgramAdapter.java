/*
 * Adapts a list of ShareProgramItem into RecyclerView rows that show each resolved activity's
 * label and icon. onCreateViewHolder and onBindViewHolder forward to the typed create and bind
 * methods, which inflate one row layout. Tapping a row shares to that row's package through
 * AccountActivity.shareToPackage and cancels the dialog fragment found under a fixed tag.
 */
package app.analytics;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import java.util.ArrayList;
import java.util.List;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.main.AccountActivity;
import main.java.com.usefulsoft.radardetector.utils.ShareProgramItem;

public class ShareProgramAdapter extends RecyclerView.Adapter {

    private BaseActivity activity;
    private List<ShareProgramItem> shareItems = new ArrayList<>();
    private PackageManager packageManager;

    /**
     * The given list is stored as is, not copied. The PackageManager comes from the application
     * context and is kept for loading labels and icons during binding.
     */
    public ShareProgramAdapter(BaseActivity activity, List<ShareProgramItem> shareItems) {
        this.shareItems = shareItems;
        this.activity = activity;
        packageManager = activity.getApplicationContext().getPackageManager();
    }

    @Override
    public int getItemCount() {
        return shareItems.size();
    }

    public ShareProgramAdapter.ShareProgramViewHolder createShareViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself. parent is still
        // passed so the row's layout params are resolved against it.
        View view = inflater.inflate(R.layout.share_programm_item, parent, false);
        return new ShareProgramViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates ShareProgramViewHolder, and
        // this adapter has a single view type.
        bindShareViewHolder((ShareProgramViewHolder) viewHolder, i);
    }

    public void bindShareViewHolder(ShareProgramAdapter.ShareProgramViewHolder holder, int position) {
        final ShareProgramItem item = shareItems.get(position);

        // Labels and icons are loaded from the ResolveInfo on every bind, not cached.
        holder.label.setText(item.getResolveInfo().loadLabel(packageManager));
        holder.icon.setImageDrawable(item.getResolveInfo().loadIcon(packageManager));

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    // The item is captured per row, so each click shares to the package bound to
                    // that position.
                    AccountActivity.shareToPackage(activity, item.getResolveInfo().activityInfo.packageName);

                    // закрываем окно выбора программы
                    Fragment shareDialog = activity.getSupportFragmentManager()
                            .findFragmentByTag("DialogFragmentShareReward");
                    if (shareDialog != null) {
                        if (shareDialog instanceof DialogFragment) {
                            // getDialog is null when the fragment is not showing a dialog, and the
                            // chain of checks covers a missing or non-dialog fragment under the
                            // tag. cancel is used instead of dismiss so any cancel listener on the
                            // dialog runs.
                            Dialog dialog = ((DialogFragment) shareDialog).getDialog();
                            if (dialog != null) {
                                dialog.cancel();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createShareViewHolder(viewGroup, i);
    }

    static class ShareProgramViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private ImageView icon;
        private View layout;

        /**
         * The three views are looked up once per holder, not on each bind.
         */
        ShareProgramViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tvShareProgram);
            icon = (ImageView) itemView.findViewById(R.id.ivShareProgram);
            layout = itemView.findViewById(R.id.layoutShareApp);
        }
    }
}
