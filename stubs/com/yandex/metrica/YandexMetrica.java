// Stand-in for Yandex AppMetrica (com.yandex.metrica.YandexMetrica): no key check, no I/O; events are logged.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class YandexMetrica {
    private YandexMetrica() {
    }

    /**
     * Ignores both arguments, while the real AppMetrica starts reporting with this config.
     */
    public static void activate(Context context, YandexMetricaConfig config) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportEvent(String name, String value) {
        record(name + ": " + value);
    }

    public static void reportEvent(String name, Map<String, Object> attributes) {
        record(name + ": " + attributes);
    }

    private static void record(String event) {
        Log.i("YandexMetrica", event);
    }
}
