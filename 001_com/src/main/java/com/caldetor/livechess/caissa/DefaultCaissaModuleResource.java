/*
 * Wraps one CaissaModuleInfo as a resource whose receiver copies state, battery and version from
 * each module update into that same info object. Disposal has nothing to release and completes at
 * once.
 */
package com.caldetor.livechess.caissa;

import com.caldetor.dgt.caissa.CaissaReceiver;
import com.caldetor.livechess.api.model.CaissaModuleInfo;
import com.caldetor.livechess.api.services.CaissaModuleResource;
import com.caldetor.livechess.service.Resource;

import java.util.concurrent.CompletableFuture;

public class DefaultCaissaModuleResource extends Resource<CaissaModuleInfo>
        implements CaissaModuleResource {

    private CaissaModuleInfo info;

    public DefaultCaissaModuleResource(CaissaModuleInfo info) {
        this.info = info;
    }

    @Override
    public CaissaReceiver getReceiver() {
        return receiver;
    }

    @Override
    protected CompletableFuture<Void> dispose() {
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Field initialisers run before the constructor body, but the lambda reads info only when
     * called, so it sees the value the constructor set.
     */
    private CaissaReceiver receiver = module -> {
        info.setState(module.getState());
        info.setBattery(module.getBattery());
        info.setVersion(module.getVersion());
    };
}
