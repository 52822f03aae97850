/*
 * Shows the signed-in user's push messages in a pull-to-refresh list, with an edit mode for
 * selecting and deleting them. A refresh calls loadMessages. That method requests the list over
 * the network, or, when offline, may start a MessageLoadThread. A network response arrives in
 * onResponse. Like every showMessages call, it is applied on the UI thread by a
 * MessageListUpdater. saveMessages writes the current list to the cache as JSON. Selection is
 * tracked by selectStatus and by message ids in selectedIds.
 */
package com.baidu.bdg.skyeye.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.cache.CacheKeys;
import com.baidu.bdg.skyeye.cache.CacheReader;
import com.baidu.bdg.skyeye.dao.ErrorInfo;
import com.baidu.bdg.skyeye.dao.PushMessageListInfo;
import com.baidu.bdg.skyeye.ui.view.listview.PtrClassicFrameLayout;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class MessageActivity extends Activity implements
		Response.Listener<PushMessageListInfo> {

	/**
	 * Each call on this list is synchronized on the list itself. The initial capacity of 100
	 * matches the count passed to getMessageList.
	 */
	List<PushMessageListInfo.MessageContent> messageContents = Collections
			.synchronizedList(new ArrayList<PushMessageListInfo.MessageContent>(
					100));
	private ListView listView;
	View emptyView;
	View progressLayout;
	MessageListAdapter messageAdapter;
	private RefreshTicker headerUpdater;
	PtrClassicFrameLayout refreshFrame;
	TextView headerView;
	TextView editButton;

	static enum ListItemSelectStatus {
		NONE, SELECT_ALL, CLEAR_ALL
	};

	ListItemSelectStatus selectStatus;
	/**
	 * A HashSet, so selecting all twice still keeps each id only once.
	 */
	HashSet<String> selectedIds;
	RelativeLayout footerLayout;
	boolean retryOnFailure = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_message);
		initViews();
	}

	private void initViews() {
		emptyView = findViewById(R.id.no_message_info);
		emptyView.setVisibility(View.GONE);
		progressLayout = findViewById(R.id.progress_layout);

		listView = ((ListView)findViewById(R.id.list_view));
		listView.setScrollbarFadingEnabled(true);
		LayoutInflater inflater = LayoutInflater.from(this);
		headerView = (TextView) inflater.inflate(
				R.layout.follow_listview_header, null);
		headerView.setOnClickListener(new MessageClickListener(this));
		listView.addHeaderView(headerView);
		footerLayout = (RelativeLayout) findViewById(R.id.layout_message_footer);

		headerUpdater = new RefreshTicker(this);

		messageAdapter = new MessageListAdapter(this);
		listView.setAdapter(messageAdapter);
		listView.setOnItemClickListener(new MessageItemClickListener(this));
		editButton = ((TextView) findViewById(R.id.edit_message));
		editButton.setVisibility(View.INVISIBLE);
		selectStatus = ListItemSelectStatus.NONE;

		selectedIds = new HashSet<String>();

		refreshFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);

		refreshFrame.setLastUpdateKeyFromObject(this);
		refreshFrame.setPtrHandler(new RefreshHandler(this));

		// The pull-to-refresh frame is set up here through its setters.
		refreshFrame.setResistance(1.7f);
		refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshFrame.setDurationToClose(200);
		refreshFrame.setDurationToCloseHeader(1000);
		refreshFrame.setKeepHeaderWhenRefresh(true);
		refreshFrame.setPullToRefresh(false);
		refreshFrame.disableWhenHorizontalMove(true);

		// A signed-in user gets a refresh 100 ms after setup through RefreshRunnable. Otherwise
		// only the empty view shows and nothing is loaded.
		if (SapiAccountManager.getInstance().isLogin()) { // 已经登录时直接刷新
			refreshFrame.setVisibility(View.VISIBLE);
			refreshFrame.postDelayed(new RefreshRunnable(this), 100);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies the current list into a new PushMessageListInfo, serializes it to JSON with Jackson
	 * and stores it under CacheKeys.MESSAGE_LIST. Any failure is only logged.
	 */
	final void saveMessages() {
		PushMessageListInfo messageListInfo = new PushMessageListInfo();
		messageListInfo.messageList = new PushMessageListInfo.MessageList();
		messageListInfo.messageList.messages = new LinkedList<PushMessageListInfo.MessageContent>();
		for (int i = 0; i < messageContents.size(); i++) {
			messageListInfo.messageList.messages.add(messageContents.get(i));
		}
		try {

			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper
					.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			String infoText = objectMapper
					.writeValueAsString(messageListInfo);
			CacheReader.write(CacheKeys.MESSAGE_LIST,
                    infoText);
		} catch (Exception e) {
			Log.e("skyeye.message", e.getMessage());
		}
	}

	/**
	 * The progress view is hidden up front, whichever branch follows.
	 */
	final void loadMessages() {
		progressLayout.setVisibility(View.GONE);
		// When offline, a MessageLoadThread is started only if retryOnFailure is set and uid
		// is non-empty; otherwise the refresh stops.
		if (MethodUtils.isNetworkAvailable() == false) {
			MethodUtils.showToast(getResources()
					.getString(R.string.all_network_error), true);
			if (retryOnFailure && !TextUtils.isEmpty(DeviceInfo.uid)) {
				(new MessageLoadThread(this)).start();
			} else {
				refreshFrame.refreshComplete();
				progressLayout.setVisibility(View.GONE);
			}
		} else {
			// Nothing is requested when uid is null or empty, and the refresh indicator is
			// then left as it is.
			if (!(DeviceInfo.uid == null || DeviceInfo.uid.isEmpty())) {
				// Passes "new", 100 and "0" as given, with this activity as the listener so the
				// result reaches onResponse, plus the MESSAGE_LIST cache key.
				ApiRequests.getMessageList("new", 100, "0", this,
						PushMessageListInfo.class, CacheKeys.MESSAGE_LIST);
			}
		}
	}

	/**
	 * Posts the update through runOnUiThread, so this may be called from any thread. The refresh
	 * flag is handed to MessageListUpdater unchanged.
	 */
	final void showMessages(PushMessageListInfo messageListInfo,
			boolean refresh) {
		runOnUiThread(new MessageListUpdater(this, refresh,
				messageListInfo));
	}

	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.message_back:
			MessageActivity.this.finish();
			break;
		case R.id.edit_message: {
			String edit = MessageActivity.this.getResources().getString(
					R.string.message_edit);
			String cancel = MessageActivity.this.getResources().getString(
					R.string.config_cancel);
			// Edit mode is read from the button's current text. If it shows the edit label, edit
			// mode is off, so it turns on, shows the footer and clears any earlier selection.
			// Otherwise edit mode turns off and the footer is hidden.
			if (editButton.getText().equals(edit)) {
				editButton.setText(cancel);
				footerLayout.setVisibility(View.VISIBLE);
				selectStatus = ListItemSelectStatus.NONE;
				selectedIds.clear();
			} else {
				editButton.setText(edit);
				footerLayout.setVisibility(View.GONE);
			}
			messageAdapter.notifyDataSetChanged();
		}
			break;
		case R.id.message_selectall:
			selectStatus = ListItemSelectStatus.SELECT_ALL;
			messageAdapter.notifyDataSetChanged();
			// Every loaded id is added to selectedIds, so a later delete sends them all.
			for (int i = 0; i < messageContents.size(); i++) {
				selectedIds.add(messageContents.get(i).id);
			}
			break;
		case R.id.message_deleteall: {
			if (!MethodUtils.isNetworkAvailable()) {
				MethodUtils.showToast(getResources().getString(
						R.string.all_network_error), true);
			} else {
				// The selected ids are copied into a list for deleteMessages. Its response goes to
				// a DeleteResponseListener and is parsed as ErrorInfo.
				ArrayList<String> ids = new ArrayList<String>();
				for (String id : selectedIds) {
					ids.add(id);
				}
				ApiRequests.deleteMessages(ids, new DeleteResponseListener(
						this), ErrorInfo.class);
				break;
			}
		}
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The header ticker runs only while the activity is in the foreground: it starts here and
		// stops in onPause.
		headerUpdater.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		headerUpdater.stop();
	}

	@Override
	public void onResponse(PushMessageListInfo messageListInfo) {
		// Network results are shown with refresh set to true.
		showMessages(messageListInfo, true);
	}

} // class MessageActivity
