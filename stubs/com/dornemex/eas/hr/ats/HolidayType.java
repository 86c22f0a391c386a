package com.dornemex.eas.hr.ats;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;
import com.dornemex.bos.util.BOSUuid;
import com.dornemex.eas.framework.CoreBaseInfo;
import com.dornemex.eas.util.app.DbUtil;
import com.dornemex.jdbc.rowset.IRowSet;

import java.sql.SQLException;
import java.util.List;
import java.util.function.Supplier;

/**
 * Stand-in for the host platform's holiday types in T_HR_ATS_HolidayType.
 */
public class HolidayType {

    private final Context ctx;

    HolidayType(Context ctx) {
        this.ctx = ctx;
    }

    /** oql is a where clause on the property number. */
    public HolidayTypeCollection getHolidayTypeCollection(String oql) throws BOSException {
        HolidayTypeCollection collection = new HolidayTypeCollection();
        readIds(ctx, "select FID from T_HR_ATS_HolidayType " + oql.replaceFirst("\\bnumber\\b", "FNumber"), collection, HolidayTypeInfo::new);
        return collection;
    }

    /** Adds an object, known by its id, for each FID that the SQL selects. */
    static <T extends CoreBaseInfo> void readIds(Context ctx, String sql, List<T> list, Supplier<T> newInfo) throws BOSException {
        try {
            IRowSet rowSet = DbUtil.executeQuery(ctx, sql);
            while (rowSet.next()) {
                T info = newInfo.get();
                info.setId(BOSUuid.read(rowSet.getString("FID")));
                list.add(info);
            }
        } catch (SQLException e) {
            throw new BOSException(e);
        }
    }
}
