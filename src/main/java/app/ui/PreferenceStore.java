/*
 * Process-wide wrapper over the "MainPrefs" shared preferences. A lazily created singleton exposes
 * typed getters and setters, semicolon-joined string lists for bought SKUs and unlocked parts, and
 * Base64-encoded Java serialization for lists of avatar parts. Every write uses apply(), so
 * in-memory values change at once and the disk write happens in the background. App.instance must
 * be set before the first instance is created, because the prefs field is filled during
 * construction.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import albetra.core.App;
import albetra.core.model.ImagePart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PreferenceStore {

    /**
     * volatile, so a thread that sees a non-null instance also sees its fully initialised prefs
     * field.
     */
    public static volatile PreferenceStore instance;

    public final SharedPreferences prefs = App.instance.getSharedPreferences("MainPrefs", Context.MODE_PRIVATE);

    public static PreferenceStore getInstance() {
        // Double-checked locking: the fast path reads the field once without locking, and the
        // synchronized block re-reads it so two racing callers still end up sharing one instance.
        PreferenceStore previous = instance;
        if (previous != null) {
            return previous;
        }
        synchronized (PreferenceStore.class) {
            previous = instance;
            if (previous == null) {
                previous = new PreferenceStore();
                instance = previous;
            }
            return previous;
        }
    }

    public static void ensureInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
    }

    public final ArrayList<String> getBoughtSkus() {
        String skus = prefs.getString("PREF_BOUGHT_SKUS", "");
        if (!TextUtils.isEmpty(skus)) {
            ArrayList<String> skusArr = new ArrayList<>();
            // split drops trailing empty strings, so "a;b;" gives [a, b]. An empty or missing
            // value gives an empty list.
            String[] split = skus.split(";");
            for (String string : split) {
                skusArr.add(string);
            }
            return skusArr;
        }
        return new ArrayList<>();
    }

    public final ArrayList<List<ImagePart>> getSavedState() {
        ArrayList<List<ImagePart>> presaved = new ArrayList<>();
        String data = prefs.getString("PREF_SAVED_STATE", "");
        if (!TextUtils.isEmpty(data)) {
            List<List<ImagePart>> partsList = new ArrayList<>();
            try {
                byte[] saveState = Base64.decode(data, Base64.DEFAULT);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(saveState);
                ObjectInputStream ois = new ObjectInputStream(byteArrayInputStream);
                // Any decoding, stream or cast failure is logged and leaves partsList empty, so
                // the method returns an empty list instead of throwing.
                partsList = (List<List<ImagePart>>) ois.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            presaved.addAll(partsList);
        }
        return presaved;
    }

    public final ArrayList<String> getUnlockedParts() {
        String unlockedParts = prefs.getString("PREF_BOUGHT_UNLOCKED_PARTS", "");
        if (!TextUtils.isEmpty(unlockedParts)) {
            String[] split = unlockedParts.split(";");
            return new ArrayList<>(Arrays.asList(split));
        }
        return new ArrayList<>();
    }

    /**
     * Stored under PREF_SAVED_STATE, the key that getSavedState reads. saveSavedImages uses the
     * same encoding under PREF_SAVED_IMAGES.
     */
    public final void saveState(List<ArrayList<ImagePart>> savedImages) {
        String data = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(byteArrayOutputStream);
            oos.writeObject(savedImages);
            oos.close();
            data = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREF_SAVED_STATE", data);
        editor.apply();
    }

    public final void saveSavedImages(List<List<ImagePart>> savedImages) {
        String data = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(byteArrayOutputStream);
            oos.writeObject(savedImages);
            oos.close();
            data = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREF_SAVED_IMAGES", data);
        editor.apply();
    }

    public final void saveUnlockedParts(ArrayList<String> bought) {
        StringBuilder stringBuilder = new StringBuilder();
        // Joins without a trailing separator, so [a, b] becomes "a;b", which getUnlockedParts
        // splits back; entries must not contain ';'. An empty list stores an empty string, which
        // is read back as an empty list.
        for (int i = 0; i < bought.size(); ++i) {
            stringBuilder.append(bought.get(i));
            if (i + 1 < bought.size()) {
                stringBuilder.append(";");
            }
        }
        String skus = stringBuilder.toString();
        prefs.edit().putString("PREF_BOUGHT_UNLOCKED_PARTS", skus).apply();
    }

    /**
     * The default comes first and the key second, the reverse of getBoolean's argument order.
     */
    public final int getInt(int current, String preference) {
        return prefs.getInt(preference, current);
    }

    public final boolean getBoolean(String preference, boolean defaultValue) {
        return prefs.getBoolean(preference, defaultValue);
    }

    /**
     * The value comes first and the key second, unlike putBoolean.
     */
    public final void putInt(int value, String preference) {
        prefs.edit().putInt(preference, value).apply();
    }

    public final void putBoolean(String preference, boolean value) {
        prefs.edit().putBoolean(preference, value).apply();
    }
}
