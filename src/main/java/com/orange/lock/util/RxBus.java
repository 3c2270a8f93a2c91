/*
 * Keeps one shared bus where subscribers get each object of the requested type that reaches the
 * subject. Subscriptions can be grouped under an owner and disposed together with unSubscribe.
 */
package com.orange.lock.util;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * An event bus on RxJava: subscriptions by event type, kept per owner so that the owner can drop
 * all of them at once.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    /**
     * toSerialized lets several threads emit into the subject; a PublishSubject gives subscribers
     * only what is emitted after they subscribe.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Object, CompositeDisposable> subscriptions = new HashMap<>();

    public static RxBus getIntanceBus() {
        return INSTANCE;
    }

    public <T> Disposable doSubscribe(Class<T> type, Consumer<T> next, Consumer<Throwable> error) {
        // ofType passes objects of the class or its subclasses, already cast. The returned
        // Disposable is grouped only once addSubscription is called with it.
        return bus.ofType(type).subscribe(next, error);
    }

    /**
     * Synchronized because the map is a plain HashMap shared by all callers; owners match by
     * equals and hashCode.
     */
    public synchronized void addSubscription(Object owner, Disposable disposable) {
        CompositeDisposable owned = subscriptions.get(owner);
        if (owned == null) {
            owned = new CompositeDisposable();
            subscriptions.put(owner, owned);
        }
        owned.add(disposable);
    }

    public synchronized void unSubscribe(Object owner) {
        // Removing the entry first means a later addSubscription for the same owner starts a new
        // group instead of joining a disposed one, which would dispose the new subscription at
        // once.
        CompositeDisposable owned = subscriptions.remove(owner);
        if (owned != null) {
            owned.dispose();
        }
    }
}
