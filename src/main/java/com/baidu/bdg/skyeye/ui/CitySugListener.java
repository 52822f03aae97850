/*
 * Handles a Volley city suggestion response. It hides the progress bar, then either passes the
 * cities to CitySugUpdater or switches the activity's logo to the noCity state.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

import com.android.volley.Response;
import com.baidu.bdg.skyeye.dao.SearchCitySug;

class CitySugListener implements Response.Listener<SearchCitySug> {
    final SearchActivity activity;

    CitySugListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final SearchCitySug sug) {
        activity.progressBar.setVisibility(View.GONE);
        // A non-zero error or an empty list shows noCity only while the search box still holds
        // text. If the box was cleared meanwhile, the logo state is left alone.
        if (sug.error == 0) {
            if (sug.cities.size() == 0 || activity.searchEdit.getText().length() < 1) {
                if (activity.searchEdit.getText().length() >= 1) {
                    activity.setLogoState(SearchActivity.LogoState.noCity, true);
                }
            } else {
                activity.setLogoState(SearchActivity.LogoState.noCity, false);
                // The list swap is posted through runOnUiThread, so the adapter is notified on the
                // UI thread.
                activity.runOnUiThread(new CitySugUpdater(this, sug));
            }
        } else {
            if (activity.searchEdit.getText().length() >= 1) {
                activity.setLogoState(SearchActivity.LogoState.noCity, true);
            }

        }
    }
}
