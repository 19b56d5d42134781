/*
 * Shows a bottom-sheet dialog with a grid of share targets. show() passes the list through the
 * fragment arguments, and setupDialog reads it back, so the data survives when the fragment is
 * recreated. onStart narrows the sheet on big tablets, and a sheet swiped to hidden dismisses the
 * whole dialog.
 */
package app.analytics;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.smartdriver.antiradar.pro.R;

import java.util.ArrayList;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.utils.ShareProgramItem;

public class ShareDialogFragment extends BaseBottomSheetDialogFragment {
	public ArrayList<ShareProgramItem> programs = new ArrayList<>();
	public static void show(BaseActivity activity, ArrayList<ShareProgramItem> programs) {
		// The tag check stops a second sheet from opening while one is already attached, and the
		// finishing check keeps the transaction away from an activity that is closing.
		if (activity != null && !activity.isFinishing() && activity.getSupportFragmentManager().findFragmentByTag("DialogFragmentShareReward") == null) {
			Bundle extras = new Bundle();
			extras.putParcelableArrayList("share_programs", programs);
			ShareDialogFragment fragment = new ShareDialogFragment();
			fragment.setArguments(extras);
			fragment.show(activity.getSupportFragmentManager(), "DialogFragmentShareReward");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only on big tablets the sheet is given a fixed width instead of filling the screen.
		if(TabletUtils.isBigTablet(getActivity())){
			Window window = getDialog().getWindow();
			if (window != null) {
				WindowManager.LayoutParams params = window.getAttributes();
				params.width = getResources().getDimensionPixelOffset(R.dimen.DialogBottomSheetWidth);
				window.setAttributes(params);
			}
		}
	}

	@Override
	public void setupDialog(Dialog dialog, int style) {
		Context context = getActivity().getApplicationContext();
		View contentView = View.inflate(context, R.layout.dialog_share, null);
		dialog.setContentView(contentView);
		Bundle arguments = getArguments();
		programs = arguments.getParcelableArrayList("share_programs");
		RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.apps);
		ShareProgramAdapter shareProgramAdapter = new ShareProgramAdapter((BaseActivity) getActivity(), programs);
		// Big tablets get four columns and other devices three.
		recyclerView.setLayoutManager(new GridLayoutManager(context, TabletUtils.isBigTablet(context) ? 4 : 3));
		recyclerView.setAdapter(shareProgramAdapter);
		// The parent of the content view exists only after setContentView, and its layout params
		// carry the BottomSheetBehavior.
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
		CoordinatorLayout.Behavior behavior = params.getBehavior();
		if (behavior != null && behavior instanceof BottomSheetBehavior) {
			((BottomSheetBehavior) behavior).setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
				@Override
				public void onStateChanged(View bottomSheet, int newState) {
					// Without this, swiping the sheet away would leave the dialog's dimmed window
					// in place with nothing visible inside it.
					if (newState == BottomSheetBehavior.STATE_HIDDEN) {
						dismiss();
					}
				}

				@Override
				public void onSlide(View bottomSheet, float slideOffset) {}
			});
		}
	}
}
