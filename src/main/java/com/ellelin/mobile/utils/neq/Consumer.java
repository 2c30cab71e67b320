/*
 * Wraps a subscriber handler in a weak reference, so a queue can detect and drop consumers whose
 * handler has been garbage collected.
 */
package com.ellelin.mobile.utils.neq;

import java.lang.ref.WeakReference;

public class Consumer {

  private WeakReference<Subscriber.Handler> deliveryHandler;

  private Consumer(){}

  public Consumer(Subscriber.Handler handler) {
    deliveryHandler = new WeakReference<>(handler);
  }

  public boolean consume(Message message) {
    return deliveryHandler.get().handle(message);
  }

  public boolean isValid() {
    return deliveryHandler.get() != null;
  }
}
