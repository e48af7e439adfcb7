/*
 * Builds a TopicObserver over the given source, registers it under the topic with the delay flag,
 * and returns that same observer.
 */
package app.observer;

import observers.TopicObserver;
import registry.ObserverRegistry;
import sources.ObserverSource;

public final class ObservableFactory {

    public static TopicObserver createObserver(ObserverSource source, ObserverRegistry registry, String topic, boolean delay) {
        TopicObserver observer = new TopicObserver<>(source);
        registry.register(topic, observer, delay);
        return observer;
    }
}
