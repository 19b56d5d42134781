package app.analytics;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import com.smartdriver.antiradar.pro.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for fragments that puts their menu either into an in-line toolbar or into the options menu,
 * sets app bar elevation, tries to retain the instance, and reports dual-pane mode.
 */
public abstract class BaseFragment extends Fragment {

	private int toolbarId = 0;
	private Toolbar toolbar = null;

	private boolean changingConfig;
	private static boolean retainUnsupported;

	private boolean dualPane;
	private FragmentManager childManager;

	/**
	 * Applies elevation to the app bar
	 *
	 * @param elevate flag indicating should elevate or not
	 */
	@TargetApi(21)
	private void applyElevation(boolean elevate) {
		if (toolbar != null) {
			// if in-line toolbar is present
			if (elevate) {
				// 4dp is converted to pixels for the current density. Toolbar.setElevation needs
				// API 21, so setElevated only calls this on Lollipop and later.
				toolbar.setElevation(ThemeUtils.dpToPx(getContext(), 4.0F));
			} else {
				toolbar.setElevation(0);
			}
		} else {
			// in-line toolbar isn't present
			ActionBar appBar = ((AppCompatActivity) findActivity(this)).getSupportActionBar();
			// With no in-line toolbar, the owning activity must be an AppCompatActivity. If it has
			// no support action bar, the call does nothing.
			if (appBar != null) {
				if (elevate) {
					appBar.setElevation(ThemeUtils.dpToPx(getContext(), 4.0F));
				} else {
					appBar.setElevation(0);
				}
			}
		}
	}

	/**
	 * Walks up the parent fragments to find the {@link Activity} that owns
	 * the {@link Fragment} being passed
	 *
	 * @param frag the {@link Fragment}
	 * @return {@link Activity}
	 */
	public Activity findActivity(Fragment frag) {
		// Returns null for a null fragment. Nested fragments are walked up to the top-level one,
		// whose getActivity() gives the owning activity.
		Fragment target = frag;
		if (target == null) return null;
		else while (target.getParentFragment() != null) {
			target = target.getParentFragment();
		}
		return target.getActivity();
	}

	/**
	 * Callback method to add additional menu items
	 *
	 * @param menu Menu to which additional menu items are to be added
	 */
	protected void addMenuItems(Menu menu) {
		/* no-op */
	}

	/**
	 * Override this method to change the retain instance state
	 * of the fragment.
	 *
	 * @return true if instance needs to be retained
	 */
	protected boolean shouldRetainInstance() {
		return true;
	}

	/**
	 * Toggle the app bars elevation
	 *
	 * @param elevated true if elevate it
	 */
	public void setElevated(boolean elevated) {
		// Below Lollipop, elevation is left as it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) applyElevation(elevated);
	}

	/**
	 * Return menu resource to be used for toolbar menu
	 *
	 * @return menu resource to be used
	 */
	protected int getMenuResId() {
		return 0;
	}

	/**
	 * Convenience method to allow fragments to set the title bar text
	 *
	 * @param text title text to be set
	 */
	public void setTitleText(String text) {
		// The fragment can be its own ActionHost. Otherwise one is searched for, and if none is
		// found the title is dropped.
		if (this instanceof ActionHost) {
			((ActionHost) this).updateTitle(text);
		} else {
			ActionHost actionHost = FragmentUtils.findHostFragment(this);
			if (actionHost != null) actionHost.updateTitle(text);
		}
	}

	// falls back to the stored application context while detached
	@Override
	public Context getContext() {
		Context context = super.getContext();
		// super.getContext() is null before attach and after detach, so callers then get the
		// application context saved in onAttach.
		return context == null ? ContextHolder.getAppContext() : context;
	}

	// returns the cached child manager when retaining the instance failed
	public FragmentManager getChildManager() {
		FragmentManager manager;
		// Once retaining has failed, the first child manager is cached so that onAttach can put it
		// back after a re-attach.
		if(retainUnsupported) {
			if(childManager == null) childManager = getChildFragmentManager();
			manager = childManager;
		} else {
			manager = getChildFragmentManager();
		}
		return manager;
	}

	/**
	 * Getter for changing configuration flag
	 *
	 * @return the flag
	 */
	public boolean isChangingConfig() {
		return changingConfig;
	}

	protected boolean isScreenLarge() {
		return getResources().getBoolean(R.bool.is_screen_large);
	}

	public boolean isDualPaneActive() {
		return dualPane && isScreenLarge();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Call to attempt setting retain instance state
	 * Save reference to context if global context
	 * has gone bad
	 */
	@Override
	public void onAttach(Context context) {
		// super gets the wrapped context, but ContextHolder stores the application context of the
		// unwrapped one.
		super.onAttach(PermissionHelper.wrapContext(context));
		if (shouldRetainInstance()) {
			try {
				setRetainInstance(true);
			} catch (Exception e) {
				// This flag is static and never reset, so one failure switches every BaseFragment
				// to the cached child manager for the rest of the process.
				retainUnsupported = true; // sets that retain is unsupported
			}
		}
		if (ContextHolder.getAppContext() == null) {
			// setting the application context once we're
			// sure that context is present
			ContextHolder.setAppContext(context.getApplicationContext());
		}

		// Read on every attach so it follows the resources of the current configuration.
		dualPane = getResources().getBoolean(R.bool.is_dual_pane);

		/* when retaining the instance failed, the saved child
		 * FragmentManager is set back at this point */
		if (retainUnsupported && childManager != null) {
			try {
				// Reflection on the support Fragment's private field. If it fails, it is only
				// logged, and the fragment keeps its new child manager.
				Field childField = Fragment.class.getDeclaredField("mChildFragmentManager");
				childField.setAccessible(true);
				childField.set(this, childManager);
			} catch (NoSuchFieldException nsfe) {
				Log2.error("MainFragment", "NoSuchFieldException", nsfe);
			} catch (IllegalAccessException iae) {
				Log2.error("MainFragment", "IllegalAccessException", iae);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getArguments();
		// A missing "toolbarId" reads as 0, which means no in-line toolbar.
		if (extras != null) toolbarId = extras.getInt("toolbarId");
		// With an in-line toolbar, the menu goes into that toolbar in onViewCreated instead of the
		// options menu.
		if (toolbarId == 0 && getMenuResId() != 0) {
			// the fragment needs to interact with a menu
			// however doesn't use in-line toolbar
			setHasOptionsMenu(true);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Only reached after setHasOptionsMenu(true), so the menu resource here is non-zero.
		inflater.inflate(getMenuResId(), menu);
		addMenuItems(menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		toolbar = null;
	}

	@Override
	public void onDetach() {
		PermissionHelper.release();
		super.onDetach();
	}

	@Override
	public void onStop() {
		super.onStop();
		// isChangingConfigurations() needs API level 11
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			changingConfig = findActivity(this).isChangingConfigurations();
		}
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstance) {
		super.onViewCreated(v, savedInstance);
		if (toolbarId != 0 && getMenuResId() != 0) {
			// The id is looked up in the activity's layout and must belong to a Toolbar there.
			toolbar = (Toolbar) getActivity().findViewById(toolbarId);
			Menu menu = toolbar.getMenu();
			List<Integer> items = new ArrayList<>();
			for (int i = 0; i < menu.size(); i++) {
				items.add(menu.getItem(i).getItemId());
			}
			// Items already on the toolbar stay, and this resource's items are added after them.
			// Earlier copies of items added again here are removed so they appear only once.
			toolbar.inflateMenu(getMenuResId());
			for (int i = menu.size() - 1; i >= items.size(); i--) {
				int itemId = menu.getItem(i).getItemId();
				if (itemId != Menu.NONE && items.remove(Integer.valueOf(itemId))) menu.removeItem(itemId);
			}
			addMenuItems(toolbar.getMenu());
		}
	}
}
