/*
 * Declares a message whose only content is a byte body.
 */
package com.ellelin.mobile.utils.neq;

public interface Message {
  byte[] getBody();
}
