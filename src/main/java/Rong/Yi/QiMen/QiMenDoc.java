/*
 * Hosts a category list fragment and a document reader fragment in one container, and swaps the
 * reader in when the list reports a tapped item through the onItem callback. isRootScreen records
 * which of the two is showing, so the return button either closes the activity or pops the reader
 * off the back stack. Day/night colours go to the root view, the bottom bar, the container and
 * both buttons, and are passed on to whichever fragments this instance created.
 */
package Rong.Yi.QiMen;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class QiMenDoc extends FragmentActivity
implements ItemCallback {

	android.support.v4.app.FragmentManager fragmentManager;

	android.support.v4.app.FragmentTransaction fragmentTransaction;

	DocHistoryFragment clsFragment;
	DocReaderFragment detailFragment;
	/**
	 * 当前是否显示分类列表(根页面)
	 */
	boolean isRootScreen = true;
	/**
	 * Starts from MainActivity.dayMode, and applyNightMode uses night colours when it is true.
	 * Only OnDayNight changes it afterwards, and the new value is never written back to
	 * MainActivity.
	 */
	boolean nightMode = MainActivity.dayMode;
	Resources resources = MainActivity.resources;
	View rootView;

	public String dataDir;

	/**
	 * 按白天/黑夜模式设置界面颜色
	 */
	private void applyNightMode() {		
		if (nightMode) {
			// Night branch: colour 0 makes each button background fully transparent, and the label
			// switches to the day option, so it always names the mode a tap will switch to.
			rootView.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
			rootView.findViewById(R.id.qmdocBottomButton).setBackgroundColor(
					Color.argb(255,48,48,48));
			rootView.findViewById(R.id.qimdocContiner).setBackgroundColor(
					resources.getColor(R.color.night_bgcolor));
			Button button = (Button)rootView.findViewById(R.id.btnDocReturn);
			button.setBackgroundColor(0);
			button.setTextColor(resources.getColor(R.color.night_txtcolor));
			
			button = (Button)rootView.findViewById(R.id.btnDocDayNight);	
			button.setBackgroundColor(0);
			button.setTextColor(resources.getColor(R.color.night_txtcolor));
			button.setText(R.string.day_select);			
			// Both branches refresh the list fragment and pass the mode to the reader. Either
			// fragment can be null, for example after a state restore, when onCreate does not
			// assign them.
			if (clsFragment != null)
				clsFragment.refresh();
			
			if (detailFragment != null)
				detailFragment.setNightMode(true);
		}
		else {
			rootView.setBackgroundColor(resources.getColor(R.color.day_bgcolor));	
			rootView.findViewById(R.id.qmdocBottomButton).setBackgroundResource(R.drawable.select_bottom_normal_bg);
			rootView.findViewById(R.id.qimdocContiner).setBackgroundColor(
					resources.getColor(R.color.day_bgcolor));
			Button button = (Button)rootView.findViewById(R.id.btnDocReturn);
			button.setBackgroundResource(R.drawable.select_button);
			button.setTextColor(resources.getColor(R.color.day_txtcolor));
			
			button = (Button)rootView.findViewById(R.id.btnDocDayNight);		
			button.setBackgroundResource(R.drawable.select_button);
			button.setTextColor(resources.getColor(R.color.day_txtcolor));
			button.setText(R.string.night_select);		
			if (clsFragment != null)
				clsFragment.refresh();
			if (detailFragment != null)
				detailFragment.setNightMode(false);
		}		
	}
	
	/** 返回: 根页面时关闭, 否则退回分类列表
	 * @param v
	 */
	public void OnClickReturn(View v) {
		// onItem pushes exactly one back-stack entry per reader, so one pop brings back the list
		// and the flag can be reset to true.
		if (isRootScreen) {
			this.finish();
		} else {
			fragmentManager.popBackStack();
			isRootScreen = true;
		}
	}

	/** 切换白天/黑夜模式
	 * @param v
	 */
	public void OnDayNight(View v) {
		nightMode = !nightMode;
		applyNightMode();
	}

	/** 打开选中条目的详情页
	 * @param childId
	 * @param childTitle
	 * @param offset
	 */
	@Override
	public final void onItem(int childId, String childTitle,long offset) {

		// A new reader is created on every tap, and the field then points at the latest one, which
		// applyNightMode updates.
		detailFragment = new DocReaderFragment();
		Bundle args = new Bundle();		
		args.putString("ChildTitle", childTitle);
		
		// childId 0 always sends an Offset of -1000 and ignores the offset argument. Any other id
		// passes the given offset through unchanged.
		if (childId == 0) {
			args.putLong("Offset", -1000);
		}
		else {
			args.putLong("Offset", offset);
		}	
		detailFragment.setArguments(args);

		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.qimdocContiner, detailFragment);

		isRootScreen = false;

		// The back-stack entry is what lets OnClickReturn's popBackStack restore the list fragment
		// that replace removed.
		fragmentTransaction.addToBackStack(null);			
		this.fragmentTransaction.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		rootView = LayoutInflater.from(this).inflate(
				R.layout.qimendoc, null);
		this.setContentView(rootView);

		dataDir = DataManager.getLibPath();
		
		fragmentManager = getSupportFragmentManager();

		if (findViewById(R.id.qimdocContiner) != null) {
			// 从保存的状态恢复时片段已存在
			if (savedInstanceState != null) {
				// On restore the fragment manager recreates the fragments itself, so no new list
				// is added. The back-stack depth decides the flag: 0 entries means the list is
				// showing.
				isRootScreen = fragmentManager.getBackStackEntryCount() == 0;
				applyNightMode();
				return;
			}
			clsFragment = new DocHistoryFragment();
			fragmentManager.beginTransaction()
					.add(R.id.qimdocContiner, clsFragment)
					.commit();
		}

		applyNightMode();
	}
}
