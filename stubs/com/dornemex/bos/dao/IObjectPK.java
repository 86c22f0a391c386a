package com.dornemex.bos.dao;

/**
 * Stand-in for the host platform's primary key of a business object; toString gives the key.
 */
public interface IObjectPK {
}
