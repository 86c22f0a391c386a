package com.dornemex.eas.custom.facade.leave;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;

/**
 * Gives the leave allowance facade for a context.
 */
public class LeaveAllowanceFacadeFactory
{
    public static LeaveAllowanceFacade getLocalInstance(Context ctx) throws BOSException {
        return new LeaveAllowanceFacade(ctx);
    }
}
