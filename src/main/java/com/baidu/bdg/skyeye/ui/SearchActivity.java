/*
 * Runs flight search: the edit box, the segmented mode switch and the calendar write their state
 * into this activity's fields, and setMode swaps the single list between the history, city and
 * flight adapters. Search answers come back through onResponse, which hands non-empty results to
 * SearchResultTask and otherwise clears the flight list and shows the no-flight logo. The helper
 * listeners, adapters and SearchHandler all hold this activity and read or write its
 * package-private fields directly, so those fields are shared state. History is read from
 * preferences only in onCreate and written back by saveHistory as a JSON array under the key
 * "history".
 */
package com.baidu.bdg.skyeye.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.SearchCitySug;
import com.baidu.bdg.skyeye.dao.SearchInfo;
import com.baidu.bdg.skyeye.ui.view.SegmentedGroup;
import com.baidu.bdg.skyeye.ui.view.calendar.ExtendedCalendarView;
import com.baidu.bdg.skyeye.ui.view.calendar.OnDateSelectedListener;
import com.baidu.bdg.skyeye.util.MethodUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Flight search by number or by route (departure and arrival city) on a chosen date. Mode 1 lists
 * the history, 2 the city suggestions, 3 the flights; in follow mode ("toFollow") a picked flight
 * is followed and the screen returns RESULT_OK.
 */
public class SearchActivity extends Activity implements Response.Listener<SearchInfo>,
        TextWatcher, RadioGroup.OnCheckedChangeListener, OnDateSelectedListener {

    /**
     * Chooses which text the empty-result logo shows; setMode resets it to noCity and hides it.
     */
    enum LogoState {
        noCity, noFlight
    }

    /**
     * Name of the private preferences file; loadHistory and saveHistory both use its "history"
     * key.
     */
    private static final String HISTORY_PREFS = "search_history";

    /**
     * Comes from the launch intent's "toFollow" extra; it chooses the start mode in onCreate and
     * stops onResume from clearing suppressUpdate.
     */
    boolean toFollow;
    /** True for a search by flight number, false for a search by route. */
    boolean flightSearchMode = true;
    /**
     * Holds the last value passed to setMode; any value other than 1 or 2 shows the flight list.
     */
    int currentMode;
    /** 1 while the departure city is picked, 2 for the arrival city. */
    int searchType = 1;
    EditText searchEdit;
    View searchEditLayout;
    View progressBar;
    ExtendedCalendarView calendarView;
    Date selectedDate;
    long lastRequestTime;
    /**
     * Set again on every onResume; while it is false the flight cards are cleared.
     */
    boolean networkAvailable;
    boolean suppressUpdate;
    /**
     * Kept newest first; saveHistory writes them in this order and loadHistory reads them back in
     * the same order.
     */
    ArrayList<SearchHistoryItem> historyItems = new ArrayList<SearchHistoryItem>();
    SearchHistoryAdapter historyAdapter;
    ArrayList<SearchCitySug.CityInfo> cityItems = new ArrayList<SearchCitySug.CityInfo>();
    CitySugAdapter cityAdapter;
    CitySugListener cityListener;
    ArrayList<FlightInfo> flightItems = new ArrayList<FlightInfo>();
    FlightListAdapter flightNoAdapter;
    SearchHandler resultHandler;
    WindowManager windowManager;
    WindowManager.LayoutParams windowParams;
    View offCityView;
    View onCityView;
    TextView offCityViewText;
    TextView onCityViewText;
    TextView offCityText;
    TextView onCityText;
    View offCityLayout;
    View onCityLayout;
    /**
     * Both codes are reset to null whenever the search mode switches.
     */
    String originCode;
    String destinationCode;
    /** Per-step x offset of the flying city label. */
    int labelStepX;
    /** Per-step y offset of the flying city label. */
    int labelStepY;
    private ListView listView;
    private TextView logoView;
    private TextView dateText;

    /**
     * The extra chooses follow mode; a caller that passes false gets the plain history-first
     * screen.
     */
    public static void launch(Context from, boolean toFollow) {
        Intent intent = new Intent(from, SearchActivity.class);
        intent.putExtra("toFollow", toFollow);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_search);
        toFollow = getIntent().getBooleanExtra("toFollow", false);
        // Midnight today is the starting date, so the shown date and the calendar agree before the
        // user picks one.
        selectedDate = todayMidnight();
        windowManager = getWindowManager();
        resultHandler = new SearchHandler(this);
        historyAdapter = new SearchHistoryAdapter(this, this);
        cityAdapter = new CitySugAdapter(this, this);
        flightNoAdapter = new FlightListAdapter(this, this);
        cityListener = new CitySugListener(this);
        // Loaded before setMode(1) so the history adapter already holds the saved items when it is
        // attached to the list.
        loadHistory();

        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEditLayout = findViewById(R.id.search_edit_layout);
        progressBar = findViewById(R.id.search_progress);
        offCityLayout = findViewById(R.id.off_city_layout);
        onCityLayout = findViewById(R.id.on_city_layout);
        offCityText = (TextView) findViewById(R.id.off_city_text);
        onCityText = (TextView) findViewById(R.id.on_city_text);
        logoView = (TextView) findViewById(R.id.search_logo);
        dateText = (TextView) findViewById(R.id.search_date);
        listView = (ListView) findViewById(R.id.search_list);
        calendarView = (ExtendedCalendarView) findViewById(R.id.search_calendar);
        // Both labels are inflated with no parent, so they belong to no layout, and their root
        // layout parameters from XML are not applied.
        offCityView = LayoutInflater.from(this).inflate(R.layout.search_city_label, null);
        offCityViewText = (TextView) offCityView.findViewById(R.id.tv_city_label);
        onCityView = LayoutInflater.from(this).inflate(R.layout.search_city_label, null);
        onCityViewText = (TextView) onCityView.findViewById(R.id.tv_city_label);

        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
        searchEdit.addTextChangedListener(this);
        listView.setOnItemClickListener(new SearchItemClickListener(this));
        calendarView.setOnDateSelectedListener(this);
        ((SegmentedGroup) findViewById(R.id.search_mode_group)).setOnCheckedChangeListener(this);
        // Needs dateText and selectedDate, which is why it runs after both are set.
        showDate();

        // Follow mode attaches the flight adapter and keeps the calendar open; the normal path
        // shows history, collapses the calendar without animation and focuses the input.
        if (toFollow) {
            // Follow mode starts on the calendar: the date first, then the flight.
            setMode(3);
            calendarView.requestFocus();
        } else {
            setMode(1);
            calendarView.collapseInstantly();
            searchEdit.requestFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkAvailable = MethodUtils.isNetworkAvailable();
        // FlightListAdapter builds no card offline, so the cards go with the network.
        if (!networkAvailable) {
            // Goes through runOnUiThread like the other clear calls; onResume already runs on the
            // main thread, so the task runs straight away.
            runOnUiThread(new SearchFlightClearTask(this));
        }
        // A pick locks the list until its follow request answers; outside follow mode nothing
        // else unlocks it, so returning from the detail does.
        if (!toFollow) {
            suppressUpdate = false;
        }
    }

    public void onViewClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.search_date:
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            calendarView.requestFocus();
            calendarView.expand();
            break;
        default:
            break;
        }
    }

    void setMode(int mode) {
        currentMode = mode;
        // Every mode change hides the logo, so a no-result message never carries over to another
        // list.
        setLogoState(LogoState.noCity, false);
        if (mode == 1) {
            listView.setAdapter(historyAdapter);
        } else if (mode == 2) {
            listView.setAdapter(cityAdapter);
        } else {
            listView.setAdapter(flightNoAdapter);
        }
    }

    void setLogoState(LogoState state, boolean show) {
        logoView.setText(state == LogoState.noCity ? R.string.search_no_city : R.string.search_no_flight);
        logoView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Narrows the input box by one city label after the departure pick and by two after the
     * arrival pick; reset widens it back. The departure pick moves on to the arrival city.
     */
    void animateInputWidth(boolean departure, boolean reset) {
        if (departure && !reset) {
            searchType = 2;
        }
        // Example with a parent 1000 px wide and a label dimension of 200 px: the departure pick
        // targets 800, the arrival pick 600 and a reset 1000; Math.max keeps the target at zero or
        // above.
        int labels = reset ? 0 : (departure ? 1 : 2);
        int target = ((View) searchEditLayout.getParent()).getWidth()
                - labels * (int) getResources().getDimension(R.dimen.search_offcity_width);
        // The animation starts from the current width, so a call made while another is still
        // running continues from wherever the box is.
        ValueAnimator animator = ValueAnimator.ofInt(searchEditLayout.getWidth(), Math.max(target, 0));
        // WidthAnimatorListener gets the live layout params and applies each animated value to the
        // box.
        animator.addUpdateListener(new WidthAnimatorListener(this,
                (RelativeLayout.LayoutParams) searchEditLayout.getLayoutParams()));
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Turns server results into list cards. Only the first leg of each flight is used, and any
     * missing company, leg, airport or time block is replaced by an empty object, so its strings
     * come out null and its times 0 instead of throwing.
     */
    ArrayList<FlightInfo> buildFlightItems(ArrayList<SearchInfo.FlightInfo> flights) {
        ArrayList<FlightInfo> items = new ArrayList<FlightInfo>();
        for (SearchInfo.FlightInfo f : flights) {
            FlightInfo item = new FlightInfo();
            item.flightNo = f.flightNo;
            item.status = f.status;
            item.planId = f.isPlanned;
            SearchInfo.Company company = f.baseInfo != null ? f.baseInfo.company : null;
            item.company = company != null ? company.name : "";
            item.companyIconResId = MethodUtils.getIconResource(company != null ? company.code : null);
            SearchInfo.TakeoffAndLandInfo leg = f.takeOffAndLandInfos != null
                    && !f.takeOffAndLandInfos.isEmpty() ? f.takeOffAndLandInfos.get(0)
                    : new SearchInfo.TakeoffAndLandInfo();
            SearchInfo.DepAndDst dep = leg.departure != null ? leg.departure : new SearchInfo.DepAndDst();
            SearchInfo.DepAndDst dst = leg.destination != null ? leg.destination : new SearchInfo.DepAndDst();
            SearchInfo.Plan plan = leg.plan != null ? leg.plan : new SearchInfo.Plan();
            SearchInfo.Plan actual = leg.actual != null ? leg.actual : new SearchInfo.Plan();
            item.departureCity = dep.cityName;
            item.departureAirStation = dep.name;
            item.departureTimeZone = dep.timeZone;
            item.arrivalCity = dst.cityName;
            item.arrivalAirStation = dst.name;
            item.arrivalTimeZone = dst.timeZone;
            // Server times are seconds; multiplying by 1000L does the work in long, because
            // 1,700,000,000 seconds times 1000 would overflow an int.
            item.departureTime = MethodUtils.formatTime(plan.launch * 1000L, dep.timeZone, false);
            item.arrivalTime = MethodUtils.formatTime(plan.landing * 1000L, dst.timeZone, false);
            item.realDepartureTime = MethodUtils.formatTime(actual.launch * 1000L, dep.timeZone, false);
            item.realArrivalTime = MethodUtils.formatTime(actual.landing * 1000L, dst.timeZone, false);
            StringBuilder stops = new StringBuilder();
            if (leg.stopovers != null) {
                for (SearchInfo.DepAndDst stop : leg.stopovers) {
                    // The hyphen goes only between names, so stops A and B give "A-B", one stop
                    // gives "A", and no stops give "".
                    stops.append(stops.length() > 0 ? "-" : "").append(stop.cityName);
                }
            }
            item.stopover = stops.toString();
            item.description = dep.cityName + "-" + dst.cityName;
            items.add(item);
        }
        return items;
    }

    @Override
    public void onResponse(SearchInfo info) {
        // The spinner is hidden on both paths, before the result is checked.
        progressBar.setVisibility(View.GONE);
        // Results are shown only when error is 0 and the flight list exists and is not empty; any
        // other answer, including a successful one with no flights, clears the cards and shows the
        // no-flight logo.
        if (info.error == 0 && info.getFlightInfoList() != null
                && info.getFlightInfoList().flights != null
                && !info.getFlightInfoList().flights.isEmpty()) {
            setLogoState(LogoState.noFlight, false);
            runOnUiThread(new SearchResultTask(this, info.getFlightInfoList()));
        } else {
            runOnUiThread(new SearchFlightClearTask(this));
            setLogoState(LogoState.noFlight, true);
        }
    }

    /** Keeps the history, newest first, with the airline icon by its resource name. */
    void saveHistory() {
        // If any entry fails, for example an icon id the resources cannot name, the method returns
        // before the write, so the stored history stays as it was.
        JSONArray array = new JSONArray();
        try {
            for (SearchHistoryItem item : historyItems) {
                // Icons are stored by resource entry name rather than by numeric id, and
                // loadHistory turns the name back into an id with getIdentifier.
                array.put(new JSONObject().put("title", item.title)
                        .put("description", item.description)
                        .put("icon", getResources().getResourceEntryName(item.iconResId)));
            }
        } catch (Exception e) {
            return;
        }
        // commit writes synchronously on the calling thread.
        getSharedPreferences(HISTORY_PREFS, MODE_PRIVATE).edit()
                .putString("history", array.toString()).commit();
    }

    private void loadHistory() {
        SharedPreferences prefs = getSharedPreferences(HISTORY_PREFS, MODE_PRIVATE);
        try {
            // A missing key reads as "[]", which loads an empty history.
            JSONArray array = new JSONArray(prefs.getString("history", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                SearchHistoryItem item = new SearchHistoryItem(this);
                item.title = o.getString("title");
                item.description = o.optString("description");
                // A name the resources no longer know gives 0 from getIdentifier, so that item
                // falls back to the unknow drawable.
                int icon = getResources().getIdentifier(o.optString("icon"), "drawable", getPackageName());
                item.iconResId = icon != 0 ? icon : R.drawable.unknow;
                historyItems.add(item);
            }
        } catch (Exception e) {
            // Any bad entry, such as one without a "title", discards every item loaded so far, so
            // the list is either complete or empty.
            historyItems.clear();
        }
    }

    @Override
    public void onDateSelected(Date date) {
        selectedDate = date;
        showDate();
    }

    private void showDate() {
        // Shows month and day without leading zeros, using the device's default time zone.
        dateText.setText(new SimpleDateFormat("M月d日").format(selectedDate));
    }

    private static Date todayMidnight() {
        // Only the time-of-day fields are zeroed, in the default time zone, so the result is the
        // start of the current local day.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the flight-number button counts as route search.
        flightSearchMode = checkedId == R.id.search_mode_flight;
        searchType = 1;
        originCode = null;
        destinationCode = null;
        offCityLayout.setVisibility(View.INVISIBLE);
        onCityLayout.setVisibility(View.INVISIBLE);
        // Passing reset=true widens the box back to the full parent width; searchType is set to 1
        // separately, because reset leaves it unchanged.
        animateInputWidth(false, true);
        searchEdit.setHint(flightSearchMode ? R.string.search_input_hint_flight
                : R.string.search_input_hint_offcity);
        // Emptying the text goes through afterTextChanged, which clears the city and flight
        // results and sends message 2.
        searchEdit.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** An emptied box clears the results and goes back to the start state. */
    @Override
    public void afterTextChanged(Editable s) {
        // Only an empty box triggers this; typing and deleting part of the text does nothing here.
        if (s.length() == 0) {
            runOnUiThread(new SearchCityClearTask(this));
            runOnUiThread(new SearchFlightClearTask(this));
            resultHandler.sendEmptyMessage(2);
        }
    }
}
