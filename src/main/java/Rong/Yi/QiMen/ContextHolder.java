/*
 * Wraps one Context in a package-visible, reassignable field and holds nothing else.
 */
package Rong.Yi.QiMen;

import android.content.Context;

/**
 * Context holder class
 *
 */
public final class ContextHolder {

  Context context;  // Held context

  public ContextHolder(Context context) {
    this.context = context;
  }
}
