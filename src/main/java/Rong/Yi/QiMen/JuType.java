/*
 * Enum of five constants with no fields or methods.
 */
package Rong.Yi.QiMen;

public enum JuType
{
	AutoQiJu,
	ZhiDingQiJu,
	BaoShiQiJu,
	BaoShuQiJu,
	RandQiJu
}
