/*
 * Base for activity-start responses: subclasses pass their invocation type up and must report an
 * activity id.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public abstract class AbstractStartActivityResponse extends AbstractResponse {

    public AbstractStartActivityResponse(InvocationType type) {
        super(type);
    }

    public abstract long getActivityId();

}
