// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: handles "prefix" + "action?k=v&..."
// schemes. Interceptors see them first; then each action is looked up in the app's generated SchemeMapImpl and its
// page is shown in the current activity when that activity can host it, else in a newly started host activity.
package com.qmuiteam.qmui.arch.scheme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QMUISchemeHandler {

    /** Param that makes a page start in a new host activity. */
    public static final String PARAM_FORCE_NEW_ACTIVITY = "__qmui_force_to_new_activity";
    /** Param that finishes the current activity once the scheme's activity is started. */
    public static final String PARAM_FINISH_CURRENT = "__qmui_finish_current";

    public static class Builder {
        public final String prefix;
        /** The same chain of schemes again within this many milliseconds is dropped. */
        public long blockSameSchemeTimeout = 500;
        public Class<? extends QMUIDefaultSchemeFragmentFactory> defaultFragmentFactory = QMUIDefaultSchemeFragmentFactory.class;
        public Class<? extends QMUIDefaultSchemeIntentFactory> defaultIntentFactory = QMUIDefaultSchemeIntentFactory.class;
        /** Prepares the schemes of a chain the table does not know, when the table knows others of the chain. */
        @Nullable
        public SingleSchemeHandler unknownSchemeHandler;
        /** Gets the chains of which the table knows no scheme. */
        @Nullable
        public QMUISchemeHandlerInterceptor fallbackInterceptor;
        private final List<QMUISchemeHandlerInterceptor> interceptors = new ArrayList<>();

        public Builder(String prefix) {
            this.prefix = prefix;
        }

        public Builder addInterceptor(QMUISchemeHandlerInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }
    }

    /** The matcher of the routes that name none; SchemeMapImpl reads it. */
    public final Class<?> defaultMatcherClass = SchemeMatcher.ByRoute.class;

    private final Builder builder;
    private final SchemeMap schemeMap;
    private final Map<Class<?>, QMUIDefaultSchemeIntentFactory> factories = new HashMap<>();
    private String lastChain;
    private long lastChainTime;

    /**
     * @param schemeMap the table to look actions up in; null for the app's generated SchemeMapImpl
     */
    public QMUISchemeHandler(Builder builder, @Nullable SchemeMap schemeMap) {
        this.builder = builder;
        this.schemeMap = schemeMap != null ? schemeMap : generatedSchemeMap();
    }

    private static SchemeMap generatedSchemeMap() {
        try {
            return (SchemeMap) Class.forName(SchemeMap.class.getPackage().getName() + ".SchemeMapImpl").newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the generated scheme table SchemeMapImpl is missing", e);
        }
    }

    public String getPrefix() {
        return builder.prefix;
    }

    public boolean handle(String scheme) {
        return handleChainScheme(Collections.singletonList(scheme));
    }

    /**
     * Handles the schemes as one stack of pages, the last one on top. Returns whether they were handled.
     */
    public boolean handleChainScheme(List<String> schemes) {
        Activity activity = QMUISwipeBackActivityManager.getInstance().getCurrentActivity();
        if (activity == null || schemes.isEmpty()) {
            return false;
        }
        String chain = TextUtils.join("\n", schemes);
        long now = SystemClock.elapsedRealtime();
        if (chain.equals(lastChain) && now - lastChainTime < builder.blockSameSchemeTimeout) {
            return false;
        }
        lastChain = chain;
        lastChainTime = now;

        List<SchemeInfo> infos = new ArrayList<>();
        for (String scheme : schemes) {
            SchemeInfo info = parse(scheme);
            if (info == null) {
                return false;
            }
            infos.add(info);
        }
        for (QMUISchemeHandlerInterceptor interceptor : builder.interceptors) {
            if (interceptor.intercept(this, activity, infos)) {
                return true;
            }
        }

        List<SchemeRoute> routes = new ArrayList<>();
        boolean anyKnown = false;
        for (SchemeInfo info : infos) {
            SchemeTarget target = schemeMap.exists(this, info.getAction())
                    ? schemeMap.findScheme(this, info.getAction(), info.getParams()) : null;
            SchemeRoute route = target instanceof SchemeRoute ? (SchemeRoute) target : null;
            if (route != null) {
                route.addDefaultParams(info.getParams());
                anyKnown = true;
            }
            routes.add(route);
        }
        if (!anyKnown) {
            return builder.fallbackInterceptor != null && builder.fallbackInterceptor.intercept(this, activity, infos);
        }
        if (infos.size() == 1) {
            return handleSingle(activity, routes.get(0), infos.get(0));
        }

        SchemeHandleContext context = new SchemeHandleContext(activity);
        for (int i = 0; i < infos.size(); i++) {
            SchemeRoute route = routes.get(i);
            if (route != null) {
                context.prepare(hostOf(route), intentOf(activity, route, infos.get(i)), factoryOf(route));
            } else if (builder.unknownSchemeHandler == null
                    || !builder.unknownSchemeHandler.handle(this, context, infos.get(i))) {
                return false;
            }
        }
        boolean started = context.start(infos);
        finishCurrentIfAsked(activity, infos.get(infos.size() - 1));
        return started;
    }

    private boolean handleSingle(Activity activity, SchemeRoute route, SchemeInfo info) {
        boolean forceNew = route.forceNewActivity || isTrue(info.getParams().get(PARAM_FORCE_NEW_ACTIVITY));
        if (!route.opensActivity() && !forceNew && activity instanceof QMUIFragmentActivity && route.isHostedBy(activity)
                && !activity.isFinishing()) {
            QMUIFragmentActivity host = (QMUIFragmentActivity) activity;
            QMUIFragment fragment = host.createFragment(fragmentClassOf(route), route.toArguments(info));
            return fragment != null && host.startFragment(fragment) >= 0;
        }
        factoryOf(route).startActivities(activity, Collections.singletonList(intentOf(activity, route, info)),
                Collections.singletonList(info));
        finishCurrentIfAsked(activity, info);
        return true;
    }

    private static void finishCurrentIfAsked(Activity activity, SchemeInfo info) {
        if (isTrue(info.getParams().get(PARAM_FINISH_CURRENT))) {
            activity.finish();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends QMUIFragment> fragmentClassOf(SchemeRoute route) {
        return (Class<? extends QMUIFragment>) route.targetClass;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> hostOf(SchemeRoute route) {
        return (Class<? extends Activity>) (route.opensActivity() ? route.targetClass : route.activityClasses[0]);
    }

    @SuppressWarnings("unchecked")
    private Intent intentOf(Activity activity, SchemeRoute route, SchemeInfo info) {
        Bundle args = route.toArguments(info);
        if (route.opensActivity()) {
            return new Intent(activity, route.targetClass).putExtras(args);
        }
        Intent intent = QMUIFragmentActivity.intentOf(activity,
                (Class<? extends QMUIFragmentActivity>) route.activityClasses[0], fragmentClassOf(route), args);
        // The host activity takes the scheme's params too (those its @ActivityScheme names), as its own extras: its
        // view models' saved state reads them (RecorderActivity's RecordViewModel, the roomId).
        intent.putExtras(args);
        return ((QMUIDefaultSchemeFragmentFactory) factoryOf(route)).addNewTaskFlags(intent);
    }

    private QMUIDefaultSchemeIntentFactory factoryOf(SchemeRoute route) {
        Class<?> cls = route.factoryClass != null ? route.factoryClass
                : route.opensActivity() ? builder.defaultIntentFactory : builder.defaultFragmentFactory;
        QMUIDefaultSchemeIntentFactory factory = factories.get(cls);
        if (factory == null) {
            try {
                factory = (QMUIDefaultSchemeIntentFactory) cls.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("can not make scheme factory " + cls.getName(), e);
            }
            factories.put(cls, factory);
        }
        return factory;
    }

    /**
     * "prefix" + "action?k=v&k2=v2" gives action and params (values as written), or null for another prefix or no
     * action.
     */
    @Nullable
    private SchemeInfo parse(String scheme) {
        if (scheme == null || !scheme.startsWith(builder.prefix)) {
            return null;
        }
        String origin = scheme.substring(builder.prefix.length());
        int query = origin.indexOf('?');
        String action = query < 0 ? origin : origin.substring(0, query);
        if (action.isEmpty()) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<>();
        if (query >= 0) {
            for (String pair : origin.substring(query + 1).split("&")) {
                int split = pair.indexOf('=');
                if (split > 0) {
                    params.put(pair.substring(0, split), pair.substring(split + 1));
                } else if (!pair.isEmpty() && split < 0) {
                    params.put(pair, "");
                }
            }
        }
        return new SchemeInfo(action, params, origin);
    }

    private static boolean isTrue(@Nullable String value) {
        return value != null && !value.equals("0") && !value.equalsIgnoreCase("false");
    }
}
