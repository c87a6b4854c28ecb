package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** Adds items of a test's own to the stand-in backend's data (once per JVM, whatever the test order). */
public class TestData {

	public static void addOnce(String key, String json) {
		synchronized (BackendServer.class) {
			JSONObject item = JSON.parseObject(json);
			if (!BackendServer.items(key).contains(item))
				BackendServer.items(key).add(item);
		}
	}

	/** Takes a test's own item (by its id) out again, where other tests count the items. */
	public static void remove(String key, String id) {
		synchronized (BackendServer.class) {
			BackendServer.items(key).remove(BackendServer.find(key, "id", id));
		}
	}
}
