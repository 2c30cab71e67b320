/*
 * Declares the one operation that hands a message onward.
 */
package com.ellelin.mobile.utils.neq;

public interface Publisher {
  void publish(Message message);
}
