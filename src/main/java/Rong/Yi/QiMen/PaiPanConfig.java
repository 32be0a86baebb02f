/*
 * Settings holder whose default constructor sets every int to zero, useLunar to false and
 * showMarks to true. A second constructor copies another instance.
 */
package Rong.Yi.QiMen;

final class PaiPanConfig {
	int mode,pattern,offset,scale,zone;
	boolean useLunar,showMarks;
	
	public int	layoutIndex,styleIndex;
	public PaiPanConfig() { 
		this.mode = 0;
		this.pattern = 0;
		this.zone = 0;
		this.useLunar = false;
		this.showMarks = true;
		this.scale = 0;
		this.offset = 0;
		this.layoutIndex = 0;
		this.styleIndex = 0;
	}

	public PaiPanConfig(PaiPanConfig paramConfig) {
		this.copyFrom(paramConfig);
	}

	/**
	 * Copies all nine fields. A new field must be added here too, or both copying paths will drop
	 * it.
	 */
	public final void copyFrom(PaiPanConfig source) {
		this.mode = source.mode;
		this.pattern = source.pattern;
		this.zone = source.zone;
		this.useLunar = source.useLunar;
		this.showMarks = source.showMarks;
		this.scale = source.scale;
		this.offset = source.offset;
		this.layoutIndex = source.layoutIndex;
		this.styleIndex = source.styleIndex;
	}
}
