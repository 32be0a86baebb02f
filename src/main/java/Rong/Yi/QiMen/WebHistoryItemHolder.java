/*
 * Per-row cache kept as a list row's tag. It holds the title and URL text views plus the database
 * id, which WebHistoryAdapter sets on each bind.
 */
package Rong.Yi.QiMen;

import android.widget.TextView;

/**
 * Class to hold widgets and record id for a mark or history item in the list
 *
 */
public final class WebHistoryItemHolder {

  final WebHistory history;
  
  public TextView titleView;  // Title of mark or history
  public TextView urlView;  // Url of mark or history
  public long recordId;  // Id in database

  /**
   * Create a new item holder
   */
  public WebHistoryItemHolder(WebHistory history) {
    this.history = history;
  }
}
