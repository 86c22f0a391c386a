/*
 * Template for the leave-allowance jobs. Each public job method passes its context and arguments
 * unchanged to a protected abstract counterpart, so callers such as LeaveAllowanceFacade use the
 * public name and a subclass supplies the work. setSeniority has no wrapper and is itself the
 * abstract method to implement. Both declared exceptions pass through the wrappers untouched.
 */
package com.dornemex.eas.custom.facade.leave;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;
import com.dornemex.eas.common.EASBizException;

/**
 * The jobs of the leave allowance facade; each hands on to the method that the bean implements.
 */
public abstract class AbstractLeaveAllowanceFacadeControllerBean
{
    public void createAnnualLeave(Context ctx, int year, String personNum) throws BOSException, EASBizException {
        _createAnnualLeave(ctx, year, personNum);
    }

    /**
     * isExecute reaches the implementation as given, and no check on year or personNum happens on
     * the way.
     */
    public void carryForwardLeave(Context ctx, int year, boolean isExecute, String personNum) throws BOSException, EASBizException {
        _carryForwardLeave(ctx, year, isExecute, personNum);
    }

    public void creareNursingLeave(Context ctx, int year, String personNum) throws BOSException, EASBizException {
        _creareNursingLeave(ctx, year, personNum);
    }

    public void creareParentalLeave(Context ctx, int year, String personNum) throws BOSException, EASBizException {
        _creareParentalLeave(ctx, year, personNum);
    }

    public abstract void setSeniority(Context ctx) throws BOSException, EASBizException;

    protected abstract void _createAnnualLeave(Context ctx, int year, String personNum) throws BOSException, EASBizException;

    protected abstract void _carryForwardLeave(Context ctx, int year, boolean isExecute, String personNum) throws BOSException, EASBizException;

    protected abstract void _creareNursingLeave(Context ctx, int year, String personNum) throws BOSException, EASBizException;

    protected abstract void _creareParentalLeave(Context ctx, int year, String personNum) throws BOSException, EASBizException;
}
