/*
 * Test helper. initNativeEnv starts the SDK with the app's files folder, screen densityDpi and
 * auth callbacks that do nothing. get and set read or write a field by name through reflection;
 * when the target is a Class object the field is treated as static.
 */
package com.ellaza;

import android.content.Context;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;

import java.lang.reflect.Field;

/**
 * Starts the SDK as the app's SdkManager.initNativeEnv does, and reaches the fields the engine
 * would hold (its listener objects, its handles), so tests can play the engine's part.
 */
public final class TestEngine {
    private TestEngine() {
    }

    public static void initNativeEnv(Context context) {
        NativeEnvParams params = new NativeEnvParams(context.getFilesDir().getAbsolutePath(), "qyfw",
                context.getResources().getDisplayMetrics().densityDpi, "YOUR_APP_CODE",
                new NativeEnv.AuthCallback() {
                    @Override
                    public void onSdkAuthComplete(int code) {
                    }

                    @Override
                    public void onDataAuthComplete(int code) {
                    }
                });
        params.packetLoc = 2;
        // Both fields are set before NativeEnv.init, which receives these params.
        params.customImagePostfixWithDpi = false;
        NativeEnv.init(context.getApplicationContext(), params);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object target, String name) throws Exception {
        // A Class target means a static field, so the receiver passed to reflection is null.
        return (T) field(target, name).get(target instanceof Class ? null : target);
    }

    public static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        // Searches from the concrete class up to Object, so a field a subclass declares hides a
        // same-named field in its superclass.
        for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}
