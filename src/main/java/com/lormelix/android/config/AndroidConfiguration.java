/*
 * Stores the IM server host, port, HTTP base path and device token in one private
 * SharedPreferences file, implementing Configuration. The server getters return the stored value
 * or fall back to a string resource chosen by id. The device token has no such fallback. Each
 * setter writes or removes a single key and commits at once. Removing a key is how a setter
 * restores the resource default: a null host or path, a port of zero or below, or an empty token
 * each clear their key.
 */
package com.lormelix.android.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lormelix.config.Configuration;

import hk.taldazo.im.R;

public class AndroidConfiguration implements Configuration {

	public static final String DEVICE_TOKEN = "configuration_device_token";
	private static final String IM_XMPPSERVER = "configuration_im_xmppserver";
	private static final String IM_HTTPSERVER = "configuration_im_httpserver";
	private static final String IM_XMPPSERVERPORT = "configuration_im_xmppserverport";
	/**
	 * Every key lives in this one preferences file, so renaming it leaves values written earlier
	 * unread.
	 */
	private final String PREFERENCE_NAME = "im_setting";
	
	protected final Context context;
	protected final SharedPreferences preferences;
	
	public AndroidConfiguration(final Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
	
	protected String getDefSettingValue(int defKey)
	{
		return context.getResources().getString(defKey);
	}
	
	protected String getStringSettingValue(String prefKey,int defKey)
	{
		// The default resource is looked up on every call, even when a stored value exists,
		// because the argument is evaluated before getString runs.
		return preferences.getString(prefKey, getDefSettingValue(defKey));
	}
	
	protected boolean getBooleanSettingValue(String prefKey,int defKey)
	{
		// Boolean.parseBoolean gives true only for the text "true" in any letter case, so any
		// other default text yields false.
		return preferences.getBoolean(prefKey, Boolean.parseBoolean(getDefSettingValue(defKey)));
	}
	
	protected int getIntSettingValue(String prefKey,int defKey)
	{
		String defvalue = getDefSettingValue(defKey);
		// An empty default resource gives 0. A non-numeric one makes Integer.parseInt throw
		// NumberFormatException out of the getter.
		int defint = 0;
		if(!TextUtils.isEmpty(defvalue))
		{
			defint = Integer.parseInt(defvalue);
		}
		
		return preferences.getInt(prefKey, defint);
	}
	
	@Override
	public String getImXMPPServer() {
		return getStringSettingValue(IM_XMPPSERVER, R.id.default_im_server);
	}

	@Override
	public void setImXMPPServer(String xmppServer) {
		SharedPreferences.Editor edit = preferences.edit();
		if(xmppServer == null)
		{
			edit.remove(IM_XMPPSERVER);
		}else
		{
			edit.putString(IM_XMPPSERVER, xmppServer);
		}
		// commit writes synchronously on the calling thread, and its boolean success result is
		// ignored here.
		edit.commit();
	}

	@Override
	public int getImServerPort() {
		return getIntSettingValue(IM_XMPPSERVERPORT, R.id.default_im_serverport);
	}

	@Override
	public void setImServerPort(int port) {
		SharedPreferences.Editor edit = preferences.edit();
		// For example, setImServerPort(0) removes the key, so getImServerPort returns the resource
		// default again.
		if(port <= 0)
		{
			edit.remove(IM_XMPPSERVERPORT);
		}else
		{
			edit.putInt(IM_XMPPSERVERPORT, port);
		}
		edit.commit();
	}

	@Override
	public String getImHttpServerPath() {
		return getStringSettingValue(IM_HTTPSERVER, R.id.default_im_httpserverbase);
	}

	@Override
	public void setImHttpServerPath(String httpServer) {
		SharedPreferences.Editor edit = preferences.edit();
		if(httpServer == null)
		{
			edit.remove(IM_HTTPSERVER);
		}else
		{
			edit.putString(IM_HTTPSERVER, httpServer);
		}
		edit.commit();
	}

	@Override
	public String getDeviceToken() {
		// Returns null when no token was ever set or it was cleared.
		return preferences.getString(DEVICE_TOKEN, null);
	}

	@Override
	public void setDeviceToken(String token) {
		SharedPreferences.Editor edit = preferences.edit();
		if(TextUtils.isEmpty(token))
		{
			edit.remove(DEVICE_TOKEN);
		}else
		{
			edit.putString(DEVICE_TOKEN, token);
		}
		edit.commit();
	}
	
	

}
