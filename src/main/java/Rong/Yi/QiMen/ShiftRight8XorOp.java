/*
 * Calls QiMenEngine.F13 with value shifted right by 8 and mask XORed with a fixed constant, then
 * returns 0.
 */
package Rong.Yi.QiMen;

final class ShiftRight8XorOp implements LongBinaryOp {

    ShiftRight8XorOp() {
    }

    @Override
    public final int apply(long value, long mask) {
        QiMenEngine.F13(value >> 8, (long) 0xf8f8 ^ mask);
        return 0;
    }
}
