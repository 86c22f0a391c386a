package com.dornemex.eas.common;

/**
 * Stand-in for the host platform's checked exception of a business rule.
 */
public class EASBizException extends Exception {
}
