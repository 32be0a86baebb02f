/*
 * Builds one int describing a single chosen symbol and opens DiyYongShenEdit with it as MarkData.
 * The clicked edit button decides which list is read and which category value, 0x10 to 0x80, is
 * OR-ed above the index nibble. A second extra, MarkData2, carries the settingsB.pattern choice in
 * its high nibble and 1 in its low nibble.
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.view.View;

final class DiyYongShenMarkClickListener implements View.OnClickListener {
	
	final DiyYongShenFuHao fuHao;

	DiyYongShenMarkClickListener(DiyYongShenFuHao diyYongShenFuHao) {
		super();
		this.fuHao = diyYongShenFuHao;
	}

	@Override
	public final void onClick(View view) {
		// low nibble: selected symbol, next nibble: symbol category
		int data = 0;
		// Tian shen and di shen also set the sign bit when settingsB.pattern is not 0. Other
		// categories never set it.
		if (view == this.fuHao.shenEditButton) {
			// Only the low four bits of the index are kept. For example, tian shen index 3 with
			// pattern 0 gives 0x13.
			data = this.fuHao.tianShenList.getSelectedIndex() & 0xF;
			if (QiMenChart.settingsB.pattern == 0) {
				data |= 0x10;
			} else {
				// With a non-zero pattern, the same index 3 gives 0x80000013, which is a negative
				// int.
				data |= 0x10 | 0x80000000;
			}
		} else if (view == this.fuHao.xingEditButton) {
			data = this.fuHao.xingList.getSelectedIndex() & 0xF;
			data |= 0x20;
		} else if (view == this.fuHao.ganEditButton) {
			data = this.fuHao.tianGanList.getSelectedIndex() & 0xF;
			data |= 0x30;
		} else if (view == this.fuHao.menEditButton) {
			data = this.fuHao.menList.getSelectedIndex() & 0xF;
			data |= 0x40;
		} else if (view == this.fuHao.diGanEditButton) {
			data = this.fuHao.diGanList.getSelectedIndex() & 0xF;
			data |= 0x50;
		} else if (view == this.fuHao.diShenEditButton) {
			data = this.fuHao.diShenList.getSelectedIndex() & 0xF;
			if (QiMenChart.settingsB.pattern == 0) {
				data |= 0x60;
			} else {
				data |= 0x60 | 0x80000000;
			}
		} else if (view == this.fuHao.gongEditButton) {
			data = this.fuHao.gongList.getSelectedIndex() & 0xF;
			data |= 0x70;
		} else if (view == this.fuHao.dzEditButton) {
			data = this.fuHao.dzList.getSelectedIndex() & 0xF;
			// The dz category 0x80 fills bit 7, the top bit of the category byte.
			data |= 0x80;
		}
		// If view matched none of the buttons, data stays 0 and the activity is still started.
		Intent intent = new Intent();
		intent.putExtra("MarkData", data);
		// Pattern 0 gives 0x11; any other pattern gives 0x21.
		intent.putExtra("MarkData2", ((QiMenChart.settingsB.pattern == 0 ? 1 : 2) << 4) | 1);
		intent.setClass(this.fuHao, DiyYongShenEdit.class);
		this.fuHao.startActivity(intent);
	}

}
