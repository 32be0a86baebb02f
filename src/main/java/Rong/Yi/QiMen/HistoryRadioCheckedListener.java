/*
 * Keeps only one radio button checked in the history list and records the chosen row's encoded
 * value on the activity.
 */
package Rong.Yi.QiMen;

import android.widget.CompoundButton;
import android.widget.RadioButton;

final class HistoryRadioCheckedListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * The row's encoded value from cursor column 2, not its list index; it is copied to
     * activity.lastIndex when the button is checked.
     */
    private final int position;

    final YongShenListAdapter adapter;

    HistoryRadioCheckedListener(YongShenListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // 取消上一次选中的单选按钮
            if (adapter.selectedIndex != -1) {
                // selectedIndex holds the previous button's view id, which the adapter set to its
                // row position, so the button is found by that id.
                RadioButton prev = (RadioButton) adapter.context.findViewById(adapter.selectedIndex);
                if (prev != null) {
                    prev.setChecked(false);
                }
            }
            adapter.selectedIndex = button.getId();

            adapter.activity.lastIndex = position;
        }
    }
}
