package com.dornemex.eas.hr.ats;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;

/**
 * Stand-in for the host platform's holiday policies in T_HR_ATS_HolidayPolicy.
 */
public class HolidayPolicy {

    private final Context ctx;

    HolidayPolicy(Context ctx) {
        this.ctx = ctx;
    }

    /** oql is a where clause on the property holidayType, the id of the type. */
    public HolidayPolicyCollection getHolidayPolicyCollection(String oql) throws BOSException {
        HolidayPolicyCollection collection = new HolidayPolicyCollection();
        HolidayType.readIds(ctx, "select FID from T_HR_ATS_HolidayPolicy " + oql.replaceFirst("\\bholidayType\\b", "FHolidayTypeID"), collection, HolidayPolicyInfo::new);
        return collection;
    }
}
