/*
 * Lists search results shared through MainActivity.juHistory and lets the user clear them, leave,
 * or send one chosen result back. onCreate reads the results array and builds a header. The header
 * either repeats the stored name or composes a new one from juHistory.index and juHistory.count.
 * It then wires a list adapter and an item click listener. OnClickQiJu requires selectedIndex to
 * differ from -1; it posts message 1 to MainActivity.uiHandler, then finishes this screen and
 * findActivity if that is set.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the search results held in MainActivity.juHistory. That object is shared, so changes made
 * here are seen by other screens.
 */
public class FindedActivity extends Activity { 
	TimeValue[] items;
	ListView listView;
	/**
	 * -1 means no result is chosen, and in that case OnClickQiJu shows a toast instead of sending
	 * anything.
	 */
	int selectedIndex = -1;
	HistoryQiPanPopup detailView;
	FindedAdapter listAdapter = new FindedAdapter(this, this);
	Resources resources;
	Activity selfActivity;
	TextView sumText;
	TextView qimenText;
	TextView conditionsText;
	View rootView;
	
	/**
	 * When not null, this activity is finished along with this screen once a result is sent.
	 */
	public static Activity findActivity = null;
	/**
	 * True shows the stored juHistory.name as it is; false makes onCreate rebuild that name and
	 * save it back.
	 */
	public static boolean fromHistory = false;
	
	public void OnClickClear(View view)
	{
		// Resets the results to an empty array and writes it to the shared history, so other
		// screens also see no results.
		items = new TimeValue[0];
		selectedIndex = -1;
		MainActivity.juHistory.items = items;
		MainActivity.juHistory.label = "";
		MainActivity.juHistory.name = "";
		qimenText.setText(MainActivity.juHistory.name);
		conditionsText.setText(MainActivity.juHistory.label);
		// The count line is rebuilt with a literal 0 between its two localized parts.
		sumText.setText(resources.getString(R.string.findju_finded) + 0 + resources.getString(R.string.findju_finded_count));
		listAdapter.notifyDataSetChanged();
	}
	
	public void OnClickQiJu(View view)
	{
		if(this.selectedIndex != -1){
			// Message what 1 carries the pick. arg1 is juHistory.count, arg2 is juHistory.index,
			// and obj is the chosen TimeValue.
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = MainActivity.juHistory.count;
			msg.arg2 = MainActivity.juHistory.index;
			msg.obj = this.items[selectedIndex];
			MainActivity.uiHandler.sendMessage(msg);
			
			// The other registered screen is closed first, then this one, so both leave together.
			if(findActivity != null) {
				findActivity.finish();
			}
			finish();
		} else {
			Toast.makeText(this, resources.getString(R.string.findju_no_select), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void OnClickReturn(View view)
	{
		finish();
	}
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        // The inflated root is kept in rootView as well as being set as the content view.
        this.rootView = mLayoutInflater.inflate(R.layout.findedju, null);
        this.setContentView(rootView);
        this.selfActivity = this;
        this.resources = MainActivity.resources;
        this.detailView = new HistoryQiPanPopup(this, 0, 0, resources, null);
        items = MainActivity.juHistory.items;
        
        this.listView = (ListView)this.findViewById(R.id.listFinded);
        this.sumText = (TextView)this.findViewById(R.id.tvFindedSum);
        this.qimenText = (TextView)this.findViewById(R.id.tvFindedQiMen);
        this.conditionsText = (TextView)this.findViewById(R.id.tvFindedConditions);
        String msg;
        if(fromHistory) {
        	msg = resources.getString(R.string.findju_history_findread) + MainActivity.juHistory.name;
        } else {
        	msg = "";
        	// count picks the suffix added at the end of the name, and index picks the chart name.
        	int dateType = MainActivity.juHistory.count;
        	int qiju = MainActivity.juHistory.index;
        	if(qiju == 0) {
        		// Index 0 gets its name, a full-width space and a method name chosen by
        		// QiMenChart.settingsB.mode; a mode outside 0 to 2 adds no method name.
        		msg = resources.getString(R.string.qm_shijia) + "\u3000";
        		switch(QiMenChart.settingsB.mode) {
        		case 0:
        			msg += resources.getString(R.string.qm_dingju_chaibu);
        			break;
        		case 1:
        			msg += resources.getString(R.string.qm_dingju_zhirun);
        			break;
        		case 2:
        			msg += resources.getString(R.string.qm_dingju_maoshan);
        			break;
        		}
        	}
        	else {
                // Index values without a case, such as 5 or 8, leave msg empty, so the name is
                // only the suffix.
                switch(qiju)
                {
                case 1:
                	msg = resources.getString(R.string.qm_yinpan);
                	break;
                case 2:
                	msg = resources.getString(R.string.qm_nianjia);
                	break;
                case 3:
                	msg = resources.getString(R.string.qm_yuejia);
                	break;
                case 4:
                	msg = resources.getString(R.string.qm_rijia);
                	break;
                case 6:
                	msg = resources.getString(R.string.qm_fenjia);
                	break;
                case 7:
                	msg = resources.getString(R.string.qm_yinpanke);
                	break;
                case 9:
                	msg = resources.getString(R.string.qm_zhangrijia);
                	break;
                case 10:
                	msg = resources.getString(R.string.qm_mingfa);
                	break;
                case 11:
                	msg = resources.getString(R.string.qm_shanxiang);
                	break;
                }
        	}
        	// The composed name is written back to the shared history; for index 2 and count 0 it
        	// is the nianjia string followed by the zhuangpan string.
        	MainActivity.juHistory.name = msg + (dateType == 0 ? resources.getString(R.string.qm_pp_zhuangpan) : resources.getString(R.string.qm_pp_feipan));
        	msg = resources.getString(R.string.findju_cur_findread) + MainActivity.juHistory.name;
        }
        this.qimenText.setText(msg);
        this.conditionsText.setText(MainActivity.juHistory.label);
        // The total counts every loaded result, so 12 items show the found prefix, then 12, then
        // the count suffix.
        this.sumText.setText(resources.getString(R.string.findju_finded) + this.items.length + resources.getString(R.string.findju_finded_count));
        this.listView.setAdapter(this.listAdapter);
        this.listView.setOnItemClickListener(new FindedItemClickListener((FindedActivity)this));
    }
}
