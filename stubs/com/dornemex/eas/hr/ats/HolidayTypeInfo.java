package com.dornemex.eas.hr.ats;

import com.dornemex.eas.framework.CoreBaseInfo;

/**
 * Stand-in for the host platform's holiday type, known by its id.
 */
public class HolidayTypeInfo extends CoreBaseInfo {
}
