package com.dornemex.eas.custom.bd.param;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;
import com.dornemex.eas.util.app.DbUtil;
import com.dornemex.jdbc.rowset.IRowSet;

import java.sql.SQLException;

/**
 * Reads the settings of the param table CT_BD_Param.
 */
public class Param
{
    private final Context ctx;

    Param(Context ctx) {
        this.ctx = ctx;
    }

    /** All rows of the param table, in the order of their numbers. */
    public ParamCollection getParamCollection() throws BOSException {
        ParamCollection paramCollection = new ParamCollection();
        try {
            IRowSet rowSet = DbUtil.executeQuery(ctx, "select FNumber, FValue from CT_BD_Param order by FNumber");
            while (rowSet.next()) {
                paramCollection.add(new ParamInfo(rowSet.getString("FNumber"), rowSet.getString("FValue")));
            }
        } catch (SQLException e) {
            throw new BOSException(e);
        }
        return paramCollection;
    }
}
