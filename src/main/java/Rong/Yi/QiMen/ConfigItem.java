/*
 * Plain holder that groups a name and a string value with an int value and an enabled flag.
 */
package Rong.Yi.QiMen;

final class ConfigItem {
	boolean enabled;
	int intValue;
	String name,value;
}
