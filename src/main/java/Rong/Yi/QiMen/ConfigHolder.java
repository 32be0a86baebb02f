/*
 * Pairs a SimpleDateTime value with an int index, both set to defaults on creation.
 */
package Rong.Yi.QiMen;

public final class ConfigHolder {
    public SimpleDateTime config;
    int index;

    public ConfigHolder()
    {
        config = new SimpleDateTime();
        index = 0;
    }
}
