package Rong.Yi.QiMen;

/**
 * Flags with no initializer start false, as Java fields do, and showFG starts at 0.
 */
public final class QiMenSettings {

	public boolean			showGongLi		= true;
	public boolean			showNongLi	= true;
	public boolean			showTaiYang		= true;
	public boolean			showAddress		= true;
	public boolean			showJieQi	= false;
	public boolean			showZiBai		= false;
	public boolean			showBaZhai		= false;
	public boolean			showXunKong		= true;
	public boolean			showFuShi		= true;
	public boolean			flagH		= true;
	public boolean			flagI		= true;
	public boolean			showStatus;
	public boolean			showColorMark		= true;
	public int				showFG		= 0;
	public boolean			showAnGan = true;
	boolean					showDiShen = true;
	boolean					showXingZhi = true;
}
