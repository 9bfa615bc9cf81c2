package com.caldetor.chess.util.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Service registry that can be used by registering/requesting a service without any need for an application container.
 */
public class ServiceAccess {

  /**
   * Guarded by synchronizing on the map itself; every access must hold that lock.
   */
  private static Map<Class<?>, Object> registry = new HashMap<>();

  /**
   * Returns a service of the specified type
   */
  public static <C> C get(Class<C> service) {
    synchronized(registry) {
      C retv = (C) registry.get(service);
      // Never returns null; a missing service throws instead.
      if (retv==null) throw new RuntimeException("No service registered for "+service.getName());
      return retv;
    }
  }

  /**
   * Registers a new service instance for the service type named by its {@link RegisterService} annotation
   */
  public static void register(Object inst) {
    synchronized(registry) {
      RegisterService annot = inst.getClass().getAnnotation(RegisterService.class);
      if (annot==null) throw new IllegalArgumentException(String.format("Class %s does not have RegisterService annotation", inst.getClass().getName()));
      Class<?> c = annot.value();
      // A duplicate through the annotation is rejected, whereas register(Class, T) replaces an
      // existing entry.
      if (registry.containsKey(c)) throw new IllegalArgumentException(String.format("%s already defined", c.getName()));
      registry.put(c, inst);
    }
  }

  /**
   * Register a service implementation with a service interface
   */
  public static <T> void register(Class<T> service, T impl) {
    synchronized(registry) {
      // Replaces any existing entry for the service without a check.
      registry.put(service, impl);
    }
  }

  /**
   * Clears service registry
   */
  public static void clear() {
    synchronized(registry) {
      registry.clear();
    }
  }

}
