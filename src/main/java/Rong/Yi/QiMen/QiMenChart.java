/*
 * Builds a nine-palace chart for a given moment and keeps the result in the per-palace cells of
 * gongs. setQiMen is the entry point: it derives adjusted times and pillar values, then branches
 * on settingsFlags.year. Each branch settles a QiJuSettings (direction, ju number, yuan), computed
 * from the date or taken from the caller, and lays out the cells, mostly through applyPan or
 * applyPanB. The star-filling, ring and lookup methods afterwards read or add to those same cells.
 * The static name arrays and the resources handle come from loadResources or loadLabels, which
 * must run before any text is formatted. The shared static settings are copied into each chart by
 * the constructor and syncSettings.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.content.res.Resources;

import java.util.zip.ZipFile;

public final class QiMenChart {
	/**
	 * Display names for chart items. loadResources fills them from string-array resources and
	 * loadLabels points them at other arrays or blank placeholders, so each field stays null until
	 * one of the two has run.
	 */
	public static String[] qimenju8MNames;
	public static String[] qimenju9SNames;
	public static String[] qimenju9SAltNames;
	public static String[] qimenju9MNames;
	public static String[] qimenju9XNames;
	public static String[] qimenjufull8MNames;
	public static String[] qimenjufull8SNames;
	public static String[] qimenjufull8SAltNames;
	public static String[] qimenjufull9MNames;
	public static String[] qimenjufull9SNames;
	public static String[] qimenjufull9SAltNames;
	public static String[] qimenjufull9XNames;
	public static String[] gong9Names;
	public static String[] gong9FullNames;
	public static String[] qimenjuTGNames;
	public static String[] dzNames;
	public static String[] taiYiRiJiaNames;
	public static String[] qimenSelectNames;
	public static String[] yuanShen12Names;
	public static String[] jianXin12Names;
	public static String[] tianJiang12Names;
	public static String[] diShiMen12Names;
	public static String[] fenShui24Names;
	public static String[][] shanXiangJuShuNames;
	public static String baiHuLabel1;
	public static String[] xinStatusNames;
	public static String[] ganStatusNames;
	public static String[] ganStatus1CharNames;
	public static String[] wuXinStatusNames;
	public static String[] menStatusNames;
	public static String[] xingChongNames;
	/**
	 * Copied into settingsFlags.year by the constructor and syncSettings; that field selects the
	 * branch setQiMen takes and also changes how the pan methods pick yiMaGong and zhiFuGong.
	 */
	public static int defaultZhiDingValue;
	public static String baiHuLabel2;
	public static String[] ggXingChongNames;
	/**
	 * Set by loadResources and loadLabels and read by formatTimeRange, getJuName and describeGong,
	 * so one of the loaders has to run before those methods.
	 */
	private static Resources resources;
	public static String xuanWuLabel1;
	public static String xuanWuLabel2;
	public static String gouChenLabel1;
	public static String gouChenLabel2;
	public static String zhuQueLabel1;
	public static String zhuQueLabel2;
	/**
	 * Set in loadResources from the difference of two QiMenEngine values; setQiMen adds it to
	 * juInfo.type before any branch reads the type.
	 */
	public static int zoneOffsetMinutes;
	public static String[] daXieShuNames;
	public static String[] xiaoXieNames;
	public static String[] baZhaiXingNames;
	public static String[] keNumNames;
	public static String[] qimenju8SNames;
	public static String[] tianJiangNames;
	public static int[] wuXinColorsA = {-16711423, -16711423, -16711423, -16711423, -16711423, -16711423, -65536,
			-65536, -65536};
	public static int[] wuXinColorsB = {-16711423, -16711423, -16776961, -65536, -65536, -65536, -16711423,
			-16776961, -16711423};
	public static int[] wuXinColorsC = {65793, 65793, 255, 16711680, 16711680, 16711680, 65793, 255, 65793};
	public static int[] wuXinColorsD = {-65536, -65536, -16711423, -16776961, -16776961, -16711423, -16711423,
			-65536};
	public static int[] wuXinColorsE = {16711680, 16711680, 65793, 255, 255, 65793, 65793, 16711680};
	public static int[] wuXinColorsF = {-65536, -16711423, -65536, -65536, -16711423, -16711423, -65536, -65536};
	public static int[] wuXinColorsG = {-65536, -16711423, -16711423, -16776961, -16711423, -65536, -16711423,
			-65536, -16776961};
	public static int[] wuXinColorsH = {-65536, -16711423, -65536, -65536, -16711423, -16711423, -16711423,
			-65536, -65536};
	public static int[] wuXinColorsI = {-16776961, -65536, -65536, -65536, -16711423, -16711423, -16711423,
			-16711423};
	public static int colorRed = -16711423;
	public static int colorBlue = -16711423;
	/**
	 * Maps a clock hour 0..23 to an index in pairs: hours 0 and 1 give 6, hours 12 and 13 give 0,
	 * and hours 22 and 23 give 5, so each two-hour block shares one value. setQiMenByHour indexes
	 * it with atdate.hour.
	 */
	public static int[] hourToJuIndex = {6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
	/**
	 * 24 rows by 3 columns of ju numbers 1..9. getJuTitle and setQiMenByHour index it by a 0..23
	 * row and a 0..2 column and subtract 1 to get a palace index. Example: row 3, column 1 holds
	 * 5, which gives type 4.
	 */
	public static int[][] juTable = {{1, 7, 4}, {2, 8, 5}, {3, 9, 6}, {8, 5, 2}, {9, 6, 3}, {1, 7, 4}, {3, 9, 6},
			{4, 1, 7}, {5, 2, 8}, {4, 1, 7}, {5, 2, 8}, {6, 3, 9}, {9, 3, 6}, {8, 2, 5}, {7, 1, 4}, {2, 5, 8},
			{1, 4, 7}, {9, 3, 6}, {7, 1, 4}, {6, 9, 3}, {5, 8, 2}, {6, 9, 3}, {5, 8, 2}, {4, 7, 1}};
	/**
	 * Walk order of the eight outer palaces. Palace 4 is absent, so every eight-step ring walk in
	 * this class passes over the centre.
	 */
	public static int[] diPanOrder8 = {0, 7, 2, 3, 8, 1, 6, 5};
	/**
	 * Inverse of diPanOrder8: entry p is the position of palace p in that walk (palace 8 is at
	 * position 4 because diPanOrder8[4] is 8). Palace 4 is given position 5, the same as palace 1,
	 * so a centre value that reaches ring arithmetic is treated like palace 1.
	 */
	public static int[] diPanOrderRing = {0, 5, 2, 3, 5, 7, 6, 1, 4};
	/**
	 * One row per solar-term index 0..23 and one column per yuan 0..2. buildJuInfo,
	 * buildJuInfoFromHour and buildJuInfoFromZhi subtract 1 from an entry to get juInfo.type, and
	 * loadResources passes this array to QiMenEngine.F28.
	 */
	public static int[][] juNumberTable = {{25, 99, 14}, {13, 2, 13}, {3, 14, 9}, {2, 13, 8}, {10, 12, 15},
			{8, 2, 13}, {15, 10, 12}, {14, 9, 3}, {15, 10, 12}, {14, 9, 3}, {13, 8, 2}, {2, 8, 13},
			{131, 121, 14}, {12, 10, 15}, {9, 14, 3}, {10, 15, 12}, {2, 8, 13}, {12, 10, 15}, {13, 2, 8},
			{14, 3, 9}, {13, 2, 8}, {14, 3, 9}, {15, 12, 10}, {10, 12, 15}};
	/**
	 * Shared defaults. The constructor and syncSettings copy settingsB, settingsC and settingsD
	 * into each chart's settingsPanA, settingsPanB and settingsPanC. settingsA is written directly
	 * by several setQiMen branches, so a change to it holds for every chart.
	 */
	public static QiMenSettings settingsA = new QiMenSettings();
	public static PaiPanConfig settingsB = new PaiPanConfig();
	public static LuoPanAngles settingsC = new LuoPanAngles();
	public static PanState settingsD = new PanState();
	/**
	 * defaultSpanA sets the threshold in isXunKong. defaultSpanB and defaultSpanC are the second
	 * argument given to QiMenEngine.hourGanZhi, and defaultSpanD is the minute-slot width in
	 * fillFlyingStars. syncSettings copies all four into the instance span fields.
	 */
	public static int defaultSpanA = 9;
	public static int defaultSpanB = 10;
	public static int defaultSpanC = 10;
	public static int defaultSpanD = 15;
	public static int[][] starTableA = {{2, 2, 4, 3, 3, 4, 1, 1, 4, 0, 0, 4}, {4, 4, 0, 1, 1, 0, 2, 2, 0, 3, 3, 0},
			{0, 0, 3, 2, 2, 3, 4, 4, 3, 1, 1, 3}, {0, 0, 3, 2, 2, 3, 4, 4, 3, 1, 1, 3},
			{4, 4, 0, 1, 1, 0, 2, 2, 0, 3, 3, 0}, {3, 3, 1, 4, 4, 1, 0, 0, 1, 2, 2, 1},
			{3, 3, 1, 4, 4, 1, 0, 0, 1, 2, 2, 1}, {4, 4, 0, 1, 1, 0, 2, 2, 0, 3, 3, 0},
			{1, 1, 2, 0, 0, 2, 3, 3, 2, 4, 4, 2}};
	public static int[][] starTableB = {{1, 4, 0, 0, 4, 2, 2, 4, 3}, {3, 1, 4, 4, 1, 0, 0, 1, 2},
			{2, 3, 1, 1, 3, 4, 4, 3, 0}, {2, 3, 1, 1, 3, 4, 4, 3, 0}, {3, 1, 4, 4, 1, 0, 0, 1, 2},
			{0, 2, 3, 3, 2, 1, 1, 2, 4}, {0, 2, 3, 3, 2, 1, 1, 2, 4}, {3, 1, 4, 4, 1, 0, 0, 1, 2},
			{4, 0, 2, 2, 0, 3, 3, 0, 1}};
	public static int[][] starTableC = {{0, 0, 4, 3, 3, 4, 2, 2, 4, 1, 1, 4}, {4, 4, 1, 2, 2, 1, 0, 0, 1, 3, 3, 1},
			{1, 1, 3, 0, 0, 3, 4, 4, 3, 2, 2, 3}, {1, 1, 3, 0, 0, 3, 4, 4, 3, 2, 2, 3},
			{4, 4, 1, 2, 2, 1, 0, 0, 1, 3, 3, 1}, {3, 3, 2, 4, 4, 2, 1, 1, 2, 0, 0, 2},
			{3, 3, 2, 4, 4, 2, 1, 1, 2, 0, 0, 2}, {4, 4, 1, 2, 2, 1, 0, 0, 1, 3, 3, 1},
			{2, 2, 0, 1, 1, 0, 3, 3, 0, 4, 4, 0}};
	public static int[][] starTableD = {{10, 5, 1, 2, -1, 8, 7, 11, 4}, {9, 1, 6, 4, -1, 10, 0, 7, 3},
			{7, 2, 10, 11, -1, 5, 4, 8, 1}, {0, 4, 9, 7, -1, 1, 3, 10, 6}, {4, 11, 7, 8, -1, 2, 1, 5, 10},
			{3, 7, 0, 10, -1, 4, 6, 1, 9}, {9, 1, 6, 4, -1, 10, 0, 7, 3}, {10, 5, 1, 2, -1, 8, 7, 11, 4},
			{6, 10, 3, 1, -1, 7, 9, 4, 0}};
	public static int[][] starTableE = {{4, 4, 0, 1, 1, 0, 2, 2, 0, 3, 3, 0}, {4, 4, 0, 1, 1, 0, 2, 2, 0, 3, 3, 0},
			{3, 3, 1, 4, 4, 1, 0, 0, 1, 2, 2, 1}, {3, 3, 1, 4, 4, 1, 0, 0, 1, 2, 2, 1},
			{2, 2, 4, 3, 3, 4, 1, 1, 4, 0, 0, 4}, {2, 2, 4, 3, 3, 4, 1, 1, 4, 0, 0, 4},
			{1, 1, 2, 0, 0, 2, 3, 3, 2, 4, 4, 2}, {1, 1, 2, 0, 0, 2, 3, 3, 2, 4, 4, 2},
			{0, 0, 3, 2, 2, 3, 4, 4, 3, 1, 1, 3}};
	/**
	 * Nine rows, indexed by a palaceIndex or doorIndex value, by nine palace columns. -1 means no
	 * note; any other value indexes xingChongNames in describeGong.
	 */
	public static int[][] starNoteTableA = {{-1, -1, 0, -1, -1, -1, -1, -1, 1}, {-1, 0, -1, 1, -1, -1, -1, 0, -1},
			{-1, -1, -1, 0, -1, -1, -1, 0, -1}, {1, -1, -1, -1, -1, -1, -1, -1, 0},
			{-1, -1, -1, 0, -1, 1, -1, -1, -1}, {-1, 0, -1, 0, -1, -1, -1, -1, -1},
			{-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1},
			{-1, -1, -1, -1, -1, -1, -1, -1, -1}};
	/**
	 * Indexed by two stem values (doorIndex against palaceIndex). -1 means no note; any other
	 * value indexes ggXingChongNames in describeGong.
	 */
	public static int[][] starNoteTableB = {{-1, -1, -1, 2, -1, 0, -1, -1, -1}, {-1, -1, -1, -1, 2, -1, -1, -1, -1},
			{-1, -1, -1, -1, -1, 1, -1, -1, 0}, {2, -1, -1, 1, -1, -1, -1, 0, -1},
			{-1, 2, -1, -1, 1, -1, 0, -1, -1}, {0, -1, 1, -1, -1, -1, -1, -1, -1},
			{-1, -1, -1, -1, 0, -1, -1, -1, -1}, {-1, -1, -1, 0, -1, -1, -1, -1, -1},
			{-1, -1, 0, -1, -1, -1, -1, -1, -1}};
	public static int[][] doorTableA = {{0, 4, 2, 2, 4, 1, 1, 4, 3}, {3, 0, 4, 4, 0, 2, 2, 0, 1},
			{1, 3, 0, 0, 3, 4, 4, 3, 2}, {1, 3, 0, 0, 3, 4, 4, 3, 2}, {4, 2, 1, 1, 2, 3, 3, 2, 0},
			{3, 0, 4, 4, 0, 2, 2, 0, 1}, {2, 1, 3, 3, 1, 0, 0, 1, 4}, {2, 1, 3, 3, 1, 0, 0, 1, 4}};
	/**
	 * Eight rows by nine palaces. getDoorStatus uses an entry as an index into menStatusNames, so
	 * its entries 0..4 need at least five names there.
	 */
	public static int[][] doorStatusTable = {{0, 4, 1, 1, 4, 2, 2, 4, 3}, {3, 0, 4, 4, 0, 1, 1, 0, 2},
			{2, 3, 0, 0, 3, 4, 4, 3, 1}, {2, 3, 0, 0, 3, 4, 4, 3, 1}, {4, 1, 2, 2, 1, 3, 3, 1, 0},
			{3, 0, 4, 4, 0, 1, 1, 0, 2}, {1, 2, 3, 3, 2, 0, 0, 2, 4}, {1, 2, 3, 3, 2, 0, 0, 2, 4}};
	public static int[][] doorTableB = {{2, 2, 4, 3, 3, 4, 1, 1, 4, 0, 0, 4}, {4, 4, 0, 1, 1, 0, 2, 2, 0, 3, 3, 0},
			{0, 0, 3, 2, 2, 3, 4, 4, 3, 1, 1, 3}, {0, 0, 3, 2, 2, 3, 4, 4, 3, 1, 1, 3},
			{1, 1, 2, 0, 0, 2, 3, 3, 2, 4, 4, 2}, {4, 4, 0, 1, 1, 0, 2, 2, 0, 3, 3, 0},
			{3, 3, 1, 4, 4, 1, 0, 0, 1, 2, 2, 1}, {3, 3, 1, 4, 4, 1, 0, 0, 1, 2, 2, 1}};
	/**
	 * starTableG, starTableI and starTableH are read one cell at a time through getBjCell,
	 * getBkCell and getBlCell.
	 */
	private static int[][] starTableG = {{4, 3, 0, 0, 3, 1, 1, 3, 2}, {2, 4, 3, 3, 4, 0, 0, 4, 1},
			{1, 2, 4, 4, 2, 3, 3, 2, 0}, {1, 2, 4, 4, 2, 3, 3, 2, 0}, {2, 4, 3, 3, 4, 0, 0, 4, 1},
			{0, 1, 2, 2, 1, 4, 4, 1, 3}, {0, 1, 2, 2, 1, 4, 4, 1, 3}, {2, 4, 3, 3, 4, 0, 0, 4, 1},
			{3, 0, 1, 1, 0, 2, 2, 0, 4}};
	private static int[][] starTableI = {{4, 4, 0, 0, 2, 2, 1, 1, 3}, {4, 4, 0, 0, 2, 2, 1, 1, 3},
			{1, 1, 4, 4, 0, 0, 3, 3, 2}, {1, 1, 4, 4, 0, 0, 3, 3, 2}, {3, 3, 1, 1, 4, 4, 2, 2, 0},
			{3, 3, 1, 1, 4, 4, 2, 2, 0}, {0, 0, 2, 2, 3, 3, 4, 4, 1}, {0, 0, 2, 2, 3, 3, 4, 4, 1},
			{2, 2, 3, 3, 1, 1, 0, 0, 4}};
	private static int[][] starTableH = {{4, 3, 0, 0, 3, 1, 1, 3, 2}, {2, 4, 3, 3, 4, 0, 0, 4, 1},
			{1, 2, 4, 4, 2, 3, 3, 2, 0}, {1, 2, 4, 4, 2, 3, 3, 2, 0}, {3, 0, 1, 1, 0, 2, 2, 0, 4},
			{2, 4, 3, 3, 4, 0, 0, 4, 1}, {0, 1, 2, 2, 1, 4, 4, 1, 3}, {0, 1, 2, 2, 1, 4, 4, 1, 3}};
	/**
	 * Tried in array order by getGongScore. A -1 field matches any value and the first rule whose
	 * fields all match gives the result, so moving an entry can change which result a palace gets.
	 */
	public static GongRule[] gongRules = {
			new GongRule(-1, 7, 1, 6, -1, 0), new GongRule(-1, 8, 7, 1, -1, 1), new GongRule(2, 6, 0, -1, -1, 2),
			new GongRule(-1, 8, 7, -1, 3, 3), new GongRule(-1, 8, 0, -1, 3, 3), new GongRule(-1, 8, 1, -1, 3, 3),
			new GongRule(-1, 8, 7, 3, -1, 4), new GongRule(-1, 8, 0, 3, -1, 4), new GongRule(-1, 8, 1, 3, -1, 4),
			new GongRule(-1, 8, 7, -1, 0, 5), new GongRule(-1, 8, 0, -1, 0, 5), new GongRule(-1, 8, 1, -1, 0, 5),
			new GongRule(-1, 8, 0, 3, 7, 6), new GongRule(-1, 8, 1, 3, 7, 6), new GongRule(-1, 2, 7, -1, 6, 6),
			new GongRule(7, 7, 1, -1, -1, 7), new GongRule(6, 6, 7, -1, -1, 8), new GongRule(6, 6, 3, -1, -1, 8),
			new GongRule(2, 6, 7, -1, -1, 9), new GongRule(2, 7, 7, -1, -1, 9), new GongRule(2, 8, 7, -1, -1, 9),
			new GongRule(2, 6, 0, -1, -1, 9), new GongRule(2, 7, 0, -1, -1, 9), new GongRule(2, 8, 0, -1, -1, 9),
			new GongRule(2, 6, 1, -1, -1, 9), new GongRule(2, 7, 1, -1, -1, 9), new GongRule(2, 8, 1, -1, -1, 9),
			new GongRule(3, 6, 7, -1, -1, 10), new GongRule(3, 7, 7, -1, -1, 10), new GongRule(3, 8, 7, -1, -1, 10),
			new GongRule(3, 6, 0, -1, -1, 10), new GongRule(3, 7, 0, -1, -1, 10), new GongRule(3, 8, 0, -1, -1, 10),
			new GongRule(3, 6, 1, -1, -1, 10), new GongRule(3, 7, 1, -1, -1, 10), new GongRule(3, 8, 1, -1, -1, 10),
			new GongRule(6, 6, 7, -1, -1, 11), new GongRule(6, 7, 7, -1, -1, 11), new GongRule(6, 8, 7, -1, -1, 11),
			new GongRule(6, 6, 0, -1, -1, 11), new GongRule(6, 7, 0, -1, -1, 11), new GongRule(6, 8, 0, -1, -1, 11),
			new GongRule(6, 6, 1, -1, -1, 11), new GongRule(6, 7, 1, -1, -1, 11), new GongRule(6, 8, 1, -1, -1, 11),
			new GongRule(7, 6, 4, -1, -1, 12), new GongRule(7, 7, 4, -1, -1, 12), new GongRule(7, 8, 4, -1, -1, 12),
			new GongRule(6, 6, 3, -1, -1, 13), new GongRule(6, 1, 3, -1, -1, 13), new GongRule(6, 5, 3, -1, -1, 13),
			new GongRule(2, 6, 3, -1, -1, 13), new GongRule(2, 1, 3, -1, -1, 13), new GongRule(2, 5, 3, -1, -1, 13),
			new GongRule(3, 6, 3, -1, -1, 13), new GongRule(3, 1, 3, -1, -1, 13), new GongRule(3, 5, 3, -1, -1, 13),
			new GongRule(7, 4, 6, -1, -1, 14), new GongRule(6, 6, 2, -1, -1, 15), new GongRule(6, 1, 2, -1, -1, 15),
			new GongRule(6, 5, 2, -1, -1, 15), new GongRule(3, 6, 2, -1, -1, 15), new GongRule(3, 1, 2, -1, -1, 15),
			new GongRule(3, 5, 2, -1, -1, 15), new GongRule(6, 6, 5, -1, -1, 16), new GongRule(6, 1, 5, -1, -1, 16),
			new GongRule(6, 5, 5, -1, -1, 16), new GongRule(-1, -1, -1, -1, -1, 0)};

	/**
	 * Palace numbers and stem values worked out by the pan methods. applyPan, applyPanB and
	 * several setQiMen branches overwrite them on each call, and the lookup methods at the end of
	 * the class read them.
	 */
	public int zhiFuGong;
	public int zhiShiGong;
	public int xunGanIndex;
	public int panOffset;
	public int tianPanStem;
	public int xunIndex;
	public int diPanStem;
	public int hourStemValue;
	public int monthStemIndex;
	public int dayStemIndex;
	public int yiMaGong;
	public int dayPillarIndex;
	/**
	 * Stays -1 until resolveAt runs. The pan methods put it in place of the centre palace 4, so it
	 * has to be set before any of those swaps.
	 */
	public int atGong = -1;
	/**
	 * Set by applyPan and setQiMen case 7 to the palace that receives atGong's content; applyPanB
	 * leaves it unchanged.
	 */
	public int xunKongGong = -1;
	public int spanA = 9;
	public int spanB = 10;
	public int spanC = 10;
	public int spanD = 15;
	/**
	 * solarTimeAdjusted and solarTimeAlt start out as the same object as solarTime; setQiMen
	 * replaces both with values derived from the time it is given.
	 */
	public SimpleDateTime solarTime = new SimpleDateTime();
	public SimpleDateTime solarTimeAdjusted = solarTime;
	public SimpleDateTime solarTimeAlt = solarTime;
	public JuType juMode = JuType.AutoQiJu;
	public DateTimeHolder settingsRoot = new DateTimeHolder();
	/**
	 * One cell per palace 0..8, reused across calls. Each pan method resets only some fields, so
	 * the fields it does not touch keep their values from an earlier chart.
	 */
	public ChartCell[] gongs = {new ChartCell(), new ChartCell(), new ChartCell(), new ChartCell(), new ChartCell(),
			new ChartCell(), new ChartCell(), new ChartCell(), new ChartCell()};
	/**
	 * Written only by setQiMen case 8.
	 */
	public PalaceArray panLayout = new PalaceArray();
	public PaiPanConfig settingsPanA = new PaiPanConfig();
	public LuoPanAngles settingsPanB = new LuoPanAngles();
	public PanState settingsPanC = new PanState();
	public ChartParams settingsFlags = new ChartParams();
	/**
	 * Holds the ju settings used by setQiMen cases 0 and 10; the other branches leave it
	 * unchanged.
	 */
	public QiJuSettings panInfoResult = new QiJuSettings();

	/**
	 * Copies the static defaults into this chart's own settings objects. These are separate
	 * objects, so later writes to settingsPanA, settingsPanB or settingsPanC affect only this
	 * chart.
	 */
	public QiMenChart() {
		settingsPanA.copyFrom(settingsB);
		settingsPanB.copyFrom(settingsC);
		settingsPanC.copyFrom(settingsD);
		settingsFlags.longitude = DefaultOptions.defaultAngle;
		settingsFlags.month = DefaultOptions.startIndex;
		settingsFlags.day = DefaultOptions.endIndex;
		settingsFlags.name = DefaultOptions.cityName;
		settingsFlags.remark = DefaultOptions.cityCode;
		settingsFlags.enabled = DefaultOptions.useSolar;
		settingsFlags.visible = DefaultOptions.useLunar;
		settingsFlags.year = defaultZhiDingValue;
	}

	/**
	 * Returns an offset 0..8 for a sixty-cycle value. Stems 4..9 give stem - 4, stems 1..3 give 9
	 * - stem, and stem 0 passes its branch through mapPalace. Examples: 24 has stem 4 and gives 0;
	 * 13 has stem 3 and gives 6; 20 has stem 0 and branch 8 and gives 2.
	 */
	public static int hourStemIndex(int hourGanZhi) {
		int stemIdx = hourGanZhi % 10;
		int branchIdx = hourGanZhi % 12;
		if (stemIdx == 0) {
			int effectiveIdx = branchIdx;
			// With stemIdx 0, this test holds only for a negative input, so for values 0..59
			// effectiveIdx equals branchIdx.
			if (branchIdx < stemIdx) {
				effectiveIdx += 12;
			}
			return mapPalace(effectiveIdx - stemIdx);
		} else {
			if (stemIdx >= 4) {
				return stemIdx - 4;
			}
			return 9 - stemIdx;
		}
	}

	/**
	 * Reads a single cell; row and column are not range-checked here, so callers must keep them
	 * inside the table.
	 */
	public static int getBjCell(int row, int col) {
		return starTableG[row][col];
	}

	/**
	 * Sets atGong from mode and returns it; callers pass settingsPanB.hourIndex or
	 * settingsPanC.second. Modes 0, 1 and 4 depend only on config.enabled, while modes 2 and 3
	 * compare date with boundaries from QiMenEngine.hourDate for the date's year. Any other mode
	 * leaves atGong at its earlier value, which is -1 on a new chart.
	 */
	private int resolveAt(SimpleDateTime date, QiJuSettings config, int mode) {
		if (mode == 0) {
			atGong = 1;
		} else if (mode == 1) {
			if (!config.enabled) {
				atGong = 1;
			} else {
				atGong = 7;
			}
		} else if (mode == 2) {
			// The checks run from the latest boundary down, so the first one the date is not
			// before wins. A date before the index-2 boundary gets 5, and a date between index 2
			// and index 8 gets 7.
			if (date.isNotBefore(QiMenEngine.hourDate(date.getYear(), 20))) {
				atGong = 5;
			} else if (date.isNotBefore(QiMenEngine.hourDate(date.getYear(), 14))) {
				atGong = 1;
			} else if (date.isNotBefore(QiMenEngine.hourDate(date.getYear(), 8))) {
				atGong = 3;
			} else if (!date.isNotBefore(QiMenEngine.hourDate(date.getYear(), 2))) {
				atGong = 5;
			} else {
				atGong = 7;
			}
		} else if (mode == 3) {
			SimpleDateTime time = QiMenEngine.hourDate(date.getYear(), 23);
			SimpleDateTime time2 = QiMenEngine.hourDate(date.getYear(), 20);
			SimpleDateTime time3 = QiMenEngine.hourDate(date.getYear(), 17);
			SimpleDateTime time4 = QiMenEngine.hourDate(date.getYear(), 14);
			SimpleDateTime time5 = QiMenEngine.hourDate(date.getYear(), 11);
			SimpleDateTime time6 = QiMenEngine.hourDate(date.getYear(), 8);
			SimpleDateTime time7 = QiMenEngine.hourDate(date.getYear(), 5);
			SimpleDateTime time8 = QiMenEngine.hourDate(date.getYear(), 2);
			// Eight boundaries split the year. From index 23 on, and before index 2, the result is
			// 0. The spans between give 7, 2, 3, 8, 1, 6, 5 in rising order, starting with the
			// span from index 2 to index 5.
			if (date.isNotBefore(time)) {
				atGong = 0;
			} else if (date.isNotBefore(time2)) {
				atGong = 5;
			} else if (date.isNotBefore(time3)) {
				atGong = 6;
			} else if (date.isNotBefore(time4)) {
				atGong = 1;
			} else if (date.isNotBefore(time5)) {
				atGong = 8;
			} else if (date.isNotBefore(time6)) {
				atGong = 3;
			} else if (date.isNotBefore(time7)) {
				atGong = 2;
			} else if (!date.isNotBefore(time8)) {
				atGong = 0;
			} else {
				atGong = 7;
			}
		} else if (mode == 4) {
			if (config.enabled) {
				atGong = 1;
			} else {
				atGong = 7;
			}
		}
		return atGong;
	}

	/**
	 * Solar-term ju. Direction comes from the term of date (terms 11..22 are yin), the yuan from
	 * the sixty-cycle day of anchor, and the ju number from juNumberTable. setQiMen passes
	 * solarTimeAdjusted as date and solarTimeAlt as anchor.
	 */
	private static QiJuSettings buildJuInfo(SimpleDateTime date, SimpleDateTime anchor) {
		QiJuSettings info = new QiJuSettings();
		int solarTermId = QiMenEngine.jieQiIndex(date);
		if (solarTermId >= 11 && solarTermId < 23) {
			info.enabled = false;
		} else {
			info.enabled = true;
		}
		int cyclePos = QiMenEngine.F06(anchor.getYear(), anchor.getMonth(), anchor.getDay());
		// Subtracting cyclePos % 5 gives the start of its five-day block. That start mod 12 sends
		// successive blocks to tiers 0, 1, 2, 0, 1, 2, because starts 0, 5, 10, 15 give 0, 5, 10,
		// 3. Example: cyclePos 22 lies in the block starting at 20, and 20 % 12 = 8, so tier is 1.
		int pos = cyclePos % 5;
		int category = (cyclePos - pos) % 12;
		int tier = 0;
		switch (category) {
			case 0 :
			case 3 :
			case 6 :
			case 9 :
				tier = 0;
				break;
			case 1 :
			case 4 :
			case 7 :
			case 10 :
				tier = 2;
				break;
			case 2 :
			case 5 :
			case 8 :
			case 11 :
				tier = 1;
				break;
		}
		info.count = tier;
		info.mode = solarTermId;
		// count keeps the tier and mode the term index, so getJuName can rebuild the name from
		// this object alone.
		info.type = juNumberTable[solarTermId][info.count] - 1;
		info.value = 0;
		return info;
	}

	/**
	 * Only odd palace indices get a label. The status index is termOffset + 1 mod 12, and any
	 * negative remainder becomes 11. Example: termOffset 10 gives index 11, and termOffset -3 also
	 * gives 11.
	 */
	public static String getGanLabel(int palaceIndex, int termOffset, boolean legacy) {
		String label = "";
		if (palaceIndex % 2 != 0) {
			int ganIdx = (termOffset + 1) % 12;
			if (ganIdx < 0) {
				ganIdx = 11;
			}
			if (legacy) {
				label = ganStatus1CharNames[ganIdx];
			} else {
				label = "、" + ganStatusNames[ganIdx];
			}
		}
		return label;
	}

	/**
	 * Builds one or two lines. Each names a branch and the moment QiMenEngine.hourDate gives for
	 * an index, with the resource words around it. rangeIndex picks the index, the branch and an
	 * optional second index. Values not listed, including 4, fall to the default and give one line
	 * for branch 0 at index 0 with no year shift.
	 */
	public static String formatTimeRange(int rangeIndex, SimpleDateTime currentTime) {
		int year = currentTime.getYear();
		SimpleDateTime time2_0 = QiMenEngine.hourDate(year, 2);
		SimpleDateTime startTime;
		int startHour;
		int branchIdx;
		int endHour;
		switch (rangeIndex) {
			case 0 :
				// Each listed case except 7 uses year - 1 when the current time falls before the
				// index-2 boundary of its own year.
				if (currentTime.isBefore(time2_0)) {
					year--;
				}
				startHour = 22;
				branchIdx = 0;
				endHour = 0;
				break;
			case 1 :
				if (currentTime.isBefore(time2_0)) {
					year--;
				}
				startHour = 12;
				branchIdx = 7;
				endHour = 14;
				break;
			case 2 :
				if (currentTime.isBefore(time2_0)) {
					year--;
				}
				startHour = 4;
				branchIdx = 3;
				endHour = 0;
				break;
			case 3 :
				if (currentTime.isBefore(time2_0)) {
					year--;
				}
				startHour = 6;
				branchIdx = 4;
				endHour = 8;
				break;
			case 5 :
				if (currentTime.isBefore(time2_0)) {
					year--;
				}
				startHour = 18;
				branchIdx = 10;
				endHour = 20;
				break;
			case 6 :
				if (currentTime.isBefore(time2_0)) {
					year--;
				}
				startHour = 16;
				branchIdx = 9;
				endHour = 0;
				break;
			// Case 7 builds its own two lines. The first uses branch 1 and the index-0 boundary of
			// the next year, or of this year when before the index-2 boundary. The second uses
			// branch 2 and the index-2 boundary of this year, or of the previous year.
			case 7 : {
				SimpleDateTime endTime;
				if (currentTime.isBefore(time2_0)) {
					startTime = QiMenEngine.hourDate(year, 0);
					year--;
					endTime = QiMenEngine.hourDate(year, 2);
				} else {
					startTime = QiMenEngine.hourDate(year + 1, 0);
					endTime = QiMenEngine.hourDate(year, 2);
				}
				String first = String.format("%s%s %s%02d-%02d-%02d %02d:%02d%s", QiMenEngine.branchNames[1],
						resources.getString(R.string.cnmonth), resources.getString(R.string.cong),
						startTime.getYear(), startTime.getMonth(), startTime.getDay(), startTime.getHour(),
						startTime.getMinute(), resources.getString(R.string.kaishi));
				return first + String.format("\n%s%s %s%02d-%02d-%02d %02d:%02d%s", QiMenEngine.branchNames[2],
						resources.getString(R.string.cnmonth), resources.getString(R.string.cong),
						endTime.getYear(), endTime.getMonth(), endTime.getDay(), endTime.getHour(),
						endTime.getMinute(), resources.getString(R.string.kaishi));
			}
			case 8 :
				if (currentTime.isBefore(time2_0)) {
					year--;
				}
				startHour = 10;
				branchIdx = 6;
				endHour = 0;
				break;
			default :
				startHour = 0;
				branchIdx = 0;
				endHour = 0;
				break;
		}
		String join;
		// Only cases 1, 3 and 5 set a nonzero endHour, so only they add a second line, and that
		// line names branchIdx + 1. Example: case 3 prints branch 4 at index 6 and branch 5 at
		// index 8.
		if (endHour > 0) {
			startTime = QiMenEngine.hourDate(year, startHour);
			SimpleDateTime endTime = QiMenEngine.hourDate(year, endHour);
			join = String.format("%s%s %s%02d-%02d-%02d %02d:%02d%s", QiMenEngine.branchNames[branchIdx],
					resources.getString(R.string.cnmonth), resources.getString(R.string.cong),
					startTime.getYear(), startTime.getMonth(), startTime.getDay(), startTime.getHour(),
					startTime.getMinute(), resources.getString(R.string.kaishi))
					+ String.format("\n%s%s %s%02d-%02d-%02d %02d:%02d%s", QiMenEngine.branchNames[branchIdx + 1],
							resources.getString(R.string.cnmonth), resources.getString(R.string.cong),
							endTime.getYear(), endTime.getMonth(), endTime.getDay(), endTime.getHour(),
							endTime.getMinute(), resources.getString(R.string.kaishi));
		} else {
			startTime = QiMenEngine.hourDate(year, startHour);
			join = String.format("%s%s %s%02d-%02d-%02d %02d:%02d%s", QiMenEngine.branchNames[branchIdx],
					resources.getString(R.string.cnmonth), resources.getString(R.string.cong),
					startTime.getYear(), startTime.getMonth(), startTime.getDay(), startTime.getHour(),
					startTime.getMinute(), resources.getString(R.string.kaishi));
		}
		return join;
	}

	/**
	 * Returns the term name from jieQi24Names[mode] plus the yuan label for count 0..2; other
	 * counts add nothing. A nonzero value, which buildJuInfoFromHour sets to 1 or 2, replaces the
	 * whole name with the R.string.run text.
	 */
	public static String getJuName(QiJuSettings juInfo) {
		String juTypeName = "";
		switch (juInfo.count) {
			case 0 :
				juTypeName = resources.getString(R.string.dingju_ShangYuan);
				break;
			case 1 :
				juTypeName = resources.getString(R.string.dingju_ZhongYuan);
				break;
			case 2 :
				juTypeName = resources.getString(R.string.dingju_XiaYuan);
				break;
		}
		if (juInfo.value != 0) {
			return resources.getString(R.string.run);
		}
		return QiMenEngine.jieQi24Names[juInfo.mode] + juTypeName;
	}

	/**
	 * Terms 0..10 and 23 are yang and 11..22 are yin, the same split buildJuInfo uses. The ju
	 * digit comes from juTable, whose values 1..9 map to daXieShuNames 0..8, so solarTermIndex
	 * must be 0..23 and juYuanIndex 0..2.
	 */
	public static String getJuTitle(Resources res, int solarTermIndex, int juYuanIndex) {
		boolean isYang = (solarTermIndex >= 0 && solarTermIndex < 11) || solarTermIndex == 23;
		String yinYangStr = isYang
				? res.getString(R.string.yang)
				: res.getString(R.string.yin);
		return String.format("%s %s%s%s", fenShui24Names[solarTermIndex], yinYangStr,
				daXieShuNames[juTable[solarTermIndex][juYuanIndex] - 1], res.getString(R.string.ju));
	}

	/**
	 * Spreads twelve consecutive values mod 12 over the eight outer palaces in diPanOrder8 order.
	 * Positions 0, 2, 4, 6 take one value each (slotL, paired with slotN). Positions 1, 3, 5, 7
	 * take two (slotL and slotM, paired with slotN and slotO). slotL and slotM count from step;
	 * slotN and slotO count from fang, which adds the juList entry for the date's term.
	 */
	private void fillDiPanOrder(SimpleDateTime date, int param) {
		int p = 0;
		// Example: param 15 gives step 12 - 3 = 9. Palace 0 then gets slotL 9, palace 7 gets 10
		// and 11, palace 2 gets 0, and palace 3 gets 1 and 2.
		int step = 12 - param % 12;
		int jie = QiMenEngine.jieQiIndex(date);
		int[] juList = new int[]{1, 0, 0, 11, 11, 10, 10, 9, 9, 8, 8, 7, 7, 6, 6, 5, 5, 4, 4, 3, 3, 2, 2, 1};
		int fang = (juList[jie] + step) % 12;
		for (int i = 0; i < 8; i += 1) {
			if (i % 2 == 0 || i == 0) {
				gongs[diPanOrder8[i]].slotL = (p + step) % 12;
				gongs[diPanOrder8[i]].slotN = (p + fang) % 12;
			} else {
				gongs[diPanOrder8[i]].slotL = (p + step) % 12;
				gongs[diPanOrder8[i]].slotN = (p + fang) % 12;
				p++;
				gongs[diPanOrder8[i]].slotM = (p + step) % 12;
				gongs[diPanOrder8[i]].slotO = (p + fang) % 12;
			}
			p++;
		}
	}

	/**
	 * Day pan: the day code of solarTimeAlt drives the pan, star and door arguments alike.
	 */
	private void applyDayPan(SimpleDateTime date, QiJuSettings juInfo) {
		int dayCode = QiMenEngine.dayCode(solarTimeAlt);
		applyPan(date, juInfo, dayCode, dayCode, dayCode);
	}

	/**
	 * Lays out one chart in gongs from juInfo and three sixty-cycle values. pan drives the ring
	 * layout, the hour stem and the stem offsets; tian picks the star-marked palace; di picks the
	 * door flags. Order matters: the reset loop clears the marks before markDoorFlags and setStar
	 * set them, and resolveAt must run before any centre swap reads atGong.
	 */
	private void applyPan(SimpleDateTime date, QiJuSettings juInfo, int pan, int tian, int di) {
		// palaceIndex 0..8 is laid out from palace juInfo.type, moving forward for yang and
		// backward for yin. Example: type 2 and yin give palace 2 → 0, palace 1 → 1, palace 0 → 2,
		// palace 8 → 3, and so on.
		int start = juInfo.type;
		for (int i = 0; i < 9; i += 1) {
			gongs[start % 9].palaceIndex = i;
			gongs[i].origin = i;
			if (juInfo.enabled) {
				start += 1;
			} else {
				start -= 1;
				if (start < 0)
					start = 8;
			}
			gongs[i].markI = false;
			gongs[i].markJ = false;
			gongs[i].markK = false;
			gongs[i].stemValue = 0;
		}
		fillDiPanOrder(date, pan);
		resolveAt(date, juInfo, settingsPanB.hourIndex);
		hourStemValue = QiMenEngine.ganZhiDiff(pan);
		int stem = hourStemValue;
		markDoorFlags(di);
		// mapPalace turns the even stem difference into a step 0..5, which is counted forward from
		// type for yang and backward for yin. Example: stem 6 gives 3, so with type 2 diPanGong is
		// 5 for yang and 8 for yin.
		int panGong = mapPalace(stem);
		int diPanGong;
		if (juInfo.enabled) {
			diPanGong = (panGong + juInfo.type) % 9;
		} else {
			diPanGong = (juInfo.type - panGong + 9) % 9;
		}
		setStar(tian % 12);
		// Palace 4 has no place on the eight-ring, so here and below any position that lands on 4
		// is replaced by atGong.
		int time = diPanGong == 4 ? atGong : diPanGong;
		int tianPanGong;
		if (juInfo.enabled)
			tianPanGong = (pan % 10 + diPanGong) % 9;
		else
			tianPanGong = (diPanGong - pan % 10 + 9) % 9;
		// tianPanStem receives the swapped diPanGong and diPanStem the swapped tianPanGong.
		// setQiMen, getGongOmen and getPalaceSpecial read the two fields with these meanings.
		tianPanStem = time;
		panOffset = diPanGong;
		int diPanAt = diPanGong == 4 ? atGong : diPanGong;
		int tianPanAt = tianPanGong == 4 ? atGong : tianPanGong;
		diPanStem = tianPanAt;
		// With useLunar, the stem fill at the end starts from the swapped position instead of a
		// possible 4.
		if (settingsPanA.useLunar) {
			tianPanGong = tianPanAt;
		}
		int xunOffset = hourStemIndex(pan);
		int xunGong;
		if (juInfo.enabled) {
			xunGong = (juInfo.type + xunOffset) % 9;
		} else {
			xunGong = (juInfo.type - xunOffset + 9) % 9;
		}
		int xunAt = xunGong == 4 ? atGong : xunGong;
		// With yearIndex 1, a pan whose stem is 0 puts xunAt at type itself instead of at the
		// computed palace.
		if (settingsPanB.yearIndex == 1 && pan % 10 == 0) {
			xunAt = juInfo.type;
		}
		xunIndex = xunAt;
		// Forward ring distance, 0..7, from diPanAt to xunAt. Example: diPanAt 0 (position 0) and
		// xunAt 8 (position 4) give 4; swapped, they give 0 + 8 - 4 = 4.
		int xunYL = diPanOrderRing[xunAt] < diPanOrderRing[diPanAt]
				? diPanOrderRing[xunAt] + 8 - diPanOrderRing[diPanAt]
				: diPanOrderRing[xunAt] - diPanOrderRing[diPanAt];
		int tianI = 0;
		int hourStem = hourStemIndex(dayStemIndex);
		int dayStem = hourStemIndex(dayPillarIndex);
		int minuteStem = hourStemIndex(xunGanIndex);
		int originQi = xunAt;
		int xunKongQi = diPanGong;
		for (int i = 0; i < 9; i += 1) {
			if (settingsPanB.monthIndex == 0 && i == 4)
				continue;
			// ikl is the ring position xunYL steps behind palace i, so each outer palace takes the
			// star and door of the palace that far back. The palace whose source is atGong becomes
			// tianI.
			int ikl = diPanOrderRing[i] - xunYL;
			if (ikl < 0)
				ikl += 8;
			if (diPanOrder8[ikl] == atGong) {
				tianI = i;
			}
			// With monthIndex 1 the centre is not skipped, and stars are placed by a separate
			// walk. Starting at xunAt, palace originQi gets star xunKongQi; originQi moves with
			// the direction, while xunKongQi moves forward from diPanGong in both directions.
			if (settingsPanB.monthIndex == 1) {
				gongs[originQi].starIndex = xunKongQi;
				if (juInfo.enabled) {
					originQi += 1;
					xunKongQi += 1;
				} else {
					originQi -= 1;
					xunKongQi += 1;
				}
				if (xunKongQi < 0)
					xunKongQi = 8;
				xunKongQi %= 9;
				if (originQi < 0)
					originQi = 8;
				originQi %= 9;
			} else {
				gongs[i].starIndex = gongs[diPanOrder8[ikl]].origin;
			}
			gongs[i].doorIndex = gongs[diPanOrder8[ikl]].palaceIndex;
			// Outside year 6, yiMaGong matches the offset of dayStemIndex and zhiFuGong that of
			// dayPillarIndex. For year 6 they match dayPillarIndex and xunGanIndex instead.
			if (settingsFlags.year != 6) {
				if (gongs[i].doorIndex == hourStem)
					yiMaGong = i;
				if (gongs[i].doorIndex == dayStem)
					zhiFuGong = i;
			} else {
				if (gongs[i].doorIndex == dayStem)
					yiMaGong = i;
				if (gongs[i].doorIndex == minuteStem)
					zhiFuGong = i;
			}
			// starIndex holds the number of the palace the star came from, so matching it against
			// xunIndex finds where that palace's star landed.
			if (gongs[i].starIndex == xunIndex)
				zhiShiGong = i;
		}
		gongs[tianI].markK = true;
		xunKongGong = tianI;
		// the centre palace follows the palace it is lodged in
		if (settingsFlags.year != 6) {
			if (gongs[4].palaceIndex == hourStem)
				yiMaGong = tianI;
			if (gongs[4].palaceIndex == dayStem)
				zhiFuGong = tianI;
		} else {
			if (gongs[4].palaceIndex == dayStem)
				yiMaGong = tianI;
			if (gongs[4].palaceIndex == minuteStem)
				zhiFuGong = tianI;
		}
		// The eight-step rings start at the ring position of diPanAt or xunAt, chosen by stemIndex.
		// They run forward for yang and backward for yin, and -1 wraps to 7.
		int ring = diPanOrderRing[settingsPanB.stemIndex != 0 ? diPanAt : xunAt];
		for (int i = 0; i < 8; i += 1) {
			gongs[diPanOrder8[ring]].ringIndex = i;
			if (juInfo.enabled) {
				ring += 1;
			} else {
				ring -= 1;
			}
			if (ring < 0)
				ring = 7;
			ring %= 8;
		}
		ring = diPanOrderRing[diPanAt];
		for (int i = 0; i < 8; i += 1) {
			gongs[diPanOrder8[ring]].groundGodIndex = i;
			if (juInfo.enabled) {
				ring += 1;
			} else {
				ring -= 1;
			}
			if (ring < 0)
				ring = 7;
			ring %= 8;
		}
		// Forward ring distance from diPanAt to tianPanAt. For each outer palace, ringOffset then
		// stores the ring position yl steps behind it; the centre is skipped and keeps the
		// ringOffset it already had.
		int yl = diPanOrderRing[tianPanAt] < diPanOrderRing[diPanAt]
				? diPanOrderRing[tianPanAt] + 8 - diPanOrderRing[diPanAt]
				: diPanOrderRing[tianPanAt] - diPanOrderRing[diPanAt];
		for (int i = 0; i < 9; i += 1) {
			if (i == 4)
				continue;
			int ikl = diPanOrderRing[i] - yl;
			if (ikl < 0)
				ikl += 8;
			gongs[i].ringOffset = ikl % 8;
		}
		// Zone 0 writes nine consecutive offsets from xunOffset into stemValue, starting at
		// tianPanGong and walking with the direction. The method returns here, so zones 1..3 never
		// run after it.
		if (settingsPanA.zone == 0) {
			// When showMarks is set and the start palace already carries xunOffset, the walk
			// starts at the centre instead, or at atGong if the start was already the centre.
			if (gongs[tianPanGong].palaceIndex == xunOffset && settingsPanA.showMarks) {
				tianPanGong = tianPanGong == 4 ? atGong : 4;
			}
			for (int i = 0; i < 9; i += 1) {
				gongs[tianPanGong].stemValue = (i + xunOffset) % 9;
				int next = juInfo.enabled ? tianPanGong + 1 : tianPanGong - 1;
				if (next < 0)
					next = 8;
				tianPanGong = next % 9;
			}
			return;
		}
		if (settingsPanA.zone == 1) {
			for (int i = 0; i < 9; i += 1) {
				// Zone 1 copies the palaceIndex of the palace at ring position ringOffset, which
				// rotates the earth stems by yl.
				gongs[i].stemValue = gongs[diPanOrder8[gongs[i].ringOffset]].palaceIndex;
			}
		} else if (settingsPanA.zone == 2) {
			// Zone 2 counts up from xunGong's palaceIndex. It starts at tianPanGong, or at the
			// centre when showMarks is set and that palace's palaceIndex or doorIndex equals
			// xunGong's palaceIndex.
			int idx = (gongs[tianPanGong].palaceIndex == gongs[xunGong].palaceIndex
					|| gongs[tianPanGong].doorIndex == gongs[xunGong].palaceIndex) && settingsPanA.showMarks
					? 4
					: tianPanGong;
			int qiShen = gongs[xunGong].palaceIndex;
			for (int i = 0; i < 9; i += 1) {
				gongs[idx].stemValue = qiShen % 9;
				idx += juInfo.enabled ? 1 : -1;
				if (idx < 0)
					idx = 8;
				idx %= 9;
				qiShen++;
			}
		} else if (settingsPanA.zone == 3) {
			// Zone 3 writes sixty-cycle values starting from the beginning of the current
			// ten-value block. Example: a value of 37 starts at 30, the nine palaces from
			// diPanGong get 30..38, and diPanGong is then overwritten with 39.
			int juQi = QiMenEngine.ganZhiOfDate(solarTimeAlt);
			juQi -= juQi % 10;
			int idx = diPanGong;
			for (int i = 0; i < 9; i += 1) {
				gongs[idx % 9].stemValue = juQi;
				juQi = (juQi + 1) % 60;
				if (juInfo.enabled) {
					idx += 1;
				} else {
					idx -= 1;
					if (idx < 0)
						idx = 8;
				}
			}
			gongs[diPanGong].stemValue = juQi;
		}
	}

	/**
	 * Fills juInfo for the year pans. Direction comes from where the date falls among the previous
	 * year's index-23 boundary, this year's index 11 and this year's index 23; outside both spans,
	 * enabled keeps its earlier value. Type comes from a sum of the year branch, the lunar month
	 * and day, the branch of the ganZhiOfDate value, and param.
	 */
	private static void applyYearPan(SimpleDateTime dateTime, SimpleDateTime date, QiJuSettings juInfo, int param) {
		SimpleDateTime s2 = QiMenEngine.hourDate(dateTime.getYear(), 11);
		SimpleDateTime s1 = QiMenEngine.hourDate(dateTime.getYear() - 1, 23);
		SimpleDateTime d11 = QiMenEngine.hourDate(dateTime.getYear(), 23);
		juInfo.value = 0;
		juInfo.mode = 0;
		juInfo.type = 1;
		juInfo.count = 0;
		if (dateTime.isNotBefore(s1) && dateTime.isBefore(s2)) {
			juInfo.enabled = true;
		} else if (dateTime.isNotBefore(s2) && dateTime.isBefore(d11)) {
			juInfo.enabled = false;
		}
		int yearSeq = QiMenEngine.yearGanZhi(date);
		int hourSeq = QiMenEngine.ganZhiOfDate(date);
		LunarDate lunar = QiMenEngine.toLunar(date.getYear(), date.getMonth(), date.getDay());
		// The sum is reduced mod 9 and then moved down by one, with 0 becoming 8. Example: a sum
		// of 19 gives 1 and type 0, and a sum of 27 gives 0 and type 8.
		juInfo.type = (yearSeq % 12 + 1 + lunar.month + lunar.day + (hourSeq % 12 + 1) + param) % 9;
		if (juInfo.type == 0)
			juInfo.type = 8;
		else
			juInfo.type -= 1;
	}

	/**
	 * Stores res and fills every label and name array from resources. Any exception in the body is
	 * caught and handed to QiMenEngine.reserved, whether it comes from a missing resource or from
	 * reading the package; fields after the failing line then keep their earlier values.
	 */
	public static void loadResources(Context context, Resources res) {
		try {
			resources = res;
			baiHuLabel1 = resources.getString(R.string.switchYinYangShen_baihu1);
			baiHuLabel2 = resources.getString(R.string.switchYinYangShen_baihu2);
			xuanWuLabel1 = resources.getString(R.string.switchYinYangShen_xuanwu1);
			xuanWuLabel2 = resources.getString(R.string.switchYinYangShen_xuanwu2);
			gouChenLabel1 = resources.getString(R.string.switchYinYangShen_gouchen1);
			gouChenLabel2 = resources.getString(R.string.switchYinYangShen_gouchen2);
			zhuQueLabel1 = resources.getString(R.string.switchYinYangShen_zhuque1);
			zhuQueLabel2 = resources.getString(R.string.switchYinYangShen_zhuque2);
			daXieShuNames = resources.getStringArray(R.array.daXieShu);
			xiaoXieNames = resources.getStringArray(R.array.arrayXiaoXie);
			// qimenju8SNames and tianJiangNames, like the other pairs loaded from a single
			// resource, are written separately by the restoreGongNames methods.
			qimenju8SNames = resources.getStringArray(R.array.qimenju8S);
			tianJiangNames = resources.getStringArray(R.array.qimenju8S);
			qimenju8MNames = resources.getStringArray(R.array.qimenju8M);
			qimenju9SNames = resources.getStringArray(R.array.qimenju9S);
			qimenju9SAltNames = resources.getStringArray(R.array.qimenju9S);
			qimenju9MNames = resources.getStringArray(R.array.qimenju9M);
			qimenju9XNames = resources.getStringArray(R.array.qimenju9X);
			qimenjufull8MNames = resources.getStringArray(R.array.qimenjufull8M);
			qimenjufull8SNames = resources.getStringArray(R.array.qimenjufull8S);
			qimenjufull8SAltNames = resources.getStringArray(R.array.qimenjufull8S);
			qimenjufull9MNames = resources.getStringArray(R.array.qimenjufull9M);
			qimenjufull9SNames = resources.getStringArray(R.array.qimenjufull9S);
			qimenjufull9SAltNames = resources.getStringArray(R.array.qimenjufull9S);
			qimenjufull9XNames = resources.getStringArray(R.array.qimenjufull9X);
			gong9Names = resources.getStringArray(R.array.gong9);
			gong9FullNames = resources.getStringArray(R.array.gong9Full);
			qimenjuTGNames = resources.getStringArray(R.array.qimenjuTG);
			dzNames = resources.getStringArray(R.array.dz);
			taiYiRiJiaNames = resources.getStringArray(R.array.taiYiRiJiaQiMen);
			qimenSelectNames = resources.getStringArray(R.array.qimenSelect);
			yuanShen12Names = resources.getStringArray(R.array.yuanShen12);
			jianXin12Names = resources.getStringArray(R.array.jianXin12);
			tianJiang12Names = resources.getStringArray(R.array.tianjiang12);
			diShiMen12Names = resources.getStringArray(R.array.dishimen12Shen);
			fenShui24Names = resources.getStringArray(R.array.fenshui24Shan);
			// One row per index 0..23, read from shanXiangJuShu0 through shanXiangJuShu23.
			shanXiangJuShuNames = new String[24][];
			shanXiangJuShuNames[0] = resources.getStringArray(R.array.shanXiangJuShu0);
			shanXiangJuShuNames[1] = resources.getStringArray(R.array.shanXiangJuShu1);
			shanXiangJuShuNames[2] = resources.getStringArray(R.array.shanXiangJuShu2);
			shanXiangJuShuNames[3] = resources.getStringArray(R.array.shanXiangJuShu3);
			shanXiangJuShuNames[4] = resources.getStringArray(R.array.shanXiangJuShu4);
			shanXiangJuShuNames[5] = resources.getStringArray(R.array.shanXiangJuShu5);
			shanXiangJuShuNames[6] = resources.getStringArray(R.array.shanXiangJuShu6);
			shanXiangJuShuNames[7] = resources.getStringArray(R.array.shanXiangJuShu7);
			shanXiangJuShuNames[8] = resources.getStringArray(R.array.shanXiangJuShu8);
			shanXiangJuShuNames[9] = resources.getStringArray(R.array.shanXiangJuShu9);
			shanXiangJuShuNames[10] = resources.getStringArray(R.array.shanXiangJuShu10);
			shanXiangJuShuNames[11] = resources.getStringArray(R.array.shanXiangJuShu11);
			shanXiangJuShuNames[12] = resources.getStringArray(R.array.shanXiangJuShu12);
			shanXiangJuShuNames[13] = resources.getStringArray(R.array.shanXiangJuShu13);
			shanXiangJuShuNames[14] = resources.getStringArray(R.array.shanXiangJuShu14);
			shanXiangJuShuNames[15] = resources.getStringArray(R.array.shanXiangJuShu15);
			shanXiangJuShuNames[16] = resources.getStringArray(R.array.shanXiangJuShu16);
			shanXiangJuShuNames[17] = resources.getStringArray(R.array.shanXiangJuShu17);
			shanXiangJuShuNames[18] = resources.getStringArray(R.array.shanXiangJuShu18);
			shanXiangJuShuNames[19] = resources.getStringArray(R.array.shanXiangJuShu19);
			shanXiangJuShuNames[20] = resources.getStringArray(R.array.shanXiangJuShu20);
			shanXiangJuShuNames[21] = resources.getStringArray(R.array.shanXiangJuShu21);
			shanXiangJuShuNames[22] = resources.getStringArray(R.array.shanXiangJuShu22);
			shanXiangJuShuNames[23] = resources.getStringArray(R.array.shanXiangJuShu23);
			xinStatusNames = resources.getStringArray(R.array.xinStatus);
			ganStatusNames = resources.getStringArray(R.array.ganStatus);
			ganStatus1CharNames = resources.getStringArray(R.array.ganStatus1Char);
			wuXinStatusNames = resources.getStringArray(R.array.wuXinStatus);
			menStatusNames = resources.getStringArray(R.array.menStatus);
			xingChongNames = resources.getStringArray(R.array.xingChong);
			ggXingChongNames = resources.getStringArray(R.array.ggXingChong);
			baZhaiXingNames = resources.getStringArray(R.array.arrayBaZhaiXing);
			keNumNames = resources.getStringArray(R.array.arrayKeNum);

			// integrity check over two entries of the installed package
			ZipFile zFile = new ZipFile(context.getPackageCodePath());
			// If an entry named by QiMenEngine.F23 is absent, getEntry returns null, and the
			// resulting exception is caught below.
			long crc = zFile.getEntry(QiMenEngine.F23(0)).getCrc();
			long crc2 = zFile.getEntry(QiMenEngine.F23(1)).getCrc();
			zFile.close();
			// Sets zoneOffsetMinutes, which setQiMen later adds to juInfo.type.
			zoneOffsetMinutes = (int) (QiMenEngine.getCrcValue() - QiMenEngine.F25());
			QiMenEngine.F28(juNumberTable, crc, crc2);
		} catch (Exception e) {
			QiMenEngine.reserved();
		}
	}

	/**
	 * Alternative loader. It points the labels and most arrays at other resources and fills the
	 * rest with blank strings. xiaoXieNames, gong9FullNames, shanXiangJuShuNames,
	 * ganStatus1CharNames, baZhaiXingNames and keNumNames are left as they were. It has no try
	 * block, so a missing resource throws to the caller.
	 */
	public static void loadLabels(Resources res) {
		resources = res;
		baiHuLabel1 = resources.getString(R.string.wnlTitleSunday);
		baiHuLabel2 = resources.getString(R.string.wnlTitleTuesday);
		xuanWuLabel1 = resources.getString(R.string.wnlTitleSaturday);
		xuanWuLabel2 = resources.getString(R.string.minute);
		gouChenLabel1 = resources.getString(R.string.cnspandays);
		gouChenLabel2 = resources.getString(R.string.cnspanhours);
		zhuQueLabel1 = resources.getString(R.string.cnspanseconds);
		zhuQueLabel2 = resources.getString(R.string.dao);
		daXieShuNames = resources.getStringArray(R.array.xingChong);
		qimenju8SNames = resources.getStringArray(R.array.tianjiang12);
		tianJiangNames = resources.getStringArray(R.array.tianjiang12);
		qimenju8MNames = resources.getStringArray(R.array.ggXingChong);
		qimenju9SNames = resources.getStringArray(R.array.menStatus);
		qimenju9SAltNames = resources.getStringArray(R.array.menStatus);
		qimenju9MNames = resources.getStringArray(R.array.xingChong);
		qimenju9XNames = resources.getStringArray(R.array.wuXinStatus);
		qimenjufull8MNames = resources.getStringArray(R.array.gong9);
		qimenjufull8SNames = resources.getStringArray(R.array.dz);
		qimenjufull8SAltNames = resources.getStringArray(R.array.dz);
		qimenjufull9MNames = resources.getStringArray(R.array.xinStatus);
		qimenjufull9SNames = resources.getStringArray(R.array.xinStatus);
		qimenjufull9SAltNames = resources.getStringArray(R.array.xinStatus);
		qimenjufull9XNames = resources.getStringArray(R.array.ganStatus);
		gong9Names = resources.getStringArray(R.array.ganStatus);
		qimenjuTGNames = resources.getStringArray(R.array.dz);
		dzNames = resources.getStringArray(R.array.qimenjuTG);
		// From here on the arrays become single-space placeholders, so any text built from them
		// shows blanks.
		taiYiRiJiaNames = new String[]{" ", " ", " ", " ", " ", " ", " ", " "};
		qimenSelectNames = new String[]{" ", " ", " ", " ", " ", " ", " ", " "};
		yuanShen12Names = new String[]{" ", " ", " ", " ", " ", " ", " "};
		jianXin12Names = new String[]{" ", " ", " ", " ", " ", " ", " ", " ", " "};
		tianJiang12Names = new String[]{" ", " ", " ", " ", " ", " ", " ", " "};
		diShiMen12Names = new String[]{" ", " ", " ", " ", " ", " ", " ", " ", " ", " "};
		fenShui24Names = new String[]{" ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " "};
		xinStatusNames = new String[]{" ", " ", " ", " ", " ", " ", " ", " ", " "};
		ganStatusNames = new String[]{" ", " ", " ", " ", " ", " ", " ", " ", " ", " "};
		wuXinStatusNames = new String[]{" ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " "};
		menStatusNames = new String[]{" ", " ", " ", " ", " ", " ", " ", " ", " ", " "};
		xingChongNames = new String[]{" ", " ", " ", " ", " ", " ", " ", " "};
		ggXingChongNames = new String[]{" ", " ", " ", " ", " ", " ", " ", " "};
	}

	public static int getBkCell(int row, int col) {
		return starTableI[row][col];
	}

	/**
	 * Ju from a fifteen-day count. It places a start near the index-0 boundary of the year and
	 * counts whole fifteen-day spans from there to date to get a term index. isXunKong decides
	 * whether the spans at 11 and 23 repeat, and a repeat is recorded in value as 1 or 2.
	 */
	private static QiJuSettings buildJuInfoFromHour(SimpleDateTime date) {
		QiJuSettings juInfo = new QiJuSettings();
		int juCategory = 0;
		int flag = 0;
		SimpleDateTime beginDay = QiMenEngine.hourDate(date.getYear(), 0);
		int cycle = QiMenEngine.F06(beginDay.getYear(), beginDay.getMonth(), beginDay.getDay());
		// The start is cycle % 15 + 1 days before the boundary, moved to 23:00. With cycle 20,
		// that is 6 days back.
		TimeSpan span = new TimeSpan(cycle % 15 + 1, 0L, 0L, 0L);
		SimpleDateTime limitStart = beginDay.subtractDuration(span);
		limitStart.setDateTime(limitStart.getYear(), limitStart.getMonth(), limitStart.getDay(), 23, 0, 0);
		span.setTime(15L, 0L, 0L);
		SimpleDateTime rangeEnd = limitStart.addDuration(span);
		rangeEnd.setDateTime(rangeEnd.getYear(), rangeEnd.getMonth(), rangeEnd.getDay(), 22, 59, 59);
		// For tiers 2 and 1 the start may move to one second after rangeEnd, depending on
		// isXunKong for the previous year's index 23: tier 2 moves when it is false, tier 1 when
		// it is true.
		switch ((cycle - cycle % 5) % 12) {
			case 0 :
			case 3 :
			case 6 :
			case 9 :
				juCategory = 0;
				break;
			case 1 :
			case 4 :
			case 7 :
			case 10 :
				juCategory = 2;
				if (!isXunKong(date.getYear() - 1, 23)) {
					span.setTime(0L, 0L, 1L);
					limitStart = rangeEnd.addDuration(span);
					span.setTime(15L, 0L, -1L);
					limitStart.addDuration(span);
				}
				break;
			case 2 :
			case 5 :
			case 8 :
			case 11 :
				juCategory = 1;
				if (isXunKong(date.getYear() - 1, 23)) {
					span.setTime(0L, 0L, 1L);
					limitStart = rangeEnd.addDuration(span);
					span.setTime(15L, 0L, -1L);
					limitStart.addDuration(span);
				}
				break;
			default :
				break;
		}
		if (date.getHour() >= 23) {
			span.setTime(0L, 12L, 1L);
			date.advanceBy(span);
		}
		int jieQi;
		// A date before the start is taken as term 23; otherwise whole fifteen-day spans give the
		// index. Example: 172 days give 11. If isXunKong(year, 11) then holds, value becomes 1 and
		// the index steps back to 10, which is still yang.
		if (date.isBefore(limitStart)) {
			jieQi = 23;
		} else {
			jieQi = (int) (date.durationSince(limitStart).getTotalDays() / 15L);
			if (isXunKong(date.getYear(), 11) && jieQi >= 11) {
				flag = jieQi == 11 ? 1 : 0;
				jieQi--;
			} else if (isXunKong(date.getYear(), 23) && jieQi >= 23) {
				if (jieQi == 23) {
					flag = 2;
				}
				jieQi--;
			}
			if (jieQi > 23) {
				jieQi = 23;
			}
		}
		// The yuan is recomputed from date itself and replaces the tier chosen above; that first
		// tier only decided whether the start moved.
		cycle = QiMenEngine.F06(date.getYear(), date.getMonth(), date.getDay());
		switch ((cycle - cycle % 5) % 12) {
			case 0 :
			case 3 :
			case 6 :
			case 9 :
				juCategory = 0;
				break;
			case 1 :
			case 4 :
			case 7 :
			case 10 :
				juCategory = 2;
				break;
			case 2 :
			case 5 :
			case 8 :
			case 11 :
				juCategory = 1;
				break;
			default :
				break;
		}
		boolean isYangJu = jieQi == 23 || (jieQi >= 0 && jieQi < 11);
		juInfo.count = juCategory;
		juInfo.enabled = isYangJu;
		juInfo.mode = jieQi;
		juInfo.type = juNumberTable[jieQi][juInfo.count] - 1;
		juInfo.value = flag;
		return juInfo;
	}

	/**
	 * restoreGongNames1 and restoreGongNames2 switch entries 4 and 5 of qimenju8SNames and
	 * qimenjufull8SNames between the baiHu/xuanWu labels and the gouChen/zhuQue labels. Short
	 * arrays take the labels ending in 1 and full arrays those ending in 2. Methods 3 and 4 do the
	 * same for entries 4 and 6 of the 9S arrays.
	 */
	public static void restoreGongNames1() {
		qimenjufull8SNames[4] = baiHuLabel2;
		qimenjufull8SNames[5] = xuanWuLabel2;
		qimenju8SNames[4] = baiHuLabel1;
		qimenju8SNames[5] = xuanWuLabel1;
	}

	/**
	 * Day pan through applyPanB: the day code of solarTimeAlt is passed as all three values.
	 */
	private void applyDayPanB(SimpleDateTime date, QiJuSettings juInfo) {
		int dayCode = QiMenEngine.dayCode(solarTimeAlt);
		applyPanB(date, juInfo, dayCode, dayCode, dayCode);
	}

	/**
	 * Variant of applyPan used when settingsPanA.pattern is 1, driven by settingsPanC. second picks
	 * the resolveAt mode, first == 0 swaps the centre for atGong, and fifth takes the place of
	 * applyPan's yearIndex check. order, eighth and sixth choose the walks below. The
	 * reset-then-mark order is the same as in applyPan.
	 */
	private void applyPanB(SimpleDateTime date, QiJuSettings juInfo, int pan, int tian, int di) {
		int start = juInfo.type;
		for (int i = 0; i < 9; i += 1) {
			gongs[start % 9].palaceIndex = i;
			gongs[i].origin = i;
			if (juInfo.enabled) {
				start += 1;
			} else {
				start -= 1;
				if (start < 0)
					start = 8;
			}
			gongs[i].markI = false;
			gongs[i].markJ = false;
			gongs[i].markK = false;
			gongs[i].stemValue = 0;
		}
		fillDiPanOrder(date, pan);
		resolveAt(date, juInfo, settingsPanC.second);
		hourStemValue = QiMenEngine.ganZhiDiff(pan);
		int stem = hourStemValue;
		markDoorFlags(di);
		setStar(tian % 12);
		int panGong = mapPalace(stem);
		int diPanGong;
		if (juInfo.enabled) {
			diPanGong = (panGong + juInfo.type) % 9;
		} else {
			diPanGong = (juInfo.type - panGong + 9) % 9;
		}
		panOffset = diPanGong;
		int tianPanGong;
		if (juInfo.enabled) {
			tianPanGong = (pan % 10 + diPanGong) % 9;
		} else {
			tianPanGong = (diPanGong - pan % 10 + 9) % 9;
		}
		int tianAt;
		int diAt;
		// With first 0, the centre is swapped for atGong as in applyPan. Otherwise diAt and tianAt
		// may be 4, and the walks below then include the centre.
		if (settingsPanC.first == 0) {
			diAt = diPanGong == 4 ? atGong : diPanGong;
			tianAt = tianPanGong == 4 ? atGong : tianPanGong;
			if (settingsPanA.useLunar)
				tianPanGong = tianAt;
		} else {
			tianAt = tianPanGong;
			diAt = diPanGong;
		}
		tianPanStem = diAt;
		diPanStem = tianAt;
		int xunOffset = hourStemIndex(pan);
		int xunGong;
		if (juInfo.enabled) {
			xunGong = (juInfo.type + xunOffset) % 9;
		} else {
			xunGong = (juInfo.type - xunOffset + 9) % 9;
		}
		int xunAt;
		if (settingsPanC.fifth == 1 && pan % 10 == 0) {
			xunAt = juInfo.type;
		} else {
			xunAt = xunGong;
		}
		xunIndex = xunAt;
		int hourStem = hourStemIndex(dayStemIndex);
		int dayStem = hourStemIndex(dayPillarIndex);
		int minuteStem = hourStemIndex(xunGanIndex);
		int earth = diPanGong;
		int heaven = xunAt;
		// Instead of rotating the ring, two walks run for nine steps. earth starts at diPanGong
		// and moves forward; heaven starts at xunAt and moves forward, or backward when third is
		// nonzero and the ju is yin. Each heaven palace takes the earth palace's number as
		// starIndex and its palaceIndex as doorIndex, and no tianI or markK is set.
		for (int i = 0; i < 9; i += 1) {
			gongs[heaven].starIndex = earth;
			gongs[heaven].doorIndex = gongs[earth].palaceIndex;
			if (settingsFlags.year != 6) {
				if (gongs[heaven].doorIndex == hourStem)
					yiMaGong = heaven;
				if (gongs[heaven].doorIndex == dayStem)
					zhiFuGong = heaven;
			} else {
				if (gongs[heaven].doorIndex == dayStem)
					yiMaGong = heaven;
				if (gongs[heaven].doorIndex == minuteStem)
					zhiFuGong = heaven;
			}
			if (gongs[heaven].starIndex == xunIndex)
				zhiShiGong = heaven;
			int nextHeaven;
			int nextEarth;
			if (settingsPanC.third == 0) {
				nextHeaven = heaven + 1;
				nextEarth = earth + 1;
			} else if (juInfo.enabled) {
				nextHeaven = heaven + 1;
				nextEarth = earth + 1;
			} else {
				nextHeaven = heaven - 1;
				nextEarth = earth + 1;
			}
			if (nextEarth < 0)
				nextEarth = 8;
			earth = nextEarth % 9;
			heaven = (nextHeaven < 0 ? 8 : nextHeaven) % 9;
		}
		// With eighth 0, both god rings walk all nine palaces, from xunAt and from diPanGong.
		// Otherwise they walk the eight-palace ring as applyPan does, but start from the unswapped
		// diPanGong.
		if (settingsPanC.eighth == 0) {
			int ring = xunAt;
			for (int i = 0; i < 9; i += 1) {
				gongs[ring].ringIndex = i;
				if (juInfo.enabled) {
					ring += 1;
				} else {
					ring -= 1;
				}
				if (ring < 0)
					ring = 8;
				ring %= 9;
			}
			ring = diPanGong;
			for (int i = 0; i < 9; i += 1) {
				gongs[ring].groundGodIndex = i;
				if (juInfo.enabled) {
					ring += 1;
				} else {
					ring -= 1;
				}
				if (ring < 0)
					ring = 8;
				ring %= 9;
			}
		} else {
			int ring = diPanOrderRing[settingsPanB.stemIndex != 0 ? diPanGong : xunAt];
			for (int i = 0; i < 8; i += 1) {
				gongs[diPanOrder8[ring]].ringIndex = i;
				if (juInfo.enabled) {
					ring += 1;
				} else {
					ring -= 1;
				}
				if (ring < 0)
					ring = 7;
				ring %= 8;
			}
			ring = diPanOrderRing[diPanGong];
			for (int i = 0; i < 8; i += 1) {
				gongs[diPanOrder8[ring]].groundGodIndex = i;
				if (juInfo.enabled) {
					ring += 1;
				} else {
					ring -= 1;
				}
				if (ring < 0)
					ring = 7;
				ring %= 8;
			}
		}
		// With sixth 0, ringOffset holds a palace number. palace walks from tianAt with the
		// direction (forward when third is 0), and the value walks forward from diAt. When first
		// is 0 both skip 4, leaving eight values, so the ninth write lands on the start palace
		// again with its first value.
		if (settingsPanC.sixth == 0) {
			int palace = tianAt;
			int door = diAt;
			for (int i = 0; i < 9; i += 1) {
				gongs[palace].ringOffset = door;
				int nextPalace;
				int nextDoor;
				if (settingsPanC.third == 0 || juInfo.enabled) {
					nextPalace = palace + 1;
					nextDoor = door + 1;
					if (settingsPanC.first == 0) {
						if (nextPalace == 4)
							nextPalace++;
						if (nextDoor == 4)
							nextDoor++;
					}
				} else {
					nextPalace = palace - 1;
					nextDoor = door + 1;
					if (settingsPanC.first == 0) {
						if (nextPalace == 4)
							nextPalace--;
						if (nextDoor == 4)
							nextDoor++;
					}
				}
				if (nextDoor < 0)
					nextDoor = 8;
				door = nextDoor % 9;
				palace = (nextPalace < 0 ? 8 : nextPalace) % 9;
			}
		} else {
			// Otherwise ringOffset holds a ring position, computed as in applyPan from the
			// distance between tianAt and diPanGong.
			int shift = diPanOrderRing[tianAt] < diPanOrderRing[diPanGong]
					? diPanOrderRing[tianAt] + 8 - diPanOrderRing[diPanGong]
					: diPanOrderRing[tianAt] - diPanOrderRing[diPanGong];
			for (int i = 0; i < 9; i += 1) {
				if (i == 4)
					continue;
				int ikl = diPanOrderRing[i] - shift;
				if (ikl < 0)
					ikl += 8;
				gongs[i].ringOffset = ikl % 8;
			}
		}
		if (settingsPanA.zone == 0) {
			if (gongs[tianPanGong].palaceIndex == xunOffset && settingsPanA.showMarks) {
				tianPanGong = tianPanGong == 4 ? atGong : 4;
			}
			for (int i = 0; i < 9; i += 1) {
				gongs[tianPanGong].stemValue = (i + xunOffset) % 9;
				tianPanGong += juInfo.enabled ? 1 : -1;
				if (tianPanGong < 0)
					tianPanGong = 8;
				tianPanGong %= 9;
			}
			return;
		}
		// Here ringOffset indexes gongs directly as a palace number, matching what the sixth-0
		// walk writes; the centre is skipped.
		if (settingsPanA.zone == 1) {
			for (int i = 0; i < 9; i += 1) {
				if (i == 4) {
					continue;
				}
				gongs[i].stemValue = gongs[gongs[i].ringOffset].palaceIndex;
			}
		} else if (settingsPanA.zone == 2) {
			// The showMarks test looks at tianAt, but the walk itself starts at tianPanGong, which
			// differs from tianAt when first is nonzero or useLunar is off.
			int idx = (gongs[tianAt].palaceIndex == gongs[xunGong].palaceIndex
					|| gongs[tianAt].doorIndex == gongs[xunGong].palaceIndex) && settingsPanA.showMarks
					? 4
					: tianPanGong;
			int qiShen = gongs[xunGong].palaceIndex;
			for (int i = 0; i < 9; i += 1) {
				gongs[idx].stemValue = qiShen % 9;
				idx += juInfo.enabled ? 1 : -1;
				if (idx < 0)
					idx = 8;
				idx %= 9;
				qiShen += 1;
			}
		} else if (settingsPanA.zone == 3) {
			int juQi = QiMenEngine.ganZhiOfDate(solarTimeAlt);
			juQi -= juQi % 10;
			int idx = diPanGong;
			for (int i = 0; i < 9; i += 1) {
				gongs[idx % 9].stemValue = juQi;
				juQi = (juQi + 1) % 60;
				if (juInfo.enabled) {
					idx += 1;
				} else {
					idx -= 1;
					if (idx < 0)
						idx = 8;
				}
			}
			gongs[diPanGong].stemValue = juQi;
		}
	}

	public static int getBlCell(int row, int col) {
		return starTableH[row][col];
	}

	/**
	 * Ju from time elapsed in the current term. jieQiOf gives the term index and its start
	 * (jq.config), and whole 120-hour spans, capped at 2, pick the yuan. Example: 250 hours in
	 * gives 2, 130 hours gives 1, and 400 hours is capped at 2.
	 */
	private static QiJuSettings buildJuInfoFromZhi(SimpleDateTime date) {
		QiJuSettings juInfo = new QiJuSettings();
		ConfigHolder jq = QiMenEngine.jieQiOf(date);
		if (jq.index >= 11 && jq.index < 23) {
			juInfo.enabled = false;
		} else {
			juInfo.enabled = true;
		}
		int quarter = (int) date.durationSince(jq.config).getTotalHours() / 120;
		if (quarter > 2) {
			quarter = 2;
		}
		juInfo.count = quarter;
		juInfo.type = juNumberTable[jq.index][juInfo.count] - 1;
		juInfo.mode = jq.index;
		juInfo.value = 0;
		return juInfo;
	}

	public static void restoreGongNames2() {
		qimenjufull8SNames[4] = gouChenLabel2;
		qimenjufull8SNames[5] = zhuQueLabel2;
		qimenju8SNames[4] = gouChenLabel1;
		qimenju8SNames[5] = zhuQueLabel1;
	}

	/**
	 * Returns 0 when b's stem is 0, 1 when wuXingRelation of the two stems is YinKeYin or
	 * YangKeYang, and 2 for any other relation.
	 */
	public static int getKindCode(int a, int b) {
		int kind = 0;
		if (b % 10 == 0) {
			kind = 0;
		} else {
			YongShenRelation shenChao = QiMenEngine.wuXingRelation(a % 10, b % 10);
			if (shenChao == YongShenRelation.YinKeYin || shenChao == YongShenRelation.YangKeYang) {
				kind = 1;
			} else {
				kind = 2;
			}
		}
		return kind;
	}

	public static void restoreGongNames3() {
		qimenjufull9SNames[4] = baiHuLabel2;
		qimenjufull9SNames[6] = xuanWuLabel2;
		qimenju9SNames[4] = baiHuLabel1;
		qimenju9SNames[6] = xuanWuLabel1;
	}

	public static void restoreGongNames4() {
		qimenjufull9SNames[4] = gouChenLabel2;
		qimenjufull9SNames[6] = zhuQueLabel2;
		qimenju9SNames[4] = gouChenLabel1;
		qimenju9SNames[6] = zhuQueLabel1;
	}

	/**
	 * Maps the even values 0, 2, 4, 6, 8, 10 to 0, 5, 4, 3, 2, 1 and returns any other value
	 * unchanged. hourStemIndex and the pan methods feed it branch values and stem differences.
	 */
	private static int mapPalace(int value) {
		switch (value) {
			case 0 :
				value = 0;
				break;
			case 2 :
				value = 5;
				break;
			case 4 :
				value = 4;
				break;
			case 6 :
				value = 3;
				break;
			case 8 :
				value = 2;
				break;
			case 10 :
				value = 1;
				break;
			default :
				break;
		}
		return value;
	}

	/**
	 * Row and column come straight from the caller and are not checked, so the row must be 0..7
	 * and the column 0..8.
	 */
	public static String getDoorStatus(int row, int col) {
		int status = doorStatusTable[row][col];
		return menStatusNames[status];
	}

	/**
	 * restoreGongNames5 and restoreGongNames6 write tianJiangNames instead of qimenju8SNames, with
	 * the same label pairs at entries 4 and 5. Methods 7 and 8 do the same for the 9SAlt arrays at
	 * entries 4 and 6.
	 */
	public static void restoreGongNames5() {
		qimenjufull8SAltNames[4] = baiHuLabel2;
		qimenjufull8SAltNames[5] = xuanWuLabel2;
		tianJiangNames[4] = baiHuLabel1;
		tianJiangNames[5] = xuanWuLabel1;
	}

	/**
	 * Marks one of palaces 7, 5, 1, 3 with markI according to branch mod 4 (0, 1, 2, 3 in that
	 * order) and returns it; a value outside 0..11 marks palace 0. Example: tian 17 reaches here
	 * as 5 and marks palace 5.
	 */
	private int setStar(int branch) {
		int gong = 0;
		switch (branch) {
			case 0 :
			case 4 :
			case 8 :
				gong = 7;
				break;
			case 1 :
			case 5 :
			case 9 :
				gong = 5;
				break;
			case 2 :
			case 6 :
			case 10 :
				gong = 1;
				break;
			case 3 :
			case 7 :
			case 11 :
				gong = 3;
				break;
			default :
				break;
		}
		gongs[gong].markI = true;
		return gong;
	}

	public static void restoreGongNames6() {
		qimenjufull8SAltNames[4] = gouChenLabel2;
		qimenjufull8SAltNames[5] = zhuQueLabel2;
		tianJiangNames[4] = gouChenLabel1;
		tianJiangNames[5] = zhuQueLabel1;
	}

	/**
	 * Only days in the tier-1 blocks (cycle starts 5, 20, 35, 50) can return true. For them, the
	 * day count back to cycle % 15 days before the boundary is compared with defaultSpanA - 1,
	 * which is 8 with the default span. Example: cycle 23 lies in the block at 20 and 23 % 15 = 8,
	 * so the result depends on that span reaching 8 days.
	 */
	private static boolean isXunKong(int year, int termIndex) {
		SimpleDateTime term = QiMenEngine.hourDate(year, termIndex);
		int cycle = QiMenEngine.F06(term.getYear(), term.getMonth(), term.getDay());
		boolean result;
		switch ((cycle - cycle % 5) % 12) {
			case 2 :
			case 5 :
			case 8 :
			case 11 :
				result = (int) term.durationSince(term.subtractDuration(new TimeSpan(cycle % 15, 0L, 0L, 0L)))
						.getTotalDays() >= defaultSpanA - 1;
				break;
			default :
				result = false;
				break;
		}
		return result;
	}

	public static void restoreGongNames7() {
		qimenjufull9SAltNames[4] = baiHuLabel2;
		qimenjufull9SAltNames[6] = xuanWuLabel2;
		qimenju9SAltNames[4] = baiHuLabel1;
		qimenju9SAltNames[6] = xuanWuLabel1;
	}

	/**
	 * Sets markJ on one or two palaces according to the stem difference; differences other than
	 * the six even cases mark nothing. Marks accumulate across calls, which is why the pan methods
	 * clear markJ before calling.
	 */
	private void markDoorFlags(int ganZhi) {
		switch (QiMenEngine.ganZhiDiff(ganZhi)) {
			case 0 :
				gongs[5].markJ = true;
				break;
			case 2 :
				gongs[0].markJ = true;
				gongs[7].markJ = true;
				break;
			case 4 :
				gongs[7].markJ = true;
				gongs[2].markJ = true;
				break;
			case 6 :
				gongs[3].markJ = true;
				break;
			case 8 :
				gongs[8].markJ = true;
				gongs[1].markJ = true;
				break;
			case 10 :
				gongs[1].markJ = true;
				gongs[6].markJ = true;
				break;
			default :
				break;
		}
	}

	public static void restoreGongNames8() {
		qimenjufull9SAltNames[4] = gouChenLabel2;
		qimenjufull9SAltNames[6] = zhuQueLabel2;
		qimenju9SAltNames[4] = gouChenLabel1;
		qimenju9SAltNames[6] = zhuQueLabel1;
	}

	/**
	 * Fills yearStar, monthStar, dayStar, hourStar and minuteStar of every palace. Each set starts
	 * at centre palace 4 and steps through 5..8 then 0..3, while the day and hour sets may step
	 * backward instead. The star number rises by one mod 9 at each step. Returns 0.
	 */
	public final int fillFlyingStars(SimpleDateTime date) {
		SimpleDateTime nextDay = QiMenEngine.shiftToNextDay(date);
		int year = date.getYear();
		// Before the index-2 boundary of its year, the date counts with the previous year's
		// number.
		if (!date.isNotBefore(QiMenEngine.hourDate(year, 2))) {
			year--;
		}
		// yuan cycles 0, 1, 2 every sixty years counted from year 4, and the star counts down from
		// the yuan's start through the year's place in its sixty. Example: cyclePos 40 with
		// yuanStart 6 gives (40 - 6) % 9 = 7, so palace 4 gets star 2.
		int yuan = ((year - 4) / 60 + 2) % 3;
		year -= 4;
		int cyclePos = year % 60;
		int yuanStart = 0;
		switch (yuan) {
			case 0 :
				yuanStart = 0;
				break;
			case 1 :
				yuanStart = 3;
				break;
			case 2 :
				yuanStart = 6;
				break;
			default :
				break;
		}
		// year stars
		int star = (9 - (cyclePos - yuanStart) % 9) % 9;
		int palace = 4;
		for (int i = 0; i < 9; i++) {
			gongs[palace].yearStar = star;
			palace = (palace + 1) % 9;
			star = (star + 1) % 9;
		}
		// month stars
		int monthStart = 0;
		// The month start 7, 4 or 1 comes from the year branch of nextDay, in groups of four. The
		// month branch, shifted by 10 mod 12, counts down from that start. Example: month branch 2
		// with start 7 gives (0 - 7) % 9 = -7, so the star is 16 % 9 = 7.
		switch (QiMenEngine.yearGanZhi(nextDay) % 12) {
			case 0 :
			case 3 :
			case 6 :
			case 9 :
				monthStart = 7;
				break;
			case 1 :
			case 4 :
			case 7 :
			case 10 :
				monthStart = 4;
				break;
			case 2 :
			case 5 :
			case 8 :
			case 11 :
				monthStart = 1;
				break;
			default :
				break;
		}
		star = (9 - ((QiMenEngine.monthGanZhi(nextDay) % 12 + 10) % 12 - monthStart) % 9) % 9;
		palace = 4;
		for (int i = 0; i < 9; i++) {
			gongs[palace].monthStar = star;
			palace = (palace + 1) % 9;
			star = (star + 1) % 9;
		}
		// day stars
		int dayCode = QiMenEngine.dayCode(nextDay);
		SimpleDateTime termA = QiMenEngine.hourDate(date.getYear() - 1, 23);
		SimpleDateTime termB = QiMenEngine.hourDate(date.getYear(), 3);
		SimpleDateTime termC = QiMenEngine.hourDate(date.getYear(), 7);
		SimpleDateTime termD = QiMenEngine.hourDate(date.getYear(), 11);
		SimpleDateTime termE = QiMenEngine.hourDate(date.getYear(), 15);
		SimpleDateTime termF = QiMenEngine.hourDate(date.getYear(), 19);
		SimpleDateTime termG = QiMenEngine.hourDate(date.getYear(), 23);
		boolean dayForward;
		// Six spans between term boundaries set the day start. The three from the previous year's
		// index 23 to index 11 count forward with offsets 0, 6 and 3. The three from 11 to 23
		// count backward from 17, 11 and 14 minus the day code. Dates outside all six use the
		// first rule. Example: day code 20 in the span from 11 to 15 gives (17 - 2) % 9 = 6.
		if (date.isNotBefore(termA) && date.isBefore(termB)) {
			star = dayCode % 9;
			dayForward = true;
		} else if (date.isNotBefore(termB) && date.isBefore(termC)) {
			star = (dayCode + 6) % 9;
			dayForward = true;
		} else if (date.isNotBefore(termC) && date.isBefore(termD)) {
			star = (dayCode + 3) % 9;
			dayForward = true;
		} else if (date.isNotBefore(termD) && date.isBefore(termE)) {
			star = (17 - dayCode % 9) % 9;
			dayForward = false;
		} else if (date.isNotBefore(termE) && date.isBefore(termF)) {
			star = (11 - dayCode % 9) % 9;
			dayForward = false;
		} else if (date.isNotBefore(termF) && date.isBefore(termG)) {
			star = (14 - dayCode % 9) % 9;
			dayForward = false;
		} else {
			star = dayCode % 9;
			dayForward = true;
		}
		palace = 4;
		// A backward walk visits 4, 3, 2, 1, 0, 8, 7, 6, 5.
		for (int i = 0; i < 9; i++) {
			gongs[palace].dayStar = star;
			if (dayForward) {
				palace = (palace + 1) % 9;
			} else if (--palace < 0) {
				palace = 8;
			}
			star = (star + 1) % 9;
		}
		// hour stars
		int hourDayCode = QiMenEngine.dayCode(nextDay);
		int hourBranch = QiMenEngine.ganZhiOfDate(nextDay) % 12;
		SimpleDateTime yearStart = QiMenEngine.hourDate(date.getYear() - 1, 23);
		SimpleDateTime midYear = QiMenEngine.hourDate(date.getYear(), 11);
		SimpleDateTime yearEnd = QiMenEngine.hourDate(date.getYear(), 23);
		boolean hourForward = true;
		int hourStart = 0;
		// The hour start depends on the day code's group of four and on the hour branch. In every
		// group the walk runs backward only for dates from the index-11 boundary up to the
		// index-23 boundary.
		switch (hourDayCode % 12) {
			case 0 :
			case 3 :
			case 6 :
			case 9 :
				if (date.isNotBefore(yearStart) && date.isBefore(midYear)) {
					hourStart = hourBranch % 9;
					hourForward = true;
				} else if (date.isNotBefore(midYear) && date.isBefore(yearEnd)) {
					hourStart = (9 - hourBranch + 8) % 9;
					hourForward = false;
				} else {
					hourStart = hourBranch % 9;
					hourForward = true;
				}
				break;
			case 1 :
			case 4 :
			case 7 :
			case 10 :
				if (date.isNotBefore(yearStart) && date.isBefore(midYear) || !date.isNotBefore(midYear)
						|| !date.isBefore(yearEnd)) {
					hourStart = (hourBranch + 3) % 9;
					hourForward = true;
				} else {
					hourStart = (9 - (hourBranch - 5) % 9) % 9;
					hourForward = false;
				}
				break;
			case 2 :
			case 5 :
			case 8 :
			case 11 :
				if (date.isNotBefore(yearStart) && date.isBefore(midYear)) {
					hourStart = (hourBranch + 6) % 9;
					hourForward = true;
				} else if (date.isNotBefore(midYear) && date.isBefore(yearEnd)) {
					hourStart = (9 - (hourBranch - 2) % 9) % 9;
					hourForward = false;
				} else {
					hourStart = (hourBranch + 6) % 9;
					hourForward = true;
				}
				break;
			default :
				break;
		}
		hourStart %= 9;
		star = hourStart;
		palace = 4;
		for (int i = 0; i < 9; i++) {
			gongs[palace].hourStar = star;
			if (hourForward) {
				palace = (palace + 1) % 9;
			} else if (--palace < 0) {
				palace = 8;
			}
			star = (star + 1) % 9;
		}
		// minute stars
		int minute = date.getMinute();
		// A two-hour block is cut into slots of defaultSpanD minutes, with even hours counting
		// from 60. With 15-minute slots, hour 14 minute 35 gives (35 + 60) / 15 = 6, so the minute
		// star starts at 7 + hourStart mod 9.
		star = ((date.getHour() % 2 == 0 ? minute + 60 : minute) / defaultSpanD + 1 + hourStart) % 9;
		palace = 4;
		for (int i = 0; i < 9; i++) {
			gongs[palace].minuteStar = star;
			palace = (palace + 1) % 9;
			star = (star + 1) % 9;
		}
		return 0;
	}

	/**
	 * Writes yuanYearStar, walking from palace 4 forward. With flag true it uses the same
	 * countdown as the year stars in fillFlyingStars, with starts 0, 3, 6; with flag false it
	 * counts up from starts 4, 1, 7. Unlike fillFlyingStars it takes date.getYear() as given, with
	 * no boundary shift. Example: flag false, yuan 1 and cyclePos 10 give (1 + 10) % 9 = 2.
	 */
	public final int fillYearStars(SimpleDateTime date, boolean flag) {
		int palace = 4;
		int year = date.getYear();
		int yuan = ((year - 4) / 60 + 2) % 3;
		int cyclePos = (year - 4) % 60;
		int start;
		switch (yuan) {
			case 0 :
				start = flag ? 0 : 4;
				break;
			case 1 :
				start = flag ? 3 : 1;
				break;
			case 2 :
				start = flag ? 6 : 7;
				break;
			default :
				start = 0;
				break;
		}
		int star = flag ? (9 - (cyclePos - start) % 9) % 9 : (start + cyclePos) % 9;
		for (int i = 0; i < 9; i++) {
			gongs[palace].yuanYearStar = star;
			palace = (palace + 1) % 9;
			star = (star + 1) % 9;
		}
		return 0;
	}

	/**
	 * Several setQiMen branches force pattern, zone or monthIndex on this chart. Those values stay
	 * until this method copies the defaults in again.
	 */
	public final void syncSettings() {
		settingsPanA.copyFrom(settingsB);
		settingsPanB.copyFrom(settingsC);
		settingsPanC.copyFrom(settingsD);
		settingsFlags.longitude = DefaultOptions.defaultAngle;
		settingsFlags.month = DefaultOptions.startIndex;
		settingsFlags.day = DefaultOptions.endIndex;
		settingsFlags.name = DefaultOptions.cityName;
		settingsFlags.remark = DefaultOptions.cityCode;
		settingsFlags.enabled = DefaultOptions.useSolar;
		settingsFlags.visible = DefaultOptions.useLunar;
		settingsFlags.year = defaultZhiDingValue;
		spanA = defaultSpanA;
		spanB = defaultSpanB;
		spanC = defaultSpanC;
		spanD = defaultSpanD;
	}

	/**
	 * Main entry. It derives the adjusted and shifted times and the day, pillar and minute values
	 * from time, then branches on settingsFlags.year to build the ju and lay out gongs. For
	 * ZhiDingQiJu, cases 2, 3, 4, 6 and 9 put back panType, which is the type as passed in, before
	 * zoneOffsetMinutes was added.
	 */
	public final void setQiMen(SimpleDateTime time, JuType mode, QiJuSettings juInfo) {
		int panType = juInfo.type;
		solarTime = time;
		// solarTimeAdjusted corrects time by settingsFlags.longitude, with settingsFlags.visible
		// as the flag, and solarTimeAlt is the next-day shift of it; the pillar lookups use
		// solarTimeAlt.
		solarTimeAdjusted = QiMenEngine.adjustForLongitude(time, settingsFlags.longitude, settingsFlags.visible);
		solarTimeAlt = QiMenEngine.shiftToNextDay(solarTimeAdjusted);
		monthStemIndex = (QiMenEngine.monthGanZhi(solarTimeAlt) + 10) % 12;
		juMode = mode;
		juInfo.type += zoneOffsetMinutes;
		dayStemIndex = QiMenEngine.dayCode(solarTimeAlt);
		dayPillarIndex = QiMenEngine.ganZhiOfDate(solarTimeAlt);
		// Year 6 uses defaultSpanC for this value; every other year uses defaultSpanB.
		xunGanIndex = QiMenEngine.hourGanZhi(solarTimeAdjusted, settingsFlags.year == 6 ? defaultSpanC : defaultSpanB);
		switch (settingsFlags.year) {
			// Hour chart. Automatic modes build a new QiJuSettings according to settingsPanA.mode:
			// 0 uses the term and day, 1 the fifteen-day count, 2 the time within the term. Other
			// modes use juInfo as given. panInfoResult keeps whichever object was used.
			case 0 : {
				SimpleDateTime date = solarTimeAdjusted;
				SimpleDateTime solar = solarTimeAlt;
				int savedType = juInfo.type;
				QiJuSettings juInfo2;
				switch (mode) {
					case AutoQiJu :
					case BaoShiQiJu :
						switch (settingsPanA.mode) {
							case 0 :
								juInfo2 = buildJuInfo(date, solar);
								break;
							case 1 :
								juInfo2 = buildJuInfoFromHour(date);
								break;
							case 2 :
								juInfo2 = buildJuInfoFromZhi(date);
								break;
							default :
								juInfo2 = juInfo;
								break;
						}
						break;
					case BaoShuQiJu :
					case RandQiJu :
						juInfo.type = savedType;
					default :
						juInfo2 = juInfo;
						break;
				}
				int hour = QiMenEngine.ganZhiOfDate(solar);
				int day = QiMenEngine.dayCode(solar);
				// layoutIndex and styleIndex decide whether the star mark and the door flags
				// follow the hour value or the day value.
				if (settingsPanA.pattern == 0)
					applyPan(date, juInfo2, hour, settingsPanA.layoutIndex == 0 ? hour : day,
							settingsPanA.styleIndex == 0 ? hour : day);
				else
					applyPanB(date, juInfo2, hour, settingsPanA.layoutIndex == 0 ? hour : day,
							settingsPanA.styleIndex == 0 ? hour : day);
				panInfoResult = juInfo2;
				break;
			}
			// Year-pan chart with forced settings: pattern 0, monthIndex 0 and zone 0 on this
			// chart, and showAnGan on the shared settingsA.
			case 1 : {
				settingsPanA.pattern = 0;
				settingsPanB.monthIndex = 0;
				settingsA.showAnGan = true;
				settingsPanA.zone = 0;
				SimpleDateTime date = solarTimeAdjusted;
				SimpleDateTime solar = solarTimeAlt;
				int savedType = juInfo.type;
				if (mode != JuType.AutoQiJu && mode != JuType.BaoShiQiJu) {
					juInfo.type = savedType;
				} else {
					applyYearPan(date, solar, juInfo, 0);
				}
				int hour = QiMenEngine.ganZhiOfDate(solar);
				applyPan(date, juInfo, hour, hour, hour);
				// With monthIndex 0, palace 0 keeps star 0 and ring offset 0 only when xunAt and
				// tianPanAt sit at the ring position of diPanAt, so nothing rotated. Stems are
				// then laid as in zone 0, from the centre or from palace 7 when the centre already
				// carries xunOffset.
				if (gongs[0].starIndex == 0 && gongs[0].ringOffset == 0) {
					int idx = 4;
					int xunOffset = hourStemIndex(hour);
					if (gongs[4].palaceIndex == xunOffset)
						idx = 7;
					for (int i = 0; i < 9; i += 1) {
						gongs[idx].stemValue = (i + xunOffset) % 9;
						if (juInfo.enabled) {
							idx++;
						} else {
							idx--;
						}
						if (idx < 0)
							idx = 8;
						idx %= 9;
					}
					break;
				}
				// Otherwise eight stems are copied round the ring: counting from diPanStem's
				// position, each palace takes the doorIndex of the palace at the same distance
				// from zhiFuGong.
				int target = diPanOrderRing[diPanStem];
				int source = diPanOrderRing[zhiFuGong];
				for (int i = 0; i < 8; i += 1) {
					gongs[diPanOrder8[target]].stemValue = gongs[diPanOrder8[source]].doorIndex;
					source = (source + 1) % 8;
					target = (target + 1) % 8;
				}
				break;
			}
			// Yin chart from the year value. The era span the date falls in fixes type and count;
			// a date before era1 keeps the reset values, type 1 and count 0.
			case 2 : {
				SimpleDateTime date = solarTimeAdjusted;
				juInfo.enabled = false;
				juInfo.value = 0;
				juInfo.mode = 0;
				juInfo.type = 1;
				juInfo.count = 0;
				SimpleDateTime era1 = new SimpleDateTime(1900, 1, 1, 0, 0, 0);
				SimpleDateTime era2 = new SimpleDateTime(1924, 2, 5, 9, 49, 0);
				SimpleDateTime era3 = new SimpleDateTime(1984, 2, 4, 23, 18, 0);
				SimpleDateTime era4 = new SimpleDateTime(2044, 2, 4, 12, 43, 0);
				if (date.isNotBefore(era1) && date.isBefore(era2) || date.isNotBefore(era4)) {
					juInfo.type = 0;
					juInfo.count = 0;
				} else if (date.isNotBefore(era2) && date.isBefore(era3)) {
					juInfo.type = 3;
					juInfo.count = 1;
				} else if (date.isNotBefore(era3) && date.isBefore(era4)) {
					juInfo.type = 6;
					juInfo.count = 2;
				}
				if (mode == JuType.ZhiDingQiJu) {
					juInfo.type = panType;
				}
				int yearGanZhi = QiMenEngine.yearGanZhi(solarTimeAlt);
				if (settingsPanA.pattern == 0)
					applyPan(solarTimeAdjusted, juInfo, yearGanZhi, yearGanZhi, yearGanZhi);
				else
					applyPanB(solarTimeAdjusted, juInfo, yearGanZhi, yearGanZhi, yearGanZhi);
				break;
			}
			// Yin chart from the month value. The year value's five-year block picks type and
			// count, and settingsPanA.scale chooses between two assignments. Example: year value
			// 22 is in block 20, and 20 % 12 = 8, so scale 0 gives type 0 and count 0.
			case 3 : {
				int mode1 = settingsPanA.scale;
				juInfo.enabled = false;
				juInfo.value = 0;
				juInfo.mode = 0;
				juInfo.type = 1;
				juInfo.count = 0;
				int gan = QiMenEngine.yearGanZhi(solarTimeAlt);
				int zhi = (gan - gan % 5) % 12;
				if (mode1 == 0) {
					switch (zhi) {
						case 0 :
						case 3 :
						case 6 :
						case 9 :
							juInfo.type = 6;
							juInfo.count = 1;
							break;
						case 1 :
						case 4 :
						case 7 :
						case 10 :
							juInfo.type = 3;
							juInfo.count = 2;
							break;
						case 2 :
						case 5 :
						case 8 :
						case 11 :
							juInfo.type = 0;
							juInfo.count = 0;
							break;
						default :
							break;
					}
				} else {
					switch (zhi) {
						case 0 :
						case 3 :
						case 6 :
						case 9 :
							juInfo.type = 0;
							juInfo.count = 0;
							break;
						case 1 :
						case 4 :
						case 7 :
						case 10 :
							juInfo.type = 6;
							juInfo.count = 2;
							break;
						case 2 :
						case 5 :
						case 8 :
						case 11 :
							juInfo.type = 3;
							juInfo.count = 1;
							break;
						default :
							break;
					}
				}
				if (mode == JuType.ZhiDingQiJu) {
					juInfo.type = panType;
				}
				int monthGanZhi = QiMenEngine.monthGanZhi(solarTimeAlt);
				if (settingsPanA.pattern == 0)
					applyPan(solarTimeAdjusted, juInfo, monthGanZhi, monthGanZhi, monthGanZhi);
				else
					applyPanB(solarTimeAdjusted, juInfo, monthGanZhi, monthGanZhi, monthGanZhi);
				break;
			}
			// Day chart. Between the index-11 and index-23 boundaries it is yin and counts from
			// index 11; otherwise it is yang and counts from the index-23 boundary of the previous
			// year or of this year. The anchor is moved back by its own day code, and whole
			// sixty-day spans from there pick type and count according to settingsPanA.offset.
			case 4 : {
				SimpleDateTime date = solarTimeAdjusted;
				SimpleDateTime s1 = QiMenEngine.hourDate(date.getYear() - 1, 23);
				SimpleDateTime s2 = QiMenEngine.hourDate(date.getYear(), 11);
				SimpleDateTime d11 = QiMenEngine.hourDate(date.getYear(), 23);
				if (date.isNotBefore(s2) && date.isBefore(d11)) {
					juInfo.enabled = false;
					// Example: day code 35 at the boundary puts the anchor 35 days earlier. A date
					// 100 days after the anchor is in span 1, which with offset 0 and huangli of
					// 30 or more gives count 0 and type 8. Spans past 3 leave count and type
					// unchanged.
					int huangli = QiMenEngine.dayCode(s2);
					int hourOffset = (int) date.durationSince(s2.subtractDuration(new TimeSpan(huangli, 0L, 0L, 0L)))
							.getTotalDays() / 60;
					switch (settingsPanA.offset) {
						case 0 :
							if (huangli >= 30) {
								switch (hourOffset) {
									case 0 :
										juInfo.count = 2;
										juInfo.type = 5;
										break;
									case 1 :
										juInfo.count = 0;
										juInfo.type = 8;
										break;
									case 2 :
										juInfo.count = 1;
										juInfo.type = 2;
										break;
									case 3 :
										juInfo.count = 2;
										juInfo.type = 5;
										break;
									default :
										break;
								}
							} else {
								switch (hourOffset) {
									case 0 :
										juInfo.count = 0;
										juInfo.type = 8;
										break;
									case 1 :
										juInfo.count = 1;
										juInfo.type = 2;
										break;
									case 2 :
										juInfo.count = 2;
										juInfo.type = 5;
										break;
									case 3 :
										juInfo.count = 0;
										juInfo.type = 8;
										break;
									default :
										break;
								}
							}
							break;
						case 1 :
							switch (hourOffset) {
								case 0 :
									juInfo.count = 0;
									juInfo.type = 8;
									break;
								case 1 :
									juInfo.count = 1;
									juInfo.type = 2;
									break;
								case 2 :
									juInfo.count = 2;
									juInfo.type = 5;
									break;
								case 3 :
									juInfo.count = 0;
									juInfo.type = 8;
									break;
								default :
									break;
							}
							break;
						case 2 :
							switch (hourOffset) {
								case 0 :
									juInfo.count = 2;
									juInfo.type = 5;
									break;
								case 1 :
									juInfo.count = 0;
									juInfo.type = 8;
									break;
								case 2 :
									juInfo.count = 1;
									juInfo.type = 2;
									break;
								case 3 :
									juInfo.count = 2;
									juInfo.type = 5;
									break;
								default :
									break;
							}
							break;
						case 3 :
							if (huangli >= 30) {
								switch (hourOffset) {
									case 0 :
										juInfo.enabled = true;
										juInfo.count = 2;
										juInfo.type = 3;
										break;
									case 1 :
										juInfo.enabled = false;
										juInfo.count = 0;
										juInfo.type = 8;
										break;
									case 2 :
										juInfo.enabled = false;
										juInfo.count = 1;
										juInfo.type = 2;
										break;
									case 3 :
										juInfo.enabled = false;
										juInfo.count = 2;
										juInfo.type = 5;
										break;
									default :
										break;
								}
							} else {
								switch (hourOffset) {
									case 0 :
										juInfo.enabled = false;
										juInfo.count = 0;
										juInfo.type = 8;
										break;
									case 1 :
										juInfo.enabled = false;
										juInfo.count = 1;
										juInfo.type = 2;
										break;
									case 2 :
										juInfo.enabled = false;
										juInfo.count = 2;
										juInfo.type = 5;
										break;
									case 3 :
										juInfo.enabled = false;
										juInfo.count = 0;
										juInfo.type = 8;
										break;
									default :
										break;
								}
							}
							break;
						// Offset 4 counts from the boundary itself, without the day-code shift,
						// and sets count to 0.
						case 4 : {
							int period = (int) date.durationSince(s2).getTotalDays() / 60;
							juInfo.enabled = false;
							juInfo.count = 0;
							switch (period) {
								case 0 :
									juInfo.type = 8;
									break;
								case 1 :
									juInfo.type = 2;
									break;
								case 2 :
									juInfo.type = 5;
									break;
								case 3 :
									juInfo.type = 8;
									break;
								default :
									break;
							}
							break;
						}
						case 5 : {
							// Offset 5 ignores the spans and takes type from the day branch;
							// branches six apart share a type.
							int dayGanZhi = QiMenEngine.dayCode(date);
							juInfo.enabled = false;
							juInfo.count = 0;
							switch (dayGanZhi % 12) {
								case 0 :
								case 6 :
									juInfo.type = 1;
									break;
								case 1 :
								case 7 :
									juInfo.type = 5;
									break;
								case 2 :
								case 8 :
									juInfo.type = 0;
									break;
								case 3 :
								case 9 :
									juInfo.type = 7;
									break;
								case 4 :
								case 10 :
									juInfo.type = 3;
									break;
								case 5 :
								case 11 :
									juInfo.type = 8;
									break;
								default :
									break;
							}
							break;
						}
						default :
							break;
					}
				} else {
					juInfo.enabled = true;
					int huangli;
					int days;
					// The yang side counts from the previous year's index-23 boundary up to index
					// 11, and from this year's index-23 boundary otherwise.
					if (date.isNotBefore(s1) && date.isBefore(s2)) {
						huangli = QiMenEngine.dayCode(s1);
						days = (int) date.durationSince(s1.subtractDuration(new TimeSpan(huangli, 0L, 0L, 0L)))
								.getTotalDays();
					} else {
						huangli = QiMenEngine.dayCode(d11);
						days = (int) date.durationSince(d11.subtractDuration(new TimeSpan(huangli, 0L, 0L, 0L)))
								.getTotalDays();
					}
					int hourOffset = days / 60;
					switch (settingsPanA.offset) {
						case 0 :
							if (huangli >= 30) {
								switch (hourOffset) {
									case 0 :
										juInfo.count = 2;
										juInfo.type = 3;
										break;
									case 1 :
										juInfo.count = 0;
										juInfo.type = 0;
										break;
									case 2 :
										juInfo.count = 1;
										juInfo.type = 6;
										break;
									case 3 :
										juInfo.count = 2;
										juInfo.type = 3;
										break;
									default :
										break;
								}
							} else {
								switch (hourOffset) {
									case 0 :
										juInfo.count = 0;
										juInfo.type = 0;
										break;
									case 1 :
										juInfo.count = 1;
										juInfo.type = 6;
										break;
									case 2 :
										juInfo.count = 2;
										juInfo.type = 3;
										break;
									case 3 :
										juInfo.count = 0;
										juInfo.type = 0;
										break;
									default :
										break;
								}
							}
							break;
						case 1 :
							switch (hourOffset) {
								case 0 :
									juInfo.count = 0;
									juInfo.type = 0;
									break;
								case 1 :
									juInfo.count = 1;
									juInfo.type = 6;
									break;
								case 2 :
									juInfo.count = 2;
									juInfo.type = 3;
									break;
								case 3 :
									juInfo.count = 0;
									juInfo.type = 0;
									break;
								default :
									break;
							}
							break;
						case 2 :
							switch (hourOffset) {
								case 0 :
									juInfo.count = 2;
									juInfo.type = 3;
									break;
								case 1 :
									juInfo.count = 0;
									juInfo.type = 0;
									break;
								case 2 :
									juInfo.count = 1;
									juInfo.type = 6;
									break;
								case 3 :
									juInfo.count = 2;
									juInfo.type = 3;
									break;
								default :
									break;
							}
							break;
						case 3 :
							if (huangli >= 30) {
								switch (hourOffset) {
									case 0 :
										juInfo.enabled = false;
										juInfo.count = 2;
										juInfo.type = 3;
										break;
									case 1 :
										juInfo.enabled = true;
										juInfo.count = 0;
										juInfo.type = 0;
										break;
									case 2 :
										juInfo.enabled = true;
										juInfo.count = 1;
										juInfo.type = 6;
										break;
									case 3 :
										juInfo.enabled = true;
										juInfo.count = 2;
										juInfo.type = 3;
										break;
									default :
										break;
								}
							} else {
								switch (hourOffset) {
									case 0 :
										juInfo.enabled = true;
										juInfo.count = 0;
										juInfo.type = 0;
										break;
									case 1 :
										juInfo.enabled = true;
										juInfo.count = 1;
										juInfo.type = 6;
										break;
									case 2 :
										juInfo.enabled = true;
										juInfo.count = 2;
										juInfo.type = 3;
										break;
									case 3 :
										juInfo.enabled = true;
										juInfo.count = 0;
										juInfo.type = 0;
										break;
									default :
										break;
								}
							}
							break;
						case 4 : {
							int period = (date.isNotBefore(s1) && date.isBefore(s2)
									? (int) date.durationSince(s1).getTotalDays()
									: (int) date.durationSince(d11).getTotalDays()) / 60;
							juInfo.enabled = true;
							juInfo.count = 0;
							switch (period) {
								case 0 :
									juInfo.type = 0;
									break;
								case 1 :
									juInfo.type = 6;
									break;
								case 2 :
									juInfo.type = 3;
									break;
								case 3 :
									juInfo.type = 0;
									break;
								default :
									break;
							}
							break;
						}
						case 5 : {
							int dayGanZhi = QiMenEngine.dayCode(date);
							juInfo.enabled = true;
							juInfo.count = 0;
							switch (dayGanZhi % 12) {
								case 0 :
								case 6 :
									juInfo.type = 1;
									break;
								case 1 :
								case 7 :
									juInfo.type = 5;
									break;
								case 2 :
								case 8 :
									juInfo.type = 0;
									break;
								case 3 :
								case 9 :
									juInfo.type = 7;
									break;
								case 4 :
								case 10 :
									juInfo.type = 3;
									break;
								case 5 :
								case 11 :
									juInfo.type = 8;
									break;
								default :
									break;
							}
							break;
						}
						default :
							break;
					}
				}
				if (mode == JuType.ZhiDingQiJu) {
					juInfo.type = panType;
				}
				if (settingsPanA.pattern == 0)
					applyDayPan(solarTimeAdjusted, juInfo);
				else
					applyDayPanB(solarTimeAdjusted, juInfo);
				break;
			}
			// Eight-palace chart built without applyPan. It is yang except between the index-11
			// and index-23 boundaries. The ring direction comes from the parity of the day code
			// (even goes forward), the start palace from the day code in three-day steps, and the
			// stars from a shift table on the stem difference.
			case 5 : {
				SimpleDateTime date = solarTimeAdjusted;
				SimpleDateTime der = QiMenEngine.hourDate(date.getYear(), 11);
				SimpleDateTime j2 = QiMenEngine.hourDate(date.getYear(), 23);
				// Taken together, the clauses hold when date is before der or not before j2.
				if (date.isNotBefore(QiMenEngine.hourDate(date.getYear() - 1, 23)) && date.isBefore(der)
						|| !date.isNotBefore(der) || !date.isBefore(j2))
					juInfo.enabled = true;
				else
					juInfo.enabled = false;
				int atGongInt = QiMenEngine.dayCode(solarTimeAlt);
				int direction = (atGongInt + 1) % 2;
				// the start palace moves once every three days
				int gongQ = atGongInt / 3;
				int startGong;
				// Yang steps 0..7 skip palace 4, giving 0, 1, 2, 3, 5, 6, 7 and then 0 again for
				// step 7; yin counts down 8, 7, 6, 5, 3, 2, 1, 0. Example: day code 31 gives gongQ
				// 10 and step 2, so palace 2 for yang and 8 - 2 = 6 for yin.
				if (juInfo.enabled) {
					int step = gongQ % 8;
					startGong = (step >= 4 ? step + 1 : step) % 8;
				} else {
					startGong = 8 - gongQ % 8;
					if (startGong <= 4) {
						startGong -= 1;
					}
					if (startGong < 0)
						startGong = 8;
				}
				// Only origin and the marks are reset here; palaceIndex, stemValue and the door
				// data keep their earlier values.
				for (int i = 0; i < 9; i++) {
					gongs[i].origin = i;
					gongs[i].markI = false;
					gongs[i].markJ = false;
					gongs[i].markK = false;
				}
				// diPanOrderRing[0] is 0, so ring is the start palace's ring position. The walk
				// writes ringOffset 0..7, and a -1 left by % 8 wraps to 7.
				int ring = diPanOrderRing[startGong] - diPanOrderRing[0];
				for (int i = 0; i < 8; i++) {
					gongs[diPanOrder8[ring]].ringOffset = i;
					if (direction != 0) {
						ring += 1;
					} else {
						ring -= 1;
					}
					ring %= 8;
					if (ring < 0)
						ring = 7;
				}
				hourStemValue = QiMenEngine.ganZhiDiff(atGongInt);
				int shift = 0;
				switch (hourStemValue) {
					case 0 :
						shift = juInfo.enabled ? 7 : 1;
						break;
					case 2 :
						shift = juInfo.enabled ? 3 : 5;
						break;
					case 4 :
						shift = juInfo.enabled ? 2 : 6;
						break;
					case 6 :
						shift = juInfo.enabled ? 1 : 7;
						break;
					case 8 :
						shift = juInfo.enabled ? 0 : 8;
						break;
					case 10 :
						shift = juInfo.enabled ? 8 : 0;
						break;
					default :
						break;
				}
				// Example: yang with stem difference 2 gives shift 3, and day code 25 adds 5, so
				// palace 8 gets star 0 and the walk continues at palace 0.
				int tianYL;
				if (juInfo.enabled) {
					tianYL = shift + atGongInt % 10;
				} else {
					tianYL = shift + (9 - atGongInt % 10);
				}
				for (int i = 0; i < 9; i++) {
					if (tianYL < 0)
						tianYL = 8;
					tianYL %= 9;
					gongs[tianYL].starIndex = i;
					if (juInfo.enabled) {
						tianYL += 1;
					} else {
						tianYL -= 1;
					}
				}
				break;
			}
			// Ke chart. It is yang for hours before 11 or from 23 on, and the block of the
			// ganZhiOfDate value sets type and count, with separate values for each direction.
			case 6 : {
				SimpleDateTime date = solarTimeAdjusted;
				juInfo.value = 0;
				juInfo.mode = 0;
				if (date.getHour() >= 11 && date.getHour() < 23)
					juInfo.enabled = false;
				else
					juInfo.enabled = true;
				int huangli = QiMenEngine.ganZhiOfDate(solarTimeAlt);
				switch ((huangli - huangli % 5) % 12) {
					case 0 :
					case 3 :
					case 6 :
					case 9 :
						if (juInfo.enabled) {
							juInfo.type = 0;
							juInfo.count = 0;
						} else {
							juInfo.type = 8;
							juInfo.count = 0;
						}
						break;
					case 1 :
					case 4 :
					case 7 :
					case 10 :
						if (juInfo.enabled) {
							juInfo.type = 3;
							juInfo.count = 2;
						} else {
							juInfo.type = 5;
							juInfo.count = 2;
						}
						break;
					case 2 :
					case 5 :
					case 8 :
					case 11 :
						if (juInfo.enabled) {
							juInfo.type = 6;
							juInfo.count = 1;
						} else {
							juInfo.type = 2;
							juInfo.count = 1;
						}
						break;
					default :
						break;
				}
				if (mode == JuType.ZhiDingQiJu) {
					juInfo.type = panType;
				}
				int ke = QiMenEngine.hourGanZhi(solarTimeAdjusted, defaultSpanC);
				if (settingsPanA.pattern == 0)
					applyPan(solarTimeAdjusted, juInfo, ke, ke, ke);
				else
					applyPanB(solarTimeAdjusted, juInfo, ke, ke, ke);
				break;
			}
			// A self-contained form of applyPan for the ke value. It uses the year-pan ju with
			// param ke % 12 + 1 and always swaps the centre for atGong. yiMaGong and zhiFuGong are
			// matched as under the year-6 rule, only ringIndex is written (no groundGodIndex), and
			// it ends with the same stem copy as case 1.
			case 7 : {
				settingsPanA.pattern = 0;
				settingsPanB.monthIndex = 0;
				settingsA.showAnGan = true;
				settingsPanA.zone = 0;
				SimpleDateTime date = solarTimeAdjusted;
				int ke = QiMenEngine.hourGanZhi(date, defaultSpanB);
				fillDiPanOrder(date, ke);
				applyYearPan(date, solarTimeAlt, juInfo, ke % 12 + 1);
				resolveAt(date, juInfo, settingsPanB.hourIndex);
				int di = juInfo.type;
				for (int i = 0; i < 9; i += 1) {
					gongs[di % 9].palaceIndex = i;
					gongs[i].origin = i;
					if (juInfo.enabled) {
						di += 1;
					} else {
						di -= 1;
						if (di < 0)
							di = 8;
					}
					gongs[i].markI = false;
					gongs[i].markJ = false;
					gongs[i].markK = false;
				}
				hourStemValue = QiMenEngine.ganZhiDiff(ke);
				int stem = hourStemValue;
				markDoorFlags(ke);
				int panGong = mapPalace(stem);
				int diPanGong;
				if (juInfo.enabled)
					diPanGong = (panGong + juInfo.type) % 9;
				else
					diPanGong = (juInfo.type - panGong + 9) % 9;
				panOffset = diPanGong;
				setStar(ke % 12);
				int diAt = diPanGong == 4 ? atGong : diPanGong;
				int tian;
				if (juInfo.enabled)
					tian = (ke % 10 + diPanGong) % 9;
				else
					tian = (diPanGong - ke % 10 + 9) % 9;
				tianPanStem = diAt;
				if (tian == 4)
					tian = atGong;
				diPanStem = tian;
				int xunOffset = hourStemIndex(ke);
				int xunGong;
				if (juInfo.enabled)
					xunGong = (juInfo.type + xunOffset) % 9;
				else
					xunGong = (juInfo.type - xunOffset + 9) % 9;
				if (xunGong == 4)
					xunGong = atGong;
				xunIndex = xunGong;
				int tianYL2 = diPanOrderRing[xunGong] < diPanOrderRing[diPanGong]
						? diPanOrderRing[xunGong] + 8 - diPanOrderRing[diPanGong]
						: diPanOrderRing[xunGong] - diPanOrderRing[diPanGong];
				int dayStem = hourStemIndex(dayPillarIndex);
				int minuteStem = hourStemIndex(xunGanIndex);
				int shift = 0;
				for (int i = 0; i < 9; i += 1) {
					if (i == 4)
						continue;
					int xunList2 = diPanOrderRing[i] - tianYL2;
					if (xunList2 < 0)
						xunList2 += 8;
					if (diPanOrder8[xunList2] == atGong)
						shift = i;
					gongs[i].starIndex = gongs[diPanOrder8[xunList2]].origin;
					gongs[i].doorIndex = gongs[diPanOrder8[xunList2]].palaceIndex;
					if (gongs[i].doorIndex == dayStem)
						yiMaGong = i;
					if (gongs[i].doorIndex == minuteStem)
						zhiFuGong = i;
					if (gongs[i].starIndex == xunIndex)
						zhiShiGong = i;
				}
				gongs[shift].markK = true;
				xunKongGong = shift;
				int originQi = diPanOrderRing[xunGong];
				for (int i = 0; i < 8; i += 1) {
					gongs[diPanOrder8[originQi]].ringIndex = i;
					if (juInfo.enabled) {
						originQi += 1;
					} else {
						originQi -= 1;
					}
					if (originQi < 0)
						originQi = 7;
					originQi %= 8;
				}
				int doorShift = diPanOrderRing[tian] < diPanOrderRing[diPanGong]
						? diPanOrderRing[tian] + 8 - diPanOrderRing[diPanGong]
						: diPanOrderRing[tian] - diPanOrderRing[diPanGong];
				for (int i = 0; i < 9; i += 1) {
					if (i == 4)
						continue;
					int ikl = diPanOrderRing[i] - doorShift;
					if (ikl < 0)
						ikl += 8;
					gongs[i].ringOffset = ikl % 8;
				}
				if (gongs[0].starIndex == 0 && gongs[0].ringOffset == 0) {
					int qiIndex = 4;
					if (gongs[4].palaceIndex == xunOffset)
						qiIndex = 7;
					for (int i = 0; i < 9; i += 1) {
						gongs[qiIndex].stemValue = (i + xunOffset) % 9;
						qiIndex += juInfo.enabled ? 1 : -1;
						if (qiIndex < 0)
							qiIndex = 8;
						qiIndex %= 9;
					}
					break;
				}
				int sss = diPanOrderRing[diPanStem];
				int ssg = diPanOrderRing[zhiFuGong];
				for (int i = 0; i < 8; i += 1) {
					gongs[diPanOrder8[sss]].stemValue = gongs[diPanOrder8[ssg]].doorIndex;
					ssg += 1;
					ssg %= 8;
					sss += 1;
					sss %= 8;
				}
				break;
			}
			// Fills panLayout only. kind and row come from the hour branch, and column and value
			// from a branch-pair offset. They are spread like fillDiPanOrder, with 32 in the
			// unused second slot of the single cells.
			case 8 : {
				int hourBranch = QiMenEngine.ganZhiOfDate(solarTimeAdjusted) % 12;
				int step = 12 - hourBranch;
				int p = 0;
				for (int i = 0; i < 8; i++, p++) {
					if (i % 2 != 0 && i != 0) {
						panLayout.cells[diPanOrder8[i]].kind = (p + step) % 12;
						p++;
						panLayout.cells[diPanOrder8[i]].row = (p + step) % 12;
					} else {
						panLayout.cells[diPanOrder8[i]].kind = (p + step) % 12;
						panLayout.cells[diPanOrder8[i]].row = 32;
					}
				}
				int offset = 0;
				if (hourBranch == 0 || hourBranch == 6) {
					offset = 8;
				} else if (hourBranch == 3 || hourBranch == 9) {
					offset = 2;
				} else if (hourBranch == 2 || hourBranch == 8) {
					offset = 0;
				} else if (hourBranch == 5 || hourBranch == 11) {
					offset = 6;
				} else if (hourBranch == 1 || hourBranch == 7) {
					offset = 10;
				} else if (hourBranch == 4 || hourBranch == 10) {
					offset = 4;
				}
				int step2 = 12 - offset;
				p = 0;
				for (int i = 0; i < 8; i++, p++) {
					if (i % 2 != 0 && i != 0) {
						panLayout.cells[diPanOrder8[i]].column = (p + step2) % 12;
						p++;
						panLayout.cells[diPanOrder8[i]].value = (p + step2) % 12;
					} else {
						panLayout.cells[diPanOrder8[i]].column = (p + step2) % 12;
						panLayout.cells[diPanOrder8[i]].value = 32;
					}
				}
				// first is the lowest non-centre palace whose kind or row is 0, or 0 if there is
				// none. doorStart is the palace after it, with 4 skipped and 9 wrapping to 0.
				// Example: hour branch 3 gives step 9 and palace 2 gets kind 0, so first is 2 and
				// doorStart is 3.
				int first = 0;
				while (true) {
					if (first >= 9) {
						first = 0;
						break;
					}
					if (first != 4 && (panLayout.cells[first].kind == 0 || panLayout.cells[first].row == 0)) {
						break;
					}
					first++;
				}
				int next = first + 1;
				int doorStart = (next == 4 ? 5 : next) % 9;
				// Ten numbers go to cells first, first + 1, and so on mod 10, centre included.
				// Position 9 is panLayout.index.
				for (int i = 0; i < 10; i++) {
					if (first == 9) {
						panLayout.index = i;
					} else {
						panLayout.cells[first].flag = i;
					}
					first = (first + 1) % 10;
				}
				// extra runs 0..7 forward round the ring, starting at doorStart's ring position.
				int ring = diPanOrderRing[doorStart] - diPanOrderRing[0];
				for (int i = 0; i < 8; i++) {
					panLayout.cells[diPanOrder8[ring]].extra = i;
					ring++;
					ring %= 8;
					if (ring < 0)
						ring = 7;
				}
				break;
			}
			// Day chart with a simpler span table. From the index-23 boundary it is yang, from
			// index 11 yin, and otherwise yang counted from the previous year's boundary.
			// Sixty-day spans 1 and 2 pick the second and third settings, and any other span picks
			// the first.
			case 9 : {
				SimpleDateTime date = solarTimeAdjusted;
				juInfo.value = 0;
				SimpleDateTime s1 = QiMenEngine.hourDate(date.getYear() - 1, 23);
				SimpleDateTime s2 = QiMenEngine.hourDate(date.getYear(), 11);
				SimpleDateTime d11 = QiMenEngine.hourDate(date.getYear(), 23);
				if (date.isNotBefore(d11)) {
					juInfo.enabled = true;
					int huangli = QiMenEngine.dayCode(d11);
					switch ((int) date.durationSince(d11.subtractDuration(new TimeSpan(huangli, 0L, 0L, 0L)))
							.getTotalDays() / 60) {
						case 1 :
							juInfo.count = 1;
							juInfo.type = 6;
							break;
						case 2 :
							juInfo.count = 2;
							juInfo.type = 3;
							break;
						default :
							juInfo.count = 0;
							juInfo.type = 0;
							break;
					}
				} else if (date.isNotBefore(s2)) {
					juInfo.enabled = false;
					int huangli = QiMenEngine.dayCode(s2);
					switch ((int) date.durationSince(s2.subtractDuration(new TimeSpan(huangli, 0L, 0L, 0L)))
							.getTotalDays() / 60) {
						case 1 :
							juInfo.count = 1;
							juInfo.type = 2;
							break;
						case 2 :
							juInfo.count = 2;
							juInfo.type = 5;
							break;
						default :
							juInfo.count = 0;
							juInfo.type = 8;
							break;
					}
				} else {
					juInfo.enabled = true;
					int huangli = QiMenEngine.dayCode(s1);
					switch ((int) date.durationSince(s1.subtractDuration(new TimeSpan(huangli, 0L, 0L, 0L)))
							.getTotalDays() / 60) {
						case 1 :
							juInfo.count = 1;
							juInfo.type = 6;
							break;
						case 2 :
							juInfo.count = 2;
							juInfo.type = 3;
							break;
						default :
							juInfo.count = 0;
							juInfo.type = 0;
							break;
					}
				}
				if (mode == JuType.ZhiDingQiJu) {
					juInfo.type = panType;
				}
				if (settingsPanA.pattern == 0)
					applyDayPan(solarTimeAdjusted, juInfo);
				else
					applyDayPanB(solarTimeAdjusted, juInfo);
				break;
			}
			// Forces pattern 1 and zone 3 and lays out with applyPanB; unlike case 0, ZhiDingQiJu
			// here also uses juInfo as given.
			case 10 : {
				settingsPanA.pattern = 1;
				settingsA.showAnGan = true;
				settingsPanA.zone = 3;
				SimpleDateTime date = solarTimeAdjusted;
				SimpleDateTime solar = solarTimeAlt;
				int savedType = juInfo.type;
				QiJuSettings juInfo2;
				switch (mode) {
					case AutoQiJu :
					case BaoShiQiJu :
						switch (settingsPanA.mode) {
							case 0 :
								juInfo2 = buildJuInfo(date, solar);
								break;
							case 1 :
								juInfo2 = buildJuInfoFromHour(date);
								break;
							case 2 :
								juInfo2 = buildJuInfoFromZhi(date);
								break;
							default :
								juInfo2 = juInfo;
								break;
						}
						break;
					case ZhiDingQiJu :
					case BaoShuQiJu :
					case RandQiJu :
						juInfo.type = savedType;
					default :
						juInfo2 = juInfo;
						break;
				}
				int hour = QiMenEngine.ganZhiOfDate(solar);
				applyPanB(date, juInfo2, hour, hour, hour);
				panInfoResult = juInfo2;
				break;
			}
			// Forced settings as in case 1, then the hour-chosen layout of setQiMenByHour driven
			// by settingsRoot.
			case 11 : {
				settingsPanA.pattern = 0;
				settingsPanB.monthIndex = 0;
				settingsA.showAnGan = true;
				settingsPanA.zone = 0;
				setQiMenByHour(solarTimeAdjusted, settingsRoot, juInfo);
				break;
			}
			default :
				break;
		}
	}

	/**
	 * Lays out a chart from a chosen hour and yuan held in atdate rather than from the date.
	 * atdate.hour (0..23) and atdate.minute (0..2) index hourToJuIndex and juTable, and the year's
	 * stem picks gongZi. The derived value goes to atdate.zoneOffset and dayPillarIndex, and
	 * atdate.longitude is also written before applyPan runs and the stems are filled.
	 */
	public final void setQiMenByHour(SimpleDateTime qmdate, DateTimeHolder atdate, QiJuSettings juInfo) {
		int xunGong = 4;
		int i = 0;
		int huangli = QiMenEngine.yearGanZhi(qmdate);
		int gongZi;
		// gongZi is twice the stem mod 5: stems 0 and 5 give 0, and stems 4 and 9 give 8.
		switch (huangli % 10) {
			case 0 :
			case 5 :
				gongZi = 0;
				break;
			case 1 :
			case 6 :
				gongZi = 2;
				break;
			case 2 :
			case 7 :
				gongZi = 4;
				break;
			case 3 :
			case 8 :
				gongZi = 6;
				break;
			case 4 :
			case 9 :
				gongZi = 8;
				break;
			default :
				gongZi = 0;
				break;
		}
		int branch = hourToJuIndex[atdate.hour];
		atdate.zoneOffset = QiMenEngine.branchDistance((gongZi + branch) % 10, branch);
		dayStemIndex = huangli;
		dayPillarIndex = atdate.zoneOffset;
		juInfo.type = juTable[atdate.hour][atdate.minute] - 1;
		if (atdate.hour >= 0 && atdate.hour < 11 || atdate.hour == 23) {
			juInfo.enabled = true;
		} else {
			juInfo.enabled = false;
		}
		// The angle is 15 degrees per hour and 5 per minute index, plus 340, and values above 360
		// wrap. Example: hour 2, minute 1 gives 30 + 5 + 340 = 375, stored as 15; hour 1, minute 1
		// gives exactly 360, which stays 360.
		float angle = atdate.hour * 15 + atdate.minute * 5 + 2.5F + 337.5F;
		atdate.longitude = angle > 360.0F ? angle - 360.0F : angle;
		fillDiPanOrder(qmdate, atdate.zoneOffset);
		applyPan(qmdate, juInfo, atdate.zoneOffset, atdate.zoneOffset, atdate.zoneOffset);

		// Same no-rotation test and centre-or-7 stem fill as in setQiMen case 1.
		if (gongs[0].starIndex == 0 && gongs[0].ringOffset == 0) {
			int time = hourStemIndex(atdate.zoneOffset);
			if (gongs[4].palaceIndex == time)
				xunGong = 7;
			for (; i < 9; i += 1) {
				gongs[xunGong].stemValue = (i + time) % 9;
				int next = juInfo.enabled ? xunGong + 1 : xunGong - 1;
				if (next < 0)
					next = 8;
				xunGong = next % 9;
			}
			return;
		}

		// Searches the ring for the palace whose doorIndex equals idx; at xunKongGong only the
		// centre's palaceIndex is compared. With no match, tian is 0.
		int idx = hourStemIndex(atdate.zoneOffset % 10);
		int xunList2 = 0;
		int tian;
		while (true) {
			if (xunList2 >= 8) {
				tian = 0;
				break;
			}
			if (diPanOrder8[xunList2] == xunKongGong) {
				if (idx == gongs[4].palaceIndex) {
					tian = diPanOrder8[xunList2];
					break;
				}
			} else if (gongs[diPanOrder8[xunList2]].doorIndex == idx) {
				tian = diPanOrder8[xunList2];
				break;
			}
			xunList2++;
		}
		// i is still 0 here, because the branch that used it returns.
		int gongsWX = diPanOrderRing[diPanStem];
		int source = diPanOrderRing[tian];
		for (; i < 8; i += 1) {
			gongs[diPanOrder8[gongsWX]].stemValue = gongs[diPanOrder8[source]].doorIndex;
			source += 1;
			source %= 8;
			gongsWX += 1;
			gongsWX %= 8;
		}
	}

	/**
	 * Fills the caller's arrays from the branch that settingsFlags.year selects and from the
	 * current term; triple needs 3 slots, quad 4, harm 3, info 5 and flags 2. Returns whether that
	 * branch counts as yang (outside 4..9), which is also stored in flags[0].
	 */
	public final boolean computeBranchGroups(SimpleDateTime date, SimpleDateTime dayDate, int[] triple, int[] quad,
			int[] harm, int[] info, boolean[] flags) {
		int[] yangTable = {7, 8, 9, 11, 1, 0, 1, 2, 3, 5};
		int[] yinTable = {1, 0, 11, 9, 7, 8, 7, 2, 5, 3};
		int month = QiMenEngine.monthGanZhi(dayDate);
		int hour = QiMenEngine.ganZhiOfDate(dayDate);
		int day = QiMenEngine.dayCode(dayDate);
		int ke = QiMenEngine.hourGanZhi(date, defaultSpanB);
		int term = QiMenEngine.jieQiIndex(date);
		int[] termBranch = {1, 0, 0, 11, 11, 10, 10, 9, 9, 8, 8, 7, 7, 6, 6, 5, 5, 4, 4, 3, 3, 2, 2, 1};
		int branch = 0;
		switch (settingsFlags.year) {
			case 0 :
			case 1 :
			case 2 :
			case 3 :
			case 8 :
			case 10 :
			case 11 :
				branch = hour % 12;
				break;
			case 4 :
			case 5 :
			case 9 :
				branch = day % 12;
				break;
			case 6 :
			case 7 :
				branch = ke % 12;
				break;
			default :
				break;
		}
		int dayStem = day % 10;
		// offset lies in -11..11, so 15, 19 and 21 minus it stay non-negative before the % 12.
		// Example: term branch 7 and branch 2 give offset 5, so triple is 10, 2 and 4.
		int offset = termBranch[term] - branch;
		info[0] = term;
		info[1] = termBranch[term];
		info[2] = month % 12;
		triple[0] = (15 - offset) % 12;
		triple[1] = (19 - offset) % 12;
		triple[2] = (21 - offset) % 12;
		// quad holds four branches three apart, starting one after branch.
		quad[0] = (branch + 1) % 12;
		quad[1] = (branch + 4) % 12;
		quad[2] = (branch + 7) % 12;
		quad[3] = (branch + 10) % 12;
		boolean yang;
		if (branch >= 4 && branch <= 9) {
			yang = false;
		} else {
			yang = true;
		}
		int base;
		if (yang) {
			base = yangTable[dayStem];
		} else {
			base = yinTable[dayStem];
		}
		// base is 0..11 and offset -11..11, so adding 12 keeps the sum positive. info[4] stores
		// pos before the switch below changes it.
		int pos = (base - offset + 12) % 12;
		info[3] = base;
		info[4] = pos;
		int first;
		int second;
		int third;
		// Positions 0..4 and 11 count forward by 3, 8 and 10; the rest count backward by the same
		// amounts, and flags[1] records which way. Example: pos 2 gives 5, 10, 0, and pos 7 gives
		// 4, 11, 9.
		switch (pos) {
			case 0 :
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 11 :
				first = (pos + 3 + 12) % 12;
				second = (pos + 8 + 12) % 12;
				pos += 10;
				third = (pos + 12) % 12;
				flags[1] = true;
				break;
			default :
				first = (pos + 12 - 3) % 12;
				second = (pos + 12 - 8) % 12;
				pos += 12;
				third = (pos - 10) % 12;
				flags[1] = false;
				break;
		}
		harm[0] = first;
		harm[1] = second;
		harm[2] = third;
		flags[0] = yang;
		return yang;
	}

	/**
	 * Scores a palace by the first gongRules entry whose fields match its ringIndex, starIndex,
	 * doorIndex, ringOffset, palaceIndex and the palace number, and returns -1 when none does.
	 */
	public final int getGongScore(int gong) {
		int xiList = gongs[gong].ringIndex;
		int shi = gongs[gong].starIndex;
		int shiGan = gongs[gong].doorIndex;
		int gongsQ = gongs[gong].palaceIndex;
		int gan = gongs[gong].ringOffset;
		// For pattern 1, ringOffset may hold a palace number and ringIndex may reach 8. Both are
		// brought into eight-ring form first: the palace becomes its ring position, and ringIndex
		// 6..8 become 5..7.
		if (settingsPanA.pattern == 1) {
			gan = diPanOrderRing[gan];
			if (xiList > 5)
				xiList--;
		}
		// the last rule is a catch-all and is not checked
		for (int i = 0; i < 67; i += 1) {
			if ((gongRules[i].kind == -1 || gongRules[i].kind == xiList)
					&& (gongRules[i].row == -1 || gongRules[i].row == shi)
					&& (gongRules[i].column == -1 || gongRules[i].column == shiGan)
					&& (gongRules[i].value == -1 || gongRules[i].value == gan)
					&& (gongRules[i].flag == -1 || gongRules[i].flag == gongsQ)
					&& (gongRules[i].gong == -1 || gongRules[i].gong == gong)) {
				return gongRules[i].result;
			}
		}
		return -1;
	}

	/**
	 * Writes baZhaiIndex on the eight outer palaces from one row of tables. The row is picked by a
	 * year number worked out as in fillYearStars, with 4 moved to 1 when flag is true and to 7
	 * when it is false, so the null row is never read.
	 */
	public final void markTianPan(SimpleDateTime qmdate, boolean flag) {
		int year = QiMenEngine.shiftToNextDay(qmdate).getYear();
		int alp = ((year - 4) / 60 + 2) % 3;
		int j = (year - 4) % 60;
		int k = 0;
		switch (alp) {
			case 0 :
				if (flag)
					k = 0;
				else
					k = 4;
				break;
			case 1 :
				if (flag)
					k = 3;
				else
					k = 1;
				break;
			case 2 :
				if (flag)
					k = 6;
				else
					k = 7;
				break;
			default :
				break;
		}
		int tian;
		if (flag) {
			tian = (9 - (j - k) % 9) % 9;
			if (tian == 4)
				tian = 1;
		} else {
			tian = (k + j) % 9;
			if (tian == 4)
				tian = 7;
		}
		int[][] tables = {
				{0, 5, 3, 1, 2, 4, 6, 7},
				{0, 3, 2, 4, 1, 6, 5, 7},
				{0, 2, 1, 6, 4, 5, 3, 7},
				{0, 3, 5, 7, 6, 1, 4, 2},
				null,
				{0, 7, 3, 5, 6, 4, 2, 1},
				{0, 1, 6, 2, 4, 7, 5, 3},
				{0, 7, 4, 6, 1, 2, 3, 5},
				{0, 7, 5, 4, 2, 6, 1, 3}};
		// Same as diPanOrderRing except that the centre maps to 0. Example: tian 5 starts at ring
		// position 7 (palace 5), and the next value goes to palace 0.
		int[] ringStart = {0, 5, 2, 3, 0, 7, 6, 1, 4};
		if (tian != 4) {
			int start = ringStart[tian];
			for (int i = 0; i < 8; i += 1) {
				gongs[diPanOrder8[start % 8]].baZhaiIndex = tables[tian][i];
				start++;
			}
		}
	}

	/**
	 * Returns 23 when the palace's palaceIndex is 6 and its ringOffset equals the ring position of
	 * tianPanStem, and -1 otherwise. This reads ringOffset as a ring position, the form applyPan
	 * writes.
	 */
	public final int getGongOmen(int gong) {
		int xunList2 = gongs[gong].ringOffset;
		int gongsQM = gongs[gong].palaceIndex;
		return diPanOrderRing[tianPanStem] == xunList2 && gongsQM == 6 ? 23 : -1;
	}

	/**
	 * Returns 20, 21 or 22 when doorIndex 6, 7 or 8 sits in palace 6, 8 or 2 respectively, and -1
	 * otherwise.
	 */
	public final int getGongFlag(int gong) {
		int gongsY = gongs[gong].doorIndex;
		int result = -1;
		switch (gongsY) {
			case 6 :
				if (gong == 6) {
					result = 20;
				}
				break;
			case 7 :
				if (gong == 8) {
					result = 21;
				}
				break;
			case 8 :
				if (gong == 2) {
					result = 22;
				}
				break;
			default :
				break;
		}
		return result;
	}

	/**
	 * zuiXian 0 compares ringOffset with the ring position of tianPanStem, the form applyPan
	 * writes. Any other value compares ringOffset with tianPanStem itself, the palace form from
	 * applyPanB, and skips the centre unless settingsPanC.first is nonzero. On a match, doorIndex
	 * 6, 7 or 8 together with its two listed hourStemValue values gives 17, 18 or 19.
	 */
	public final int getPalaceSpecial(int zuiXian, int gong) {
		int result = -1;
		int ringOffset = gongs[gong].ringOffset;
		boolean match;
		if (zuiXian == 0) {
			match = diPanOrderRing[tianPanStem] == ringOffset;
		} else {
			match = (settingsPanC.first != 0 || gong != 4) && tianPanStem == ringOffset;
		}
		if (match) {
			switch (gongs[gong].doorIndex) {
				case 6 :
					if (hourStemValue == 4 || hourStemValue == 2)
						result = 17;
					break;
				case 7 :
					if (hourStemValue == 0 || hourStemValue == 8)
						result = 18;
					break;
				case 8 :
					if (hourStemValue == 10 || hourStemValue == 6)
						result = 19;
					break;
				default :
					break;
			}
		}
		return result;
	}

	/**
	 * Builds a space-separated list of notes for one palace. starNoteTableA checks a stem against
	 * the palace and starNoteTableB a stem against a stem, using doorIndex, palaceIndex and, when
	 * the palace has markK or equals atGong, the centre's palaceIndex. Parts with no table entry
	 * add nothing, so the result is empty when nothing applies.
	 */
	public final String describeGong(int gong) {
		String st = "";
		int guanxi = gongs[gong].doorIndex;
		int qiPan = gongs[gong].palaceIndex;
		String gee = "";
		if (starNoteTableA[guanxi][gong] != -1) {
			// Stem 2 in palace 7 and stem 5 in palace 1, like stems 2 and 5 paired further down,
			// also get the youxiangchong text appended.
			if ((guanxi == 2 && gong == 7) || (guanxi == 5 && gong == 1)) {
				gee = String.format("%s%s%s%s ", qimenjuTGNames[guanxi], resources.getString(R.string.yugong),
						xingChongNames[starNoteTableA[guanxi][gong]], resources.getString(R.string.youxiangchong));
			} else {
				gee = String.format("%s%s%s ", qimenjuTGNames[guanxi], resources.getString(R.string.yugong),
						xingChongNames[starNoteTableA[guanxi][gong]]);
			}
		}
		String geeQiPan = "";
		if (starNoteTableA[qiPan][gong] != -1) {
			if ((qiPan == 2 && gong == 7) || (qiPan == 5 && gong == 1)) {
				geeQiPan = String.format("%s%s%s%s ", qimenjuTGNames[qiPan], resources.getString(R.string.yugong),
						xingChongNames[starNoteTableA[qiPan][gong]], resources.getString(R.string.youxiangchong));
			} else {
				geeQiPan = String.format("%s%s%s ", qimenjuTGNames[qiPan], resources.getString(R.string.yugong),
						xingChongNames[starNoteTableA[qiPan][gong]]);
			}
		}
		String geeTianPan = "";
		// markK marks the palace that took atGong's content, so the centre's stem is checked there
		// as well. The gong == atGong parts below check the same stem at atGong itself.
		if (gongs[gong].markK) {
			if (starNoteTableA[gongs[4].palaceIndex][gong] != -1) {
				if ((gongs[4].palaceIndex == 2 && gong == 7)
						|| (gongs[4].palaceIndex == 5 && gong == 1)) {
					geeTianPan = String.format("%s%s%s%s ", qimenjuTGNames[gongs[4].palaceIndex],
							resources.getString(R.string.yugong),
							xingChongNames[starNoteTableA[gongs[4].palaceIndex][gong]],
							resources.getString(R.string.youxiangchong));
				} else {
					geeTianPan = String.format("%s%s%s ", qimenjuTGNames[gongs[4].palaceIndex],
							resources.getString(R.string.yugong),
							xingChongNames[starNoteTableA[gongs[4].palaceIndex][gong]]);
				}
			}

		}
		String geeTianPan2 = "";
		if (gong == atGong) {
			if (starNoteTableA[gongs[4].palaceIndex][gong] != -1) {
				if ((gongs[4].palaceIndex == 2 && gong == 7)
						|| (gongs[4].palaceIndex == 5 && gong == 1)) {
					geeTianPan2 = String.format("%s%s%s%s ", qimenjuTGNames[gongs[4].palaceIndex],
							resources.getString(R.string.yugong),
							xingChongNames[starNoteTableA[gongs[4].palaceIndex][gong]],
							resources.getString(R.string.youxiangchong));
				} else {
					geeTianPan2 = String.format("%s%s%s ", qimenjuTGNames[gongs[4].palaceIndex],
							resources.getString(R.string.yugong),
							xingChongNames[starNoteTableA[gongs[4].palaceIndex][gong]]);
				}
			}

		}
		String gee2 = "";
		if (starNoteTableB[guanxi][qiPan] != -1) {
			if ((guanxi == 2 && qiPan == 5) || (guanxi == 5 && qiPan == 2)) {
				gee2 = String.format("%s%s%s%s%s ", qimenjuTGNames[guanxi], resources.getString(R.string.yuand),
						qimenjuTGNames[qiPan], ggXingChongNames[starNoteTableB[guanxi][qiPan]],
						resources.getString(R.string.youxiangchong));

			} else {
				gee2 = String.format("%s%s%s%s ", qimenjuTGNames[guanxi], resources.getString(R.string.yuand),
						qimenjuTGNames[qiPan], ggXingChongNames[starNoteTableB[guanxi][qiPan]]);
			}
		}
		String geeTianPan3 = "";
		if (gongs[gong].markK) {
			if (starNoteTableB[gongs[4].palaceIndex][qiPan] != -1) {
				if ((gongs[4].palaceIndex == 2 && qiPan == 5) || (gongs[4].palaceIndex == 5 && qiPan == 2)) {
					geeTianPan3 = String.format("%s%s%s%s%s ", qimenjuTGNames[gongs[4].palaceIndex],
							resources.getString(R.string.yuand), qimenjuTGNames[qiPan],
							ggXingChongNames[starNoteTableB[gongs[4].palaceIndex][qiPan]],
							resources.getString(R.string.youxiangchong));
				} else {
					geeTianPan3 = String.format("%s%s%s%s ", qimenjuTGNames[gongs[4].palaceIndex],
							resources.getString(R.string.yuand), qimenjuTGNames[qiPan],
							ggXingChongNames[starNoteTableB[gongs[4].palaceIndex][qiPan]]);
				}
			}
		}
		String geeTianPan4 = "";
		if (gong == atGong) {
			if (starNoteTableB[guanxi][gongs[4].palaceIndex] != -1) {
				if ((guanxi == 2 && gongs[4].palaceIndex == 5) || (guanxi == 5 && gongs[4].palaceIndex == 2)) {
					geeTianPan4 = String.format("%s%s%s%s%s ", qimenjuTGNames[guanxi],
							resources.getString(R.string.yuand), qimenjuTGNames[gongs[4].palaceIndex],
							ggXingChongNames[starNoteTableB[guanxi][gongs[4].palaceIndex]],
							resources.getString(R.string.youxiangchong));
				} else {
					geeTianPan4 = String.format("%s%s%s%s ", qimenjuTGNames[guanxi], resources.getString(R.string.yuand),
							qimenjuTGNames[gongs[4].palaceIndex],
							ggXingChongNames[starNoteTableB[guanxi][gongs[4].palaceIndex]]);
				}
			}
		}

		st += gee + geeQiPan + geeTianPan + geeTianPan2 + gee2 + geeTianPan3 + geeTianPan4;
		return st;
	}
}
