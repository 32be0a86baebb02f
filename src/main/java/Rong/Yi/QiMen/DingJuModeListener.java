/*
 * Copies the group's checked radio button into option.modeIndex: ChaiBu gives 0, ZhiRun gives 1
 * and MaoShan gives 2.
 */
package Rong.Yi.QiMen;

import android.widget.RadioGroup;

final class DingJuModeListener implements RadioGroup.OnCheckedChangeListener {
	final DingJuOption option;

	DingJuModeListener(DingJuOption option) {
		this.option = option;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radioDingJuChaiBu:
			option.modeIndex = 0;
			break;
		case R.id.radioDingJuZhiRun:
			option.modeIndex = 1;
			break;
		case R.id.radioDingJuMaoShan:
			option.modeIndex = 2;
			break;
		// Any other id, including -1 when the selection is cleared, leaves modeIndex as it was.
		default:
			break;
		}

	}

}
