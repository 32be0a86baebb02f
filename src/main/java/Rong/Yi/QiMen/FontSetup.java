/*
 * Lets the user pick font sizes and bold flags for several text areas, keeping them in TextStyle's
 * static fields. onCreate sets six spinners and four checkboxes from those fields, and
 * saveSettings writes them back and posts message 2 to MainActivity.uiHandler. Saving runs on OK
 * and in onPause, so the screen stores the current choices whenever it is paused, and not only
 * when OK is pressed.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

public class FontSetup extends Activity { 
	Spinner panFontSpinner;
	Spinner keYingFontSpinner;
	Spinner infoFontSpinner;
	Spinner wnlFontSpinner;
	Spinner docFontSpinner;
	Spinner docFontTitleSpinner;
	CheckBox panFontBoldCheck;
	CheckBox keYingFontCheck;
	CheckBox infoFontCheck;
	CheckBox wnlFontCheck;
	
	/**
	 * Stores spinner positions, not sizes, in the static TextStyle, then posts message 2 to the
	 * UI handler. It runs on OK and again in onPause, so OK sends message 2 twice.
	 */
	private void saveSettings()
	{
		// Each size field takes the spinner's zero-based position.
		TextStyle.textSize0 = this.panFontSpinner.getSelectedItemPosition();
		TextStyle.textSize1 = this.keYingFontSpinner.getSelectedItemPosition();
		TextStyle.textSize2 = this.infoFontSpinner.getSelectedItemPosition();
		TextStyle.textSize3 = this.wnlFontSpinner.getSelectedItemPosition();
		// textSize5 pairs with the title spinner and textSize4 with the body spinner, the same
		// pairing onCreate uses when loading.
		TextStyle.textSize5 = this.docFontTitleSpinner.getSelectedItemPosition();
		TextStyle.textSize4 = this.docFontSpinner.getSelectedItemPosition();
		// Only four areas have a bold flag; the two document spinners have no checkbox.
		TextStyle.textBold0 = this.panFontBoldCheck.isChecked();
		TextStyle.textBold1 = this.keYingFontCheck.isChecked();
		TextStyle.textBold2 = this.infoFontCheck.isChecked();
		TextStyle.textBold3 = this.wnlFontCheck.isChecked();
		MainActivity.uiHandler.sendEmptyMessage(2);
	}
	
	public void OnClickOk(View view) {
		saveSettings();
		finish();
	}
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.qimenfont);
        
        this.panFontSpinner = (Spinner)findViewById(R.id.qimenPanFont);
        this.keYingFontSpinner = (Spinner)findViewById(R.id.qimenKeYingFont);
        this.infoFontSpinner = (Spinner)findViewById(R.id.qimenInfoFont);
        this.wnlFontSpinner = (Spinner)findViewById(R.id.qimenWnlFont);
        this.docFontSpinner = (Spinner)findViewById(R.id.qimenDocFont);
        this.docFontTitleSpinner = (Spinner)findViewById(R.id.qimenDocFontTitle);
        // The fields are read back as positions, the same form that saveSettings stores.
        this.panFontSpinner.setSelection(TextStyle.textSize0);
        this.keYingFontSpinner.setSelection(TextStyle.textSize1);
        this.infoFontSpinner.setSelection(TextStyle.textSize2);
        this.wnlFontSpinner.setSelection(TextStyle.textSize3);
        this.docFontTitleSpinner.setSelection(TextStyle.textSize5);
        this.docFontSpinner.setSelection(TextStyle.textSize4);
        
        panFontBoldCheck = (CheckBox)findViewById(R.id.chkQimenPanFontBold);
        keYingFontCheck = (CheckBox)findViewById(R.id.chkQimenKeYingFont);
        infoFontCheck = (CheckBox)findViewById(R.id.chkQimenInfoFont);
        wnlFontCheck = (CheckBox)findViewById(R.id.chkQimenWnlFont);
        
        panFontBoldCheck.setChecked(TextStyle.textBold0);
        keYingFontCheck.setChecked(TextStyle.textBold1);
        infoFontCheck.setChecked(TextStyle.textBold2);
        wnlFontCheck.setChecked(TextStyle.textBold3);
    }
    
    @Override
	public void onPause() {
		// Settings are saved before the superclass pause runs.
		this.saveSettings();
		super.onPause();
	}
}
