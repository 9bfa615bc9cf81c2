/*
 * Supplies check-box controls and table cells for Boolean values, and passes its threeState flag
 * to every CheckBoxUI and ThreeStateCheckBoxTableCell it creates. FACTORY builds three-state boxes
 * that allow the indeterminate state, and FACTORY_TYPE builds two-state ones.
 */
package com.caldetor.ui.javafx.controls;

import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.core.ControlUI;
import com.caldetor.ui.core.UIFactory;

import javafx.scene.control.TableCell;

public class CheckBoxUIFactory implements UIFactory<Boolean> 
{
	public static final UIFactory<Boolean> FACTORY      = new CheckBoxUIFactory(true) ;
	public static final UIFactory<Boolean> FACTORY_TYPE = new CheckBoxUIFactory(false);

	private boolean threeState;
	
	public CheckBoxUIFactory(boolean threeState)
	{
	    this.threeState=threeState;
	}
	
	@Override
	public ControlUI<Boolean> control(Object bean,String name) {
		return new CheckBoxUI(threeState);
	}

	@Override
	public <S> CellUI<S,Boolean> cell() {
		return new TableCellUI<>(threeState) ;
	}

	private static class TableCellUI<S> extends CellUI<S,Boolean>
	{
		private boolean threeState;
		
		public TableCellUI(boolean threeState)
		{
			this.threeState=threeState;
		}

		@Override
		public TableCell<S,Boolean> ui() {
			return new ThreeStateCheckBoxTableCell<>(threeState);
		}
	}
}
