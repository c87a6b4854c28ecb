/*
 * Wraps a SharedPreferences instance with keys namespaced by a module prefix, and stores and reads
 * Boolean, Float, Integer, Long and String values chosen by their runtime type.
 */
package hk.taldazo.vanke.sp;

import android.content.SharedPreferences;

public class SharedPreferencesHelper {
	protected SharedPreferences sharedPre = null;
	private String module = null;

	public SharedPreferencesHelper(SharedPreferences sharedPre, String module) {
		super();
		this.sharedPre = sharedPre;
		this.module = module;
	}
	
	/**
	 * Joins module and attribute with an underscore: module "vanke_system_sp" and attribute
	 * "nickname" give "vanke_system_sp_nickname".
	 */
	public String getKey(String attributeName){
		return module+"_"+attributeName;
	}
	
	/**
	 * 存在类型Boolean, Float, Int, Long, String
	 * @param attributeName
	 * @param value
	 */
	public void setValue(String attributeName, Object value){
		// A value of any other type, or null, matches no branch, so nothing is put, yet commit
		// still runs and writes synchronously.
		SharedPreferences.Editor edit = sharedPre.edit();
		if(value instanceof Boolean){
			edit.putBoolean(getKey(attributeName), (Boolean) value);
		} else if(value instanceof Float){
			edit.putFloat(getKey(attributeName), (Float) value);
		} else if(value instanceof Integer){
			edit.putInt(getKey(attributeName), (Integer) value);
		} else if(value instanceof Long){
			edit.putLong(getKey(attributeName), (Long) value);
		} else if(value instanceof String){
			edit.putString(getKey(attributeName), (String) value);
		}
		edit.commit();
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getValue(String attributeName, T defValue){
		// The type of defValue picks which getter is used; a null defValue or an unsupported type
		// returns defValue without reading storage.
		T retVal = defValue;
		if(defValue instanceof Boolean){
			retVal = (T) (Boolean) sharedPre.getBoolean(getKey(attributeName), (Boolean) defValue);
		} else if(defValue instanceof Float){
			retVal = (T) (Float) sharedPre.getFloat(getKey(attributeName), (Float) defValue);
		} else if(defValue instanceof Integer){
			retVal = (T) (Integer) sharedPre.getInt(getKey(attributeName), (Integer) defValue);
		} else if(defValue instanceof Long){
			retVal = (T) (Long) sharedPre.getLong(getKey(attributeName), (Long) defValue);
		} else if(defValue instanceof String){
			retVal = (T) sharedPre.getString(getKey(attributeName), (String) defValue);
		}
		return retVal;
	}

}
