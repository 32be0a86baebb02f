/*
 * Copies display settings between QiMenChart.settingsA and this screen: onCreate loads each flag
 * into its checkbox and the stored pattern-book index into fgIndex and the list. saveOptions
 * writes them back field by field and then posts message 2 to MainActivity.uiHandler. OnClickOk
 * and onPause both call saveOptions, so pressing OK writes the same values twice.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

/**
 * Display options screen. The checkboxes edit QiMenChart.settingsA directly, and that state is
 * shared with the rest of the app. There is no cancel path, because leaving the screen also saves.
 */
public class ShowOption extends Activity {

    /** 暗干  */
    CheckBox anGanCheck;
    /** 地神  */
    CheckBox diShenCheck;
    /** 公曆排盤日期  */
    CheckBox gongLiCheck;
    /** 排盤太陽時辰 */
    CheckBox taiYangCheck;
    /** 排盤經緯度  */
    CheckBox addressCheck;
    /** 農曆排盤日期  */
    CheckBox nongLiCheck;
    /** 排盤旬空 */
    CheckBox xunKongCheck;
    /** 排盤節氣日期  */
    CheckBox jieQiCheck;
    /** 排盤輔弼 */
    CheckBox fuShiCheck;
    /** 排盤紫白 */
    CheckBox ziBaiCheck;
    /** 排盤八宅 */
    CheckBox baZhaiCheck;
    /** 顯示客陰奇門 */
    CheckBox keYinQiMenCheck;
    /** 顯示客陰自擇 */
    CheckBox keYinDiyCheck;

    /** 顯示角標  */
    CheckBox backMarkCheck;
    /** 陰盤星辰顯示 */
    CheckBox yinPanXingZhiCheck;

    /**
     * Pattern-book selector; its items come from R.array.option_show_fg and its starting position
     * is fgIndex.
     */
    ListBox showFgList;
    Resources resources;
    /**
     * Kept in this field rather than read back from showFgList when saving; PositionSelectListener
     * receives this activity.
     */
    int fgIndex; //格局古本选择

    /** 保存選項 */
    private void saveOptions() {
        // Each checkbox goes back to the same settingsA field onCreate loaded it from; a new
        // option needs both places changed with the same pairing.
        QiMenChart.settingsA.showColorMark = backMarkCheck.isChecked();
        QiMenChart.settingsA.showXingZhi = yinPanXingZhiCheck.isChecked();

        QiMenChart.settingsA.showAnGan = anGanCheck.isChecked();
        QiMenChart.settingsA.showDiShen = diShenCheck.isChecked();
        QiMenChart.settingsA.showGongLi = gongLiCheck.isChecked();
        QiMenChart.settingsA.showTaiYang = taiYangCheck.isChecked();
        QiMenChart.settingsA.showAddress = addressCheck.isChecked();
        QiMenChart.settingsA.showNongLi = nongLiCheck.isChecked();
        QiMenChart.settingsA.showXunKong = xunKongCheck.isChecked();
        QiMenChart.settingsA.showJieQi = jieQiCheck.isChecked();
        QiMenChart.settingsA.showFuShi = fuShiCheck.isChecked();
        QiMenChart.settingsA.showZiBai = ziBaiCheck.isChecked();
        QiMenChart.settingsA.showBaZhai = baZhaiCheck.isChecked();
        // The two ke-yin checkboxes map to flagH and flagI, the same pairing onCreate uses when
        // loading.
        QiMenChart.settingsA.flagH = keYinQiMenCheck.isChecked();
        QiMenChart.settingsA.flagI = keYinDiyCheck.isChecked();

        QiMenChart.settingsA.showFG = fgIndex; // 格局古本选择
        // Posted only after every field is written, so whatever handles message 2 sees the
        // complete new set.
        MainActivity.uiHandler.sendEmptyMessage(2);
    }

    /** 確定按鈕鼠標點擊事件 */
    public void OnClickOk(View v) {
        saveOptions();
        finish();
    }

    /** 第一执行 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.option_gen_disp);

        resources = MainActivity.resources;
        anGanCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_angan);
        diShenCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_dishen);
        gongLiCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_gongli);
        taiYangCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_taiyang);
        addressCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_address);
        nongLiCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_nongli);
        xunKongCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_xunkong);
        jieQiCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_jieqi);
        fuShiCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_fushi);
        ziBaiCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_zibai);
        baZhaiCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_bazhai);
        keYinQiMenCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_keyinqm);
        keYinDiyCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_keyindiy);
        backMarkCheck =
                (CheckBox) findViewById(R.id.option_disp_color_BackMark);
        yinPanXingZhiCheck =
                (CheckBox) findViewById(R.id.option_disp_yinpan_XingZhi);
        showFgList = (ListBox) findViewById(R.id.listboxShowFG);

        // The boxes start from the current shared state each time the screen is created.
        anGanCheck.setChecked(QiMenChart.settingsA.showAnGan);
        diShenCheck.setChecked(QiMenChart.settingsA.showDiShen);
        gongLiCheck.setChecked(QiMenChart.settingsA.showGongLi);
        taiYangCheck.setChecked(QiMenChart.settingsA.showTaiYang);
        addressCheck.setChecked(QiMenChart.settingsA.showAddress);
        nongLiCheck.setChecked(QiMenChart.settingsA.showNongLi);
        xunKongCheck.setChecked(QiMenChart.settingsA.showXunKong);
        jieQiCheck.setChecked(QiMenChart.settingsA.showJieQi);
        fuShiCheck.setChecked(QiMenChart.settingsA.showFuShi);
        ziBaiCheck.setChecked(QiMenChart.settingsA.showZiBai);
        baZhaiCheck.setChecked(QiMenChart.settingsA.showBaZhai);
        keYinQiMenCheck.setChecked(QiMenChart.settingsA.flagH);
        keYinDiyCheck.setChecked(QiMenChart.settingsA.flagI);

        backMarkCheck.setChecked(QiMenChart.settingsA.showColorMark);
        yinPanXingZhiCheck.setChecked(QiMenChart.settingsA.showXingZhi);

        fgIndex = QiMenChart.settingsA.showFG; // 格局古本选择
        // fgIndex already holds the stored value when the listener is attached, and the list then
        // opens on that same position.
        showFgList.setListener(new PositionSelectListener(this));
        String[] fgList = resources.getStringArray(R.array.option_show_fg);
        showFgList.setItems(fgList);
        showFgList.setSelectedIndex(fgIndex);
    }
    /** 退出 */
    @Override
    public void onPause() {
        // Saving before super.onPause updates the shared settings whenever the screen leaves the
        // foreground, not only when OK is pressed.
        saveOptions();
        super.onPause();
    }
}
