/*
 * Holds messages in arrival order and tries to deliver the oldest one each time something is
 * published. Consumers are offered the head message in subscription order until one accepts it,
 * and dead consumers are removed as they are met. A message that no consumer accepts stays at the
 * head and blocks later ones until the next publish. Messages published while there are no
 * subscribers wait in the queue, and subscribing alone does not deliver them.
 */
package com.ellelin.mobile.utils.neq;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Queue implements Publisher, Subscriber {
  private final String name;
  private final List<Message> queue = new LinkedList<>();
  private final List<Consumer> subscribers = new LinkedList<>();

  private Queue() {
    this.name = "";
  }

  public Queue(String name) {
    this.name = name;
  }

  @Override public void publish(Message message) {
    queue.add(message);
    boolean messageHandled = false;
    while (!queue.isEmpty() && !subscribers.isEmpty()) {
      messageHandled = false;
      Message m = queue.get(0);
      for (Iterator<Consumer> iterator = subscribers.iterator(); iterator.hasNext(); ) {
        Consumer consumer = iterator.next();
        if (!consumer.isValid()) {
          iterator.remove();
          continue;
        }

        messageHandled = consumer.consume(m);
        if (messageHandled) {
          break;
        }
      }
      if (messageHandled) {
        queue.remove(m);
      }
      else {
        // nobody accepted the head message; keep it queued for later
        break;
      }
    }
  }

  @Override public Consumer subscribe(Subscriber.Handler handler) {
    Consumer consumer = new Consumer(handler);
    subscribers.add(consumer);
    return consumer;
  }

  public String getName() {
    return name;
  }
}
