/*
 * Wraps Firebase Remote Config in a lazily created singleton so that native and Unity callers can
 * set it up, set fetch settings and defaults, fetch and activate values, and read them by key. The
 * Firebase handle is the shared state. Most methods check it and quietly do nothing, or return a
 * fallback, until initRemoteConfig or getRemoteConfig has created it, so one of those must run
 * first. Fetch results go to a FetchRemoteConfigCallback as "1" or "0", or to Unity through
 * reflection.
 */
package com.priletec.firebase;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {
	private String TAG = "RemoteConfig";
	private FirebaseRemoteConfig mFirebaseRemoteConfig;
	public static RemoteConfig instance;


	/**
	 * Creates the shared instance on the first call and returns that same one afterwards.
	 */
	public static RemoteConfig instance() {
		if (instance == null) {
			instance = new RemoteConfig();
		}
		return instance;
	}

	/**
	 * Only syncServiceConfig(long) reads this listener, and it must be set before that fetch
	 * completes.
	 */
	private FetchRemoteConfigCallback mFireBaseListener;
	public void setFetchRemoteConfigCallbackListener(FetchRemoteConfigCallback fireBaseListener){
		mFireBaseListener = fireBaseListener;
	}

	/**
	 * Goes straight to fetchAndActivate and reports the outcome to Unity, not to any listener.
	 */
	public void fetch() {
		activateServiceConfigSync();
	}

	public void fetchAll(FetchRemoteConfigCallback fireBaseListener) {
		// Before initialization this returns without fetching, and the listener is never called.
		if (mFirebaseRemoteConfig != null) {
			mFirebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
				@Override
				public void onComplete(Task<Void> task) {
					if (task.isSuccessful()) {
						// Reports to the given listener, not the stored one, once activation is done.
						mFirebaseRemoteConfig.activate().addOnCompleteListener(activated -> fireBaseListener.onFireBaseResult("1"));
					} else {
						fireBaseListener.onFireBaseResult("0");
					}
				}
			});
		}
	}

	// 初始化Remote配置
	public void initRemoteConfig() {
		if (mFirebaseRemoteConfig == null) {
			mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
			Log.e(TAG, "初始化FireBaseConfig成功");
		} else {
			Log.e(TAG, "重复初始化FireBaseConfig");
		}
	}

	private void sendUnityMessage(String message) {
		String objectName = "RemoteConfig";
		String methodName = "FetchRemoteConfigCallback";

		try {
			// The Unity player class is looked up at runtime, so this compiles without it; any
			// lookup or invoke failure is logged and swallowed.
			Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
			Method method = unityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
			// The method is static, so the receiver is null; the message goes to the object
			// RemoteConfig, method FetchRemoteConfigCallback.
			method.invoke(null, objectName, methodName, message);

		} catch (Exception e) {
			Log.e("Ads", "ClassNotFoundException: " + e.getLocalizedMessage());
		}
	}

	// 获取Remote配置
	public FirebaseRemoteConfig getRemoteConfig() {
		// Unlike the setters, this creates the handle if needed, which also counts as
		// initialization for every other method.
		if (mFirebaseRemoteConfig == null) {
			mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		}
		return mFirebaseRemoteConfig;
	}

	// 设置Remote配置
	public void setRemoteConfigSettings(long time) {
		if (mFirebaseRemoteConfig != null) {
			// The value is a minimum interval in seconds between fetches.
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(time).build();
			mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
		}
	}

	// 设置Remote配置的默认值
	public void setDefaultValues(int resource) {
		if (mFirebaseRemoteConfig != null) {
			mFirebaseRemoteConfig.setDefaultsAsync(resource);
		}
	}

	public void setDefaultValues(String jsonData) {
		if (mFirebaseRemoteConfig != null) {
			Map<String, Object> m = new HashMap<>();
			// Nested objects are flattened into m before the defaults are set.
			iterationJson(jsonData, m);
			mFirebaseRemoteConfig.setDefaultsAsync(m);
		}
	}

	/**
	 * Returns true only when the text has no colon; otherwise it fills m and returns false.
	 * Example: {"a":1,"b":{"c":2}} gives a=1 and c=2, with b itself left out.
	 */
	private boolean iterationJson(String jsonData, Map<String, Object> m) {
		if (!jsonData.contains(":")) {
			return true;
		}

		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			Iterator<String> it = jsonObj.keys();
			while (it.hasNext()) {
				String key = it.next();
				Object value = jsonObj.get(key);
				// A nested object goes under its own key only when the recursive call returned
				// true, which happens when its text has no colon, as with an empty {}.
				boolean ret = !(value instanceof JSONObject) || iterationJson(value.toString(), m);
				if (ret) {
					m.put(key, value);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	// 同步获取服务器配置
	public void syncServiceConfig() {
		if (mFirebaseRemoteConfig != null) {
			Task<Void> task = mFirebaseRemoteConfig.fetch();
			task.addOnCompleteListener(new OnCompleteListener<Void>() {
				@Override
				public void onComplete(Task<Void> task) {
					if (task.isSuccessful()) {
						Log.e(TAG, "获取远程配置成功");
					} else {
						Log.e(TAG, "获取远程配置失败");
					}
				}
			});
		}
	}

	// 同步获取服务器配置
	public void syncServiceConfig(long timeout) {
		if (mFirebaseRemoteConfig != null) {
			// Firebase treats this argument as a minimum fetch interval in seconds.
			Task<Void> task = mFirebaseRemoteConfig.fetch(timeout);
			task.addOnCompleteListener(new OnCompleteListener<Void>() {
				@Override
				public void onComplete(Task<Void> task) {
					if (task.isSuccessful()) {
						// Success is reported as "1" once activation finishes, whatever its
						// result.
						mFirebaseRemoteConfig.activate().addOnCompleteListener(activated -> mFireBaseListener.onFireBaseResult("1"));
						Log.e(TAG, "获取远程配置成功");
					} else {
						mFireBaseListener.onFireBaseResult("0");
						Log.e(TAG, "获取远程配置失败");
					}
				}
			});
		}
	}

	// 激活最新的远程配置值
	public void activateServiceConfig() {
		if (mFirebaseRemoteConfig != null) {
			mFirebaseRemoteConfig.activate();
		}
	}

	// 激活最新的远程配置值同步
	public void activateServiceConfigSync(Activity main) {
		// Passing the activity ties the listener to its lifecycle, so the listener is removed when
		// the activity stops.
		mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(main, new OnCompleteListener<Boolean>() {
			@Override
			public void onComplete(Task<Boolean> task) {
				if (task.isSuccessful()) {
					Log.e(TAG, "提取并激活值远程配置成功");
				} else {
					Log.e(TAG, "提取并激活值远程配置失败");
				}
			}
		});
	}

	// 激活最新的远程配置值同步
	public void activateServiceConfigSync() {
		mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
			@Override
			public void onComplete(Task<Boolean> task) {
				if (task.isSuccessful()) {
					sendUnityMessage("1");
					Log.e(TAG, "提取并激活值远程配置成功");
				} else {
					sendUnityMessage("0");
					Log.e(TAG, "提取并激活值远程配置失败");
				}
			}
		});
	}

	// 获取String
	public String getString(String key) {
		if (mFirebaseRemoteConfig != null) {
			return mFirebaseRemoteConfig.getString(key);
		}
		return "";
	}

	// 获取boolean
	public boolean getBool(String key) {
		if (mFirebaseRemoteConfig != null) {
			return mFirebaseRemoteConfig.getBoolean(key);
		}
		return false;
	}

	// 获取double
	public double getDouble(String key) {
		if (mFirebaseRemoteConfig != null) {
			return mFirebaseRemoteConfig.getDouble(key);
		}
		return 0;
	}

	// 获取Int
	public int getInt(String key) {
		if (mFirebaseRemoteConfig != null) {
			try {
				// The value is read as a string and parsed, so "3.5" or an empty value logs and
				// yields 0.
				return Integer.parseInt(mFirebaseRemoteConfig.getString(key));
			} catch (Exception e) {
				Log.e(TAG, "ClassCastException: " + e.getMessage());
			}
		}
		return 0;
	}

	public interface FetchRemoteConfigCallback {
		public void onFireBaseResult(String str);
	}
}
