/*
 * Keeps queues by name in a map and creates each one the first time it is looked up, so publishing
 * to an unknown name makes a new queue.
 */
package com.ellelin.mobile.utils.neq;

import java.util.HashMap;
import java.util.Map;

public class Broker {

  private Map<String, Queue> queueMap = new HashMap<>();

  public Broker() {
  }

  public Queue getQueue(String name) {
    Queue queue = queueMap.get(name);
    if (queue == null) {
      queue = new Queue(name);
      queueMap.put(name, queue);
    }
    return queue;
  }

  public void publish(Message message, String queueName) {
    getQueue(queueName).publish(message);
  }
}
