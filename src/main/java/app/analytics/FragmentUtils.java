/*
 * Helpers for support-library fragments: finding the nearest ancestor that implements ActionHost
 * and replacing or removing the fragment in a container. replaceFragment chooses transition
 * animations from the global disableAnimations setting and from whether the container already
 * holds a fragment.
 */
package app.analytics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import com.smartdriver.antiradar.pro.R;

public class FragmentUtils {


    public static ActionHost findHostFragment(Fragment fragment) {
        // The search starts at the parent, so the fragment itself is never returned even if it is
        // an ActionHost; the recursion walks up until it finds one or reaches a fragment with no
        // parent, which gives null.
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment == null) {
            return null;
        }
        if (parentFragment instanceof ActionHost) {
            return (ActionHost) parentFragment;
        } else {
            return findHostFragment(parentFragment);
        }
    }

    public static void replaceFragment(FragmentManager fragmentManager, int containerViewId,
                                       Fragment fragment, String tag,
                                       String backStack, boolean executePendingTransactions) {
        //start a new fragment transaction for each fragment change
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment existingFragment = fragmentManager.findFragmentById(containerViewId);

        //Transition support
        boolean animationsDisabled = CacheManager.getInstance().settings.disableAnimations;
        // When animations are disabled, no custom animations are set at all.
        if (!animationsDisabled) {
            if (existingFragment == null) {
                // No animation for the first fragment in the container
                fragmentTransaction.setCustomAnimations(0, 0, 0, 0);
            } else {
                // The four animations are enter, exit, pop-enter and pop-exit, so going back
                // slides the old fragment in from the left.
                fragmentTransaction.setCustomAnimations(
                        R.anim.hs__slide_in_from_right, R.anim.hs__slide_out_to_left,
                        R.anim.hs__slide_in_from_left, R.anim.hs__slide_out_to_right);
            }
        }

        fragmentTransaction.replace(containerViewId, fragment, tag);
        // A null or empty back stack name means the replacement cannot be undone with the back
        // button.
        if (!TextUtils.isEmpty(backStack)) {
            fragmentTransaction.addToBackStack(backStack);
        }

        fragmentTransaction.commit();
        if (executePendingTransactions) {
            // commit is asynchronous; this forces the transaction to run now so the new fragment
            // is attached when the method returns.
            fragmentManager.executePendingTransactions();
        }

    }

    /**
     * Commits asynchronously and adds nothing to the back stack.
     */
    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }
}
