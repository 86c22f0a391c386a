package com.dornemex.eas.custom.bd.param;

import java.util.ArrayList;

/**
 * The settings, one a row of CT_BD_Param.
 */
public class ParamCollection extends ArrayList<ParamInfo>
{
}
