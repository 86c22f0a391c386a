/*
 * Binds one Context to one LeaveAllowanceFacadeControllerBean so callers can run the leave jobs
 * without passing a context each time. Each method forwards its arguments, with the stored context
 * put first, to the matching bean method. The bean is made together with the facade and serves all
 * of its calls, so a facade from LeaveAllowanceFacadeFactory runs every job on that factory's
 * context.
 */
package com.dornemex.eas.custom.facade.leave;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;
import com.dornemex.eas.common.EASBizException;

/**
 * The jobs of LeaveAllowanceFacadeControllerBean, run with the context it was made for.
 */
public class LeaveAllowanceFacade
{
    private final Context ctx;
    private final LeaveAllowanceFacadeControllerBean bean = new LeaveAllowanceFacadeControllerBean();

    LeaveAllowanceFacade(Context ctx) {
        this.ctx = ctx;
    }

    public void createAnnualLeave(int year, String personNum) throws BOSException, EASBizException {
        bean.createAnnualLeave(ctx, year, personNum);
    }

    public void carryForwardLeave(int year, boolean isExecute, String personNum) throws BOSException, EASBizException {
        bean.carryForwardLeave(ctx, year, isExecute, personNum);
    }

    public void creareNursingLeave(int year, String personNum) throws BOSException, EASBizException {
        bean.creareNursingLeave(ctx, year, personNum);
    }

    public void creareParentalLeave(int year, String personNum) throws BOSException, EASBizException {
        bean.creareParentalLeave(ctx, year, personNum);
    }

    public void setSeniority() throws BOSException, EASBizException {
        bean.setSeniority(ctx);
    }
}
