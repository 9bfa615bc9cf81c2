/*
 * Sizes an arrow three squares sideways at 10 per square and expects (3 + 1) × 10 = 40 wide by 10
 * high.
 */
package be.priratix.ui.javafx.markup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MarkupShapeTest {

	@Test
	void anArrowThreeSquaresSidewaysIsFourSquaresWideAndOneHigh() {
		MarkupShape arrow = new DefaultArrowMarkup(3, 0);
		arrow.resizeShape(10);
		assertEquals(40, arrow.getWidth());
		assertEquals(10, arrow.getHeight());
	}
}
