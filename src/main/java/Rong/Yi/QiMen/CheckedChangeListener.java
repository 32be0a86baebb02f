/*
 * Keeps the owner activity's selectedMap in step with one row's checkbox. Checking puts the row
 * position with true, and unchecking removes that key, so the map holds only checked positions.
 */
package Rong.Yi.QiMen;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final DefaultClsAdapter owner;
	private final int position;

	CheckedChangeListener(DefaultClsAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked)
			owner.activity.selectedMap.put(position, isChecked);
		else
			owner.activity.selectedMap.remove(Integer.valueOf(position));
	}
}
