/*
 * Tap handler for rows of this list. It stores the row's tag holder as selectedHistory and returns
 * to the caller with that row's URL through returnWithUrl.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;

/**
 * Event listener to handle item of bookmark clicked
 *
 */
final class WebBookmarkItemClickListener implements AdapterView.OnItemClickListener {

  final WebHistory history;

  /**
   * Create a item click listener
   */
  WebBookmarkItemClickListener(WebHistory history) {
    this.history = history;
  }

  /* (non-Javadoc)
   * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
   */
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) 
  {
    // The holder comes from the row view's tag, set by WebHistoryAdapter, so the URL is the text
    // on screen rather than a fresh database read.
    history.selectedHistory = (WebHistoryItemHolder)view.getTag();
    history.returnWithUrl(history.selectedHistory.urlView.getText().toString());
  }

}
