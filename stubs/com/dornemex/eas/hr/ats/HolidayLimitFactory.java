package com.dornemex.eas.hr.ats;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;

/**
 * Stand-in for the host platform's access to holiday limits.
 */
public class HolidayLimitFactory {

    public static HolidayLimit getLocalInstance(Context ctx) throws BOSException {
        return new HolidayLimit(ctx);
    }
}
