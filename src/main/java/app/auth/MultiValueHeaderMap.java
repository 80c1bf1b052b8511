/*
 * Stores header-like names mapped to arrays of values, with lookups that fall back to
 * case-insensitive matching. getFirst goes through getAll, which resolves the stored key with
 * findKey before fetching the array. The writers setValue, addValue and addIfAbsent use the name
 * exactly as given, so names that differ only in case become separate entries.
 */
package app.auth;

import java.util.HashMap;
import java.util.Map;

import core.runtime.env.Environment;

class MultiValueHeaderMap extends HashMap<String, String[]> {
    public MultiValueHeaderMap() {
    }

    /**
     * Returns null when the name is absent or its array is empty; otherwise it returns the first
     * value.
     */
    public String getFirst(String name) {
        Environment[] flags = ConfigFlags.flags();
        String[] values = this.getAll(name);
        if (flags == null) {
            if (values == null) {
                return null;
            }

            if (values.length <= 0) {
                return null;
            }
        }

        return values[0];
    }

    public String[] getAll(String name) {
        Environment[] flags = ConfigFlags.flags();
        String key = this.findKey(name);
        Object result = key;
        if (flags == null) {
            if (key == null) {
                return null;
            }

            result = this.get(key);
        }

        return (String[]) result;
    }

    // Looks the name up exactly first, then ignoring case; returns the stored key.
    private String findKey(String name) {
        Environment[] flags = ConfigFlags.flags();
        if (flags == null && this.containsKey(name)) {
            return name;
        }

        // If several keys match ignoring case, HashMap iteration order decides which one is
        // returned.
        for (String key : this.keySet()) {
            if (flags == null) {
                if (!name.equalsIgnoreCase(key)) {
                    continue;
                }

                return key;
            }

            return name;
        }

        return null;
    }

    private boolean hasKey(String name) {
        return this.findKey(name) != null;
    }

    public void setValue(String name, String value) {
        // Replaces any existing values with a one-element array.
        this.put(name, new String[]{value});
    }

    public void addValue(String name, String value) {
        // Passes the current array under exactly this name, which is null when absent, to
        // Defaults.appendToArray; a key stored with different case is not matched.
        this.put(name, Defaults.appendToArray((String[])this.get(name), value));
    }

    public void addIfAbsent(String name, String value) {
        Environment[] flags = ConfigFlags.flags();
        if (flags == null) {
            // This check is exact-case: with "Content-Type" stored, addIfAbsent("content-type", v)
            // still adds a second entry.
            if (this.containsKey(name)) {
                return;
            }
        }

        this.setValue(name, value);
    }

    @Override
    public Object clone() {
        // Builds a new map and copies each value array, so changing an array in the clone leaves
        // the original's arrays untouched.
        MultiValueHeaderMap newMap = new MultiValueHeaderMap();
        Environment[] flags = ConfigFlags.flags();

        for (Map.Entry<String, String[]> entry : this.entrySet()) {
            if (flags != null) {
                return newMap;
            }

            newMap.put(entry.getKey(), this.copyValues(entry.getValue()));
        }

        return newMap;
    }

    private String[] copyValues(String[] srcValue) {
        String[] values = new String[srcValue.length];
        System.arraycopy(srcValue, 0, values, 0, values.length);
        return values;
    }
}
