/*
 * Lets an output attribute say whether it is a reference or a plain value.
 */
package com.caldetor.data.generic;

import com.caldetor.data.ObjectOutputFactory;

public interface GenericAttribute extends ObjectOutputFactory.Attribute {
    public boolean isReference();
}
