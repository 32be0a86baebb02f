/*
 * Keeps the list's radio buttons exclusive. When one is checked, it finds the previously checked
 * button by view id in the activity and clears it. It then stores the new button's id in the
 * adapter and the row's id on the activity. Uncheck events are ignored.
 */
package Rong.Yi.QiMen;

import android.widget.CompoundButton;
import android.widget.RadioButton;

final class RadioCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final ClsCursorAdapter adapter;
    /**
     * Holds the row's database id; it is what ends up in selectedPosition.
     */
    private final int position;

    RadioCheckListener(ClsCursorAdapter clscursoradapter, int i)
    {
        adapter = clscursoradapter;
        position = i;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if(flag)
        {
            if(adapter.checkedPosition != -1)
            {
                RadioButton radiobutton = (RadioButton)adapter.context.findViewById(adapter.checkedPosition);
                // Null when no on-screen view carries that id; getView clears that button when its
                // row is bound again.
                if(radiobutton != null)
                    radiobutton.setChecked(false);
            }
            adapter.checkedPosition = compoundbutton.getId();
            adapter.activity.selectedPosition = position;
        }
    }
}
