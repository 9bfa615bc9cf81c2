/*
 * Binding model that wraps one EBoardSource; its "scan" action calls the bean's detect.
 */
package com.caldetor.livechess.core.ui.eboardsource;

import com.caldetor.common.ui.binding.annotations.Action;
import com.caldetor.common.ui.binding.model.BeanBindingModel;
import com.caldetor.livechess.common.domain.EBoardSource;

public class EBoardSourceModel extends BeanBindingModel<EBoardSource> {

    public EBoardSourceModel(EBoardSource bean) {
        super(bean);
    }

    @Action("scan")
    public void scan() {
        getBean().detect();
    }

}
