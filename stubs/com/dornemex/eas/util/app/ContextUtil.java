package com.dornemex.eas.util.app;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;
import com.dornemex.eas.common.UserInfo;

import java.sql.SQLException;

/**
 * Stand-in for the host platform's context helper.
 */
public class ContextUtil {

    /** The database product name that the connection reports, such as "PostgreSQL". */
    public static String getDbType(Context ctx) throws BOSException {
        try {
            return ctx.getConnection().getMetaData().getDatabaseProductName();
        } catch (SQLException e) {
            throw new BOSException(e);
        }
    }

    public static UserInfo getCurrentUserInfo(Context ctx) {
        return ctx.getUser();
    }
}
