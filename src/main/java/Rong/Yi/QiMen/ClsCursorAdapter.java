/*
 * Shows each row of a database cursor as a list item with a title, a detail line and a radio
 * button, with at most one button checked. getView moves the cursor to the row and reuses or
 * inflates the item view through a ClsViewHolder. It fills the view from cursor columns 0 to 2 and
 * attaches a RadioCheckListener that carries the row's id. That listener writes back
 * checkedPosition here and selectedPosition on the ClsListActivity, so the checked row survives
 * view recycling.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

public final class ClsCursorAdapter extends BaseAdapter {
    final ClsListActivity activity;
    /**
     * View id of the checked radio button, which equals its row position; -1 means no button is
     * checked.
     */
    int checkedPosition;
    Activity context;
    private Cursor cursor;
    private LayoutInflater inflater;

    public ClsCursorAdapter(ClsListActivity classlistactivity, Activity activity1, Cursor cursor1)
    {
        activity = classlistactivity;
        checkedPosition = -1;
        context = activity1;
        cursor = cursor1;
        inflater = LayoutInflater.from(activity1);
    }

    @Override
    public final int getCount()
    {
        return cursor.getCount();
    }

    @Override
    public final Object getItem(int i)
    {
        // Returns the position itself boxed, not row data; content is read from the cursor.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        ClsViewHolder classviewholder;
        try
        {
            // Must run before the column reads below, because one cursor serves every row.
            cursor.moveToPosition(i);
            if(view == null)
            {
                classviewholder = new ClsViewHolder(activity);
                view = inflater.inflate(R.layout.yongshen_listview_item, null);
                classviewholder.radioButton = (RadioButton)view.findViewById(R.id.yongshen_listview_item_radiobtn);
                classviewholder.titleView = (TextView)view.findViewById(R.id.yongshen_listview_item_text);
                classviewholder.detailView = (TextView)view.findViewById(R.id.yongshen_listview_item_detail);
                view.setTag(classviewholder);
            } else
            {
                classviewholder = (ClsViewHolder)view.getTag();
            }
        }
        catch(Exception exception1)
        {
            // If getting the holder fails, the view is returned unfilled.
            QiMenEngine.reserved();
            return view;
        }
        try
        {
            classviewholder.titleView.setText(cursor.getString(1));
            classviewholder.detailView.setText(cursor.getString(2));
            classviewholder.itemId = cursor.getInt(0);
            int j = classviewholder.itemId;
            // the row position doubles as the radio button's view id
            classviewholder.radioButton.setId(i);
            // Set before setChecked, so checking a recycled button for the remembered row fires
            // this new listener with this row's id, not the previous row's.
            classviewholder.radioButton.setOnCheckedChangeListener(new RadioCheckListener(this, j));
            // Example: with row 3 checked, after a scroll only the view bound for position 3 is
            // checked again, and every other reused button is cleared.
            if(i == checkedPosition)
            {
                classviewholder.radioButton.setChecked(true);
            } else
            {
                classviewholder.radioButton.setChecked(false);
            }
        }
        catch(Exception exception)
        {
            QiMenEngine.reserved();
        }
        return view;
    }
}
