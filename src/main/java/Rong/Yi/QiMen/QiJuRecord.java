/*
 * A plain public record whose strings start empty, whose counters start at 0 and whose items array
 * starts null, so code that reads items has to handle null.
 */
package Rong.Yi.QiMen;

public final class QiJuRecord {
	public int type;
	public TimeValue[] items;
	public String label;
	public String name;
	public int count;
	public int index;

	public QiJuRecord() {
		this.type = 0;
		this.items = null;
		this.label = "";
		this.name = "";
		this.count = 0;
		this.index = 0;
	}
}
