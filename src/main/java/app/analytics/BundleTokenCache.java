package app.analytics;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The token cache of older Facebook SDK versions, a Bundle in shared preferences. It is the
 * SDK's own com.facebook.LegacyTokenHelper, which is package-private there, so it is reached
 * reflectively.
 */
public class BundleTokenCache {
    private static final String HELPER_CLASS = "com.facebook.LegacyTokenHelper";

    private final Object helper;

    public BundleTokenCache(Context context) {
        try {
            Constructor<?> constructor = Class.forName(HELPER_CLASS).getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            helper = constructor.newInstance(context);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    /**
     * The cached token bundle; empty when nothing is cached.
     */
    public Bundle load() {
        return (Bundle) call(helper, "load", null, null);
    }

    public void clear() {
        call(helper, "clear", null, null);
    }

    public static boolean hasTokenInformation(Bundle bundle) {
        return (Boolean) call(null, "hasTokenInformation", Bundle.class, bundle);
    }

    private static Object call(Object target, String name, Class<?> parameterType, Object argument) {
        try {
            Class<?> type = Class.forName(HELPER_CLASS);
            Method method = parameterType == null ? type.getDeclaredMethod(name) : type.getDeclaredMethod(name, parameterType);
            method.setAccessible(true);
            return parameterType == null ? method.invoke(target) : method.invoke(target, argument);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
