/*
 * Fills a nine-item grid with one palace chart. getView maps each position through palaceOrder to
 * a palace, reads that palace from chart.gongs (or from chart.panLayout.cells when
 * settingsFlags.year is 8) and binds one cell. settingsFlags.year picks the path: most values
 * reuse a GongViewHolder on the gong layout and call bindGongCells or bindGongCellsDetailed, then
 * bindBasicViews and bindBaZhai; 1, 7 and 11 inflate a per-palace layout, fill it with a style
 * helper and then bindPanViews; 5 and 8 set their labels inline. Display options come from the
 * static QiMenChart.settingsA and the chart's own settings objects. Every path ends by recolouring
 * labels for day or night, matching their exact text colour.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Adapter for the nine-cell palace chart. Each grid position 0 to 8 is mapped through palaceOrder
 * to an index into chart.gongs (or chart.panLayout.cells for layout kind 8). The cell is then
 * bound according to chart.settingsFlags.year, QiMenChart.settingsA and the chart's own
 * settings.
 */
public final class QiMenGridAdapter extends BaseAdapter
{
	/**
	 * Used only to get a LayoutInflater for the cell layouts.
	 */
	private Context context;
	/**
	 * Source of the colours and strings read on every bind, such as day_statuscolor, txtSpace and
	 * the ma mark.
	 */
	private Resources resources;
	QiMenChart chart;
	/**
	 * Maps grid position to palace index. For example, position 0 shows chart.gongs[3], position 1
	 * shows chart.gongs[8] and position 7 shows chart.gongs[0]. Only position 4 maps to 4, so the
	 * tests position != 4 and palaceOrder[position] != 4 pick out the same center cell.
	 */
	private int[] palaceOrder = { 3, 8, 1, 2, 4, 6, 7, 0, 5 };
	/**
	 * Static, so all adapters share the value stored by the most recent constructor. It is
	 * compared with gong.doorIndex and chart.gongs[4].palaceIndex to choose the rigan highlight
	 * drawable.
	 */
	private static int riGanIndex;
	/**
	 * Hour counterpart of riGanIndex. It is tested only after riGanIndex fails to match, so a stem
	 * equal to both gets the rigan drawable.
	 */
	private static int shiGanIndex;
	/**
	 * Near-black rather than black. Color.rgb(0x01, 0x01, 0x01) is exactly the value the night
	 * recolour pass in getView looks for, so text set with this colour (or with 0xff010101)
	 * switches to night_txtcolor, while text set with Color.BLACK is left alone.
	 */
	private int blackColor = Color.argb(255, 0x01, 0x01, 0x01);
	/**
	 * Used with blackColor only for the zone 3 anGan labels, for stem values whose part stemValue
	 * % 10 is 0.
	 */
	private int redColor = Color.argb(255, 0xff, 0, 0);

	/**
	 * Stores the chart and derives the two highlight indices from chart.solarTimeAlt once.
	 * Changing the chart's time after construction does not update them.
	 */
	public QiMenGridAdapter(QiMenChart chart, Context context,
			Resources resources)
	{
		this.context = context;
		this.resources = resources;
		this.chart = chart;
		// F06 receives only the year, month and day of solarTimeAlt, while ganZhiOfDate receives
		// the whole time object. So only shiGanIndex can depend on the hour.
		riGanIndex = QiMenEngine.F06(chart.solarTimeAlt.getYear(),
				chart.solarTimeAlt.getMonth(), chart.solarTimeAlt.getDay());
		shiGanIndex = QiMenEngine.ganZhiOfDate(chart.solarTimeAlt);
		// Both raw indices go through hourStemIndex before use. They are compared with
		// gong.doorIndex and chart.gongs[4].palaceIndex in highlight mode, so they must be in
		// that same index space.
		riGanIndex = QiMenChart.hourStemIndex(riGanIndex);
		shiGanIndex = QiMenChart.hourStemIndex(shiGanIndex);
	}

	@Override
	public Object getItem(int position)
	{
		// The item is the boxed position itself. The adapter keeps no per-item objects, and
		// getItemId returns the same number.
		return position;
	}

	@Override
	public int getCount()
	{
		// Fixed at nine cells whatever the chart mode, matching the nine entries of palaceOrder. A
		// larger count would index past palaceOrder in getView.
		return 9;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Builds or refreshes one cell. For recycled views, the GongViewHolder kept on the tag saves
	 * repeated findViewById calls. This means each binder must set both visibility and text on
	 * every branch it handles: a field that a branch leaves untouched keeps whatever the previous
	 * cell showed. The paths for years 1, 7, 8 and 11 replace convertView with a freshly inflated
	 * layout, so their labels start from the layout defaults instead.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater;
		GongViewHolder gvh;
		boolean blPlateMode = false;

		// There is no view to reuse, so the gong layout is inflated without a parent, every label
		// is looked up once and the references are kept in a new holder.
		if (convertView == null)
		{
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.gong, null);
			gvh = new GongViewHolder(this);
			gvh.yearXing = (TextView) convertView.findViewById(R.id.yearXing);
			gvh.nianMingXing = (TextView) convertView.findViewById(R.id.nianMingXing);
			gvh.monthXing = (TextView) convertView.findViewById(R.id.monthXing);
			gvh.baZhaiXing = (TextView) convertView.findViewById(R.id.baZhaiXing);
			gvh.anGan = (TextView) convertView.findViewById(R.id.AnGan);
			gvh.anGan2 = (TextView) convertView.findViewById(R.id.AnGan2);
			gvh.tianPanShen = (TextView) convertView.findViewById(R.id.TianPanShen);
			gvh.kongWang = (TextView) convertView.findViewById(R.id.KongWang);
			gvh.maXing = (TextView) convertView.findViewById(R.id.MaXing);
			gvh.tianPanXing = (TextView) convertView.findViewById(R.id.TianPanXing);
			gvh.tianPanGan = (TextView) convertView.findViewById(R.id.TianPanGan);
			gvh.tianPanJiGan = (TextView) convertView.findViewById(R.id.TianPanJiGan);
			gvh.anGan3 = (TextView) convertView.findViewById(R.id.AnGan3);
			gvh.men = (TextView) convertView.findViewById(R.id.Men);
			gvh.diPanGan = (TextView) convertView.findViewById(R.id.DiPanGan);
			gvh.diPanJiGan = (TextView) convertView.findViewById(R.id.DiPanJiGan);
			gvh.diPanShen = (TextView) convertView.findViewById(R.id.DiPanShen);
			gvh.gongName = (TextView) convertView.findViewById(R.id.Gong);
			gvh.gongDiPanGan = (TextView) convertView.findViewById(R.id.GongDiPanGan);
			gvh.gongDiPanJiGan = (TextView) convertView.findViewById(R.id.GongDiPanJiGan);

			gvh.dayXing = (TextView) convertView.findViewById(R.id.dayXing);
			gvh.hourXing = (TextView) convertView.findViewById(R.id.hourXing);
			gvh.keXing = (TextView) convertView.findViewById(R.id.keXing);

			gvh.xingRightSpace = (TextView) convertView.findViewById(R.id.xingRightSpace);
			gvh.menRightSpace = (TextView) convertView.findViewById(R.id.menRightSpace);
			gvh.gongRightSpace = (TextView) convertView.findViewById(R.id.gongRightSpace);

			gvh.xingStatusLayout = (LinearLayout) convertView.findViewById(R.id.xingStatusLayout);
			gvh.menStatusLayout = (LinearLayout) convertView.findViewById(R.id.menStatusLayout);
			gvh.gongStatusLayout = (LinearLayout) convertView.findViewById(R.id.gongStatusLayout);

			gvh.tianPanXingStatus = (TextView) convertView.findViewById(R.id.TianPanXingStatus);
			gvh.tianPanXingStatus2 = (TextView) convertView.findViewById(R.id.TianPanXingStatus2);
			gvh.tianPanGanStatus = (TextView) convertView.findViewById(R.id.TianPanGanStatus);
			gvh.tianPanGanStatus2 = (TextView) convertView.findViewById(R.id.TianPanGanStatus2);
			gvh.tianPanJiGanStatus = (TextView) convertView.findViewById(R.id.TianPanJiGanStatus);
			gvh.tianPanJiGanStatus2 = (TextView) convertView.findViewById(R.id.TianPanJiGanStatus2);
			gvh.diPanGanStatus = (TextView) convertView.findViewById(R.id.DiPanGanStatus);
			gvh.diPanGanStatus2 = (TextView) convertView.findViewById(R.id.DiPanGanStatus2);
			gvh.diPanJiGanStatus = (TextView) convertView.findViewById(R.id.DiPanJiGanStatus);
			gvh.diPanJiGanStatus2 = (TextView) convertView.findViewById(R.id.DiPanJiGanStatus2);
			gvh.menStatus = (TextView) convertView.findViewById(R.id.MenStatus);
			gvh.menStatus2 = (TextView) convertView.findViewById(R.id.MenStatus2);
			gvh.gongStatus1 = (TextView) convertView.findViewById(R.id.GongStatus1);
			gvh.gongStatus2 = (TextView) convertView.findViewById(R.id.GongStatus2);
			gvh.gongDiPanGanStatus = (TextView) convertView
					.findViewById(R.id.GongDiPanGanStatus);
			gvh.gongDiPanGanStatus2 = (TextView) convertView
					.findViewById(R.id.GongDiPanGanStatus2);
			gvh.gongDiPanJiGanStatus = (TextView) convertView
					.findViewById(R.id.GongDiPanJiGanStatus);
			gvh.gongDiPanJiGanStatus2 = (TextView) convertView
					.findViewById(R.id.GongDiPanJiGanStatus2);

			gvh.digongLayout = (LinearLayout) convertView
					.findViewById(R.id.digongLayout);
			gvh.gongLayout = (LinearLayout) convertView.findViewById(R.id.gongLayout);

			// The holder rides on the view's tag, so the next call that receives this view as
			// convertView takes the else branch.
			convertView.setTag(gvh);
		}
		else
		{
			// Reused view: the holder stored by the branch above is read back instead of searching
			// the view hierarchy again.
			gvh = (GongViewHolder) convertView.getTag();
		}

		// 设置文本字号
		if ((chart.settingsFlags.year != 8)
				&& (chart.settingsFlags.year != 1)
				&& (chart.settingsFlags.year != 7)
				&& (chart.settingsFlags.year != 11))
		{
			// Sizing runs only when settingsFlags.year is not 1, 7, 8 or 11. Those modes inflate
			// their own layouts further down and size their labels there. Each label is
			// null-checked, so a layout may leave any of them out.
			if (gvh.anGan != null)
			{
				TextStyle.applyTextStyle(gvh.anGan, 0, 0);
			}
			if (gvh.anGan2 != null)
			{
				TextStyle.applyTextStyle(gvh.anGan2, 0, 0);
			}
			if (gvh.tianPanShen != null)
			{
				TextStyle.applyTextStyle(gvh.tianPanShen, 0, 0);
			}
			if (gvh.kongWang != null)
			{
				TextStyle.applyTextStyle(gvh.kongWang, 0, 0);
			}
			if (gvh.maXing != null)
			{
				TextStyle.applyTextStyle(gvh.maXing, 0, 0);
			}
			if (gvh.tianPanXing != null)
			{
				TextStyle.applyTextStyle(gvh.tianPanXing, 0, 0);
			}
			if (gvh.tianPanGan != null)
			{
				TextStyle.applyTextStyle(gvh.tianPanGan, 0, 0);
			}
			if (gvh.tianPanJiGan != null)
			{
				TextStyle.applyTextStyle(gvh.tianPanJiGan, 0, 0);
			}
			if (gvh.men != null)
			{
				TextStyle.applyTextStyle(gvh.men, 0, 0);
			}
			if (gvh.diPanGan != null)
			{
				TextStyle.applyTextStyle(gvh.diPanGan, 0, 0);
			}
			if (gvh.diPanJiGan != null)
			{
				TextStyle.applyTextStyle(gvh.diPanJiGan, 0, 0);
			}

			if (gvh.diPanShen != null)
			{
				TextStyle.applyTextStyle(gvh.diPanShen, 0, 0);
			}
			if (gvh.gongName != null)
			{
				TextStyle.applyTextStyle(gvh.gongName, 0, 0);
			}
			if (gvh.gongDiPanGan != null)
			{
				TextStyle.applyTextStyle(gvh.gongDiPanGan, 0, 0);
			}
			if (gvh.gongDiPanJiGan != null)
			{
				TextStyle.applyTextStyle(gvh.gongDiPanJiGan, 0, 0);
			}
			if (gvh.anGan3 != null)
			{
				TextStyle.applyTextStyle(gvh.anGan3, 0, 0);
			}
			if (gvh.yearXing != null)
			{
				TextStyle.applyTextStyle(gvh.yearXing, 0, 0);
			}
			if (gvh.nianMingXing != null)
			{
				TextStyle.applyTextStyle(gvh.nianMingXing, 0, 0);
			}
			if (gvh.monthXing != null)
			{
				TextStyle.applyTextStyle(gvh.monthXing, 0, 0);
			}
			if (gvh.baZhaiXing != null)
			{
				TextStyle.applyTextStyle(gvh.baZhaiXing, 0, 0);
			}
			if (gvh.dayXing != null)
			{
				TextStyle.applyTextStyle(gvh.dayXing, 0, 0);
			}
			if (gvh.hourXing != null)
			{
				TextStyle.applyTextStyle(gvh.hourXing, 0, 0);
			}
			if (gvh.keXing != null)
			{
				TextStyle.applyTextStyle(gvh.keXing, 0, 0);
			}

			// Status labels pass -3 as the last TextStyle argument, where the main labels above
			// pass 0.
			if (gvh.tianPanXingStatus != null)
			{
				TextStyle.applyTextStyle(gvh.tianPanXingStatus, 0, -3);
			}
			if (gvh.tianPanXingStatus2 != null)
			{
				TextStyle.applyTextStyle(gvh.tianPanXingStatus2, 0, -3);
			}
			if (gvh.tianPanGanStatus != null)
			{
				TextStyle.applyTextStyle(gvh.tianPanGanStatus, 0, -3);
			}
			if (gvh.tianPanGanStatus2 != null)
			{
				TextStyle.applyTextStyle(gvh.tianPanGanStatus2, 0, -3);
			}
			if (gvh.tianPanJiGanStatus != null)
			{
				TextStyle.applyTextStyle(gvh.tianPanJiGanStatus, 0, -3);
			}
			if (gvh.tianPanJiGanStatus2 != null)
			{
				TextStyle.applyTextStyle(gvh.tianPanJiGanStatus2, 0, -3);
			}
			if (gvh.diPanGanStatus != null)
			{
				TextStyle.applyTextStyle(gvh.diPanGanStatus, 0, -3);
			}
			if (gvh.diPanGanStatus2 != null)
			{
				TextStyle.applyTextStyle(gvh.diPanGanStatus2, 0, -3);
			}
			if (gvh.diPanJiGanStatus != null)
			{
				TextStyle.applyTextStyle(gvh.diPanJiGanStatus, 0, -3);
			}
			if (gvh.diPanJiGanStatus2 != null)
			{
				TextStyle.applyTextStyle(gvh.diPanJiGanStatus2, 0, -3);
			}
			if (gvh.menStatus != null)
			{
				TextStyle.applyTextStyle(gvh.menStatus, 0, -3);
			}
			if (gvh.menStatus2 != null)
			{
				TextStyle.applyTextStyle(gvh.menStatus2, 0, -3);
			}
			if (gvh.gongStatus1 != null)
			{
				TextStyle.applyTextStyle(gvh.gongStatus1, 0, -3);
			}
			if (gvh.gongStatus2 != null)
			{
				TextStyle.applyTextStyle(gvh.gongStatus2, 0, -3);
			}
			if (gvh.gongDiPanGanStatus != null)
			{
				TextStyle.applyTextStyle(gvh.gongDiPanGanStatus, 0, -3);
			}
			if (gvh.gongDiPanGanStatus2 != null)
			{
				TextStyle.applyTextStyle(gvh.gongDiPanGanStatus2, 0, -3);
			}
			if (gvh.gongDiPanJiGanStatus != null)
			{
				TextStyle.applyTextStyle(gvh.gongDiPanJiGanStatus, 0, -3);
			}
			if (gvh.gongDiPanJiGanStatus2 != null)
			{
				TextStyle.applyTextStyle(gvh.gongDiPanJiGanStatus2, 0, -3);
			}
		}

		// Chooses the binding path. Years 0, 2, 3, 4, 6, 9 and 10 share the reused-holder path; 1,
		// 7 and 11 use the per-palace inflated layouts; 5 sets only star and door names; 8 has its
		// own layout and returns early. A year not listed here binds nothing and falls through to
		// the recolour pass.
		switch (chart.settingsFlags.year)
		{
			case 0:
			case 2:
			case 3:
			case 4:
			case 6:
			case 9:
			case 10:
				// Pattern 0 uses bindGongCells, which blanks the center palace's upper rows; any
				// other pattern uses bindGongCellsDetailed below. The break after the catch leaves
				// the switch, so the detailed block is reached only when pattern is not 0.
				if (chart.settingsPanA.pattern == 0)
				{
					try
					{
						// showFG sets the two binder flags. 0 gives full names with the
						// ground-stem rows, 1 swaps in the palace-name plate, 2 uses short names,
						// 3 combines plate and short names, and 4 binds as 3 does and then
						// rearranges labels. Any other showFG value skips the binder but still
						// calls bindBasicViews and bindBaZhai.
						switch (QiMenChart.settingsA.showFG)
						{
						case 0:
							this.bindGongCells(position, gvh, false, false);
							break;
						case 1:
							this.bindGongCells(position, gvh, true, false);
							break;
						case 2:
							this.bindGongCells(position, gvh, false, true);
							break;
						case 3:
							this.bindGongCells(position, gvh, true, true);
							break;
						// Mode 4 binds with plate and short names, then moves content. The upper
						// spirit, anGan and kongWang labels are hidden. The spirit's short name
						// goes into anGan2, the anGan stem into anGan3, and the kong-wang mark
						// into the diPanGan slot, which plate mode has just removed.
						case 4:
							this.bindGongCells(position, gvh, true, true);
							ChartCell gong = chart.gongs[palaceOrder[position]];
							// INVISIBLE rather than GONE keeps the space these labels take up, so
							// the rest of the cell does not shift.
							gvh.tianPanShen.setVisibility(View.INVISIBLE);

							gvh.anGan.setVisibility(View.INVISIBLE);

							gvh.kongWang.setVisibility(View.INVISIBLE);

							gvh.anGan2.setVisibility(View.VISIBLE);
							if (QiMenChart.settingsA.showAnGan)
							{
								gvh.anGan3.setVisibility(View.VISIBLE);
								// Zone 3 shows no anGan3 stem in this mode; the label stays
								// invisible. Zone 1 removes it from the center palace with GONE.
								// Other zones show qimenjuTGNames coloured by wuXinColorsA, both
								// indexed by gong.stemValue.
								if (chart.settingsPanA.zone != 3)
								{
									if (chart.settingsPanA.zone == 1
											&& (palaceOrder[position] == 4))
									{
										gvh.anGan3.setVisibility(View.GONE);
									} else
									{
										gvh.anGan3.setTextColor(QiMenChart.wuXinColorsA[gong.stemValue]);
										gvh.anGan3.setText(QiMenChart.qimenjuTGNames[gong.stemValue]);
									}
								} else
								{
									gvh.anGan3.setVisibility(View.INVISIBLE);
								}
	
								if ((chart.settingsFlags.year == 1)
										|| (chart.settingsFlags.year == 7))
								{
									if (position != 4)
									{
										if (gong.stemValue == chart.gongs[chart.xunKongGong].doorIndex)
										{							
											gvh.anGan2.setVisibility(View.VISIBLE);
											gvh.anGan2.setTextColor(QiMenChart.wuXinColorsA[chart.gongs[4].palaceIndex]);
											gvh.anGan2.setText(QiMenChart.qimenjuTGNames[chart.gongs[4].palaceIndex]);
										}
										else
										{
											gvh.anGan2.setVisibility(View.GONE);
										}
									} else
									{
										gvh.anGan.setVisibility(View.GONE);
										gvh.anGan2.setVisibility(View.GONE);
									}
								}
							} else
							{
								gvh.anGan3.setVisibility(View.INVISIBLE);
								gvh.anGan3.setText(resources.getString(R.string.txtSpace));
							}

							// Outside the center, anGan2 takes the spirit's short name, with the
							// same colour-mark border rule for ringIndex 0 that bindGongCells uses
							// for tianPanShen. The center's anGan2 is made invisible but keeps its
							// width.
							if (position != 4)
							{
								gvh.anGan2.setVisibility(View.VISIBLE);
								if (QiMenChart.settingsA.showColorMark && (gong.ringIndex == 0))
								{
									gvh.anGan2.setTextColor(Color.BLACK);
									gvh.anGan2.setBackgroundResource(R.drawable.rect_qm_border);
								} else
								{
									gvh.anGan2.setTextColor(QiMenChart.wuXinColorsF[gong.ringIndex]);
									gvh.anGan2.setBackgroundColor(Color.TRANSPARENT);
								}
								gvh.anGan2.setText(QiMenChart.tianJiangNames[gong.ringIndex]);

								if (gong.markJ)
								{
									gvh.diPanGan.setVisibility(View.VISIBLE);
									// The text is a full-width space only to reserve the width.
									// The kong-wang mark itself is the background drawable, which
									// depends on MainActivity.dayMode.
									gvh.diPanGan.setText("\u3000");
									// When MainActivity.dayMode is true the _night drawable is
									// chosen. The recolour pass below follows the same flag for
									// backgrounds and text.
									if (MainActivity.dayMode)
									{
										gvh.diPanGan.setBackgroundResource(R.drawable.qmkongwan_night);
									} else
									{
										gvh.diPanGan.setBackgroundResource(R.drawable.qmkongwan);
									}
								} else
								{
									// Without the mark, the same full-width space is written and
									// the background is cleared, because a reused view may still
									// carry the kong-wang drawable from another cell.
									gvh.diPanGan.setText("\u3000");
									gvh.diPanGan.setBackgroundColor(Color.TRANSPARENT);
								}
							}else
							{
								gvh.anGan2.setVisibility(View.INVISIBLE);
							}

							// When showDiShen is off, the ground spirit label keeps its space with
							// a blank string instead of collapsing.
							if (!QiMenChart.settingsA.showDiShen)
							{
								gvh.diPanShen.setVisibility(View.INVISIBLE);
								gvh.diPanShen.setText(resources.getString(R.string.txtSpace));
							}
							break;
						}

						// 基准信息
						bindBasicViews(position, gvh);

						// 八宅信息
						bindBaZhai(position, gvh);
					} catch (Exception ex)
					{
						// Any exception while binding this pattern-0 cell is caught and handed to
						// QiMenEngine.reserved(). getView then goes on to the recolour pass and
						// returns the view with whatever labels were set before the exception.
						QiMenEngine.reserved();
					}
					break;
				}

				{
					// Detailed path for pattern values other than 0, using the same showFG
					// mapping. It is not wrapped in a try block, so an exception here propagates
					// out of getView.
					switch (QiMenChart.settingsA.showFG)
					{
					case 0:
						this.bindGongCellsDetailed(position, gvh, false, false);
						break;
					case 1:
						this.bindGongCellsDetailed(position, gvh, true, false);
						break;
					case 2:
						this.bindGongCellsDetailed(position, gvh, false, true);
						break;
					case 3:
						this.bindGongCellsDetailed(position, gvh, true, true);
						break;
					case 4:
						// Same mode 4 rearrangement as above, built on the detailed binder. Here
						// the spirit text in anGan2 also depends on settingsPanC.eighth.
						this.bindGongCellsDetailed(position, gvh, true, true);
						ChartCell gong = chart.gongs[palaceOrder[position]];
						gvh.tianPanShen.setVisibility(View.INVISIBLE);

						gvh.anGan.setVisibility(View.INVISIBLE);

						gvh.kongWang.setVisibility(View.INVISIBLE);

						gvh.anGan2.setVisibility(View.VISIBLE);
						if (QiMenChart.settingsA.showAnGan)
						{
							gvh.anGan3.setVisibility(View.VISIBLE);
							// Here zone 1 has no center exception. Any zone other than 3 shows the
							// anGan3 stem in every cell, and zone 3 writes a full-width space
							// while leaving anGan3 visible.
							if (chart.settingsPanA.zone != 3)
							{
								gvh.anGan3.setTextColor(QiMenChart.wuXinColorsA[gong.stemValue]);
								gvh.anGan3.setText(QiMenChart.qimenjuTGNames[gong.stemValue]);
							} else
							{
								gvh.anGan3.setText("\u3000");
							}

							if ((chart.settingsFlags.year == 1)
									|| (chart.settingsFlags.year == 7))
							{
								gvh.anGan3.setVisibility(View.INVISIBLE);
								
								if (gong.stemValue == chart.gongs[chart.xunKongGong].doorIndex)
								{
									gvh.anGan2.setVisibility(View.VISIBLE);
									gvh.anGan2.setTextColor(QiMenChart.wuXinColorsA[chart.gongs[4].palaceIndex]);
									gvh.anGan2.setText(QiMenChart.qimenjuTGNames[chart.gongs[4].palaceIndex]);
								}
								else
								{
									gvh.anGan2.setVisibility(View.GONE);
								}
							}
						} else
						{
							gvh.anGan3.setVisibility(View.INVISIBLE);
							gvh.anGan3.setText(resources.getString(R.string.txtSpace));
						}

						// With colour marks on, ringIndex 0 gets black text and the border.
						// Otherwise the colour table follows settingsPanC.eighth (H for 0, F for
						// other values), matching the name table chosen just below.
						if (QiMenChart.settingsA.showColorMark && (gong.ringIndex == 0))
						{
							gvh.anGan2.setTextColor(Color.BLACK);
							gvh.anGan2.setBackgroundResource(R.drawable.rect_qm_border);
						} else
						{
							if (chart.settingsPanC.eighth == 0)
							{
								gvh.anGan2.setTextColor(QiMenChart.wuXinColorsH[gong.ringIndex]);
							} else
							{
								gvh.anGan2.setTextColor(QiMenChart.wuXinColorsF[gong.ringIndex]);
							}
							gvh.anGan2.setBackgroundColor(Color.TRANSPARENT);
						}
						// eighth 0 writes qimenju9SNames in every cell, center included. Other
						// values write tianJiangNames, except in the center, which gets two
						// full-width spaces and a cleared background.
						if (chart.settingsPanC.eighth == 0)
						{
							gvh.anGan2.setText(QiMenChart.qimenju9SNames[gong.ringIndex]);
						} else
						{
							if (position == 4)
							{
								gvh.anGan2.setText("\u3000\u3000"); 
								gvh.anGan2.setBackgroundColor(Color.TRANSPARENT);
							} else
							{
								gvh.anGan2.setText(QiMenChart.tianJiangNames[gong.ringIndex]);
							}
						}

						// The same kong-wang mark as in the pattern-0 branch, moved into diPanGan.
						// The center is skipped, so its diPanGan keeps what bindGongCellsDetailed
						// set.
						if (position != 4)
						{
							if (gong.markJ)
							{
								gvh.diPanGan.setVisibility(View.VISIBLE);
								gvh.diPanGan.setText("\u3000");
								if (MainActivity.dayMode)
								{
									gvh.diPanGan.setBackgroundResource(R.drawable.qmkongwan_night);
								} else
								{
									gvh.diPanGan.setBackgroundResource(R.drawable.qmkongwan);
								}
							} else
							{
								gvh.diPanGan.setText("\u3000");
								gvh.diPanGan.setBackgroundColor(Color.TRANSPARENT);
							}
						}

						if (!QiMenChart.settingsA.showDiShen)
						{
							gvh.diPanShen.setVisibility(View.INVISIBLE);
							gvh.diPanShen.setText(resources.getString(R.string.txtSpace));
						}
						break;
					}

					// 基准信息
					bindBasicViews(position, gvh);

					// 八宅信息
					bindBaZhai(position, gvh);
				}
				// Leaves the switch for the shared day/night recolour pass below.
				break;

			case 1:
			case 7:
			case 11:
				// These layouts have no separate plate row. The showFG == 2 test is passed to
				// bindPanViews, where its parameter selects short names; any other showFG value
				// gives full names.
				blPlateMode = QiMenChart.settingsA.showFG == 2;

				// Each palace index has its own layout, gong_yin1 to gong_yin9 for palaces 0 to 8.
				// The style helper depends on which labels the layout has: palaces 0 and 8 use
				// styleYinPanTexts, 1, 3, 5 and 7 use styleYinPanGanTexts, 2 and 6 use
				// styleSpaceTexts, and the center only sizes its spacer labels.
				switch (palaceOrder[position])
				{
				case 0:
					// convertView is replaced by a fresh inflation on every call, so in this mode
					// the reused view and its holder go unused and the new view carries no tag.
					// For example, position 0 maps to palace 3 and inflates gong_yin4.
					convertView = LayoutInflater.from(this.context).inflate(
							R.layout.gong_yin1, null);
					styleYinPanTexts(position, convertView);
					bindPanViews(position, convertView, blPlateMode);
					break;
				case 1:
					convertView = LayoutInflater.from(this.context).inflate(
							R.layout.gong_yin2, null);
					styleYinPanGanTexts(position, convertView);
					bindPanViews(position, convertView, blPlateMode);
					break;
				case 2:
					convertView = LayoutInflater.from(this.context).inflate(
							R.layout.gong_yin3, null);
					styleSpaceTexts(position, convertView);
					bindPanViews(position, convertView, blPlateMode);
					break;
				case 3:
					convertView = LayoutInflater.from(this.context).inflate(
							R.layout.gong_yin4, null);
					styleYinPanGanTexts(position, convertView);
					bindPanViews(position, convertView, blPlateMode);
					break;
				case 4:
					convertView = LayoutInflater.from(this.context).inflate(
							R.layout.gong_yin5, null);
					// Palace 4's layout has only spacer labels of its own. They are sized here
					// before bindPanViews fills the shared rows.
					TextView tv = (TextView) convertView.findViewById(R.id.TopSpace);
					if(tv!=null)
					{
						TextStyle.applyTextStyle(tv, 0, 0);
					}
					tv = (TextView) convertView.findViewById(R.id.BottomSpace);
					if(tv!=null)
					{
						TextStyle.applyTextStyle(tv, 0, 0);
					}
					tv = (TextView) convertView.findViewById(R.id.GongTopSpace);
					if(tv!=null)
					{
						TextStyle.applyTextStyle(tv, 0, 0);
					}
					tv = (TextView) convertView.findViewById(R.id.GongBottomSpace);
					if(tv!=null)
					{
						TextStyle.applyTextStyle(tv, 0, 0);
					}
					bindPanViews(position, convertView, blPlateMode);
					break;
				case 5:
					convertView = LayoutInflater.from(this.context).inflate(
							R.layout.gong_yin6, null);
					styleYinPanGanTexts(position, convertView);
					bindPanViews(position, convertView, blPlateMode);
					break;
				case 6:
					convertView = LayoutInflater.from(this.context).inflate(
							R.layout.gong_yin7, null);
					styleSpaceTexts(position, convertView);
					bindPanViews(position, convertView, blPlateMode);
					break;
				case 7:
					convertView = LayoutInflater.from(this.context).inflate(
							R.layout.gong_yin8, null);
					styleYinPanGanTexts(position, convertView);
					bindPanViews(position, convertView, blPlateMode);
					break;
				case 8:
					convertView = LayoutInflater.from(this.context).inflate(
							R.layout.gong_yin9, null);
					styleYinPanTexts(position, convertView);
					bindPanViews(position, convertView, blPlateMode);
					break;
				}
				break;

			// 太乙日家格局
			case 5:
				{
					// Year 5 reuses the holder but writes only two labels. The star label shows
					// taiYiRiJiaNames[starIndex], and outside the center the door label shows
					// qimenjufull8MNames[ringOffset].
					ChartCell gong = chart.gongs[palaceOrder[position]];
	
					gvh.tianPanXing.setGravity(Gravity.CENTER_VERTICAL);
					// 0xff010101 equals blackColor, so the night recolour pass turns these two
					// labels to night_txtcolor.
					gvh.tianPanXing.setTextColor(0xff010101);
					gvh.tianPanXing.setText(QiMenChart.taiYiRiJiaNames[gong.starIndex]);
					if (position != 4)
					{
						gvh.men.setGravity(Gravity.CENTER_VERTICAL);
						gvh.men.setTextColor(0xff010101);
						gvh.men.setText(QiMenChart.qimenjufull8MNames[gong.ringOffset]);
					}
				}
				break;
			// 小奇门
			case 8:
				// Year 8 inflates its own layout for every cell and reads chart.panLayout.cells
				// instead of chart.gongs, through the same palaceOrder mapping.
				convertView = LayoutInflater.from(this.context).inflate(R.layout.gong_xiaoqimen, null);

				PalaceCell xqmGong = chart.panLayout.cells[palaceOrder[position]];
				TextView tvw = (TextView) convertView.findViewById(R.id.w12Shen_0);
				if(tvw!=null)
				{
					// All six labels start in day_gong_txtcolor before any text is filled in. The
					// mode's own colour pass at the end may then change that colour.
					tvw.setTextColor(resources.getColor(R.color.day_gong_txtcolor));
					TextStyle.applyTextStyle(tvw, 0, 0);
				}
				tvw = (TextView) convertView.findViewById(R.id.w12Xin_0);
				if(tvw!=null)
				{
					tvw.setTextColor(resources.getColor(R.color.day_gong_txtcolor));
					TextStyle.applyTextStyle(tvw, 0, 0);
				}
				tvw = (TextView) convertView.findViewById(R.id.w12Shen_1);
				if(tvw!=null)
				{
					tvw.setTextColor(resources.getColor(R.color.day_gong_txtcolor));
					TextStyle.applyTextStyle(tvw, 0, 0);
				}
				tvw = (TextView) convertView.findViewById(R.id.w12Xin_1);
				if(tvw!=null)
				{
					tvw.setTextColor(resources.getColor(R.color.day_gong_txtcolor));
					TextStyle.applyTextStyle(tvw, 0, 0);
				}
				tvw = (TextView) convertView.findViewById(R.id.w8Men);
				if(tvw!=null)
				{
					tvw.setTextColor(resources.getColor(R.color.day_gong_txtcolor));
					TextStyle.applyTextStyle(tvw, 0, 0);
				}
				tvw = (TextView) convertView.findViewById(R.id.w10Gan);
				if(tvw!=null)
				{
					tvw.setTextColor(resources.getColor(R.color.day_gong_txtcolor));
					TextStyle.applyTextStyle(tvw, 0, 0);
				}

				// Positions 0 and 6 put the row/value pair in the first Shen and Xin labels and
				// kind/column in the second. The other non-center positions put kind/column first;
				// of these, only the even ones (2 and 8) also fill the second pair with row/value.
				// Position 4 is not listed, so its first pair keeps the layout text.
				switch (position)
				{
					case 0:
					case 6:
						tvw = (TextView) convertView.findViewById(R.id.w12Shen_0);
						tvw.setText(QiMenChart.yuanShen12Names[xqmGong.row]);
						tvw = (TextView) convertView.findViewById(R.id.w12Xin_0);
						tvw.setText(QiMenChart.jianXin12Names[xqmGong.value]);
						tvw = (TextView) convertView.findViewById(R.id.w12Shen_1);
						tvw.setText(QiMenChart.yuanShen12Names[xqmGong.kind]);
						tvw = (TextView) convertView.findViewById(R.id.w12Xin_1);
						tvw.setText(QiMenChart.jianXin12Names[xqmGong.column]);
						break;
					case 1:
					case 2:
					case 3:
					case 5:
					case 7:
					case 8:
						tvw = (TextView) convertView.findViewById(R.id.w12Shen_0);
						tvw.setText(QiMenChart.yuanShen12Names[xqmGong.kind]);
						tvw = (TextView) convertView.findViewById(R.id.w12Xin_0);
						tvw.setText(QiMenChart.jianXin12Names[xqmGong.column]);
						// Example: position 2 (palace 1) fills both pairs, while position 3
						// (palace 2) fills only the first pair, so its second pair keeps the
						// layout text.
						if (position % 2 == 0)
						{
							tvw = (TextView) convertView.findViewById(R.id.w12Shen_1);
							tvw.setText(QiMenChart.yuanShen12Names[xqmGong.row]);
							tvw = (TextView) convertView.findViewById(R.id.w12Xin_1);
							tvw.setText(QiMenChart.jianXin12Names[xqmGong.value]);
						}
						break;
				}

				// Door and stem are shown for every cell except the center. The center instead
				// shows its flag stem and chart.panLayout.index in the second pair.
				if (position != 4)
				{
					tvw = (TextView) convertView.findViewById(R.id.w8Men);
					tvw.setText(QiMenChart.qimenjufull8MNames[xqmGong.extra]);
					tvw = (TextView) convertView.findViewById(R.id.w10Gan);
					tvw.setText(QiMenEngine.stemNames[xqmGong.flag]);
				}

				if (position == 4)
				{
					tvw = (TextView) convertView.findViewById(R.id.w12Shen_1);
					tvw.setText(QiMenEngine.stemNames[xqmGong.flag]);
					tvw = (TextView) convertView.findViewById(R.id.w12Xin_1);
					// The center's second pair shows its flag stem and then the stem at
					// chart.panLayout.index, both taken from QiMenEngine.stemNames.
					tvw.setText(QiMenEngine.stemNames[chart.panLayout.index]);
				}
				// 设置日夜间文本颜色
				if (MainActivity.dayMode)
				{
					// When dayMode is true, this mode paints the night background and switches its
					// six labels. Text exactly Color.rgb(1, 1, 1) becomes night_txtcolor, and pure
					// blue becomes Color.argb(255, 154, 50, 205). Labels with any other colour
					// keep it.
					int[] ids = new int[] { R.id.w12Shen_0, R.id.w12Xin_0,
							R.id.w12Shen_1, R.id.w12Xin_1, R.id.w8Men, R.id.w10Gan };
					if (convertView != null)
					{
						convertView.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
						for (int j = 0; j < ids.length; j++)
						{
							TextView tv2 = (TextView) convertView.findViewById(ids[j]);
							if (tv2 != null)
							{
								int currentTextColor = tv2.getCurrentTextColor();
								if (currentTextColor == Color.rgb(0x01, 0x01, 0x01))
								{
									tv2.setTextColor(resources.getColor(R.color.night_txtcolor));
								} else if (currentTextColor == Color.BLUE)
								{
									tv2.setTextColor(Color.argb(255, 154, 50, 205));
								}
							}
						}
					}
				} else
				{
					// Otherwise the day background is painted. Text exactly Color.rgb(128, 128,
					// 128) becomes day_gong_txtcolor, and Color.rgb(146, 58, 205) becomes blue.
					int[] ids = new int[] { R.id.w12Shen_0, R.id.w12Xin_0,
							R.id.w12Shen_1, R.id.w12Xin_1, R.id.w8Men, R.id.w10Gan };
					if (convertView != null)
					{
						convertView.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
						for (int j = 0; j < ids.length; j++)
						{
							TextView tv2 = (TextView) convertView.findViewById(ids[j]);
							if (tv2 != null)
							{
								int currentTextColor = tv2.getCurrentTextColor();
								if (currentTextColor == Color.rgb(128, 128, 128))
								{
									tv2.setTextColor(resources.getColor(R.color.day_gong_txtcolor));
								} else if (currentTextColor == Color.rgb(146, 58, 205))
								{
									tv2.setTextColor(Color.argb(255, 0, 0, 255));
								}
							}
						}
					}
				}
				// Returns before the shared recolour pass below, which works on the other layouts'
				// label ids.
				return convertView;
		}

		// 设置日夜间文本颜色
		if (MainActivity.dayMode)
		{
			// Shared night pass for every path that breaks out of the switch. It matches labels by
			// id, so one list serves the gong layout and the gong_yin layouts: ids missing from
			// the current layout return null and are skipped.
			int[] ids = new int[] { R.id.AnGan, R.id.AnGan2, R.id.TianPanShen,
					R.id.KongWang, R.id.MaXing, R.id.TianPanXing,
					R.id.TianPanXingStatus, R.id.TianPanXingStatus2, 
					R.id.TianPanGan, R.id.TianPanGanStatus, R.id.TianPanGanStatus2,
					R.id.TianPanJiGan, R.id.TianPanJiGanStatus,
					R.id.TianPanJiGanStatus2, R.id.AnGan3, R.id.Men,
					R.id.DiPanGan, R.id.DiPanGanStatus, R.id.DiPanGanStatus2,
					R.id.DiPanJiGan, R.id.DiPanJiGanStatus, R.id.DiPanJiGanStatus2,
					R.id.DiPanShen, R.id.Gong, R.id.GongStatus1, R.id.GongStatus2,
					R.id.baZhaiXing, R.id.GongDiPanGan, R.id.GongDiPanGanStatus, R.id.GongDiPanGanStatus2,
					R.id.GongDiPanJiGan, R.id.GongDiPanJiGanStatus, R.id.GongDiPanJiGanStatus2,
					R.id.DiZhi1, R.id.DiZhi2, R.id.AnGan1, R.id.AnGan2,
					R.id.JianXin1, R.id.JianXin2 };
			if (convertView != null)
			{
				// The root view and two optional containers, topBottomSpace and yinpanSubGong,
				// take night_bgcolor. The containers are null-checked because only some layouts
				// have them.
				convertView.setBackgroundColor(resources
						.getColor(R.color.night_bgcolor));
				View v = convertView.findViewById(R.id.topBottomSpace);
				if(v!=null)
					v.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
				v = convertView.findViewById(R.id.yinpanSubGong);
				if(v!=null)
					v.setBackgroundColor(resources.getColor(R.color.night_bgcolor));

				for (int j = 0; j < ids.length; j++)
				{
					TextView tv = (TextView) convertView.findViewById(ids[j]);
					if (tv != null)
					{
						int currentTextColor = tv.getCurrentTextColor();
						// Only two exact colours switch: Color.rgb(1, 1, 1) goes to
						// night_txtcolor, and pure blue goes to Color.argb(255, 154, 50, 205).
						// Colours from the wuXin tables, Color.BLACK and red pass through
						// unchanged, so a label turns only if it was bound with one of those two
						// values.
						if (currentTextColor == Color.rgb(0x01, 0x01, 0x01))
						{
							tv.setTextColor(resources.getColor(R.color.night_txtcolor));

						} else if (currentTextColor == Color.BLUE)
						{
							tv.setTextColor(Color.argb(255, 154, 50, 205));
						}
					}
				}
			}
		} else
		{
			// Day pass over the same ids. It paints day_bgcolor and switches colours back by exact
			// match.
			int[] ids = new int[] { R.id.AnGan, R.id.AnGan2, R.id.TianPanShen,
					R.id.KongWang, R.id.MaXing, R.id.TianPanXing,
					R.id.TianPanXingStatus, R.id.TianPanXingStatus2, 
					R.id.TianPanGan, R.id.TianPanGanStatus, R.id.TianPanGanStatus2,
					R.id.TianPanJiGan, R.id.TianPanJiGanStatus,
					R.id.TianPanJiGanStatus2, R.id.AnGan3, R.id.Men,
					R.id.DiPanGan, R.id.DiPanGanStatus, R.id.DiPanGanStatus2,
					R.id.DiPanJiGan, R.id.DiPanJiGanStatus, R.id.DiPanJiGanStatus2,
					R.id.DiPanShen, R.id.Gong, R.id.GongStatus1, R.id.GongStatus2,
					R.id.baZhaiXing, R.id.GongDiPanGan, R.id.GongDiPanGanStatus, R.id.GongDiPanGanStatus2,
					R.id.GongDiPanJiGan, R.id.GongDiPanJiGanStatus, R.id.GongDiPanJiGanStatus2,
					R.id.DiZhi1, R.id.DiZhi2, R.id.AnGan1, R.id.AnGan2,
					R.id.JianXin1, R.id.JianXin2 };
			if (convertView != null)
			{
				convertView.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
				View v = convertView.findViewById(R.id.topBottomSpace);
				if(v!=null)
					v.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
				v = convertView.findViewById(R.id.yinpanSubGong);
				if(v!=null)
					v.setBackgroundColor(resources.getColor(R.color.day_bgcolor));

				for (int j = 0; j < ids.length; j++)
				{
					TextView tv = (TextView) convertView.findViewById(ids[j]);
					if (tv != null)
					{
						int currentTextColor = tv.getCurrentTextColor();
						// Color.rgb(128, 128, 128) becomes day_gong_txtcolor, and Color.rgb(154,
						// 50, 205) becomes blue. So a label that was blue before a night pass is
						// blue again after this one.
						if (currentTextColor == Color.rgb(128, 128, 128))
						{
							tv.setTextColor(resources.getColor(R.color.day_gong_txtcolor));

						} else if (currentTextColor == Color.rgb(154, 50, 205))
						{
							tv.setTextColor(Color.argb(255, 0, 0, 255));
						}
					}
				}
			}
		}

		// Returns the holder's view, or for years 1, 7 and 11 the freshly inflated per-palace
		// view.
		return convertView;
	}

	/**
	 * When settingsA.showZiBai is set, fills the year, month, day, hour, ke and nianMing labels of
	 * the cell; otherwise removes all six with GONE so the row takes no space.
	 */
	private void bindBasicViews(int position, GongViewHolder gvh)
	{
		if (QiMenChart.settingsA.showZiBai)
		{
			ChartCell gong = chart.gongs[palaceOrder[position]];
			gvh.yearXing.setVisibility(View.VISIBLE);
			gvh.monthXing.setVisibility(View.VISIBLE);
			gvh.dayXing.setVisibility(View.VISIBLE);
			gvh.hourXing.setVisibility(View.VISIBLE);
			gvh.keXing.setVisibility(View.VISIBLE);
			gvh.nianMingXing.setVisibility(View.VISIBLE);

			// Five labels are set to pure blue and nianMingXing to pure red on every bind with the
			// option on.
			gvh.yearXing.setTextColor(Color.BLUE);
			gvh.monthXing.setTextColor(Color.BLUE);
			gvh.dayXing.setTextColor(Color.BLUE);
			gvh.hourXing.setTextColor(Color.BLUE);
			gvh.keXing.setTextColor(Color.BLUE);
			gvh.nianMingXing.setTextColor(Color.RED);

			gvh.yearXing.setText(QiMenChart.xiaoXieNames[gong.yearStar]);
			gvh.monthXing.setText(QiMenChart.xiaoXieNames[gong.monthStar]);
			gvh.dayXing.setText(QiMenChart.xiaoXieNames[gong.dayStar]);
			gvh.hourXing.setText(QiMenChart.xiaoXieNames[gong.hourStar]);
			// keXing takes its name from keNumNames indexed by minuteStar. The other five labels
			// index xiaoXieNames with the year, month, day, hour and yuanYear star of the same
			// palace.
			gvh.keXing.setText(QiMenChart.keNumNames[gong.minuteStar]);
			gvh.nianMingXing.setText(QiMenChart.xiaoXieNames[gong.yuanYearStar]);
		} else
		{
			gvh.yearXing.setVisibility(View.GONE);
			gvh.monthXing.setVisibility(View.GONE);
			gvh.dayXing.setVisibility(View.GONE);
			gvh.hourXing.setVisibility(View.GONE);
			gvh.keXing.setVisibility(View.GONE);
			gvh.nianMingXing.setVisibility(View.GONE);
		}
	}

	/**
	 * Default binder for pattern 0. blPlateMode swaps the ground-stem rows (diPanGan, diPanJiGan)
	 * for the palace-name plate (gongName, gongDiPanGan, gongDiPanJiGan). blShortMode picks short
	 * instead of full names for spirit, star, door and palace. Steps run in a fixed order (anGan
	 * labels, upper rows, ground rows, ground spirit), and later steps may change a visibility
	 * that earlier ones set.
	 */
	private void bindGongCells(int position, GongViewHolder gvh,
			boolean blPlateMode, boolean blShortMode)
	{
		// baiFen is the palace index. It is used both to read chart.gongs and as the palace index
		// into the status tables starTableB, starTableD and starTableA and into getDoorStatus.
		int baiFen = palaceOrder[position];
		ChartCell gong = chart.gongs[baiFen];

		// With showAnGan on and showDiShen off, the ground spirit is set GONE here, but the
		// ground-spirit block at the end makes it visible again with a blank. That later block
		// decides its final state.
		if (QiMenChart.settingsA.showAnGan)
		{
			if (!QiMenChart.settingsA.showDiShen)
			{
				gvh.diPanShen.setVisibility(View.GONE);
			}
			gvh.anGan.setVisibility(View.VISIBLE);
			// Zone 3 shows a stem/branch pair built from stemValue: anGan shows
			// stemNames[stemValue % 10] and anGan2 shows branchNames[stemValue % 12]. For example,
			// 13 gives stem 3 and branch 1, and 20 gives stem 0 and branch 8 in redColor because
			// 20 % 10 is 0. Other zones show qimenjuTGNames[stemValue], except that zone 1 blanks
			// the center.
			if (chart.settingsPanA.zone != 3)
			{
				if (chart.settingsPanA.zone == 1
						&& (palaceOrder[position] == 4))
				{
					gvh.anGan.setText("\u3000");
				} else
				{
					gvh.anGan.setTextColor(QiMenChart.wuXinColorsA[gong.stemValue]);
					gvh.anGan.setText(QiMenChart.qimenjuTGNames[gong.stemValue]);
					gvh.anGan2.setText("\u3000");
					gvh.anGan3.setText("\u3000");
				}
			} else
			{
				gvh.anGan2.setVisibility(View.VISIBLE);
				gvh.anGan3.setVisibility(View.VISIBLE);
				gvh.anGan3.setText("\u3000");

				if (gong.stemValue % 10 == 0)
				{
					gvh.anGan.setTextColor(redColor);
					gvh.anGan2.setTextColor(redColor);
				} else
				{
					gvh.anGan.setTextColor(blackColor);
					gvh.anGan2.setTextColor(blackColor);
				}
				gvh.anGan.setText(QiMenEngine.stemNames[gong.stemValue % 10]);
				gvh.anGan2.setText(QiMenEngine.branchNames[gong.stemValue % 12]);
			}

			if ((chart.settingsFlags.year == 1)
					|| (chart.settingsFlags.year == 7))
			{
				if (position != 4)
				{
					if (gong.stemValue == chart.gongs[chart.xunKongGong].doorIndex)
					{
						gvh.anGan2.setVisibility(View.VISIBLE);
						gvh.anGan2.setTextColor(QiMenChart.wuXinColorsA[chart.gongs[4].palaceIndex]);
						gvh.anGan2.setText(QiMenChart.qimenjuTGNames[chart.gongs[4].palaceIndex]);
					} else
					{
						gvh.anGan2.setVisibility(View.GONE);
						gvh.anGan3.setVisibility(View.GONE);
					}
				} else
				{
					gvh.anGan.setVisibility(View.GONE);
					gvh.anGan2.setVisibility(View.GONE);
					gvh.anGan3.setVisibility(View.GONE);
				}
			}
		} else if (QiMenChart.settingsA.showDiShen)
		{
			// With anGan off but ground spirits on, the three anGan labels stay visible holding
			// full-width spaces, which keeps the row's height. With both options off they are
			// removed.
			gvh.anGan.setVisibility(View.VISIBLE);
			gvh.anGan2.setVisibility(View.VISIBLE);
			gvh.anGan3.setVisibility(View.VISIBLE);
			gvh.anGan.setText("\u3000");
			gvh.anGan2.setText("\u3000");
			gvh.anGan3.setText("\u3000");
		}else
		{
			gvh.anGan.setVisibility(View.GONE);
			gvh.anGan2.setVisibility(View.GONE);
			gvh.anGan3.setVisibility(View.GONE);
		}

		// The upper rows (spirit, kong-wang, ma mark, star, tianPanGan, ji gan and door) are bound
		// only outside the center; the center branch below hides most of them.
		if (position != 4)
		{
			// 八神
			if (QiMenChart.settingsA.showColorMark && (gong.ringIndex == 0))
			{
				// With colour marks on, spirit index 0 gets black text on the rect_qm_border
				// frame. Every other case clears the background, because the holder may come from
				// a cell that had the frame.
				gvh.tianPanShen.setTextColor(Color.BLACK);
				gvh.tianPanShen.setBackgroundResource(R.drawable.rect_qm_border);
			} else
			{
				gvh.tianPanShen.setTextColor(QiMenChart.wuXinColorsF[gong.ringIndex]);
				gvh.tianPanShen.setBackgroundColor(Color.TRANSPARENT);
			}
			if (blShortMode)
				gvh.tianPanShen.setText(QiMenChart.tianJiangNames[gong.ringIndex]);
			else
				gvh.tianPanShen.setText(QiMenChart.qimenjufull8SNames[gong.ringIndex]);

			// 空亡
			if (gong.markJ)
			{
				// Both cases write the same full-width space; only the background tells a
				// kong-wang palace apart from the others.
				gvh.kongWang.setText("\u3000");
				if (MainActivity.dayMode)
				{
					gvh.kongWang.setBackgroundResource(R.drawable.qmkongwan_night);
				} else
				{
					gvh.kongWang.setBackgroundResource(R.drawable.qmkongwan);
				}
			} else
			{
				gvh.kongWang.setText("\u3000");
				gvh.kongWang.setBackgroundColor(Color.TRANSPARENT);
			}
			// 马星
			if (gong.markI)
			{
				// markI shows the ma string in black, framed only when colour marks are on.
				// Without markI, both text and background are cleared.
				gvh.maXing.setTextColor(Color.BLACK);
				if (QiMenChart.settingsA.showColorMark)
				{
					gvh.maXing.setBackgroundResource(R.drawable.rect_qm_maxing_border);
				}
				gvh.maXing.setText(resources.getString(R.string.ma));
			} else
			{
				gvh.maXing.setBackgroundColor(Color.TRANSPARENT);
				gvh.maXing.setText("");
			}

			// 星
			gvh.tianPanXing.setTextColor(QiMenChart.wuXinColorsB[gong.starIndex]);
			gvh.tianPanXing.setBackgroundColor(Color.TRANSPARENT);
			if (blShortMode)
				gvh.tianPanXing.setText(QiMenChart.qimenju9XNames[gong.starIndex]);
			else
				gvh.tianPanXing.setText(QiMenChart.qimenjufull9XNames[gong.starIndex]);

			if (QiMenChart.settingsA.showStatus)
			{
				gvh.xingStatusLayout.setVisibility(View.VISIBLE);
				gvh.menStatusLayout.setVisibility(View.VISIBLE);
				gvh.gongStatusLayout.setVisibility(View.VISIBLE);

				gvh.xingRightSpace.setVisibility(View.GONE);
				gvh.menRightSpace.setVisibility(View.GONE);
				gvh.gongRightSpace.setVisibility(View.GONE);

				gvh.tianPanXingStatus.setVisibility(View.VISIBLE);
				gvh.tianPanXingStatus2.setVisibility(View.VISIBLE);

				// The first star state is looked up by month stem
				// (starTableC[starIndex][monthStemIndex]) and the second by palace
				// (starTableB[starIndex][baiFen]), both named through xinStatusNames. Turning the
				// status rows on also hides the three right-hand spacer labels that stand in for
				// them.
				int statusIndex = QiMenChart.starTableC[gong.starIndex][chart.monthStemIndex];
				gvh.tianPanXingStatus.setTextColor(resources.getColor(R.color.day_statuscolor));
				gvh.tianPanXingStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));
				gvh.tianPanXingStatus.setText(QiMenChart.xinStatusNames[statusIndex]);
				statusIndex = QiMenChart.starTableB[gong.starIndex][baiFen];
				gvh.tianPanXingStatus2.setText(QiMenChart.xinStatusNames[statusIndex]);
			} else
			{
				gvh.xingStatusLayout.setVisibility(View.GONE);
				gvh.menStatusLayout.setVisibility(View.GONE);
				gvh.gongStatusLayout.setVisibility(View.GONE);
				gvh.xingRightSpace.setVisibility(View.VISIBLE);
				gvh.menRightSpace.setVisibility(View.VISIBLE);
				gvh.gongRightSpace.setVisibility(View.VISIBLE);
			}

			// 天干
			if (QiMenChart.settingsA.showColorMark)
			{
				// With colour marks on, a tianPanGan stem equal to riGanIndex gets the rigan
				// background; otherwise one equal to shiGanIndex gets the shigan background. The
				// day test comes first, so a stem matching both shows the rigan mark.
				if (gong.doorIndex == riGanIndex)
				{
					gvh.tianPanGan.setTextColor(Color.BLACK);
					gvh.tianPanGan.setBackgroundResource(R.drawable.rect_qm_rigan_back);
				} else if (gong.doorIndex == shiGanIndex)
				{
					gvh.tianPanGan.setTextColor(Color.BLACK);
					gvh.tianPanGan.setBackgroundResource(R.drawable.rect_qm_shigan_back);
				} else
				{
					gvh.tianPanGan.setTextColor(QiMenChart.wuXinColorsA[gong.doorIndex]);
					gvh.tianPanGan.setBackgroundColor(Color.TRANSPARENT);
				}
			} else
			{
				gvh.tianPanGan.setTextColor(QiMenChart.wuXinColorsA[gong.doorIndex]);
				gvh.tianPanGan.setBackgroundColor(Color.TRANSPARENT);
			}
			gvh.tianPanGan.setText(QiMenChart.qimenjuTGNames[gong.doorIndex]);

			if (QiMenChart.settingsA.showStatus)
			{
				gvh.tianPanGanStatus.setVisibility(View.VISIBLE);
				gvh.tianPanGanStatus.setTextColor(resources.getColor(R.color.day_statuscolor));
				gvh.tianPanGanStatus2.setVisibility(View.VISIBLE);
				gvh.tianPanGanStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

				// statusIndex = starTableD[stem][baiFen] yields two labels: one through
				// ganStatus1CharNames and one through getGanLabel with the palace. Which of the
				// two sits on the left depends on the palace and the stem.
				int statusIndex = QiMenChart.starTableD[gong.doorIndex][baiFen];
				String ganStatus1Char = QiMenChart.getGanLabel(baiFen, statusIndex, true);
				// Palaces 3 and 7 put the getGanLabel text first when the stem index is 0, 2, 4 or
				// 7, and second otherwise; palaces 1 and 5 use the opposite order. Example: stem 2
				// in palace 3 gives label then name, while stem 2 in palace 1 gives name then
				// label. The remaining palaces show only the name, in the second slot.
				if ((baiFen == 3) || (baiFen == 7))
				{
					if ((gong.doorIndex == 0) || (gong.doorIndex == 2)
							|| (gong.doorIndex == 4) || (gong.doorIndex == 7))
					{
						gvh.tianPanGanStatus.setText(ganStatus1Char);
						gvh.tianPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					} else
					{
						gvh.tianPanGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						gvh.tianPanGanStatus2.setText(ganStatus1Char);
					}
				} else if ((baiFen == 1) || (baiFen == 5))
				{
					if ((gong.doorIndex == 0) || (gong.doorIndex == 2)
							|| (gong.doorIndex == 4) || (gong.doorIndex == 7))
					{
						gvh.tianPanGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						gvh.tianPanGanStatus2.setText(ganStatus1Char);
					} else
					{
						gvh.tianPanGanStatus.setText(ganStatus1Char);
						gvh.tianPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					}
				} else
				{
					gvh.tianPanGanStatus.setText("");
					gvh.tianPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
				}
			} else
			{
				gvh.tianPanGanStatus.setVisibility(View.GONE);
				gvh.tianPanGanStatus.setText("");
				gvh.tianPanGanStatus2.setVisibility(View.GONE);
				gvh.tianPanGanStatus2.setText("");
			}

			if (!gong.markK)
			{
				// No ji gan in this palace. The label stays invisible but holds a full-width
				// space, keeping the stem row aligned with cells that have one, while its two
				// status labels are removed.
				gvh.tianPanJiGan.setVisibility(View.INVISIBLE);
				gvh.tianPanJiGan.setText("\u3000");

				gvh.tianPanJiGanStatus.setVisibility(View.GONE);
				gvh.tianPanJiGanStatus.setText("");
				gvh.tianPanJiGanStatus2.setVisibility(View.GONE);
				gvh.tianPanJiGanStatus2.setText("");
				
			} else
			{
				// The ji gan shown is always the center palace's ground stem
				// (chart.gongs[4].palaceIndex), whichever cell carries hasJiGan.
				gvh.tianPanJiGan.setVisibility(View.VISIBLE);
				// 寄干
				if (QiMenChart.settingsA.showColorMark)
				{
					if (chart.gongs[4].palaceIndex == riGanIndex)
					{
						gvh.tianPanJiGan.setTextColor(Color.BLACK);
						gvh.tianPanJiGan.setBackgroundResource(R.drawable.rect_qm_rigan_back);
					} else if (chart.gongs[4].palaceIndex == shiGanIndex)
					{
						gvh.tianPanJiGan.setTextColor(Color.BLACK);
						gvh.tianPanJiGan.setBackgroundResource(R.drawable.rect_qm_shigan_back);
					} else
					{
						gvh.tianPanJiGan.setTextColor(QiMenChart.wuXinColorsA[chart.gongs[4].palaceIndex]);
						gvh.tianPanJiGan.setBackgroundColor(Color.TRANSPARENT);
					}
				} else
				{
					gvh.tianPanJiGan.setTextColor(QiMenChart.wuXinColorsA[chart.gongs[4].palaceIndex]);
					gvh.tianPanJiGan.setBackgroundColor(Color.TRANSPARENT);
				}
				gvh.tianPanJiGan.setText(QiMenChart.qimenjuTGNames[chart.gongs[4].palaceIndex]);

				if (QiMenChart.settingsA.showStatus)
				{
					gvh.tianPanJiGanStatus.setVisibility(View.VISIBLE);
					gvh.tianPanJiGanStatus.setTextColor(resources.getColor(R.color.day_statuscolor));
					gvh.tianPanJiGanStatus2.setVisibility(View.VISIBLE);
					gvh.tianPanJiGanStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

					// The ji gan status uses the same lookup and label order as tianPanGan, with
					// the center's ground stem as the stem and this palace as the column.
					int statusIndex = QiMenChart.starTableD[chart.gongs[4].palaceIndex][baiFen];
					String ganStatus1Char = QiMenChart.getGanLabel(baiFen, statusIndex, true);

					if ((baiFen == 3) || (baiFen == 7))
					{
						if ((chart.gongs[4].palaceIndex == 0) || (chart.gongs[4].palaceIndex == 2)
								|| (chart.gongs[4].palaceIndex == 4) || (chart.gongs[4].palaceIndex == 7))
						{
							gvh.tianPanJiGanStatus.setText(ganStatus1Char);
							gvh.tianPanJiGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						} else
						{
							gvh.tianPanJiGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
							gvh.tianPanJiGanStatus2.setText(ganStatus1Char);
						}
					} else if ((baiFen == 1) || (baiFen == 5))
					{
						if ((chart.gongs[4].palaceIndex == 0) || (chart.gongs[4].palaceIndex == 2)
								|| (chart.gongs[4].palaceIndex == 4) || (chart.gongs[4].palaceIndex == 7))
						{
							gvh.tianPanJiGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
							gvh.tianPanJiGanStatus2.setText(ganStatus1Char);
						} else
						{
							gvh.tianPanJiGanStatus.setText(ganStatus1Char);
							gvh.tianPanJiGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						}
					} else
					{
						gvh.tianPanJiGanStatus.setText("\u3000");
						gvh.tianPanJiGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					}
				} else
				{
					gvh.tianPanJiGanStatus.setVisibility(View.GONE);
					gvh.tianPanJiGanStatus.setText("");
					gvh.tianPanJiGanStatus2.setVisibility(View.GONE);
					gvh.tianPanJiGanStatus2.setText("");
				}
			}

			// 门
			if (QiMenChart.settingsA.showColorMark
					&& (gong.ringOffset == QiMenChart.diPanOrderRing[chart.tianPanStem]))
			{
				// The door frame goes to the palace whose ringOffset equals
				// diPanOrderRing[chart.tianPanStem]. Other doors are coloured from wuXinColorsD by
				// ringOffset.
				gvh.men.setTextColor(Color.BLACK);
				gvh.men.setBackgroundResource(R.drawable.rect_qm_border);
			} else
			{
				gvh.men.setTextColor(QiMenChart.wuXinColorsD[gong.ringOffset]);
				gvh.men.setBackgroundColor(Color.TRANSPARENT);
			}
			if (blShortMode)
				gvh.men.setText(QiMenChart.qimenju8MNames[gong.ringOffset]);
			else
				gvh.men.setText(QiMenChart.qimenjufull8MNames[gong.ringOffset]);

			if (QiMenChart.settingsA.showStatus)
			{
				gvh.menStatus.setVisibility(View.VISIBLE);
				gvh.menStatus2.setVisibility(View.VISIBLE);

				gvh.menStatus.setTextColor(resources.getColor(R.color.day_statuscolor));
				gvh.menStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

				int statusIndex;
				// The first door state comes from doorTableB[ringOffset][monthStemIndex] through
				// wuXinStatusNames, and the second from getDoorStatus with the door and the
				// palace. With status off, the labels keep their visibility and get full-width
				// spaces.
				statusIndex = QiMenChart.doorTableB[gong.ringOffset][chart.monthStemIndex];
				gvh.menStatus.setText(QiMenChart.wuXinStatusNames[statusIndex]);
				String AuName = QiMenChart.getDoorStatus(gong.ringOffset, baiFen);
				gvh.menStatus2.setText(AuName);
			} else
			{
				gvh.menStatus.setText("\u3000");
				gvh.menStatus2.setText("\u3000");
			}
		} else
		{
			// Center palace: the spirit, tianPanGan, ji gan and door labels are made invisible, so
			// the cell keeps the size of its neighbours. diPanGan is hidden here too, but the
			// ground-row block below sets it again, so outside plate mode the center still shows
			// its ground stem.
			gvh.tianPanShen.setVisibility(View.INVISIBLE);
			gvh.tianPanGan.setVisibility(View.INVISIBLE);
			gvh.tianPanJiGan.setVisibility(View.INVISIBLE);

			gvh.diPanGan.setVisibility(View.INVISIBLE);
			gvh.diPanJiGan.setVisibility(View.INVISIBLE);

			gvh.men.setVisibility(View.INVISIBLE);

			if (QiMenChart.settingsA.showStatus)
			{
				// With status on, the center's status layouts are INVISIBLE so the cell lines up
				// with cells that show them. With status off, they are GONE and the right-hand
				// spacers return, as in the other cells.
				gvh.xingStatusLayout.setVisibility(View.INVISIBLE);
				gvh.menStatusLayout.setVisibility(View.INVISIBLE);
				gvh.gongStatusLayout.setVisibility(View.INVISIBLE);

				gvh.xingRightSpace.setVisibility(View.GONE);
				gvh.menRightSpace.setVisibility(View.GONE);
				gvh.gongRightSpace.setVisibility(View.GONE);

				gvh.tianPanGanStatus.setVisibility(View.INVISIBLE);
				gvh.tianPanGanStatus2.setVisibility(View.INVISIBLE);
				gvh.tianPanJiGanStatus.setVisibility(View.INVISIBLE);
				gvh.tianPanJiGanStatus2.setVisibility(View.INVISIBLE);
				gvh.diPanGanStatus.setVisibility(View.INVISIBLE);
				gvh.diPanGanStatus2.setVisibility(View.INVISIBLE);
				gvh.diPanJiGanStatus.setVisibility(View.INVISIBLE);
				gvh.diPanJiGanStatus2.setVisibility(View.INVISIBLE);
				
				gvh.menStatus.setVisibility(View.INVISIBLE);
				gvh.menStatus2.setVisibility(View.INVISIBLE);
			} else
			{
				gvh.xingStatusLayout.setVisibility(View.GONE);
				gvh.menStatusLayout.setVisibility(View.GONE);
				gvh.gongStatusLayout.setVisibility(View.GONE);
				gvh.xingRightSpace.setVisibility(View.VISIBLE);
				gvh.menRightSpace.setVisibility(View.VISIBLE);
				gvh.gongRightSpace.setVisibility(View.VISIBLE);
				
				gvh.tianPanGanStatus.setVisibility(View.GONE);
				gvh.tianPanGanStatus2.setVisibility(View.GONE);
				gvh.tianPanJiGanStatus.setVisibility(View.GONE);
				gvh.tianPanJiGanStatus2.setVisibility(View.GONE);
				gvh.diPanGanStatus.setVisibility(View.GONE);
				gvh.diPanGanStatus2.setVisibility(View.GONE);
				gvh.diPanJiGanStatus.setVisibility(View.GONE);
				gvh.diPanJiGanStatus2.setVisibility(View.GONE);

				gvh.menStatus.setVisibility(View.GONE);
				gvh.menStatus2.setVisibility(View.GONE);
			}
		}

		// 地盘显示
		if (blPlateMode)
		{
			// Plate mode removes the ground-stem rows and shows the digong and gong layouts, with
			// the palace name taken from gong9Names or gong9FullNames by palace index.
			gvh.diPanGan.setVisibility(View.GONE);
			gvh.diPanGanStatus.setVisibility(View.GONE);
			gvh.diPanGanStatus2.setVisibility(View.GONE);
			gvh.diPanJiGan.setVisibility(View.GONE);
			gvh.diPanJiGanStatus.setVisibility(View.GONE);
			gvh.diPanJiGanStatus2.setVisibility(View.GONE);

			gvh.digongLayout.setVisibility(View.VISIBLE);
			gvh.gongLayout.setVisibility(View.VISIBLE);
			gvh.gongName.setVisibility(View.VISIBLE);
			gvh.gongName.setTextColor(resources.getColor(R.color.day_gong_txtcolor));
			if (blShortMode)
				gvh.gongName.setText(QiMenChart.gong9Names[palaceOrder[position]]);
			else
				gvh.gongName.setText(QiMenChart.gong9FullNames[palaceOrder[position]]);

			if (QiMenChart.settingsA.showStatus)
			{
				gvh.gongStatus1.setVisibility(View.VISIBLE);
				gvh.gongStatus2.setVisibility(View.VISIBLE);

				gvh.gongStatus1.setTextColor(resources.getColor(R.color.day_statuscolor));
				gvh.gongStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

				// The plate's palace state comes from starTableA[baiFen][monthStemIndex]. The
				// first slot holds a full-width space and the second holds the state name.
				int statusIndex = QiMenChart.starTableA[baiFen][chart.monthStemIndex];
				String statusTxt=QiMenChart.wuXinStatusNames[statusIndex];
				gvh.gongStatus1.setText("\u3000");
				gvh.gongStatus2.setText(statusTxt);
			} else
			{
				gvh.gongStatus1.setVisibility(View.GONE);
				gvh.gongStatus2.setVisibility(View.GONE);
			}
			
			//地盘天干
			gvh.gongDiPanGan.setVisibility(View.VISIBLE);
			// The plate's ground stem is shown in every palace, center included. Its two status
			// labels are filled only outside the center and cleared inside it.
			gvh.gongDiPanGan.setTextColor(QiMenChart.wuXinColorsA[gong.palaceIndex]);

			if (position != 4)
			{
				gvh.gongDiPanGan.setText(QiMenChart.qimenjuTGNames[gong.palaceIndex]);

				if (QiMenChart.settingsA.showStatus)
				{
					gvh.gongDiPanGanStatus.setVisibility(View.VISIBLE);
					gvh.gongDiPanGanStatus.setTextColor(resources.getColor(R.color.day_statuscolor));
					gvh.gongDiPanGanStatus2.setVisibility(View.VISIBLE);
					gvh.gongDiPanGanStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));
					
					int statusIndex = QiMenChart.starTableD[gong.palaceIndex][baiFen];
					String ganStatus1Char = QiMenChart.getGanLabel(baiFen, statusIndex, true);
					if ((baiFen == 3) || (baiFen == 7))
					{
						if ((gong.palaceIndex == 0) || (gong.palaceIndex == 2)
								|| (gong.palaceIndex == 4) || (gong.palaceIndex == 7))
						{
							gvh.gongDiPanGanStatus.setText(ganStatus1Char);
							gvh.gongDiPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						} else
						{
							gvh.gongDiPanGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
							gvh.gongDiPanGanStatus2.setText(ganStatus1Char);
						}
					} else if ((baiFen == 1) || (baiFen == 5))
					{
						if ((gong.palaceIndex == 0) || (gong.palaceIndex == 2)
								|| (gong.palaceIndex == 4) || (gong.palaceIndex == 7))
						{
							gvh.gongDiPanGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
							gvh.gongDiPanGanStatus2.setText(ganStatus1Char);
						} else
						{
							gvh.gongDiPanGanStatus.setText(ganStatus1Char);
							gvh.gongDiPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						}
					} else
					{
						gvh.gongDiPanGanStatus.setText("\u3000");
						gvh.gongDiPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					}
				} else
				{
					gvh.gongDiPanGanStatus.setText("");
					gvh.gongDiPanGanStatus2.setText("");
				}
			} else
			{
				gvh.gongDiPanGan.setText(QiMenChart.qimenjuTGNames[gong.palaceIndex]);
				gvh.gongDiPanGanStatus.setText("");
				gvh.gongDiPanGanStatus2.setText("");
			}

			// 合地盘寄干
			if (gong.origin == chart.atGong)
			{
				// A palace whose origin equals chart.atGong also shows the center's ground stem as
				// a ji gan. Its status lookup uses chart.atGong as the palace column and as the
				// argument to getGanLabel.
				gvh.gongDiPanJiGan.setVisibility(View.VISIBLE);

				gvh.gongDiPanJiGan.setTextColor(QiMenChart.wuXinColorsA[chart.gongs[4].palaceIndex]);
				gvh.gongDiPanJiGan.setText(QiMenChart.qimenjuTGNames[chart.gongs[4].palaceIndex]);

				if (QiMenChart.settingsA.showStatus)
				{
					gvh.gongDiPanJiGanStatus.setVisibility(View.VISIBLE);
					gvh.gongDiPanJiGanStatus.setTextColor(resources.getColor(R.color.day_statuscolor));
					gvh.gongDiPanJiGanStatus2.setVisibility(View.VISIBLE);
					gvh.gongDiPanJiGanStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

					int statusIndex = QiMenChart.starTableD[chart.gongs[4].palaceIndex][chart.atGong];
					String ganStatus1Char = QiMenChart.getGanLabel(chart.atGong, statusIndex, true);
					
					if ((baiFen == 3) || (baiFen == 7))
					{
						if ((chart.gongs[4].palaceIndex == 0)
								|| (chart.gongs[4].palaceIndex == 2)
								|| (chart.gongs[4].palaceIndex == 4) || (chart.gongs[4].palaceIndex == 7))
						{
							gvh.gongDiPanJiGanStatus.setText(ganStatus1Char);
							gvh.gongDiPanJiGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						} else
						{
							gvh.gongDiPanJiGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
							gvh.gongDiPanJiGanStatus2.setText(ganStatus1Char);
						}
					} else if ((baiFen == 1) || (baiFen == 5))
					{
						if ((chart.gongs[4].palaceIndex == 0)
								|| (chart.gongs[4].palaceIndex == 2)
								|| (chart.gongs[4].palaceIndex == 4)
								|| (chart.gongs[4].palaceIndex == 7))
						{
							gvh.gongDiPanJiGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
							gvh.gongDiPanJiGanStatus2.setText(ganStatus1Char);
						} else
						{
							gvh.gongDiPanJiGanStatus.setText(ganStatus1Char);
							gvh.gongDiPanJiGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						}
					} else
					{
						gvh.gongDiPanJiGanStatus.setText("\u3000");
						gvh.gongDiPanJiGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					}
				} else
				{
					gvh.gongDiPanJiGanStatus.setVisibility(View.GONE);
					gvh.gongDiPanJiGanStatus2.setVisibility(View.GONE);
				}
			} else
			{
				// Palaces without it keep an invisible blank label and drop both status labels.
				gvh.gongDiPanJiGan.setText("\u3000");
				gvh.gongDiPanJiGan.setVisibility(View.INVISIBLE);
				
				gvh.gongDiPanJiGanStatus.setVisibility(View.GONE);
				gvh.gongDiPanJiGanStatus2.setVisibility(View.GONE);
			}
		} else
		{
			// Without the plate, the ground-stem row is shown. When showDiShen is on the gong
			// layout is removed; otherwise the digong layout is removed. In both cases the plate
			// labels and their status labels are removed.
			gvh.diPanGan.setVisibility(View.VISIBLE);
			if (QiMenChart.settingsA.showDiShen)
			{
				gvh.gongLayout.setVisibility(View.GONE);
			} else
			{
				gvh.digongLayout.setVisibility(View.GONE);
			}

			gvh.gongName.setVisibility(View.GONE);
			gvh.gongDiPanGan.setVisibility(View.GONE);
			gvh.gongDiPanGanStatus.setVisibility(View.GONE);
			gvh.gongDiPanGanStatus2.setVisibility(View.GONE);
			gvh.gongDiPanJiGan.setVisibility(View.GONE);
			gvh.gongDiPanJiGanStatus.setVisibility(View.GONE);
			gvh.gongDiPanJiGanStatus2.setVisibility(View.GONE);

			// The ground stem uses the palace's own palaceIndex, in every cell including the
			// center.
			gvh.diPanGan.setTextColor(QiMenChart.wuXinColorsA[gong.palaceIndex]);
			gvh.diPanGan.setText(QiMenChart.qimenjuTGNames[gong.palaceIndex]);

			if (position != 4)
			{
				if (QiMenChart.settingsA.showStatus)
				{
					gvh.diPanGanStatus.setVisibility(View.VISIBLE);
					gvh.diPanGanStatus.setTextColor(resources.getColor(R.color.day_statuscolor));
					gvh.diPanGanStatus2.setVisibility(View.VISIBLE);
					gvh.diPanGanStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

					int statusIndex = QiMenChart.starTableD[gong.palaceIndex][baiFen];
					String ganStatus1Char = QiMenChart.getGanLabel(baiFen, statusIndex, true);
					
					if ((baiFen == 3) || (baiFen == 7))
					{
						if ((gong.palaceIndex == 0) || (gong.palaceIndex == 2)
								|| (gong.palaceIndex == 4) || (gong.palaceIndex == 7))
						{
							gvh.diPanGanStatus.setText(ganStatus1Char);
							gvh.diPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						} else
						{
							gvh.diPanGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
							gvh.diPanGanStatus2.setText(ganStatus1Char);
						}
					} else if ((baiFen == 1) || (baiFen == 5))
					{
						if ((gong.palaceIndex == 0) || (gong.palaceIndex == 2)
								|| (gong.palaceIndex == 4) || (gong.palaceIndex == 7))
						{
							gvh.diPanGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
							gvh.diPanGanStatus2.setText(ganStatus1Char);
						} else
						{
							gvh.diPanGanStatus.setText(ganStatus1Char);
							gvh.diPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						}
					} else
					{
						gvh.diPanGanStatus.setText("\u3000");
						gvh.diPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					}
				} else
				{
					gvh.diPanGanStatus.setVisibility(View.GONE);
					gvh.diPanGanStatus2.setVisibility(View.GONE);
				}
			} else
			{
				// The center has no ground-stem state. With status on, it shows two full-width
				// spaces so the row keeps its size.
				if (QiMenChart.settingsA.showStatus)
				{
					gvh.diPanGanStatus.setText("\u3000");
					gvh.diPanGanStatus2.setText("\u3000");
				} else
				{
					gvh.diPanGanStatus.setVisibility(View.GONE);
					gvh.diPanGanStatus2.setVisibility(View.GONE);
				}
			}

			// 地盘寄干
			if (gong.origin == chart.atGong)
			{
				// Same ji gan rule as in plate mode, applied to the diPanJiGan row.
				gvh.diPanJiGan.setVisibility(View.VISIBLE);
				gvh.diPanJiGan.setTextColor(QiMenChart.wuXinColorsA[chart.gongs[4].palaceIndex]);
				gvh.diPanJiGan.setText(QiMenChart.qimenjuTGNames[chart.gongs[4].palaceIndex]);

				if (QiMenChart.settingsA.showStatus)
				{
					gvh.diPanJiGanStatus.setVisibility(View.VISIBLE);
					gvh.diPanJiGanStatus.setTextColor(resources.getColor(R.color.day_statuscolor));
					gvh.diPanJiGanStatus2.setVisibility(View.VISIBLE);
					gvh.diPanJiGanStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

					int statusIndex = QiMenChart.starTableD[chart.gongs[4].palaceIndex][chart.atGong];
					String ganStatus1Char = QiMenChart.getGanLabel(chart.atGong, statusIndex, true);
					if ((baiFen == 3) || (baiFen == 7))
					{
						if ((chart.gongs[4].palaceIndex == 0)
								|| (chart.gongs[4].palaceIndex == 2)
								|| (chart.gongs[4].palaceIndex == 4) || (chart.gongs[4].palaceIndex == 7))
						{
							gvh.diPanJiGanStatus.setText(ganStatus1Char);
							gvh.diPanJiGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						} else
						{
							gvh.diPanJiGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
							gvh.diPanJiGanStatus2.setText(ganStatus1Char);
						}
					} else if ((baiFen == 1) || (baiFen == 5))
					{
						if ((chart.gongs[4].palaceIndex == 0)
								|| (chart.gongs[4].palaceIndex == 2)
								|| (chart.gongs[4].palaceIndex == 4) || (chart.gongs[4].palaceIndex == 7))
						{
							gvh.diPanJiGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
							gvh.diPanJiGanStatus2.setText(ganStatus1Char);
						} else
						{
							gvh.diPanJiGanStatus.setText(ganStatus1Char);
							gvh.diPanJiGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						}
					} else
					{
						gvh.diPanJiGanStatus.setText("\u3000");
						gvh.diPanJiGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					}
				} else
				{
					gvh.diPanJiGanStatus.setVisibility(View.GONE);
					gvh.diPanJiGanStatus.setText("");
					gvh.diPanJiGanStatus2.setVisibility(View.GONE);
					gvh.diPanJiGanStatus2.setText("");
				}
			} else
			{
				gvh.diPanJiGan.setText("");
				gvh.diPanJiGan.setVisibility(View.GONE);
				gvh.diPanJiGanStatus.setVisibility(View.GONE);
				gvh.diPanJiGanStatus.setText("");
				gvh.diPanJiGanStatus2.setVisibility(View.GONE);
				gvh.diPanJiGanStatus2.setText("");
			}
		}

		// 地盘神
		if (QiMenChart.settingsA.showDiShen)
		{
			// Outside the center, the ground spirit shows daXieShuNames[groundGodIndex] in the
			// wuXinColorsF colour. If anGan is off, the three anGan labels come back as blanks so
			// the spirit row keeps the same layout as with anGan on. The center's spirit is
			// INVISIBLE.
			if (position != 4)
			{
				gvh.diPanShen.setVisibility(View.VISIBLE);

				gvh.diPanShen.setTextColor(QiMenChart.wuXinColorsF[gong.groundGodIndex]);
				gvh.diPanShen.setText(QiMenChart.daXieShuNames[gong.groundGodIndex]);

				if (!QiMenChart.settingsA.showAnGan)
				{
					gvh.anGan.setVisibility(View.VISIBLE);
					gvh.anGan2.setVisibility(View.VISIBLE);
					gvh.anGan3.setVisibility(View.VISIBLE);
					gvh.anGan.setText("\u3000");
					gvh.anGan2.setText("\u3000");
					gvh.anGan3.setText("\u3000");
				}
			} else
			{
				gvh.diPanShen.setVisibility(View.INVISIBLE);
			}
		} else if (QiMenChart.settingsA.showAnGan)
		{

			// With only showAnGan on, the spirit label becomes a visible blank beside the anGan
			// row. With neither option on, it is removed.
			gvh.diPanShen.setVisibility(View.VISIBLE);
			gvh.diPanShen.setText("\u3000");
		}else
		{
			gvh.diPanShen.setVisibility(View.GONE);
		}
	}

	// 八宅星
	private void bindBaZhai(int position, GongViewHolder gvh)
	{
		// When settingsA.showBaZhai is set, the baZhaiXing label takes its name and colour from
		// the palace's baZhaiIndex. The center gets an empty but visible label, so it keeps the
		// same rows as its neighbours; with the option off, the label is removed.
		if (QiMenChart.settingsA.showBaZhai)
		{
			if (palaceOrder[position] != 4)
			{
				int baiFen = palaceOrder[position];
				ChartCell gong = chart.gongs[baiFen];

				gvh.baZhaiXing.setVisibility(View.VISIBLE);
				gvh.baZhaiXing.setTextColor(QiMenChart.wuXinColorsI[gong.baZhaiIndex]);
				gvh.baZhaiXing.setText(QiMenChart.baZhaiXingNames[gong.baZhaiIndex]);
			} else
			{
				gvh.baZhaiXing.setText("");
				gvh.baZhaiXing.setVisibility(View.VISIBLE);
			}
		} else
		{
			gvh.baZhaiXing.setText("");
			gvh.baZhaiXing.setVisibility(View.GONE);
		}

	}

	/**
	 * Binder for mainMode values other than 0. Unlike bindGongCells, it has no center-palace
	 * branch: the center also gets star, stem and door unless nameMode, menMode or tianBlankMode
	 * blank them. settingsPanC.eighth switches spirit names and colours between two table sets.
	 * Ji gan rows are always hidden.
	 */
	private void bindGongCellsDetailed(int position, GongViewHolder gvh,
			boolean blPlateMode, boolean blShortMode)
	{
		// Besides eighth, settingsPanC.fourth chooses one of two door rules, sixth decides how
		// ringOffset is read as a door, and first decides whether the center shows a door under
		// door rule 0.
		int baiFen = palaceOrder[position];
		ChartCell gong = chart.gongs[baiFen];

		if (QiMenChart.settingsA.showAnGan)
		{
			if (!QiMenChart.settingsA.showDiShen)
			{
				// Unlike bindGongCells, with anGan on and ground spirits off the ground spirit
				// becomes a visible blank right here. Zone 1 has no center exception in this
				// binder.
				gvh.diPanShen.setVisibility(View.VISIBLE);
				gvh.diPanShen.setText("\u3000");
			}
			gvh.anGan.setVisibility(View.VISIBLE);

			if (chart.settingsPanA.zone != 3)
			{
				gvh.anGan.setTextColor(QiMenChart.wuXinColorsA[gong.stemValue]);
				gvh.anGan.setText(QiMenChart.qimenjuTGNames[gong.stemValue]);
				gvh.anGan2.setText("\u3000");
				gvh.anGan3.setText("\u3000");
			} else
			{
				gvh.anGan2.setVisibility(View.VISIBLE);
				gvh.anGan3.setVisibility(View.VISIBLE);
				gvh.anGan3.setText("\u3000");

				if (gong.stemValue % 10 == 0)
				{
					gvh.anGan.setTextColor(redColor);
					gvh.anGan2.setTextColor(redColor);
				} else
				{
					gvh.anGan.setTextColor(blackColor);
					gvh.anGan2.setTextColor(blackColor);
				}
				gvh.anGan.setText(QiMenEngine.stemNames[gong.stemValue % 10]);
				gvh.anGan2.setText(QiMenEngine.branchNames[gong.stemValue % 12]);
			}

			if ((chart.settingsFlags.year == 1)
					|| (chart.settingsFlags.year == 7))
			{
				if (gong.stemValue == chart.gongs[chart.xunKongGong].doorIndex)
				{
					gvh.anGan2.setVisibility(View.VISIBLE);
					gvh.anGan2.setTextColor(QiMenChart.wuXinColorsA[chart.gongs[4].palaceIndex]);
					gvh.anGan2.setText(QiMenChart.qimenjuTGNames[chart.gongs[4].palaceIndex]);
				} else
				{
					gvh.anGan2.setVisibility(View.GONE);
					gvh.anGan3.setVisibility(View.GONE);
				}
			}
		} else if (QiMenChart.settingsA.showDiShen)
		{
			gvh.anGan.setVisibility(View.VISIBLE);
			gvh.anGan2.setVisibility(View.VISIBLE);
			gvh.anGan3.setVisibility(View.VISIBLE);
			gvh.anGan.setText("\u3000");
			gvh.anGan2.setText("\u3000");
			gvh.anGan3.setText("\u3000");
		} else
		{
			gvh.anGan.setVisibility(View.GONE);
			gvh.anGan2.setVisibility(View.GONE);
			gvh.anGan3.setVisibility(View.GONE);
		}

		// 八神
		if (QiMenChart.settingsA.showColorMark && (gong.ringIndex == 0))
		{
			// The colour-mark frame for ringIndex 0 applies in every cell here, center included.
			gvh.tianPanShen.setTextColor(Color.BLACK);
			gvh.tianPanShen.setBackgroundResource(R.drawable.rect_qm_border);
		} else
		{
			// nameMode 0 pairs wuXinColorsH with qimenju9SNames or qimenjufull9SNames. Other values
			// pair wuXinColorsF with tianJiangNames or qimenjufull8SNames.
			if (chart.settingsPanC.eighth == 0)
			{
				gvh.tianPanShen.setTextColor(QiMenChart.wuXinColorsH[gong.ringIndex]);
			} else
			{
				gvh.tianPanShen.setTextColor(QiMenChart.wuXinColorsF[gong.ringIndex]);
			}
			gvh.tianPanShen.setBackgroundColor(Color.TRANSPARENT);
		}
		gvh.tianPanShen.setVisibility(View.VISIBLE);

		// eighth 0 names the spirit from qimenju9SNames or qimenjufull9SNames in every cell. Other
		// values use the eight-spirit tables and leave the center as two blanks.
		if (chart.settingsPanC.eighth == 0)
		{
			if (blShortMode)
				gvh.tianPanShen.setText(QiMenChart.qimenju9SNames[gong.ringIndex]);
			else
				gvh.tianPanShen.setText(QiMenChart.qimenjufull9SNames[gong.ringIndex]);
		} else
		{
			if (position == 4)
			{
				gvh.tianPanShen.setText("\u3000\u3000");
				gvh.tianPanShen.setBackgroundColor(Color.TRANSPARENT);
			} else
			{
				if (blShortMode)
					gvh.tianPanShen.setText(QiMenChart.tianJiangNames[gong.ringIndex]);
				else
					gvh.tianPanShen.setText(QiMenChart.qimenjufull8SNames[gong.ringIndex]);
			}
		}

		// 空亡
		if (gong.markJ)
		{
			gvh.kongWang.setText("\u3000");
			if (MainActivity.dayMode)
			{
				gvh.kongWang.setBackgroundResource(R.drawable.qmkongwan_night);
			} else
			{
				gvh.kongWang.setBackgroundResource(R.drawable.qmkongwan);
			}
		} else
		{
			gvh.kongWang.setText("\u3000");
			gvh.kongWang.setBackgroundColor(Color.TRANSPARENT);
		}
		// 马星
		if (gong.markI)
		{
			gvh.maXing.setTextColor(Color.BLACK);
			if (QiMenChart.settingsA.showColorMark)
			{
				gvh.maXing.setBackgroundResource(R.drawable.rect_qm_maxing_border);
			}
			gvh.maXing.setText(resources.getString(R.string.ma));
		} else
		{
			gvh.maXing.setBackgroundColor(Color.TRANSPARENT);
			gvh.maXing.setText("");
		}

		// 星
		gvh.tianPanXing.setVisibility(View.VISIBLE);
		// The star is shown in every cell, center included, coloured from wuXinColorsB and named
		// from the nine-star tables.
		gvh.tianPanXing.setTextColor(QiMenChart.wuXinColorsB[gong.starIndex]);
		if (blShortMode)
			gvh.tianPanXing.setText(QiMenChart.qimenju9XNames[gong.starIndex]);
		else
			gvh.tianPanXing.setText(QiMenChart.qimenjufull9XNames[gong.starIndex]);

		// 状态显示
		if (QiMenChart.settingsA.showStatus)
		{
			gvh.xingStatusLayout.setVisibility(View.VISIBLE);
			gvh.menStatusLayout.setVisibility(View.VISIBLE);
			gvh.gongStatusLayout.setVisibility(View.VISIBLE);

			gvh.xingRightSpace.setVisibility(View.GONE);
			gvh.menRightSpace.setVisibility(View.GONE);
			gvh.gongRightSpace.setVisibility(View.GONE);

			gvh.tianPanXingStatus.setVisibility(View.VISIBLE);
			gvh.tianPanXingStatus2.setVisibility(View.VISIBLE);

			// Star states use the same two lookups as bindGongCells. Here the center gets them
			// too, with baiFen 4 as the palace column.
			int statusIndex = QiMenChart.starTableC[gong.starIndex][chart.monthStemIndex];
			gvh.tianPanXingStatus.setTextColor(resources.getColor(R.color.day_statuscolor));
			gvh.tianPanXingStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));
			gvh.tianPanXingStatus.setText(QiMenChart.xinStatusNames[statusIndex]);
			statusIndex = QiMenChart.starTableB[gong.starIndex][baiFen];
			gvh.tianPanXingStatus2.setText(QiMenChart.xinStatusNames[statusIndex]);
		} else
		{
			gvh.xingStatusLayout.setVisibility(View.GONE);
			gvh.menStatusLayout.setVisibility(View.GONE);
			gvh.gongStatusLayout.setVisibility(View.GONE);
			gvh.xingRightSpace.setVisibility(View.VISIBLE);
			gvh.menRightSpace.setVisibility(View.VISIBLE);
			gvh.gongRightSpace.setVisibility(View.VISIBLE);
		}

		// 天干
		gvh.tianPanGan.setVisibility(View.VISIBLE);
		// The tianPanGan stem and its highlight are bound for the center as well. The rigan mark
		// again wins over the shigan mark.
		if (QiMenChart.settingsA.showColorMark)
		{
			if (gong.doorIndex == riGanIndex)
			{
				gvh.tianPanGan.setTextColor(Color.BLACK);
				gvh.tianPanGan.setBackgroundResource(R.drawable.rect_qm_rigan_back);
			} else if (gong.doorIndex == shiGanIndex)
			{
				gvh.tianPanGan.setTextColor(Color.BLACK);
				gvh.tianPanGan.setBackgroundResource(R.drawable.rect_qm_shigan_back);
			} else
			{
				gvh.tianPanGan.setTextColor(QiMenChart.wuXinColorsA[gong.doorIndex]);
				gvh.tianPanGan.setBackgroundColor(Color.TRANSPARENT);
			}
		} else
		{
			gvh.tianPanGan.setTextColor(QiMenChart.wuXinColorsA[gong.doorIndex]);
			gvh.tianPanGan.setBackgroundColor(Color.TRANSPARENT);
		}
		gvh.tianPanGan.setText(QiMenChart.qimenjuTGNames[gong.doorIndex]);

		// 天干状态
		if (QiMenChart.settingsA.showStatus)
		{
			gvh.tianPanGanStatus.setVisibility(View.VISIBLE);
			gvh.tianPanGanStatus.setTextColor(resources.getColor(R.color.day_statuscolor));

			gvh.tianPanGanStatus2.setVisibility(View.VISIBLE);
			gvh.tianPanGanStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

			// Same label order as bindGongCells: palaces 3 and 7 against 1 and 5, decided by stem
			// 0, 2, 4 or 7. For the center palace, neither status text is written.
			int statusIndex = QiMenChart.starTableD[gong.doorIndex][baiFen];
			String ganStatus1Char = QiMenChart.getGanLabel(baiFen, statusIndex, true);
			if ((baiFen == 3) || (baiFen == 7))
			{
				if ((gong.doorIndex == 0) || (gong.doorIndex == 2)
						|| (gong.doorIndex == 4) || (gong.doorIndex == 7))
				{
					gvh.tianPanGanStatus.setText(ganStatus1Char);
					gvh.tianPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
				} else
				{
					gvh.tianPanGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					gvh.tianPanGanStatus2.setText(ganStatus1Char);
				}
			} else if ((baiFen == 1) || (baiFen == 5))
			{
				if ((gong.doorIndex == 0) || (gong.doorIndex == 2)
						|| (gong.doorIndex == 4) || (gong.doorIndex == 7))
				{
					gvh.tianPanGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					gvh.tianPanGanStatus2.setText(ganStatus1Char);
				} else
				{
					gvh.tianPanGanStatus.setText(ganStatus1Char);
					gvh.tianPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
				}
			} else if (baiFen != 4)
			{
				gvh.tianPanGanStatus.setText("\u3000");
				gvh.tianPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
			}
		} else
		{
			gvh.tianPanGanStatus.setVisibility(View.GONE);
			gvh.tianPanGanStatus2.setVisibility(View.GONE);
		}

		// Ji gan rows are removed in every cell, so markK has no effect in this binder.
		gvh.tianPanJiGan.setVisibility(View.GONE);
		gvh.tianPanJiGanStatus.setVisibility(View.GONE);
		gvh.tianPanJiGanStatus2.setVisibility(View.GONE);

		// 门
		gvh.men.setVisibility(View.VISIBLE);
		// gong.ringOffset is a ring position with settingsPanC.sixth != 0 and a palace-order door
		// (休死伤杜中开惊生景) with sixth == 0; men is its ring position, which the ring-order name,
		// wuXinColorsD and status tables read; menGong is its palace-order door, which menMode 0
		// compares with chart.tianPanStem and colours from the palace-order wuXinColorsG.
		int men = chart.settingsPanC.sixth != 0 ? gong.ringOffset : QiMenChart.diPanOrderRing[gong.ringOffset];
		// Example: with sixth 0 and ringOffset 3, men is diPanOrderRing[3] and menGong stays 3.
		// With sixth 1 and ringOffset 3, men stays 3 and menGong is diPanOrder8[3].
		int menGong = chart.settingsPanC.sixth != 0 ? QiMenChart.diPanOrder8[gong.ringOffset] : gong.ringOffset;
		// Rule 0 colours the door by its palace-order value from wuXinColorsG and frames the door
		// whose value equals chart.tianPanStem. Rule 1 frames by comparing men with
		// diPanOrderRing[chart.tianPanStem] and colours from wuXinColorsD.
		if (chart.settingsPanC.fourth == 0)
		{
			if (QiMenChart.settingsA.showColorMark && (menGong == chart.tianPanStem))
			{
				gvh.men.setTextColor(Color.BLACK);
				gvh.men.setBackgroundResource(R.drawable.rect_qm_border);
			} else
			{
				gvh.men.setTextColor(QiMenChart.wuXinColorsG[menGong]);
				gvh.men.setBackgroundColor(Color.TRANSPARENT);
			}

			// Under rule 0, the center shows a door only when settingsPanC.first is non-zero.
			// Otherwise it gets one or two full-width spaces, matching the short or full name
			// width, plus blank status labels.
			if ((baiFen == 4) && (chart.settingsPanC.first == 0))
			{
				if (blShortMode)
					gvh.men.setText("\u3000");
				else
					gvh.men.setText("\u3000\u3000");
				gvh.men.setBackgroundColor(Color.TRANSPARENT);

				gvh.menStatus.setText("\u3000");
				gvh.menStatus2.setText("\u3000");
			} else
			{
				if (blShortMode)
					gvh.men.setText(QiMenChart.qimenju8MNames[men]);
				else
					gvh.men.setText(QiMenChart.qimenjufull8MNames[men]);

				if (QiMenChart.settingsA.showStatus)
				{
					// Door states use the ring position men: doorTableB[men][monthStemIndex] for
					// the first label and getDoorStatus(men, baiFen) for the second.
					int MenIndex = men;
					String AuName = QiMenChart.getDoorStatus(MenIndex, baiFen);

					gvh.menStatus.setVisibility(View.VISIBLE);
					gvh.menStatus2.setVisibility(View.VISIBLE);

					gvh.menStatus.setTextColor(resources.getColor(R.color.day_statuscolor));
					gvh.menStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

					gvh.menStatus.setText(QiMenChart.wuXinStatusNames[QiMenChart.doorTableB[MenIndex][chart.monthStemIndex]]);
					gvh.menStatus2.setText(AuName);
				} else
				{
					gvh.menStatus.setVisibility(View.GONE);
					gvh.menStatus2.setVisibility(View.GONE);
				}
			}
		} else if (chart.settingsPanC.fourth == 1)
		{
			// menMode 1 always blanks the center door and uses the eight-door ring-order tables.
			// Its first status label is a blank.
			if (baiFen == 4)
			{
				// Under rule 1, the center's door is blank whatever settingsPanC.first holds, and
				// its status labels are not touched.
				if (blShortMode)
					gvh.men.setText("\u3000");
				else
					gvh.men.setText("\u3000\u3000");
				gvh.men.setBackgroundColor(Color.TRANSPARENT);
			} else
			{
				if (QiMenChart.settingsA.showColorMark
						&& (men == QiMenChart.diPanOrderRing[chart.tianPanStem]))
				{
					gvh.men.setTextColor(Color.BLACK);
					gvh.men.setBackgroundResource(R.drawable.rect_qm_border);
				} else
				{
					gvh.men.setTextColor(QiMenChart.wuXinColorsD[men]);
					gvh.men.setBackgroundColor(Color.TRANSPARENT);
				}

				if (blShortMode)
					gvh.men.setText(QiMenChart.qimenju8MNames[men]);
				else
					gvh.men.setText(QiMenChart.qimenjufull8MNames[men]);

				if (QiMenChart.settingsA.showStatus)
				{
					int MenIndex = men;
					String AuName = QiMenChart.getDoorStatus(MenIndex, baiFen);

					gvh.menStatus.setVisibility(View.VISIBLE);
					gvh.menStatus2.setVisibility(View.VISIBLE);

					gvh.menStatus.setTextColor(resources.getColor(R.color.day_statuscolor));
					gvh.menStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

					// Rule 1 writes a blank first label, so only the getDoorStatus text is
					// visible.
					gvh.menStatus.setText("\u3000");
					gvh.menStatus2.setText(AuName);
				} else
				{
					gvh.menStatus.setVisibility(View.GONE);
					gvh.menStatus2.setVisibility(View.GONE);
				}
			}
		}

		// Both ground ji gan rows are removed before the plate choice, so neither branch below has
		// to handle them.
		gvh.diPanJiGan.setVisibility(View.GONE);
		gvh.diPanJiGanStatus.setVisibility(View.GONE);
		gvh.diPanJiGanStatus2.setVisibility(View.GONE);
		gvh.gongDiPanJiGan.setVisibility(View.GONE);
		gvh.gongDiPanJiGanStatus.setVisibility(View.GONE);
		gvh.gongDiPanJiGanStatus2.setVisibility(View.GONE);

		if (blPlateMode)
		{
			gvh.diPanGan.setVisibility(View.GONE);
			gvh.diPanGanStatus.setVisibility(View.GONE);
			gvh.diPanGanStatus2.setVisibility(View.GONE);

			gvh.digongLayout.setVisibility(View.VISIBLE);
			gvh.gongLayout.setVisibility(View.VISIBLE);

			gvh.gongName.setVisibility(View.VISIBLE);
			gvh.gongName.setTextColor(resources.getColor(R.color.day_gong_txtcolor));
			if (blShortMode)
				gvh.gongName.setText(QiMenChart.gong9Names[palaceOrder[position]]);
			else
				gvh.gongName.setText(QiMenChart.gong9FullNames[palaceOrder[position]]);

			if (QiMenChart.settingsA.showStatus)
			{
				gvh.gongStatus1.setVisibility(View.VISIBLE);
				gvh.gongStatus1.setTextColor(resources.getColor(R.color.day_statuscolor));
				
				gvh.gongStatus2.setVisibility(View.VISIBLE);
				gvh.gongStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

				// The palace state on the plate uses starTableA[baiFen][monthStemIndex], as in
				// bindGongCells.
				int statusIndex = QiMenChart.starTableA[baiFen][chart.monthStemIndex];

				String statusTxt=QiMenChart.wuXinStatusNames[statusIndex];
				gvh.gongStatus1.setText("\u3000");
				gvh.gongStatus2.setText(statusTxt);
			} else
			{
				gvh.gongStatus1.setVisibility(View.GONE);
				gvh.gongStatus2.setVisibility(View.GONE);
			}

			// 地盘天干
			gvh.gongDiPanGan.setVisibility(View.VISIBLE);
			gvh.gongDiPanGan.setTextColor(QiMenChart.wuXinColorsA[gong.palaceIndex]);
			gvh.gongDiPanGan.setText(QiMenChart.qimenjuTGNames[gong.palaceIndex]);

			if (QiMenChart.settingsA.showStatus)
			{
				gvh.gongDiPanGanStatus.setVisibility(View.VISIBLE);
				gvh.gongDiPanGanStatus.setTextColor(resources.getColor(R.color.day_statuscolor));

				gvh.gongDiPanGanStatus2.setVisibility(View.VISIBLE);
				gvh.gongDiPanGanStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

				int statusIndex = QiMenChart.starTableD[gong.palaceIndex][baiFen];
				String ganStatus1Char = QiMenChart.getGanLabel(baiFen, statusIndex, true);
				if ((baiFen == 3) || (baiFen == 7))
				{
					if ((gong.palaceIndex == 0) || (gong.palaceIndex == 2)
							|| (gong.palaceIndex == 4) || (gong.palaceIndex == 7))
					{
						gvh.gongDiPanGanStatus.setText(ganStatus1Char);
						gvh.gongDiPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					} else
					{
						gvh.gongDiPanGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						gvh.gongDiPanGanStatus2.setText(ganStatus1Char);
					}
				} else if ((baiFen == 1) || (baiFen == 5))
				{
					if ((gong.palaceIndex == 0) || (gong.palaceIndex == 2)
							|| (gong.palaceIndex == 4) || (gong.palaceIndex == 7))
					{
						gvh.gongDiPanGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						gvh.gongDiPanGanStatus2.setText(ganStatus1Char);
					} else
					{
						gvh.gongDiPanGanStatus.setText(ganStatus1Char);
						gvh.gongDiPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					}
				} else if (baiFen != 4)
				{
					gvh.gongDiPanGanStatus.setText("\u3000");
					gvh.gongDiPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
				}
			} else
			{
				gvh.gongDiPanGanStatus.setVisibility(View.GONE);
				gvh.gongDiPanGanStatus2.setVisibility(View.GONE);
			}
		} else
		{
			// Without the plate, the ground-stem row is shown in every cell, and its state lookup
			// runs for the center as well.
			gvh.diPanGan.setVisibility(View.VISIBLE);
			if (QiMenChart.settingsA.showDiShen)
			{
				gvh.gongLayout.setVisibility(View.GONE);
			} else
			{
				gvh.digongLayout.setVisibility(View.GONE);
			}

			gvh.gongName.setVisibility(View.GONE);
			gvh.gongDiPanGan.setVisibility(View.GONE);
			gvh.gongDiPanGanStatus.setVisibility(View.GONE);
			gvh.gongDiPanGanStatus2.setVisibility(View.GONE);
			gvh.gongDiPanJiGan.setVisibility(View.GONE);
			gvh.gongDiPanJiGanStatus.setVisibility(View.GONE);
			gvh.gongDiPanJiGanStatus2.setVisibility(View.GONE);

			gvh.diPanGan.setTextColor(QiMenChart.wuXinColorsA[gong.palaceIndex]);
			gvh.diPanGan.setText(QiMenChart.qimenjuTGNames[gong.palaceIndex]);

			if (QiMenChart.settingsA.showStatus)
			{
				gvh.diPanGanStatus.setVisibility(View.VISIBLE);
				gvh.diPanGanStatus.setTextColor(resources.getColor(R.color.day_statuscolor));

				gvh.diPanGanStatus2.setVisibility(View.VISIBLE);
				gvh.diPanGanStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

				int statusIndex = QiMenChart.starTableD[gong.palaceIndex][baiFen];
				String ganStatus1Char = QiMenChart.getGanLabel(baiFen, statusIndex, true);

				if ((baiFen == 3) || (baiFen == 7))
				{
					if ((gong.palaceIndex == 0) || (gong.palaceIndex == 2)
							|| (gong.palaceIndex == 4) || (gong.palaceIndex == 7))
					{
						gvh.diPanGanStatus.setText(ganStatus1Char);
						gvh.diPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					} else
					{
						gvh.diPanGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						gvh.diPanGanStatus2.setText(ganStatus1Char);
					}
				} else if ((baiFen == 1) || (baiFen == 5))
				{
					if ((gong.palaceIndex == 0) || (gong.palaceIndex == 2)
							|| (gong.palaceIndex == 4) || (gong.palaceIndex == 7))
					{
						gvh.diPanGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						gvh.diPanGanStatus2.setText(ganStatus1Char);
					} else
					{
						gvh.diPanGanStatus.setText(ganStatus1Char);
						gvh.diPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					}
				} else if (baiFen != 4)
				{
					gvh.diPanGanStatus.setText("\u3000");
					gvh.diPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
				}
			} else
			{
				gvh.diPanGanStatus.setVisibility(View.GONE);
				gvh.diPanGanStatus2.setVisibility(View.GONE);
			}
		}

		// 地盘神
		if (QiMenChart.settingsA.showDiShen)
		{
			// With anGan off, the three anGan labels come back as blanks to keep the row shape.
			if (!QiMenChart.settingsA.showAnGan)
			{
				gvh.anGan.setVisibility(View.VISIBLE);
				gvh.anGan2.setVisibility(View.VISIBLE);
				gvh.anGan3.setVisibility(View.VISIBLE);
				gvh.anGan.setText("\u3000");
				gvh.anGan2.setText("\u3000");
				gvh.anGan3.setText("\u3000");
			}
			gvh.diPanShen.setVisibility(View.VISIBLE);
			// eighth 0 uses qimenju9SAltNames with wuXinColorsH and fills the center too. Other
			// values use daXieShuNames with wuXinColorsF and blank the center.
			if (chart.settingsPanC.eighth == 0)
			{
				gvh.diPanShen.setTextColor(QiMenChart.wuXinColorsH[gong.groundGodIndex]);
				gvh.diPanShen.setText(QiMenChart.qimenju9SAltNames[gong.groundGodIndex]);
			} else
			{
				gvh.diPanShen.setTextColor(QiMenChart.wuXinColorsF[gong.groundGodIndex]);
				if (position == 4)
				{
					gvh.diPanShen.setText("\u3000\u3000");
					gvh.diPanShen.setBackgroundColor(Color.TRANSPARENT);
				} else
				{
					gvh.diPanShen.setText(QiMenChart.daXieShuNames[gong.groundGodIndex]);
				}
			}
		} else if (QiMenChart.settingsA.showAnGan)
		{
			// With only showAnGan on, the spirit label becomes a visible blank.
			gvh.diPanShen.setVisibility(View.VISIBLE);
			gvh.diPanShen.setText("\u3000");
		} else
		{
			gvh.diPanShen.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置阴盘宫位的地支、建星与暗干文本及字号
	 * 
	 * @param index
	 *            索引
	 * @param panView
	 *            控件
	 */
	private void styleYinPanTexts(int index, View panView)
	{
		// Used for palaces 0 and 8 (gong_yin1 and gong_yin9). It sizes and colours the branch,
		// jianXin and AnGanTopBottom labels, then writes this palace's anGan stem and, under the
		// condition below, the center's ground stem. Every lookup is null-checked because a layout
		// may lack any of these labels.
		ChartCell gong = this.chart.gongs[this.palaceOrder[index]];

		TextView tv = (TextView) panView.findViewById(R.id.DiZhi1);
		if(tv!=null)
		{
			tv.setTextColor(QiMenChart.colorRed);
			TextStyle.applyTextStyle(tv, 0, 0);
		}
		TextView tvJianXin = (TextView) panView.findViewById(R.id.JianXin1);
		if(tvJianXin!=null)
		{
			tvJianXin.setTextColor(QiMenChart.colorBlue);
			TextStyle.applyTextStyle(tvJianXin, 0, 0);
		}
		TextView tvGan = (TextView) panView.findViewById(R.id.AnGanTopBottom1);
		if(tvGan!=null)
		{
			TextStyle.applyTextStyle(tvGan, 0, 0);
		}
		TextView tvGan2 = (TextView) panView.findViewById(R.id.AnGanTopBottom2);
		if(tvGan2!=null)
		{
			tvGan2.setTextColor(Color.BLACK);
			TextStyle.applyTextStyle(tvGan2, 0, 0);
		}

		if(tvGan!=null)
		{
			tvGan.setTextColor(QiMenChart.wuXinColorsA[gong.stemValue]);
			tvGan.setText(QiMenChart.qimenjuTGNames[gong.stemValue]);
		}
		// The second label shows the center palace's ground stem only when this palace's stemValue
		// equals the doorIndex of the palace at chart.xunKongGong, and chart.gongs[0] has a
		// non-zero starIndex or ringOffset. Otherwise it keeps the layout text.
		if (gong.stemValue == this.chart.gongs[this.chart.xunKongGong].doorIndex)
		{
			if ((this.chart.gongs[0].starIndex != 0)
					|| (this.chart.gongs[0].ringOffset != 0))
			{
				if(tvGan2!=null)
				{
					tvGan2.setTextColor(QiMenChart.wuXinColorsA[this.chart.gongs[4].palaceIndex]);
					tvGan2.setText(QiMenChart.qimenjuTGNames[this.chart.gongs[4].palaceIndex]);
				}
			}
		}

		// With showXingZhi on, the branch label shows dzNames[slotL] and the jianXin label shows
		// jianXin12Names[slotN]. Otherwise both keep their layout text, in the colours already set
		// above.
		if (QiMenChart.settingsA.showXingZhi)
		{
			if(tv!=null)
			{
				tv.setText(QiMenChart.dzNames[gong.slotL]);
			}
			if(tvJianXin!=null)
			{
				tvJianXin.setText(QiMenChart.jianXin12Names[gong.slotN]);
			}
		}
	}

	/**
	 * Fills the star, stem, door and ground rows of one per-palace layout. A new PanViewHolder is
	 * built on each call and not stored on the view; getView inflates a new view each time in this
	 * mode, so there is nothing to reuse. The third parameter picks short names, and getView
	 * passes showFG == 2.
	 */
	private void bindPanViews(int index, View panView, boolean blShortMode)
	{
		PanViewHolder gvh = null;

		if (panView != null)
		{
			gvh = new PanViewHolder(this);

			gvh.tianPanShen = (TextView) panView.findViewById(R.id.TianPanShen);
			gvh.kongWang = (TextView) panView.findViewById(R.id.KongWang);
			gvh.maXing = (TextView) panView.findViewById(R.id.MaXing);

			gvh.tianPanXing = (TextView) panView.findViewById(R.id.TianPanXing);
			gvh.tianPanGan = (TextView) panView.findViewById(R.id.TianPanGan);
			gvh.tianPanJiGan = (TextView) panView.findViewById(R.id.TianPanJiGan);
			gvh.men = (TextView) panView.findViewById(R.id.Men);
			gvh.diPanGan = (TextView) panView.findViewById(R.id.DiPanGan);
			gvh.diPanJiGan = (TextView) panView.findViewById(R.id.DiPanJiGan);

			gvh.xingStatusLayout = (LinearLayout) panView.findViewById(R.id.xingStatusLayout);
			gvh.tianPanXingStatus = (TextView) panView.findViewById(R.id.TianPanXingStatus);
			gvh.tianPanXingStatus2 = (TextView) panView.findViewById(R.id.TianPanXingStatus2);

			gvh.tpgStatusLayout = (LinearLayout) panView.findViewById(R.id.tpgStatusLayout); // 天盘干状态
			gvh.tianPanGanStatus = (TextView) panView.findViewById(R.id.TianPanGanStatus);
			gvh.tianPanGanStatus2 = (TextView) panView.findViewById(R.id.TianPanGanStatus2);

			gvh.tpjgStatusLayout = (LinearLayout) panView.findViewById(R.id.tpjgStatusLayout); // 天盘寄干状态
			gvh.tianPanJiGanStatus = (TextView) panView.findViewById(R.id.TianPanJiGanStatus);
			gvh.tianPanJiGanStatus2 = (TextView) panView.findViewById(R.id.TianPanJiGanStatus2);

			gvh.dpgStatusLayout = (LinearLayout) panView.findViewById(R.id.dpgStatusLayout); // 地盘干状态
			gvh.diPanGanStatus = (TextView) panView.findViewById(R.id.DiPanGanStatus);
			gvh.diPanGanStatus2 = (TextView) panView.findViewById(R.id.DiPanGanStatus2);

			gvh.dpjgStatusLayout = (LinearLayout) panView.findViewById(R.id.dpjgStatusLayout); // 地盘寄干状态
			gvh.diPanJiGanStatus = (TextView) panView.findViewById(R.id.DiPanJiGanStatus);
			gvh.diPanJiGanStatus2 = (TextView) panView.findViewById(R.id.DiPanJiGanStatus2);

			gvh.menStatusLayout = (LinearLayout) panView.findViewById(R.id.menStatusLayout); // 门状态
			gvh.menStatus = (TextView) panView.findViewById(R.id.MenStatus);
			gvh.menStatus2 = (TextView) panView.findViewById(R.id.MenStatus2);

			// Main labels are sized with last argument 0 and status labels with -3, as in
			// getView's sizing block.
			if(gvh.tianPanShen!=null)
				TextStyle.applyTextStyle(gvh.tianPanShen, 0, 0);
			if(gvh.kongWang!=null)
				TextStyle.applyTextStyle(gvh.kongWang, 0, 0);
			if(gvh.maXing!=null)
				TextStyle.applyTextStyle(gvh.maXing, 0, 0);
			if(gvh.tianPanXing!=null)
				TextStyle.applyTextStyle(gvh.tianPanXing, 0, 0);
			if(gvh.tianPanGan!=null)
				TextStyle.applyTextStyle(gvh.tianPanGan, 0, 0);
			if(gvh.tianPanJiGan!=null)
				TextStyle.applyTextStyle(gvh.tianPanJiGan, 0, 0);
			if(gvh.men!=null)
				TextStyle.applyTextStyle(gvh.men, 0, 0);
			if(gvh.diPanGan!=null)
				TextStyle.applyTextStyle(gvh.diPanGan, 0, 0);
			if(gvh.diPanJiGan!=null)
				TextStyle.applyTextStyle(gvh.diPanJiGan, 0, 0);

			if(gvh.tianPanXingStatus!=null)
				TextStyle.applyTextStyle(gvh.tianPanXingStatus, 0, -3);
			if(gvh.tianPanXingStatus2!=null)
				TextStyle.applyTextStyle(gvh.tianPanXingStatus2, 0, -3);
			if(gvh.tianPanGanStatus!=null)
				TextStyle.applyTextStyle(gvh.tianPanGanStatus, 0, -3);
			if(gvh.tianPanGanStatus2!=null)
				TextStyle.applyTextStyle(gvh.tianPanGanStatus2, 0, -3);
			if(gvh.tianPanJiGanStatus!=null)
				TextStyle.applyTextStyle(gvh.tianPanJiGanStatus, 0, -3);
			if(gvh.tianPanJiGanStatus2!=null)
				TextStyle.applyTextStyle(gvh.tianPanJiGanStatus2, 0, -3);
			if(gvh.diPanGanStatus!=null)
				TextStyle.applyTextStyle(gvh.diPanGanStatus, 0, -3);
			if(gvh.diPanGanStatus2!=null)
				TextStyle.applyTextStyle(gvh.diPanGanStatus2, 0, -3);
			if(gvh.diPanJiGanStatus!=null)
				TextStyle.applyTextStyle(gvh.diPanJiGanStatus, 0, -3);
			if(gvh.diPanJiGanStatus2!=null)
				TextStyle.applyTextStyle(gvh.diPanJiGanStatus2, 0, -3);
			if(gvh.menStatus!=null)
				TextStyle.applyTextStyle(gvh.menStatus, 0, -3);
			if(gvh.menStatus2!=null)
				TextStyle.applyTextStyle(gvh.menStatus2, 0, -3);
		}

		// The rest follows bindGongCells without the anGan and ground-spirit parts. Each status
		// group here has its own layout (tpg, tpjg, dpg, dpjg, men), so status visibility is set
		// per group.
		int baiFen = palaceOrder[index];
		ChartCell gong = chart.gongs[baiFen];

		if (index != 4)
		{
			if (QiMenChart.settingsA.showColorMark && (gong.ringIndex == 0))
			{
				gvh.tianPanShen.setTextColor(Color.BLACK);
				gvh.tianPanShen.setBackgroundResource(R.drawable.rect_qm_border);
			} else
			{
				gvh.tianPanShen.setTextColor(QiMenChart.wuXinColorsF[gong.ringIndex]);
				gvh.tianPanShen.setBackgroundColor(Color.TRANSPARENT);
			}
			if (blShortMode)
				gvh.tianPanShen.setText(QiMenChart.tianJiangNames[gong.ringIndex]);
			else
				gvh.tianPanShen.setText(QiMenChart.qimenjufull8SNames[gong.ringIndex]);

			// 空亡
			if (gong.markJ)
			{
				gvh.kongWang.setText("\u3000");
				if (MainActivity.dayMode)
				{
					gvh.kongWang.setBackgroundResource(R.drawable.qmkongwan_night);
				} else
				{
					gvh.kongWang.setBackgroundResource(R.drawable.qmkongwan);
				}
			} else
			{
				gvh.kongWang.setText("\u3000");
				gvh.kongWang.setBackgroundColor(Color.TRANSPARENT);
			}
			// 马星
			if (gong.markI)
			{
				// There is no branch for a missing markI; the freshly inflated view keeps the
				// layout's own text.
				gvh.maXing.setTextColor(Color.BLACK);
				if (QiMenChart.settingsA.showColorMark)
				{
					gvh.maXing.setBackgroundResource(R.drawable.rect_qm_maxing_border);
				}
				gvh.maXing.setText(resources.getString(R.string.ma));
			}

			// 星
			gvh.tianPanXing.setTextColor(QiMenChart.wuXinColorsB[gong.starIndex]);
			gvh.tianPanXing.setBackgroundColor(Color.TRANSPARENT);
			if (blShortMode)
				gvh.tianPanXing.setText(QiMenChart.qimenju9XNames[gong.starIndex]);
			else
				gvh.tianPanXing.setText(QiMenChart.qimenjufull9XNames[gong.starIndex]);

			if (QiMenChart.settingsA.showStatus)
			{
				gvh.xingStatusLayout.setVisibility(View.VISIBLE);

				gvh.tianPanXingStatus.setVisibility(View.VISIBLE);
				gvh.tianPanXingStatus2.setVisibility(View.VISIBLE);

				gvh.tianPanXingStatus.setTextColor(resources.getColor(R.color.day_statuscolor));
				gvh.tianPanXingStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

				// The first star state comes from starTableC by month stem and the second from
				// starTableB by palace, both named through xinStatusNames.
				gvh.tianPanXingStatus.setText(QiMenChart.xinStatusNames[QiMenChart.starTableC[gong.starIndex][chart.monthStemIndex]]);
				gvh.tianPanXingStatus2.setText(QiMenChart.xinStatusNames[QiMenChart.starTableB[gong.starIndex][baiFen]]);
			} else
			{
				gvh.xingStatusLayout.setVisibility(View.GONE);
			}

			// 天干
			if (QiMenChart.settingsA.showColorMark)
			{
				if (gong.doorIndex == riGanIndex)
				{
					gvh.tianPanGan.setTextColor(Color.BLACK);
					gvh.tianPanGan.setBackgroundResource(R.drawable.rect_qm_rigan_back);
				} else if (gong.doorIndex == shiGanIndex)
				{
					gvh.tianPanGan.setTextColor(Color.BLACK);
					gvh.tianPanGan.setBackgroundResource(R.drawable.rect_qm_shigan_back);
				} else
				{
					gvh.tianPanGan.setTextColor(QiMenChart.wuXinColorsA[gong.doorIndex]);
					gvh.tianPanGan.setBackgroundColor(Color.TRANSPARENT);
				}
			} else
			{
				gvh.tianPanGan.setTextColor(QiMenChart.wuXinColorsA[gong.doorIndex]);
				gvh.tianPanGan.setBackgroundColor(Color.TRANSPARENT);
			}
			gvh.tianPanGan.setText(QiMenChart.qimenjuTGNames[gong.doorIndex]);

			if (QiMenChart.settingsA.showStatus)
			{
				// Same stem-status lookup and label order as bindGongCells, shown in the tpg
				// status group.
				gvh.tpgStatusLayout.setVisibility(View.VISIBLE);

				gvh.tianPanGanStatus.setVisibility(View.VISIBLE);
				gvh.tianPanGanStatus.setTextColor(resources.getColor(R.color.day_statuscolor));

				gvh.tianPanGanStatus2.setVisibility(View.VISIBLE);
				gvh.tianPanGanStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

				int statusIndex = QiMenChart.starTableD[gong.doorIndex][baiFen];
				String ganStatus1Char = QiMenChart.getGanLabel(baiFen, statusIndex, true);
				if ((baiFen == 3) || (baiFen == 7))
				{
					if ((gong.doorIndex == 0) || (gong.doorIndex == 2)
							|| (gong.doorIndex == 4) || (gong.doorIndex == 7))
					{
						gvh.tianPanGanStatus.setText(ganStatus1Char);
						gvh.tianPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					} else
					{
						gvh.tianPanGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						gvh.tianPanGanStatus2.setText(ganStatus1Char);
					}
				} else if ((baiFen == 1) || (baiFen == 5))
				{
					if ((gong.doorIndex == 0) || (gong.doorIndex == 2)
							|| (gong.doorIndex == 4) || (gong.doorIndex == 7))
					{
						gvh.tianPanGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						gvh.tianPanGanStatus2.setText(ganStatus1Char);
					} else
					{
						gvh.tianPanGanStatus.setText(ganStatus1Char);
						gvh.tianPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					}
				} else
				{
					gvh.tianPanGanStatus.setText("");
					gvh.tianPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
				}
			} else
			{
				gvh.tpgStatusLayout.setVisibility(View.GONE);

				gvh.tianPanGanStatus.setText("");
				gvh.tianPanGanStatus2.setText("");
			}

			// 寄干
			if (gong.markK)
			{
				// markK shows the center's ground stem as a ji gan, with the same rigan/shigan
				// highlight rule as tianPanGan.
				gvh.tianPanJiGan.setVisibility(View.VISIBLE);
				if (QiMenChart.settingsA.showColorMark)
				{
					if (chart.gongs[4].palaceIndex == riGanIndex)
					{
						gvh.tianPanJiGan.setTextColor(Color.BLACK);
						gvh.tianPanJiGan.setBackgroundResource(R.drawable.rect_qm_rigan_back);
					} else if (chart.gongs[4].palaceIndex == shiGanIndex)
					{
						gvh.tianPanJiGan.setTextColor(Color.BLACK);
						gvh.tianPanJiGan.setBackgroundResource(R.drawable.rect_qm_shigan_back);
					} else
					{
						gvh.tianPanJiGan.setTextColor(QiMenChart.wuXinColorsA[chart.gongs[4].palaceIndex]);
						gvh.tianPanJiGan.setBackgroundColor(Color.TRANSPARENT);
					}
				} else
				{
					gvh.tianPanJiGan.setTextColor(QiMenChart.wuXinColorsA[chart.gongs[4].palaceIndex]);
					gvh.tianPanJiGan.setBackgroundColor(Color.TRANSPARENT);
				}
				gvh.tianPanJiGan.setText(QiMenChart.qimenjuTGNames[chart.gongs[4].palaceIndex]);

				if (QiMenChart.settingsA.showStatus)
				{
					gvh.tpjgStatusLayout.setVisibility(View.VISIBLE);

					gvh.tianPanJiGanStatus.setVisibility(View.VISIBLE);
					gvh.tianPanJiGanStatus.setTextColor(resources.getColor(R.color.day_statuscolor));

					gvh.tianPanJiGanStatus2.setVisibility(View.VISIBLE);
					gvh.tianPanJiGanStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

					int statusIndex = QiMenChart.starTableD[chart.gongs[4].palaceIndex][baiFen];
					String ganStatus1Char = QiMenChart.getGanLabel(baiFen, statusIndex, true);
					if ((baiFen == 3) || (baiFen == 7))
					{
						if ((chart.gongs[4].palaceIndex == 0)
								|| (chart.gongs[4].palaceIndex == 2)
								|| (chart.gongs[4].palaceIndex == 4) || (chart.gongs[4].palaceIndex == 7))
						{
							gvh.tianPanJiGanStatus.setText(ganStatus1Char);
							gvh.tianPanJiGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						} else
						{
							gvh.tianPanJiGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
							gvh.tianPanJiGanStatus2.setText(ganStatus1Char);
						}
					} else if ((baiFen == 1) || (baiFen == 5))
					{
						if ((chart.gongs[4].palaceIndex == 0)
								|| (chart.gongs[4].palaceIndex == 2)
								|| (chart.gongs[4].palaceIndex == 4) || (chart.gongs[4].palaceIndex == 7))
						{
							gvh.tianPanJiGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
							gvh.tianPanJiGanStatus2.setText(ganStatus1Char);
						} else
						{
							gvh.tianPanJiGanStatus.setText(ganStatus1Char);
							gvh.tianPanJiGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						}
					} else
					{
						gvh.tianPanJiGanStatus.setText("\u3000");
						gvh.tianPanJiGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					}
				} else
				{
					gvh.tpjgStatusLayout.setVisibility(View.GONE);

					gvh.tianPanJiGanStatus.setText("");
					gvh.tianPanJiGanStatus2.setText("");
				}
			} else
			{
				// Without a ji gan, the label stays invisible so it holds its space, and its
				// status group is removed.
				gvh.tpjgStatusLayout.setVisibility(View.GONE);
				gvh.tianPanJiGan.setVisibility(View.INVISIBLE);
			}

			// 门
			if (QiMenChart.settingsA.showColorMark
					&& (gong.ringOffset == QiMenChart.diPanOrderRing[chart.tianPanStem]))
			{
				// Door framing and states match bindGongCells: the frame appears when ringOffset
				// equals diPanOrderRing[chart.tianPanStem], and the states come from doorTableB
				// and getDoorStatus.
				gvh.men.setTextColor(Color.BLACK);
				gvh.men.setBackgroundResource(R.drawable.rect_qm_border);
			} else
			{
				gvh.men.setTextColor(QiMenChart.wuXinColorsD[gong.ringOffset]);
				gvh.men.setBackgroundColor(Color.TRANSPARENT);
			}
			if (blShortMode)
				gvh.men.setText(QiMenChart.qimenju8MNames[gong.ringOffset]);
			else
				gvh.men.setText(QiMenChart.qimenjufull8MNames[gong.ringOffset]);

			if (QiMenChart.settingsA.showStatus)
			{
				gvh.menStatusLayout.setVisibility(View.VISIBLE);

				gvh.menStatus.setVisibility(View.VISIBLE);
				gvh.menStatus2.setVisibility(View.VISIBLE);

				gvh.menStatus.setTextColor(resources.getColor(R.color.day_statuscolor));
				gvh.menStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

				gvh.menStatus.setText(QiMenChart.wuXinStatusNames[QiMenChart.doorTableB[gong.ringOffset][chart.monthStemIndex]]);
				String AuName = QiMenChart.getDoorStatus(gong.ringOffset, baiFen);
				gvh.menStatus2.setText(AuName);
			} else
			{
				gvh.menStatusLayout.setVisibility(View.GONE);
			}

		} else /* 中宫 */
		{
			// Center palace: the upper labels and both ground labels are hidden first; the ground
			// stem is made visible again just below.
			gvh.tianPanShen.setVisibility(View.INVISIBLE);
			gvh.tianPanXing.setVisibility(View.INVISIBLE);

			gvh.tianPanGan.setVisibility(View.INVISIBLE);
			gvh.tianPanJiGan.setVisibility(View.INVISIBLE);
			gvh.diPanGan.setVisibility(View.INVISIBLE);
			gvh.diPanJiGan.setVisibility(View.INVISIBLE);

			gvh.men.setVisibility(View.INVISIBLE);
			if (blShortMode)
				gvh.men.setText("\u3000");
			else
				gvh.men.setText("\u3000\u3000");

			// With status on, the star, door, tianPanGan and ground-stem groups stay as invisible
			// blanks so the cell keeps its size. With status off, those four groups and both ji
			// gan groups are removed.
			if (QiMenChart.settingsA.showStatus)
			{
				gvh.xingStatusLayout.setVisibility(View.INVISIBLE);
				gvh.tianPanXingStatus.setText("\u3000");
				gvh.tianPanXingStatus2.setText("\u3000");

				gvh.menStatusLayout.setVisibility(View.INVISIBLE);
				gvh.menStatus.setText("\u3000");
				gvh.menStatus2.setText("\u3000");

				gvh.tpgStatusLayout.setVisibility(View.INVISIBLE);
				gvh.dpgStatusLayout.setVisibility(View.INVISIBLE);
			} else
			{
				gvh.xingStatusLayout.setVisibility(View.GONE);
				gvh.menStatusLayout.setVisibility(View.GONE);

				gvh.tpgStatusLayout.setVisibility(View.GONE);
				gvh.dpgStatusLayout.setVisibility(View.GONE);
				gvh.tpjgStatusLayout.setVisibility(View.GONE);
				gvh.dpjgStatusLayout.setVisibility(View.GONE);
			}
		}

		// The ground stem is shown in every cell, center included, coloured by
		// wuXinColorsA[palaceIndex].
		gvh.diPanGan.setVisibility(View.VISIBLE);
		gvh.diPanGan.setTextColor(QiMenChart.wuXinColorsA[gong.palaceIndex]);
		gvh.diPanGan.setText(QiMenChart.qimenjuTGNames[gong.palaceIndex]);

		// Outside the center, the ground-stem state uses the same lookup and order as
		// bindGongCells. The center gets an invisible blank group when status is on.
		if (index != 4)
		{
			if (QiMenChart.settingsA.showStatus)
			{
				gvh.dpgStatusLayout.setVisibility(View.VISIBLE);

				gvh.diPanGanStatus.setVisibility(View.VISIBLE);
				gvh.diPanGanStatus.setTextColor(resources.getColor(R.color.day_statuscolor));

				gvh.diPanGanStatus2.setVisibility(View.VISIBLE);
				gvh.diPanGanStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

				int statusIndex = QiMenChart.starTableD[gong.palaceIndex][baiFen];
				String ganStatus1Char = QiMenChart.getGanLabel(baiFen, statusIndex, true);
				if ((baiFen == 3) || (baiFen == 7))
				{
					if ((gong.palaceIndex == 0) || (gong.palaceIndex == 2)
							|| (gong.palaceIndex == 4) || (gong.palaceIndex == 7))
					{
						gvh.diPanGanStatus.setText(ganStatus1Char);
						gvh.diPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					} else
					{
						gvh.diPanGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						gvh.diPanGanStatus2.setText(ganStatus1Char);
					}
				} else if ((baiFen == 1) || (baiFen == 5))
				{
					if ((gong.palaceIndex == 0) || (gong.palaceIndex == 2)
							|| (gong.palaceIndex == 4) || (gong.palaceIndex == 7))
					{
						gvh.diPanGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						gvh.diPanGanStatus2.setText(ganStatus1Char);
					} else
					{
						gvh.diPanGanStatus.setText(ganStatus1Char);
						gvh.diPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					}
				} else
				{
					gvh.diPanGanStatus.setText("\u3000");
					gvh.diPanGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
				}
			} else
			{
				gvh.dpgStatusLayout.setVisibility(View.GONE);
			}
		} else
		{
			gvh.diPanGan.setText(QiMenChart.qimenjuTGNames[gong.palaceIndex]);

			if (QiMenChart.settingsA.showStatus)
			{
				gvh.dpgStatusLayout.setVisibility(View.INVISIBLE);
				gvh.diPanGanStatus.setText("\u3000");
				gvh.diPanGanStatus2.setText("\u3000");
			} else
			{
				gvh.dpgStatusLayout.setVisibility(View.GONE);
			}
		}

		// 合地盘寄干
		if (gong.origin == chart.atGong)
		{
			// A palace whose origin equals chart.atGong shows the center's ground stem on the
			// diPanJiGan row, with its state looked up for chart.atGong.
			gvh.diPanJiGan.setVisibility(View.VISIBLE);

			gvh.diPanJiGan.setTextColor(QiMenChart.wuXinColorsA[chart.gongs[4].palaceIndex]);

			gvh.diPanJiGan.setText(QiMenChart.qimenjuTGNames[chart.gongs[4].palaceIndex]);

			if (QiMenChart.settingsA.showStatus)
			{
				gvh.dpjgStatusLayout.setVisibility(View.VISIBLE);

				gvh.diPanJiGanStatus.setVisibility(View.VISIBLE);
				gvh.diPanJiGanStatus.setTextColor(resources.getColor(R.color.day_statuscolor));

				gvh.diPanJiGanStatus2.setVisibility(View.VISIBLE);
				gvh.diPanJiGanStatus2.setTextColor(resources.getColor(R.color.day_statuscolor));

				int statusIndex = QiMenChart.starTableD[chart.gongs[4].palaceIndex][chart.atGong];
				String ganStatus1Char = QiMenChart.getGanLabel(chart.atGong, statusIndex, true);
				if ((baiFen == 3) || (baiFen == 7))
				{
					if ((chart.gongs[4].palaceIndex == 0)
							|| (chart.gongs[4].palaceIndex == 2)
							|| (chart.gongs[4].palaceIndex == 4) || (chart.gongs[4].palaceIndex == 7))
					{
						gvh.diPanJiGanStatus.setText(ganStatus1Char);
						gvh.diPanJiGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					} else
					{
						gvh.diPanJiGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						gvh.diPanJiGanStatus2.setText(ganStatus1Char);
					}
				} else if ((baiFen == 1) || (baiFen == 5))
				{
					if ((chart.gongs[4].palaceIndex == 0)
							|| (chart.gongs[4].palaceIndex == 2)
							|| (chart.gongs[4].palaceIndex == 4) || (chart.gongs[4].palaceIndex == 7))
					{
						gvh.diPanJiGanStatus.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
						gvh.diPanJiGanStatus2.setText(ganStatus1Char);
					} else
					{
						gvh.diPanJiGanStatus.setText(ganStatus1Char);
						gvh.diPanJiGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
					}
				} else
				{
					gvh.diPanJiGanStatus.setText("\u3000");
					gvh.diPanJiGanStatus2.setText(QiMenChart.ganStatus1CharNames[statusIndex]);
				}
			} else
			{
				gvh.dpjgStatusLayout.setVisibility(View.GONE);
			}
		} else
		{
			// Otherwise the diPanJiGan label is invisible and its status group is removed.
			gvh.diPanJiGan.setVisibility(View.INVISIBLE);
			gvh.dpjgStatusLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置阴盘宫位的地支、建星与暗干文本及字号
	 * 
	 * @param index
	 *            索引
	 * @param panView
	 *            控件
	 */
	private void styleYinPanGanTexts(int index, View panView)
	{
		// Used for palaces 1, 3, 5 and 7 (gong_yin2, 4, 6 and 8), whose layouts carry two branch
		// labels and two jianXin labels. It sizes all of them and the anGan labels, then fills the
		// anGan stems with the same rule as styleYinPanTexts.
		ChartCell gong = this.chart.gongs[this.palaceOrder[index]];

		TextView tvDiZhi = (TextView) panView.findViewById(R.id.DiZhi1);
		if(tvDiZhi!=null)
			TextStyle.applyTextStyle(tvDiZhi, 0, 0);
		TextView tvGan = (TextView) panView.findViewById(R.id.AnGan1);
		if(tvGan!=null)
			TextStyle.applyTextStyle(tvGan, 0, 0);
		TextView tvGan2 = (TextView) panView.findViewById(R.id.AnGan2);
		if(tvGan2!=null)
			TextStyle.applyTextStyle(tvGan2, 0, 0);

		TextView tvJianXin = (TextView) panView.findViewById(R.id.JianXin1);
		if(tvJianXin!=null)
			TextStyle.applyTextStyle(tvJianXin, 0, 0);
		TextView tvDiZhi2 = (TextView) panView.findViewById(R.id.DiZhi2);
		if(tvDiZhi2!=null)
			TextStyle.applyTextStyle(tvDiZhi2, 0, 0);
		TextView tv = (TextView) panView.findViewById(R.id.AnGanTopBottom1);
		if(tv!=null)
			TextStyle.applyTextStyle(tv, 0, 0);
		tv = (TextView) panView.findViewById(R.id.AnGanTopBottom2);
		if(tv!=null)
			TextStyle.applyTextStyle(tv, 0, 0);
		TextView tvJianXin2 = (TextView) panView.findViewById(R.id.JianXin2);
		if(tvJianXin2!=null)
			TextStyle.applyTextStyle(tvJianXin2, 0, 0);

		if(tvGan!=null)
		{
			tvGan.setTextColor(QiMenChart.wuXinColorsA[gong.stemValue]);
			tvGan.setText(QiMenChart.qimenjuTGNames[gong.stemValue]);
		}
		// Same condition as in styleYinPanTexts for showing the center's ground stem in AnGan2.
		if (gong.stemValue == this.chart.gongs[this.chart.xunKongGong].doorIndex)
		{
			if ((this.chart.gongs[0].starIndex != 0)
					|| (this.chart.gongs[0].ringOffset != 0))
			{
				if(tvGan2!=null)
				{
					tvGan2.setTextColor(QiMenChart.wuXinColorsA[this.chart.gongs[4].palaceIndex]);
					tvGan2.setText(QiMenChart.qimenjuTGNames[this.chart.gongs[4].palaceIndex]);
				}
			}
		}

		// With showXingZhi on, the two branch labels show dzNames[slotL] and dzNames[slotM] in
		// red, and the two jianXin labels show jianXin12Names[slotN] and jianXin12Names[slotO] in
		// blue. Colours are set only here, so with the option off these labels keep the layout's
		// colour.
		if (QiMenChart.settingsA.showXingZhi)
		{
			if(tvDiZhi!=null)
			{
				tvDiZhi.setTextColor(QiMenChart.colorRed);
				tvDiZhi.setText(QiMenChart.dzNames[gong.slotL]);
			}
			if(tvDiZhi2!=null)
			{
				tvDiZhi2.setTextColor(QiMenChart.colorRed);
				tvDiZhi2.setText(QiMenChart.dzNames[gong.slotM]);
			}
			if(tvJianXin!=null)
			{
				tvJianXin.setTextColor(QiMenChart.colorBlue);
				tvJianXin.setText(QiMenChart.jianXin12Names[gong.slotN]);
			}
			if(tvJianXin2!=null)
			{
				tvJianXin2.setTextColor(QiMenChart.colorBlue);
				tvJianXin2.setText(QiMenChart.jianXin12Names[gong.slotO]);
			}
		}
	}

	private void styleSpaceTexts(int index, View panView)
	{
		// Used for palaces 2 and 6 (gong_yin3 and gong_yin7): one branch label and one jianXin
		// label, plus four spacer labels that are only sized.
		ChartCell gong = this.chart.gongs[this.palaceOrder[index]];

		TextView tvDiZhi = (TextView) panView.findViewById(R.id.DiZhi1);
		if(tvDiZhi!=null)
			TextStyle.applyTextStyle(tvDiZhi, 0, 0);
		TextView tvGan = (TextView) panView.findViewById(R.id.AnGan1);
		if(tvGan!=null)
			TextStyle.applyTextStyle(tvGan, 0, 0);
		TextView tvGan2 = (TextView) panView.findViewById(R.id.AnGan2);
		if(tvGan2!=null)
			TextStyle.applyTextStyle(tvGan2, 0, 0);

		TextView tvJianXin = (TextView) panView.findViewById(R.id.JianXin1);
		if(tvJianXin!=null)
			TextStyle.applyTextStyle(tvJianXin, 0, 0);
		TextView tv = (TextView) panView.findViewById(R.id.TopSpace);
		if(tv!=null)
			TextStyle.applyTextStyle(tv, 0, 0);
		tv = (TextView) panView.findViewById(R.id.BottomSpace);
		if(tv!=null)
			TextStyle.applyTextStyle(tv, 0, 0);
		TextView tvTopSpace = (TextView) panView.findViewById(R.id.GongTopSpace);
		if(tvTopSpace!=null)
			TextStyle.applyTextStyle(tvTopSpace, 0, 0);
		TextView tvBottomSpace = (TextView) panView.findViewById(R.id.GongBottomSpace);
		if(tvBottomSpace!=null)
			TextStyle.applyTextStyle(tvBottomSpace, 0, 0);

		if(tvGan!=null)
		{
			tvGan.setTextColor(QiMenChart.wuXinColorsA[gong.stemValue]);
			tvGan.setText(QiMenChart.qimenjuTGNames[gong.stemValue]);
		}
		// AnGan2 follows the same xunKongGong and chart.gongs[0] condition as the other two style
		// helpers.
		if (gong.stemValue == this.chart.gongs[this.chart.xunKongGong].doorIndex)
		{
			if ((this.chart.gongs[0].starIndex != 0)
					|| (this.chart.gongs[0].ringOffset != 0))
			{
				if(tvGan2!=null)
				{
					tvGan2.setTextColor(QiMenChart.wuXinColorsA[this.chart.gongs[4].palaceIndex]);
					tvGan2.setText(QiMenChart.qimenjuTGNames[this.chart.gongs[4].palaceIndex]);
				}
			}
		}

		// With showXingZhi on, the branch label shows dzNames[slotL] in red and the jianXin label
		// shows jianXin12Names[slotN] in blue. Unlike styleYinPanTexts, the colours are set only
		// when the option is on.
		if (QiMenChart.settingsA.showXingZhi)
		{
			if(tvDiZhi!=null)
			{
				tvDiZhi.setTextColor(QiMenChart.colorRed);
				tvDiZhi.setText(QiMenChart.dzNames[gong.slotL]);
			}
			if(tvJianXin!=null)
			{
				tvJianXin.setTextColor(QiMenChart.colorBlue);
				tvJianXin.setText(QiMenChart.jianXin12Names[gong.slotN]);
			}
		}
	}
}
