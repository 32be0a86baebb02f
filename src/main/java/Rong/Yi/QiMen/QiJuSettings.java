/*
 * Plain settings holder in which every field starts at zero except enabled, which starts true.
 */
package Rong.Yi.QiMen;

final class QiJuSettings {
	public int mode;
	public int type;
	public int count;
	public boolean enabled;
	public int value;

	public QiJuSettings() {
		this.mode = 0;
		this.type = 0;
		this.count = 0;
		this.enabled = true;
		this.value = 0;
	}
}
