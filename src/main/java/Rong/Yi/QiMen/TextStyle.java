/*
 * Holds font settings for text types 0 to 5 in static fields and applies one type's size and
 * boldness to a TextView on request.
 */
package Rong.Yi.QiMen;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * 字体的格式设置
 *
 */
public final class TextStyle {
	static int textSize0;  //类型0的字号，0表示使用默认字号
	static boolean textBold0; //类型0的字体是否粗体
	static int textSize1;
	static boolean textBold1;
	static int textSize2;
	static boolean textBold2;
	static int textSize3;
	static boolean textBold3;
	static int textSize4;
	static int textSize5;
	/**
	 * 配置字体的格式
	 * @param tv 要设置的TextView
	 * @param type 字体的类型（0-5）
	 * @param size 附加的字号
	 */
	static void applyTextStyle(TextView tv,int type,int size) {
		int size0 = 0;
		// Types 4 and 5, and any type outside 0 to 5, keep bold true; an unknown type also keeps
		// size0 at 0 and so gets the default size.
		boolean bold = true;
		switch (type) {
		case 0:
			size0 = textSize0;
			bold = textBold0;
			break;
		case 1:
			size0 = textSize1;
			bold = textBold1;
			break;
		case 2:
			size0 = textSize2;
			bold = textBold2;
			break;
		case 3:
			size0 = textSize3;
			bold = textBold3;
			break;
		case 4:
			size0 = textSize4;
			break;
		case 5:
			size0 = textSize5;
			break;
		}
		// A stored size of 0 means default: the result is size + 15 sp, otherwise stored + size +
		// 9. For example, stored 6 with extra 2 gives 17 sp, and stored 0 with extra 2 also gives
		// 17 sp.
		if(size0!=0)
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size0+size+9);
		else
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size+15);
		tv.getPaint().setFakeBoldText(bold);
	}
}
