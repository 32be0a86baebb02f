/*
 * Direct references to one plate cell's views, so binding needs no view lookups. The fields are
 * package-visible, start null, and are set and written by the adapter.
 */
package Rong.Yi.QiMen;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one plate cell, filled by QiMenGridAdapter.bindPanViews.
 */
final class PanViewHolder {
	/**
	 * Back-reference to the creating adapter; nothing in this class reads it.
	 */
	final QiMenGridAdapter adapter;
	TextView tianPanShen;
	TextView kongWang;
	TextView maXing;
	TextView tianPanXing;
	TextView tianPanGan;
	TextView tianPanJiGan;
	TextView men;
	TextView diPanGan;
	TextView diPanJiGan;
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
	LinearLayout xingStatusLayout;
	LinearLayout tpgStatusLayout;
	LinearLayout tpjgStatusLayout;
	LinearLayout dpgStatusLayout;
	LinearLayout dpjgStatusLayout;
	LinearLayout menStatusLayout;

	PanViewHolder(QiMenGridAdapter adapter) {
		this.adapter = adapter;
	}
}
