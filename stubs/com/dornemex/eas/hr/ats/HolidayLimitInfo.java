package com.dornemex.eas.hr.ats;

import com.dornemex.eas.basedata.org.AdminOrgUnitInfo;
import com.dornemex.eas.basedata.org.CtrlUnitInfo;
import com.dornemex.eas.basedata.org.HROrgUnitInfo;
import com.dornemex.eas.basedata.org.PositionInfo;
import com.dornemex.eas.basedata.person.PersonInfo;
import com.dornemex.eas.common.UserInfo;
import com.dornemex.eas.framework.CoreBaseInfo;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Stand-in for the host platform's holiday limit, a row of T_HR_ATS_HolidayLimit. Each property
 * is kept under its column; a reference under its id column. setBigDecimal(name, v) sets the
 * project's own column CF + name.
 */
public class HolidayLimitInfo extends CoreBaseInfo {

    public BigDecimal getBigDecimal(String name) {
        return (BigDecimal) getValues().get("CF" + name);
    }

    public void setBigDecimal(String name, BigDecimal value) {
        getValues().put("CF" + name, value);
    }

    public BigDecimal getStandardLimit() {
        return (BigDecimal) getValues().get("FStandardLimit");
    }

    public void setStandardLimit(BigDecimal value) {
        getValues().put("FStandardLimit", value);
    }

    public BigDecimal getRealLimit() {
        return (BigDecimal) getValues().get("FRealLimit");
    }

    public void setRealLimit(BigDecimal value) {
        getValues().put("FRealLimit", value);
    }

    public void setRemainLimit(BigDecimal value) {
        getValues().put("FRemainLimit", value);
    }

    public void setFreezeLimit(BigDecimal value) {
        getValues().put("FreezeLimit", value);
    }

    public void setUsedLimit(BigDecimal value) {
        getValues().put("FUsedLimit", value);
    }

    public void setAddOrSubLimit(BigDecimal value) {
        getValues().put("FAddOrSubLimit", value);
    }

    public void setPreOverdraftLimit(BigDecimal value) {
        getValues().put("FPreOverdraftLimit", value);
    }

    public Date getCycleBeginDate() {
        return (Date) getValues().get("FCycleBeginDate");
    }

    public void setCycleBeginDate(Date value) {
        getValues().put("FCycleBeginDate", value);
    }

    public Date getCycleEndDate() {
        return (Date) getValues().get("FCycleEndDate");
    }

    public void setCycleEndDate(Date value) {
        getValues().put("FCycleEndDate", value);
    }

    public void setEffectDate(Date value) {
        getValues().put("FEffectDate", value);
    }

    public void setDelayDate(Date value) {
        getValues().put("FDelayDate", value);
    }

    public void setCycleDate(Date value) {
        getValues().put("FCycleDate", value);
    }

    public void setYear(int value) {
        getValues().put("FYear", value);
    }

    public void setEnableCycle(boolean value) {
        getValues().put("FEnableCycle", value);
    }

    public void setHolidayUnit(HolidayTypeUnitEnum value) {
        getValues().put("FHolidayUnit", value);
    }

    public void setStatus(HolidayLimitStatus value) {
        getValues().put("FStatus", value);
    }

    public void setHolidayPolicy(HolidayPolicyInfo value) {
        getValues().put("FHolidayPolicyID", value);
    }

    public void setProposer(PersonInfo value) {
        getValues().put("FProposerID", value);
    }

    public void setAdminOrgUnit(AdminOrgUnitInfo value) {
        getValues().put("FAdminOrgUnitID", value);
    }

    public void setHrOrgUnit(HROrgUnitInfo value) {
        getValues().put("FHrOrgUnitID", value);
    }

    public void setPosition(PositionInfo value) {
        getValues().put("FPositionID", value);
    }

    public void setCU(CtrlUnitInfo value) {
        getValues().put("FCUID", value);
    }

    public void setCreator(UserInfo value) {
        getValues().put("FCreatorID", value);
    }

    public void setCreateTime(Timestamp value) {
        getValues().put("FCreateTime", value);
    }

    public void setLastUpdateUser(UserInfo value) {
        getValues().put("FLastUpdateUserID", value);
    }

    public void setLastUpdateTime(Timestamp value) {
        getValues().put("FLastUpdateTime", value);
    }
}
