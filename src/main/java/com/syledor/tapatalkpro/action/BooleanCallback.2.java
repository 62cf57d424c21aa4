package com.syledor.tapatalkpro.action;

/**
 * Receives a single true or false result.
 */
public interface BooleanCallback {
  void onResult(boolean result);
}
