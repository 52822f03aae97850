/*
 * Builds and drives the home screen's left drawer through static state. createSlidingMenu stores
 * the activity and configures a SlidingMenu with left_drawer_layout as its content. It then runs
 * initMenuViews, which wires clicks, shows the logged-in or guest header, resumes a pending map
 * update, and either offers a download retry or starts an app update check. Every static view
 * field is set by initMenuViews, so the other methods and the listener classes that read those
 * fields depend on createSlidingMenu having run first. A SlidingMenuStateListener handed to the
 * menu calls refreshUserState and loadUnreadCount.
 */
package com.baidu.bdg.skyeye.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.UnreadMsgCountInfo;
import com.baidu.bdg.skyeye.dao.UpdateInfo;
import com.baidu.bdg.skyeye.net.BroadcastActions;
import com.baidu.bdg.skyeye.ui.FollowActivity;
import com.baidu.bdg.skyeye.ui.HomeActivity;
import com.baidu.bdg.skyeye.ui.LoginActivity;
import com.baidu.bdg.skyeye.ui.MessageActivity;
import com.baidu.bdg.skyeye.ui.RegisterActivity;
import com.baidu.bdg.skyeye.ui.SettingsActivity;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.cloudsdk.b.b.e;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.ufosdk.a_2;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;

/**
 * 主页的左划抽屉
 * 
 */
public class HomeSlidingMenu implements View.OnClickListener {

	/**
	 * Path of a debug config file under the "skyeye" cache directory; it is computed once, when
	 * the class loads.
	 */
	public static final String configPath = MethodUtils.getCacheDirPath("skyeye") + "/debug_config.xml";

	/**
	 * Copied from createSlidingMenu's argument; initMenuViews reads it to choose between the retry
	 * dialog and a new update check.
	 */
	private static boolean downloadFailed = false;
	/**
	 * Package-visible so the listener classes in this package can read resources and build dialogs
	 * on it; set in createSlidingMenu.
	 */
	static HomeActivity activity;
	private static SlidingMenu slidingMenu;

	private static View.OnClickListener clickListener;
	private static LinearLayout buttonLine;
	private static TextView userNameView;
	/**
	 * Package-visible like messageCountView, so listener classes can update the header and the
	 * unread badge.
	 */
	static XCRoundRectImageView avatarView;
	static TextView messageCountView;

	/**
	 * Does nothing until a menu exists and slidingMenu.f() returns true; otherwise it swaps the
	 * header by the current account login state.
	 */
	public static void refreshUserState() {
		if (slidingMenu != null && slidingMenu.f()) {
			if (SapiAccountManager.getInstance().isLogin()) {
				showLoggedInState();
			} else {
				showGuestState();
			}
		}
	}

	/**
	 * UnreadCountListener applies the reply to messageCountView; no error listener is passed here.
	 */
	public static void loadUnreadCount() {
		ApiRequests.getUnreadMessageCount(new UnreadCountListener(), UnreadMsgCountInfo.class);
	}

	/**
	 * Shows the login/register button row, hides the name and resets the avatar; the setting
	 * button is only retinted when the activity returns one.
	 */
	public static void showGuestState() {
		buttonLine.setVisibility(View.VISIBLE);
		userNameView.setVisibility(View.GONE);
		avatarView.setImageResource(R.drawable.slidemenu_avatar);

		if (activity.getSettingButton() != null) {
			activity.getSettingButton().setImageResource(R.drawable.home_button_setting);
		}

	}

	/**
	 * The name comes from DeviceInfo.displayName, and loadAvatar may first fetch user info before
	 * any image is shown.
	 */
	public static void showLoggedInState() {
		buttonLine.setVisibility(View.GONE);
		userNameView.setVisibility(View.VISIBLE);
		userNameView.setText(DeviceInfo.displayName);
		loadAvatar();
	}

	/**
	 * Must run before any other method here, since it sets activity and, through initMenuViews,
	 * every static view field; returns the configured menu to the caller.
	 */
	public static SlidingMenu createSlidingMenu(HomeActivity activity, boolean downloadFailed) {
		HomeSlidingMenu.activity = activity;
		// Init SlidingMenu
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.c(0);
		slidingMenu.f(0);
		// The drawer width is 80% of the screen width, truncated to int: for example, 1080 px
		// gives 864 px.
		slidingMenu.e((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8));
		slidingMenu.d(true);
		slidingMenu.a(activity, 0);
		slidingMenu.b(0.3f);
		slidingMenu.b(R.layout.left_drawer_layout);
		slidingMenu.a(new SlidingMenuStateListener());
		// One shared listener instance routes every drawer button through onClick.
		clickListener = new HomeSlidingMenu();
		HomeSlidingMenu.downloadFailed = downloadFailed;
		initMenuViews();
		return slidingMenu;
	}

	/**
	 * Finds the drawer views through activity.findViewById, so they must already be reachable from
	 * the activity's window when this runs.
	 */
	private static void initMenuViews() {
		activity.findViewById(R.id.layout_myfollow).setOnClickListener(clickListener);
		activity.findViewById(R.id.layout_mymessage).setOnClickListener(clickListener);
		activity.findViewById(R.id.layout_slidemenu_settings).setOnClickListener(clickListener);

		buttonLine = (LinearLayout) activity.findViewById(R.id.button_line);
		activity.findViewById(R.id.btn_login).setOnClickListener(clickListener);
		avatarView = (XCRoundRectImageView) activity.findViewById(R.id.iv_leftdrawer_avatar);
		userNameView = (TextView) activity.findViewById(R.id.user_name);
		activity.findViewById(R.id.btn_register).setOnClickListener(clickListener);

		messageCountView = (TextView) activity.findViewById(R.id.message_count);

		// Repeats showLoggedInState and showGuestState inline, except that the logged-in path also
		// refreshes the session and push, and neither path touches the setting button.
		if (SapiAccountManager.getInstance().isLogin()) {
			MethodUtils.refreshSessionAndPush(activity);
			loadAvatar();
			buttonLine.setVisibility(View.GONE);
			userNameView.setVisibility(View.VISIBLE);
			userNameView.setText(DeviceInfo.displayName);
		} else {
			buttonLine.setVisibility(View.VISIBLE);
			avatarView.setImageResource(R.drawable.slidemenu_avatar);
			userNameView.setVisibility(View.GONE);
		}

		// 若是被设置了需要继续地图升级
		String resourceFilename = activity.getResources().getString(R.string.config_filename);
		String resourceKey = activity.getResources().getString(R.string.config_mapupdate_key);
		SharedPreferences preferences = activity.getSharedPreferences(resourceFilename, Context.MODE_PRIVATE);
		// The flag is stored as a string with default "false", so only an exact "true" resumes the
		// map update, and then only if canUpdate allows it.
		String mapUpdateFlag = preferences.getString(resourceKey, "false");
		if (mapUpdateFlag.equals("true")) {
			if (BroadcastActions.canUpdate(activity)) {
				BroadcastActions.getInstance().startUpdate(1, activity);
			}
		}

		a_2.a(activity);

		// 服务端地版本号，和本地版本号比较，来知道是否需要升级
		if (downloadFailed) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity).setIcon(R.drawable.sky_eye_icon)
					.setTitle("更新包下载失败").setPositiveButton("重试", new RetryDownloadListener())
					.setNegativeButton("取消", null);
			// Adding a dialog window to a finishing activity can fail, so the dialog is skipped in
			// that case.
			if (!activity.isFinishing()) {
				builder.create().show();
			}
		} else {
			// UpdateCheckListener handles a reply and UpdateErrorListener a failure.
			ApiRequests.checkAppUpdate("android", Build.VERSION.RELEASE, new UpdateCheckListener(),
					new UpdateErrorListener(), UpdateInfo.class);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_login:
			intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.btn_register:
			intent = new Intent(activity, RegisterActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.layout_myfollow:
			intent = new Intent(activity, FollowActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.layout_mymessage:
			intent = new Intent(activity, MessageActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.layout_slidemenu_settings:
			intent = new Intent(activity, SettingsActivity.class);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the stored portrait URL when it is non-empty; otherwise it requests user info with the
	 * current session's bduss and leaves the rest to UserInfoListener.
	 */
	static void loadAvatar() {
		String avatarUrl = DeviceInfo.portraitUrl;
		if (!TextUtils.isEmpty(avatarUrl)) {
			ensureAvatarCached(avatarUrl);
		} else {
			SapiAccount session = SapiAccountManager.getInstance().getSession();
			SapiAccountManager.getInstance().getAccountService().getUserInfo(new UserInfoListener(), session.bduss);
		}
	}

	private static void displayAvatar() {
		// Re-reads DeviceInfo.portraitUrl instead of taking a URL, so callers must have set it
		// first.
		Uri avatar = Uri.parse(DeviceInfo.portraitUrl);
		e.a().a(activity, avatar, new AvatarLoadListener());
	}

	/**
	 * Checks whether a file exists at the path returned for this URL; both branches end in
	 * displayAvatar, but the missing-file branch first makes two other calls on e.
	 */
	private static void ensureAvatarCached(String url) {
		String diskCachePath = e.a().a(Uri.parse(url));
		File sdcardFile = new File(diskCachePath);
		if (sdcardFile.exists()) {
			displayAvatar();
		} else {
			e.b();
			e.a().a(104857);
			displayAvatar();
		}
	}
}
