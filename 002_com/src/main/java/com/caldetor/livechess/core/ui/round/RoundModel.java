/*
 * Bean binding model over a Round, bound to RoundBinding by TournamentController.
 */
package com.caldetor.livechess.core.ui.round;

import com.caldetor.common.ui.binding.model.BeanBindingModel;
import com.caldetor.livechess.common.domain.Round;

public class RoundModel extends BeanBindingModel<Round>{
	public RoundModel(Round bean) {
		super(bean);
	}
}
