/*
 * Resets NianMing's hour and minute wheels from a shichen choice, then refreshes its result text.
 */
package Rong.Yi.QiMen;

import android.view.View;

/**
 * Moves the hour to the start of the chosen shichen.
 */
final class LunarShiChenSelectListener implements OnItemSelectListener {
    final NianMing owner;
    LunarShiChenSelectListener(NianMing nianMing) {
        owner = nianMing;
    }
    @Override
    public final void onSelected(View wheel, int v) {
        // Each shichen spans two wheel hours, so index v selects hour 2v; index 3 gives hour 6.
        owner.hourBox.setSelectedIndex(v * 2);
        owner.minuteBox.setSelectedIndex(0);
        owner.updateResultText();
    }
}
