/*
 * Single-method callback that receives a gongIndex, a gongName and a long offset.
 */
package Rong.Yi.QiMen;

public interface ItemCallback
{
	public abstract void onItem(int gongIndex,String gongName,long offset);
}
