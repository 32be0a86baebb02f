package Rong.Yi.QiMen;

/**
 * Flags with no initializer start false, as Java fields do, and colorScheme starts at 0.
 */
public final class QiMenSettings {

	public boolean			showStems		= true;
	public boolean			showBranches	= true;
	public boolean			showGods		= true;
	public boolean			showStars		= true;
	public boolean			showEmptyPalace	= false;
	public boolean			showHorse		= false;
	public boolean			showNotes		= false;
	public boolean			showElement		= true;
	public boolean			showYinYang		= true;
	public boolean			showMonth		= true;
	public boolean			showHour		= true;
	public boolean			showDoors;
	public boolean			showRuler		= true;
	public int				colorScheme		= 0;
	public boolean			showHidden;
	boolean					dirty;
	boolean					autoRefresh;
}
