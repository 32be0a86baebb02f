/*
 * LongBinaryOp that passes value and mask to QiMenEngine.F13 unchanged and always returns 0.
 */
package Rong.Yi.QiMen;

final class DirectOp implements LongBinaryOp {

    DirectOp() {
    }

    // 参数原样传递，不做移位
    @Override
    public final int apply(long value, long mask) {
        QiMenEngine.F13(value, mask);
        return 0;
    }
}
