/*
 * Lists the flights the signed-in user follows, with pull-to-refresh and a header that a
 * PeriodicTextUpdater updates while the screen is resumed. loadFollowList does the loading: online
 * it requests the list with the FOLLOW_INFO cache key, and offline on a first load it reads the
 * cache through FollowCacheLoader. showFollowInfo applies a FollowInfo on the UI thread. Deleting
 * runs on a new thread through DeleteFollowTask, and setFollowInfo and removeFollowFlight share
 * the activity's lock. Signed-out users see an empty view and are offered login or registration,
 * after which the list refreshes.
 */
package com.baidu.bdg.skyeye.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.cache.CacheKeys;
import com.baidu.bdg.skyeye.cache.CacheReader;
import com.baidu.bdg.skyeye.dao.FollowInfo;
import com.baidu.bdg.skyeye.dao.FollowInfo.FlightInfoDetail;
import com.baidu.bdg.skyeye.ui.view.AddFollowDialog;
import com.baidu.bdg.skyeye.ui.view.listview.PtrClassicFrameLayout;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FollowActivity extends Activity {
    FollowListAdapter followAdapter;
    /**
     * Written only through setFollowInfo and read by removeFollowFlight; both are synchronized on
     * this activity.
     */
    private FollowInfo followInfo;
    private PeriodicTextUpdater headerUpdater;
    View noFollowView;
    private ListView listView;
    TextView headerView;
    AddFollowDialog addFollowDialog;
    View progressLayout;
    PtrClassicFrameLayout refreshLayout;
    /**
     * Starts true; while it is still true, an offline load may fall back to the cached list.
     */
    boolean firstLoad = true;
    /**
     * Wrapped so that each call on the list is synchronized; 100 is only the starting capacity.
     */
    List<FlightInfoDetail> flightDetails = Collections
            .synchronizedList(new ArrayList<FlightInfoDetail>(100));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_follow);

        initViews();

    }

    private void initViews() {
        noFollowView = findViewById(R.id.no_follow_info);
        noFollowView.setVisibility(View.GONE);
        progressLayout = findViewById(R.id.progress_layout);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setScrollbarFadingEnabled(true);
        // Inflated with no parent and added before setAdapter, because ListView on older platforms
        // accepts header views only before an adapter is set.
        headerView = (TextView) LayoutInflater.from(this).inflate(R.layout.follow_listview_header, null);
        headerView.setOnClickListener(new FollowClickListener(this));
        listView.addHeaderView(headerView);

        this.headerUpdater = new PeriodicTextUpdater(this);
        this.followAdapter = new FollowListAdapter(this);
        this.listView.setAdapter(this.followAdapter);
        listView.setOnItemClickListener(new FollowItemClickListener(this));

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        refreshLayout.setLastUpdateKeyFromObject(this);
        refreshLayout.setPtrHandler(new FollowRefreshListener(this));
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.disableWhenHorizontalMove(true);

        // The login state sets the first screen: signed-in users get the list and an automatic
        // refresh posted 100 ms later, and others get the empty view.
        if (SapiAccountManager.getInstance().isLogin()) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.postDelayed(new FollowAutoRefreshTask(this), 100);

        } else {
            noFollowView.setVisibility(View.VISIBLE);
        }

    }

    public void onViewClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        // Signed-in users go to search in follow mode with request code 1, and onActivityResult
        // refreshes when that returns RESULT_OK.
        case R.id.add_star:
            if (SapiAccountManager.getInstance().isLogin()) {
                Intent toSearch = new Intent(FollowActivity.this, SearchActivity.class);
                toSearch.putExtra("toFollow", true);
                startActivityForResult(toSearch, 1);
            } else {
                // The dialog is built once, and its login and register listeners are set after its
                // first show; later taps reuse and reshow it.
                if (addFollowDialog == null) {
                    addFollowDialog = new AddFollowDialog(FollowActivity.this);

                    addFollowDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    addFollowDialog.setCanceledOnTouchOutside(true);
                    addFollowDialog.show();
                    addFollowDialog.setLoginClickListener(new FollowLoginClickListener(this));
                    addFollowDialog.setRegisterClickListener(new FollowRegisterClickListener(this));
                } else {
                    addFollowDialog.show();
                }

            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header updater runs only while the activity is resumed and is stopped again in
        // onPause.
        this.headerUpdater.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.headerUpdater.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 refreshes only on RESULT_OK; codes 2 and 3 act only if the user is now signed in,
        // and then swap the empty view for the list, show progress and refresh.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                refreshLayout.autoRefresh();
            }
        } else if (requestCode == 3 || requestCode == 2) {
            if (SapiAccountManager.getInstance().isLogin()) {
                noFollowView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                refreshLayout.autoRefresh();
            }
        }

    }

    final void loadFollowList() {
        // The progress layout is hidden before either path runs.
        progressLayout.setVisibility(View.GONE);
        if (!MethodUtils.isNetworkAvailable()) {
            MethodUtils.showToast(getResources().getString(R.string.all_network_error), true);

            // The cache is read only on the first load and when DeviceInfo.uid is non-empty;
            // otherwise the refresh indicator closes with nothing loaded.
            if (firstLoad && !TextUtils.isEmpty(DeviceInfo.uid)) {
                FollowCacheLoader loader = new FollowCacheLoader(this);
                loader.start();
            } else {
                refreshLayout.refreshComplete();
                progressLayout.setVisibility(View.GONE);
            }

        } else {
            // The numbers go to the API unchanged; the reply goes to FollowResponseListener as
            // FollowInfo, under the FOLLOW_INFO cache key.
            ApiRequests.getFollowList(1, 200, new FollowResponseListener(this),
                    FollowInfo.class, CacheKeys.FOLLOW_INFO);
        }
    }

    final void showFollowInfo(final FollowInfo info, final boolean updateCache) {
        // Posts the work to the UI thread, so callers on background threads never touch the views
        // themselves.
        runOnUiThread(new FollowUpdateTask(this, updateCache, info));

    }

    void removeFollowAsync(final FlightInfoDetail detail) {
        // Each deletion gets its own thread, so the JSON and cache work in removeFollowFlight
        // stays off the UI thread.
        Thread th = new Thread(new DeleteFollowTask(this, detail));
        th.start();
    }

    synchronized void setFollowInfo(FollowInfo followInfo) {
        this.followInfo = followInfo;
    }

    /**
     * Holds the activity's lock, the same one setFollowInfo uses, so followInfo cannot be replaced
     * while an entry is being removed and the result written to the cache.
     */
    final synchronized void removeFollowFlight(FlightInfoDetail detail) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

        // Removal matches by the detail's equals, and the cache is then rewritten to match the
        // shortened list.
        followInfo.data.followList.remove(detail);
        // When the list is empty, the cache entry is deleted rather than saved.
        if (followInfo.data.followList == null || followInfo.data.followList.size() == 0) {
            CacheReader.remove(CacheKeys.FOLLOW_INFO);
        } else {
            // If serialization throws, newJson stays empty and the branch below deletes the cache
            // entry instead of writing it.
            String newJson = "";
            try {
                newJson = mapper.writeValueAsString(this.followInfo);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(newJson)) {

                CacheReader.write(CacheKeys.FOLLOW_INFO, newJson);
            } else {
                CacheReader.remove(CacheKeys.FOLLOW_INFO);
            }
        }
    }

}
