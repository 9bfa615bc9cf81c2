/*
 * Removes a fixed list of e-Boards by serial number through the e-Board service. The list is
 * copied at construction, so later changes to the caller's collection do not affect it.
 */
package com.caldetor.livechess.operations.eboard;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.services.EBoardService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@APIOperation.Description("Remote e-Boards")
public class RemoveEBoard extends APIOperation
    {

    private List<EBoardInfo> items;

    public RemoveEBoard(Collection<EBoardInfo> items)
        {
        this.items=  new ArrayList<>(items);
        }

    @Override
    public Report check()
        {
        return ok();
        }

    @Override
    protected Report run()
        {
        boolean done = true;
        EBoardService service = ServiceAccess.get(EBoardService.class);
        for (EBoardInfo item:items)
            done &= service.remove(item.getSerialNr());
        if (!done)
            return info("Some e-Board are in use and can not be removed");
        else
            return ok();
        }

    }
