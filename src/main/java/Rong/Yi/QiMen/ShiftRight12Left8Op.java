/*
 * Shifts value right by 12 and mask left by 8 before calling QiMenEngine.F13, then returns 0.
 */
package Rong.Yi.QiMen;

final class ShiftRight12Left8Op implements LongBinaryOp {

    ShiftRight12Left8Op() {
    }

    @Override
    public final int apply(long value, long mask) {
        QiMenEngine.F13(value >> 12, mask << 8);
        return 0;
    }
}
