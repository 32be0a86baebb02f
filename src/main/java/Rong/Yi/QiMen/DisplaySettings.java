/*
 * Public mutable flags, an index and a text string with fixed defaults; LanguageSelectListener
 * writes the index through MainActivity.settings.
 */
package Rong.Yi.QiMen;

public final class DisplaySettings {
    public boolean loading = false;
    public boolean visible = true;
    public int index = 0;
    public boolean cancelled = false;
    public String text = "";
    public boolean pending = false;
    public boolean locked = false;
}
