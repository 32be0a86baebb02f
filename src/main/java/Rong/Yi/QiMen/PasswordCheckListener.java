/*
 * Checks the password typed in the entry dialog when its positive button (-1) is pressed. A
 * checkPassword result of 1 starts the intent prepared by OptionItemClickListener; any other
 * result shows a short pass_error toast. Other buttons do nothing.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

final class PasswordCheckListener
        implements android.content.DialogInterface.OnClickListener
{
    final OptionItemClickListener owner;
    private final EditText passText;
    private final Context context;
    private final Intent intent;

    PasswordCheckListener(OptionItemClickListener optionitemclicklistener, EditText edittext, Context context, Intent intent)
    {
        super();
        owner = optionitemclicklistener;
        passText = edittext;
        this.context= context;
        this.intent = intent;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        switch(which)
        {
        default:
            break;
        case -1:
            if(QiMenEngine.checkPassword(passText.getText().toString()) == 1)
                context.startActivity(intent);
            else
                Toast.makeText(context, owner.resources.getString(R.string.pass_error), Toast.LENGTH_SHORT).show();
            break;
        }
    }

}
