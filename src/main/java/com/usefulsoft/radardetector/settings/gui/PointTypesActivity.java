/*
 * Shows a settings screen that lists point types, each row with an icon, a title, an optional
 * subtitle and a checkbox bound to a per-type boolean preference. setupList needs the list field
 * already set. It adds a header with a premium-dependent caption and a moto switch, picks a
 * country-dependent list of types, and attaches the adapter from createAdapter. A tap on a row or
 * on its checkbox goes through onTypeToggled, which flips the type's preference or, for Ambush
 * without premium, offers the premium screen instead. The checkbox is then re-read from the
 * preference, so the stored value alone decides what is shown as checked.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.app.AlertDialog;

import com.smartdriver.antiradar.pro.R;

import java.util.Arrays;
import java.util.List;

import app.analytics.AnalyticsHelper;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.analytics.BoolPref;
import app.analytics.ConfirmListener;
import app.analytics.CountryUtils;
import app.analytics.PointType;
import app.analytics.ServiceLocator2;
import app.analytics.SettingsPreferences;
import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity_;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.TitledSwitch;

/**
 * Implements OnItemClickListener itself, and setupList registers this activity as the list's item
 * listener.
 */
public class PointTypesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Maps a type to its row icon, and PairBegin, PairEnd and Pair share one drawable. A constant
     * not listed reaches the throw, and a null type makes the enum switch throw
     * NullPointerException, so every type put into the list must be covered here and in the other
     * three mappers.
     */
    public static int getTypeIcon(PointType type) {
        switch (type) {
            case Police:
                return R.drawable.type_2;
            case Camera:
                return R.drawable.type_1;
            case PublicTransport:
                return R.drawable.type_11;
            case Ambush:
                return R.drawable.type_5;
            case StopLine:
                return R.drawable.type_3;
            case PairBegin:
            case PairEnd:
            case Pair:
                return R.drawable.type_4;
            case AllRules:
                return R.drawable.type_10;
            case RoadSide:
                return R.drawable.type_12;
            case Line:
                return R.drawable.type_13;
            case Tunnel:
                return R.drawable.type_14;
            case Surveillance:
                return R.drawable.type_15;
            case Fake:
                return R.drawable.type_16;
            case Paid:
                return R.drawable.type_17;
            case Danger:
                return R.drawable.type_6;
            case RoadWorks:
                return R.drawable.type_61;
            case BadRoad:
                return R.drawable.type_62;
            case Accident:
                return R.drawable.type_63;
            case Crosswalk:
                return R.drawable.type_7;
        }

        throw new IllegalStateException("Неожиданное значение типа объекта");
    }

    /**
     * Builds a fresh AppPreferences on each call and returns the type's BoolPref. All three pair
     * variants resolve to the same preference, so toggling any of them changes what the other two
     * read.
     */
    public static BoolPref getSetting(Context context, PointType type) {
        AppPreferences prefs = new AppPreferences(context);
        switch (type) {
            case Police:
                return prefs.getPoliceEnabled();
            case Camera:
                return prefs.getCameraEnabled();
            case PublicTransport:
                return prefs.getPublicTransportEnabled();
            case Ambush:
                return prefs.getAmbushEnabled();
            case StopLine:
                return prefs.getStopLineEnabled();
            case Pair:
            case PairBegin:
            case PairEnd:
                return prefs.getPairEnabled();
            case AllRules:
                return prefs.getAllRulesEnabled();
            case RoadSide:
                return prefs.getRoadSideEnabled();
            case Line:
                return prefs.getLineEnabled();
            case Tunnel:
                return prefs.getTunnelEnabled();
            case Surveillance:
                return prefs.getSurveillanceEnabled();
            case Fake:
                return prefs.getFakeEnabled();
            case Paid:
                return prefs.getPaidEnabled();
            case Danger:
                return prefs.getDangerEnabled();
            case RoadWorks:
                return prefs.getRoadWorksEnabled();
            case BadRoad:
                return prefs.getBadRoadEnabled();
            case Accident:
                return prefs.getAccidentEnabled();
            case Crosswalk:
                return prefs.getCrosswalkEnabled();
        }

        throw new IllegalStateException("Неожиданное значение типа объекта");
    }

    /**
     * Title string for each type; as with the icons, the pair variants share one entry.
     */
    private static int getTitleRes(PointType type) {
        switch (type) {
            case Police:
                return R.string.settings_types_post;
            case Camera:
                return R.string.settings_types_camera;
            case PublicTransport:
                return R.string.settings_types_publicTransportTitle;
            case Ambush:
                return R.string.settings_types_ambushTitle;
            case StopLine:
                return R.string.settings_types_stopLineTitle;
            case Pair:
            case PairBegin:
            case PairEnd:
                return R.string.settings_types_pairTitle;
            case AllRules:
                return R.string.settings_types_allRulesTitle;
            case RoadSide:
                return R.string.settings_types_roadSideTitle;
            case Line:
                return R.string.settings_types_lineTitle;
            case Tunnel:
                return R.string.settings_types_tunnelTitle;
            case Surveillance:
                return R.string.settings_types_surveillanceTitle;
            case Fake:
                return R.string.settings_types_fakeTitle;
            case Paid:
                return R.string.settings_types_paidTitle;
            case Danger:
                return R.string.settings_types_dangerTitle;
            case RoadWorks:
                return R.string.settings_types_roadWorksTitle;
            case BadRoad:
                return R.string.settings_types_badRoadTitle;
            case Accident:
                return R.string.settings_types_accidentTitle;
            case Crosswalk:
                return R.string.settings_types_crosswalkTitle;
        }

        throw new IllegalStateException("Неожиданное значение типа объекта");
    }

    /**
     * Returns 0 for types without a subtitle. The adapter treats 0 as hiding the subtitle view and
     * never passes it to setText.
     */
    private static int getSubtitleRes(PointType type) {
        switch (type) {
            case Police:
                return 0;
            case Camera:
                return 0;
            case PublicTransport:
                return R.string.settings_types_publicTransportSubtitle;
            case Ambush:
                return R.string.settings_types_ambushSubtitle;
            case StopLine:
                return R.string.settings_types_stopLineSubtitle;
            case Pair:
            case PairBegin:
            case PairEnd:
                return R.string.settings_types_pairSubtitle;
            case AllRules:
                return R.string.settings_types_allRulesSubtitle;
            case RoadSide:
                return R.string.settings_types_roadSideSubtitle;
            case Line:
                return R.string.settings_types_lineSubtitle;
            case Tunnel:
                return 0;
            case Surveillance:
                return 0;
            case Fake:
                return 0;
            case Paid:
                return R.string.settings_types_paidSubtitle;
            case Danger:
                return 0;
            case RoadWorks:
                return 0;
            case BadRoad:
                return 0;
            case Accident:
                return 0;
            case Crosswalk:
                return 0;
        }

        throw new IllegalStateException("Неожиданное значение типа объекта");
    }

    private ListAdapter createAdapter() {
        // Rows are backed by the types field as it stands when the adapter is made, so setupList
        // must assign types before calling this.
        return new ArrayAdapter<PointType>(this, R.layout.point_types_list_item, types) {
            @Override
            public View getView(final int position, View view, ViewGroup parent) {
                ViewHolder holder;

                // A row is inflated only when there is no view to recycle; its four child views
                // are looked up once and kept in a ViewHolder stored as the view's tag.
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.point_types_list_item, null);

                    holder = new ViewHolder(
                            (ImageView) view.findViewById(android.support.v4.R.id.icon),
                            (AppCompatCheckBox) view.findViewById(R.id.checkBox),
                            (TextView) view.findViewById(android.support.v4.R.id.title),
                            (TextView) view.findViewById(R.id.subtitle));

                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                final PointType type = types.get(position);

                // Every visual property is set again on each call, because a recycled row still
                // carries the values of whatever type it showed before.
                holder.icon.setImageResource(getTypeIcon(type));
                // View.setAlpha(float) exists only from API 11, so older devices skip this reset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    holder.icon.setAlpha(1F);

                // onItemClick writes the preference back into the checkbox only while the box is
                // enabled, and this line keeps every row enabled.
                holder.checkBox.setEnabled(true);
                holder.checkBox.setChecked((Boolean) getSetting(getApplicationContext(), type).get());
                // A click on the checkbox flips it on screen before this listener runs, and the
                // state is then overwritten from the preference. If onTypeToggled left the
                // preference unchanged (Ambush without premium), the box returns to its old state.
                // Here position is the adapter position, without the header offset that
                // onItemClick removes.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTypeToggled(position);
                        ((AppCompatCheckBox) v).setChecked((Boolean) getSetting(getApplicationContext(), type).get());
                    }
                });

                holder.title.setText(getTitleRes(type));
                holder.title.setTextColor(AppUtils.getColorCompat(getContext(), R.color.settings_clickable_title_color_enabled));

                int subtitleRes = getSubtitleRes(type);
                // Example: Police gives 0, so its subtitle is GONE. Paid gives a string resource,
                // so its subtitle is shown with the enabled colour.
                holder.subtitle.setVisibility(subtitleRes == 0 ? View.GONE : View.VISIBLE);
                if (subtitleRes != 0) {
                    holder.subtitle.setTextColor(AppUtils.getColorCompat(getContext(), R.color.settings_clickable_subtitle_color_enabled));
                    holder.subtitle.setText(subtitleRes);
                }

                return view;
            }
        };
    }

    /**
     * Takes an index into types, not a ListView position. Ambush without premium leaves the
     * preference as it is and shows a dialog whose positive button starts PremiumActivity_ with
     * this screen's name as source. Every other case inverts the stored value, so true becomes
     * false and false becomes true.
     */
    void onTypeToggled(int position) {
        final PointType type = types.get(position);

        if (type == PointType.Ambush && !ServiceLocator2.getSpeech().isPremium(getApplicationContext())) {
            new AlertDialog.Builder(this).setMessage(getString(R.string.settings_types_ambushBuyMessage)).setPositiveButton(getString(R.string.settings_types_ambushBuyButton), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PremiumActivity_.intentBuilder(PointTypesActivity.this).source("Типы объектов").start();
                }
            }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            final BoolPref setting = getSetting(getApplicationContext(), type);
            setting.set(!(Boolean) setting.get());
        }
    }

    /**
     * The same string is passed as the source when PremiumActivity_ is started from the Ambush
     * dialog.
     */
    @Override
    public String getScreenName() {
        return "Типы объектов";
    }

    /**
     * Set by the subclass's bindViews before setupList runs, and setupList uses it at once.
     */
    ListView list;

    /**
     * Row order of the screen, fixed-size because it comes from Arrays.asList. Because of the
     * header, index i here is ListView position i + 1.
     */
    List<PointType> types;

    /**
     * Adds the header, fills types and sets the adapter, in that order. Adding the header before
     * setAdapter is required by older ListView versions.
     */
    void setupList() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the inflater does not apply the header root's XML layout
        // params.
        View header = inflater.inflate(R.layout.point_types_list_header, null);

        final Context context = getApplicationContext();

        TextView headerTv = (TextView) header.findViewById(R.id.header);

        // Non-premium users see a different caption from premium users.
        headerTv.setText(ServiceLocator2.getSpeech()
                .isPremium(context)
                ? R.string.settings_types_headerPremium
                : R.string.settings_types_header);


        list.addHeaderView(header);
        final TitledSwitch moto = (TitledSwitch) header.findViewById(R.id.moto);


        // The moto switch is seeded from the stored value and writes its checked state back only
        // when the observer's onConfirmed fires.
        final BoolPref motoPref = new SettingsPreferences(context).getMoto();

        moto.setChecked((Boolean) motoPref.get());
        moto.setClickObserver(new ConfirmListener() {
            @Override
            public void onConfirmed() {
                motoPref.set(moto.getChecked());
            }
        });

        list.setOnItemClickListener(this);
        // Russia gets 18 types, including AllRules and Paid. Other countries get the same order
        // without those two, 16 types. Only Pair is listed, never PairBegin or PairEnd.
        if (CountryUtils.isRussia(getApplicationContext())) {
            types = Arrays.asList(PointType.Camera, PointType.Ambush, PointType.StopLine, PointType.Police, PointType.PublicTransport,
                    PointType.RoadSide, PointType.Line, PointType.Pair,
                    PointType.AllRules, PointType.Tunnel, PointType.Paid, PointType.Surveillance, PointType.Fake,
                    PointType.Danger, PointType.RoadWorks, PointType.BadRoad, PointType.Accident, PointType.Crosswalk);
        } else {
            types = Arrays.asList(PointType.Camera, PointType.Ambush, PointType.StopLine, PointType.Police, PointType.PublicTransport,
                    PointType.RoadSide, PointType.Line, PointType.Pair, PointType.Tunnel, PointType.Surveillance, PointType.Fake,
                    PointType.Danger, PointType.RoadWorks, PointType.BadRoad, PointType.Accident, PointType.Crosswalk);
        }

        list.setAdapter(createAdapter());
        AnalyticsHelper.trackObjectTypesSettingsOpened();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list header
        if (position == 0)
            return;

        // Sets the checkbox from the preference after onTypeToggled. The preference itself
        // changes only there.
        AppCompatCheckBox checkbox = (AppCompatCheckBox) view.findViewById(R.id.checkBox);

        // Example: tapping ListView position 3 toggles types.get(2), which is StopLine in both
        // country lists.
        onTypeToggled(position - 1);

        if (checkbox.isEnabled())
            checkbox.setChecked((Boolean) getSetting(getApplicationContext(), types.get(position - 1)).get());
    }

    /**
     * Holds a row's four child views so that findViewById runs once per inflated row rather than
     * on every getView call.
     */
    class ViewHolder {
        public ImageView icon;
        public AppCompatCheckBox checkBox;
        public TextView title;
        public TextView subtitle;

        public ViewHolder(ImageView icon, AppCompatCheckBox checkBox, TextView title, TextView subtitle) {
            this.icon = icon;
            this.checkBox = checkBox;
            this.title = title;
            this.subtitle = subtitle;
        }
    }
}
