/*
 * Collects Rx subscriptions in one composite so that clear can cancel them all together.
 */
package com.common.bus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SubscriptionManager {
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public SubscriptionManager() {
    }

    public void add(Subscription subscription) {
        this.subscriptions.add(subscription);
    }

    public void clear() {
        if(!this.subscriptions.isUnsubscribed()) {
            // Once unsubscribed, the composite unsubscribes anything added later at once.
            this.subscriptions.unsubscribe();
        }

    }
}
