/*
 * Holds direct references to every TextView and LinearLayout of one palace cell, so the adapter
 * can fill a cell without searching its view tree. The fields are package-visible and start null.
 * The adapter assigns them and writes to them directly. Most status views come in pairs, the
 * second with a 2 suffix.
 */
package Rong.Yi.QiMen;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one palace cell (layout gong), kept in the cell's tag by QiMenGridAdapter.getView.
 */
final class GongViewHolder {
	/**
	 * Back-reference to the adapter that created this holder; nothing in this class reads it.
	 */
	final QiMenGridAdapter adapter;
	TextView yearXing;
	TextView monthXing;
	TextView dayXing;
	TextView hourXing;
	TextView keXing;
	TextView nianMingXing;
	TextView baZhaiXing;
	TextView anGan;
	TextView anGan2;
	TextView anGan3;
	TextView tianPanShen;
	TextView kongWang;
	TextView maXing;
	TextView tianPanXing;
	TextView tianPanGan;
	TextView tianPanJiGan;
	TextView men;
	TextView diPanGan;
	TextView diPanJiGan;
	TextView diPanShen;
	TextView gongName;
	TextView gongDiPanGan;
	TextView gongDiPanJiGan;
	TextView xingRightSpace;
	TextView menRightSpace;
	TextView gongRightSpace;
	TextView tianPanXingStatus;
	TextView tianPanXingStatus2;
	TextView tianPanGanStatus;
	TextView tianPanGanStatus2;
	TextView tianPanJiGanStatus;
	TextView tianPanJiGanStatus2;
	TextView diPanGanStatus;
	TextView diPanGanStatus2;
	TextView diPanJiGanStatus;
	TextView diPanJiGanStatus2;
	TextView menStatus;
	TextView menStatus2;
	TextView gongStatus1;
	TextView gongStatus2;
	TextView gongDiPanGanStatus;
	TextView gongDiPanGanStatus2;
	TextView gongDiPanJiGanStatus;
	TextView gongDiPanJiGanStatus2;
	LinearLayout gongLayout;
	LinearLayout digongLayout;
	LinearLayout gongStatusLayout;
	LinearLayout menStatusLayout;
	LinearLayout xingStatusLayout;

	GongViewHolder(QiMenGridAdapter adapter) {
		this.adapter = adapter;
	}
}
