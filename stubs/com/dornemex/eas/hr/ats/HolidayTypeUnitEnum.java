package com.dornemex.eas.hr.ats;

/**
 * Stand-in for the host platform's unit of a holiday limit; stored by name.
 */
public enum HolidayTypeUnitEnum {
    day
}
