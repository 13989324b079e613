/*
 * Serves the web page's Cordova calls for the clipboard, phone and SMS, screen metrics, language,
 * orientation, status bar, soft keyboard, stored key-value pairs, module and message screens,
 * password checks and signed single sign-on launches. On the first call, execute runs init, which
 * fills the shared fields from the web activity and casts the hosting cordova interface to
 * MideaCommonListener; later calls reuse those fields. Every call overwrites mCallbackContext, and
 * onActivityResult answers through it. The result of selectWidget comes back under request code
 * FLAG_WIDGET, and the result of the unlock screen opened by authPassword comes back under
 * FLAG_PATTERN. The shake action is remembered in the action field so that onDestroy can stop the
 * listener.
 */
package com.branoro.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.branoro.CoreInjectApplication;
import com.branoro.bean.PluginBean;
import com.branoro.bean.PluginBean_;
import com.branoro.bean.RyConfigBean_;
import com.branoro.bean.SettingBean;
import com.branoro.bean.SettingBean_;
import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.DESUtils;
import com.branoro.common.util.DeviceInfoUtil;
import com.branoro.common.util.PreferencesUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.core.R;
import com.branoro.annto.database.MessageExDao;
import com.branoro.annto.database.MessageExDao_;
import com.branoro.annto.tools.PasswordUtils;
import com.branoro.database.MessageDao;
import com.branoro.database.ModuleDao_;
import com.branoro.helper.IntentBuilder;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleInfo;
import com.rooyeetone.unicorn.storage.interfaces.RyConfiguration;
import com.rooyeetone.unicorn.tools.AlgorithmUtils;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaCommonPlugin extends CordovaPlugin {
	/**
	 * Intent extra key read from the unlock screen's result. The value "1" is passed to success,
	 * and any other value is passed to error.
	 */
	public final static String EXTRA_LOCK = "lock";
	/**
	 * Replaced on every execute call, so a call made while the chooser or unlock screen is still
	 * open takes over the pending result in onActivityResult.
	 */
	protected CallbackContext mCallbackContext;
	protected Context mContext;
	protected PluginBean pluginBean;

	/**
	 * The hosting cordova interface cast in init. init throws ClassCastException if the host does
	 * not implement MideaCommonListener.
	 */
	protected MideaCommonListener listener;
	protected RyConfiguration configuration;
	/**
	 * init sets this to the first action, and after that only shake sets it. onDestroy compares it
	 * against "shake".
	 */
	protected String action;
	protected Activity activity;
	protected CoreInjectApplication application;

	// 模块图标选定
	protected int FLAG_WIDGET = 1;
	/**
	 * Request code for the unlock screen; onActivityResult tells it apart from FLAG_WIDGET, whose
	 * value is 1.
	 */
	public static final int FLAG_PATTERN = 0;

	/**
	 * Set once by init, so later execute calls skip setup and the null checks.
	 */
	protected boolean isInit = false;

	/**
	 * Takes the activity's base context, singletons obtained through that context, and the
	 * application cast to CoreInjectApplication. The application cast throws if the host uses
	 * another Application class.
	 */
	protected void init(CallbackContext callbackContext, String action) {
		this.mCallbackContext = callbackContext;
		this.mContext = cordova.getWebActivity().getBaseContext();
		this.pluginBean = PluginBean_.getInstance_(mContext);
		this.configuration = RyConfigBean_.getInstance_(mContext).getConfiguration();
		this.application = (CoreInjectApplication) this.mContext.getApplicationContext();

		this.action = action;

		this.listener = (MideaCommonListener) cordova;
		this.activity = cordova.getWebActivity();
		isInit = true;
	}

	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		// On the first call only, a null callback or an empty action returns false before setup,
		// and a missing activity or listener returns false after setup. Because isInit is already
		// true by then, later calls do not repeat these checks.
		if (!isInit) {
			if (callbackContext == null || TextUtils.isEmpty(action)) {
				return false;
			}
			init(callbackContext, action);

			if (this.activity == null || this.listener == null) {
				return false;
			}
		}
		this.mCallbackContext = callbackContext;

		if (action.equals("copy")) {
			// When args is null, nothing is copied and no callback is sent.
			if (args != null) {
				String copy = args.getString(0);
				ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(copy);
				callbackContext.success();
			}

			return true;
		} else if (action.equals("paste")) {
			// Uses the text-only android.text clipboard API; an empty clipboard returns null,
			// which is answered as "".
			ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence copy = clipboard.getText();
			callbackContext.success(copy == null ? "" : copy.toString());

			return true;
		} else if (action.equals("showWidget")) {
			if (args != null) {
				try {
					// 模块标识
					String widgetId = args.optString(0);
					// An empty id and an unknown module both answer with the same
					// tips_module_id_null message.
					if (TextUtils.isEmpty(widgetId)) {
						callbackContext.error(mContext.getString(R.string.tips_module_id_null));
						return true;
					}
					ModuleInfo module = ModuleDao_.getInstance_(mContext).queryForIdentifier(widgetId);
					if (module == null) {
						callbackContext.error(mContext.getString(R.string.tips_module_id_null));
						return true;
					}
					// With exactly two args, the second arg is wrapped under showWidgetKey and
					// answered through getExtra before the module screen opens. With any other
					// length, the screen opens and no success is sent.
					if (args.length() == 2) {
						String argsStr = args.getString(1);
						HashMap<String, String> hMap = new HashMap<String, String>();
						hMap.put("showWidgetKey", argsStr);
						callbackContext.success(pluginBean.getExtra(mContext, args, hMap));
					}
					// 启动模块首页ACTIVITY
					Intent intent = IntentBuilder.buildModuleWeb("main", widgetId);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
					callbackContext.error("");
				}
			}
			return true;
		} else if (action.equals("sendSms")) {
			if (args != null) {
				String targetNumber = args.optString(0);
				String body = args.optString(1);
				// The "result" value is the PluginResult.Status enum. Success is reported as soon
				// as the SMS screen's intent is started, not when a message is actually sent.
				sendSms(targetNumber, body);
				JSONObject json = new JSONObject();
				json.put("result", PluginResult.Status.OK);
				callbackContext.success(json);
			} else {
				callbackContext.error(mContext.getString(R.string.tips_plugin_send_sms_fail));
			}
			return true;
		} else if (action.equals("callPhone")) {
			if (args != null && args.length() > 0) {
				String number = args.optString(0);
				// Success only means the ACTION_CALL intent was started; that action dials
				// directly and needs the CALL_PHONE permission.
				call(number);
				JSONObject json = new JSONObject();
				json.put("result", PluginResult.Status.OK);
				callbackContext.success(json);
			} else {
				callbackContext.error(mContext.getString(R.string.tips_plugin_call_phone_fail));
			}
			return true;
		} else if (action.equals("language")) {
			Locale defaultLocale = SystemUtil.getCurrentLocale(mContext);
			String language = defaultLocale.getLanguage();
			JSONObject json = new JSONObject();
			// Locale.CHINA's language is "zh", so Chinese in any region is reported as "cn",
			// English as "en", and any other language as its raw code, such as "fr".
			if (language.equals(Locale.CHINA.getLanguage())) {
				json.put("language", "cn");
			} else if (language.equals(Locale.ENGLISH.getLanguage())) {
				json.put("language", "en");
			} else {
				json.put("language", language);
			}
			callbackContext.success(json);
			return true;
		} else if (action.equals("showMenu")) {
			// This call and the other listener-only actions below return without answering the
			// callback.
			listener.showMenu();
			return true;
		} else if (action.equals("showNav")) {
			listener.showTitle();
			return true;
		} else if (action.equals("hideNav")) {
			listener.hideTitle();
			return true;
		} else if (action.equals("exit")) {
			listener.exit();
			return true;
		} else if (action.equals("goBack")) {
			listener.goBack();
			return true;
		} else if (action.equals("logout")) {
			listener.logout();
			callbackContext.success("");
			return true;
		} else if ("h5logOutSucceed".equals(action)) {
			listener.logout();
			callbackContext.success("");
			return true;
		} else if (action.equals("webview")) {
			// Both webview and screen report the default display's metrics, not the web view's own
			// size. The height key is spelled webviewHeigh, so page code must read it under that
			// name.
			DisplayMetrics metric = new DisplayMetrics();
			cordova.getWebActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
			JSONObject json = new JSONObject();
			json.put("webviewWidth", metric.widthPixels);
			json.put("webviewHeigh", metric.heightPixels);
			callbackContext.success(json);
			return true;
		} else if (action.equals("screen")) {
			DisplayMetrics metric = new DisplayMetrics();
			cordova.getWebActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
			JSONObject json = new JSONObject();
			json.put("width", metric.widthPixels);
			json.put("height", metric.heightPixels);
			callbackContext.success(json);
			return true;
		} else if (action.equals("getExtra")) {
			// The extras are cleared right after being answered, so a second getExtra no longer
			// sees them.
			callbackContext.success(pluginBean.getExtra(mContext, args));
			pluginBean.setExtras(null);
			return true;
		} else if (action.equals("authPassword")) {

			// An enabled lock pattern that has not yet failed five times is used instead of the
			// password dialog. With no pattern, after five failures, or with no SettingBean, the
			// dialog below is shown.
			final SettingBean settingBean = SettingBean_.getInstance_(mContext);
			if (settingBean != null) {
				// 如果已经设置过手势密码，先走手势密码流程
				if (settingBean.isLockPatternEnable() && !settingBean.isVerifyPwdPattern5Times()) {
					Intent intent = IntentBuilder.buildUnlock();
					intent.putExtra("EXTRA_FROM_COMMON_PLUGING", true);
					// Registering this plugin as the result callback routes the unlock screen's
					// answer to onActivityResult under FLAG_PATTERN.
					cordova.setActivityResultCallback(this);
					cordova.startActivityForResult(this, intent, FLAG_PATTERN);
					return true;
				}
			}

			// The dialog answers the page with error "-1" on cancel, error "0" for empty or wrong
			// input, and success "1" on a match. It cannot be dismissed without pressing a button.
			View layout = LayoutInflater.from(mContext).inflate(R.layout.view_plugin_dialog, null, false);
			AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getWebActivity());
			builder.setTitle(R.string.midea_plugin_auth_password);
			builder.setView(layout);
			builder.setCancelable(false);
			final EditText editText = (EditText) layout.findViewById(R.id.input_password);
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					callbackContext.error("-1");
				}
			});
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// When there is no user jid, pressing OK closes the dialog without answering
					// the callback.
					String jid = MideaCommonPlugin.this.configuration.getUserJid();
					if (!TextUtils.isEmpty(jid)) {
						String inputPwd = editText.getEditableText().toString().trim();
						String pwd = MideaCommonPlugin.this.configuration
								.getString("user_password");
						// The stored value is decrypted with AlgorithmUtils and compared with
						// PasswordUtils.encrypt applied to the jid and the trimmed input. An empty
						// decrypted value always fails.
						pwd = AlgorithmUtils.decryptString(pwd);
						if (TextUtils.isEmpty(inputPwd) || TextUtils.isEmpty(pwd)) {
							callbackContext.error("0");
							return;
						}
						if (PasswordUtils.encrypt(jid, inputPwd).equals(pwd)) {
							// A match clears the pattern-verify flag before "1" is reported.
							settingBean.setVerifyPwdPattern(false);
							callbackContext.success("1");
						} else {
							callbackContext.error("0");
						}
					}
				}
			});

			builder.create().show();
			return true;
		} else if (action.equals("shake")) {
			// Kept so that onDestroy stops the sensor listener.
			this.action = action;
			// Each detected shake answers the same callback. The sensor keeps running until
			// shakeStop or onDestroy.
			pluginBean.shakeStart(cordova.getWebActivity(), new PluginBean.ShakeCallBack() {
				@Override
				public void OnShake() {
					callbackContext.success("");
				}
			});
			return true;
		} else if (action.equals("shakeStop")) {
			try {
				// A failure while stopping is logged and answered with an empty error.
				pluginBean.shakeStop();
				callbackContext.success("");
			} catch (Exception e) {
				FxLog.e(e.getMessage());
				callbackContext.error("");
			}
			return true;
		} else if (action.equals("selectWidget")) {
			cordova.setActivityResultCallback(this);
			// The chosen module comes back in onActivityResult under FLAG_WIDGET and is answered
			// as cid, wid and wname.
			cordova.startActivityForResult(this, IntentBuilder.buildModuleChooser(false, null), FLAG_WIDGET);
			return true;
		} else if (action.equals("getDeviceInfo")) {
			JSONObject json = new JSONObject();

			// Combines build constants, the device manufacturer, the device id and the stored
			// session key into one JSON object.
			json.put("appKey", URL.APPKEY);
			json.put("appVersion", URL.APP_VERSION);
			json.put("deviceName", Build.MANUFACTURER);
			json.put("deviceId", DeviceInfoUtil.getDeviceId(mContext));
			json.put("sessionKey", configuration.getString("user_sessionkey"));
			json.put("platform", "android");

			callbackContext.success(json);

			return true;
		} else if (action.equals("orientation")) {
			if (args != null) {
				int index = args.optInt(0);
				// Index mapping: 0 is portrait and 1 is landscape. 2 turns system auto-rotate on
				// and follows the sensor, and 3 turns auto-rotate off and ignores the sensor.
				// Other values change nothing, and no callback is sent. Writing Settings.System
				// needs the WRITE_SETTINGS permission.
				if (index == 0) {
					activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (index == 1) {
					activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (index == 2) {
					Settings.System.putInt(activity.getContentResolver(), "accelerometer_rotation", 1);
					activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else if (index == 3) {
					Settings.System.putInt(activity.getContentResolver(), "accelerometer_rotation", 0);
					activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
				}

			}

			return true;
		} else if (action.equals("openSysBrowser")) {
			if (args != null) {
				// Opens arg 0 with ACTION_VIEW in whichever app handles it, and sends no callback.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(args.optString(0));
				intent.setData(content_url);
				activity.startActivity(intent);
			}

			return true;
		} else if (action.equals("showFloat")) {
			listener.showFloat();
			return true;
		} else if (action.equals("hideFloat")) {
			listener.hideFloat();
			return true;
		} else if (action.equals("onEvent")) {
			if (args != null) {
				// An object with both key and value becomes an attribute, and an object with only
				// duration sets the duration, with the last one winning. For example,
				// [{"key":"a","value":"1"},{"duration":30}] gives {a=1} and 30. Non-object args
				// are skipped.
				int length = args.length();
				int duration = 0;
				HashMap<String, String> attributes = new HashMap<String, String>();
				for (int i = 0; i < length; i++) {
					JSONObject o = args.optJSONObject(i);
					if (o != null) {
						if (o.has("key") && o.has("value")) {
							attributes.put(o.optString("key"), o.optString("value"));
						} else if (o.has("duration")) {
							duration = o.optInt("duration");
						}
					}
				}
				listener.umengEvent(attributes, duration);
			}
			return true;
		} else if (action.equals("saveEssNoticeTimeStamp")) {
			if (args != null) {
				String timeStamp = args.optString(0);
				// The timestamp is stored only when it is non-empty and a user jid exists. No
				// callback is sent.
				if (!TextUtils.isEmpty(timeStamp) && !TextUtils.isEmpty(configuration.getUserJid()))
					configuration.edit().putString("user_ess_gw_timeStamp", timeStamp).apply();
			}
			return true;
		} else if (action.equals("apk")) {// 检测应用是否安装
			if (args != null) {
				String pkgName = args.optString(0);
				// Answers the boolean as the string "true" or "false".
				boolean isInstalled = SystemUtil.isPkgInstalled(mContext, pkgName);
				callbackContext.success(String.valueOf(isInstalled));
			}
			return true;
		} else if (action.equals("startApp")) {
			if (args != null) {
				String packageName = args.optString(0);
				// The password is handed only to an app signed with this app's certificate.
				if (mContext.getPackageManager().checkSignatures(mContext.getPackageName(), packageName)
						!= PackageManager.SIGNATURE_MATCH) {
					callbackContext.error("");
					return true;
				}
				String appkey = args.optString(1);
				// The stored password is decrypted and then DES-encrypted with the appkey from the
				// page. It is sent with the current user's uid to the target package's
				// com.branoro.api.SsoActivity. Success is never answered.
				String oldPassword = configuration.getString("user_password");

				oldPassword = AlgorithmUtils.decryptString(oldPassword);
				Bundle bundle = new Bundle();
				bundle.putString("uid", application.getCurrentUser().getUid());
				bundle.putString("password", DESUtils.encryptString(appkey, oldPassword));
				Intent intent = new Intent();
				intent.setClassName(packageName, "com.branoro.api.SsoActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
			return true;
		} else if (action.equals("showSetView")) {
			activity.startActivity(IntentBuilder.buildSetting());
			return true;
		} else if (action.equals("showMyView")) {
			activity.startActivity(IntentBuilder.buildMyInfo());
			return true;
		} else if (action.equals("saveH5Info")) {
			try {
				if (args != null) {
					// Stores arg 1 under the key in arg 0; getH5Info reads values back by the same
					// key.
					PreferencesUtil.setValue(mContext, args.optString(0), args.optString(1));
					callbackContext.success("");
				} else {
					callbackContext.error("");
				}
			} catch (Exception e) {
				FxLog.e(e.getLocalizedMessage());
				callbackContext.error("");
			}
			return true;
		} else if (action.equals("getH5Info")) {
			try {
				if (args != null) {
					String key = args.optString(0);
					String value = PreferencesUtil.getValue(mContext, key);
					callbackContext.success(value);
				} else {
					callbackContext.error("");
				}
			} catch (Exception e) {
				FxLog.e(e.getLocalizedMessage());
				callbackContext.error("");
			}

			return true;
		} else if (("showAppView").equals(action)) {

			try {
				if (args != null) {
					String viewName = args.optString(0);
					// An unrecognised viewName opens nothing but still answers success "".
					if (TextUtils.equals(viewName, "aboutView")) {
						cordova.getWebActivity().startActivity(IntentBuilder.buildSettingAbout());
					} else if (TextUtils.equals(viewName, "messageView")) {
						cordova.getWebActivity().startActivity(IntentBuilder.buildNotConnectMessageActivity());
					} else if (TextUtils.equals(viewName, "messageListView")) {
						String identifier = args.optString(1);
						Intent intent;
						// The CONNECT pack type opens a message list by intent action, using the
						// jid serviceNo@serviceName; for an unknown module it opens nothing. Other
						// pack types open the first stored message for the identifier, or a
						// placeholder APP message with empty fields and the current time when none
						// is stored.
						switch (application.getPackType()) {
						case CONNECT:
							ModuleInfo info = ModuleDao_.getInstance_(mContext).queryForIdentifier(identifier);
							if (info != null) {
								String jid = info.getServiceNo() + "@" + pluginBean.getServiceName();
								String title = info.getName() + mContext.getString(R.string.home_message);
								intent = new Intent(URL.APP_PACKAGENAME + ".MessageListActivity");
								intent.putExtra("jid", jid);
								intent.putExtra("title", title);
								cordova.getWebActivity().startActivity(intent);
							}
							break;
						default:
							MessageExDao messageDao = MessageExDao_.getInstance_(mContext);
							List<MessageInfo> list = messageDao.queryForApp(identifier);
							if (list == null || list.isEmpty()) {
								MessageInfo info1 = new MessageInfo();
								info1.setType(MessageDao.MessageType.APP.toString());
								info1.setIdentifier(identifier);
								info1.setTitle("");
								info1.setContent("");
								info1.setRead(false);
								info1.setExtrasString("");
								info1.setUpdateTime(new Date());
								cordova.getWebActivity().startActivity(IntentBuilder.buildNotConnectMessageListActivity(info1));
							} else {
								cordova.getWebActivity().startActivity(IntentBuilder.buildNotConnectMessageListActivity(list.get(0)));
							}
							break;
						}
					}
					callbackContext.success("");
				} else {
					callbackContext.error("");
				}
			} catch (Exception e) {
				FxLog.e(e.getLocalizedMessage());
				callbackContext.error("");
			}
			return true;
		} else if ("h5LoginCallBack".equals(action)) {
			// A null args value passes "" to h5LoginCallBack; success is answered either way.
			if (null != this.listener) {
				if (args != null) {
					this.listener.h5LoginCallBack(args.optString(0));
				} else {
					this.listener.h5LoginCallBack("");
				}
			}
			callbackContext.success("");
			return true;
		} else if (action.equals("statusBarColor")) {
			if (args != null) {
				// Args are taken in r, g, b, a order, each from 0 to 255, and reordered for
				// Color.argb, which takes alpha first. For example, [255,0,0,255] gives opaque
				// red. Any other length is ignored, and no callback is sent.
				if (args.length() == 4) {
					int a = args.getInt(3);
					int b = args.getInt(2);
					int g = args.getInt(1);
					int r = args.getInt(0);
					int color = Color.argb(a, r, g, b);
					this.setStatusBarBackgroundColor(color);
				}
			}
			return true;
		} else if (action.equals("toggleInput")) {
			SystemUtil.toggleSoftInput(cordova.getWebActivity());
			return true;
		} else if (action.equals("showInput")) {
			SystemUtil.showSoftInput(cordova.getWebActivity(), webView);
			return true;
		} else if (action.equals("hideInput")) {
			SystemUtil.hideSoftInput(cordova.getWebActivity());
			return true;
		} else if ("getMessageUnread".equals(action)) {

			try {
				// Answers the size of the list that queryForApp returns, or 0 when it returns
				// null. Any arg count other than one is answered with an empty error.
				if (args != null && args.length() == 1) {
					String appId = args.optString(0);
					MessageExDao messageDao = MessageExDao_.getInstance_(mContext);
					List<MessageInfo> list = messageDao.queryForApp(appId);
					callbackContext.success((list == null) ? 0 : list.size());
				} else {
					callbackContext.error("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error("");
			}
			return true;
		}
		// Unmatched actions return false, which Cordova reports to the page as an invalid action.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-OK result for either request code is answered with an empty error.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == FLAG_WIDGET) {
				try {
					// An OK chooser result without widgetInfo sends no answer.
					if (data.hasExtra("widgetInfo")) {
						ModuleInfo module = (ModuleInfo) data.getSerializableExtra("widgetInfo");
						JSONObject resultJson = new JSONObject();
						resultJson.put("cid", module.getCategory());
						resultJson.put("wid", module.getIdentifier());
						resultJson.put("wname", module.getName());
						if (mCallbackContext != null)
							mCallbackContext.success(resultJson);
					}
				} catch (Exception e) {
					FxLog.e(e.getMessage());
					chooseError();
				}
			} else if (requestCode == FLAG_PATTERN) {
				if (data.hasExtra(EXTRA_LOCK)) {
					if (mCallbackContext != null) {
						String lock = data.getStringExtra(EXTRA_LOCK);
						if (lock.equals("1"))
							mCallbackContext.success(lock);
						else
							mCallbackContext.error(lock);
					}

				}
			}
		} else {
			chooseError();
		}
	}

	/**
	 * Sends an empty error only when a callback has been stored.
	 */
	private void chooseError() {
		if (mCallbackContext != null) {
			mCallbackContext.error("");
		}
	}

	private void sendSms(String targetNumber, String body) {
		// The number is appended to the smsto: URI without encoding, and the body travels in the
		// sms_body extra. NEW_TASK is required because the intent is started from the base
		// context, not from an activity.
		Uri smsUri = Uri.parse("smsto://" + targetNumber);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
		intent.putExtra("sms_body", body);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private void call(final String number) {
		// Also started from the base context, so NEW_TASK is needed here as well.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the shake listener only when the last recorded action is "shake".
		if (!TextUtils.isEmpty(action) && action.equals("shake")) {
			pluginBean.shakeStop();
		}
	}

	private void setStatusBarBackgroundColor(final int color) {
		// Below Lollipop this does nothing. Otherwise the translucent status flag is cleared and
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, which setStatusBarColor needs to take effect.
		// The method is looked up by reflection, and failures are only logged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = cordova.getWebActivity().getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			try {
				Method setStatusBarColor = window.getClass().getDeclaredMethod("setStatusBarColor", int.class);
				setStatusBarColor.invoke(window, color);
			} catch (IllegalArgumentException ignore) {
				Log.e("StatusBar", "Invalid hexString argument, use f.i. '#999999'");
			} catch (Exception ignore) {
				Log.w("StatusBar", "Method window.setStatusBarColor not found for SDK level " + Build.VERSION.SDK_INT);
			}

		}
	}

}
