/*
 * Mutable key and value holder tied to a DocHistoryFragment; set replaces both at once.
 */
package Rong.Yi.QiMen;

final class StringPair
{
	String key,value;
	final DocHistoryFragment owner;
	
	StringPair(DocHistoryFragment owner0)
	{
		owner=owner0;
	}
	
	public final void set(String key0,String value0)
	{
		key=key0;value=value0;
	}
}
