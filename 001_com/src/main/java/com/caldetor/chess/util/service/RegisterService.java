/*
 * Runtime-visible type annotation whose value names the service type under which
 * ServiceAccess.register(Object) stores an instance.
 */
package com.caldetor.chess.util.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Registers service to a service interface
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface RegisterService {

  Class<?> value();

}
