/*
 * Switches the DiyQiJu screen between four input modes when one of its radio buttons is checked.
 * Each case stores a mode number from 1 to 4 in selectedQiJu, then enables and shows exactly one
 * of four input widgets while disabling and hiding the other three. As a result, only the control
 * that matches the stored mode can be edited. The random mode also fills its text field with a
 * fresh number.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.RadioGroup;

import java.util.Random;

final class DiyQiJuModeChangeListener implements RadioGroup.OnCheckedChangeListener {
	
	final DiyQiJu qiJu;

	DiyQiJuModeChangeListener(DiyQiJu qiJu) {
		super();
		this.qiJu = qiJu;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		Random random;
		// An unknown id changes neither selectedQiJu nor any widget.
		switch (checkedId) {
		case R.id.radioDiyjuBaoShi:
			this.qiJu.selectedQiJu = 1;
			this.qiJu.baoShiSpinner.setEnabled(true);
			this.qiJu.baoShuEdit.setEnabled(false);
			this.qiJu.zhiDingSpinner.setEnabled(false);
			this.qiJu.randText.setEnabled(false);
			this.qiJu.baoShiSpinner.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the space of the hidden widgets, so the layout does
			// not shift when the mode changes.
			this.qiJu.baoShuEdit.setVisibility(View.INVISIBLE);
			this.qiJu.zhiDingSpinner.setVisibility(View.INVISIBLE);
			this.qiJu.randText.setVisibility(View.INVISIBLE);
			break;
		case R.id.radioDiyjuBaoShu:
			this.qiJu.selectedQiJu = 2;
			this.qiJu.baoShiSpinner.setEnabled(false);
			this.qiJu.baoShuEdit.setEnabled(true);
			this.qiJu.zhiDingSpinner.setEnabled(false);
			this.qiJu.randText.setEnabled(false);
			this.qiJu.baoShiSpinner.setVisibility(View.INVISIBLE);
			this.qiJu.baoShuEdit.setVisibility(View.VISIBLE);
			this.qiJu.zhiDingSpinner.setVisibility(View.INVISIBLE);
			this.qiJu.randText.setVisibility(View.INVISIBLE);
			break;
		case R.id.radioDiyjuZhiDing:
			this.qiJu.selectedQiJu = 3;
			this.qiJu.baoShiSpinner.setEnabled(false);
			this.qiJu.baoShuEdit.setEnabled(false);
			this.qiJu.zhiDingSpinner.setEnabled(true);
			this.qiJu.randText.setEnabled(false);
			this.qiJu.baoShiSpinner.setVisibility(View.INVISIBLE);
			this.qiJu.baoShuEdit.setVisibility(View.INVISIBLE);
			this.qiJu.zhiDingSpinner.setVisibility(View.VISIBLE);
			this.qiJu.randText.setVisibility(View.INVISIBLE);
			break;
		case R.id.radioDiyjuRand:
			this.qiJu.selectedQiJu = 4;
			this.qiJu.baoShiSpinner.setEnabled(false);
			this.qiJu.baoShuEdit.setEnabled(false);
			this.qiJu.zhiDingSpinner.setEnabled(false);
			this.qiJu.randText.setEnabled(true);
			this.qiJu.baoShiSpinner.setVisibility(View.INVISIBLE);
			this.qiJu.baoShuEdit.setVisibility(View.INVISIBLE);
			this.qiJu.zhiDingSpinner.setVisibility(View.INVISIBLE);
			this.qiJu.randText.setVisibility(View.VISIBLE);
			// The generator is seeded with the current time, so each check of this button gives a
			// new value. nextInt(999) returns 0 to 998, and after adding 1 the text holds 1 to
			// 999; for example, a draw of 0 shows as 1.
			random = new Random(System.currentTimeMillis());
			this.qiJu.randText.setText(new StringBuilder(String.valueOf(random
					.nextInt(999) + 1)).toString());
			break;
		}
	}

}
