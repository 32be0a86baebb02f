/*
 * Edits the chart-making settings kept in the static QiMenChart.settingsB (mode, scale, offset)
 * and the four QiMenChart default span numbers. onCreate seeds the radio groups and text fields
 * from those statics. saveOptions runs on OK and again on onPause. It writes the choices back,
 * copies them into MainActivity.qiMenState and sends message 2 to MainActivity.uiHandler.
 * modeIndex, monthIndex and dayIndex carry the radio choices from the screen to saveOptions.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

public class DingJuOption extends Activity {

	RadioGroup dingJuGroup;
	RadioGroup monthGroup;
	RadioGroup dayGroup;
	
	EditText zrNumsEdit;
	EditText keMinutesEdit;
	EditText fenMinutesEdit;
	EditText zbKeXingMinutesEdit;

	Context context;
	Resources resources;

	/**
	 * These start at 0, and onCreate copies only the mode from settingsB.
	 */
	int modeIndex = 0;
	int monthIndex = 0;
	int dayIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.option_gen_dingju);
		resources = MainActivity.resources;

		dingJuGroup = (RadioGroup) this.findViewById(R.id.dingjuGroup);

		zrNumsEdit = (EditText) this.findViewById(R.id.option_dingju_zrNums);
		keMinutesEdit = (EditText) this.findViewById(R.id.option_dingju_keminutes);
		fenMinutesEdit = (EditText) this.findViewById(R.id.option_dingju_fenminutes);
		zbKeXingMinutesEdit = (EditText) this.findViewById(R.id.option_dingju_zbkexingminutes);
		zrNumsEdit.setText("" + QiMenChart.defaultSpanA);
		keMinutesEdit.setText("" + QiMenChart.defaultSpanB);
		fenMinutesEdit.setText("" + QiMenChart.defaultSpanC);
		zbKeXingMinutesEdit.setText("" + QiMenChart.defaultSpanD);

		// The mode is copied here directly because the mode listener is attached only after the
		// initial check below.
		modeIndex = QiMenChart.settingsB.mode;
		switch (QiMenChart.settingsB.mode) {
		case 0:
			dingJuGroup.check(R.id.radioDingJuChaiBu);
			break;
		case 1:
			dingJuGroup.check(R.id.radioDingJuZhiRun);
			break;
		case 2:
			dingJuGroup.check(R.id.radioDingJuMaoShan);
			break;
		default:
			break;
		}

		dingJuGroup.setOnCheckedChangeListener(new DingJuModeListener(this));

		monthGroup = (RadioGroup) this.findViewById(R.id.dingjuMonthGroup);
		// Unlike the mode group, this listener is attached before the initial check, so the check
		// call below is delivered to it. A settingsB.scale outside 0..1 checks nothing.
		monthGroup.setOnCheckedChangeListener(new DingJuMonthChangeListener(this));

		switch (QiMenChart.settingsB.scale) {
		case 0:
			monthGroup.check(R.id.radioDingJuMonth174);
			break;
		case 1:
			monthGroup.check(R.id.radioDingJuMonth147);
			break;
		default:
			break;
		}

		dayGroup = (RadioGroup) this.findViewById(R.id.dingjuDayGroup);
		dayGroup.setOnCheckedChangeListener(new DingJuDayChangeListener(this));

		// Offsets 0 to 5 map to the six day buttons; any other value leaves the group as the
		// layout set it.
		switch (QiMenChart.settingsB.offset) {
		case 0:
			dayGroup.check(R.id.radioDingJuDay0);
			break;
		case 1:
			dayGroup.check(R.id.radioDingJuDay1);
			break;
		case 2:
			dayGroup.check(R.id.radioDingJuDay2);
			break;
		case 3:
			dayGroup.check(R.id.radioDingJuDay3);
			break;
		case 4:
			dayGroup.check(R.id.radioDingJuDay4);
			break;
		case 5:
			dayGroup.check(R.id.radioDingJuDay5);
			break;
		default:
			break;
		}
	}

	/**
	 * An empty field keeps its current default. One unparsable field resets all four spans to 9,
	 * 10, 10 and 15. For example, "12" in the first field and "x" in the third give 9, not the 12
	 * already stored. The spans are copied into qiMenState only after parsing, so the chart gets
	 * the final values.
	 */
	private void saveOptions() {
		QiMenChart.settingsB.mode = this.modeIndex;
		QiMenChart.settingsB.scale = this.monthIndex;
		QiMenChart.settingsB.offset = this.dayIndex;
		
		try {
			String strValue = zrNumsEdit.getText().toString();
			if (strValue.length() > 0)
				QiMenChart.defaultSpanA = Integer.parseInt(strValue);

			strValue = keMinutesEdit.getText().toString();
			if (strValue.length() > 0)
				QiMenChart.defaultSpanB = Integer.parseInt(strValue);

			strValue = fenMinutesEdit.getText().toString();
			if (strValue.length() > 0)
				QiMenChart.defaultSpanC = Integer.parseInt(strValue);

			strValue = zbKeXingMinutesEdit.getText().toString();
			if (strValue.length() > 0)
				QiMenChart.defaultSpanD = Integer.parseInt(strValue);
		} catch (Exception ex) {
			QiMenEngine.reserved();
			QiMenChart.defaultSpanA = 9;
			QiMenChart.defaultSpanB = 10;
			QiMenChart.defaultSpanC = 10;
			QiMenChart.defaultSpanD = 15;
		}
		
		MainActivity.qiMenState.settingsPanA.copyFrom(QiMenChart.settingsB);
		MainActivity.qiMenState.spanA = QiMenChart.defaultSpanA;
		MainActivity.qiMenState.spanB = QiMenChart.defaultSpanB;
		MainActivity.qiMenState.spanC = QiMenChart.defaultSpanC;
		MainActivity.qiMenState.spanD = QiMenChart.defaultSpanD;
		
		// This message is sent on every save, including the one from onPause.
		MainActivity.uiHandler.sendEmptyMessage(2);
	}

	/**
	 * finish() is followed by onPause, so saveOptions runs a second time with the same values.
	 */
	public void OnClickOk(View view) {
		saveOptions();
		this.finish();
	}

	@Override
	public void onPause() {
		saveOptions();
		super.onPause();
	}
}
