package com.dornemex.jdbc.rowset;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;

/**
 * Stand-in for the host platform's read result: rows held in memory, columns found by label
 * without regard to case.
 */
public interface IRowSet {

    boolean next() throws SQLException;

    String getString(String label) throws SQLException;

    int getInt(String label) throws SQLException;

    Date getDate(String label) throws SQLException;

    BigDecimal getBigDecimal(String label) throws SQLException;
}
