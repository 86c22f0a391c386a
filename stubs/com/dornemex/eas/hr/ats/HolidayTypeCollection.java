package com.dornemex.eas.hr.ats;

import java.util.ArrayList;

/**
 * Stand-in for the host platform's list of holiday types.
 */
public class HolidayTypeCollection extends ArrayList<HolidayTypeInfo> {
}
