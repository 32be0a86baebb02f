/*
 * Mutable holder with no logic: package-visible int indexes and three flags for one palace,
 * written and read directly by the chart code in this package.
 */
package Rong.Yi.QiMen;

/**
 * One palace of QiMenChart.gongs. Every field starts at zero or false.
 */
public final class ChartCell {
	int palaceIndex;
	int origin;
	int stemValue;
	int ringOffset;
	int starIndex;
	int doorIndex;
	int ringIndex;
	int groundGodIndex;
	int baZhaiIndex;
	int yearStar;
	int monthStar;
	int dayStar;
	int hourStar;
	int minuteStar;
	int yuanYearStar;
	int slotL;
	int slotM;
	int slotN;
	int slotO;
	boolean markI;
	boolean markJ;
	boolean markK;
}
