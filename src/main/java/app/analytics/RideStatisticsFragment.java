/*
 * Fills a ride summary screen from a RideReport. updateViews switches between the statistics panel
 * and an empty placeholder, then hides each row whose value is zero and formats the rest through
 * string resources. The view fields and ride are package-private so that RideStatisticsTabFragment
 * can assign them from its layout and arguments before updateViews runs. Creating the screen also
 * stops the tracking service and logs an analytics event.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

public class RideStatisticsFragment extends TrackedFragment
{
	View statisticsView;

	View emptyView;

	TextView pointsView;

	TextView economyView;

	TextView distanceView;

	TextView durationView;

	TextView speedView;

	TextView alertsView;

	TextView speedingsView;

	RideReport ride;

	public RideReport getRide ()
	{
		return ride;
	}

	public RideStatisticsFragment withRide(RideReport ride)
	{
		// Builds a new RideStatisticsTabFragment that carries the report as an argument; the
		// fragment this is called on is left unchanged.
		final RideStatisticsFragment fragment = new RideStatisticsTabFragment.Builder().setReport(ride).build();

		return fragment;
	}

	void updateViews()
	{
		// A null report, or a getDistance().getMillis() of zero or less, counts as empty; for
		// example 0 shows only emptyView and returns before any row is touched.
		if (ride != null && ride.getDistance().getMillis() > 0)
		{
			statisticsView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		else
		{
			statisticsView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			return;
		}

		final Context context = getContext();

		// From here ride is non-null, and every row view must already be bound because each row is
		// either hidden or filled.
		if (ride.getEconomy().getPoints() == 0)
			pointsView.setVisibility(View.GONE);
		else
			pointsView.setText(getString(R.string.settings_statisticPoints, ride.getEconomy().getPoints()));

		if (ride.getEconomy().getAmount() == 0)
			economyView.setVisibility(View.GONE);
		else
			economyView.setText(getString(R.string.settings_statisticEconomy, ride.getEconomy().getAmount(), CountryUtils.getLocalCurrencySymbol(context)));

		// The flag from AppUtils.isOptionDisabled is passed as the imperial-unit switch to both
		// the distance and speed formatters.
		final boolean isImperialUnit = AppUtils.isOptionDisabled(context);

		if (ride.getStartTime() == 0)
			distanceView.setVisibility(View.GONE);
		else
			distanceView.setText(getString(R.string.settings_statisticDistance, AfterRideDialog.formatDistance(context, ride.getStartTime(), isImperialUnit)));

		if (ride.getDistance().getMillis() == 0)
			durationView.setVisibility(View.GONE);
		else
			durationView.setText(getString(R.string.settings_statisticDuration, AfterRideDialog.formatDuration(context, ride.getDistance())));

		if (ride.getType() == 0)
			speedView.setVisibility(View.GONE);
		else
			speedView.setText(getString(R.string.settings_statisticAverageSpeed, AfterRideDialog.formatSpeed(context, ride.getType(), isImperialUnit)));

		if (ride.getEndTime() == 0)
			alertsView.setVisibility(View.GONE);
		else
			alertsView.setText(getString(R.string.settings_statisticsAlerts, ride.getEndTime()));

		if(ride.getDuration() == 0)
			speedingsView.setVisibility(View.GONE);
		else
			speedingsView.setText(getString(R.string.settings_statisticSpeedExceeds, ride.getDuration()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Stops the tracking service every time the statistics screen is created, before the
		// analytics event is logged.
		ServiceLocator2.getTrackingService().stop(getContext());

		AnalyticsHelper.logStatsOpened();

	}
}
