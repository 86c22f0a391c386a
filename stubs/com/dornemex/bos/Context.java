package com.dornemex.bos;

import com.dornemex.eas.common.UserInfo;

import java.sql.Connection;

/**
 * Stand-in for the host platform's call context: the database connection and the current user.
 */
public class Context {

    private final Connection connection;
    private final UserInfo user;

    public Context(Connection connection, UserInfo user) {
        this.connection = connection;
        this.user = user;
    }

    public Connection getConnection() {
        return connection;
    }

    public UserInfo getUser() {
        return user;
    }
}
