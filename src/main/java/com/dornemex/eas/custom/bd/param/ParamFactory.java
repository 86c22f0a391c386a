package com.dornemex.eas.custom.bd.param;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;

/**
 * Gives the settings of the param table for a context.
 */
public class ParamFactory
{
    public static Param getLocalInstance(Context ctx) throws BOSException {
        return new Param(ctx);
    }
}
