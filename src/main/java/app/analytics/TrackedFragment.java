/*
 * Fragment base class that reports each instance's destruction to the application component after
 * the framework's own onDestroy.
 */
package app.analytics;

import android.support.v4.app.Fragment;

import main.java.com.usefulsoft.radardetector.general.DetectorApplication;

public class TrackedFragment extends Fragment {

    @Override
    public void onDestroy() {
        super.onDestroy();

        DetectorApplication.getAppComponent(getActivity()).onFragmentDestroyed(this);
    }
}
