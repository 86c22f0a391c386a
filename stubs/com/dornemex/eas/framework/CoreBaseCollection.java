package com.dornemex.eas.framework;

import java.util.ArrayList;

/**
 * Stand-in for the host platform's list of business objects.
 */
public class CoreBaseCollection extends ArrayList<CoreBaseInfo> {
}
