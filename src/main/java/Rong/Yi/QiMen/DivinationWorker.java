package Rong.Yi.QiMen;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * 查找排盘的计算过程。每次检查当前排盘是否满足规则，并通过Handler通知进度和结果。
 */
public final class DivinationWorker {
	/**
	 * Static, so every new worker replaces the board that all other readers of
	 * DivinationWorker.board see.
	 */
	public static QiMenChart board;       //排盘信息的结构
	Message message;        //消息变量
	/**
	 * Each match adds new TimeValue(snapshot), so snapshot must hold the checked time before step
	 * or stepAll runs.
	 */
	TimeValue snapshot = new TimeValue();; //符合要求时复制到结果中的时间值
	long sentCount = 0;          //已经计算的次数
	long matchCount = 0;         //已经符合要求的次数
	int count = 0;          //需要检查的规则数量
	int mode = 0;           //额外匹配条件的编号
	SimpleDateTime sourceA;
	SimpleDateTime sourceB;
	SimpleDateTime current;
	QiPanState[] rules;      //宫位的匹配规则
	Handler handler;        //消息句柄
	boolean[] flags;        //匹配规则的标志
	/**
	 * Entries must lie in 1 to 9: each one indexes rules[i] and board.gongs[i - 1], so rules needs
	 * at least ten slots.
	 */
	int[] order;            //要检查的规则序号（对应宫位下标加1）
	ArrayList results;	//已经符合要求的时间记录
	int remaining;          //剩余的次数
	boolean[] enabled;

	/**
	 * 构造函数
	 */
	public DivinationWorker(SimpleDateTime a, SimpleDateTime b,
			QiPanState[] rs, int s, int m, boolean[] e, int[] o, int c,
			ArrayList aa, boolean[] bb, Handler h) {
		// Chart options are read once here from the QiMenChart settings and DefaultOptions.
		board = new QiMenChart();
		board.settingsPanA.setFrom(QiMenChart.settingsB);
		board.settingsPanB.setFrom(QiMenChart.settingsC);
		board.settingsPanC.setFrom(QiMenChart.settingsD);
		board.settingsFlags.longitude = DefaultOptions.defaultAngle;
		board.settingsFlags.month = DefaultOptions.startIndex;
		board.settingsFlags.day = DefaultOptions.endIndex;
		board.settingsFlags.name = DefaultOptions.cityName;
		board.settingsFlags.remark = DefaultOptions.cityCode;
		board.settingsFlags.enabled = DefaultOptions.useSolar;
		board.settingsFlags.visible = DefaultOptions.useLunar;
		sourceA = a;
		sourceB = b;
		rules = rs;
		remaining = s;
		mode = m;
		enabled = e;
		handler = h;
		order = o;
		count = c;
		results = aa;
		flags = bb;
		// The scan position starts at sourceA.
		current = sourceA;
	}

	/**
	 * 按顺序检查各条规则对应宫位的匹配情况
	 */
	public final void step() {
		// A what = 0 message goes out on every call, with the running check count as a decimal
		// string.
		message = handler.obtainMessage();
		message.what = 0;
		sentCount++;
		message.obj = String.format("%d", sentCount); //传给Handler的是已经计算的次数（下面也类似）
		handler.sendMessage(message);
		// The counter stops at 0. Only step decrements it; stepAll never does.
		if (remaining > 0) {
			remaining--;
		}
		boolean[] checks = new boolean[count]; //存储每条规则的匹配情况，跳过的宫位保持false
		int iii;
		int jj;
		boolean mmm;
		for (int i1 = 0; i1 < count; i1++) {
			int i = order[i1]; //规则序号，对应的宫位下标为i - 1
			// In mode 0, index 4 (palace 5) is skipped and its checks entry stays false, so any
			// group containing it fails.
			if (i - 1 == 4 && QiMenChart.settingsB.mode == 0) //模式为0时跳过5宫
				continue;
			// For each category k, a false doorFlags[k] passes. Otherwise the palace passes if its
			// value equals one of the first palaceDoors[k] entries of palaceStars[k]; a count of 0
			// fails.
			checks[i1] = true;
			// 检查星曜匹配性
			if (rules[i].doorFlags[0])
				for (iii = 0, mmm = false; iii < rules[i].palaceDoors[0]
						&& !(mmm = (board.gongs[i - 1].star == rules[i].palaceStars[0][iii]));
						iii++)
					;
			else
				mmm = true;
			checks[i1] = (checks[i1] && mmm);
			// 检查八门匹配性
			if (flags[2]) {
				// With flags[2], the door must also equal board.xunIndex.
				if (rules[i].doorFlags[1])
					for (iii = 0, mmm = false; iii < rules[i].palaceDoors[1]
							&& !(mmm = (board.gongs[i - 1].door == rules[i].palaceStars[1][iii] && board.xunIndex == board.gongs[i - 1].door));
							iii++)
						;
				else
					mmm = true;
			} else {
				if (rules[i].doorFlags[1])
					for (iii = 0, mmm = false; iii < rules[i].palaceDoors[1]
							&& !(mmm = (board.gongs[i - 1].door == rules[i].palaceStars[1][iii]));
							iii++)
						;
				else
					mmm = true;
			}
			checks[i1] = (checks[i1] && mmm);
			// 检查八神匹配性
			if (rules[i].doorFlags[2])
				for (iii = 0, mmm = false; iii < rules[i].palaceDoors[2]; iii++) {
					if (board.gongs[i - 1].deity == rules[i].palaceStars[2][iii]) {
						mmm = true;
						break;
					}
					// In mode 0, a palace with yinFlag also accepts the center palace's value.
					if (QiMenChart.settingsB.mode == 0
							&& board.gongs[i - 1].yinFlag
							&& board.gongs[4].palace == rules[i].palaceStars[2][iii]) {
						mmm = true;
						break;
					}
					mmm = false;
				}
			else
				mmm = true;
			checks[i1] = (checks[i1] && mmm);
			// 检查天干匹配性
			if (flags[3]) {
				// With flags[3], the stem must match and diPanStem must point at this palace.
				if (rules[i].doorFlags[3])
					for (iii = 0, mmm = false; iii < rules[i].palaceDoors[3]
							&& !(mmm = (board.gongs[i - 1].stem == rules[i].palaceStars[3][iii] && board.diPanStem == (i - 1)));
							iii++)
						;
				else
					mmm = true;
			} else {
				if (rules[i].doorFlags[3])
					for (iii = 0, mmm = false; iii < rules[i].palaceDoors[3]
							&& !(mmm = (board.gongs[i - 1].stem == rules[i].palaceStars[3][iii]));
							iii++)
						;
				else
					mmm = true;
			}
			checks[i1] = (checks[i1] && mmm);
			// 检查方位匹配性
			if (rules[i].doorFlags[4])
				for (iii = 0, mmm = false; iii < rules[i].palaceDoors[4]; iii++) {
					if (board.gongs[i - 1].palace == rules[i].palaceStars[4][iii]) {
						mmm = true;
						break;
					}
					// In mode 0, the palace at atGong also accepts the center palace's value.
					if (QiMenChart.settingsB.mode == 0
							&& board.atGong == (i - 1)
							&& board.gongs[4].palace == rules[i].palaceStars[4][iii]) {
						mmm = true;
						break;
					}
					mmm = false;
				}
			else
				mmm = true;
			checks[i1] = (checks[i1] && mmm);
			// 检查凶吉匹配性
			if (rules[i].doorFlags[5])
				for (iii = 0, mmm = false; iii < rules[i].palaceDoors[5]
						&& !(mmm = (board.gongs[i - 1].omen == rules[i].palaceStars[5][iii]));
						iii++)
					;
			else
				mmm = true;
			checks[i1] = (checks[i1] && mmm);
			// 检查额外匹配条件
			if (mode <= 0 || mode >= 26)
				continue;
			// Reached only for modes 1 to 25; other modes keep the six-category result. Modes 1
			// and 6 to 14 do not depend on the palace, so they pass or fail every rule alike.
			switch (mode) {
			case 1:
				mmm = ((board.settingsFlags.year == 6 || board.settingsFlags.year == 7) ? (board.xunGanIndex % 10 == 0)
						: (board.dayPillarIndex % 10 == 0));
				break;
			case 2:
				mmm = (QiMenChart.getBjCell(i - 1, board.zhiShiGong) == 0);
				break;
			case 3:
				mmm = (QiMenChart.getBjCell(i - 1, board.yiMaGong) == 0);
				break;
			case 4:
				mmm = (QiMenChart.getBjCell(i - 1, board.zhiShiGong) == 3);
				break;
			case 5:
				mmm = (QiMenChart.getBjCell(i - 1, board.yiMaGong) == 3);
				break;
			case 6:
				mmm = (QiMenChart.getBjCell(board.zhiShiGong, board.yiMaGong) == 1);
				break;
			case 7:
				mmm = (QiMenChart.getBjCell(board.zhiShiGong, board.yiMaGong) == 0);
				break;
			case 8:
				mmm = (QiMenChart.getBjCell(board.zhiShiGong, board.yiMaGong) == 2);
				break;
			case 9:
				mmm = (QiMenChart.getBjCell(board.zhiShiGong, board.yiMaGong) == 4);
				break;
			case 10:
				mmm = (QiMenChart.getBjCell(board.xunIndex, board.diPanStem) == 0);
				break;
			case 11:
				mmm = (QiMenChart.getBjCell(board.xunIndex, board.diPanStem) == 1);
				break;
			case 12:
				mmm = (QiMenChart.getBjCell(board.xunIndex, board.diPanStem) == 4);
				break;
			case 13:
				mmm = (QiMenChart.getBjCell(board.xunIndex, board.zhiFuGong) == 0);
				break;
			case 14:
				mmm = (QiMenChart.getBjCell(board.xunIndex, board.zhiFuGong) == 1);
				break;
			case 15:
				if (QiMenChart.settingsB.mode == 0) {
					mmm = (i - 1 != 4 && QiMenChart.diPanOrderRing[board.tianPanStem] == board.gongs[i - 1].stem);
				} else {
					mmm = (board.tianPanStem == board.gongs[i - 1].stem);
				}
				break;
			case 16:
				jj = board.getPalaceSpecial(QiMenChart.settingsB.mode, i - 1);
				mmm = (jj == 17 || jj == 18 || jj == 19);
				break;
			case 17:
				mmm = (QiMenChart.getBkCell(board.gongs[i - 1].deity,
						board.gongs[i - 1].palace) == 1);
				break;
			case 18:
				mmm = (QiMenChart.getBkCell(board.gongs[i - 1].deity,
						board.gongs[i - 1].palace) == 0);
				break;
			case 19:
				mmm = (QiMenChart.getBjCell(board.gongs[i - 1].door,
						board.gongs[i - 1].xun) == 1);
				break;
			case 20:
				mmm = (QiMenChart.getBjCell(board.gongs[i - 1].door,
						board.gongs[i - 1].xun) == 0);
				break;
			case 21:
				mmm = (QiMenChart.getBlCell(board.gongs[i - 1].stem, i - 1) == 1);
				break;
			case 22:
				mmm = (QiMenChart.getBlCell(board.gongs[i - 1].stem, i - 1) == 0);
				break;
			case 23:
				if (QiMenChart.settingsB.mode == 0) {
					mmm = (board.gongs[0].door == 0 && board.gongs[0].stem == 0);
				} else {
					mmm = (board.gongs[i - 1].door == board.gongs[i - 1].xun && board.gongs[i - 1].stem == board.gongs[i - 1].xun);
				}
				break;
			case 24:
				if (QiMenChart.settingsB.mode == 0) {
					mmm = (board.gongs[0].door == board.gongs[8].xun && board.gongs[0].stem == 8);
				} else {
					// 对宫的下标
					int suis[] = { 8, 7, 6, 5, 4, 3, 2, 1, 0 };
					// suis maps index k to 8 - k, for example 0 to 8 and 3 to 5; index 4 maps to
					// itself.
					mmm = (board.gongs[i - 1].door == board.gongs[suis[i - 1]].xun && board.gongs[i - 1].stem == board.gongs[suis[i - 1]].xun);
				}
				break;
			case 25:
				mmm = (board.gongs[i - 1].blocked);
				break;
			}
			checks[i1] = (checks[i1] && mmm);
		}
		// dutyIndex为2的规则与前一条合并（与），各组之间取或；dutyIndex为0的规则结束检查
		boolean[] gates = new boolean[count];
		// Groups are ORed into j. A rule with dutyIndex 2 is ANDed with the rule after it, and the
		// chain goes on while each joined rule also has 2, so one must always follow. A group
		// whose first rule has dutyIndex 0 is the last one evaluated. dutyIndex 1 forms a
		// single-rule group. With count 0, j stays 0.
		int i1 = 0;
		int j = 0;
		for (int k = 0; k < count; k++) {
			int i = order[k];
			gates[i1] = checks[k];
			if (rules[i].dutyIndex != 0) {
				for (; rules[i].dutyIndex == 2; i = order[k]) {
					k++;
					gates[i1] = (gates[i1] && checks[k]);
				}
				if (gates[i1])
					j = 1;
				i1++;
			} else {
				if (gates[i1])
					j = 1;
				break;
			}
		}
		//判断规则成立的结果
		if (flags[0]) {
			// flags[0] and flags[1] reject a match if the zhiShi or yiMa palace is blocked.
			j = j & (!board.gongs[board.zhiShiGong].blocked ? 1 : 0);
		}
		if (flags[1]) {
			j = j & (!board.gongs[board.yiMaGong].blocked ? 1 : 0);
		}
		// A what = 1 message carries the running match count.
		if(j!=0) { //如果符合规则，则发出消息
			Message message = handler.obtainMessage();
			message.what = 1;
			matchCount++;
			message.obj = String.format("%d", matchCount);
			handler.sendMessage(message);
			results.add(new TimeValue(snapshot));
		}
	}

	/**
	 * 用第一条规则检查所有宫位，任一宫位符合即可
	 */
	public final void stepAll() {
		// This applies only rules[0] to every palace, and the first palace that passes ends the
		// loop. order, count and dutyIndex are not used.
		message = handler.obtainMessage();
		message.what = 0;
		sentCount++;
		message.obj = String.format("%d", sentCount);
		handler.sendMessage(message);
		boolean mmm;
		int j = 1;
		for (int i = 0; i < 9; i++) {
			if (i == 4 && QiMenChart.settingsB.mode == 0)
				continue;
			// 检查星曜匹配性，每个宫位重新开始计算
			if (rules[0].doorFlags[0]) {
				mmm = false;
				for (int iii = 0; iii < rules[0].palaceDoors[0]; iii++) {
					if (board.gongs[i].star == rules[0].palaceStars[0][iii]) {
						mmm = true;
						break;
					}
					mmm = false;
				}
			} else
				mmm = true;
			// j restarts for each palace, so a failure in one palace does not carry over. If every
			// palace fails, j ends at 0 from the last one checked.
			j = (mmm ? 1 : 0);
			// 检查八门匹配性
			if (flags[2]) {
				if (rules[0].doorFlags[1]) {
					mmm = false;
					for (int iii = 0; iii < rules[0].palaceDoors[1]; iii++) {
						if (board.gongs[i].door == rules[0].palaceStars[1][iii]
								&& board.xunIndex == board.gongs[i].door) {
							mmm = true;
							break;
						}
						mmm = false;
					}
				} else
					mmm = true;
				j = j & (mmm ? 1 : 0);
			} else {
				if (rules[0].doorFlags[1]) {
					mmm = false;
					for (int iii = 0; iii < rules[0].palaceDoors[1]; iii++) {
						if (board.gongs[i].door == rules[0].palaceStars[1][iii]) {
							mmm = true;
							break;
						}
						mmm = false;
					}
				} else
					mmm = true;
				j = j & (mmm ? 1 : 0);
			}
			// 检查八神匹配性
			if (rules[0].doorFlags[2]) {
				mmm = false;
				for (int iii = 0; iii < rules[0].palaceDoors[2]; iii++) {
					if (board.gongs[i].deity == rules[0].palaceStars[2][iii])
						mmm = true;
					else if (QiMenChart.settingsB.mode == 0
							&& board.gongs[i].yinFlag
							&& board.gongs[4].palace == rules[0].palaceStars[2][iii])
						mmm = true;
					else
						mmm = false;
					if (mmm == true)
						break;
				}
			} else
				mmm = true;
			j = j & (mmm ? 1 : 0);
			// 检查天干匹配性
			if (flags[3]) {
				if (rules[0].doorFlags[3]) {
					mmm = false;
					for (int iii = 0; iii < rules[0].palaceDoors[3]; iii++) {
						if (board.gongs[i].stem == rules[0].palaceStars[3][iii]
								&& board.diPanStem == i) {
							mmm = true;
							break;
						}
						mmm = false;
					}
				} else
					mmm = true;
				j = j & (mmm ? 1 : 0);
			} else {
				if (rules[0].doorFlags[3]) {
					mmm = false;
					for (int iii = 0; iii < rules[0].palaceDoors[3]; iii++) {
						if (board.gongs[i].stem == rules[0].palaceStars[3][iii]) {
							mmm = true;
							break;
						}
						mmm = false;
					}
				} else
					mmm = true;
				j = j & (mmm ? 1 : 0);
			}
			// 检查方位匹配性
			if (rules[0].doorFlags[4]) {
				mmm = false;
				for (int iii = 0; iii < rules[0].palaceDoors[4]; iii++) {
					if (board.gongs[i].palace == rules[0].palaceStars[4][iii])
						mmm = true;
					else if (QiMenChart.settingsB.mode == 0
							&& board.atGong == i
							&& board.gongs[4].palace == rules[0].palaceStars[4][iii])
						mmm = true;
					else
						mmm = false;
					if (mmm == true)
						break;
				}
			} else
				mmm = true;
			j = j & (mmm ? 1 : 0);
			// 检查凶吉匹配性
			if (rules[0].doorFlags[5]) {
				mmm = false;
				for (int iii = 0; iii < rules[0].palaceDoors[5]; iii++) {
					if (board.gongs[i].omen == rules[0].palaceStars[5][iii]) {
						mmm = true;
						break;
					}
					mmm = false;
				}
			} else
				mmm = true;
			j = j & (mmm ? 1 : 0);
			// 检查额外匹配条件
			if (mode <= 0 || mode >= 26) {
				// With no extra condition, a passing palace ends the search.
				if (j == 0)
					continue;
				else
					break;
			}
			int jj;
			switch (mode) {
			case 1:
				mmm = ((board.settingsFlags.year == 6 || board.settingsFlags.year == 7) ? (board.xunGanIndex % 10 == 0)
						: (board.dayPillarIndex % 10 == 0));
				break;
			case 2:
				mmm = (QiMenChart.getBjCell(i, board.zhiShiGong) == 0);
				break;
			case 3:
				mmm = (QiMenChart.getBjCell(i, board.yiMaGong) == 0);
				break;
			case 4:
				mmm = (QiMenChart.getBjCell(i, board.zhiShiGong) == 3);
				break;
			case 5:
				mmm = (QiMenChart.getBjCell(i, board.yiMaGong) == 3);
				break;
			case 6:
				mmm = (QiMenChart.getBjCell(board.zhiShiGong, board.yiMaGong) == 1);
				break;
			case 7:
				mmm = (QiMenChart.getBjCell(board.zhiShiGong, board.yiMaGong) == 0);
				break;
			case 8:
				mmm = (QiMenChart.getBjCell(board.zhiShiGong, board.yiMaGong) == 2);
				break;
			case 9:
				mmm = (QiMenChart.getBjCell(board.zhiShiGong, board.yiMaGong) == 4);
				break;
			case 10:
				mmm = (QiMenChart.getBjCell(board.xunIndex, board.diPanStem) == 0);
				break;
			case 11:
				mmm = (QiMenChart.getBjCell(board.xunIndex, board.diPanStem) == 1);
				break;
			case 12:
				mmm = (QiMenChart.getBjCell(board.xunIndex, board.diPanStem) == 4);
				break;
			case 13:
				mmm = (QiMenChart.getBjCell(board.xunIndex, board.zhiFuGong) == 0);
				break;
			case 14:
				mmm = (QiMenChart.getBjCell(board.xunIndex, board.zhiFuGong) == 1);
				break;
			case 15:
				if (QiMenChart.settingsB.mode == 0) {
					mmm = (i != 4 && QiMenChart.diPanOrderRing[board.tianPanStem] == board.gongs[i].stem);
				} else {
					mmm = (board.tianPanStem == board.gongs[i].stem);
				}
				break;
			case 16:
				jj = board.getPalaceSpecial(QiMenChart.settingsB.mode, i);
				mmm = (jj == 17 || jj == 18 || jj == 19);
				break;
			case 17:
				mmm = (QiMenChart.getBkCell(board.gongs[i].deity,
						board.gongs[i].palace) == 1);
				break;
			case 18:
				mmm = (QiMenChart.getBkCell(board.gongs[i].deity,
						board.gongs[i].palace) == 0);
				break;
			case 19:
				mmm = (QiMenChart.getBjCell(board.gongs[i].door,
						board.gongs[i].xun) == 1);
				break;
			case 20:
				mmm = (QiMenChart.getBjCell(board.gongs[i].door,
						board.gongs[i].xun) == 0);
				break;
			case 21:
				mmm = (QiMenChart.getBlCell(board.gongs[i].stem, i) == 1);
				break;
			case 22:
				mmm = (QiMenChart.getBlCell(board.gongs[i].stem, i) == 0);
				break;
			case 23:
				if (QiMenChart.settingsB.mode == 0) {
					mmm = (board.gongs[0].door == 0 && board.gongs[0].stem == 0);
				} else {
					mmm = (board.gongs[i].door == board.gongs[i].xun && board.gongs[i].stem == board.gongs[i].xun);
				}
				break;
			case 24:
				if (QiMenChart.settingsB.mode == 0) {
					mmm = (board.gongs[0].door == board.gongs[8].xun && board.gongs[0].stem == 8);
				} else {
					// 对宫的下标
					int suis[] = { 8, 7, 6, 5, 4, 3, 2, 1, 0 };
					mmm = (board.gongs[i].door == board.gongs[suis[i]].xun && board.gongs[i].stem == board.gongs[suis[i]].xun);
				}
				break;
			case 25:
				mmm = (board.gongs[i].blocked);
			}
			j = (j & (mmm ? 1 : 0));
			if (j == 0)
				continue;
			else
				break;
		}
		// The blocked checks apply only after some palace has passed.
		if (flags[0] && j != 0) {
			j = j
					& (!board.gongs[board.zhiShiGong].blocked ? 1 : 0);
		}
		if (flags[1] && j != 0) {
			j = j
					& (!board.gongs[board.yiMaGong].blocked ? 1 : 0);
		}
		if(j!=0) {
			Message message = handler.obtainMessage();
			message.what = 1;
			matchCount++;
			message.obj = String.format("%d", matchCount);
			handler.sendMessage(message);
			results.add(new TimeValue(snapshot));
		}
	}
}
