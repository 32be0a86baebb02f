/*
 * An eight-int state holder that can be created with defaults or copied from another instance. The
 * copy constructor and copyFrom share the same field-by-field copy.
 */
package Rong.Yi.QiMen;

final class PanState {
	int first;
	int second;
	int third;
	int fourth;
	int fifth;
	int sixth;
	int seventh;
	int eighth;
	
	public PanState() {
		super();

		this.first = 0;
		// second starts at 1; it is the only default that is not 0.
		this.second = 1;
		this.third = 0;
		this.fourth = 0;
		this.fifth = 0;
		this.sixth = 0;
		this.seventh = 0;
		this.eighth = 0;
	}
	
	public PanState(PanState panState) {
		super();

		// copyFrom reads every field of panState, so a null argument throws a
		// NullPointerException.
		this.copyFrom(panState);
	}
	
	/**
	 * All eight fields are ints, so after a copy, changing either object does not affect the
	 * other.
	 */
	public final void copyFrom(PanState value) {
		this.first = value.first;
		this.second = value.second;
		this.third = value.third;
		this.fourth = value.fourth;
		this.fifth = value.fifth;
		this.sixth = value.sixth;
		this.seventh = value.seventh;
		this.eighth = value.eighth;
	}
}
