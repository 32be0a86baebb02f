/*
 * Builds the option menu popup: a TabHost with two tabs, each holding a GridView of icon items.
 * One shared OptionItemClickListener handles taps and key events on both grids. The first grid's
 * eight icons and the second's five line up with the positions that listener switches on, so
 * adding or reordering an icon means changing both. The popup's size comes from the constructor
 * arguments.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

public final class OptionPopupWindow extends PopupWindow {

    public Context context;
    Resources resources;
    private LayoutInflater inflater;
    private View contentView;
    private OptionItemClickListener itemListener;
    private TabHost tabHost;

    public OptionPopupWindow(Context c, int width, int height) {
        super(c);
        context = c;
        resources = MainActivity.resources;
        inflater = LayoutInflater.from(context);
        itemListener = new OptionItemClickListener(this);
        contentView = inflater.inflate(R.layout.option, null);
        tabHost = (TabHost)contentView.findViewById(android.R.id.tabhost);
        // setup must run before addTab on a TabHost obtained by findViewById, or adding tabs
        // throws.
        tabHost.setup();
        RelativeLayout tab1 = (RelativeLayout)inflater.inflate(R.layout.option_tab, null);
        ((TextView)tab1.findViewById(R.id.optiaon_tab_title)).setText(resources.getString(R.string.option_gereric));
        RelativeLayout tab2 = (RelativeLayout)inflater.inflate(R.layout.option_tab, null);
        ((TextView)tab2.findViewById(R.id.optiaon_tab_title)).setText(resources.getString(R.string.option_other));
        // Both tabs reuse the option_tab layout and differ only in title; tab01 and tab02 are the
        // content ids inside the option layout.
        tabHost.addTab(tabHost.newTabSpec("First").setIndicator(tab1).setContent(R.id.tab01));
        tabHost.addTab(tabHost.newTabSpec("Second").setIndicator(tab2).setContent(R.id.tab02));

        GridView grid = (GridView)contentView.findViewById(R.id.option_grid_gen);
        int iconId[] = {
                R.drawable.myyun, R.drawable.dingju, R.drawable.paipan, R.drawable.diyxy, R.drawable.dispoption, R.drawable.mysoft, R.drawable.about, R.drawable.exit
        };
        // The index (0 here, 1 below) and the string array passed to MenuImageAdapter select the
        // labels. The icon order must follow the listener's positions.
        grid.setAdapter(new MenuImageAdapter(this, context, 0, R.array.optionStrGen, iconId));
        grid.setOnItemClickListener(itemListener);
        grid.setOnKeyListener(itemListener);
        GridView gridOther = (GridView)contentView.findViewById(R.id.option_grid_other);
        int iconOthers[] = {
                R.drawable.pass, R.drawable.path, R.drawable.font, R.drawable.settings, R.drawable.diyxy
        };
        gridOther.setAdapter(new MenuImageAdapter(this, context, 1, R.array.optionStrOtherDay, iconOthers));
        gridOther.setOnItemClickListener(itemListener);
        gridOther.setOnKeyListener(itemListener);

        setWidth(width);
        setHeight(height);
        // The TabHost, not the inflated root, becomes the popup content; the key listener below is
        // attached to the root.
        setContentView(tabHost);
        contentView.setOnKeyListener(new PopupKeyListener(this));
    }


    /**
     * Switches the popup back to the general tab, index 0.
     */
    public final void selectFirstTab()
    {
        tabHost.setCurrentTab(0);
    }
}
