/*
 * Closes the option popup when key code 82 arrives while it is showing. It returns false so the
 * event is never consumed, the same as OptionItemClickListener.onKey.
 */
package Rong.Yi.QiMen;

import android.view.KeyEvent;
import android.view.View;

final class PopupKeyListener
        implements android.view.View.OnKeyListener
{
    final OptionPopupWindow popup;
    PopupKeyListener(OptionPopupWindow optionpopupwindow)
    {
        super();
        popup = optionpopupwindow;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if(keyCode == 82 && popup.isShowing())
            popup.dismiss();
        return false;
    }
}
