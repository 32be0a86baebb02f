/*
 * Steps the KeYing palace view one place forward. mapStemIndex gives the new gongIndex, and
 * mapBranchIndex turns it into the adapter position. The palace, date header, text panel and copy
 * button are then redrawn in that order.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ForwardListener implements View.OnClickListener
{

	final KeYing owner;

	ForwardListener(KeYing keying)
	{
		owner = keying;
	}

	@Override
	public void onClick(View v)
	{
		owner.gongIndex = KeYing.mapStemIndex(owner.gongIndex);
		owner.setGongTitles(owner.gongIndex);
		int gong = KeYing.mapBranchIndex(owner.gongIndex);
		owner.gongBox.removeAllViews();
		// showStatus and showFG are shared static settings, so they are forced to true and 1 only
		// around getView and restored right after.
		boolean savedFlag = QiMenChart.settingsA.showStatus;
		int savedMode = QiMenChart.settingsA.showFG;
		QiMenChart.settingsA.showStatus = true;
		QiMenChart.settingsA.showFG = 1;
		owner.gongView = owner.adapter.getView(gong, owner.gongView, owner.gongBox);
		QiMenChart.settingsA.showStatus = savedFlag;
		QiMenChart.settingsA.showFG = savedMode;
		owner.gongBox.addView(owner.gongView);
		QiMenChart chart = owner.chart;
		int idx = owner.gongIndex;
		owner.showDateHeader(chart);
		try
		{
			owner.copyText = KeYing.fillPanelViews(owner.context, owner.resources, owner.rootView, owner.chart, owner.gongIndex, false);
		}
		catch(Exception e)
		{
		}
		owner.updateCopyButton(owner.copyText);
	}

}
