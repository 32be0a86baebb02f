/*
 * Lists ClsItem entries as rows with a checkbox and a title, taking each checked state from the
 * DefaultClsListActivity's selectedMap. The row count comes from the list passed to the
 * constructor, but getView reads rows from the activity's items, so both must hold the same
 * entries in the same order. Each bound checkbox gets a CheckedChangeListener that carries its row
 * position.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public final class DefaultClsAdapter extends BaseAdapter {
    final DefaultClsListActivity activity;
    private Activity context;
    ArrayList items;
    private LayoutInflater inflater;
    /**
     * Starts at -1, and no method here changes it.
     */
    int selectedPosition;

    public DefaultClsAdapter(DefaultClsListActivity defaultclslistactivity, Activity activity1, ArrayList arraylist)
    {
        activity = defaultclslistactivity;
        items = null;
        selectedPosition = -1;
        context = activity1;
        items = arraylist;
        inflater = LayoutInflater.from(activity1);
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        // Returns the entry at position i of the constructor's list, which throws for an index
        // outside it.
        return items.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        try
        {
            if(items != null)
            {
                ClsItem clsitem = (ClsItem)activity.items.get(i);
                ListItemHolder listitemholder;
                if(view == null)
                {
                    listitemholder = new ListItemHolder(activity);
                    view = inflater.inflate(R.layout.selected_cls_item, null);
                    listitemholder.checkBox = (CheckBox)view.findViewById(R.id.chkSelectedCls);
                    listitemholder.textView = (TextView)view.findViewById(R.id.tvSelectedClsTitle);
                    view.setTag(listitemholder);
                } else
                {
                    listitemholder = (ListItemHolder)view.getTag();
                }
                listitemholder.textView.setTextColor(activity.resources.getColor(R.color.day_txtcolor));
                listitemholder.textView.setText(clsitem.name);
                // Set before setChecked, so when setChecked below changes a recycled box it fires
                // this row's listener, not the previous row's.
                listitemholder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, i));
                boolean flag = false;
                try
                {
                    flag = ((Boolean)activity.selectedMap.get(i)).booleanValue();
                }
                // a missing selection entry leaves the box unchecked
                catch(Exception exception) { }
                listitemholder.checkBox.setChecked(flag);
            }
        }
        catch(Exception exception1)
        {
            // Any error while binding returns the view as it stands, which is still null if
            // inflation had not happened yet.
            QiMenEngine.reserved();
        }
        return view;
    }
}
