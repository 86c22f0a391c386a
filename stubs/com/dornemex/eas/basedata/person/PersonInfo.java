package com.dornemex.eas.basedata.person;

import com.dornemex.eas.framework.CoreBaseInfo;

/**
 * Stand-in for the host platform's person, known by its id.
 */
public class PersonInfo extends CoreBaseInfo {
}
