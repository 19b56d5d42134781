/*
 * Concrete statistics screen. Its Builder puts a RideReport into the arguments under "report",
 * onCreate loads it into the inherited ride field, and onCreateView inflates
 * fragment_statistics_tab unless the parent supplies a view. After the view is created, the
 * injector receives this fragment as a ViewFinder. bindViews looks up the panel, the placeholder
 * and seven row views, then calls updateViews, which reads all of them. onDestroyView clears every
 * view reference.
 */
package app.analytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

@SuppressWarnings("unused")
public final class RideStatisticsTabFragment extends RideStatisticsFragment implements ViewFinder, InjectionTarget
{
	private final ViewInjector injector = new ViewInjector();
	private View rootView;

	private void inject(Bundle savedInstanceState)
	{
		ViewInjector.register(this);
		loadArguments();
	}

	private void loadArguments()
	{
		final Bundle args = getArguments();
		if (args != null)
		{
			if (args.containsKey("report"))
				ride = args.getParcelable("report");
		}
	}

	@Override
	public <T extends View> T findView(int id)
	{
		// Null before onCreateView and after onDestroyView; the cast to T is unchecked.
		if (rootView == null)
			return null;
		return (T) rootView.findViewById(id);
	}

	@Override
	public void bindViews(ViewFinder viewFinder)
	{
		statisticsView = viewFinder.findView(R.id.content);
		emptyView = viewFinder.findView(R.id.empty);
		pointsView = (TextView) viewFinder.findView(R.id.points);
		economyView = (TextView) viewFinder.findView(R.id.economy);
		distanceView = (TextView) viewFinder.findView(R.id.distance);
		durationView = (TextView) viewFinder.findView(R.id.duration);
		speedView = (TextView) viewFinder.findView(R.id.speed);
		alertsView = (TextView) viewFinder.findView(R.id.alerts);
		speedingsView = (TextView) viewFinder.findView(R.id.speedings);

		// Comes after all the lookups because updateViews reads every view field.
		updateViews();
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Arguments are loaded before super.onCreate, and the previously installed injector is put
		// back afterwards, so the swap lasts only for this call.
		ViewInjector previous = ViewInjector.replace(injector);
		inject(savedInstanceState);
		super.onCreate(savedInstanceState);
		ViewInjector.replace(previous);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		if (rootView == null)
			rootView = inflater.inflate(R.layout.fragment_statistics_tab, container, false);
		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		rootView = null;
		statisticsView = null;
		emptyView = null;
		pointsView = null;
		economyView = null;
		distanceView = null;
		durationView = null;
		speedView = null;
		alertsView = null;
		speedingsView = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		injector.notifyViewsChanged((ViewFinder) this);
	}


	@SuppressWarnings("unused")
	public static class Builder extends FragmentBuilder<Builder, RideStatisticsFragment>
	{

		public RideStatisticsFragment build()
		{
			// Always creates the tab subclass, so the inherited ride field is filled from the
			// "report" argument in onCreate.
			final RideStatisticsFragment fragment = new RideStatisticsTabFragment();
			fragment.setArguments(args);
			return fragment;
		}

		public Builder setReport(RideReport value)
		{
			args.putParcelable("report", value);
			return this;
		}
	}

}
