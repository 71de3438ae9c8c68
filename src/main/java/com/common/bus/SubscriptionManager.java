package com.common.bus;

import rx.Subscription;

public class SubscriptionManager {
    private rx.h.b subscriptions = new rx.h.b();

    public SubscriptionManager() {
    }

    public void add(Subscription subscription) {
        this.subscriptions.a(subscription);
    }

    /**
     * Ends the container as a whole rather than each added subscription separately.
     */
    public void clear() {
        if(!this.subscriptions.isUnsubscribed()) {
            this.subscriptions.unsubscribe();
        }

    }
}
