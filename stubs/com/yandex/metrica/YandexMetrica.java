// Stand-in for Yandex AppMetrica (com.yandex.metrica.YandexMetrica): no key check, no I/O; events are logged and kept.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class YandexMetrica {
    // Every reported event as "name: value", for tests.
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private YandexMetrica() {
    }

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
        events.add(event);
    }
}
