/*
 * Shows a detail panel for one cell of the chart held in MainActivity.qiMenState and lets the user
 * copy the cell's custom note text. onCreate renders the chosen cell through QiMenGridAdapter with
 * status display forced on, sets the left and right titles and the date header, then calls the
 * static fillPanelViews. That method fills labelled TextViews from the lookup tables in
 * QiMenChart, QiMenTables and QiMenEngine. When settingsA.flagI is set, it asks loadAliasNotes for
 * notes stored in an SQLite table under integer keys packed from the cell's indices. The text
 * fillPanelViews returns becomes copyText, which drives the copy button and the clipboard.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class KeYing extends Activity
{
	/**
	 * Set to this activity in onCreate.
	 */
	Context context;
	/**
	 * Read once when the activity object is constructed, so MainActivity.qiMenState must already
	 * hold the chart by then; a later reassignment of that static field is not seen here.
	 */
	QiMenChart chart = MainActivity.qiMenState;
	/**
	 * Taken from MainActivity.resources in onCreate rather than from this activity, and used by
	 * setGongTitles, showDateHeader and the button texts.
	 */
	Resources resources;
	View rootView;
	/**
	 * Chart gong index from the "Gong" intent extra; it stays 0 when the intent has no extras.
	 */
	int gongIndex = 0;
	LinearLayout gongBox;
	/**
	 * Passed to adapter.getView as the view to reuse; it is still null on that single call, so the
	 * adapter builds a new cell view.
	 */
	View gongView;
	/**
	 * Mirrors whether keyingDanGong is shown; it starts true and is flipped by onShowHideGong
	 * after each change.
	 */
	boolean gongVisible = true;
	/**
	 * Text returned by fillPanelViews. onCreate sets it only inside the branch that runs when the
	 * intent carries extras, and sets it to "" if filling throws.
	 */
	String copyText;

	/**
	 * The left and right title views; setGongTitles writes them and onCreate gives them
	 * ForwardListener and BackwardListener click handlers.
	 */
	TextView leftGongText;
	TextView rightGongText;

	QiMenGridAdapter adapter;

	/**
	 * Fills every section for state.gongs[gongIndex] and returns the custom-note text to copy.
	 * With blankProcess true it only applies colours, sizes and bold, then returns "". The root
	 * must contain every ID looked up below, because each view is used without a null check.
	 * Sections are shown or hidden by the chart mode (settingsPanA.pattern), settingsPanC.first
	 * and settingsPanC.sixth, and the flagI and flagH switches.
	 */
	public static String fillPanelViews(Context ctx, Resources res, View root, QiMenChart state, int gongIndex, boolean blankProcess)
	{
		// Seven note slots that loadAliasNotes fills: 0 for the godCode and secondGodCode notes, 1
		// star, 2 stems, 3 door, 4 gong, 5 the lsPan palaces, and 6 the combined keys. They start
		// as "" because the length checks below need non-null strings and slots 2 and 5 are
		// appended to.
		String[] xyTextList = new String[] { "", "", "", "", "", "", "" };
		// Gathers the copy text: each custom section's title followed by its note, in display
		// order.
		StringBuilder sBuf = new StringBuilder();
		// Every table lookup below indexes by this cell's fields, so gongIndex must be a valid
		// index into state.gongs; index 4 is treated as the center gong throughout.
		final ChartCell gong = state.gongs[gongIndex];
		TextView xyQiTitle = (TextView) root.findViewById(R.id.keying_xmqystate_title);
		TextView xyQi = (TextView) root.findViewById(R.id.keying_xmqystate);
		TextView gan10Title = (TextView) root.findViewById(R.id.keying_10gan_title);
		TextView gan10 = (TextView) root.findViewById(R.id.keying_10gan);
		TextView eJuTitle = (TextView) root.findViewById(R.id.keying_qimengeju_title);
		TextView eJu = (TextView) root.findViewById(R.id.keying_qimengeju);
		TextView men8Title = (TextView) root.findViewById(R.id.keying_8men_title);
		TextView men8 = (TextView) root.findViewById(R.id.keying_8men);
		TextView qi3Title = (TextView) root.findViewById(R.id.keying_3qi_title);
		TextView qi3 = (TextView) root.findViewById(R.id.keying_3qi);
		TextView xing9Title = (TextView) root.findViewById(R.id.keying_9xin_title);
		TextView xing9 = (TextView) root.findViewById(R.id.keying_9xin);
		TextView guaTitle = (TextView) root.findViewById(R.id.keying_gua_title);
		TextView gua = (TextView) root.findViewById(R.id.keying_gua);
		TextView xyToustomize = (TextView) root.findViewById(R.id.yongshenDiy_Title);
		TextView diyZhuangFei8Title = (TextView) root.findViewById(R.id.yongshenDiy_8ShenTitle);
		TextView diyZhuangFei8 = (TextView) root.findViewById(R.id.yongshenDiy_8Shen);
		TextView diyJiuxingTitle = (TextView) root.findViewById(R.id.yongshenDiy_9XinTitle);
		TextView diyJiuxing = (TextView) root.findViewById(R.id.yongshenDiy_9Xin);
		TextView diyGanTitle = (TextView) root.findViewById(R.id.yongshenDiy_10GanTitle);
		TextView diyGan = (TextView) root.findViewById(R.id.yongshenDiy_10Gan);
		TextView qimen8Title = (TextView) root.findViewById(R.id.yongshenDiy_8MenTitle);
		TextView qimen8 = (TextView) root.findViewById(R.id.yongshenDiy_8Men);
		TextView gong9Title = (TextView) root.findViewById(R.id.yongshenDiy_9GongTitle);
		TextView gong9 = (TextView) root.findViewById(R.id.yongshenDiy_9Gong);
		TextView diZhi12Title = (TextView) root.findViewById(R.id.yongshenDiy_DZTitle);
		TextView diZhi12 = (TextView) root.findViewById(R.id.yongshenDiy_DZ);
		TextView xyTimeTitle = (TextView) root.findViewById(R.id.yongshenDiy_ZuHeTitle);
		TextView xyTime = (TextView) root.findViewById(R.id.yongshenDiy_ZuHe);
		TextView xyToustomizeTitle = (TextView) root.findViewById(R.id.yongshen_Title);
		TextView eYuanTitle = (TextView) root.findViewById(R.id.yongshen_8ShenTitle);
		TextView eYuan = (TextView) root.findViewById(R.id.yongshen_8Shen);
		TextView jXinTitle = (TextView) root.findViewById(R.id.yongshen_9XinTitle);
		TextView jXin = (TextView) root.findViewById(R.id.yongshen_9Xin);
		TextView eMenTitle = (TextView) root.findViewById(R.id.yongshen_8MenTitle);
		TextView eMen = (TextView) root.findViewById(R.id.yongshen_8Men);
		TextView g10Title = (TextView) root.findViewById(R.id.yongshen_10GanTitle);
		TextView g10 = (TextView) root.findViewById(R.id.yongshen_10Gan);
		TextView d12Title = (TextView) root.findViewById(R.id.yongshen_12ZhiTitle);
		TextView d12 = (TextView) root.findViewById(R.id.yongshen_12Zhi);
		TextView g9Title = (TextView) root.findViewById(R.id.yongshen_9GongTitle);
		TextView g9 = (TextView) root.findViewById(R.id.yongshen_9Gong);

		// Near-black text by default and mid-grey when MainActivity.dayMode is true; the same rule
		// is used in showDateHeader.
		int fontColor = Color.argb(255, 1, 1, 1);
		if ( MainActivity.dayMode ) {
			fontColor = Color.argb(255, 128, 128, 128);
		}

		TextView keyingTitleGong = (TextView) root.findViewById(R.id.keying_titleGong);

		// Section titles in the same order as the texts array below. The two yong-shen header
		// views and the gong header are styled separately, and only after the blankProcess check.
		TextView[] titles = { xyQiTitle, gan10Title, eJuTitle, men8Title, qi3Title, xing9Title, guaTitle, //
				g9Title, eYuanTitle, jXinTitle, eMenTitle, g10Title, d12Title, //
				xyTimeTitle, gong9Title, diyZhuangFei8Title, diyJiuxingTitle, diyGanTitle, qimen8Title, diZhi12Title }; //
		TextView[] texts = { xyQi, gan10, eJu, men8, qi3, xing9, gua, //
				g9, eYuan, jXin, eMen, g10, d12, //
				xyTime, gong9, diyZhuangFei8, diyJiuxing, diyGan, qimen8, diZhi12 }; //

		// All value views get the shared colour and bold style, even for sections that end up
		// hidden.
		int len = texts.length;
		for (int i = 0; i < len; i++) {
			texts[i].setTextColor(fontColor);
			TextStyle.applyTextStyle(texts[i],Typeface.BOLD,0);
		}

		len = titles.length;
		// Titles are sized in pixels relative to the gan10 value view: with a 30 px base, titles
		// become 32 px and the gong header below becomes 33 px.
		float baseFontSize = gan10.getTextSize();
		for (int i = 0; i < len; i++) {
			titles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, baseFontSize + 2);
			titles[i].setTextColor(fontColor);
			titles[i].getPaint().setFakeBoldText(true);
		}
		// A blank pass stops here, before any text or visibility is set, so the layout keeps its
		// inflated texts.
		if ( blankProcess ) {
			return "";		
		}
		
		// Header such as the gong name from gong9Names followed by the "gong" string.
		keyingTitleGong.setText(QiMenEngine.gong9Names[gongIndex] + res.getString(R.string.gong));
		keyingTitleGong.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseFontSize + 3);
		keyingTitleGong.setTextColor(fontColor);
		keyingTitleGong.getPaint().setFakeBoldText(true);

		xyToustomizeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseFontSize + 2);
		xyToustomizeTitle.setTextColor(fontColor);
		xyToustomizeTitle.getPaint().setFakeBoldText(true);

		xyToustomize.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseFontSize + 2);
		xyToustomize.setTextColor(fontColor);
		xyToustomize.getPaint().setFakeBoldText(true);
		// Scratch index reused for many table lookups below; each use overwrites it.
		int test;
		StringBuilder s = new StringBuilder();
		// The status block is built only for the eight outer gongs. For the center gong, xyQi and
		// its title keep their layout text and visibility. The first line rates this gong against
		// the month through starTableA[gongIndex][monthStemIndex].
		if ( gongIndex != 4 ) {
			xyQiTitle.setVisibility(View.VISIBLE);
			String gongLabel = res.getString(R.string.gong);
			String yu = res.getString(R.string.yu);
			String month = res.getString(R.string.cnmonth);
			test = QiMenChart.starTableA[gongIndex][state.monthStemIndex];
			s.append(String.format("%s%s%s%s%s%s", QiMenEngine.gong9Names[gongIndex], gongLabel, //
					QiMenChart.wuXinStatusNames[test], yu, QiMenEngine.yueLinNames[state.monthStemIndex], month));
			// One line per stem in the cell: the first part uses starTableD[stem][gongIndex] for
			// its status in this gong, and the part after the comma uses
			// starTableE[stem][monthStemIndex] for its status in the month. This first line uses
			// the cell's doorIndex stem.
			test = QiMenChart.starTableD[gong.doorIndex][gongIndex];
			String nameGan = QiMenChart.getGanLabel(gongIndex, test, false);
			s.append("\n" + String.format("%s%s%s%s%s%s,%s%s%s%s", QiMenChart.qimenjuTGNames[gong.doorIndex], QiMenChart.ganStatusNames[test], nameGan, yu, QiMenEngine.gong9Names[gongIndex], gongLabel,
					QiMenChart.wuXinStatusNames[QiMenChart.starTableE[gong.doorIndex][state.monthStemIndex]], yu, QiMenEngine.yueLinNames[state.monthStemIndex], month));
			// When markK is set, the center gong's palaceIndex stem is also rated as if it sat in
			// this gong.
			if ( gong.markK ) {
				test = QiMenChart.starTableD[state.gongs[4].palaceIndex][gongIndex];
				nameGan = QiMenChart.getGanLabel(gongIndex, test, false);
				s.append("\n" + String.format("%s%s%s%s%s%s,%s%s%s%s", QiMenChart.qimenjuTGNames[state.gongs[4].palaceIndex], QiMenChart.ganStatusNames[test], nameGan, yu, QiMenEngine.gong9Names[gongIndex],
						gongLabel, QiMenChart.wuXinStatusNames[QiMenChart.starTableE[state.gongs[4].palaceIndex][state.monthStemIndex]], yu, QiMenEngine.yueLinNames[state.monthStemIndex], month));
			}
			// Line for the cell's palaceIndex stem, in the same format as the doorIndex line.
			test = QiMenChart.starTableD[gong.palaceIndex][gongIndex];
			nameGan = QiMenChart.getGanLabel(gongIndex, test, false);
			s.append("\n" + String.format("%s%s%s%s%s%s,%s%s%s%s", QiMenChart.qimenjuTGNames[gong.palaceIndex], QiMenChart.ganStatusNames[test], nameGan, yu, QiMenEngine.gong9Names[gongIndex], gongLabel,
					QiMenChart.wuXinStatusNames[QiMenChart.starTableE[gong.palaceIndex][state.monthStemIndex]], yu, QiMenEngine.yueLinNames[state.monthStemIndex], month));
			// The gong equal to state.atGong gets the center palaceIndex stem line again, so a
			// cell that has markK and is also atGong shows it twice.
			if ( gongIndex == state.atGong ) {
				test = QiMenChart.starTableD[state.gongs[4].palaceIndex][gongIndex];
				nameGan = QiMenChart.getGanLabel(gongIndex, test, false);
				s.append("\n" + String.format("%s%s%s%s%s%s,%s%s%s%s", QiMenChart.qimenjuTGNames[state.gongs[4].palaceIndex], QiMenChart.ganStatusNames[test], nameGan, yu, QiMenEngine.gong9Names[gongIndex],
						gongLabel, QiMenChart.wuXinStatusNames[QiMenChart.starTableE[state.gongs[4].palaceIndex][state.monthStemIndex]], yu, QiMenEngine.yueLinNames[state.monthStemIndex], month));
			}
			// Star line: starTableB rates the star against this gong and starTableC rates it
			// against the month, both through xinStatusNames.
			s.append("\n"
					+ String.format("%s%s%s%s%s,%s%s%s%s", QiMenChart.qimenjufull9XNames[gong.starIndex],
							QiMenChart.xinStatusNames[QiMenChart.starTableB[gong.starIndex][gongIndex]], yu, QiMenEngine.gong9Names[gongIndex], gongLabel,
							QiMenChart.xinStatusNames[QiMenChart.starTableC[gong.starIndex][state.monthStemIndex]], yu, QiMenEngine.yueLinNames[state.monthStemIndex], month));
			test = gong.ringOffset;
			String starName;
			// In mode 1 the palace-order door walk (settingsPanC.sixth == 0) is mapped through
			// diPanOrderRing before the ring-order name and status tables are read; the ring walk
			// is already in ring order. Door 4 mapping to 5 uses the nine-door name table when
			// settingsPanC.first is not 0.
			if ( state.settingsPanA.pattern == 1 ) {
				int xing = state.settingsPanC.sixth != 0 ? gong.ringOffset : QiMenChart.diPanOrderRing[gong.ringOffset];
				QiMenChart.getDoorStatus(xing, gongIndex);
				if ( state.settingsPanC.first != 0 && xing == 5 && gong.ringOffset == 4 ) {
					starName = String.format("%s%s%s%s%s,%s%s%s%s", QiMenChart.qimenjufull9MNames[gong.ringOffset], //
							QiMenChart.wuXinStatusNames[QiMenChart.doorTableA[xing][gongIndex]], yu, QiMenEngine.gong9Names[gongIndex], gongLabel, QiMenChart.wuXinStatusNames[QiMenChart.doorTableB[xing][state.monthStemIndex]], yu,
							QiMenEngine.yueLinNames[state.monthStemIndex], month);
				} else {
					starName = String.format("%s%s%s%s%s,%s%s%s%s", QiMenChart.qimenjufull8MNames[xing], //
							QiMenChart.wuXinStatusNames[QiMenChart.doorTableA[xing][gongIndex]], yu, QiMenEngine.gong9Names[gongIndex], gongLabel, QiMenChart.wuXinStatusNames[QiMenChart.doorTableB[xing][state.monthStemIndex]], yu,
							QiMenEngine.yueLinNames[state.monthStemIndex], month);
				}
			} else {
				// Mode 0 reads ringOffset directly for the door name and both door status tables.
				int xing = test;
				QiMenChart.getDoorStatus(gong.ringOffset, gongIndex);
				starName = String.format("%s%s%s%s%s,%s%s%s%s", QiMenChart.qimenjufull8MNames[gong.ringOffset], //
						QiMenChart.wuXinStatusNames[QiMenChart.doorTableA[xing][gongIndex]], yu, QiMenEngine.gong9Names[gongIndex], gongLabel, QiMenChart.wuXinStatusNames[QiMenChart.doorTableB[gong.ringOffset][state.monthStemIndex]], yu,
						QiMenEngine.yueLinNames[state.monthStemIndex], month);
			}
			s.append("\n" + starName);
			// The last two lines come from the chart's own description of the gong and a time
			// range computed from solarTimeAdjusted.
			s.append("\n" + state.describeGong(gongIndex));
			s.append("\n" + QiMenChart.formatTimeRange(gongIndex, state.solarTimeAdjusted));
			xyQi.setText(s);	
		} 

		// The builder is cleared before each section so no text carries over from the one before.
		s.delete(0, s.length());
		// Stem pairs are looked up in gongTable with the upper stem as the row and the lower stem
		// as the column; the first pair uses doorIndex over palaceIndex.
		int stemMain = gong.doorIndex;
		int branchMain = gong.palaceIndex;
		String pair = QiMenTables.gongTable[stemMain][branchMain];
		s.append(pair);
		// Only mode 0 adds pairs with the center stem: markK puts it under this gong's
		// palaceIndex, and atGong puts this gong's doorIndex over it.
		if ( state.settingsPanA.pattern == 0 ) {
			if ( gong.markK ) {
				pair = QiMenTables.gongTable[state.gongs[4].palaceIndex][gong.palaceIndex];
				s.append("\n" + pair);
			}
			if ( gongIndex == state.atGong ) {
				pair = QiMenTables.gongTable[gong.doorIndex][state.gongs[4].palaceIndex];
				s.append("\n" + pair);
			}
		}
		// Pairs using stemValue are added when showAnGan is on, except when settingsPanA.zone is
		// 3; mode 0 adds a second one for atGong against the center stem.
		if ( QiMenChart.settingsA.showAnGan && state.settingsPanA.zone != 3 ) {
			pair = QiMenTables.gongTable[gong.stemValue][gong.palaceIndex];
			s.append("\n" + pair);
			if ( state.settingsPanA.pattern == 0 ) {
				if ( gongIndex == state.atGong ) {
					pair = QiMenTables.gongTable[gong.stemValue][state.gongs[4].palaceIndex];
					s.append("\n" + pair);
				}
			}
		}

		String results = s.toString();
		gan10.setText(results);
		s.delete(0, s.length());
		// Four lookups that each return -1 for no result; the section is hidden only when all four
		// are -1. The first two names end with a newline and the last two are appended directly.
		test = state.getGongScore(gongIndex);
		int dun = state.getPalaceSpecial(QiMenChart.settingsB.pattern, gongIndex);
		int conceal = state.getGongFlag(gongIndex);
		int heaven = state.getGongOmen(gongIndex);
		if ( test == -1 && dun == -1 && conceal == -1 && heaven == -1 ) {
			eJuTitle.setVisibility(View.GONE);
			eJu.setVisibility(View.GONE);
		} else {
			eJuTitle.setVisibility(View.VISIBLE);
			eJu.setVisibility(View.VISIBLE);
			if ( test != -1 ) {
				s.append(QiMenTables.pillarNames[test] + "\n");
			}
			if ( dun != -1 ) {
				s.append(QiMenTables.pillarNames[dun] + "\n");
			}
			if ( conceal != -1 ) {
				s.append(QiMenTables.pillarNames[conceal]);
			}
			if ( heaven != -1 ) {
				s.append(QiMenTables.pillarNames[heaven]);
			}
			eJu.setText(s);
		}
		s.delete(0, s.length());
		// Mode 0 hides the door section for the center gong. Mode 1 hides it for the center gong
		// when settingsPanC.first is 0, and for door index 4 when it is 1. The same test guards the
		// door values under the yong-shen section below.
		if ( (state.settingsPanA.pattern == 0 && gongIndex != 4)//
				|| (state.settingsPanA.pattern == 1 && ((state.settingsPanC.first == 1 && gong.ringOffset != 4) || (state.settingsPanC.first == 0 && gongIndex != 4))) ) {
			// plate picks the starTable row. Columns 0-7 are read at s8, columns 8-15 at s8 + 8,
			// and columns from 16 on by stem, so doorIndex 2 reads column 18.
			int plate = gong.ringOffset;
			if ( state.settingsPanA.pattern == 1 && state.settingsPanC.sixth == 0 ) {
				plate = QiMenChart.diPanOrderRing[gong.ringOffset];
			}
			men8Title.setVisibility(View.VISIBLE);
			men8.setVisibility(View.VISIBLE);
			// s8 is the cell's origin mapped through diPanOrderRing, so it follows the same
			// ordering as plate in the mode 1 palace-order walk.
			int s8 = QiMenChart.diPanOrderRing[state.gongs[gongIndex].origin];
			// The center gong only reaches this section in mode 1 with settingsPanC.first 1 and
			// ringOffset not 4; it then shows just the two stem lines.
			if ( gongIndex != 4 ) {
				pair = QiMenTables.starTable[plate][s8];
				s.append(String.format(res.getString(R.string.keying_jingying) + "%s", pair));
				s.append(String.format("\n" + res.getString(R.string.keying_dongying) + "%s", QiMenTables.starTable[plate][s8 + 8]) + "\n");
			}
			s.append(String.format(res.getString(R.string.keying_menjiatiangan) + "%s", QiMenTables.starTable[plate][gong.doorIndex + 16]));
			s.append(String.format("\n" + res.getString(R.string.keying_menjiadigan) + "%s", QiMenTables.starTable[plate][gong.palaceIndex + 16]));
			men8.setText(s);
		} else {
			men8Title.setVisibility(View.GONE);
			men8.setVisibility(View.GONE);
		}
		s.delete(0, s.length());
		// The qi3 section exists only for outer gongs whose doorIndex or palaceIndex is 6, 7 or 8;
		// for the center gong its visibility is left as inflated.
		if ( gongIndex != 4 ) {
			int next;
			// doorTable has one row per stem 6-8 and one column per outer gong, so gong indexes
			// above 4 shift down by one: gongIndex 7 with doorIndex 8 reads doorTable[2][6].
			if ( gong.doorIndex == 6 || gong.doorIndex == 7 || gong.doorIndex == 8 ) {
				next = gongIndex;
				if ( gongIndex > 4 ) {
					next = gongIndex - 1;
				}
				s.append(QiMenTables.doorTable[gong.doorIndex - 6][next]);
			}
			if ( gong.palaceIndex == 6 || gong.palaceIndex == 7 || gong.palaceIndex == 8 ) {
				next = gongIndex;
				if ( gongIndex > 4 ) {
					next = gongIndex - 1;
				}
				s.append("\n" + QiMenTables.doorTable[gong.palaceIndex - 6][next]);
			}
			// The section is shown only when at least one of the two lookups matched; otherwise
			// both views are hidden.
			if ( s.length() > 0 ) {
				qi3Title.setVisibility(View.VISIBLE);
				qi3.setVisibility(View.VISIBLE);
				qi3.setText(s);
			} else {
				qi3Title.setVisibility(View.GONE);
				qi3.setVisibility(View.GONE);
			}
		}
		s.delete(0, s.length());
		int num1 = gong.starIndex;
		// The godTable column is the value from ganZhiOfDate reduced modulo 12; a value of 25, for
		// example, gives column 1, read in the row for starIndex.
		int num2 = QiMenEngine.ganZhiOfDate(state.solarTimeAdjusted) % 12;
		String xing = QiMenTables.godTable[num1][num2];
		s.append(xing);
		xing9.setText(s);
		// In mode 0 the gua lines are set for outer gongs only; for the center gong the views keep
		// their inflated state.
		if ( state.settingsPanA.pattern == 0 ) {
			if ( gongIndex != 4 ) {
				guaTitle.setVisibility(View.VISIBLE);
				gua.setVisibility(View.VISIBLE);
				String guaName = QiMenEngine.guaName(QiMenChart.diPanOrder8[gong.ringOffset], gongIndex);
				// The sixty-four names are laid out nine per door, so door 2 in gong 3 is entry 2
				// * 9 + 3 = 21. Ring-order doors (mode 0, and mode 1 with settingsPanC.sixth != 0)
				// are mapped to their palace through diPanOrder8 first.
				String gua64 = QiMenEngine.gua64Names[QiMenChart.diPanOrder8[gong.ringOffset] * 9 + gongIndex];
				gua.setText(guaName + "\n" + gua64);
			}
		} else {
			// Mode 1 uses the same visibility rule as the door section, but also leaves out the
			// center gong when settingsPanC.first is 1.
			if ( (state.settingsPanC.first == 1 && gong.ringOffset != 4 && gongIndex != 4) //
					|| //
					(state.settingsPanC.first == 0 && gongIndex != 4) ) {
				guaTitle.setVisibility(View.VISIBLE);
				gua.setVisibility(View.VISIBLE);
				// The door is mapped through diPanOrder8 only when settingsPanC.sixth is nonzero;
				// the 64-name entry then follows the nine-per-door layout, so menGong 5 in gong 0
				// is entry 45.
				int menGong = state.settingsPanC.sixth != 0 ? QiMenChart.diPanOrder8[gong.ringOffset] : gong.ringOffset;
				String guaName = QiMenEngine.guaName(menGong, gongIndex);
				String gua64 = QiMenEngine.gua64Names[menGong * 9 + gongIndex];
				gua.setText(guaName + "\n" + gua64);
			}
		}

		boolean bIsXY = false;

		// flagI turns on the custom notes; when it is off, every custom-note view is hidden and
		// the method returns "".
		if ( QiMenChart.settingsA.flagI ) {
			try {
				// Returns true when any slot was filled. Any exception from loading or display is
				// caught below, so sections already shown stay visible and sBuf keeps what was
				// appended up to that point.
				bIsXY = loadAliasNotes(ctx, res, state, gongIndex, xyTextList);
				if ( bIsXY ) {
					xyToustomize.setVisibility(View.VISIBLE);
					// Each visible slot adds its title and text to the copy buffer, so the copied
					// text matches what is shown on screen.
					sBuf.append(xyToustomize.getText() + "\n");

					if ( xyTextList[0].length() > 0 ) {
						diyZhuangFei8Title.setVisibility(View.VISIBLE);
						diyZhuangFei8.setVisibility(View.VISIBLE);
						diyZhuangFei8.setText(xyTextList[0]);
						sBuf.append(diyZhuangFei8Title.getText() + "\n");
						sBuf.append(xyTextList[0] + "\n");
					}

					if ( xyTextList[1].length() > 0 ) {
						diyJiuxingTitle.setVisibility(View.VISIBLE);
						diyJiuxing.setVisibility(View.VISIBLE);
						diyJiuxing.setText(xyTextList[1]);
						sBuf.append(diyJiuxingTitle.getText() + "\n");
						sBuf.append(xyTextList[1] + "\n");
					}

					if ( xyTextList[2].length() > 0 ) {
						diyGanTitle.setVisibility(View.VISIBLE);
						diyGan.setVisibility(View.VISIBLE);
						diyGan.setText(xyTextList[2]);
						sBuf.append(diyGanTitle.getText() + "\n");
						sBuf.append(xyTextList[2] + "\n");
					}

					// The door note uses the same visibility rule as the door section, but reads
					// the static QiMenChart.settingsB and settingsD rather than the state's
					// settingsPanA and settingsPanC.
					if ( xyTextList[3].length() > 0 ) {
						if ( (QiMenChart.settingsB.pattern == 0 && gongIndex != 4)//
								|| (QiMenChart.settingsB.pattern == 1 && ((QiMenChart.settingsD.first == 1 && gong.ringOffset != 4) || (QiMenChart.settingsD.first == 0 && gongIndex != 4))) ) {
							qimen8Title.setVisibility(View.VISIBLE);
							qimen8.setVisibility(View.VISIBLE);
							qimen8.setText(xyTextList[3]);
							sBuf.append(qimen8Title.getText() + "\n");
							sBuf.append(xyTextList[3] + "\n");
						}
					}

					if ( xyTextList[4].length() > 0 ) {
						gong9Title.setVisibility(View.VISIBLE);
						gong9.setVisibility(View.VISIBLE);
						gong9.setText(xyTextList[4]);
						sBuf.append(gong9Title.getText() + "\n");
						sBuf.append(xyTextList[4] + "\n");
					}

					if ( xyTextList[5].length() > 0 ) {
						diZhi12Title.setVisibility(View.VISIBLE);
						diZhi12.setVisibility(View.VISIBLE);
						diZhi12.setText(xyTextList[5]);
						sBuf.append(diZhi12Title.getText() + "\n");
						sBuf.append(xyTextList[5] + "\n");
					}

					if ( xyTextList[6].length() > 0 ) {
						xyTimeTitle.setVisibility(View.VISIBLE);
						xyTime.setVisibility(View.VISIBLE);
						xyTime.setText(xyTextList[6]);
						sBuf.append(xyTimeTitle.getText() + "\n");
						sBuf.append(xyTextList[6] + "\n");
					}
				}
			} catch ( Exception e ) {
				QiMenEngine.reserved();
			}
		} else {
			// Notes are switched off, so every custom-note view is hidden.
			for ( TextView v : new TextView[] { xyToustomize, diyZhuangFei8Title, diyZhuangFei8, diyJiuxingTitle, diyJiuxing, diyGanTitle, diyGan, //
					qimen8Title, qimen8, gong9Title, gong9, diZhi12Title, diZhi12, xyTimeTitle, xyTime } )
				v.setVisibility(View.GONE);
		}

		// flagH controls the yong-shen section; when it is off, every view of that section is
		// hidden.
		if ( QiMenChart.settingsA.flagH ) {
			xyToustomizeTitle.setVisibility(View.VISIBLE);
			// The elementNames entry for ringIndex appears in mode 0 only; in mode 1 those views
			// keep their inflated state.
			if ( state.settingsPanA.pattern == 0 ) {
				s.delete(0, s.length());
				test = gong.ringIndex;
				s.append(QiMenTables.elementNames[test]);
				eYuanTitle.setVisibility(View.VISIBLE);
				eYuan.setVisibility(View.VISIBLE);
				eYuan.setText(s);
			}
			s.delete(0, s.length());
			test = gong.starIndex;
			s.append(QiMenTables.branchNames[test]);
			jXinTitle.setVisibility(View.VISIBLE);
			jXin.setVisibility(View.VISIBLE);
			jXin.setText(s);
			// The door name follows the door-section visibility rule, with the mode 1 palace-order
			// walk mapped through diPanOrderRing as in the door section.
			if ( (state.settingsPanA.pattern == 0 && gongIndex != 4)//
					|| (state.settingsPanA.pattern == 1 && ((state.settingsPanC.first == 1 && gong.ringOffset != 4) || (state.settingsPanC.first == 0 && gongIndex != 4))) ) {
				s.delete(0, s.length());
				test = gong.ringOffset;
				if ( state.settingsPanA.pattern == 1 && state.settingsPanC.sixth == 0 ) {
					test = QiMenChart.diPanOrderRing[gong.ringOffset];
				}
				s.append(QiMenTables.monthNames[test]);
				eMenTitle.setVisibility(View.VISIBLE);
				eMen.setVisibility(View.VISIBLE);
				eMen.setText(s);
			}
			// One yinYangNames line for each stem shown in the stem block: doorIndex, palaceIndex,
			// and the center palaceIndex for markK and again for atGong.
			s.delete(0, s.length());
			test = gong.doorIndex;
			s.append(QiMenTables.yinYangNames[test]);
			s.append("\n");
			test = gong.palaceIndex;
			s.append(QiMenTables.yinYangNames[test]);
			s.append("\n");
			if ( gong.markK ) {
				test = state.gongs[4].palaceIndex;
				s.append(QiMenTables.yinYangNames[test]);
				s.append("\n");
			}
			if ( gongIndex == state.atGong ) {
				test = state.gongs[4].palaceIndex;
				s.append(QiMenTables.yinYangNames[test]);
				s.append("\n");
			}
			g10Title.setVisibility(View.VISIBLE);
			g10.setVisibility(View.VISIBLE);
			g10.setText(s);
			if ( gongIndex != 4 ) {
				s.delete(0, s.length());
				xing = "";
				// The center gong is excluded by the check above, so there is no case 4. Gongs 1,
				// 3, 5 and 7 get two hour names; gong 3, for example, shows hourNames 4 and 5 on
				// separate lines.
				switch ( gongIndex ) {
				case 0:
					xing = QiMenTables.hourNames[0];
					break;
				case 1:
					xing = QiMenTables.hourNames[7] + "\n" + QiMenTables.hourNames[8];
					break;
				case 2:
					xing = QiMenTables.hourNames[3];
					break;
				case 3:
					xing = QiMenTables.hourNames[4] + "\n" + QiMenTables.hourNames[5];
					break;
				case 5:
					xing = QiMenTables.hourNames[10] + "\n" + QiMenTables.hourNames[11];
					break;
				case 6:
					xing = QiMenTables.hourNames[9];
					break;
				case 7:
					xing = QiMenTables.hourNames[1] + "\n" + QiMenTables.hourNames[2];
					break;
				case 8:
					xing = QiMenTables.hourNames[6];
					break;
				}
				s.append(xing);
				d12Title.setVisibility(View.VISIBLE);
				d12.setVisibility(View.VISIBLE);
				d12.setText(s);
			}
			if ( gongIndex != 4 ) {
				s.delete(0, s.length());
				// stemNames is indexed by the gong index itself and covers the eight outer gongs.
				xing = QiMenTables.stemNames[gongIndex];
				s.append(xing);
				g9Title.setVisibility(View.VISIBLE);
				g9.setVisibility(View.VISIBLE);
				g9.setText(s);
			}
		} else {
			for ( TextView v : new TextView[] { xyToustomizeTitle, eYuanTitle, eYuan, jXinTitle, jXin, eMenTitle, eMen, g10Title, g10, d12Title, d12, g9Title, g9 } )
				v.setVisibility(View.GONE);
		}
		// Only the custom-note text is returned; the yong-shen and table sections are not part of
		// the copy text.
		return sBuf.toString();
	}

	/**
	 * Collects custom notes for one gong into xyTextList. It returns false without querying when
	 * the database file is missing. It first queries eleven single-item keys, each routed to a
	 * slot by its kind nibble, then every combined key, whose results all go into slot 6. It
	 * returns true when any slot ends non-empty.
	 */
	private static boolean loadAliasNotes(Context ctx, Resources res, QiMenChart state, int gongIndex, String[] xyTextList)
	{
		boolean hasXYText = false;
		String dbName = MainActivity.dataDir + "/" + DbConstants.DB_SYS_NAME;
		File f = new File(dbName);
		if ( !f.exists() ) {
			return hasXYText;
		}
		final ChartCell gong = state.gongs[gongIndex];

		// single-item keys: (value + 1) in the low nibble, item kind in the next nibble, top bit set on the flying plate
		int godCode;
		if ( state.settingsPanA.pattern == 0 ) {
			// Worked example: ringIndex 2 in mode 0 gives (3 & 0x0F) | 0x10 = 0x13, stored as
			// "19"; mode 1 sets the sign bit, giving -2147483629.
			godCode = ((gong.ringIndex + 1) & 0x0F) | 0x10;
		} else {
			godCode = ((gong.ringIndex + 1) & 0x0F) | 0x10 | 0x80000000;
		}
		int starCode = ((gong.starIndex + 1) & 0x0F) | 0x20;
		int heavenStemCode = ((gong.doorIndex + 1) & 0x0F) | 0x30;
		// This code and atGongStemCode stay 0 when their condition fails, and the key 0 is still
		// queried in the loop below.
		int centerStemCode = 0;
		if ( gong.markK ) {
			// The center stem shares kind 3 with heavenStemCode, and atGongStemCode shares kind 5
			// with earthStemCode, so cases 3 and 5 below tell them apart by the value nibble.
			centerStemCode = ((state.gongs[4].palaceIndex + 1) & 0x0F) | 0x30;
		}
		int atGongStemCode = 0;
		if ( gongIndex == state.atGong ) {
			atGongStemCode = ((state.gongs[4].palaceIndex + 1) & 0x0F) | 0x50;
		}
		// The door key uses the raw ringOffset; only the display name in case 4 is remapped for
		// the palace-order walk.
		int door = gong.ringOffset;
		int doorCode = ((door + 1) & 0x0F) | 0x40;
		int earthStemCode = ((gong.palaceIndex + 1) & 0x0F) | 0x50;
		int secondGodCode;
		if ( state.settingsPanA.pattern == 0 ) {
			secondGodCode = ((gong.groundGodIndex + 1) & 0x0F) | 0x60;
		} else {
			secondGodCode = ((gong.groundGodIndex + 1) & 0x0F) | 0x60 | 0x80000000;
		}
		int gongCode = ((gongIndex + 1) & 0x0F) | 0x70;
		int lsGong[] = new int[2];
		// fillPalaces writes two gong indexes, either of which may be -1; a -1 entry still
		// produces the key 0x80 but is never displayed in case 8.
		QiMenEngine.fillPalaces(gongIndex, lsGong);
		int lsPan[] = new int[] { ((lsGong[0] + 1) & 0x0F) | 0x80, ((lsGong[1] + 1) & 0x0F) | 0x80 };

		// The order matters for slots built by concatenation: godCode assigns slot 0 before
		// secondGodCode appends, and slot 2 receives the heaven, center, earth and atGong stems in
		// that order.
		int iParams[] = new int[] { //
		godCode, starCode, heavenStemCode, centerStemCode, doorCode, earthStemCode, atGongStemCode, secondGodCode, gongCode, lsPan[0], lsPan[1] }; //

		// combined keys: each item's (value + 1) in its own nibble
		int sZhuang = 0x0F000000 & ((gong.ringIndex + 1) << 24);
		int sFei = ((gong.groundGodIndex + 1) << 4) & 0xF0;
		int XX = 0x0F00000 & ((gong.starIndex + 1) << 20);
		int GAN_STAR = 0xF0000 & ((gong.doorIndex + 1) << 16);
		int MEN = 0xF000 & ((door + 1) << 12);
		int GAN = ((gong.palaceIndex + 1) << 8) & 0xF00;
		int GONG = (gongIndex + 1) & 0x0F;
		// Only combinations of two or more items are listed; single items are covered by iParams
		// above.
		int iCompare[] = new int[] { //
				sZhuang | XX,
				sZhuang | GAN_STAR,
				sZhuang | MEN,
				sZhuang | GAN,
				sZhuang | sFei,
				sZhuang | GONG,

				sZhuang | XX | GAN_STAR,
				sZhuang | XX | MEN,
				sZhuang | XX | GAN,
				sZhuang | XX | sFei,
				sZhuang | XX | GONG,

				sZhuang | XX | GAN_STAR | MEN,
				sZhuang | XX | GAN_STAR | GAN,
				sZhuang | XX | GAN_STAR | sFei,
				sZhuang | XX | GAN_STAR | GONG,

				sZhuang | XX | GAN_STAR | MEN | GAN,
				sZhuang | XX | GAN_STAR | MEN | sFei,
				sZhuang | XX | GAN_STAR | MEN | GONG,
				sZhuang | XX | GAN_STAR | MEN | GAN | sFei,
				sZhuang | XX | GAN_STAR | MEN | GAN | GONG,
				sZhuang | XX | GAN_STAR | MEN | GAN | sFei | GONG,
				sZhuang | GAN_STAR | MEN,
				sZhuang | GAN_STAR | GAN,
				sZhuang | GAN_STAR | sFei,
				sZhuang | GAN_STAR | GONG,
				sZhuang | MEN | GAN,
				sZhuang | MEN | sFei,
				sZhuang | MEN | GONG,
				sZhuang | GAN | sFei,
				sZhuang | GAN | GONG,
				sZhuang | sFei | GONG,

				sZhuang | GAN_STAR | MEN | GAN | sFei | GONG,

				XX | GAN_STAR,
				XX | MEN,
				XX | GAN,
				XX | sFei,
				XX | GONG,

				XX | GAN_STAR | MEN,
				XX | GAN_STAR | GAN,
				XX | GAN_STAR | sFei,
				XX | GAN_STAR | GONG,

				XX | GAN_STAR | MEN | GAN,
				XX | GAN_STAR | MEN | sFei,
				XX | GAN_STAR | MEN | GONG,
				XX | GAN_STAR | MEN | GAN | sFei,
				XX | GAN_STAR | MEN | GAN | GONG,
				XX | GAN_STAR | MEN | GAN | sFei | GONG,

				XX | MEN | GAN,
				XX | MEN | sFei,
				XX | MEN | GONG,
				XX | GAN | sFei,
				XX | GAN | GONG,
				XX | sFei | GONG,

				XX | MEN | GAN | sFei | GONG,
				GAN_STAR | MEN,
				GAN_STAR | GAN,
				GAN_STAR | sFei,
				GAN_STAR | GONG,

				GAN_STAR | MEN | GAN,
				GAN_STAR | MEN | sFei,
				GAN_STAR | MEN | GONG,

				GAN_STAR | MEN | GAN | sFei,
				GAN_STAR | MEN | GAN | GONG,
				GAN_STAR | MEN | GAN | sFei | GONG,

				GAN_STAR | GAN | sFei,
				GAN_STAR | GAN | GONG,
				GAN_STAR | GAN | sFei | GONG,
				GAN_STAR | sFei | GONG,

				MEN | GAN,
				MEN | sFei,
				MEN | GONG,

				MEN | GAN | sFei,
				MEN | GAN | GONG,
				MEN | GAN | sFei | GONG,
				MEN | sFei | GONG,

				GAN | sFei,
				GAN | GONG,
				GAN | sFei | GONG,
				sFei | GONG
		};				
		String xyDbFileName= MainActivity.dataDir + "/" + DbConstants.DB_SYS_NAME;
		// The helper is closed when the combined pass ends and again in the finally block.
		DatabaseHelper xyHelper = new DatabaseHelper(xyDbFileName, DbConstants.SQL_CREATE_XY, null);
		SQLiteDatabase xyDb=xyHelper.getDatabase();
		Cursor cursor = null;
		String xyText, aliasName, sql;
		String yParam, yCompare;
		int test;
		try {
			// The key is bound as a string parameter against markdata, and only enabled rows
			// match; if several rows match, only the first is read.
			sql = "select aliasname,xytext  from " + DbConstants.TABLE_XY + "  where   " + //
					"enable=1 and markdata=?";
			int i = 0;
			// Only slot 0 is reset here; slots 2 and 5 are appended to, so they rely on the caller
			// passing empty strings.
			xyTextList[0] = "";
			// i walks iParams first; once they are exhausted, the combined pass runs once, writes
			// slot 6 and breaks out of the loop.
			while (true) {
				if ( i >= iParams.length ) {
					int len = iCompare.length;
					StringBuilder yTexts = new StringBuilder();
					for (i = 0; i < len; i++) {
						// Mode 0 tags combined keys with 0x40000000, so 0x420000 becomes
						// 0x40420000 and is queried as "1078067200". A gong that is neither atGong
						// nor xunKongGong gets one query per key.
						if ( state.settingsPanA.pattern == 0) {
							if ( state.atGong != gongIndex && state.xunKongGong != gongIndex) {
								test = iCompare[i] | 0x40000000;
								yParam = String.valueOf(test);
								cursor = xyDb.rawQuery(sql, new String[] { yParam });
								if ( cursor != null && cursor.getCount() > 0 ) {
									cursor.moveToFirst();
									aliasName = cursor.getString(0);
									xyText = cursor.getString(1);
									if (aliasName.length() > 0) {
										yTexts.append(String.format("[ %s ]：", aliasName));
									} else {
										yCompare = DataManager.describeEncodedFull(ctx, res, test, true);
										yTexts.append(String.format("[ %s ]：", yCompare));
									}
									yTexts.append(String.format(" %s\n", xyText));
									cursor.close();
								}
							} else {
								// For atGong, the center-stem variant is queried only when the
								// plain key found a row.
								if (  state.atGong == gongIndex) {
									test = iCompare[i] | 0x40000000;
									yParam = String.valueOf(test);
									cursor = xyDb.rawQuery(sql, new String[] { yParam });
									if ( cursor != null && cursor.getCount() > 0 ) {
										cursor.moveToFirst();
										aliasName = cursor.getString(0);
										xyText = cursor.getString(1);
										if (aliasName.length() > 0) {
											yTexts.append(String.format("[ %s ]：", aliasName));
										} else {
											yCompare = DataManager.describeEncodedFull(ctx, res, test, true);
											yTexts.append(String.format("[ %s ]：", yCompare));
										}
										yTexts.append(String.format(" %s\n", xyText));
										cursor.close();

										// same key with the center stem in place of the earth stem
										test = (((state.gongs[4].palaceIndex + 1) << 8) & 0xF00) | (iCompare[i] & ~0xF00) | 0x40000000;
										yParam = String.valueOf(test);
										cursor = xyDb.rawQuery(sql, new String[] { yParam });
										if ( cursor != null && cursor.getCount() > 0 ) {
											cursor.moveToFirst();
											aliasName = cursor.getString(0);
											xyText = cursor.getString(1);
											if (aliasName.length() > 0) {
												yTexts.append(String.format("[ %s ]：", aliasName));
											} else {
												yCompare = DataManager.describeEncodedFull(ctx, res, test, true);
												yTexts.append(String.format("[ %s ]：", yCompare));
											}
											yTexts.append(String.format(" %s\n", xyText));
											cursor.close();
										}
									}
								} 
								// A gong that is xunKongGong runs this block as well, after the
								// atGong block if it is both.
								if ( state.xunKongGong == gongIndex ) {
									test = iCompare[i] | 0x40000000;
									yParam = String.valueOf(test);
									cursor = xyDb.rawQuery(sql, new String[] { yParam });
									if ( cursor != null && cursor.getCount() > 0 ) {
										cursor.moveToFirst();
										aliasName = cursor.getString(0);
										xyText = cursor.getString(1);
										if (aliasName.length() > 0) {
											yTexts.append(String.format("[ %s ]：", aliasName));
										} else {
											yCompare = DataManager.describeEncodedFull(ctx, res, test, true);
											yTexts.append(String.format("[ %s ]：", yCompare));
										}
										yTexts.append(String.format(" %s\n", xyText));
										cursor.close();

										// same key with the center stem in place of the heaven stem
										test = (0xF0000 & ((state.gongs[4].palaceIndex + 1) << 16)) | (iCompare[i] & ~0xF0000) | 0x40000000;
										yParam = String.valueOf(test);
										cursor = xyDb.rawQuery(sql, new String[] { yParam });
										if ( cursor != null && cursor.getCount() > 0 ) {
											cursor.moveToFirst();
											aliasName = cursor.getString(0);
											xyText = cursor.getString(1);
											if (aliasName.length() > 0) {
												yTexts.append(String.format("[ %s ]：", aliasName));
											} else {
												yCompare = DataManager.describeEncodedFull(ctx, res, test, true);
												yTexts.append(String.format("[ %s ]：", yCompare));
											}
											yTexts.append(String.format(" %s\n", xyText));
											cursor.close();
										}
									}
								}
							}
						} else {
							// Mode 1 marks combined keys with both top bits, which keeps them
							// apart from mode 0 keys. When settingsPanC.first is 0, the center gong
							// skips every key that has a door nibble, matching the panel, which
							// hides the door there.
							test = iCompare[i] | 0xC0000000;
							// After masking, the door nibble is never negative, so the last test
							// is true exactly when the key has no door nibble.
							if ( state.settingsPanC.first != 0 || gongIndex != 4 || (0xF000 & test) <= 0 ) {
								yParam = String.valueOf(test);
								cursor = xyDb.rawQuery(sql, new String[] { yParam });
								if ( cursor != null && cursor.getCount() > 0 ) {
									cursor.moveToFirst();
									aliasName = cursor.getString(0);
									xyText = cursor.getString(1);
									if (aliasName.length() > 0) {
										yTexts.append(String.format("[ %s ]：", aliasName));
									} else {
										yCompare = DataManager.describeEncodedFull(ctx, res, test, true);
										yTexts.append(String.format("[ %s ]：", yCompare));
									}
									yTexts.append(String.format(" %s\n", xyText));
									cursor.close();
								}
							}
						}
					} 
					// Slot 6 is assigned even when nothing matched, which leaves it as "".
					xyTextList[6] = yTexts.toString();
					xyHelper.close();
					break;
				}
				// Single-item keys are passed as plain decimal strings, so a mode 1 godCode goes
				// in as a negative number.
				yParam = String.valueOf(iParams[i]);
				cursor = xyDb.rawQuery(sql, new String[] { yParam });
				if ( cursor != null && cursor.getCount() > 0 ) {
					cursor.moveToFirst();
					aliasName = cursor.getString(0);
					xyText = cursor.getString(1);
					// Bits 4-7 choose the slot; the sign bit of a mode 1 key does not reach them.
					// For example, 0x23 is kind 2 and goes to the star slot.
					switch ( (iParams[i] >> 4) & 0xF ) {
					case 1:
						// When a row has no alias, a fallback label is built: mode 0 uses the
						// xy_zhuang label with the eight-name table, and mode 1 uses xy_fei with
						// the nine-name table.
						if ( state.settingsPanA.pattern == 0 ) {
							if ( aliasName.length() <= 0 ) {
	                          aliasName=String.format("(%s)%s", res.getString(R.string.xy_zhuang), QiMenChart.qimenjufull8SNames[gong.ringIndex]);
							}
	                         xyTextList[0]="[ " +aliasName+" ]："+xyText;
						} else {
							if ( aliasName.length() <= 0 ) {
								aliasName=String.format("(%s)%s", res.getString(R.string.xy_fei), QiMenChart.qimenjufull9SNames[gong.ringIndex]);
							}
							xyTextList[0]="[ " +aliasName+" ]："+xyText;
						}
						break;
					case 2:
						if ( aliasName.length() <= 0 ) {
							aliasName=QiMenChart.qimenjufull9XNames[gong.starIndex];
						}
						xyTextList[1]="[ " +aliasName+" ]："+xyText;
						break;
					case 3:
						if ( aliasName.length() <= 0 ) {
							// Both branches name the stem whose index is the key's value nibble
							// minus 1: when that index equals the center palaceIndex, the first
							// branch reads that same entry.
							if ( ((iParams[i] & 0x0F) - 1) == state.gongs[4].palaceIndex ) {
								aliasName=QiMenChart.qimenjuTGNames[state.gongs[4].palaceIndex];
							} else {
								aliasName=QiMenChart.qimenjuTGNames[gong.doorIndex];
							}
						}
						// Entries of kind 3 end with a newline, while kind 5 entries below start
						// with one, so the stems stay on separate lines in either order.
						xyTextList[2] = xyTextList[2] +"[ "+ aliasName + " ]："+ xyText + "\n";
						break;
					case 4:
						// Door codes are ring positions; only the 飞盘 palace-order walk (sixth == 0) is mapped.
						int auIndex = gong.ringOffset;
						if ( state.settingsPanA.pattern == 1 && state.settingsPanC.sixth == 0 ) {
							auIndex = QiMenChart.diPanOrderRing[gong.ringOffset];
						}
						if ( state.settingsPanA.pattern == 1) {
							// This is the same visibility rule as the door section of the panel.
							// There is no door note for the center gong when settingsPanC.first is
							// 0, or for door index 4 when it is 1.
							if ( (state.settingsPanC.first == 0 && gongIndex == 4) || (state.settingsPanC.first == 1 && gong.ringOffset == 4) ) {
								// This break leaves only the switch; slot 3 stays unchanged and
								// the cursor is still closed after the switch.
								break;
							}
						}
						if ( aliasName.length() <= 0 ) {
							aliasName = QiMenChart.qimenjufull8MNames[auIndex];
						}
						xyTextList[3]= "[ "+aliasName+" ]："+xyText;
						break;
					case 5:
						if ( aliasName.length() <= 0 ) {
							if ( ((iParams[i] & 0x0F) - 1) == state.gongs[4].palaceIndex ) {
								aliasName=QiMenChart.qimenjuTGNames[state.gongs[4].palaceIndex];
							} else {
								aliasName=QiMenChart.qimenjuTGNames[gong.palaceIndex];
							}
						}
						xyTextList[2] = xyTextList[2] +"\n[ "+ aliasName + " ]："+ xyText;
						break;
					// secondGodCode is appended after godCode's entry on a new line, using the
					// same fallback labels as case 1.
					case 6:
						if ( state.settingsPanA.pattern == 0 ) {
							if ( aliasName.length() <= 0 ) {
								aliasName=String.format("(%s)%s", res.getString(R.string.xy_zhuang), QiMenChart.qimenjufull8SNames[gong.groundGodIndex]);
							}
							xyTextList[0]= xyTextList[0] +"\n[ "+aliasName+" ]："+xyText;
						} else {
							if ( aliasName.length() <= 0 ) {
								aliasName=String.format("(%s)%s", res.getString(R.string.xy_fei), QiMenChart.qimenjufull9SNames[gong.groundGodIndex]);
							}
							xyTextList[0]= xyTextList[0] +"\n[ "+aliasName+" ]："+xyText;
						}
						break;
					case 7:
						if ( aliasName.length() <= 0 ) {
							aliasName=QiMenChart.gong9Names[gongIndex];
						}
						xyTextList[4]="[ " + aliasName + " ]：" + xyText;
						break;
					case 8:
						// A key is matched against each lsPan entry separately, and an entry whose
						// gong index is -1 is skipped.
						if ( lsGong[0] != -1 && iParams[i] == lsPan[0] ) {
							String aTitle = (aliasName.length() > 0) ? aliasName : QiMenEngine.branchNames[lsGong[0]];
							xyTextList[5]= xyTextList[5] + "\n[ " + aTitle + " ]："+ xyText;
						}
						if ( lsGong[1] != -1 && iParams[i] == lsPan[1] ) {
							if ( aliasName.length() <= 0 ) {
								aliasName=QiMenEngine.branchNames[lsGong[1]];
							}
							xyTextList[5]= xyTextList[5] + "\n[ " + aliasName + " ]："+ xyText;
						}
						break;
					}
					// Closes the cursor for a found row before the next iteration reassigns it.
					if ( cursor != null ) {
						cursor.close();
					}
				}
				i++;
			}
		} catch ( SQLiteException e ) {
			QiMenEngine.reserved();
		} finally {
			try {
				if ( cursor != null ) {
					cursor.close();
				}
				xyHelper.close();
			} catch ( SQLiteException e ) {
				QiMenEngine.reserved();
			}
		}
		// The result is true when any slot holds text.
		hasXYText = xyTextList[0].length() > 0 || xyTextList[1].length() > 0 || xyTextList[2].length() > 0 //
				|| xyTextList[3].length() > 0 || xyTextList[4].length() > 0 || xyTextList[5].length() > 0 //
				|| xyTextList[6].length() > 0; //
		return hasXYText;
	}

	/**
	 * Lookup from a chart gong index: 0→7, 1→2, 2→3, 4→4, 5→8, 6→5, 7→6, 8→1; index 3 and any
	 * other value give 0.
	 */
	protected static int mapBranchIndex(int chartGongIndex)
	{
		int branch = 0;
		switch ( chartGongIndex ) {
		case 0:
			branch = 7;
			break;

		case 1:
			branch = 2;
			break;

		case 2:
			branch = 3;
			break;

		case 4:
			branch = 4;
			break;

		case 5:
			branch = 8;
			break;

		case 6:
			branch = 5;
			break;

		case 7:
			branch = 6;
			break;

		case 8:
			branch = 1;
			break;
		}
		return branch;
	}

	/**
	 * Gives the gong named on the left title. Outer gongs follow the cycle 0→7→2→3→8→1→6→5→0, the
	 * center gong 4 gives 3, and out-of-range values give 0.
	 */
	protected static int mapStemIndex(int gongIndex)
	{
		int stem = 3;
		switch ( gongIndex ) {
		case 0:
			stem = 7;
			break;

		case 1:
			stem = 6;
			break;

		case 2:
		case 4:
			break;

		case 3:
			stem = 8;
			break;

		case 5:
			stem = 0;
			break;

		case 6:
			stem = 5;
			break;

		case 7:
			stem = 2;
			break;

		case 8:
			stem = 1;
			break;

		default:
			stem = 0;
			break;
		}
		return stem;
	}

	/**
	 * Gives the gong named on the right title. On the outer gongs it reverses mapStemIndex, so
	 * 7→0, 0→5 and 5→6; the center gong 4 gives 5, and out-of-range values give 0.
	 */
	protected static int mapTwelveIndex(int chartGongIndex)
	{
		int twelve = 5;
		switch ( chartGongIndex ) {
		case 0:
		case 4:
			break;

		case 1:
			twelve = 8;
			break;

		case 2:
			twelve = 7;
			break;

		case 3:
			twelve = 2;
			break;

		case 5:
			twelve = 6;
			break;

		case 6:
			twelve = 1;
			break;

		case 7:
			twelve = 0;
			break;

		case 8:
			twelve = 3;
			break;

		default:
			twelve = 0;
			break;
		}
		return twelve;
	}

	/**
	 * Puts copyText on the clipboard and shows a long toast.
	 */
	public void OnClickCopyKY(View v)
	{
		ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setText(copyText);//
		Toast.makeText(this, "已经将自定像意复制到剪贴板", Toast.LENGTH_LONG).show();
	}

	public void OnClickReturn(View v)
	{
		finish();
	}

	/**
	 * Needs leftGongText, rightGongText and resources to be set, so it runs after the view lookups
	 * in onCreate. For gong 1 the left title names gong 6 and the right names gong 8.
	 */
	protected final void setGongTitles(int gongIndex)
	{
		int stemIndex = mapStemIndex(gongIndex);
		int twelveIndex = mapTwelveIndex(gongIndex);
		leftGongText.setText(QiMenEngine.gong9Names[stemIndex] + resources.getString(R.string.gong) + resources.getString(R.string.keyintitle));
		rightGongText.setText(QiMenEngine.gong9Names[twelveIndex] + resources.getString(R.string.gong) + resources.getString(R.string.keyintitle));
	}

	/**
	 * Writes the year, month, day and hour pillars computed from solarTimeAlt, an optional extra
	 * pillar from solarTimeAdjusted, and the xun label. settingsFlags.year selects which pillars
	 * appear and which one the xun is taken from.
	 */
	protected final void showDateHeader(QiMenChart state)
	{
		int drawable = 0;
		String text;

		int fontColor = Color.argb(255, 1, 1, 1);
		if ( MainActivity.dayMode ) {
			fontColor = Color.argb(255, 128, 128, 128);
		}

		int yearGan = QiMenEngine.yearGanZhi(state.solarTimeAlt);
		int monthGan = QiMenEngine.monthGanZhi(state.solarTimeAlt);
		int todayGan = QiMenEngine.dayCode(state.solarTimeAlt);
		int timeGan = QiMenEngine.ganZhiOfDate(state.solarTimeAlt);
		// Computed from the adjusted time with defaultSpanC when the year kind is 6 and
		// defaultSpanB otherwise; it is shown only for kinds 6 and 7.
		int keTimeGan = QiMenEngine.hourGanZhi(state.solarTimeAdjusted, state.settingsFlags.year == 6 ? QiMenChart.defaultSpanC : QiMenChart.defaultSpanB);

		TextView titleText = (TextView) findViewById(R.id.QiMenTitleYearGZ);
		TextStyle.applyTextStyle(titleText, Typeface.BOLD, 0);
		text = resources.getString(R.string.gztitle) + QiMenEngine.ganZhiName(yearGan);
		titleText.setText(text);
		titleText.setTextColor(fontColor);

		// Kind 11 shows settingsRoot.zoneOffset in the month slot and hides the day and hour pillars.
		if ( state.settingsFlags.year != 11 ) {
			titleText = (TextView) findViewById(R.id.QiMenTitleMonthGZ);
			TextStyle.applyTextStyle(titleText, Typeface.BOLD, 0);
			titleText.setText(QiMenEngine.ganZhiName(monthGan));
			titleText.setTextColor(fontColor);

			titleText = (TextView) findViewById(R.id.QiMenTitleDayGZ);
			TextStyle.applyTextStyle(titleText, Typeface.BOLD, 0);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(QiMenEngine.ganZhiName(todayGan));
			titleText.setTextColor(fontColor);

			titleText = (TextView) findViewById(R.id.QiMenTitleTimeGZ);
			TextStyle.applyTextStyle(titleText, Typeface.BOLD, 0);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(QiMenEngine.ganZhiName(timeGan));
			titleText.setTextColor(fontColor);
		} else {
			titleText = (TextView) findViewById(R.id.QiMenTitleMonthGZ);
			TextStyle.applyTextStyle(titleText, Typeface.BOLD, 0);
			titleText.setText(QiMenEngine.ganZhiName(state.settingsRoot.zoneOffset));
			titleText.setTextColor(fontColor);

			titleText = (TextView) findViewById(R.id.QiMenTitleDayGZ);
			titleText.setVisibility(View.GONE);
			titleText.setTextColor(fontColor);

			titleText = (TextView) findViewById(R.id.QiMenTitleTimeGZ);
			titleText.setVisibility(View.GONE);
			titleText.setTextColor(fontColor);
		}

		int xunShou = 0;
		// Kinds 6 and 7 show the extra pillar and take the xun from it; getKindCode gives 0 for
		// the plain border, 1 for the alternate border with light text, and anything else clears
		// the background.
		if ( state.settingsFlags.year == 6 || state.settingsFlags.year == 7 ) {
			xunShou = QiMenEngine.ganZhiDiff(keTimeGan);

			titleText = (TextView) findViewById(R.id.QiMenTitleKeGZ);
			titleText.setVisibility(View.VISIBLE);
			TextStyle.applyTextStyle(titleText, Typeface.BOLD, 0);
			text = QiMenEngine.ganZhiName(keTimeGan);
			titleText.setText(text);
			titleText.setTextColor(fontColor);
			drawable = QiMenChart.getKindCode(timeGan, keTimeGan);
			if ( drawable == 0 ) {
				titleText.setTextColor(fontColor);
				titleText.setBackgroundResource(R.drawable.rect_qm_border);
			} else if ( drawable == 1 ) {
				titleText.setTextColor(Color.argb(255,250,255,240));
				titleText.setBackgroundResource(R.drawable.rect_qm_border_wubuyu);
			} else {
				titleText.setTextColor(fontColor);
				titleText.setBackgroundColor(0);
			}
		} else {
			// Other kinds hide the extra pillar and mark the hour pillar by getKindCode of the day
			// and hour values, using the same three-way border rule.
			titleText = (TextView) findViewById(R.id.QiMenTitleTimeGZ);
			drawable = QiMenChart.getKindCode(todayGan, timeGan);
			if ( drawable == 0 ) {
				titleText.setTextColor(fontColor);
				titleText.setBackgroundResource(R.drawable.rect_qm_border);
			} else if ( drawable == 1 ) {
				titleText.setTextColor(Color.argb(255,250,255,240));
				titleText.setBackgroundResource(R.drawable.rect_qm_border_wubuyu);
			} else {
				titleText.setTextColor(fontColor);
				titleText.setBackgroundColor(0);
			}

			titleText = (TextView) findViewById(R.id.QiMenTitleKeGZ);
			titleText.setVisibility(View.GONE);
			// Year kinds not listed here, including any outside 0 to 11, leave xunShou at 0.
			switch ( state.settingsFlags.year ) {
			case 0:
			case 1:
			case 8:
			case 10:
				xunShou = QiMenEngine.ganZhiDiff(timeGan);
				break;
			case 2:
				xunShou = QiMenEngine.ganZhiDiff(yearGan);
				break;
			case 3:
				xunShou = QiMenEngine.ganZhiDiff(monthGan);
				break;
			case 4:
			case 5:
			case 9:
				xunShou = QiMenEngine.ganZhiDiff(todayGan);
				break;
			case 11:
				xunShou = QiMenEngine.ganZhiDiff(state.settingsRoot.zoneOffset);
				break;
			}
		}

		// Shown as "[" followed by the xun name, the xun string and "]".
		text = QiMenEngine.xunShouName(resources, xunShou);
		titleText = (TextView) findViewById(R.id.QiMenTitleXunShou);
		TextStyle.applyTextStyle(titleText, Typeface.BOLD, 0);
		StringBuilder sBuf = new StringBuilder("[");
		sBuf.append(text);
		sBuf.append(resources.getString(R.string.xun));
		sBuf.append("]");
		titleText.setText(sBuf);
		titleText.setTextColor(fontColor);
	}

	/**
	 * The button is enabled only for non-empty text; INVISIBLE keeps its space in the layout. text
	 * must not be null.
	 */
	public final void updateCopyButton(String text)
	{
		Button copyBtn = (Button) findViewById(R.id.keyingCopy);
		if ( text.length() > 0 ) {
			copyBtn.setVisibility(View.VISIBLE);
			copyBtn.setEnabled(true);
		} else {
			copyBtn.setVisibility(View.INVISIBLE);
			copyBtn.setEnabled(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which comes two lines later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootView = LayoutInflater.from(this).inflate(R.layout.keying, null);
		setContentView(rootView);
		context=this;
		resources = MainActivity.resources;

		leftGongText = (TextView) findViewById(R.id.leftGongKy);
		rightGongText = (TextView) findViewById(R.id.rigthGongKy);

		// The day_ resources are applied when dayMode is false and the night_ ones when it is
		// true, the reverse of the fontColor choice, which turns grey only when dayMode is true.
		if ( !MainActivity.dayMode ) {
			rootView.setBackgroundResource(R.color.day_bgcolor);
			rootView.findViewById(R.id.keyingDanGong).setBackgroundResource(R.drawable.group_border);
			rootView.findViewById(R.id.scrollLayout).setBackgroundResource(R.drawable.group_border);
			rootView.findViewById(R.id.keyingBottomButton).setBackgroundResource(R.drawable.select_bottom_normal_bg);
			Button btnCtrl = (Button) rootView.findViewById(R.id.keyingBtnReturn);
			btnCtrl.setBackgroundResource(R.drawable.select_button);
			btnCtrl.setTextColor(resources.getColor(R.color.day_txtcolor));
			btnCtrl = (Button) rootView.findViewById(R.id.keyingBtnShowHide);
			btnCtrl.setBackgroundResource(R.drawable.select_button);
			btnCtrl.setTextColor(resources.getColor(R.color.day_txtcolor));
			btnCtrl = (Button) rootView.findViewById(R.id.keyingCopy);
			btnCtrl.setBackgroundResource(R.drawable.select_button);
			btnCtrl.setTextColor(resources.getColor(R.color.day_txtcolor));
		} else {
			rootView.setBackgroundResource(R.color.night_bgcolor);
			rootView.findViewById(R.id.keyingDanGong).setBackgroundResource(R.drawable.group_border_night);
			rootView.findViewById(R.id.scrollLayout).setBackgroundResource(R.drawable.group_border_night);
			rootView.findViewById(R.id.keyingBottomButton).setBackgroundColor(Color.argb(255, 48, 48, 48));
			Button btnCtrl = (Button) rootView.findViewById(R.id.keyingBtnReturn);
			btnCtrl.setBackgroundColor(0);
			btnCtrl.setTextColor(resources.getColor(R.color.night_txtcolor));
			btnCtrl = (Button) rootView.findViewById(R.id.keyingBtnShowHide);
			btnCtrl.setBackgroundColor(0);
			btnCtrl.setTextColor(resources.getColor(R.color.night_txtcolor));
			btnCtrl = (Button) rootView.findViewById(R.id.keyingCopy);
			btnCtrl.setBackgroundColor(0);
			btnCtrl.setTextColor(resources.getColor(R.color.night_txtcolor));
		}

		adapter = new QiMenGridAdapter(chart, this, MainActivity.resources);
		gongBox = (LinearLayout) findViewById(R.id.keYingGongBox);

		// Without extras nothing is rendered or filled: gongIndex stays 0 and copyText stays null.
		Bundle myBundle = getIntent().getExtras();
		if ( myBundle != null ) {
			gongIndex = myBundle.getInt("Gong");
			// "Position" is the adapter position used to render the cell, which is separate from
			// the chart gong index in "Gong".
			int gongpos=myBundle.getInt("Position");
			// The shared static settings are forced on only while getView renders this one cell,
			// then restored, so the main grid keeps the user's choices; the restore must follow
			// getView.
			boolean savedShowStatus=QiMenChart.settingsA.showStatus;
			int savedShowFG=QiMenChart.settingsA.showFG;
			QiMenChart.settingsA.showStatus=true;
			QiMenChart.settingsA.showFG=1;
			gongView=adapter.getView(gongpos,gongView, gongBox);
			QiMenChart.settingsA.showStatus=savedShowStatus;
			QiMenChart.settingsA.showFG=savedShowFG;
			gongBox.addView(gongView);
			setGongTitles(gongIndex);
			
			// showDateHeader and fillPanelViews both look up views, so they run only after
			// setContentView.
			showDateHeader(chart);
			// If filling throws, copyText is left empty.
			try {
				copyText = fillPanelViews(this, resources, rootView, chart, gongIndex, false);
			} catch ( Exception e ) {
				copyText = "";
			}
			// The copy button stays hidden when filling produced no note text or threw.
			updateCopyButton(copyText);
		}

		// The listeners are attached even when the intent had no extras.
		leftGongText.setOnClickListener(new ForwardListener(this));
		rightGongText.setOnClickListener(new BackwardListener(this));
	}

	/**
	 * Toggles the single-cell box and swaps the button label; gongVisible must stay in step with
	 * the box's visibility, which it starts matching as true.
	 */
	public void onShowHideGong(View v)
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.keyingDanGong);
		Button btn = (Button) findViewById(R.id.keyingBtnShowHide);
		if ( gongVisible ) {
			layout.setVisibility(View.GONE);
			btn.setText(resources.getString(R.string.keyingbtnshowgong));
		} else {
			layout.setVisibility(View.VISIBLE);
			btn.setText(resources.getString(R.string.keyingbtnhidegong));
		}
		gongVisible = !gongVisible;
	}
}
