/*
 * When its selection fires, rebuilds the alarm's day box with one label per day of the selected
 * year and month.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class DayOptionsListener implements OnItemSelectListener {
	final QMAlarm alarm;
	DayOptionsListener(QMAlarm paramAlarm) {
		this.alarm = paramAlarm;
	}
	public final void onSelected(View view, int position) {
		// The box indexes are offsets: year index 0 is 1900 and month index 0 is month 1. For
		// example, indexes 124 and 1 give month 2 of 2024, so 29 labels are built.
		int dayCount = QiMenEngine.daysInMonth(alarm.yearBox.getSelectedIndex() + 1900,
				alarm.monthBox.getSelectedIndex() + 1);

		String[] strArray = new String[dayCount];

		StringBuilder builder = new StringBuilder();
		builder.append(alarm.context.getString(R.string.cnday));
		builder.append(" ");
		String str = builder.toString();
		
		// The position parameter is reused as the day counter, so each label is the day number
		// followed by the cnday string and a space.
		for (position = 1; position <= dayCount; position++)
		{
			builder.setLength(0);
			builder.append(position);
			builder.append(str);
			strArray[(position - 1)] = builder.toString();
		}
		alarm.dayBox.setItems(strArray);
	}
}
