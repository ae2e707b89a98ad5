/*
 * Records named speed-test events, each with attributes, a time and an occurrence count, and turns
 * a list of them into a JSON array string. Each event becomes one flat object through json().
 * Equality covers only the name and the attributes.
 */
package com.raltatia;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpeedTestEvents {
    public String name;
    public NameValuePair[] attributes;
    public long time;
    public int occurrences;

    public SpeedTestEvents(final String name, final NameValuePair[] attributes, final long time, final int occurrences) {
        this.name = name;
        this.attributes = attributes;
        this.time = time;
        this.occurrences = occurrences;
    }

    public static String toJson(final List<SpeedTestEvents> events) {
        JSONArray array = new JSONArray();
        // A null list yields "[]", the same as an empty list.
        if (events != null) {
            for (SpeedTestEvents record : events) {
                array.put(record.json());
            }
        }
        return array.toString();
    }

    private JSONObject json() {
        JSONObject json = new JSONObject();
        try {
            // Attributes are put after NAME and TIME, so an attribute keyed NAME or TIME replaces
            // that value.
            json.put("NAME", name);
            json.put("TIME", time);
            if (attributes != null && attributes.length != 0) {
                for (NameValuePair attr : attributes) {
                    json.put(attr.key, attr.value);
                }
                // OCCURRENCES appears only when at least one attribute exists and the count is
                // positive. For example, 3 occurrences with no attributes writes no OCCURRENCES
                // key.
                if (occurrences > 0) {
                    json.put("OCCURRENCES", occurrences);
                }
            }
        } catch (JSONException e) {
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SpeedTestEvents)) return false;

        SpeedTestEvents that = (SpeedTestEvents) o;

        // time and occurrences are ignored here, and attribute order matters. A null name throws
        // NullPointerException.
        return name.equals(that.name)
                && Arrays.equals(attributes, that.attributes);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + Arrays.hashCode(attributes);
        return result;
    }

    public static final class NameValuePair {
        public final String key;
        public Object value;

        public NameValuePair(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof NameValuePair)) return false;

            NameValuePair that = (NameValuePair) o;

            if (!key.equals(that.key)) return false;
            return value != null ? value.equals(that.value) : that.value == null;
        }

        @Override
        public int hashCode() {
            int result = key.hashCode();
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // Joins key and value with no separator: key "a" with value 1 gives "a1", and a null
            // value gives "anull".
            return key + value;
        }
    }
}
