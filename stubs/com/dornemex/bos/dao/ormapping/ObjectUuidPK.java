package com.dornemex.bos.dao.ormapping;

import com.dornemex.bos.dao.IObjectPK;
import com.dornemex.bos.util.BOSUuid;

/**
 * Stand-in for the host platform's key of a row, its FID.
 */
public class ObjectUuidPK implements IObjectPK {

    private final String id;

    public ObjectUuidPK(String id) {
        this.id = id;
    }

    public ObjectUuidPK(BOSUuid id) {
        this(id.toString());
    }

    @Override
    public String toString() {
        return id;
    }
}
