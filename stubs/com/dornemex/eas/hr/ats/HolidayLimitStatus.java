package com.dornemex.eas.hr.ats;

/**
 * Stand-in for the host platform's state of a holiday limit; stored by name.
 */
public enum HolidayLimitStatus {
    audited
}
