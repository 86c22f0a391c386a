package com.dornemex.eas.hr.ats;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;
import com.dornemex.bos.dao.IObjectPK;
import com.dornemex.bos.dao.ormapping.ObjectUuidPK;
import com.dornemex.bos.util.BOSUuid;
import com.dornemex.eas.common.EASBizException;
import com.dornemex.eas.framework.CoreBaseCollection;
import com.dornemex.eas.framework.CoreBaseInfo;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the host platform's holiday limits in T_HR_ATS_HolidayLimit. Each write touches
 * only the columns whose properties were set.
 */
public class HolidayLimit {

    private final Context ctx;

    HolidayLimit(Context ctx) {
        this.ctx = ctx;
    }

    /** Inserts each object under a new FID. */
    public void addnewBatchData(CoreBaseCollection infos) throws BOSException, EASBizException {
        for (CoreBaseInfo info : infos) {
            info.setId(BOSUuid.read(UUID.randomUUID().toString()));
            Map<String, Object> values = info.getValues();
            execute("insert into T_HR_ATS_HolidayLimit (" + String.join(", ", values.keySet()) + ") values ("
                    + "?, ".repeat(values.size() - 1) + "?)", values.values());
        }
    }

    public void updateBatchData(CoreBaseCollection infos) throws BOSException, EASBizException {
        for (CoreBaseInfo info : infos) {
            update(new ObjectUuidPK(info.getId()), info);
        }
    }

    public void update(IObjectPK pk, CoreBaseInfo info) throws BOSException, EASBizException {
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Object> entry : info.getValues().entrySet()) {
            if (!entry.getKey().equalsIgnoreCase("FID")) {
                columns.add(entry.getKey() + " = ?");
                values.add(entry.getValue());
            }
        }
        values.add(pk.toString());
        execute("update T_HR_ATS_HolidayLimit set " + String.join(", ", columns) + " where FID = ?", values);
    }

    public void deleteBatchData(IObjectPK[] pks) throws BOSException, EASBizException {
        for (IObjectPK pk : pks) {
            execute("delete from T_HR_ATS_HolidayLimit where FID = ?", List.of(pk.toString()));
        }
    }

    private void execute(String sql, Collection<Object> values) throws BOSException {
        try (PreparedStatement statement = ctx.getConnection().prepareStatement(sql)) {
            int i = 1;
            for (Object value : values) {
                statement.setObject(i++, toColumnValue(value));
            }
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new BOSException(e);
        }
    }

    /** A reference is stored as its id, an id and an enum as text, a date as a date. */
    private static Object toColumnValue(Object value) {
        if (value instanceof CoreBaseInfo) {
            value = ((CoreBaseInfo) value).getId();
        }
        if (value instanceof BOSUuid || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Date && !(value instanceof Timestamp)) {
            return new java.sql.Date(((Date) value).getTime());
        }
        return value;
    }
}
