/*
 * Acts on historyMenu choices for the row stored in selectedHistory. Position 0 returns with its
 * URL, position 1 calls deleteHistory, and any other position only closes the menu.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;

/**
 * Event listener for item clicked in bookmark menu
 *
 */
final class WebBookmarkMenuClickListener implements AdapterView.OnItemClickListener {

  final WebHistory history;

  WebBookmarkMenuClickListener(WebHistory history) {
    this.history = history;
  }

  /* (non-Javadoc)
   * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
   */
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    switch(position) {
      case 0: history.returnWithUrl(history.selectedHistory.urlView.getText().toString());
        break;
      case 1: history.deleteHistory();
        break;
    }
    // The menu is closed after every choice, including unknown positions.
    if(history.historyMenu.isShowing()) {
      history.historyMenu.dismiss();
    }
  }

}
