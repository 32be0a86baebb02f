/*
 * Handles the edit dialog's buttons: on the positive button it saves the typed title and url to
 * the history and reloads its marks, or shows a short toast if either field is empty.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Event listener for edit dialog buttons
 *
 */
final class WebEditDialogListener implements DialogInterface.OnClickListener {
  /**
   * Used both to store marks and as the Context and resource source for the toast.
   */
  final WebHistory history;

  private final EditText titleInput;  // Input box for title
  private final EditText urlInput;  // Input box for url

  WebEditDialogListener(WebHistory history, EditText titleInput, EditText urlInput) {
    this.history = history;
    this.titleInput = titleInput;
    this.urlInput = urlInput;
  }

  /* (non-Javadoc)
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) 
  {
    if(which == DialogInterface.BUTTON_POSITIVE) {
      String title = titleInput.getText().toString();
      String url = urlInput.getText().toString();
      // Whitespace-only text still passes, since only length is checked.
      if((title.length() > 0) && (url.length() > 0)) {
        history.updateMark(title, url);
        // Reloading after the update lets the marks reflect the edited entry.
        history.loadMarks();
      } else {
        Toast.makeText(history,
            history.resources.getString(R.string.webTitleNoEmpty), Toast.LENGTH_SHORT).show();
      } 
    } 
   
  }

}
