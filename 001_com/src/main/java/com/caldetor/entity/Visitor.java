/*
 * Callback that TraversalContext invokes once for each entity it discovers.
 */
package com.caldetor.entity;

@FunctionalInterface
public interface Visitor {

	void visit(TraversalContext context, Entity entity);

}
