/*
 * Tests the chart held in the static board against palace rules chosen by the user and reports
 * through an Android Handler. The constructor replaces board with a fresh QiMenChart and copies
 * the layout options into it, so a later worker drops an earlier worker's board. Both check
 * methods only read board, so the caller must lay out the chart for the candidate time before each
 * call. Each call first posts a progress message (what 0, with the running check count as text).
 * On a match it posts what 1 with the running match count and appends a copy of snapshot to
 * results.
 */
package Rong.Yi.QiMen;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * 查找排盘的计算过程。每次检查当前排盘是否满足规则，并通过Handler通知进度和结果。
 */
public final class DivinationWorker {
	/**
	 * Static, so one chart is shared by every worker and by any code that reads
	 * DivinationWorker.board.
	 */
	public static QiMenChart board;       //排盘信息的结构
	Message message;        //消息变量
	/**
	 * Each match adds new TimeValue(snapshot), so snapshot must hold the checked time before recordResult
	 * or recordFirstGong runs.
	 */
	TimeValue snapshot = new TimeValue();; //符合要求时复制到结果中的时间值
	/**
	 * Both methods increment and post this on every call, whether or not the time matches.
	 */
	long sentCount = 0;          //已经计算的次数
	/**
	 * Counts matches across both methods; the new value is what the what-1 message carries.
	 */
	long matchCount = 0;         //已经符合要求的次数
	/**
	 * Number of entries of order that recordResult uses; the checks and gates arrays are sized
	 * from it.
	 */
	int count = 0;          //需要检查的规则数量
	/**
	 * Only values 1 to 25 select a case of the extra-condition switch; any other value skips that
	 * check.
	 */
	int mode = 0;           //额外匹配条件的编号
	SimpleDateTime sourceA;
	SimpleDateTime sourceB;
	SimpleDateTime current;
	/**
	 * For each category 0 to 5, a rule holds a hasSelection flag, a selectedCounts entry and a
	 * selectedItems list, and a category without a selection passes. recordResult reads
	 * rules[order[k]]; recordFirstGong reads only rules[0].
	 */
	QiPanState[] rules;      //宫位的匹配规则
	Handler handler;        //消息句柄
	/**
	 * flags[0] and flags[1] reject a match whose zhiShiGong or yiMaGong palace has markJ. flags[2]
	 * also requires the category-1 value to equal board.panOffset. flags[3] also requires
	 * board.diPanStem to be the palace being tested.
	 */
	boolean[] flags;        //匹配规则的标志
	/**
	 * A value v reads rules[v] and palace board.gongs[v - 1].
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
		// Because this assigns the static field, constructing a second worker swaps the chart out
		// from under the first.
		board = new QiMenChart();
		// These are per-board copies of the static layout settings; the checks below still read
		// QiMenChart.settingsB.pattern directly, not the copy.
		board.settingsPanA.copyFrom(QiMenChart.settingsB);
		board.settingsPanB.copyFrom(QiMenChart.settingsC);
		board.settingsPanC.copyFrom(QiMenChart.settingsD);
		// These fields take the DefaultOptions values at construction time; later reassignments of
		// DefaultOptions fields do not reach this board.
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
		// current starts as the same object as sourceA, not a copy.
		current = sourceA;
	}

	/**
	 * 按顺序检查各条规则对应宫位的匹配情况
	 */
	public final void recordResult() {
		// Progress goes out before any check, so the what-0 count includes times that fail.
		message = handler.obtainMessage();
		message.what = 0;
		sentCount++;
		message.obj = String.format("%d", sentCount); //传给Handler的是已经计算的次数（下面也类似）
		handler.sendMessage(message);
		// The counter stops at 0. Only recordResult decrements it; recordFirstGong never does.
		if (remaining > 0) {
			remaining--;
		}
		boolean[] checks = new boolean[count]; //存储每条规则的匹配情况，跳过的宫位保持false
		int iii;
		int jj;
		boolean mmm;
		for (int i1 = 0; i1 < count; i1++) {
			int i = order[i1]; //规则序号，对应的宫位下标为i - 1
			if (i - 1 == 4 && QiMenChart.settingsB.pattern == 0) //模式为0时跳过5宫
				continue;
			// A rule starts as passing, and each of the six categories and the extra condition
			// below ANDs its result into it.
			checks[i1] = true;
			// 检查星曜匹配性
			if (rules[i].hasSelection[0])
				for (iii = 0, mmm = false; iii < rules[i].selectedCounts[0]
						&& !(mmm = (board.gongs[i - 1].ringIndex == rules[i].selectedItems[0][iii]));
						iii++)
					;
			else
				mmm = true;
			// The empty-bodied loop above stops at the first selected value that matches, leaving
			// mmm true. If none matches, or selectedCounts is 0 while hasSelection is set, mmm
			// ends false.
			checks[i1] = (checks[i1] && mmm);
			// 检查八门匹配性
			if (flags[2]) {
				// With flags[2], the star must also be the zhifu star, board.panOffset.
				if (rules[i].hasSelection[1])
					for (iii = 0, mmm = false; iii < rules[i].selectedCounts[1]
							&& !(mmm = (board.gongs[i - 1].starIndex == rules[i].selectedItems[1][iii] && board.panOffset == board.gongs[i - 1].starIndex));
							iii++)
						;
				else
					mmm = true;
			} else {
				if (rules[i].hasSelection[1])
					for (iii = 0, mmm = false; iii < rules[i].selectedCounts[1]
							&& !(mmm = (board.gongs[i - 1].starIndex == rules[i].selectedItems[1][iii]));
							iii++)
						;
				else
					mmm = true;
			}
			checks[i1] = (checks[i1] && mmm);
			// 检查八神匹配性
			if (rules[i].hasSelection[2])
				for (iii = 0, mmm = false; iii < rules[i].selectedCounts[2]; iii++) {
					// This loop uses break instead of the loop condition; resetting mmm to false
					// after both tests keeps it false when the last value fails.
					if (board.gongs[i - 1].doorIndex == rules[i].selectedItems[2][iii]) {
						mmm = true;
						break;
					}
					// Pattern 0 only: a palace with markK also accepts a selected value equal to
					// gongs[4].palaceIndex, the palace that is skipped in that pattern.
					if (QiMenChart.settingsB.pattern == 0
							&& board.gongs[i - 1].markK
							&& board.gongs[4].palaceIndex == rules[i].selectedItems[2][iii]) {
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
				// flags[3] adds that board.diPanStem must equal this palace's index, so while a
				// selection is set at most one palace can pass this category.
				if (rules[i].hasSelection[3])
					for (iii = 0, mmm = false; iii < rules[i].selectedCounts[3]
							&& !(mmm = (board.gongs[i - 1].ringOffset == rules[i].selectedItems[3][iii] && board.diPanStem == (i - 1)));
							iii++)
						;
				else
					mmm = true;
			} else {
				if (rules[i].hasSelection[3])
					for (iii = 0, mmm = false; iii < rules[i].selectedCounts[3]
							&& !(mmm = (board.gongs[i - 1].ringOffset == rules[i].selectedItems[3][iii]));
							iii++)
						;
				else
					mmm = true;
			}
			checks[i1] = (checks[i1] && mmm);
			// 检查方位匹配性
			if (rules[i].hasSelection[4])
				for (iii = 0, mmm = false; iii < rules[i].selectedCounts[4]; iii++) {
					if (board.gongs[i - 1].palaceIndex == rules[i].selectedItems[4][iii]) {
						mmm = true;
						break;
					}
					// Pattern 0 only: the palace equal to board.atGong also accepts
					// gongs[4].palaceIndex, in parallel with the markK case above.
					if (QiMenChart.settingsB.pattern == 0
							&& board.atGong == (i - 1)
							&& board.gongs[4].palaceIndex == rules[i].selectedItems[4][iii]) {
						mmm = true;
						break;
					}
					mmm = false;
				}
			else
				mmm = true;
			checks[i1] = (checks[i1] && mmm);
			// 检查凶吉匹配性
			if (rules[i].hasSelection[5])
				for (iii = 0, mmm = false; iii < rules[i].selectedCounts[5]
						&& !(mmm = (board.gongs[i - 1].groundGodIndex == rules[i].selectedItems[5][iii]));
						iii++)
					;
			else
				mmm = true;
			checks[i1] = (checks[i1] && mmm);
			// 检查额外匹配条件
			if (mode <= 0 || mode >= 26)
				continue;
			// Reached only for modes 1 to 25. Cases 1 and 6 to 14 read only board-wide values, so
			// they give the same answer for every rule in one call.
			switch (mode) {
			case 1:
				// Tests xunGanIndex when settingsFlags.year is 6 or 7, and dayPillarIndex
				// otherwise; a multiple of 10 passes, e.g. 20 passes and 23 fails.
				mmm = ((board.settingsFlags.year == 6 || board.settingsFlags.year == 7) ? (board.xunGanIndex % 10 == 0)
						: (board.dayPillarIndex % 10 == 0));
				break;
			case 2:
				// Cases 2 to 5 compare a getBjCell lookup between this palace and zhiShiGong or
				// yiMaGong with a fixed code.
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
				if (QiMenChart.settingsB.pattern == 0) {
					// Pattern 0 maps tianPanStem through diPanOrderRing before comparing and never
					// passes palace index 4; other patterns compare tianPanStem directly.
					mmm = (i - 1 != 4 && QiMenChart.diPanOrderRing[board.tianPanStem] == board.gongs[i - 1].ringOffset);
				} else {
					mmm = (board.tianPanStem == board.gongs[i - 1].ringOffset);
				}
				break;
			case 16:
				jj = board.getPalaceSpecial(QiMenChart.settingsB.pattern, i - 1);
				mmm = (jj == 17 || jj == 18 || jj == 19);
				break;
			case 17:
				mmm = (QiMenChart.getBkCell(board.gongs[i - 1].doorIndex,
						board.gongs[i - 1].palaceIndex) == 1);
				break;
			case 18:
				mmm = (QiMenChart.getBkCell(board.gongs[i - 1].doorIndex,
						board.gongs[i - 1].palaceIndex) == 0);
				break;
			case 19:
				mmm = (QiMenChart.getBjCell(board.gongs[i - 1].starIndex,
						board.gongs[i - 1].origin) == 1);
				break;
			case 20:
				mmm = (QiMenChart.getBjCell(board.gongs[i - 1].starIndex,
						board.gongs[i - 1].origin) == 0);
				break;
			case 21:
				mmm = (QiMenChart.getBlCell(board.gongs[i - 1].ringOffset, i - 1) == 1);
				break;
			case 22:
				mmm = (QiMenChart.getBlCell(board.gongs[i - 1].ringOffset, i - 1) == 0);
				break;
			case 23:
				if (QiMenChart.settingsB.pattern == 0) {
					// In pattern 0 this reads gongs[0] whatever the rule's palace, so every rule
					// gets the same answer.
					mmm = (board.gongs[0].starIndex == 0 && board.gongs[0].ringOffset == 0);
				} else {
					mmm = (board.gongs[i - 1].starIndex == board.gongs[i - 1].origin && board.gongs[i - 1].ringOffset == board.gongs[i - 1].origin);
				}
				break;
			case 24:
				if (QiMenChart.settingsB.pattern == 0) {
					mmm = (board.gongs[0].starIndex == board.gongs[8].origin && board.gongs[0].ringOffset == 8);
				} else {
					// 对宫的下标
					int suis[] = { 8, 7, 6, 5, 4, 3, 2, 1, 0 };
					// suis maps an index to 8 minus it; e.g. palace index 2 pairs with 6, and 4
					// pairs with itself.
					mmm = (board.gongs[i - 1].starIndex == board.gongs[suis[i - 1]].origin && board.gongs[i - 1].ringOffset == board.gongs[suis[i - 1]].origin);
				}
				break;
			case 25:
				mmm = (board.gongs[i - 1].markJ);
				break;
			}
			checks[i1] = (checks[i1] && mmm);
		}
		// dutyIndex为2的规则与前一条合并（与），各组之间取或；dutyIndex为0的规则结束检查
		boolean[] gates = new boolean[count];
		// Groups are ORed into j. A rule with dutyIndex 2 is ANDed with the rule after it, and the
		// chain goes on while each joined rule also has 2, up to the last rule. A group
		// whose first rule has dutyIndex 0 is the last one evaluated. dutyIndex 1 forms a
		// single-rule group. With count 0, j stays 0.
		int i1 = 0;
		int j = 0;
		// Example: relations 2, 1, 1 in order give (checks[0] && checks[1]) || checks[2].
		// Relations 1, 0, 1 give checks[0] || checks[1], and checks[2] is never read.
		for (int k = 0; k < count; k++) {
			int i = order[k];
			gates[i1] = checks[k];
			if (rules[i].relation != 0) {
				// k is left on the last joined rule, so the outer k++ resumes at the next rule not
				// yet grouped.
				for (; rules[i].relation == 2 && k + 1 < count; i = order[k]) {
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
			j = j & (!board.gongs[board.zhiShiGong].markJ ? 1 : 0);
		}
		if (flags[1]) {
			j = j & (!board.gongs[board.yiMaGong].markJ ? 1 : 0);
		}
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
	public final void recordFirstGong() {
		// Unlike recordResult, this ignores order, count and relation and tests rules[0] against
		// each palace in turn.
		message = handler.obtainMessage();
		message.what = 0;
		sentCount++;
		message.obj = String.format("%d", sentCount);
		handler.sendMessage(message);
		boolean mmm;
		int j = 1;
		// The loop breaks at the first palace that passes every check, leaving j at 1. If none
		// passes, j holds 0 from palace index 8, the last one tested.
		for (int i = 0; i < 9; i++) {
			if (i == 4 && QiMenChart.settingsB.pattern == 0)
				continue;
			// 检查星曜匹配性，每个宫位重新开始计算
			if (rules[0].hasSelection[0]) {
				mmm = false;
				for (int iii = 0; iii < rules[0].selectedCounts[0]; iii++) {
					if (board.gongs[i].ringIndex == rules[0].selectedItems[0][iii]) {
						mmm = true;
						break;
					}
					mmm = false;
				}
			} else
				mmm = true;
			// j is reset here from the first category, so a failed earlier palace does not carry
			// into this one.
			j = (mmm ? 1 : 0);
			// 检查八门匹配性
			if (flags[2]) {
				if (rules[0].hasSelection[1]) {
					mmm = false;
					for (int iii = 0; iii < rules[0].selectedCounts[1]; iii++) {
						if (board.gongs[i].starIndex == rules[0].selectedItems[1][iii]
								&& board.panOffset == board.gongs[i].starIndex) {
							mmm = true;
							break;
						}
						mmm = false;
					}
				} else
					mmm = true;
				j = j & (mmm ? 1 : 0);
			} else {
				if (rules[0].hasSelection[1]) {
					mmm = false;
					for (int iii = 0; iii < rules[0].selectedCounts[1]; iii++) {
						if (board.gongs[i].starIndex == rules[0].selectedItems[1][iii]) {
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
			if (rules[0].hasSelection[2]) {
				mmm = false;
				for (int iii = 0; iii < rules[0].selectedCounts[2]; iii++) {
					if (board.gongs[i].doorIndex == rules[0].selectedItems[2][iii])
						mmm = true;
					else if (QiMenChart.settingsB.pattern == 0
							&& board.gongs[i].markK
							&& board.gongs[4].palaceIndex == rules[0].selectedItems[2][iii])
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
				if (rules[0].hasSelection[3]) {
					mmm = false;
					for (int iii = 0; iii < rules[0].selectedCounts[3]; iii++) {
						if (board.gongs[i].ringOffset == rules[0].selectedItems[3][iii]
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
				if (rules[0].hasSelection[3]) {
					mmm = false;
					for (int iii = 0; iii < rules[0].selectedCounts[3]; iii++) {
						if (board.gongs[i].ringOffset == rules[0].selectedItems[3][iii]) {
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
			if (rules[0].hasSelection[4]) {
				mmm = false;
				for (int iii = 0; iii < rules[0].selectedCounts[4]; iii++) {
					if (board.gongs[i].palaceIndex == rules[0].selectedItems[4][iii])
						mmm = true;
					else if (QiMenChart.settingsB.pattern == 0
							&& board.atGong == i
							&& board.gongs[4].palaceIndex == rules[0].selectedItems[4][iii])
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
			if (rules[0].hasSelection[5]) {
				mmm = false;
				for (int iii = 0; iii < rules[0].selectedCounts[5]; iii++) {
					if (board.gongs[i].groundGodIndex == rules[0].selectedItems[5][iii]) {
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
				// Without an extra condition, the first passing palace ends the search.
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
				if (QiMenChart.settingsB.pattern == 0) {
					mmm = (i != 4 && QiMenChart.diPanOrderRing[board.tianPanStem] == board.gongs[i].ringOffset);
				} else {
					mmm = (board.tianPanStem == board.gongs[i].ringOffset);
				}
				break;
			case 16:
				jj = board.getPalaceSpecial(QiMenChart.settingsB.pattern, i);
				mmm = (jj == 17 || jj == 18 || jj == 19);
				break;
			case 17:
				mmm = (QiMenChart.getBkCell(board.gongs[i].doorIndex,
						board.gongs[i].palaceIndex) == 1);
				break;
			case 18:
				mmm = (QiMenChart.getBkCell(board.gongs[i].doorIndex,
						board.gongs[i].palaceIndex) == 0);
				break;
			case 19:
				mmm = (QiMenChart.getBjCell(board.gongs[i].starIndex,
						board.gongs[i].origin) == 1);
				break;
			case 20:
				mmm = (QiMenChart.getBjCell(board.gongs[i].starIndex,
						board.gongs[i].origin) == 0);
				break;
			case 21:
				mmm = (QiMenChart.getBlCell(board.gongs[i].ringOffset, i) == 1);
				break;
			case 22:
				mmm = (QiMenChart.getBlCell(board.gongs[i].ringOffset, i) == 0);
				break;
			case 23:
				if (QiMenChart.settingsB.pattern == 0) {
					mmm = (board.gongs[0].starIndex == 0 && board.gongs[0].ringOffset == 0);
				} else {
					mmm = (board.gongs[i].starIndex == board.gongs[i].origin && board.gongs[i].ringOffset == board.gongs[i].origin);
				}
				break;
			case 24:
				if (QiMenChart.settingsB.pattern == 0) {
					mmm = (board.gongs[0].starIndex == board.gongs[8].origin && board.gongs[0].ringOffset == 8);
				} else {
					// 对宫的下标
					int suis[] = { 8, 7, 6, 5, 4, 3, 2, 1, 0 };
					mmm = (board.gongs[i].starIndex == board.gongs[suis[i]].origin && board.gongs[i].ringOffset == board.gongs[suis[i]].origin);
				}
				break;
			case 25:
				mmm = (board.gongs[i].markJ);
			}
			j = (j & (mmm ? 1 : 0));
			// A failure moves on to the next palace; a success ends the loop with j at 1.
			if (j == 0)
				continue;
			else
				break;
		}
		// The j != 0 tests only skip a lookup; the result equals recordResult's unconditional AND.
		if (flags[0] && j != 0) {
			j = j
					& (!board.gongs[board.zhiShiGong].markJ ? 1 : 0);
		}
		if (flags[1] && j != 0) {
			j = j
					& (!board.gongs[board.yiMaGong].markJ ? 1 : 0);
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
