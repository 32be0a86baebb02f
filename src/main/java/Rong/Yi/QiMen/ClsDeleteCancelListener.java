package Rong.Yi.QiMen;

import android.content.DialogInterface;

final class ClsDeleteCancelListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    ClsDeleteCancelListener(DeleteClickListener deleteclicklistener)
    {
        owner = deleteclicklistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Only the confirming button deletes the selected row and resets the selection to 0.
        if(i == DialogInterface.BUTTON_POSITIVE)
        {
            owner.activity.deleteById(owner.activity.selectedPosition);
            owner.activity.selectedPosition = 0;
        }
    }
}
