/*
 * Nine yin-yang relation kinds, covering generating, controlling and matching between yin and
 * yang.
 */
package Rong.Yi.QiMen;

/**
 * Enum of yin-yang relations
 *
 */
enum YongShenRelation
{
  YinShengYang,      // 阴生阳
  YinShengYin,      // 阴生阴
  YinKeYang,     // 阴克阳
  YinKeYin,      // 阴克阴
  YinYangBiHe,         // 阴阳比和
  YangShengYin,      // 阳生阴
  YangShengYang,      // 阳生阳
  YangKeYin,     // 阳克阴
  YangKeYang,      // 阳克阳
}
