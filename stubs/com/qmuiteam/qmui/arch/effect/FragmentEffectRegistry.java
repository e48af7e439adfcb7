// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: the effect handlers of one activity,
// kept in a view model of that activity so every fragment in it reaches the same handlers.
package com.qmuiteam.qmui.arch.effect;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.util.ArrayList;
import java.util.List;

public final class FragmentEffectRegistry extends ViewModel {

    private final List<Registration<?>> registrations = new ArrayList<>();

    public static FragmentEffectRegistry of(ViewModelStoreOwner owner) {
        return new ViewModelProvider(owner).get(FragmentEffectRegistry.class);
    }

    /**
     * The handler stays registered until its owner is destroyed.
     */
    public <T extends Effect> void register(LifecycleOwner owner, EffectHandler<T> handler) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        Registration<T> registration = new Registration<>(owner, handler);
        registrations.add(registration);
        owner.getLifecycle().addObserver(registration);
    }

    public void notifyEffect(Effect effect) {
        for (Registration<?> registration : new ArrayList<>(registrations)) {
            registration.offer(effect);
        }
    }

    @Override
    protected void onCleared() {
        for (Registration<?> registration : registrations) {
            registration.owner.getLifecycle().removeObserver(registration);
        }
        registrations.clear();
    }

    private final class Registration<T extends Effect> implements LifecycleEventObserver {
        final LifecycleOwner owner;
        final EffectHandler<T> handler;
        final Class<?> effectClass;
        final List<T> pending = new ArrayList<>();

        Registration(LifecycleOwner owner, EffectHandler<T> handler) {
            this.owner = owner;
            this.handler = handler;
            this.effectClass = handler.effectClass();
        }

        @SuppressWarnings("unchecked")
        void offer(Effect effect) {
            if (!effectClass.isInstance(effect)) {
                return;
            }
            T typed = (T) effect;
            if (!handler.shouldHandleEffect(typed)) {
                return;
            }
            if (handler.provideHandlePolicy() == EffectHandler.HandlePolicy.Immediately
                    || owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                handler.handleEffect(typed);
            } else {
                pending.add(typed);
            }
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_RESUME && !pending.isEmpty()) {
                List<T> effects = new ArrayList<>(pending);
                pending.clear();
                for (T effect : effects) {
                    // asked again: the effect may have been handled elsewhere meanwhile
                    if (handler.shouldHandleEffect(effect)) {
                        handler.handleEffect(effect);
                    }
                }
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                registrations.remove(this);
            }
        }
    }
}
