package com.dornemex.bos.util;

/**
 * Stand-in for the host platform's id of a row, kept as the text of its FID.
 */
public class BOSUuid {

    private final String id;

    private BOSUuid(String id) {
        this.id = id;
    }

    public static BOSUuid read(String id) {
        return new BOSUuid(id);
    }

    @Override
    public String toString() {
        return id;
    }
}
