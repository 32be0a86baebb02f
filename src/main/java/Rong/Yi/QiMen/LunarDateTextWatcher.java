/*
 * Recomputes the date readouts whenever the numeric field changes. The typed number is added to a
 * base date as a TimeSpan, and the result goes through shiftToNextDay. Three text views are then
 * filled with its solar date and time, its lunar date, and the four ganzhi names for year, month,
 * day and hour.
 */
package Rong.Yi.QiMen;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Text watcher when numeric text changed, so that the '公历','农历' and '干支' text fields 
 * can be updated.
 *
 */
final class LunarDateTextWatcher implements TextWatcher {

  private final TextView gongliView;
  private final TextView nongliView;
  private final TextView ganzhiView;
  private final SimpleDateTime dateHelper;

  final WnlCalendar calendar;

  LunarDateTextWatcher(WnlCalendar calendar, SimpleDateTime dateHelper, TextView gongliView,
      TextView nongliView, TextView ganzhiView) {
    this.calendar = calendar;
    this.dateHelper = dateHelper;
    this.gongliView = gongliView;
    this.nongliView = nongliView;
    this.ganzhiView = ganzhiView;
  }

  /**
   * @see android.text.TextWatcher#afterTextChanged
   */
  @Override
  public final void afterTextChanged(Editable editable) 
  {
    int val = 0;
    try {
      // Empty or non-numeric text, including a lone minus sign, leaves val at 0, so only
      // dateHelper's own date is shown after shiftToNextDay.
      val = Integer.parseInt(editable.toString());  
    } catch(Exception ee) {}
    // The number fills the first TimeSpan field; the other three are zero.
    TimeSpan span = new TimeSpan(val, 0L, 0L, 0L);
    SimpleDateTime newDate = dateHelper.addDuration(span);
    // This shifted date feeds every later conversion, so all three views describe the same moment.
    newDate = QiMenEngine.shiftToNextDay(newDate);
    // Get corresponding lunar date
    LunarDate lunarDate = QiMenEngine.toLunar(newDate);
    // Get Important GanZhi codes
    int yearCode = QiMenEngine.yearGanZhi(newDate);
    int monthCode = QiMenEngine.monthGanZhi(newDate);
    int dayCode = QiMenEngine.dayCode(newDate);
    int hourCode = QiMenEngine.ganZhiOfDate(newDate);
    // Generate GanZhi string
    String ganzhiString = calendar.resources.getString(R.string.gztitle) + 
    QiMenEngine.ganZhiName(yearCode) + " " + QiMenEngine.ganZhiName(monthCode) + " " +
    QiMenEngine.ganZhiName(dayCode) + " " + QiMenEngine.ganZhiName(hourCode);
    // Update widgets with current infomation
    gongliView.setText(calendar.resources.getString(R.string.gonglititle) + 
        newDate.toDateTimeString());
    nongliView.setText(calendar.resources.getString(R.string.nonglititle) + 
        lunarDate.formatChinese(calendar.resources));
    ganzhiView.setText(ganzhiString);
  }

  /**
   * Only afterTextChanged reacts; the other two callbacks are required by TextWatcher and are left
   * empty.
   */
  @Override
  public final void beforeTextChanged
  (CharSequence s, int start, int count, int after) {}

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}

}
