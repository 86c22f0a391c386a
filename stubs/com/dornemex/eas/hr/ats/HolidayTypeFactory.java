package com.dornemex.eas.hr.ats;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;

/**
 * Stand-in for the host platform's access to holiday types.
 */
public class HolidayTypeFactory {

    public static HolidayType getLocalInstance(Context ctx) throws BOSException {
        return new HolidayType(ctx);
    }
}
