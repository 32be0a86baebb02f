/*
 * Acts on marksMenu choices for the row in selectedMark. Position 0 returns with its URL, 1 calls
 * deleteMark, 2 opens the edit dialog, and any other position does nothing.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;

/**
 * Event listener for item clicks in marks context menu
 *
 */
final class WebHistoryMenuClickListener implements AdapterView.OnItemClickListener {
  final WebHistory history;

  WebHistoryMenuClickListener(WebHistory history) {
    this.history = history;
  }

  /* (non-Javadoc)
   * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
   */
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) 
  {
    switch(position) {
      case 0: 
        history.returnWithUrl(history.selectedMark.urlView.getText().toString());
        break;
      case 1: history.deleteMark();
        break;
      case 2: history.showEditMarkDialog();
        break;
    }
    // Dismissed after every choice so the menu never stays over a deleted or edited row.
    if(history.marksMenu.isShowing()) {
      history.marksMenu.dismiss();
    }
  }

}
