/*
 * Handles a choice in a dialog list by mapping the chosen row through optionValues into the
 * owner's yearIndex. It then saves the ganzhi year wheel's current index and rebuilds the lists
 * that depend on it.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

final class DateOptionClickListener implements DialogInterface.OnClickListener {
    final SelectTimeQiJu owner;
    private final int[] optionValues;

    DateOptionClickListener(SelectTimeQiJu selectTimeQiJu, int[] optionValues) {
        owner = selectTimeQiJu;
        this.optionValues = optionValues;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which must be a valid index into optionValues, or this throws
        // ArrayIndexOutOfBoundsException.
        owner.yearIndex = optionValues[which];
        owner.ganZhiYear = owner.gzYearList.getSelectedIndex();
        // The month, day and hour lists are refilled from index 0 in that order, and updateGanZhi
        // runs only after all three are refilled.
        owner.fillMonthGanZhi(0);
        owner.fillDayGanZhi(0);
        owner.fillHourGanZhi(0);
        owner.updateGanZhi();
    }
}
