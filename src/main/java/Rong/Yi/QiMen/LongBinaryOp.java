/*
 * Operation on two longs returning an int; each implementation here calls QiMenEngine.F13.
 */
package Rong.Yi.QiMen;

interface LongBinaryOp {
    int apply(long value, long mask);
}
