/*
 * Validates and stores a new password when the setup dialog is confirmed. The checks run in order
 * and stop at the first failure, each showing a short toast. They reject a checkPassword result of
 * -1 on the old text, an empty new or confirm field, and a button other than positive (-1) or new
 * entries that differ. Only when every check passes is the new text saved through
 * QiMenEngine.savePassword.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.widget.EditText;
import android.widget.Toast;

final class PasswordSetupListener
        implements android.content.DialogInterface.OnClickListener
{
    final OptionItemClickListener owner;
    private final EditText oldPassText;
    private final EditText newPassText;
    private final EditText confirmPassText;
    PasswordSetupListener(OptionItemClickListener optionitemclicklistener, EditText oldText, EditText newText, EditText confText)
    {
        super();
        this.owner = optionitemclicklistener;
        oldPassText = oldText;
        newPassText = newText;
        confirmPassText = confText;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // When the password file is absent, the old field is disabled and stays empty, so this
        // check is made with an empty string.
        if(QiMenEngine.checkPassword(oldPassText.getText().toString()) == -1)
            Toast.makeText(owner.context, owner.resources.getString(R.string.pass_old_error), Toast.LENGTH_SHORT).show();
        else
        if(newPassText.getText().length() == 0 || confirmPassText.getText().length() == 0)
            Toast.makeText(owner.context, owner.resources.getString(R.string.pass_empty), Toast.LENGTH_SHORT).show();
        else
        if(which != -1 || !newPassText.getText().toString().equals(confirmPassText.getText().toString()))
        {
            Toast.makeText(owner.context, owner.resources.getString(R.string.pass_conf_error), Toast.LENGTH_SHORT).show();
        } else
        {
            try
            {
                // Nothing confirms success. An SQLiteException here is passed to
                // QiMenEngine.reserved, and no toast is shown.
                QiMenEngine.savePassword(newPassText.getText().toString());
            }
            catch(SQLiteException sqliteexception)
            {
                QiMenEngine.reserved();
            }
        }
    }
}
