/*
 * A plain holder for an hour, a minute, a longitude and a zone offset that starts at 0; it has no
 * methods.
 */
package Rong.Yi.QiMen;

public final class DateTimeHolder {
    int hour;
    int minute;
    float longitude;
    int zoneOffset = 0;
}
