/*
 * Checks the add-bookmark dialog's two fields when its positive button is pressed and passes a
 * complete title and address to ManSoft.addBookmark, or shows a short toast when either is empty.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

/**
 * OK button of ManSoft's add-bookmark dialog.
 */
final class AddMarkListener implements DialogInterface.OnClickListener {
  final ManSoft activity;

  private final EditText titleInput;
  private final EditText urlInput;

  AddMarkListener(ManSoft activity, EditText titleInput, EditText urlInput) {
    this.activity = activity;
    this.titleInput = titleInput;
    this.urlInput = urlInput;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) 
  {
    // Other buttons do nothing here.
    if(which == DialogInterface.BUTTON_POSITIVE) {
      String title = titleInput.getText().toString();
      String url = urlInput.getText().toString();
      // Both fields must be non-empty. Nothing trims them, so text made only of spaces passes this
      // check.
      if((title.length() > 0) && (url.length() > 0)) {
        activity.addBookmark(title, url);
      } else {
        Toast.makeText(activity,
            activity.resources.getString(R.string.webTitleNoEmpty), Toast.LENGTH_SHORT).show();
      } 
    } 
  }
}
