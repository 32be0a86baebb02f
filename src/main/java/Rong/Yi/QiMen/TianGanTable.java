/*
 * Shows a table whose rows come from GanZhiAdapter under header cells, then a long toast hint. The
 * header cells, the root view, the bottom bar and the return button all get day or night colours,
 * chosen by MainActivity.dayMode when onCreate runs. applyTextViewTheme applies the same cell
 * colouring to a given array. onCreate colours the headers itself by looking them up by id.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Table screen. Every header cell, the root view and the bottom bar are recoloured according to
 * MainActivity.dayMode.
 */
public class TianGanTable extends Activity {
    ListView tianGanListView;
    /**
     * Set when the activity object is built, so MainActivity.resources must already be assigned by
     * then.
     */
    Resources resources = MainActivity.resources;

    public void OnClickReturn(View view) {
        finish();

    }

    /**
     * When MainActivity.dayMode is true the night_* colours are used, and the day_* colours when it
     * is false. Every array element must be non-null.
     */
    public final void applyTextViewTheme(TextView textViewArr[]) {


        // An empty array changes nothing.
        for (int i = 0; i < textViewArr.length; i++)
            if (MainActivity.dayMode) {
                textViewArr[i].setBackgroundColor(resources.getColor(R.color.night_bgcolor));
                textViewArr[i].setTextColor(resources.getColor(R.color.night_txtcolor));
            } else {
                textViewArr[i].setBackgroundColor(resources.getColor(R.color.day_bgcolor));
                textViewArr[i].setTextColor(resources.getColor(R.color.day_txtcolor));
            }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.tiangantable, null);
        setContentView(rootView);

        tianGanListView = (ListView) findViewById(R.id.tgList);
        tianGanListView.setAdapter(new GanZhiAdapter(this, this));

        // 23 header cells: the corner, the twelve dz titles starting at 3 and wrapping to 1 and 2,
        // then the ten tg titles; each gets the same colours, so order does not matter.
        int ids[] = {
                R.id.leftTop, R.id.dzTitle3, R.id.dzTitle4, R.id.dzTitle5, R.id.dzTitle6,
                R.id.dzTitle7, R.id.dzTitle8, R.id.dzTitle9, R.id.dzTitle10, R.id.dzTitle11,
                R.id.dzTitle12, R.id.dzTitle1, R.id.dzTitle2, R.id.tgTitle1, R.id.tgTitle2,
                R.id.tgTitle3, R.id.tgTitle4, R.id.tgTitle5, R.id.tgTitle6, R.id.tgTitle7,
                R.id.tgTitle8, R.id.tgTitle9, R.id.tgTitle10,
        };

        for (int i = 0; i < ids.length; i++) {
            TextView tv = (TextView) findViewById(ids[i]);
            // An id missing from the layout yields null and is skipped, not coloured.
            if (tv != null) {
                if (MainActivity.dayMode) {
                    tv.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
                    tv.setTextColor(resources.getColor(R.color.night_txtcolor));
                } else {
                    tv.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
                    tv.setTextColor(resources.getColor(R.color.day_txtcolor));
                }
            }
        }

        if (MainActivity.dayMode) {
            rootView.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
            View vb = rootView.findViewById(R.id.tgTableBottomButton);

            // The night bottom bar uses a fixed opaque dark grey, and the return button's
            // background 0 is fully transparent.
            vb.setBackgroundColor(Color.argb(255, 48, 48, 48));
            Button tgTableBtnReturn = (Button) rootView.findViewById(R.id.tgTableBtnReturn);
            tgTableBtnReturn.setBackgroundColor(0);
            tgTableBtnReturn.setTextColor(resources.getColor(R.color.night_txtcolor));
        } else {
            rootView.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
            View vb = rootView.findViewById(R.id.tgTableBottomButton);
            // Day mode uses drawables for the bar and button instead of flat colours.
            vb.setBackgroundResource(R.drawable.select_bottom_normal_bg);

            Button tgTableBtnReturn = (Button) rootView.findViewById(R.id.tgTableBtnReturn);
            tgTableBtnReturn.setBackgroundResource(R.drawable.select_button);
            tgTableBtnReturn.setTextColor(resources.getColor(R.color.day_txtcolor));
        }
        Toast.makeText(this, MainActivity.resources.getString(Rong.Yi.QiMen.R.string.tianGanTableTouchMsg), Toast.LENGTH_LONG).show();
    }


}
