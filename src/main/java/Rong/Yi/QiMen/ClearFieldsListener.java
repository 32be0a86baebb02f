/*
 * Dialog click handler that empties the title, name and memo fields of the owning
 * SaveHistoryActivity, but only when the positive button is pressed.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

final class ClearFieldsListener implements DialogInterface.OnClickListener
{
	final SaveHistoryActivity owner;
	
	ClearFieldsListener(SaveHistoryActivity activity)
	{
		owner = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON_POSITIVE){
			owner.findViewById(R.id.juMemLineary);
			owner.titleEdit.setText("");
			owner.nameEdit.setText("");
			owner.memoEdit.setText("");
		}
		
	}
}
