/*
 * Opens the detail screen for a tapped history entry, using the selected date in seconds, then
 * moves that entry to the top of the history, saves the history and refreshes the list.
 */
package com.baidu.bdg.skyeye.ui;

class SearchItemClickTask implements Runnable {

    final SearchItemClickListener outer;
    final int position;

    SearchItemClickTask(SearchItemClickListener o, int p) {
        outer = o;
        position = p;    
    }

    @Override
    public void run() {
        FlightDetailActivity.launchWithDate(outer.activity, 
            outer.activity.historyItems.get(position).title,
            outer.activity.selectedDate.getTime() / 1000L, false);
        SearchHistoryItem item = outer.activity.historyItems.get(position);
        outer.activity.historyItems.remove(position);
        // The entry moves to index 0. Example: tapping C in [A, B, C] gives [C, A, B].
        outer.activity.historyItems.add(0, item);
        outer.activity.saveHistory();
        outer.activity.historyAdapter.notifyDataSetChanged();
    }
}
