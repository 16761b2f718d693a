/*
 * Static helpers that read and write one app-private SharedPreferences file. Each getter opens the
 * file and reads one key with a fixed default. Each setter opens an editor, puts one value and
 * calls commit, which writes to disk before returning. The notification history is the one
 * structured value: a single string whose records are joined by two tabs. getNotificationHistory
 * parses it into a map, addNotification puts one serialized record into that map, and
 * saveNotifications writes the map's values back. The four directory paths are fixed when the
 * class is first loaded, from the external storage root at that moment.
 */
package com.welsalio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import com.welsalio.data.Notification;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * SharedPreference の読み込み・setter を手軽に呼び出すユーティリティクラス。
 *
 */
public final class AppPreferences {

	/**
	 * Built by string concatenation, which calls toString on the File returned by
	 * getExternalStorageDirectory. The other three paths nest under a shared .photo folder beneath
	 * Android/data.
	 */
	public static final String rootDir = Environment
			.getExternalStorageDirectory() + "/fture";

	public static final String imageDir = Environment
			.getExternalStorageDirectory()
			+ "/Android/data/com.welsalio/.photo/images";

	public static final String profileDir = Environment
			.getExternalStorageDirectory()
			+ "/Android/data/com.welsalio/.photo/profile";

	public static final String timelineDir = Environment
			.getExternalStorageDirectory()
			+ "/Android/data/com.welsalio/.photo/timeline";

	public AppPreferences() {
		super();
	}

	/**
	 * 位置情報サービスを登録済みかどうか調べます。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isLocationServiceSet(final Context context) {
		// A missing key yields true, so the location service counts as set until false has been
		// committed through setLocationServiceSet.
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		// 初期値はtrue
		boolean isSet = settings.getBoolean("location_service_set", true);
		return isSet;
	}

	/**
	 * 位置情報サービスの利用可否フラグを保存します。
	 *
	 * @param context
	 * @return
	 */
	public static void setLocationServiceSet(final Context context,
			final boolean isSet) {
		// commit writes synchronously on the calling thread and returns a success flag that is not
		// read here. The other setters in this class follow the same pattern.
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("location_service_set", isSet);
		editor.commit();
	}

	/**
	 * 自動通知の利用可否フラグを取得します。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isAutoNotifySet(final Context context) {
		// Defaults to true like the location flag, so auto notification is on until false has been
		// stored.
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		// 初期値はtrue
		boolean isSet = settings.getBoolean("auto_notify_set", true);
		return isSet;
	}

	/**
	 * 自動通知の利用可否フラグを保存します。
	 *
	 * @param context
	 * @return
	 */
	public static void setAutoNotifySet(final Context context,
			final boolean isSet) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("auto_notify_set", isSet);
		editor.commit();
	}

	/**
	 * Facebook投稿するかどうかのフラグを取得します。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isAutoPostFacebookSet(final Context context) {
		// Both auto-post flags default to false, so posting to Facebook or Twitter stays off until
		// the matching setter stores true.
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		boolean isSet = settings.getBoolean("auto_post_facebook_set", false);
		return isSet;
	}

	/**
	 * Facebook投稿するかどうかのフラグを保存します。
	 *
	 * @param context
	 * @return
	 */
	public static void setAutoPostFacebookSet(final Context context,
			final boolean isSet) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("auto_post_facebook_set", isSet);
		editor.commit();
	}

	/**
	 * Twitter投稿するかどうかのフラグを取得します。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isAutoPostTwitterSet(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		boolean isSet = settings.getBoolean("auto_post_twitter_set", false);
		return isSet;
	}

	/**
	 * Twitter投稿するかどうかのフラグを保存します。
	 *
	 * @param context
	 * @return
	 */
	public static void setAutoPostTwitterSet(final Context context,
			final boolean isSet) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("auto_post_twitter_set", isSet);
		editor.commit();
	}

	/**
	 * タイムラインの表示モードを取得します。
	 *
	 * @param context
	 * @return
	 */
	public static int getTimelineViewMode(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		// Returns 0 when no mode has been stored under timeline_view_mode.
		int flag = settings.getInt("timeline_view_mode", 0);
		return flag;
	}

	/**
	 * ユーザーのFacebook認証日時をセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setFacebookLastAuthDate(final Context context,
			final String date) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putString("facebook_last_auth_date", date);
		editor.commit();
	}

	/**
	 * ユーザーのFacebook認証日時を返します。
	 *
	 * @param context
	 * @return
	 */
	public static String getFacebookLastAuthDate(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		// Returns an empty string rather than null when nothing is stored. setFacebookLastAuthDate
		// stores the caller's string unchanged, so the format is whatever the caller passed.
		String date = settings.getString("facebook_last_auth_date", "");
		return date;
	}

	/**
	 * Facebook用アクセストークンをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setFacebookAccessToken(final Context context,
			final String accessToken) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		// Read back by getFacebookAccessToken further down, which also falls back to an empty
		// string.
		editor.putString("facebook_access_token", accessToken);
		editor.commit();
	}

	/**
	 * Twitter 用アクセストークンをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setTwitterOauthToken(final Context context,
			final String accessToken) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putString("twitter_oauth_token", accessToken);
		editor.commit();
	}

	/**
	 * Twitter 用アクセストークンを取得します。
	 *
	 * @param context
	 * @return
	 */
	public static String getTwitterOauthToken(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		// The token and its secret live under separate keys and are read separately.
		// TwitterClientFactory builds a client only when both are non-empty.
		String token = settings.getString("twitter_oauth_token", "");
		return token;
	}

	/**
	 * Twitter 用アクセストークンシークレットをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setTwitterOauthTokenSecret(final Context context,
			final String accessToken) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putString("twitter_oauth_token_secret", accessToken);
		editor.commit();
	}

	/**
	 * Twitter 用アクセストークンシークレットを取得します。
	 *
	 * @param context
	 * @return
	 */
	public static String getTwitterOauthTokenSecret(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		String token = settings.getString("twitter_oauth_token_secret", "");
		return token;
	}

	/**
	 * セキュリティトークンをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setSecurityToken(final Context context,
			final String accessToken) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putString("security_token", accessToken);
		editor.commit();
	}

	/**
	 * セキュリティトークンを取得します。
	 *
	 * @param context
	 * @return
	 */
	public static String getSecurityToken(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		// Uses the same empty-string fallback as the other string getters when security_token was
		// never written.
		String token = settings.getString("security_token", "");
		return token;
	}

	/**
	 * FacebookのユーザーIDをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setFacebookUserId(final Context context,
			final String userId) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putString("facebook_user_id", userId);
		editor.commit();
	}

	/**
	 * TwitterのユーザーIDをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setTwitterUserId(final Context context,
			final String userId) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putString("twitter_user_id", userId);
		editor.commit();
	}

	/**
	 * MyPedia初回起動かどうか調べます。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isBeginnerCheckPending(final Context context) {
		// Reads is_first_boot, defaulting to true. clearBeginnerCheckPending is the only method
		// here that writes this key, and it stores only false, so within this class the flag only
		// moves from true to false.
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		// 初期値はtrue
		boolean isFirstBoot = settings.getBoolean("is_first_boot", true);
		return isFirstBoot;
	}

	/**
	 * 初回起動フラグをクリアします。
	 *
	 * @return
	 */
	public static void clearBeginnerCheckPending(final Context context) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("is_first_boot", false);
		editor.commit();
	}

	/**
	 * 新規ユーザーかどうか調べます。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isBeginner(final Context context) {
		// is_beginner is a separate key from is_first_boot. It also defaults to true, but
		// setBeginner can store either value.
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		// 初期値はtrue
		boolean isBeginner = settings.getBoolean("is_beginner", true);
		return isBeginner;
	}

	/**
	 * 新規ユーザーフラグをセットします。
	 *
	 * @return
	 */
	public static void setBeginner(final Context context, final boolean flag) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("is_beginner", flag);
		editor.commit();
	}

	public static void setNowLocation(final Context context,
			final String location) {
		// Stores the location string exactly as given. getNowLocation returns an empty string when
		// nothing has been stored.
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putString("now_location", location);
		editor.commit();
	}

	public static String getNowLocation(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		String now_location = settings.getString("now_location", "");
		return now_location;
	}

	public static void setFtureUserId(final Context context, final String id) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putString("fture_user_id", id);
		editor.commit();
	}

	public static String getFtureUserId(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		String userId = settings.getString("fture_user_id", "");
		return userId;
	}

	public static void setUserName(final Context context, final String name) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putString("user_name", name);
		editor.commit();
	}

	public static String getUserName(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		String userName = settings.getString("user_name", "");
		return userName;
	}

	public static void setUserEmail(final Context context, final String email) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putString("user_email", email);
		editor.commit();
	}

	public static String getUserEmail(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		String userEmail = settings.getString("user_email", "");
		return userEmail;
	}

	public static void setUserGender(final Context context, final String gender) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putString("user_gender", gender);
		editor.commit();
	}

	public static void setUserBirthday(final Context context,
			final String birthday) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putString("user_birthday", birthday);
		editor.commit();
	}

	public static void setUserPassword(final Context context,
			final String password) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putString("user_password", password);
		editor.commit();
	}

	public static String getUserPassword(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		String userPassword = settings.getString("user_password", "");
		return userPassword;
	}

	/**
	 * Counterpart of setFacebookAccessToken. It reads facebook_access_token with an empty-string
	 * default.
	 */
	public static String getFacebookAccessToken(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		String userName = settings.getString("facebook_access_token", "");
		return userName;
	}

	/**
	 * スプラッシュ画面チュートリアルを表示したかどうか調べます。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isSplashTutorialShowed(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		// Unlike the per-screen tutorial flags, this one has a setter that can only store true,
		// and resetTutorials does not clear it.
		boolean isSet = settings.getBoolean("splash_tutorial_showed", false);
		return isSet;
	}

	/**
	 * スプラッシュ画面チュートリアルを表示済みフラグをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setSplashTutorialShowed(final Context context) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("splash_tutorial_showed", true);
		editor.commit();
	}

	/**
	 * ホーム画面チュートリアル１を表示したかどうか調べます。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isHomeTutorialShowed1(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		// Every tutorial-shown flag defaults to false, so each tutorial counts as not shown until
		// its setter stores true.
		boolean isSet = settings.getBoolean("home_tutorial_showed1", false);
		return isSet;
	}

	/**
	 * ホーム画面チュートリアル１を表示済みフラグをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setHomeTutorialShowed1(final Context context,
			final boolean flag) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("home_tutorial_showed1", flag);
		editor.commit();
	}

	/**
	 * ホーム画面チュートリアル2を表示したかどうか調べます。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isHomeTutorialShowed2(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		boolean isSet = settings.getBoolean("home_tutorial_showed2", false);
		return isSet;
	}

	/**
	 * ホーム画面チュートリアル2を表示済みフラグをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setHomeTutorialShowed2(final Context context,
			final boolean flag) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("home_tutorial_showed2", flag);
		editor.commit();
	}

	/**
	 * ホーム画面チュートリアル3を表示したかどうか調べます。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isHomeTutorialShowed3(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		boolean isSet = settings.getBoolean("home_tutorial_showed3", false);
		return isSet;
	}

	/**
	 * ホーム画面チュートリアル3を表示済みフラグをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setHomeTutorialShowed3(final Context context,
			final boolean flag) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("home_tutorial_showed3", flag);
		editor.commit();
	}

	/**
	 * キャンバス画面チュートリアル1を表示したかどうか調べます。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isCanvasTutorialShowed1(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		boolean isSet = settings.getBoolean("canvas_tutorial_showed1", false);
		return isSet;
	}

	/**
	 * キャンバス画面チュートリアル1を表示済みフラグをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setCanvasTutorialShowed1(final Context context,
			final boolean flag) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("canvas_tutorial_showed1", flag);
		editor.commit();
	}

	/**
	 * キャンバス画面チュートリアル3を表示したかどうか調べます。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isCanvasTutorialShowed3(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		boolean isSet = settings.getBoolean("canvas_tutorial_showed3", false);
		return isSet;
	}

	/**
	 * キャンバス画面チュートリアル3を表示済みフラグをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setCanvasTutorialShowed3(final Context context,
			final boolean flag) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("canvas_tutorial_showed3", flag);
		editor.commit();
	}

	/**
	 * 他ユーザーのノート詳細画面で表示するチュートリアルを表示したかどうか調べます。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isOthersNoteDetailTutorialShowed(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		boolean isSet = settings.getBoolean(
				"others_note_detail_tutorial_showed", false);
		return isSet;
	}

	/**
	 * 他ユーザーのノート詳細画面でのチュートリアルを表示済みフラグをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setOthersNoteDetailTutorialShowed(
			final Context context, final boolean flag) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("others_note_detail_tutorial_showed", flag);
		editor.commit();
	}

	/**
	 * 地図画面で表示するチュートリアルを表示したかどうか調べます。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isMapTutorialShowed(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		boolean isSet = settings.getBoolean("map_tutorial_showed", false);
		return isSet;
	}

	/**
	 * 地図画面でのチュートリアルを表示済みフラグをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setMapTutorialShowed(final Context context,
			final boolean flag) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("map_tutorial_showed", flag);
		editor.commit();
	}

	/**
	 * ノート追加画面で表示するチュートリアルを表示したかどうか調べます。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNoteAddTutorialShowed1(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		boolean isSet = settings.getBoolean("note_add_tutorial_showed1", false);
		return isSet;
	}

	/**
	 * ノート追加画面でのチュートリアルを表示済みフラグをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setNoteAddTutorialShowed1(final Context context,
			final boolean flag) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("note_add_tutorial_showed1", flag);
		editor.commit();
	}

	/**
	 * WelsaLio の各チュートリアルをリセットします。
	 *
	 * @param context
	 */
	public static void resetTutorials(final Context context) {
		// Clears each per-screen tutorial flag through its setter. Each call commits on its own,
		// so the whole reset performs eleven synchronous writes. The splash tutorial flag and the
		// location message flag are left as they are.
		setHomeTutorialShowed1(context, false);
		setHomeTutorialShowed2(context, false);
		setHomeTutorialShowed3(context, false);
		setCanvasTutorialShowed1(context, false);
		setCanvasTutorialShowed3(context, false);
		setNoteAddTutorialShowed1(context, false);
		setMapTutorialShowed(context, false);
		setOthersNoteDetailTutorialShowed(context, false);
		// 推薦画面のチュートリアル表示済みフラグもリセット
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		// The recommendation tutorial flag has no accessor in this class, so it is cleared by
		// writing its key directly.
		editor.putBoolean("fture_recommend_tutorial_showed", false);
		editor.commit();
		setNotifyTutorialShowed(context, false);
		setRelationTutorialShowed(context, false);
	}

	/**
	 * リレーションのチュートリアルを表示済みフラグをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setRelationTutorialShowed(final Context context,
			final boolean flag) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("relation_tutorial_showed", flag);
		editor.commit();
	}

	/**
	 * リレーションのチュートリアルを表示したかどうか調べます。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isRelationTutorialShowed(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		boolean isSet = settings.getBoolean("relation_tutorial_showed", false);
		return isSet;
	}

	/**
	 * 通知のチュートリアルを表示済みフラグをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setNotifyTutorialShowed(final Context context,
			final boolean flag) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("notify_tutorial_showed", flag);
		editor.commit();
	}

	/**
	 * 通知のチュートリアルを表示したかどうか調べます。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNotifyTutorialShowed(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		boolean isSet = settings.getBoolean("notify_tutorial_showed", false);
		return isSet;
	}

	/**
	 * 通知のログを取得します。
	 *
	 * @return
	 */
	public static Map getNotificationHistory(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		// \t\tで区切られた複数の通知を取得
		String notifyHistory = settings.getString("notification_history", "");
		// An absent history reads as the empty string, which splits into one empty record. That
		// record splits into one empty field, Integer.parseInt throws NumberFormatException on it,
		// and the catch drops it, so the method returns an empty map.
		String[] notifications = notifyHistory.split("\t\t");
		Map resultMap = new HashMap();
		for (String notification : notifications) {
			if (notification != null) {
				// 受け取ったNotificationListは"topicId\tactionId\tuserName"というようにシリアライズされている
				String[] lines = notification.split("\t");
				Notification notifyObj = new Notification();
				try {
					if (lines.length > 0) {
						notifyObj.topicId = Integer.parseInt(lines[0]);
					}
					if (lines.length > 1) {
						notifyObj.actionId = Integer.parseInt(lines[1]);
					}
					if (lines.length > 2) {
						notifyObj.userName = lines[2];
					}
					// The raw record string is the key, so identical stored records collapse into
					// one entry. A record whose first or second field is not an integer never
					// reaches this line, because the catch below drops it silently.
					resultMap.put(notification, notifyObj);
				} catch (NumberFormatException e) {

				}
			}
		}
		return resultMap;
	}

	/**
	 * 通知ログを更新します。
	 *
	 * @param context
	 * @param notification
	 * @return
	 */
	public static boolean addNotification(final Context context,
			final Notification notification) {
		// Returns false without touching storage when either argument is null; otherwise it
		// returns true.
		if (context == null || notification == null) {
			return false;
		}
		Map notifications = AppPreferences.getNotificationHistory(context);
		if (notifications != null) {
			// The key is built with serializeNotification, the same function that produced the
			// stored records used as keys by the parser. Adding a notification whose serialized
			// form is already stored therefore replaces that entry instead of adding a duplicate.
			notifications.put(serializeNotification(notification),
					notification);
			// All records are rewritten in HashMap iteration order, so the sequence in the saved
			// string does not follow insertion order.
			saveNotifications(context, notifications.values());
		}

		return true;
	}

	/**
	 * 通知ログを保存します。
	 *
	 * @param context
	 * @param notifications
	 * @return
	 */
	public static boolean saveNotifications(final Context context,
			final Collection notifications) {
		if (context == null || notifications == null) {
			return false;
		}
		StringBuilder strBuilder = new StringBuilder(128);
		Iterator i = notifications.iterator();
		while (i.hasNext()) {
			// The separator goes before every record except the first. Three notifications produce
			// record, two tabs, record, two tabs, record, with no trailing separator.
			if (strBuilder.length() > 0) {
				strBuilder.append("\t\t");
			}
			// Each element is cast to Notification. Any other element type throws
			// ClassCastException before anything is written.
			final Notification notification = (Notification) i.next();
			strBuilder.append(serializeNotification(notification));
		}
		// An empty collection stores the empty string, which getNotificationHistory reads back as
		// an empty map.
		context.getSharedPreferences("_WelsaLio", Context.MODE_PRIVATE).edit()
				.putString("notification_history", strBuilder.toString())
				.commit();

		return true;
	}

	/**
	 * 通知を"topicId\tactionId\tuserName"形式の文字列に変換します。
	 *
	 * @param notification
	 * @return
	 */
	public static String serializeNotification(
			final Notification notification) {
		StringBuilder strBuilder = new StringBuilder(32);
		// topicId and actionId are always written, separated by one tab. For topicId 12, actionId
		// 3 and no user name, the result is 12, a tab, 3.
		strBuilder.append(notification.topicId).append("\t");
		strBuilder.append(notification.actionId);
		// The user name and its leading tab are appended only when AppUtils.isNullOrEmpty returns
		// false, so records without a name parse back as two fields.
		if (!AppUtils.isNullOrEmpty(notification.userName)) {
			strBuilder.append("\t").append(notification.userName);
		}
		return strBuilder.toString();
	}

	/**
	 * 位置情報メッセージを表示済みフラグをセットします。
	 *
	 * @param context
	 * @return
	 */
	public static void setLocationMessageShown(final Context context) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		// Only true can be stored here, so once set the location message flag stays set;
		// resetTutorials does not clear it.
		editor.putBoolean("location_message_show", true);
		editor.commit();
	}

	/**
	 * 位置情報メッセージを表示したかのフラグを取得します。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isLocationMessageShown(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		boolean shown = settings.getBoolean("location_message_show", false);
		return shown;
	}

	/**
	 * WelsaLio の利用デバイスの画面密度を保存します。
	 *
	 * @param context
	 * @return
	 */
	public static void setScaledDensity(final Context context,
			final float density) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putFloat("scaled_density", density);
		editor.commit();
	}

	/**
	 * WelsaLio の利用デバイスの画面密度がどのくらいなのか取得します。
	 *
	 * @param context
	 * @return
	 */
	public static float getScaledDensity(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		// Returns 0 when no density has been saved, so callers see 0 rather than a device value
		// until setScaledDensity has run.
		float density = settings.getFloat("scaled_density", 0);
		return density;
	}

	/**
	 * 写真のクリップオプションのフラグを取得します。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isClipOption(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE);
		// The clip option defaults to true when it has never been saved.
		boolean isSet = settings.getBoolean("clip_option", true);
		return isSet;
	}

	/**
	 * 写真のクリップオプションのフラグを保存します。
	 *
	 * @param context
	 * @return
	 */
	public static void setClipOption(final Context context, final boolean option) {
		Editor editor = context.getSharedPreferences("_WelsaLio",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("clip_option", option);
		editor.commit();
	}
}
