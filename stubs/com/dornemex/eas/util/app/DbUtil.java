package com.dornemex.eas.util.app;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;
import com.dornemex.jdbc.rowset.IRowSet;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * Stand-in for the host platform's SQL helper: runs the SQL as given on the Context's connection.
 */
public class DbUtil {

    public static void execute(Context ctx, String sql) throws BOSException {
        try (Statement statement = ctx.getConnection().createStatement()) {
            statement.execute(sql);
        } catch (SQLException e) {
            throw new BOSException(e);
        }
    }

    public static IRowSet executeQuery(Context ctx, String sql) throws BOSException {
        try (Statement statement = ctx.getConnection().createStatement();
             ResultSet resultSet = statement.executeQuery(sql)) {
            CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
            rows.populate(resultSet);
            return new IRowSet() {
                public boolean next() throws SQLException {
                    return rows.next();
                }

                public String getString(String label) throws SQLException {
                    return rows.getString(label);
                }

                public int getInt(String label) throws SQLException {
                    return rows.getInt(label);
                }

                public Date getDate(String label) throws SQLException {
                    return rows.getDate(label);
                }

                public BigDecimal getBigDecimal(String label) throws SQLException {
                    return rows.getBigDecimal(label);
                }
            };
        } catch (SQLException e) {
            throw new BOSException(e);
        }
    }
}
