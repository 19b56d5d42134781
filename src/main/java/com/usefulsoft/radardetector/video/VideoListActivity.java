/*
 * Shows the recorded videos in a list. Tapping a row plays that video, and selecting several rows
 * lets the user delete or share them. initViews binds the list to a VideoListAdapter, which
 * supplies file paths and checked state. Both the multi-choice listener and the context menu send
 * their actions back to the adapter through deleteItem, deleteItems and shareItems. Sharing wraps
 * each file in a FileProvider content URI with read permission and opens a chooser; on API 22 and
 * later, the target the user picks comes back as a broadcast to shareReceiver, which logs it. The
 * receiver lives from onCreate to onDestroy, and initViews must have run before the list or
 * adapter is used.
 */
package main.java.com.usefulsoft.radardetector.video;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.support.v7.app.AlertDialog;

import com.smartdriver.antiradar.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;

import app.analytics.AnalyticsHelper;
import app.analytics.AppLogger;
import app.analytics.AppUtils;
import app.analytics.VideoListAdapter;

public class VideoListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    public String getScreenName() {
        return "Видеозаписи";
    }

    public ListView listView;

    /**
     * Null until initViews runs, and every action method below dereferences it.
     */
    private VideoListAdapter adapter;
    private void deleteItem(Context context, int position) {
        adapter.removeItem(context,position);
    }

    private void deleteItems(Context context, SparseBooleanArray items) {
        adapter.removeItems(context,items);
    }

    /**
     * The broadcast PendingIntent built in shareItems and the IntentFilter registered in onCreate
     * both use this action, so the two must stay equal for the chooser result to reach
     * shareReceiver.
     */
    public final String shareAction = "main.java.com.usefulsoft.radardetector.video.ACTION_SHARE";
    public String logTag = "VideoListFragment";

    private void shareItems(SparseBooleanArray items) {
        Intent openIntent = new Intent();
        openIntent.setType("video/*");
        // Keeps only positions whose value is true, because the array from getCheckedItemPositions
        // can also hold unchecked positions with the value false.
        final List<Integer> shareItemsList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.valueAt(i))
                shareItemsList.add(items.keyAt(i));
        }

        Context context = getApplicationContext();
        // Two or more files are sent as ACTION_SEND_MULTIPLE with a list of URIs. Otherwise a
        // single ACTION_SEND uses element 0 of the list, so at least one row must be checked.
        if(shareItemsList.size()>1) {
            ArrayList<Uri> uriList = new ArrayList<>();
            for (int position : shareItemsList) {
                // FileProvider turns each file path into a content URI under the app's authority.
                // The read-permission flag lets the receiving app open that URI.
                uriList.add(FileProvider.getUriForFile(context,AppUtils.getFileProviderAuthority(), new File(adapter.getPath(position))));
            }

            openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            openIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        }
        else
        {
            openIntent.setAction(Intent.ACTION_SEND);
            openIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, AppUtils.getFileProviderAuthority(), new File(adapter.getPath(shareItemsList.get(0)))));
            openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // The createChooser overload that takes an IntentSender needs API 22. When the user picks
        // a target, the system fires the broadcast with EXTRA_CHOSEN_COMPONENT added.
        if(Build.VERSION.SDK_INT>=22){
            // The chosen share target is reported back through shareReceiver
            Intent shareIntent = new Intent(shareAction);
            shareIntent.putExtra("items",shareItemsList.size());
            // Request code 0 together with FLAG_UPDATE_CURRENT reuses one PendingIntent for this
            // action and replaces its extras, so "items" always holds the count from the latest
            // share.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Intent chosenIntent = Intent.createChooser(openIntent, getResources().getString(R.string.records_dialog_shareTitle), pendingIntent.getIntentSender());
            startActivity(chosenIntent);
        } else{
            // Older versions cannot report the chosen target, so the share is logged right away
            // with an empty package name and class name, even if the user then cancels the
            // chooser.
            Intent chosenIntent = Intent.createChooser(openIntent, getResources().getString(R.string.records_dialog_shareTitle));
            startActivity(chosenIntent);
            AnalyticsHelper.logFileShared(shareItemsList.size(),"","");
        }
    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.video_list);
        listView.setOnItemClickListener(this);

        // Honeycomb and later use modal multi-choice with a contextual action bar. Older versions
        // fall back to a floating context menu handled by onContextItemSelected. The resetView
        // list passed here is empty, so the listener's show and hide loops touch no views.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            listView.setMultiChoiceModeListener(createMultiChoiceListener(listView, new ArrayList<View>()));
        } else {
            registerForContextMenu(listView);
        }

        adapter = new VideoListAdapter(this,R.color.videoListItemActive,R.color.videoListItemBackground);
        listView.setAdapter(adapter);
        // The ListView shows the emptyList view whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.emptyList));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the row the context menu was opened on. Only actionDelete is handled
        // here; any other item goes to the superclass.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean result;
        switch (item.getItemId()) {
            case R.id.actionDelete:
                deleteItem(getApplicationContext(),info.position);
                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
        }
        return result;
    }

    @TargetApi(11)
    public AbsListView.MultiChoiceModeListener createMultiChoiceListener(final ListView listView, final List<View> resetView) {
        return new AbsListView.MultiChoiceModeListener() {

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                boolean result;
                switch (item.getItemId()) {
                    case R.id.actionSelectAll:
                        // Select-all acts as a toggle: if every row is already checked, all rows
                        // are unchecked; otherwise all rows are checked. For example, with 3 rows
                        // and 2 checked, allSelected becomes false and all 3 rows are set checked.
                        boolean allSelected = true;
                        for (int i = 0; i < adapter.getCount(); i++) {
                            if (!adapter.isChecked(i)) {
                                allSelected = false;
                                break;
                            }
                        }

                        for (int i = 0; i < adapter.getCount(); i++) {
                            listView.setItemChecked(i, !allSelected);
                        }

                        result = true;
                        break;
                    case R.id.actionDelete:
                        deleteSelected(getApplicationContext(),listView);
                        // The checked positions are read inside deleteSelected before finish()
                        // ends the mode, because ending the mode runs onDestroyActionMode, which
                        // calls adapter.clearChecked.
                        mode.finish();
                        result = true;
                        break;
                    case R.id.actionShare:
                        shareSelected(listView);
                        mode.finish();
                        result = true;
                        break;
                    default:
                        result = false;
                }
                return result;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.video_list_action_menu, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs however the mode ends. It clears the adapter's check marks and undoes the
                // hiding done in onPrepareActionMode.
                adapter.clearChecked(listView);
                for(View view : resetView) {
                    view.setVisibility(View.VISIBLE);
                }
                if(getSupportActionBar() != null) {
                    getSupportActionBar().show();
                }
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                int checkedCount = listView.getCheckedItemCount();
                String modeTitle;
                // Chooses the title string by count. A count of 1 uses the "One" string, a count
                // below 5 uses the "Less5" string, and 5 or more uses the "5OrMore" string; for
                // example, 3 selected rows format the Less5 string with 3.
                if(checkedCount == 1) {
                    modeTitle = String.format(getString(R.string.records_contextActionBarTitleOne),checkedCount);
                } else if (checkedCount < 5) {
                    modeTitle = String.format(getString(R.string.records_contextActionBarTitleLess5),checkedCount);
                } else {
                    modeTitle = String.format(getString(R.string.records_contextActionBarTitle5OrMore),checkedCount);
                }
                mode.setTitle(modeTitle);

                // getChildAt takes an index among the visible children, so the list position is
                // shifted by the first visible position. For example, position 12 with row 10 at
                // the top is child 2.
                View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
                adapter.setChecked(view, position, checked);
            }


            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu){
                for(View view : resetView) {
                    view.setVisibility(View.GONE );
                }
                if(getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
                // Returning false tells the framework that the menu was not changed. The views and
                // the action bar are hidden each time the mode is prepared.
                return false;
            }

            private void deleteSelected(Context context, ListView listView) {
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                deleteItems(context,checked);
            }

            private void shareSelected(ListView listView) {
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                shareItems(checked);
            }

        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = adapter.getPath(position);

        Uri uri = Uri.parse(path);
        Intent openIntent = new Intent(Intent.ACTION_VIEW, uri);

        // setDataAndType below replaces the data set from Uri.parse(path), so the player receives
        // this content URI with read permission instead of the raw path.
        Uri videoURI = FileProvider.getUriForFile(getApplicationContext(),AppUtils.getFileProviderAuthority(), new File(path));
        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openIntent.setDataAndType(videoURI,"video/*");
        try {
            startActivity(openIntent);
            AnalyticsHelper.logVideoPlaybackStart();
        } catch (ActivityNotFoundException ex) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.records_dialog_canNotPlayErrorTitle)
                    .setMessage(R.string.records_dialog_canNotPlayErrorMessage)
                    .show();
            AnalyticsHelper.logVideoUnavailable();
            AppLogger.error(logTag, "Не воспроизводится видео", ex);
        }
    }

    public BroadcastReceiver shareReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsHelper.logVideoListOpened();

        shareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The count defaults to 0 if the extra is missing.
                int itemsToSaveCount = intent.getIntExtra("items",0);
                String sharePackageName = "";
                String shareShortName = "";

                // The guard keeps EXTRA_CHOSEN_COMPONENT, an API 22 constant, from being read on
                // older versions, where both names stay empty.
                if(Build.VERSION.SDK_INT>=22) {
                    ComponentName chosenIntent = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
                    sharePackageName=chosenIntent.getPackageName();
                    shareShortName =chosenIntent.getShortClassName();
                }

                AnalyticsHelper.logFileShared(itemsToSaveCount,sharePackageName,shareShortName);
            }
        };

        // Registered for the whole life of the activity and unregistered in onDestroy.
        registerReceiver(shareReceiver, new IntentFilter(shareAction));
    }

    @Override
    public void onDestroy() {
        // Thumbnails are released before the receiver is unregistered and before super.onDestroy
        // runs. This relies on the adapter having been created by initViews.
        adapter.recycleThumbnails();
        unregisterReceiver(shareReceiver);
        super.onDestroy();
    }

}
