/*
 * Collects options for a custom chart request and returns them to the caller as intent extras. OK
 * is allowed only while QiMenEngine.isMaxYear() is true, and it ends with result code 1. Cancel
 * ends with Activity.RESULT_OK (-1) and the unchanged intent, so callers tell the two apart by the
 * code. onCreate shows only the hour spinner, and DiyQiJuModeChangeListener receives the mode
 * group's changes.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class DiyQiJu extends Activity {
	protected RadioGroup diyJuGroup;
	protected Spinner baoShiSpinner;
	protected EditText baoShuEdit;
	protected Spinner zhiDingSpinner;
	protected TextView randText;
	/**
	 * Sent back as the "SelectQiJu" extra; it starts at 1.
	 */
	public int selectedQiJu = 1;

	public void OnClickCancel(View view) {
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

	public void OnClickOk(View view) {
		if (QiMenEngine.isMaxYear()) {
			Intent intent = getIntent();
			intent.putExtra("SelectQiJu", selectedQiJu);
			// The hour is the spinner position times two, so position 3 gives hour 6.
			intent.putExtra("Hour", baoShiSpinner.getSelectedItemPosition() * 2);
			String strNum = baoShuEdit.getText().toString();
			// Empty text gives 0. Non-numeric or too-large text keeps the screen open.
			int num;
			try {
				num = strNum.length() == 0 ? 0 : Integer.parseInt(strNum);
			} catch (NumberFormatException e) {
				return;
			}
			intent.putExtra("Num", num);
			intent.putExtra("ZhiDing", zhiDingSpinner.getSelectedItemPosition());
			String origNum = randText.getText().toString();
			// An empty label gives 0.
			intent.putExtra("Rand", origNum.length() != 0 ? Integer
					.parseInt(origNum) : 0);
			setResult(1, intent);
			finish();
		} else {
			String msgStr = MainActivity.resources.getString(R.string.reg_alert);
			Toast.makeText(this, msgStr, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diyqiju);

		baoShiSpinner = (Spinner) findViewById(R.id.spinnerBaoShi);
		baoShuEdit = (EditText) findViewById(R.id.editBaoShu);
		zhiDingSpinner = (Spinner) findViewById(R.id.spinnerZhiDing);
		diyJuGroup = (RadioGroup) findViewById(R.id.diyjuGroup);
		randText = (TextView) findViewById(R.id.textRand);

		// Only the hour spinner starts enabled and visible; the other three inputs start disabled
		// and hidden.
		baoShiSpinner.setEnabled(true);
		baoShuEdit.setEnabled(false);
		zhiDingSpinner.setEnabled(false);
		randText.setEnabled(false);
		
		baoShiSpinner.setVisibility(View.VISIBLE);
		baoShuEdit.setVisibility(View.INVISIBLE);
		zhiDingSpinner.setVisibility(View.INVISIBLE);
		randText.setVisibility(View.INVISIBLE);
		
		diyJuGroup.setOnCheckedChangeListener(new DiyQiJuModeChangeListener(this));
	}
}
