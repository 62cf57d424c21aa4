/*
 * Receives the result of a link lookup: a redirect on success, or an error message on failure.
 */
package com.syledor.tapatalkpro.action;

public interface LinkCallback {
  void onLinkLoaded(RedirectBean redirectBean);

  void onLinkFailed(String errorMessage);
}
