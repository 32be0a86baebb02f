/*
 * Mutable title and content pair whose two fields are assigned together through set.
 */
package Rong.Yi.QiMen;

final class DocPair{
	String title,content;
	public final void set(String title, String content) {
		this.title = title;
		this.content = content;
	}
}
