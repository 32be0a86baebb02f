/*
 * Checks the password typed in the dialog when the positive button is pressed. On success it
 * starts the stored intent for a result with request code 2; a wrong password only shows a short
 * error toast.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

final class PasswordCheckListener2 implements DialogInterface.OnClickListener {

    final MainActivity activity;
    private final EditText passwordText;
    private final Intent intent;

    PasswordCheckListener2(MainActivity activity, EditText passwordText,
            Intent intent) {
        this.activity = activity;
        this.passwordText = passwordText;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            int loginResult = QiMenEngine
                    .checkPassword(this.passwordText.getText().toString());
            // Only a result of exactly 1 counts as success; every other value from checkPassword
            // is treated as a wrong password.
            if (loginResult == 1)
                this.activity
                        .startActivityForResult(this.intent, 2);
            else
                Toast.makeText(this.activity,
                        MainActivity.resources.getString(R.string.pass_error),
                        Toast.LENGTH_SHORT).show();
        }
    }
}
