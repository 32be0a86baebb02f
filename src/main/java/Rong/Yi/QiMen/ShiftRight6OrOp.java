/*
 * Calls QiMenEngine.F13 with value shifted right by 6 and mask ORed with a fixed constant, then
 * returns 0.
 */
package Rong.Yi.QiMen;

final class ShiftRight6OrOp implements LongBinaryOp {

    ShiftRight6OrOp() {
    }

    @Override
    public final int apply(long value, long mask) {
        QiMenEngine.F13(value >> 6, (long) 0x1978 | mask);
        return 0;
    }
}
