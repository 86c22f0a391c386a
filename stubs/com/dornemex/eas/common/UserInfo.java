package com.dornemex.eas.common;

import com.dornemex.eas.framework.CoreBaseInfo;

/**
 * Stand-in for the host platform's user, known by its id.
 */
public class UserInfo extends CoreBaseInfo {
}
