/*
 * Serves the save path choice dialog. Item taps (which >= 0) store the index, and the positive
 * button (-1) copies it to the static MainActivity.dataBaseSelect; the negative button discards
 * it.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

final class SavePathSelectListener
        implements android.content.DialogInterface.OnClickListener
{
    /**
     * Starts at 0, so pressing OK without tapping an item stores 0 even when another entry was
     * preselected.
     */
    int selectedIndex;
    final OptionItemClickListener owner;
    SavePathSelectListener(OptionItemClickListener optionitemclicklistener)
    {
        super();
        owner = optionitemclicklistener;
        selectedIndex = 0;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        if(which >= 0)
        {
            selectedIndex = which;
        } else
        {
            switch(which)
            {
            default:
                break;
            case -1:
                MainActivity.dataBaseSelect = selectedIndex;
                break;
            case -2:
                break;
            }
        }
    }

}
