/*
 * Contract for objects whose active flag can be switched on or off and read back.
 */
package com.raltatia;

public interface Activatable {

  void setActive(boolean active);

  boolean isActive();

}
