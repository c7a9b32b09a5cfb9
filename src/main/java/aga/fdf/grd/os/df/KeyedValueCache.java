/*
 * Holds a lazily created singleton with five independent in-memory maps: text, integer, count,
 * state and time. Each map is keyed by the hashCode of a string key. The int-key variants first
 * turn the key into its decimal string, so putCountByKey(42, v) and putCount("42", v) write the
 * same entry. Two different strings with equal hash codes, such as "Aa" and "BB", share one entry.
 */
package aga.fdf.grd.os.df;

import android.util.SparseArray;
import android.util.SparseIntArray;

class KeyedValueCache {
    private SparseArray<String> textValues;
    private SparseIntArray integerValues;

    private SparseIntArray counts;
    private SparseIntArray states;
    private SparseIntArray times;

    private static KeyedValueCache instance;

    private KeyedValueCache() {
        textValues = new SparseArray<>();
        integerValues = new SparseIntArray();

        counts = new SparseIntArray();
        states = new SparseIntArray();
        times = new SparseIntArray();
    }

    /**
     * Created on the first call and reused after that.
     */
    static KeyedValueCache getInstance() {
        if (instance == null) {
            instance = new KeyedValueCache();
        }
        return instance;
    }

    public String getString(String key) {
        // Returns null for a key never stored; a null key throws NullPointerException from
        // hashCode.
        return textValues.get(key.hashCode());
    }

    public void putString(String key, String stringValue) {
        textValues.put(key.hashCode(), stringValue);
    }

    /**
     * Writes to the text map only, so getString sees the value and getInt does not.
     */
    public void putIntAsString(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public int getInt(String key) {
        // An absent key reads as 0, the same as a stored 0.
        return integerValues.get(key.hashCode());
    }

    public int getIntByKey(int key) {
        return getInt(String.valueOf(key));
    }

    public void putInt(String key, int value) {
        integerValues.put(key.hashCode(), value);
    }

    public void putIntByKey(int key, int value) {
        putInt(String.valueOf(key), value);
    }

    public int getCount(String key) {
        return counts.get(key.hashCode());
    }

    public int getCountByKey(int key) {
        return getCount(String.valueOf(key));
    }

    public void putCount(String key, int value) {
        counts.put(key.hashCode(), value);
    }

    public void putCountByKey(int key, int value) {
        putCount(String.valueOf(key), value);
    }

    public int getState(String key) {
        return states.get(key.hashCode());
    }

    public int getStateByKey(int key) {
        return getState(String.valueOf(key));
    }

    public void putState(String key, int value) {
        states.put(key.hashCode(), value);
    }

    public void putStateByKey(int key, int value) {
        putState(String.valueOf(key), value);
    }

    public int getTime(String key) {
        return times.get(key.hashCode());
    }

    public int getTimeByKey(int key) {
        return getTime(String.valueOf(key));
    }

    public void putTime(String key, int value) {
        times.put(key.hashCode(), value);
    }

    public void putTimeByKey(int key, int value) {
        putTime(String.valueOf(key), value);
    }

}
