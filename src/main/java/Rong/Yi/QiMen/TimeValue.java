/*
 * Stores a millisecond value together with an hour and a minute. The three constructors give all
 * zeros, explicit values, or a field-by-field copy.
 */
package Rong.Yi.QiMen;

public final class TimeValue {
	long millis;
	int hour;
	int minute;
	
	public TimeValue() {
		super();
		this.millis = 0;
		this.hour = 0;
		this.minute = 0;
	}
	
	public TimeValue(long millis, int hour, int minute) {
		super();
		this.millis = millis;
		this.hour = hour;
		this.minute = minute;
	}
	
	/**
	 * The copy constructor reads timeValue directly, so passing null throws a
	 * NullPointerException.
	 */
	public TimeValue(TimeValue timeValue) {
		super();
		this.millis = timeValue.millis;
		this.hour = timeValue.hour;
		this.minute = timeValue.minute;
	}
}
