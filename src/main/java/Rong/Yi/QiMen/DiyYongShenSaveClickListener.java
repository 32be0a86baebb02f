/*
 * Packs the current index of all seven symbol lists into one int and opens DiyYongShenEdit with
 * it. The layout runs from gong in bits 0 to 3 up to tianShen in bits 24 to 27, and the top two
 * bits carry the pattern choice.
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.view.View;

final class DiyYongShenSaveClickListener implements View.OnClickListener {
	
	final DiyYongShenFuHao fuHao;

	DiyYongShenSaveClickListener(DiyYongShenFuHao diyYongShenFuHao) {
		super();
		this.fuHao = diyYongShenFuHao;
	}

	@Override
	public final void onClick(View view) {
		// each selection is packed into its own nibble
		int data = 0xF & this.fuHao.gongList.getSelectedIndex();
		// The shift binds tighter than &, so each index is shifted first and then masked to its
		// own nibble. For example, gong 3 and diShen 2 give 0x23 in the low byte.
		data |= 0xF0 & this.fuHao.diShenList.getSelectedIndex() << 4;
		data |= 0xF00 & this.fuHao.diGanList.getSelectedIndex() << 8;
		data |= 0xF000 & this.fuHao.menList.getSelectedIndex() << 12;
		data |= 0xF0000 & this.fuHao.tianGanList.getSelectedIndex() << 16;
		data |= 0xF00000 & this.fuHao.xingList.getSelectedIndex() << 20;
		data |= 0xF000000 & this.fuHao.tianShenList.getSelectedIndex() << 24;
		// Bit 30 is always set; pattern 1 also sets bit 31, which makes data negative.
		if (QiMenChart.settingsB.pattern == 1) {
			data |= 0xc0000000;
		} else {
			data |= 0x40000000;
		}
		Intent intent = new Intent();
		intent.putExtra("MarkData", data);
		// The low nibble here is 2, against 1 in DiyYongShenMarkClickListener, so MarkData2 is
		// 0x12 for pattern 0 and 0x22 otherwise.
		intent.putExtra("MarkData2", ((QiMenChart.settingsB.pattern == 0 ? 1 : 2) << 4) | 2);
		intent.setClass(this.fuHao, DiyYongShenEdit.class);
		this.fuHao.startActivity(intent);
	}

}
