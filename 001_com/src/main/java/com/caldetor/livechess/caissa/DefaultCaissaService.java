/*
 * Keeps one resource per Caissa module in a ResourceMap keyed by the module's MAC address and
 * driven by its own task scheduler. resource() returns the existing resource or builds one,
 * reusing stored info for that MAC when there is some and otherwise creating fresh info. list()
 * returns the info entries held by the map.
 */
package com.caldetor.livechess.caissa;

import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.chess.util.task.TaskScheduler;
import com.caldetor.chess.util.task.TaskService;
import com.caldetor.livechess.api.LiveChessService;
import com.caldetor.livechess.api.model.CaissaModuleInfo;
import com.caldetor.livechess.api.model.ServiceInfo;
import com.caldetor.livechess.api.services.CaissaModuleResource;
import com.caldetor.livechess.api.services.CaissaService;
import com.caldetor.livechess.service.ResourceMap;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

@RegisterService(CaissaService.class)
public class DefaultCaissaService
        implements
            CaissaService,
            LiveChessService {

    private ResourceMap<String, CaissaModuleInfo, DefaultCaissaModuleResource> map;
    private TaskScheduler executor;

    public DefaultCaissaService() throws IOException {
        ServiceAccess.register(this);

        // The scheduler is created first because the map's constructor takes it.
        this.executor = ServiceAccess.get(TaskService.class)
                .create("Caissa Service",
                        true);
        this.map = new ResourceMap<>(executor,
                ServiceInfo.newInstance(CaissaModuleInfo.class),
                this::key);
    }

    private String key(CaissaModuleInfo value) {
        return value.getMac();
    }

    public CompletableFuture<Void> dispose() {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public synchronized CaissaModuleResource resource(String mac) {
        DefaultCaissaModuleResource resource = map.resource(mac);
        if (resource == null) {
            // Info can be stored with no resource attached, so it is reused and keeps its recorded
            // values.
            CaissaModuleInfo info = map.get(mac);
            if (info == null) {
                info = CaissaModuleInfo.newInstance(mac);
            }
            resource = new DefaultCaissaModuleResource(info);
            map.add(info,
                    resource);
        }
        return resource;
    }

    @Override
    public List<CaissaModuleInfo> list() {
        return map.list();
    }
}
