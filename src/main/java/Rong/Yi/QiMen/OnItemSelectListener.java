/*
 * Callback that ListBox invokes with itself and the chosen position after a row is tapped.
 */
package Rong.Yi.QiMen;

import android.view.View;

public interface OnItemSelectListener
{

	void onSelected(View listbox, int i);
}
