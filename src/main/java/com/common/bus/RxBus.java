/*
 * An event bus that pushes every posted object into one shared stream, and observe hands out that
 * stream filtered by class. postSticky also caches the latest event per exact runtime class, so
 * observeSticky can give a late subscriber the cached event along with later live ones. Plain
 * subscribers see only events posted after they subscribe.
 */
package com.common.bus;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {
    private static volatile RxBus instance;
    //主题
    private final Subject<Object, Object> subject;
    //粘性事件缓存
    private final Map<Class<?>, Object> stickyEvents;


    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so an instance made here has its own stream and cache, separate
     * from getInstance's.
     */
    public RxBus() {
        // SerializedSubject serializes onNext calls from different threads so the underlying
        // PublishSubject receives them one at a time.
        subject = new SerializedSubject<>(PublishSubject.create());
        stickyEvents = new HashMap<>();
    }

    /**
     * 发送事件
     */
    public void post(Object event) {
        subject.onNext(event);
    }


    /**
     * 订阅指定类型的事件
     *
     * @param eventType 事件类型
     * @return 事件流
     */
    public <T> Observable<T> observe(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    /**
     * 发送粘性事件
     *
     * @param event 粘性事件
     */
    public void postSticky(Object event) {
        synchronized (stickyEvents) {
            // Keyed by the event's exact runtime class, so a newer event of the same class
            // replaces the older one; a null event throws NullPointerException at getClass.
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    /**
     * 订阅指定类型的粘性事件
     *
     * @param eventType 粘性事件类型
     * @return 事件流，有缓存的粘性事件时先发出该事件
     */
    public <T> Observable<T> observeSticky(final Class<T> eventType) {
        synchronized (stickyEvents) {
            // Lookup uses eventType exactly, so a cached subclass event is not found when
            // observing its superclass.
            final Object stickyEvent = stickyEvents.get(eventType);
            Observable<T> stickyEventObservable = subject.ofType(eventType);
            if (stickyEvent != null) {
                // merge subscribes to the live stream first, and then the second source emits the
                // cached event during subscription.
                return Observable.merge(stickyEventObservable, Observable.create(new Observable.OnSubscribe<T>() {
                    @Override
                    public void call(Subscriber<? super T> subscriber) {
                        subscriber.onNext(eventType.cast(stickyEvent));
                    }
                }));
            }
            return stickyEventObservable;
        }
    }
}
