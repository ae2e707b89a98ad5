/*
 * Adds one network record to a JSON object given as text and returns the updated text.
 */
package com.raltatia;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkInfoJson {

    public static String appendNetworkInfo(String base,
                                           int type,
                                           String ip,
                                           long time,
                                           Boolean vpn) {
        JSONObject result = new JSONObject();
        // An empty or unparseable base starts a fresh object instead of failing.
        if (!base.isEmpty()) {
            try {
                result = new JSONObject(base);
            } catch (JSONException ignored) {
            }
        }
        JSONObject connectionType;
        try {
            connectionType = new JSONObject();
            // putOpt adds a field only for a non-null value, so a null ip or vpn leaves that field
            // out of the record.
            connectionType.putOpt("network_connection_type", type);
            connectionType.putOpt("public_ip", ip);
            connectionType.putOpt("time", time);
            connectionType.putOpt("nc_is_not_vpn", vpn);
        } catch (JSONException ignored) {
            connectionType = null;
        }
        try {
            // The record is keyed by the type's decimal string and replaces any earlier record for
            // the same type. For example, type 1 on "{}" yields
            // {"1":{"network_connection_type":1,...}}.
            result.putOpt(String.valueOf(type), connectionType);
        } catch (JSONException ignored) {
        }
        return result.toString();
    }
}
