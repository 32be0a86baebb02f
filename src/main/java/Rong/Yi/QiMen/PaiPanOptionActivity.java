/*
 * Shows three radio groups seeded from QiMenChart.settingsB. Their listeners record the choices in
 * this activity's three int fields. saveOptions writes those fields back to settingsB, copies
 * settingsB into MainActivity.qiMenState.settingsPanA and then posts message 2 to
 * MainActivity.uiHandler.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

/**
 * Edits the pan type and the kong wang and ma xing units, and copies them into the shared pan
 * state whenever the screen is left.
 */
public class PaiPanOptionActivity extends Activity {

	RadioGroup kongWanGroup;
	RadioGroup maxingGroup;

	int paiPanType = 0;
	int kongWanType = 0;
	int maxingType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_gen_paipan);

		RadioGroup paiPanGroup = (RadioGroup) this.findViewById(R.id.paipanGroup);
		kongWanGroup = (RadioGroup) this.findViewById(R.id.kongwanGroup);
		maxingGroup = (RadioGroup) this.findViewById(R.id.maxingGroup);
		// The listeners are attached before the initial checks, so the fields start from the
		// current settings.
		paiPanGroup.setOnCheckedChangeListener(new PaiPanTypeListener(this));
		kongWanGroup.setOnCheckedChangeListener(new KongwanUnitListener(this));
		maxingGroup.setOnCheckedChangeListener(new MaxingUnitListener(this));

		// In each group, any stored value other than 1 checks the second button.
		paiPanGroup.check(QiMenChart.settingsB.pattern == 1 ? R.id.radioPPFei : R.id.radioPPZhuan);
		kongWanGroup.check(QiMenChart.settingsB.styleIndex == 1 ? R.id.option_disp_radio_kongwan_day
				: R.id.option_disp_radio_kongwan_hour);
		maxingGroup.check(QiMenChart.settingsB.layoutIndex == 1 ? R.id.option_disp_radio_maxing_day
				: R.id.option_disp_radio_maxing_hour);
	}

	/**
	 * Runs from both OnClickOk and onPause; repeating the writes gives the same result.
	 */
	private void saveOptions() {
		// settingsB is written first so that copyFrom carries the new values into settingsPanA.
		QiMenChart.settingsB.pattern = this.paiPanType;
		QiMenChart.settingsB.styleIndex = this.kongWanType;
		QiMenChart.settingsB.layoutIndex = this.maxingType;

		MainActivity.qiMenState.settingsPanA.copyFrom(QiMenChart.settingsB);

		// Posted last, after both settings objects hold the new values.
		MainActivity.uiHandler.sendEmptyMessage(2);
	}

	public void OnClickOk(View view) {
		saveOptions();
		// finish leads to onPause, so the options are saved again and message 2 is posted a second
		// time.
		this.finish();
	}

	@Override
	public void onPause() {
		// Leaving by Back or switching apps also saves.
		saveOptions();
		super.onPause();
	}
}
