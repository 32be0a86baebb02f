/*
 * Handles taps on the two option grids built by OptionPopupWindow, plus key events on them. The
 * tapped grid is found from the item view's parent id, and the position within that grid picks the
 * action, which is mostly starting a settings activity with context. The positions match the icon
 * arrays in OptionPopupWindow: eight in the general grid and five in the other. Password items go
 * through dialogs whose listeners read this object's context and resources, and every tap ends by
 * dismissing the popup.
 */
package Rong.Yi.QiMen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;

public final class OptionItemClickListener implements
        android.widget.AdapterView.OnItemClickListener,
        android.view.View.OnKeyListener {

    /**
     * The popup that owns both grids; it is dismissed after every item tap.
     */
    OptionPopupWindow popup;
    /**
     * The popup's context. Positions 6 and 7 of the general grid cast it to MainActivity, so any
     * other context throws ClassCastException there.
     */
    Context context;
    Resources resources;

    public OptionItemClickListener(OptionPopupWindow op) {
        super();
        popup = op;
        context = op.context;
        // Read from the static MainActivity.resources, which must be set before the popup is
        // built.
        resources = MainActivity.resources;
    }

    @Override
    public final void onItemClick(final AdapterView adapterview, final View view, int position, long id) {
        Intent intent = null;
        // Both grids share this listener, so the parent id (option_grid_gen or option_grid_other)
        // tells them apart. An item with any other parent only dismisses the popup.
        View parent = (View)view.getParent();
        switch(parent.getId()) {
            case R.id.option_grid_gen:
                switch(position) {
                    case 0:
                        // When isMaxYear returns true, LoginActivity opens. Otherwise a short
                        // toast shows the reg_alert string; duration 0 is Toast.LENGTH_SHORT.
                        if (QiMenEngine.isMaxYear())
                        {
                            intent = new Intent();
                            intent.setClass(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else
                        {
                            Toast.makeText(context, resources.getString(R.string.reg_alert), 0).show();
                        }
                        break;
                    case 1:
                        intent = new Intent();
                        intent.setClass(context, DingJuOption.class);
                        context.startActivity(intent);
                        break;

                    case 2:
                        intent = new Intent();
                        intent.setClass(context, PaiPanOptionActivity.class);
                        context.startActivity(intent);
                        break;

                    case 3:
                        intent = new Intent();
                        intent.setClass(context, DiyYongShenFuHao.class);
                        // If checkPassword of an empty string returns 0, the activity opens at
                        // once. Any other result asks for a password first, and
                        // PasswordCheckListener starts the same intent only if the check passes.
                        if(QiMenEngine.checkPassword("") == 0)
                        {
                            context.startActivity(intent);
                            break;
                        }
                        LinearLayout layout2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.enterpass, null);
                        EditText epText = (EditText) layout2.findViewById(R.id.enterPass);
                        PasswordCheckListener checkListener = new PasswordCheckListener( this, epText, context, intent);
                        android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(context);
                        // The negative button has no listener, so cancelling just closes the
                        // dialog.
                        builder2.setTitle(resources.getString(R.string.pass_enter)).setView(layout2).setPositiveButton(resources.getString(R.string.btnok), checkListener).setNegativeButton(resources.getString(R.string.cancel), null);
                        builder2.show();
                        break;
                    case 4:
                        intent = new Intent();
                        intent.setClass(context, ShowOption.class);
                        context.startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent();
                        intent.setClass(context, ManSoft.class);
                        context.startActivity(intent);
                        break;
                    case 6:
                        ((MainActivity)context).openAbout();
                        break;
                    case 7:
                        ((MainActivity)context).exitActivity();
                        break;
                }
                break;
            case R.id.option_grid_other:
                switch(position) {
                    case 0:
                        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.manpass, null);
                        EditText oldPassEdit = (EditText) layout.findViewById(R.id.oldPass);
                        EditText passEdit = (EditText) layout.findViewById(R.id.manPass);
                        EditText confPassEdit = (EditText) layout.findViewById(R.id.manConfPass);
                        // The password file lives at dataDir/passFile, and whether it exists
                        // decides whether the old password field is usable.
                        File file = new File((new StringBuilder(String.valueOf(MainActivity.dataDir))).append("/").append(Constants.passFile).toString());
                        // 尚未设置密码时不需要输入旧密码
                        if(!file.exists())
                        {
                            oldPassEdit.setEnabled(false);
                            oldPassEdit.setFocusable(false);
                            passEdit.setFocusable(true);
                            passEdit.requestFocus();
                        }
                        // The positive button runs PasswordSetupListener, which validates the
                        // three fields in order.
                        PasswordSetupListener setupListener = new PasswordSetupListener(this, oldPassEdit, passEdit, confPassEdit);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(resources.getString(R.string.pass_setup)).setView(layout).setPositiveButton(resources.getString(R.string.btnok), setupListener).setNegativeButton(resources.getString(R.string.cancel), null);
                        builder.show();
                        break;
                    case 1:
                        SavePathSelectListener pathListener = new SavePathSelectListener(this);
                        android.app.AlertDialog.Builder builder3 = new android.app.AlertDialog.Builder(context);
                        builder3.setTitle(resources.getString(R.string.save_path_select));
                        // With no app directory, only dataBasePath1 is offered, with index 0
                        // preselected. Otherwise dataBasePath is offered, preselecting the stored
                        // MainActivity.dataBaseSelect.
                        if(DataManager.getAppDir() == null)
                            builder3.setSingleChoiceItems(R.array.dataBasePath1, 0, pathListener);
                        else
                            builder3.setSingleChoiceItems(R.array.dataBasePath, MainActivity.dataBaseSelect, pathListener);
                        // The same listener serves item taps and the OK button, so it can remember
                        // the tapped index until OK is pressed.
                        builder3.setPositiveButton(resources.getString(R.string.btnok), pathListener).setNegativeButton(resources.getString(R.string.cancel), null);
                        builder3.show();
                        break;
                    case 2:
                        intent = new Intent();
                        intent.setClass(context, FontSetup.class);
                        context.startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent();
                        intent.setClass(context, SysSetup.class);
                        context.startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent();
                        intent.setClass(context, AdviseActivity.class);
                        context.startActivity(intent);
                        break;
                }
                break;
        }
        // Reached for every tap, including those that just opened a dialog; those dialogs are
        // built on context, not on the popup.
        popup.dismiss();
    }

    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Key code 82 closes a showing popup. Returning false means the event is never consumed
        // here.
        if(keyCode == 82 && popup.isShowing())
            popup.dismiss();
        return false;
    }

}
