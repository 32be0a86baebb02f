/*
 * Confirm-button handler that returns the typed path and the owner's exportSelect value to the
 * caller, with result code 1, and then closes the activity.
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.view.View;

final class ConfirmPathClickListener implements View.OnClickListener
{
	final SavePath owner;
	
	ConfirmPathClickListener(SavePath path)
	{
		owner = path;
	}
	
	@Override
	public final void onClick(View view) {
		String returnPath = owner.pathEdit.getText().toString();
		Intent intent = owner.getIntent();
		intent.putExtra("returnPath", returnPath);
		intent.putExtra("ExportSelect", owner.exportSelect);
		owner.setResult(1, intent);
		owner.finish();
	}

}
