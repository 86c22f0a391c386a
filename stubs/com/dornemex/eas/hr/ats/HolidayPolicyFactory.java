package com.dornemex.eas.hr.ats;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;

/**
 * Stand-in for the host platform's access to holiday policies.
 */
public class HolidayPolicyFactory {

    public static HolidayPolicy getLocalInstance(Context ctx) throws BOSException {
        return new HolidayPolicy(ctx);
    }
}
