/*
 * Declares registration of a handler that accepts or declines each message.
 */
package com.ellelin.mobile.utils.neq;

public interface Subscriber {

  interface Handler {
    boolean handle(Message message);
  }

  Consumer subscribe(Handler handler);

}
