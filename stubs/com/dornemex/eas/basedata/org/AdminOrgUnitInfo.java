package com.dornemex.eas.basedata.org;

import com.dornemex.eas.framework.CoreBaseInfo;

/**
 * Stand-in for the host platform's AdminOrgUnit, known by its id.
 */
public class AdminOrgUnitInfo extends CoreBaseInfo {
}
