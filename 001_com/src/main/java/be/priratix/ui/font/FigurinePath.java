/*
 * Holds a fixed list of decoded path segments and replays them, in stored order and scaled, onto
 * any PathVisitor. visit returns the same visitor, so the caller keeps its concrete type.
 */
package be.priratix.ui.font;

public class FigurinePath {

	private Element[] array;

	static FigurinePath newInstance(PathCompression compression, String value) {
		ElementBuilder builder = new ElementBuilder();
		compression.decode(builder, value);
		return builder.newInstance();
	}
	
	FigurinePath(Element[] array) {
		this.array = array;
	}
	
	public <B extends PathVisitor> B visit(B builder, double scale) {
		for (Element e : array)
			e.visit(builder, scale);
		
		return builder;
	}
	
}
