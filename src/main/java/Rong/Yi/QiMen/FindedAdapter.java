/*
 * Feeds a ListView with one row per entry of the owning FindedActivity's items array. It inflates
 * findedju_item rows and reuses them through a FindedViewHolder kept in each view's tag. Each row
 * shows the item's time, either as a Chinese-formatted date or, when settingsFlags.year is 11, as
 * the year plus a ju title built from the item's hour and minute. The position set through
 * setSelected gets a highlight background; every other row is reset to transparent so reused rows
 * don't keep a stale highlight.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 查找结果界面的列表适配器
 *
 */
final class FindedAdapter extends BaseAdapter {
	final FindedActivity activity; //查找结果的Activity界面
	/**
	 * -1 matches no position, so nothing is highlighted until setSelected is called.
	 */
	private int selected = -1;     //选中项的位置
	Context context;               //Activity的上下文
	/**
	 * One instance is shared by all rows and is reset to each item's millis before formatting.
	 */
	SimpleDateTime calendar;        //时间变量，用于在时间和字串之间转换

	/**
	 * <p>Description:构造函数</p>
	 * @param a 查找结果界面
	 */
	public FindedAdapter(FindedActivity a, Context context) {
		super();
		this.activity = a;
		this.context=context;
		calendar = new SimpleDateTime();
	}

	/**
	 * <p>Description:选择在列表中的某一项</p>
	 * @param position　选择的在列表中的位置
	 */
	public final void setSelected(int position) {
		selected = position;
	}

	/**
	 * 取得列表项目的数量
	 */
	@Override
	public final int getCount() {
		// A null items array gives an empty list rather than an exception.
		return activity.items == null ? 0 : activity.items.length;
	}

	/**
	 * 取得列表项目的相关信息
	 */
	@Override
	public final Object getItem(int nn) {
		// Returns the position itself, not the element of items.
		return nn;
	}

	/**
	 * 取得选择项目的项目号
	 */
	@Override
	public final long getItemId(int nn) {
		return nn;
	}

	/**
	 * 取得要在列表中显示的项目内容
	 */
	@Override
	public final View getView(final int position, View cv, ViewGroup vg) {
		FindedViewHolder holder=null;
		if(activity.items!=null){
            if (cv == null) {
                cv = LayoutInflater.from(context).inflate(R.layout.findedju_item, null);
                holder = new FindedViewHolder(this);

                holder.layout = (LinearLayout) cv
                        .findViewById(R.id.findSelectLayout);

                holder.title = (TextView) cv.findViewById(R.id.findedjuTv);

                holder.historyIcon = (ImageView) cv
                        .findViewById(R.id.findedHistoryPan);

                cv.setTag(holder);
            } else {
                holder = (FindedViewHolder) cv.getTag();
            }
            calendar.setMillis(activity.items[position].millis);
            if (MainActivity.qiMenState.settingsFlags.year != 11) {
                holder.title.setText(calendar.formatChinese(activity.resources));
            } else {
                // %04d pads the year to four digits, e.g. 987 becomes 0987.
                holder.title.setText(String
                        .format("%04d%s %s",
                                calendar.getYear(),
                                activity.resources.getString(R.string.cnyear),
                                QiMenChart.getJuTitle(activity.resources,
                                        activity.items[position].hour,
                                        activity.items[position].minute)));
            }

            // A new listener on each bind ties a reused row's icon to its current position.
            holder.historyIcon.setOnClickListener(new HistoryClickListener(this, position));
            if (position == selected)
                holder.layout.setBackgroundResource(R.drawable.selectedbk);
            else
                holder.layout.setBackgroundColor(Color.TRANSPARENT);
        }

        return cv;
	}
}
