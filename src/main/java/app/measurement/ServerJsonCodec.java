/*
 * Converts a list of Server objects to and from a JSON array string using a fresh Gson instance on
 * each call.
 */
package app.measurement;

import com.obrazo.sdk.networking.beans.response.Server;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ServerJsonCodec {

	public static String toJson(List<Server> list) {
		Gson gson = new Gson();
		return gson.toJson(list);
	}

	public static List<Server> fromJson(String str) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the List<Server> element type, so Gson builds
		// Server objects instead of generic maps.
		Type listType = new TypeToken<List<Server>>() {
		}.getType();
		return gson.fromJson(str, listType);
	}
}
