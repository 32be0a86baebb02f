/*
 * Plain holder pairing a category name with its row id. The two-argument constructor leaves index
 * at 0.
 */
package Rong.Yi.QiMen;

/**
 * A class (category) entry: its name, its id and its position.
 */
final class ClsItem {
	String name;
	long id;
	int index;

	ClsItem(String name, long id) {
		super();
		this.name = name;
		this.id = id;
	}

	ClsItem(String name, long id, int index) {
		super();
		this.name = name;
		this.id = id;
		this.index = index;
	}
}
