/*
 * Text watcher that passes the whole current text to setShanXiangFromDuShu on every change,
 * deletions included. The before and after callbacks do nothing.
 */
package Rong.Yi.QiMen;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher
{
	final SelectTimeQiJu owner;
	
	SearchTextWatcher(SelectTimeQiJu dialog)
	{
		owner = dialog;
	}
	
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    	owner.setShanXiangFromDuShu(s.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void afterTextChanged(Editable s) {}	 
}
