/*
 * Shows two tables built in code: the sixty stem-branch combinations in a 10 by 6 grid and the
 * thirty nayin pairs in a 15 by 2 grid. onCreate picks colors from MainActivity.dayMode, then
 * fills both TableLayouts with TextViews using the QiMenEngine name arrays.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class JiaZiTable extends Activity {

	TableLayout mainTable;
	TableLayout naYinTable;
	/**
	 * Read from MainActivity when the activity object is constructed, so MainActivity.resources
	 * must already be set by then.
	 */
	Resources resources = MainActivity.resources;

	public void OnClickReturn(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        LayoutInflater inflater = LayoutInflater.from(this); 
    	// The layout is inflated by hand so that root is at hand to restyle below.
    	View root = inflater.inflate(R.layout.jiazitable, null);
		setContentView(root);

		mainTable = (TableLayout)findViewById(R.id.jzTableLayout);
		naYinTable = (TableLayout)findViewById(R.id.jzNaYinTable);

		// A true dayMode applies the night_ colors and a false one the day_ colors, both here and
		// for every cell below.
		if (MainActivity.dayMode) {
			root.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
			root.findViewById(R.id.jzBottomButton).setBackgroundColor(Color.argb(0xFF, 0x30, 0x30, 0x30));
			Button button = (Button)root.findViewById(R.id.jzbtnReturn);
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setTextColor(resources.getColor(R.color.night_txtcolor));
		} else {
			root.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
			root.findViewById(R.id.jzBottomButton).setBackgroundResource(R.drawable.select_bottom_normal_bg);
			Button button = (Button)root.findViewById(R.id.jzbtnReturn);
			button.setBackgroundResource(R.drawable.select_button);
			button.setTextColor(resources.getColor(R.color.day_txtcolor));
		}

		// Cycle position n = j*10 + i, so each column holds ten consecutive entries and rows read
		// across in steps of ten. Example: i = 3, j = 2 gives n = 23, label 24, stem 23 % 10 = 3
		// and branch 23 % 12 = 11.
		for (int i = 0; i < 10; i++) {
			TableRow tr = new TableRow(this);
			for (int j = 0; j < 6; j++) {
				TextView tv = new TextView(this);
				tv.setPadding(5, 5, 5, 5);
				String attach = String.format("%02d", (j * 10 + i) + 1);
				String line = attach + 
					QiMenEngine.stemNames[(j * 10 + i) % 10] +
					QiMenEngine.branchNames[(j * 10 + i) % 12];
				if (MainActivity.dayMode)
					tv.setTextColor(resources.getColor(R.color.night_txtcolor));
				else
					tv.setTextColor(resources.getColor(R.color.day_txtcolor));
				tv.setText(line);
				tr.addView(tv);
			}
			mainTable.addView(tr);
		}

		StringBuilder sb = new StringBuilder();
		int index = 0;

		// index walks 0, 2, …, 58 across both columns of each row. Each cell shows entries index
		// and index + 1 and nayin name index / 2, so nayinNames needs thirty entries.
		for (int i=0; i<15; i++) {
			TableRow tr = new TableRow(this);
			for (int j = 0; j < 2; j++) {
				TextView tv = new TextView(this);
				tv.setPadding(5, 5, 5, 5);
				sb.delete(0, sb.length());
				sb.append(QiMenEngine.stemNames[index % 10] + QiMenEngine.branchNames[index % 12]);
				sb.append(QiMenEngine.stemNames[(index + 1) % 10] + QiMenEngine.branchNames[(index + 1) % 12]);
				sb.append(QiMenEngine.nayinNames[index / 2]);
				if (MainActivity.dayMode)
					tv.setTextColor(resources.getColor(R.color.night_txtcolor));
				else
					tv.setTextColor(resources.getColor(R.color.day_txtcolor));
				tv.setText(sb.toString());
				tr.addView(tv);
				index += 2;
			}
			naYinTable.addView(tr);
		}
	}
}
