/*
 * A long press toggles historyMenu beside the pressed row, after first recording the row's holder
 * as selectedHistory.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;

/**
 * Event listener when item in bookmark are long clicked
 *
 */
final class WebBookmarkItemLongClickListener implements
    AdapterView.OnItemLongClickListener {

  final WebHistory history;

  WebBookmarkItemLongClickListener(WebHistory history) {
    this.history = history;
  }

  /* (non-Javadoc)
   * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
   */
  @Override
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position,
      long id) 
  {
    // This must be set before the menu opens, because WebBookmarkMenuClickListener acts on
    // selectedHistory.
    history.selectedHistory = (WebHistoryItemHolder)view.getTag();
    if(history.historyMenu.isShowing()) {
      history.historyMenu.dismiss();
    } else {
      history.historyMenu.showAsDropDown(view, 20, -20);
    }
    // Always consumes the press, so no ordinary click follows.
    return true;
  }

}
