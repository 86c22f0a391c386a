package com.dornemex.eas.basedata.org;

import com.dornemex.eas.framework.CoreBaseInfo;

/**
 * Stand-in for the host platform's Position, known by its id.
 */
public class PositionInfo extends CoreBaseInfo {
}
