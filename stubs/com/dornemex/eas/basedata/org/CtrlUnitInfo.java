package com.dornemex.eas.basedata.org;

import com.dornemex.eas.framework.CoreBaseInfo;

/**
 * Stand-in for the host platform's CtrlUnit, known by its id.
 */
public class CtrlUnitInfo extends CoreBaseInfo {
}
