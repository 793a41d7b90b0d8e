// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Shared helpers of the request classes: threads, lifecycle state, params and result type.
 */
public final class EasyUtils {

    public static final String TAG = "EasyHttp";

    /** Runs the blocking OkHttp calls: eight threads waiting on a queue from the start. */
    public static final ExecutorService EXECUTOR = newExecutor();

    private EasyUtils() {
    }

    private static ExecutorService newExecutor() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(8, runnable -> {
            Thread thread = new Thread(runnable, "EasyHttp");
            thread.setDaemon(true);
            return thread;
        });
        pool.prestartAllCoreThreads();
        return pool;
    }

    /** Runs now when on the main thread, else posts to it. */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postToMain(runnable);
        }
    }

    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static boolean isDestroyed(LifecycleOwner owner) {
        return owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    /**
     * The request params: every non-null, non-static, non-transient, non-synthetic instance field
     * of the api object (walking up its superclasses; a subclass field wins), then the global
     * params whose name no field has.
     */
    public static Map<String, Object> getParams(IRequestApi api, Map<String, String> global) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // This stub goes only by field modifiers, unlike EasyHttp, which also skips fields
                // marked @HttpIgnore and sends a @HttpRename field under the given name.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || params.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(api);
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (Map.Entry<String, String> entry : global.entrySet()) {
            if (entry.getValue() != null && !params.containsKey(entry.getKey())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    /**
     * The T of {@code OnHttpListener<T>} as the listener's class fixes it, e.g. through an
     * anonymous {@code HttpCallbackProxy<HttpData<X>>}; Object when the class leaves it open.
     */
    public static Type getResultType(Object listener) {
        Type type = findListenerType(listener.getClass(), new HashMap<>());
        return type == null || type instanceof TypeVariable ? Object.class : type;
    }

    private static Type findListenerType(Type type, Map<TypeVariable<?>, Type> vars) {
        Class<?> raw;
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            raw = (Class<?>) parameterized.getRawType();
            TypeVariable<?>[] names = raw.getTypeParameters();
            Type[] args = parameterized.getActualTypeArguments();
            for (int i = 0; i < names.length; i++) {
                Type arg = args[i];
                vars.put(names[i], vars.containsKey(arg) ? vars.get(arg) : arg);
            }
            if (raw == OnHttpListener.class) {
                return vars.get(names[0]);
            }
        } else if (type instanceof Class) {
            raw = (Class<?>) type;
            if (raw == OnHttpListener.class) {
                return Object.class;
            }
        } else {
            return null;
        }
        if (!OnHttpListener.class.isAssignableFrom(raw)) {
            return null;
        }
        for (Type superInterface : raw.getGenericInterfaces()) {
            Type found = findListenerType(superInterface, vars);
            if (found != null) {
                return found;
            }
        }
        Type superClass = raw.getGenericSuperclass();
        return superClass == null ? null : findListenerType(superClass, vars);
    }
}
