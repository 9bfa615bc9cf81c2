/*
 * Chess960 setup with index 518, used here as the standard starting arrangement.
 */
package be.priratix;

public class StandardChessSetup extends Chess960Setup {
	StandardChessSetup() {
		super(518);
	}

	@Override
	public String toString() {
		return "BEGIN";
	}
}
