/*
 * Tap handler for rows of this list. It records the row's tag holder as selectedMark and returns
 * with its URL through returnWithUrl. The holder comes from the row view's tag, so the URL is the
 * text shown on screen. selectedMark is the same field that the marks menu and the edit dialog act
 * on.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;

/**
 * Event listener for one item clicked
 *
 */
final class WebHistoryItemClickListener implements AdapterView.OnItemClickListener {

  final WebHistory history;

  /**
   * Create a new listener instance
   */
  WebHistoryItemClickListener(WebHistory history) {
    this.history = history;
  }

  /* (non-Javadoc)
   * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
   */
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) 
  {
    // Get user data from clicked item
    history.selectedMark = (WebHistoryItemHolder)view.getTag();
    // Return with the selected url
    history.returnWithUrl(history.selectedMark.urlView.getText().toString());
  }

}
