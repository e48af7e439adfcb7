// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: receives the effects of type T that
// are sent in its activity.
package com.qmuiteam.qmui.arch.effect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class EffectHandler<T extends Effect> {

    public enum HandlePolicy {
        /** Handled as soon as it is sent, whatever the state of the handler's owner. */
        Immediately,
        /** Handled once the handler's owner is resumed; effects sent before wait until then. */
        WhenResumed
    }

    public abstract void handleEffect(T effect);

    public boolean shouldHandleEffect(T effect) {
        return true;
    }

    public HandlePolicy provideHandlePolicy() {
        return HandlePolicy.WhenResumed;
    }

    /**
     * The effect class T, read from the type argument a subclass gives; Effect itself if none is given.
     */
    final Class<?> effectClass() {
        for (Class<?> cls = getClass(); cls != null && cls != EffectHandler.class; cls = cls.getSuperclass()) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
        }
        return Effect.class;
    }
}
