/*
 * A long press toggles marksMenu beside the pressed row, after first recording the row's holder as
 * selectedMark.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;

/**
 * Event listener when an item is long clicked.
 *
 *
 */
final class WebHistoryItemLongClickListener implements
    AdapterView.OnItemLongClickListener {
  
  final WebHistory history;

  /**
   * Create a event listener for item long clicked
   */
  WebHistoryItemLongClickListener(WebHistory history) {
    this.history = history;
  }

  /* (non-Javadoc)
   * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
   */
  @Override
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position,
      long id) 
  {
    // This is set before the menu shows because WebHistoryMenuClickListener and
    // WebEditDialogListener act on selectedMark.
    history.selectedMark = (WebHistoryItemHolder)view.getTag();
    if(history.marksMenu.isShowing()) {
      history.marksMenu.dismiss();
    } else {
      history.marksMenu.showAsDropDown(view, 20, -20);
    }
    // Always consumes the press, so no ordinary click follows and the row is not opened.
    return true;
  }

}
