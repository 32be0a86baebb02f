/*
 * Bare title and content holder with no constructor logic or methods.
 */
package Rong.Yi.QiMen;

final class DocRecord{
	String title,content;
}
