/*
 * Static entry point for push registration. getInstance stores the context and builds the single
 * instance once; its constructor copies settings from the asset config file into the
 * SharedPreferences file named after the package. The static getters read those same preferences
 * through appContext, so getInstance must run before any of them. register records the push token,
 * sends a RegisterRequest when AppUtils allows it and, on success, saves the returned endpoint id
 * and updates PreferenceStore and push state. acknowledgeMessage removes a message id from the
 * stored received list and logs the reaction to the API, reporting the outcome through listener.
 */
package lanmefen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import app.login.PreferenceStore;
import app.model.EndpointRegistrationFlow;
import app.model.SessionManager;
import app.push.PushMarker;
import app.push.PushManager;
import app.push.PushUtils;
import app.util.AppUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.minovan.kakushin.anpi.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.display.DisplayMode;
import app.network.NetworkRequest;
import app.network.RequestSender;
import app.network.request.LogRequest;
import app.network.request.RegisterRequest;

/**
 * 個別のAppServerから利用するSDKのメインクラス(Singleton)。<br>
 */
public class LanmeFen {
	
	/**
	 * Created at most once by getInstance; later calls return this same object.
	 */
	public static LanmeFen instance = null;

	public static boolean active = false;
	public static boolean ready = false;

	/**
	 * Cast to PushManager in register and in the acknowledgeMessage callback; any other type
	 * throws ClassCastException there.
	 */
	public static LanmeFenListener listener;
	/**
	 * Used by every static method; getInstance replaces it on each call.
	 */
	public static Context appContext = null;

	public LanmeFen(Context context) {
		// Every failure below is caught and dropped at the end. Because commit is the last step, a
		// failure means none of these values are written and is_init stays unset.
		try {
			String[] names = context.getAssets().list("");
			boolean isExistSettingFile = false;
			// The loop does not stop at a match; it only records whether the config file name
			// appears among the top-level asset names.
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(AppUtils.getConfigFileName(context))){
					isExistSettingFile = true;
				}
			}
			if(isExistSettingFile == false){
				throw new LanmeFenException("LanmeFenSDK setting file [" + AppUtils.getConfigFileName(context) + "] is not exists.");
			}
			// Every value goes into the package-named file that the static getters later read.
			final SharedPreferences spfManager = context.getSharedPreferences(context.getPackageName(), Context.MODE_MULTI_PROCESS);
			final SharedPreferences.Editor spf = spfManager.edit();

			// A missing debugMode property parses as false.
			spf.putBoolean("debugMode", Boolean.parseBoolean(AppUtils.getPropertyFromAssets(context, "debugMode")));
			spf.putString("apiKey", AppUtils.getPropertyFromAssets(context,
					"apiKey"));
			spf.putString("sender_id", AppUtils.getPropertyFromAssets(
					context, "sender_id"));
			spf.putString("apiSecret", AppUtils.getPropertyFromAssets(
					context, "apiSecret"));

			String apiServerUrl = AppUtils.getPropertyFromAssets(context,
					"apiServer");
			// Without an apiServer property, a built-in default URL is used.
			if (apiServerUrl == null) {
				apiServerUrl = "https://api.lanmefen.jp/";
			}
			// Only one trailing slash is trimmed: 'host/' is stored as 'host', while 'host//'
			// keeps one slash.
			if (apiServerUrl.endsWith("/")) {
				apiServerUrl = apiServerUrl.substring(0,
						apiServerUrl.length() - 1);
			}
			spf.putString("apiServer", apiServerUrl);

			String notifyReaction = AppUtils.getPropertyFromAssets(context,
					"notify_reaction");
			// notify_reaction defaults to true; acknowledgeMessage returns early when it is false.
			if (notifyReaction == null) {
				notifyReaction = "true";
			}
			spf.putBoolean("notify_reaction",
					Boolean.parseBoolean(notifyReaction));
			// A missing or non-numeric targetSdkVersion throws NumberFormatException here, which
			// skips the commit, so no setting from this run is saved.
			spf.putInt("targetSdkVersion", Integer.parseInt(AppUtils.getPropertyFromAssets(context, "targetSdkVersion")));
			spf.putBoolean("is_init", true);

			spf.commit();
		} catch (NumberFormatException e) {

		} catch (IOException e) {

		} catch (LanmeFenException e) {

		}
	}

	/**
	 * バリューライン管理システムに端末(Activity)をユーザーに紐づけるための情報を送信します
	 * @param gcmRegisterId
	 */
	public static void register(String gcmRegisterId) {
		// Without a device UUID, nothing is stored or sent.
		String deviceUuid = AppUtils.getOrCreateUuid(appContext);
		if (deviceUuid == null) {
			return;
		}

		//取扱い状況のためIDを保存しておく
		String lastGcmRegisterId = AppUtils.getGcmRegisterId(appContext);
		// The previous id was read just above, before this overwrite, so RegisterRequest receives
		// both the old and the new id.
		AppUtils.putPreference(appContext, "gcm_register_id", gcmRegisterId);

		final RegisterRequest registerRequest = new RegisterRequest(appContext,
				lastGcmRegisterId, gcmRegisterId);

		// The request is sent only when AppUtils.shouldRegisterAgain allows it; the code after
		// this block runs either way.
		if(AppUtils.shouldRegisterAgain(appContext, registerRequest)){
			NetworkRequest request = new NetworkRequest(registerRequest, appContext);
			final RequestSender sender = new RequestSender(appContext, false);
			sender.listener = new RequestSender.ResponseListener() {
				@Override
				public void onComplete(NetworkRequest response) {
					NetworkRequest.RequestStatus status = response.status;
					// Success means no offline or exception status and an HTTP code below 400, so
					// 200 or 302 count but 404 does not.
					if (status != NetworkRequest.RequestStatus.OFFLINE && status != NetworkRequest.RequestStatus.CATCH_EXCEPTION
							&& response.responseCode < 400) { // 正常終了
						Map<String, String> jsonData = new HashMap<String, String>();
						try {
							String str = response.responseBody;

							// Each top-level value is flattened with toString; a null body or
							// unparsable JSON leaves an empty map.
							if (str != null) {
								JSONObject jsonValues = new JSONObject(str);
								jsonData = new HashMap<String, String>();
								Iterator<String> keys = jsonValues.keys();
								while (keys.hasNext()) {
									String key = keys.next();
									jsonData.put(key, jsonValues.get(key).toString());
								}
							}
						} catch (JSONException e) {
							jsonData = new HashMap<String, String>();
						}

						// endpointId changes only when the response has a uuid field; otherwise
						// the earlier value stays.
						if (jsonData.containsKey("uuid")) {
							AppUtils.putPreference(appContext, "endpointId", jsonData.get("uuid"));
						}
						// Stores a SHA-256 hex digest of the request JSON, with an expiry set on
						// the next lines.
						AppUtils.putPreference(appContext, "last_registed_info", AppUtils.sha256Hex(registerRequest.toJson()));
						// The offset is random in [0, 5 days): 1000*60*60*24*5 = 432,000,000 ms,
						// which fits in int, so a random value of 0.5 gives 216,000,000 ms (2.5
						// days).
						long timeLimit = (long) (Math.random() * (1000 * 60 * 60 * 24 * 5));
						AppUtils.putPreference(appContext, "last_registed_info_expires", System.currentTimeMillis() + timeLimit);

						PushManager pushManager = (PushManager) listener;
						PushUtils.storeUser(LanmeFen.getEndpointId());
						String token = FirebaseInstanceId.getInstance().getToken();
						// tokenStore and flagStore below both refer to PreferenceStore.instance.
						PreferenceStore tokenStore = PreferenceStore.instance;
						tokenStore.beginEdit();
						tokenStore.putEncryptedString("x", token);
						AppUtils.refresh();
						PreferenceStore flagStore = PreferenceStore.instance;
						flagStore.beginEdit();
						flagStore.editor.putBoolean("j", false);
						flagStore.applyEdits();
						PushMarker marker = pushManager.marker;
						if (marker != null) {
							// EndpointRegistrationFlow starts only when a marker exists, the
							// session is logged in and a stored user is non-empty.
							if (SessionManager.instance.isLoggedIn() && !TextUtils.isEmpty(PushUtils.getStoredUser())) {
								new EndpointRegistrationFlow().start();
							}
						}
					}
				}
			};
			sender.send(request);
		}

		// Runs right after the send call and does not depend on the response. When
		// PushUtils.registerGcmId returns false, the current endpoint id and the Firebase token
		// are saved encrypted, and push sync starts if a marker exists.
		PushManager pushManager = (PushManager) listener;
		if (!PushUtils.registerGcmId(AppController.getInstance(), gcmRegisterId)) {
			String endpointId = getEndpointId();
			PreferenceStore endpointStore = PreferenceStore.instance;
			endpointStore.beginEdit();
			endpointStore.putEncryptedString("i", endpointId);
			endpointStore.applyEdits();
			String token = FirebaseInstanceId.getInstance().getToken();
			PreferenceStore tokenStore = PreferenceStore.instance;
			tokenStore.beginEdit();
			tokenStore.putEncryptedString("x", token);
			tokenStore.applyEdits();
			PushMarker marker = pushManager.marker;
			if (marker != null) {
				marker.startPushSync();
			}
		}
	}

	/**
	 * インタスタンツを取得します <BR>
	 * @param context このインスタンスのactivity または application
	 */
	public static LanmeFen getInstance(Context context)  {
		// appContext is replaced on every call, even when the instance already exists; the
		// constructor runs only on the first call.
		LanmeFen.appContext = context;
		if (instance == null) {
			instance = new LanmeFen(context);
		}

		return instance;
	}

	/**
	 * @return the notificationEnabled
	 */
	public static boolean isNotificationEnabled() {
		// Defaults to true when notification_enabled was never stored.
		SharedPreferences spfManager = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_MULTI_PROCESS);

		return spfManager.getBoolean("notification_enabled", true);
	}

	/**
	 * @return DisplayMode
	 */
	public static DisplayMode getNotificationType() {
		SharedPreferences spfManager = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_MULTI_PROCESS);
		// Only the exact value 'dialog' selects DIALOG; null or any other value, including
		// 'Dialog', gives NOTIFICATION_AREA.
		String notificationType = spfManager.getString("simmple_notification_type",null);
		if(notificationType==null || !notificationType.equals("dialog")){
			return DisplayMode.NOTIFICATION_AREA;
		}else{
			return DisplayMode.DIALOG;
		}
	}

	/**
	 * @return the soundEnabled
	 */
	public static boolean isSoundEnabled() {
		SharedPreferences spfManager = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_MULTI_PROCESS);

		// Sound defaults to off when never stored.
		return spfManager.getBoolean("sound_enabled", false);
	}

	/**
	 * @return the vibrateEnabled
	 */
	public static boolean isVibrateEnabled() {
		SharedPreferences spfManager = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_MULTI_PROCESS);

		// Vibration defaults to off when never stored.
		return spfManager.getBoolean("vibrate_enabled", false);
	}
	
	/**
	 * @return true once the asset config has been saved (is_init)
	 */
	public static boolean isInitialized() {
		SharedPreferences spfManager = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_MULTI_PROCESS);

		return spfManager.getBoolean("is_init", false);
	}

	/**
	 * @return the debugMode
	 */
	public static boolean isDebugMode() {
		SharedPreferences spfManager = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_MULTI_PROCESS);

		return spfManager.getBoolean("debugMode", false);
	}

	/**
	 * Throws LanmeFenException when idMessage is not in the received list. With notify_reaction
	 * off, it returns before any check or request.
	 */
	public static void acknowledgeMessage(String idMessage) throws LanmeFenException {

		SharedPreferences spfManager = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_MULTI_PROCESS);
		if (!spfManager.getBoolean("notify_reaction", true)) {
			return;
		}

		boolean isExistsIdMessage = false;
		JSONArray receivedMidListJSON = AppUtils.getReceivedMidList(appContext);

		try {
			// A JSONException stops the search and is ignored, so an id not matched before the bad
			// entry counts as absent.
			for (int i = 0; i < receivedMidListJSON.length(); i++) {
				String messageId = receivedMidListJSON.getJSONObject(i).getString("mid");
				if (messageId.equals(idMessage)) {
					isExistsIdMessage = true;
					break;
				}
			}
		} catch (JSONException e) {
		}

		if (!isExistsIdMessage) {
			throw new LanmeFenException("指定したmidが端末で受信したメッセージのmidと違います、または指定したmidを持つメッセージは開封通知送信の期限を過ぎています");
		}

		//指定されたMIDを受信済みリストから除去する
		JSONArray receivedMidList = AppUtils.getReceivedMidList(appContext);
		try {
			// Rebuilds the list without every entry whose mid matches, so duplicates are all
			// removed. If any entry fails to parse, the rethrown exception skips the save and the
			// stored list stays unchanged.
			JSONArray newMidList = new JSONArray();
			try {
				for (int i = 0; i < receivedMidList.length(); i++) {
					String messageId = receivedMidList.getJSONObject(i).getString("mid");
					if (!messageId.equals(idMessage)) {
						newMidList.put(receivedMidList.getJSONObject(i));
					}
				}
			}catch(JSONException e){
				throw e;
			}

			AppUtils.putPreference(appContext, "received_mid_list", newMidList.toString());
		}catch(JSONException e){
		}

		//APIにリクエストを送信します。
		final LogRequest apiRequest = new LogRequest(appContext, AppUtils.getGcmRegisterId(appContext), idMessage, Calendar.getInstance().getTimeInMillis() / 1000);
		// The timestamp above is sent in whole seconds, so 12,345 ms becomes 12.
		NetworkRequest req = new NetworkRequest(apiRequest, appContext);

		final RequestSender requestSender = new RequestSender(appContext, false);
		requestSender.listener = new RequestSender.ResponseListener() {
			@Override
			public void onComplete(NetworkRequest response) {
				NetworkRequest.RequestStatus status = response.status;
				// An offline or exception status reports logBackend; otherwise a code below 400
				// reports logWorked and any other code reports logBackend.
				if (status != null && status == NetworkRequest.RequestStatus.OFFLINE || status == NetworkRequest.RequestStatus.CATCH_EXCEPTION) {
					((PushManager)listener).logBackend();
				} else {
					if (response.responseCode < 400) {

						((PushManager)listener).logWorked();
					} else {
						((PushManager)listener).logBackend();
					}
				}
			}
		};
		requestSender.send(req);

	}

	public static String getEndpointId() {
		SharedPreferences spfManager = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_MULTI_PROCESS);

		// Null when no endpointId is stored, for example before a registration response has
		// supplied a uuid.
		return spfManager.getString("endpointId", null);
	}

	/**
	 * Checks that the Android Manifest specifies some permissions and components that are required
	 * for GCM to function on the device.
	 * @param context application context.
	 * @throws java.lang.IllegalStateException if any permission or component is missing.
	 */
	public static void checkReceivers(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo receiversInfo;
		try {
			receiversInfo = packageManager.getPackageInfo(
					packageName, PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get receivers for package " + packageName);
		}
		ActivityInfo[] receivers = receiversInfo.receivers;
		if (receivers == null || receivers.length == 0) {
			throw new IllegalStateException("No receiver for package " + packageName);
		}
		Set<String> allowedReceivers = new HashSet<String>();
		for (ActivityInfo receiver : receivers) {
			// A receiver counts only when its declared permission equals this exact string;
			// receivers without a permission are skipped. The collected names are used only for
			// the emptiness check.
			if ("com.google.android.c2dm.permission.SEND".equals(receiver.permission)) {
				allowedReceivers.add(receiver.name);
			}
		}
		if( allowedReceivers.isEmpty() ) {
			throw new IllegalStateException("No receiver allowed to receive com.google.android.c2dm.permission.SEND");
		}
	}
}
