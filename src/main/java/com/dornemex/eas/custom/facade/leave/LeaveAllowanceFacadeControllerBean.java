package com.dornemex.eas.custom.facade.leave;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;
import com.dornemex.bos.dao.IObjectPK;
import com.dornemex.bos.dao.ormapping.ObjectUuidPK;
import com.dornemex.bos.util.BOSUuid;
import com.dornemex.eas.basedata.org.AdminOrgUnitInfo;
import com.dornemex.eas.basedata.org.CtrlUnitInfo;
import com.dornemex.eas.basedata.org.HROrgUnitInfo;
import com.dornemex.eas.basedata.org.PositionInfo;
import com.dornemex.eas.basedata.person.PersonInfo;
import com.dornemex.eas.common.EASBizException;
import com.dornemex.eas.custom.bd.param.ParamCollection;
import com.dornemex.eas.custom.bd.param.ParamFactory;
import com.dornemex.eas.framework.CoreBaseCollection;
import com.dornemex.eas.hr.ats.HolidayLimitFactory;
import com.dornemex.eas.hr.ats.HolidayLimitInfo;
import com.dornemex.eas.hr.ats.HolidayLimitStatus;
import com.dornemex.eas.hr.ats.HolidayPolicyCollection;
import com.dornemex.eas.hr.ats.HolidayPolicyFactory;
import com.dornemex.eas.hr.ats.HolidayPolicyInfo;
import com.dornemex.eas.hr.ats.HolidayTypeCollection;
import com.dornemex.eas.hr.ats.HolidayTypeFactory;
import com.dornemex.eas.hr.ats.HolidayTypeUnitEnum;
import com.dornemex.eas.util.app.ContextUtil;
import com.dornemex.eas.util.app.DbUtil;
import com.dornemex.jdbc.rowset.IRowSet;
import com.dornemex.util.DateTimeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Implements the operations declared by AbstractLeaveAllowanceFacadeControllerBean. Its only state
 * is the static configuration fields, which every entry call reloads. Concurrent calls therefore
 * share and overwrite the same values.
 */
public class LeaveAllowanceFacadeControllerBean extends AbstractLeaveAllowanceFacadeControllerBean
{
    
    /**
     * Used only by setSeniority, to log each update statement before it runs.
     */
    private static Logger logger = Logger .getLogger("com.dornemex.eas.custom.facade.leave.LeaveAllowanceFacadeControllerBean");
    /**
     * Worker category names, compared case-insensitively with wc.fname_l2 from the person query. A
     * category that matches none of these five leaves the converted limit at 0, so that person
     * gets a zero quota before carry and adjustments.
     */
    private static final String WC_General_Administrative_Staff = "General Administrative Staff";
    private static final String WC_Professional_Supervisory_Staff = "Professional Supervisory Staff";
    private static final String WC_Senior_Administrative_Staff = "Senior Administrative Staff";
    private static final String WC_Academic_Staff = "Academic Staff";
    private static final String WC_Others = "Others";
    /**
     * Base yearly days per administrative category. They apply only when the person's own limit
     * (p.cffae) is not positive.
     */
    private static final int IV_General_Administrative_Staff = 12;
    private static final int IV_Professional_Supervisory_Staff = 15;
    private static final int IV_Senior_Administrative_Staff = 18;
    /**
     * Service-year step: (joinDateYear - 1) / IV_Year full steps, each worth IV_YearAddValue day,
     * capped at base + IV_MAXADD. Example: General Administrative Staff with joinDateYear 7 gets
     * 12 + 3 = 15. With joinDateYear 21 the sum 22 is capped at 20.
     */
    private static final int IV_Year = 2;
    private static final int IV_YearAddValue = 1;
    private static final int IV_MAXADD = 8;
    /**
     * Divisor for month pro-rating: an amount is multiplied by the number of covered months and
     * divided by 12 at scale 10.
     */
    private static final int MONTH_NUM_12 = 12;
    
    /**
     * Numbers of configuration entries read by initialGlobalParam. Each one feeds exactly one
     * static field below.
     */
    private static final String PARAM_ANNUALLEAVE_CONVERSIONMETHOD = "param_001";
    private static final String PARAM_ANNUALLEAVE_INTEGERMETHOD = "param_002";
    private static final String PARAM_ANNUALLEAVE_INTEGERPERCISION = "param_003";
    private static final String PARAM_ANNUALLEAVE_CONVERTDATE = "param_004";
    private static final String PARAM_ANNUALLEAVE_GENERATEDAY = "param_005";
    private static final String PARAM_NURSINGLEAVE_LIMIT = "param_006";
    private static final String PARAM_PARENTALLEAVE_LIMIT = "param_007";

    /**
     * Settings for the child-related types, read by createNursingOrParentalLeave and
     * createPersonFamilyTempTable.
     */
    private static final String PARAM_NURSINGANDPARENTALLEAVE_CONVERSIONMETHOD = "param_008";
    private static final String PARAM_NURSINGANDPARENTALLEAVE_INTEGERMETHOD = "param_009";
    private static final String PARAM_NURSINGANDPARENTALLEAVE_INTEGERPERCISION = "param_010";
    private static final String PARAM_NURSINGANDPARENTALLEAVE_UPDATESQL= "param_011";

    
    /**
     * Compared with the configured conversion method. generateAnnualLeave pro-rates by whole
     * months whichever of the two branches is taken.
     */
    private static final String CONVERSIONMETHOD_BYDAY = "D";
    private static final String CONVERSIONMETHOD_BYMONTH = "M";
    /**
     * Only INTEGERMETHOD_UP is tested. Any other configured value, INTEGERMETHOD_DOWN included,
     * rounds down.
     */
    private static final String INTEGERMETHOD_UP = "U";
    private static final String INTEGERMETHOD_DOWN = "D";
    /**
     * Only a configured precision bit-identical to 0.5 enables half-day steps. Any other value,
     * 1.0 included, rounds to whole days.
     */
    private static final double INTEGERPERCISION_HALF = 0.5;
    private static final double INTEGERPERCISION_ONE = 1.0;
    
    
    /**
     * Static copies of the configuration. initialGlobalParam overwrites them on every call and the
     * generation methods read them, so all instances and threads share one set of values.
     */
    private static String annualLeaveConversionMethod;//换算方法
    private static String annualLeaveIntegerMethod;//取整规则
    private static double annualLeaveIntegerPrecision;//取整精度
    /**
     * MM-dd strings that get a year prefix and are parsed with DateTimeUtils.parseDate. The
     * convert date is the earliest day _carryForwardLeave carries balances. The generate day is
     * the earliest day _createAnnualLeave also builds next year's quota.
     */
    private static String annualLeaveConvertDate;//每年结转日期(MM-dd)
    private static String annualLeaveGenerateDay;//生成下一年额度的日期(MM-dd)
    /**
     * Full-year day amounts, passed as initialLimit to createNursingOrParentalLeave and then
     * pro-rated by child-range months.
     */
    private static int nursingLeaveLimit;//哺乳假额度
    private static int parentalLeaveLimit;//育儿假额度
    
    private static String nursingAndParentalLeaveConversionMethod;//换算方法
    private static String nursingAndParentalLeaveIntegerMethod;//取整规则
    private static double nursingAndParentalLeaveIntegerPrecision;//取整精度
    /**
     * Only Y, in any case, makes createPersonFamilyTempTable drop and rebuild its views. With any
     * other value the views must already exist from an earlier run.
     */
    private static String nursingAndParentalLeaveUpdateSql;//是否重建子女休假视图(Y)
    
    /**
     * Entry point for annual quota generation. A non-zero year builds that year only, using its
     * last day as the reference date. Year 0 uses today, and when today is on or after the
     * configured generate day it also builds the following year with the reference date moved one
     * year ahead. personNum is an optional comma-separated list of person numbers; when it is
     * empty, everyone the query matches is processed.
     */
    @Override
    protected void _createAnnualLeave(Context ctx, int year, String personNum) throws BOSException {
        try {
            
            // Must run first, because the generate-day parsing below and all of
            // generateAnnualLeave read the static fields it fills.
            initialGlobalParam(ctx);

            Boolean isGenerateNextYearAnnualLeave = false;//是否生成下一年的年假额度
            Date currentDate = new Date();//执行当前日期
            if(year != 0) {
                //给指定年份生成年假
                currentDate = DateTimeUtils.parseDate(year + "-12-31");
            } else {
                year = DateTimeUtils.getYear(currentDate);
                //根据执行的当前日期判断是否比生成年假的日期大,判断是否要自动生成下一年的年假额度
                Date annualLeaveGenerateDay = DateTimeUtils.parseDate(year + "-" + LeaveAllowanceFacadeControllerBean.annualLeaveGenerateDay);
                // Compared in milliseconds, so being on or past the generate day of the current
                // year switches on the second run for next year.
                if(currentDate.getTime() >= annualLeaveGenerateDay.getTime()) {
                    isGenerateNextYearAnnualLeave = true;
                }
            }
            // The current year is always built before next year. Its re-carry step therefore runs
            // before next year's rows are touched.
            generateAnnualLeave(ctx, year, personNum, currentDate);
            if(isGenerateNextYearAnnualLeave) {
                int nextYear = year + 1;
                // Next year's reference date is today plus one year, so its year drives
                // yearFirstDay, yearLastDay, service years and the hire-year and leave-year tests
                // inside generateAnnualLeave.
                Date nextYearCurrentDay = DateTimeUtils.addYear(currentDate, 1);
                generateAnnualLeave(ctx, nextYear, personNum, nextYearCurrentDay);
            }
        } catch (ParseException e) {
            throw new BOSException(e);
        }
    }
    
    /**
     * Builds or refreshes annual quota rows for one year. year selects the stored limit rows and
     * filters hire and leave years in SQL. currentDate supplies the calendar year used for
     * pro-rating, cycle dates and service years. Rows are gathered into add, update and delete
     * batches that are written after the loop, and then people whose entitlement changed are
     * carried forward again from the previous year.
     */
    private void generateAnnualLeave(Context ctx, int year, String personNum, Date currentDate) throws BOSException {
        try {
            // nowDate stamps the audit fields and decides which years may trigger re-carrying.
            // currentDate is a separate reference day that may be computed.
            Date nowDate = new Date();
        	
            //获取年假假期类型的假期政策
            Map<String, String> holidayPolicyMap = new HashMap<>();
            // Maps policy-set number to policy id for the fixed holiday type number. When one set
            // number appears on several rows, the last id wins.
            String holidayPolicySql = "select hps.FNUMBER, hp.fid  from T_HR_ATS_HolidayPolicy hp left join T_HR_ATS_HolidayPolicySet hps on hp.FHOLIDAYPOLICYSETID = hps.fid where FHOLIDAYTYPEID = (select fid from T_HR_ATS_HolidayType where FNUMBER = 'JQLX000001Y')";
            IRowSet holidayPolicyRowSet = DbUtil.executeQuery(ctx, holidayPolicySql);
            while (holidayPolicyRowSet.next()) {
                holidayPolicyMap.put(holidayPolicyRowSet.getString("FNUMBER"), holidayPolicyRowSet.getString("fid"));
            }
            String currentDateStr = DateTimeUtils.format(currentDate, "yyyy-MM-dd");//当前日期
            // The first and last day of currentDate's year are the default cycle, effect and
            // expiry dates for every row built below.
            Date yearFirstDay = DateTimeUtils.parseDate(DateTimeUtils.getYear(currentDate) + "-01-01");//生成年假额度当年的第一天
            Date yearLastDay = DateTimeUtils.parseDate(DateTimeUtils.getYear(currentDate) + "-12-31");//生成年假额度当年的最后一天

            List<String> personNumberList = new ArrayList<>();//员工编号集合
            CoreBaseCollection addList = new CoreBaseCollection();//新增年假假期额度集合
            CoreBaseCollection updateList = new CoreBaseCollection();//修改年假假期额度集合
            List<String> deleteList = new ArrayList<>();//删除年假假期额度id集合
            // Each entry holds a year and a person number. After the batches are written, the
            // previous-year carry-forward for that person is redone.
            List<Map<String,Object>> reCalList = new ArrayList<>();//需重新结转的年份及员工编号集合
            String personNumStr = "";

            if(StringUtils.isNotEmpty(personNum)) {
                // Each part is quoted and any single quote is doubled. Example: a1,b'2 becomes
                // 'a1','b''2'. Parts are not trimmed, so a space after a comma stays inside the
                // quotes and that number will not match.
                String[] personNumArr = personNum.split(",");
                for (int i = 0; i < personNumArr.length; i++) {
                    personNumberList.add("'" + personNumArr[i].replace("'", "''") + "'");
                }
                personNumStr = String.join(",", personNumberList);
            }

            //查询员工信息
            String dbType = ContextUtil.getDbType(ctx);//连接的库的类型
			// One row per person: row_number over the person's org relations, newest effective
			// date first, keeps the relation in force on or before currentDate once rn = 1 is
			// applied outside. joinDateYear is the calendar-year difference plus one, so a hire in
			// currentDate's year counts as 1. The worker category comes from a resignation entry
			// whose enter date equals the hire date and whose bill state is 3; otherwise it comes
			// from the org relation. leaveDate is taken only from such an entry. Limit amounts
			// default to 0 through coalesce.
			String sql = " /*dialect*/select * from (select row_number() over (partition by p.fid order by p.fid,eo.feffdt desc) as rn," +
					"p.fid,p.fnumber,eo.FADMINORGID,eo.FHRORGUNITID,eo.FPOSITIONID," +
					"p.cfftorptid fullOrPartId,fp.fnumber fullOrPartNumber, p.cffae annualleavelimit," +
					"case when rb.fid is null then eo.cfworkercategoryid else rbe.CFWcategoryID end workercategoryid," +
					"wc.fname_l2 workercategoryname," +
					"p.fhiredate, (to_char(to_date('" + currentDateStr + "','yyyy-MM-dd'),'yyyy') - to_char(p.fhiredate,'yyyy')+1)joinDateYear," +
					"case when rb.fid is null then null else rbe.FBIZDATE end leaveDate," +
					"l.fid limitId," +
					"coalesce(l.FADDORSUBLIMIT,0) FADDORSUBLIMIT," +
					"coalesce(l.FUSEDLIMIT,0) FUSEDLIMIT," +
					"coalesce(l.FREEZELIMIT,0) FREEZELIMIT," +
					"coalesce(l.cflastcarryforward,0) cflastcarryforward," +
					"coalesce(l.cfcarryforward,0) cfcarryforward," +
					"coalesce(l.CFEntitlementLimit,0) CFEntitlementLimit," +
					"coalesce(l.CFInitializedLimit,0) CFInitializedLimit, " +
					"ebe.FPROBATION,ebe.FPLANFORMALDATE," +
					"hp.fid holidayPolicyId" +
					"  from T_BD_Person p  " +
					"left join T_HR_EmpOrgRelation eo on p.fid = eo.fpersonid " +
					"left join CT_MP_Fullorpart fp on fp.fid = p.cfftorptid " +
					"left join T_HR_ATS_AtsHolidayFile f on f.fproposerid = p.fid " +
					"left join T_HR_ATS_HolidayPolicySet hps on f.fholidaypolicysetid = hps.fid " +
					"left join T_HR_ATS_HolidayType ht on ht.FNUMBER = 'JQLX000001Y' " +
					"left join T_HR_ATS_HolidayPolicy hp on  ht.fid = hp.FHOLIDAYTYPEID and hps.fid = hp.fholidaypolicysetid " +
					"left join T_HR_ATS_HolidayLimit l on hp.fid = l.FHOLIDAYPOLICYID and l.FPROPOSERID = p.fid and l.FCYCLEBEGINDATE >= p.fhiredate and l.FCYCLEBEGINDATE <=  p.FLEFFDT " +
					" and l.fyear =  " + year + " " +
					"left join T_HR_EmpEnrollBizBillEntry ebe on ebe.FPERSONID = p.fid and ebe.FBIZDATE = p.fhiredate " +
					"left join T_HR_EmpEnrollBizBill eb on ebe.FBILLID = eb.FID and eb.FBILLSTATE = 3 " +
					"left join T_HR_ResignBizBillEntry rbe on rbe.FPERSONID = p.fid and p.fhiredate = rbe.FENTERDATE " +
					"left join T_HR_ResignBizBill rb on rb.fid = rbe.FBILLID and rb.FBILLSTATE = 3 " +
					"left join CT_MP_WorkerCategory wc on (wc.fid = eo.cfworkercategoryid or wc.fid = rbe.CFWcategoryID) " +
					"where f.fattendfilestate = 1 and fp.fnumber = 'FULL' and eo.fassigntype = 1 " +
					"and eo.feffdt <= to_date('" + currentDateStr + "','yyyy-MM-dd')  and to_char(p.fhiredate, 'yyyy')<=" + year+
					" and to_char(p.FLEFFDT,'yyyy')>="+year+" ";
			// Same query with year(), cast and isnull in place of to_char, to_date and coalesce.
			// Both texts must change together when columns, joins or filters change.
			if(StringUtils.equalsIgnoreCase("MS SQL Server",dbType)) {
				sql=" /*dialect*/select * from (select row_number() over (partition by p.fid order by p.fid,eo.feffdt desc) as rn," +
						"p.fid,p.fnumber,eo.FADMINORGID,eo.FHRORGUNITID,eo.FPOSITIONID," +
						"p.cfftorptid fullOrPartId,fp.fnumber fullOrPartNumber, p.cffae annualleavelimit," +
						"case when rb.fid is null then eo.cfworkercategoryid else rbe.CFWcategoryID end workercategoryid," +
						"wc.fname_l2 workercategoryname," +
						"p.fhiredate, (year(cast('" + currentDateStr + "' as datetime)) - year(p.fhiredate)+1)joinDateYear," +
						"case when rb.fid is null then null else rbe.FBIZDATE end leaveDate," +
						"l.fid limitId," +
						"isnull(l.FADDORSUBLIMIT,0) FADDORSUBLIMIT," +
						"isnull(l.FUSEDLIMIT,0) FUSEDLIMIT," +
						"isnull(l.FREEZELIMIT,0) FREEZELIMIT," +
						"isnull(l.cflastcarryforward,0) cflastcarryforward," +
						"isnull(l.cfcarryforward,0) cfcarryforward," +
						"isnull(l.CFEntitlementLimit,0) CFEntitlementLimit," +
						"isnull(l.CFInitializedLimit,0) CFInitializedLimit," +
						"ebe.FPROBATION,ebe.FPLANFORMALDATE," +
						"hp.fid holidayPolicyId" +
						"  from T_BD_Person p  " +
						"left join T_HR_EmpOrgRelation eo on p.fid = eo.fpersonid " +
						"left join CT_MP_Fullorpart fp on fp.fid = p.cfftorptid " +
						"left join T_HR_ATS_AtsHolidayFile f on f.fproposerid = p.fid " +
						"left join T_HR_ATS_HolidayPolicySet hps on f.fholidaypolicysetid = hps.fid " +
						"left join T_HR_ATS_HolidayType ht on ht.FNUMBER = 'JQLX000001Y' " +
						"left join T_HR_ATS_HolidayPolicy hp on  ht.fid = hp.FHOLIDAYTYPEID and hps.fid = hp.fholidaypolicysetid " +
						"left join T_HR_ATS_HolidayLimit l on hp.fid = l.FHOLIDAYPOLICYID and l.FPROPOSERID = p.fid and l.FCYCLEBEGINDATE >= p.fhiredate and l.FCYCLEBEGINDATE <=  p.FLEFFDT " +
						" and l.fyear =  " + year + " " +
						"left join T_HR_EmpEnrollBizBillEntry ebe on ebe.FPERSONID = p.fid and ebe.FBIZDATE = p.fhiredate " +
						"left join T_HR_EmpEnrollBizBill eb on ebe.FBILLID = eb.FID and eb.FBILLSTATE = 3 " +
						"left join T_HR_ResignBizBillEntry rbe on rbe.FPERSONID = p.fid and p.fhiredate = rbe.FENTERDATE " +
						"left join T_HR_ResignBizBill rb on rb.fid = rbe.FBILLID and rb.FBILLSTATE = 3 " +
						"left join CT_MP_WorkerCategory wc on (wc.fid = eo.cfworkercategoryid or wc.fid = rbe.CFWcategoryID) " +
						"where f.fattendfilestate = 1 and fp.fnumber = 'FULL' and eo.fassigntype = 1 " +
						"and eo.feffdt <= cast('" + currentDateStr + "' as datetime)  and year(p.fhiredate)<=" + year+
						" and year(p.FLEFFDT)>="+year;
			}

            // Appended before the closing ' ) temp', so the number filter applies inside the
            // subquery, before rn = 1 picks each person's row.
            if(StringUtils.isNotEmpty(personNumStr)) {
                sql = sql + " and p.fnumber in (" + personNumStr + ") ";
            }
            sql = sql + " ) temp where temp.rn = 1 ";
            IRowSet iRowSet = DbUtil.executeQuery(ctx, sql);
            // Each row is one person with at most one limit row for this year and policy.
            while (iRowSet.next()) {

            	//假期政策为空时跳过
				String holidayPolicyId = iRowSet.getString("holidayPolicyId");
				// A person whose policy set has no policy for this holiday type gets no quota and
				// is skipped.
				if(StringUtils.isEmpty(holidayPolicyId)) {
					holidayPolicyId = holidayPolicyMap.values().stream().findFirst().get();
					continue;
				}

				String limitId = iRowSet.getString("limitId");
	            // The person's own standard days. When positive, this replaces the category base
	            // for the three administrative categories.
	            int annualleavelimit = iRowSet.getInt("annualleavelimit");//员工标准额度
	            String workercategoryname = iRowSet.getString("workercategoryname");//人员类别
	            int joinDateYear = iRowSet.getInt("joinDateYear");//入职年限
	            Date joinDate = iRowSet.getDate("fhiredate");//入职日期
				java.sql.Date fplanformaldate = iRowSet.getDate("FPLANFORMALDATE");//计划转正日期
	            java.sql.Date leaveDate = iRowSet.getDate("leaveDate");//离职日期
		        // Working amounts for this person. convertedLimit ends up as the pro-rated,
		        // rounded yearly quota.
		        BigDecimal standardLimit = BigDecimal.ZERO;//标准可休额度
		        BigDecimal convertedLimit = BigDecimal.ZERO;//换算后的额度
		        BigDecimal entitlementLimit = BigDecimal.ZERO;//换算前的年假额度
	            BigDecimal realLimit = BigDecimal.ZERO;//真实额度 (最大可休额度)
	            BigDecimal remainLimit = BigDecimal.ZERO;//剩余额度
	            // Entitlement already saved on the stored row, or 0 when no row exists. It is
	            // compared below to decide whether to re-carry.
	            BigDecimal entitlementLimitOld = iRowSet.getBigDecimal("CFEntitlementLimit");//已保存的换算前额度
	            BigDecimal initializedLimit = iRowSet.getBigDecimal("CFInitializedLimit");//初始化额度
	            BigDecimal lastCarryforward = iRowSet.getBigDecimal("CFLastCarryforward");//上年额度结转
	            BigDecimal carryforward = iRowSet.getBigDecimal("CFCarryforward");//本年额度结转
	            BigDecimal addOrSubLimit = iRowSet.getBigDecimal("FADDORSUBLIMIT");//额外奖惩额度
	            BigDecimal usedLimit = iRowSet.getBigDecimal("FUSEDLIMIT");//已休额度
	            // Amounts from the stored row that the code keeps as they are. They feed the real
	            // and remaining amounts below.
	            BigDecimal freezeLimit = iRowSet.getBigDecimal("FreezeLimit");//冻结额度
	            
	            //根据人员类别和入职年限计算年假额度（每满2年加1天，设有上限）
	            if(StringUtils.equalsIgnoreCase(workercategoryname, WC_General_Administrative_Staff) ||
	            		StringUtils.equalsIgnoreCase(workercategoryname, WC_Professional_Supervisory_Staff) ||
	            		StringUtils.equalsIgnoreCase(workercategoryname, WC_Senior_Administrative_Staff)) {
	            	// Own limit plus service steps, capped at 30 rather than at base + 8. Example:
	            	// limit 20 with joinDateYear 9 gives 20 + 4 = 24, and limit 28 with
	            	// joinDateYear 11 gives 33, capped to 30.
	            	if(annualleavelimit > 0) {
	            		convertedLimit = BigDecimal.valueOf(annualleavelimit + ((joinDateYear - 1) / IV_Year) * IV_YearAddValue);
	            		if(convertedLimit.compareTo(BigDecimal.valueOf(30)) > 0) {
	            			convertedLimit = BigDecimal.valueOf(30);
	            		}
	            	} else {
		                if(StringUtils.equalsIgnoreCase(workercategoryname, WC_General_Administrative_Staff)) {
		                	// Integer division makes the step whole. Example: joinDateYear 1 gives
		                	// 12 + 0 = 12, and joinDateYear 4 gives 12 + (3 / 2) = 13.
		                	convertedLimit = BigDecimal.valueOf(IV_General_Administrative_Staff + ((joinDateYear - 1) / IV_Year) * IV_YearAddValue);
		                	if(convertedLimit.compareTo(BigDecimal.valueOf(IV_General_Administrative_Staff + IV_MAXADD)) > 0) {
		            			convertedLimit = BigDecimal.valueOf(IV_General_Administrative_Staff + IV_MAXADD);
		            		}
		                }
		                if(StringUtils.equalsIgnoreCase(workercategoryname, WC_Professional_Supervisory_Staff)) {
		                	convertedLimit = BigDecimal.valueOf(IV_Professional_Supervisory_Staff + ((joinDateYear - 1) / IV_Year) * IV_YearAddValue);
		                	if(convertedLimit.compareTo(BigDecimal.valueOf(IV_Professional_Supervisory_Staff + IV_MAXADD)) > 0) {
		            			convertedLimit = BigDecimal.valueOf(IV_Professional_Supervisory_Staff + IV_MAXADD);
		            		}
		                }
		                if(StringUtils.equalsIgnoreCase(workercategoryname, WC_Senior_Administrative_Staff)) {
		                	convertedLimit = BigDecimal.valueOf(IV_Senior_Administrative_Staff + ((joinDateYear - 1) / IV_Year) * IV_YearAddValue);
		                	if(convertedLimit.compareTo(BigDecimal.valueOf(IV_Senior_Administrative_Staff + IV_MAXADD)) > 0) {
		            			convertedLimit = BigDecimal.valueOf(IV_Senior_Administrative_Staff + IV_MAXADD);
		            		}
		                }
	            	}
	            } else if(StringUtils.equalsIgnoreCase(workercategoryname, WC_Academic_Staff) ||
	            		StringUtils.equalsIgnoreCase(workercategoryname, WC_Others)) {
            		// Academic Staff and Others use the person's own limit unchanged, with no
            		// service steps and no cap. A zero or negative value passes through.
            		convertedLimit = BigDecimal.valueOf(annualleavelimit);
	            }
	            // entitlementLimit keeps the full-year amount before pro-rating and rounding. It
	            // is stored on the row and is the value _carryForwardLeave uses in its 30-day cap.
	            entitlementLimit = convertedLimit;
	            
	            //当年入职且未离职，按入职后剩余月份折算额度
	            if(DateTimeUtils.getYear(currentDate) == DateTimeUtils.getYear(joinDate) && leaveDate == null) {
		            // Reached only when the hire is in the reference year and there is no leave
		            // date. It counts the hire month and every month after it. Example: limit 15
		            // and a hire month of 4 from getMonth give 15 * 9 / 12 = 11.25, kept at scale
		            // 10 until rounding.
		            if(StringUtils.equals(CONVERSIONMETHOD_BYDAY, annualLeaveConversionMethod)) {
		            	//按月折算
		            	convertedLimit = convertedLimit.multiply(BigDecimal.valueOf(MONTH_NUM_12 - DateTimeUtils.getMonth(joinDate) + 1)).divide(BigDecimal.valueOf(MONTH_NUM_12), 10, RoundingMode.HALF_UP);
		            } else {
		            	//按月折算
		                convertedLimit = convertedLimit.multiply(BigDecimal.valueOf(MONTH_NUM_12 - DateTimeUtils.getMonth(joinDate) + 1)).divide(BigDecimal.valueOf(MONTH_NUM_12), 10, RoundingMode.HALF_UP);
		            }
	            }

	            //如果离职日期不为空且在当年内，折算额度
				if(leaveDate != null && DateTimeUtils.getYear(currentDate) == DateTimeUtils.getYear(leaveDate)) {
					// A leave date in the reference year counts from the hire month, or from month
					// 1 when the hire was earlier, through the leave month. Example: hire month 3
					// and leave month 8 in the same year give limit * 6 / 12; an earlier hire with
					// leave month 8 gives limit * 8 / 12. The hire-year block above requires no
					// leave date, so pro-rating happens at most once.
					if(StringUtils.equals(CONVERSIONMETHOD_BYDAY,annualLeaveConversionMethod)) {

						//按月折算
						if(DateTimeUtils.getYear(currentDate) == DateTimeUtils.getYear(joinDate)) {
							convertedLimit = convertedLimit.multiply(BigDecimal.valueOf(DateTimeUtils.getMonth(leaveDate) - DateTimeUtils.getMonth(joinDate) + 1)).divide(BigDecimal.valueOf(MONTH_NUM_12), 10, RoundingMode.HALF_UP);
						} else {
							convertedLimit = convertedLimit.multiply(BigDecimal.valueOf(DateTimeUtils.getMonth(leaveDate))).divide(BigDecimal.valueOf(MONTH_NUM_12), 10, RoundingMode.HALF_UP);
						}
					} else {
						//按月折算
						if(DateTimeUtils.getYear(currentDate) == DateTimeUtils.getYear(joinDate)) {
							convertedLimit = convertedLimit.multiply(BigDecimal.valueOf(DateTimeUtils.getMonth(leaveDate) - DateTimeUtils.getMonth(joinDate) + 1)).divide(BigDecimal.valueOf(MONTH_NUM_12), 10, RoundingMode.HALF_UP);
						} else {
							convertedLimit = convertedLimit.multiply(BigDecimal.valueOf(DateTimeUtils.getMonth(leaveDate))).divide(BigDecimal.valueOf(MONTH_NUM_12),10,RoundingMode.HALF_UP);
						}
					}
				}

	            // FLOOR gives the integer part; the fraction is what remains. The half-day rule
	            // below uses both.
	            BigDecimal standardLimitInteger = convertedLimit.setScale(0, RoundingMode.FLOOR);//获取计算后的额度的整数部分
            	BigDecimal standardLimitDecimal = convertedLimit.subtract(standardLimitInteger);//获取计算后的额度的小数部分

            	//根据参数配置的取整精确度和取整规则，更新额度(根据小数位判断是否加0.5或取整)
	            if(Double.doubleToLongBits(INTEGERPERCISION_HALF) == Double.doubleToLongBits(annualLeaveIntegerPrecision)) {
	            	if(StringUtils.equals(INTEGERMETHOD_UP, annualLeaveIntegerMethod)) {
	            		//向上取 若小数部分大于0.5，则取整数部分+1；若小数0~0.5，则取整数部分+0.5；若小数部分=0，则取整数部分
	            		if(standardLimitDecimal.compareTo(BigDecimal.valueOf(INTEGERPERCISION_HALF)) > 0) {
	            			convertedLimit = convertedLimit.setScale(0, RoundingMode.CEILING);
	            		} else if(standardLimitDecimal.compareTo(BigDecimal.ZERO) > 0) {
	            			convertedLimit = standardLimitInteger.add(BigDecimal.valueOf(INTEGERPERCISION_HALF));
	            		} else {
	            			convertedLimit = standardLimitInteger;
	            		}
	            	} else {
	            		//向下取 若小数部分大于0.5，则取整数部分+0.5；否则取整数部分
	            		if(standardLimitDecimal.compareTo(BigDecimal.valueOf(INTEGERPERCISION_HALF)) > 0) {
	            			convertedLimit = standardLimitInteger.add(BigDecimal.valueOf(INTEGERPERCISION_HALF));
	            		} else {
	            			convertedLimit = convertedLimit.setScale(0, RoundingMode.FLOOR);
	            		}
	            	}
	            } else {
	            	if(StringUtils.equals(INTEGERMETHOD_UP, annualLeaveIntegerMethod)) {
	            		//向上取整
	            		convertedLimit = convertedLimit.setScale(0, RoundingMode.CEILING);
	            	} else {
	            		//向下取整
	            		convertedLimit = convertedLimit.setScale(0, RoundingMode.FLOOR);
	            	}
	            }

	            // BigDecimal.compareTo ignores scale, so 15 and 15.00 count as equal. A new row
	            // has entitlementLimitOld 0, so the first generation of a non-zero entitlement for
	            // a year up to nowDate's year also queues re-carrying; later years never do. The
	            // carried-in amount is dropped here, and carryForwardLeave restores it after the
	            // batches are written.
	            if(entitlementLimit.compareTo(entitlementLimitOld) != 0 && year <= DateTimeUtils.getYear(nowDate)) {
	            	//如果标准额度有变化，上年结转清0并重新结转
					lastCarryforward = BigDecimal.ZERO;
					Map<String,Object> param = new HashMap<>();
					param.put("year",year);
					param.put("personNum",iRowSet.getString("fnumber"));
					reCalList.add(param);
				}
				
				//标准可休额度 = 换算额度 + 初始化额度 + 上年结转额度 - 本年结转额度
				standardLimit = convertedLimit.add(initializedLimit).add(lastCarryforward).subtract(carryforward);
				// Example: converted 12, initialized 2, carried in 3 and carried out 0 give
				// standard 17. Add/sub 1 gives real 18, and used 5 with frozen 0 give remaining
				// 13.
				realLimit = standardLimit.add(addOrSubLimit);
				remainLimit = realLimit.subtract(usedLimit).subtract(freezeLimit);
				
	            // Existing row: only computed amounts, dates and audit fields are set on this
	            // object. Used, frozen and add/sub values are not set here.
	            if(StringUtils.isNotEmpty(limitId)) {
	            	//如果已经生成过假期额度，修改
	            	HolidayLimitInfo holidayLimitInfo = new HolidayLimitInfo();
					// Reusing the stored id makes updateBatchData target the existing row instead
					// of creating a new one.
					holidayLimitInfo.setId(BOSUuid.read(limitId));//主键
					holidayLimitInfo.setStandardLimit(standardLimit);//标准可休额度
					holidayLimitInfo.setBigDecimal("convertedLimit",convertedLimit);//换算额度
					holidayLimitInfo.setBigDecimal("entitlementLimit",entitlementLimit);//换算前额度
					holidayLimitInfo.setRealLimit(realLimit);//真实额度(标准额度+额外奖惩额度)
					holidayLimitInfo.setRemainLimit(remainLimit);//剩余可休额度
					holidayLimitInfo.setBigDecimal("lastCarryforward",lastCarryforward);//上年结转额度
					holidayLimitInfo.setBigDecimal("Carryforward",carryforward);//本年结转额度
					// Defaults to the whole reference year. The blocks below narrow it for a hire,
					// a planned formalisation or a leave in that year.
					holidayLimitInfo.setCycleBeginDate(yearFirstDay);//额度周期开始
					holidayLimitInfo.setCycleEndDate(yearLastDay);//额度周期结束
					holidayLimitInfo.setEffectDate(yearFirstDay);//生效日期
					holidayLimitInfo.setDelayDate(yearLastDay);//失效日期

					//当年入职：周期开始日期为入职日期
					if(DateTimeUtils.getYear(currentDate) == DateTimeUtils.getYear(joinDate)) {
						// Hire in the reference year: the cycle starts on the hire date. A
						// positive probation makes the planned formal date the effect date;
						// otherwise the effect date is the cycle start.
						holidayLimitInfo.setCycleBeginDate(joinDate);
						//有试用期则以计划转正日期为生效日期，否则为周期开始日期
						int fprobation = iRowSet.getInt("FPROBATION");//试用期
						if(fprobation > 0) {
							Date planformaldate = iRowSet.getDate("FPLANFORMALDATE");
							holidayLimitInfo.setEffectDate(planformaldate);
						} else {
							holidayLimitInfo.setEffectDate(holidayLimitInfo.getCycleBeginDate());
						}
					} else if(fplanformaldate != null && DateTimeUtils.getYear(currentDate) == DateTimeUtils.getYear(fplanformaldate)) {
						//当年转正
						int fprobation = iRowSet.getInt("FPROBATION");//试用期
						// Earlier hire with planned formalisation in the reference year: the cycle
						// keeps the year start, and only the effect date can move to the planned
						// formal date.
						if(fprobation > 0) {
							Date planformaldate = iRowSet.getDate("FPLANFORMALDATE");
							holidayLimitInfo.setEffectDate(planformaldate);
						} else {
							holidayLimitInfo.setEffectDate(holidayLimitInfo.getCycleBeginDate());
						}
					}
					
					//离职场景
					if(leaveDate != null && DateTimeUtils.getYear(currentDate) == DateTimeUtils.getYear(leaveDate )) {
						// Leaving in the reference year ends both the cycle and the expiry on the
						// leave date.
						holidayLimitInfo.setCycleEndDate(leaveDate);
						holidayLimitInfo.setDelayDate(leaveDate);
					}
					
					holidayLimitInfo.setLastUpdateUser(ContextUtil.getCurrentUserInfo(ctx));//最后更新人
					holidayLimitInfo.setLastUpdateTime(new Timestamp(nowDate.getTime()));//最后更新时间

					//如果离职日期在周期结束前则删除额度
					if(leaveDate != null && leaveDate.getTime() < holidayLimitInfo.getCycleEndDate().getTime()) {
						// When the leave is in the reference year, the cycle end equals the leave
						// date, so the row is kept. Only a leave date in an earlier year puts the
						// leave before the year's last day and deletes the row. A leave date in a
						// later year keeps it.
						deleteList.add(limitId);
					} else {
						updateList.add(holidayLimitInfo);
					}
	            } else {
					//如果未生成过假期额度，新增
					HolidayLimitInfo holidayLimitInfo = new HolidayLimitInfo();
					// New row: used, frozen, add/sub and overdraft start at 0, so remaining equals
					// real here.
					holidayLimitInfo.setStandardLimit(standardLimit);//标准额度
					holidayLimitInfo.setBigDecimal("convertedLimit",convertedLimit);//换算额度
					holidayLimitInfo.setBigDecimal("entitlementLimit",entitlementLimit);//换算前额度
					holidayLimitInfo.setRealLimit(realLimit);//真实额度(标准额度+额外奖惩额度)
					holidayLimitInfo.setRemainLimit(remainLimit);//剩余可休额度
					holidayLimitInfo.setFreezeLimit(BigDecimal.ZERO);//冻结额度
					holidayLimitInfo.setUsedLimit(BigDecimal.ZERO);//已用额度
					holidayLimitInfo.setAddOrSubLimit(BigDecimal.ZERO);//额外奖惩额度
					holidayLimitInfo.setPreOverdraftLimit(BigDecimal.ZERO);//提前透支额度
					
	                // Same effect-date rules as the update path. With neither a hire nor a
	                // formalisation in the reference year, both the cycle start and the effect
	                // date are the year start.
	                if(DateTimeUtils.getYear(currentDate) == DateTimeUtils.getYear(joinDate)) {
	                	holidayLimitInfo.setCycleBeginDate(joinDate);
	                	//有试用期则以计划转正日期为生效日期，否则为周期开始日期
						int fprobation = iRowSet.getInt("FPROBATION");//试用期
						if(fprobation > 0) {
							Date planformaldate = iRowSet.getDate("FPLANFORMALDATE");
							holidayLimitInfo.setEffectDate(planformaldate);
						} else {
							holidayLimitInfo.setEffectDate(holidayLimitInfo.getCycleBeginDate());
						}
	                } else if(fplanformaldate != null && DateTimeUtils.getYear(currentDate) == DateTimeUtils.getYear(fplanformaldate)) {
		                holidayLimitInfo.setCycleBeginDate(yearFirstDay);
						//有试用期则以计划转正日期为生效日期，否则为周期开始日期
						int fprobation = iRowSet.getInt("FPROBATION");//试用期
						if(fprobation > 0) {
							Date planformaldate = iRowSet.getDate("FPLANFORMALDATE");
							holidayLimitInfo.setEffectDate(planformaldate);
						} else {
							holidayLimitInfo.setEffectDate(holidayLimitInfo.getCycleBeginDate());
						}
	                } else {
		                holidayLimitInfo.setCycleBeginDate(yearFirstDay);
		                holidayLimitInfo.setEffectDate(holidayLimitInfo.getCycleBeginDate());
	                }
					
	                // A leave in the reference year cuts the cycle and expiry at the leave date;
	                // otherwise both run to the year's last day.
	                if(leaveDate != null && DateTimeUtils.getYear(currentDate) == DateTimeUtils.getYear(leaveDate)) {
		                holidayLimitInfo.setCycleEndDate(leaveDate);
		                holidayLimitInfo.setDelayDate(leaveDate);
		            } else {
			            holidayLimitInfo.setCycleEndDate(yearLastDay);
	                    holidayLimitInfo.setDelayDate(yearLastDay);
		            }
	                
	                // Year comes from currentDate. For both calls in _createAnnualLeave this
	                // equals the year argument.
	                holidayLimitInfo.setYear(DateTimeUtils.getYear(yearFirstDay));
					// Policy id found by the query for the person's policy set and this holiday
					// type.
					HolidayPolicyInfo holidayPolicyInfo = new HolidayPolicyInfo();
					holidayPolicyInfo.setId(BOSUuid.read(holidayPolicyId));
					holidayLimitInfo.setHolidayPolicy(holidayPolicyInfo);// 假期政策
					holidayLimitInfo.setHolidayUnit(HolidayTypeUnitEnum.day);//假期额度单位
					holidayLimitInfo.setEnableCycle(true);//周期性额度
					PersonInfo personInfo = new PersonInfo();
					personInfo.setId(BOSUuid.read(iRowSet.getString("fid")));
					holidayLimitInfo.setProposer(personInfo);//额度申请人
					holidayLimitInfo.setStatus(HolidayLimitStatus.audited);//单据状态：已审核
					// Organisation, HR unit and position links are set only when the query
					// returned a value for them.
					if(StringUtils.isNotEmpty(iRowSet.getString("FADMINORGID"))) {
						AdminOrgUnitInfo adminOrgUnitInfo =  new AdminOrgUnitInfo();
						adminOrgUnitInfo.setId(BOSUuid.read(iRowSet.getString("FADMINORGID")));
						holidayLimitInfo.setAdminOrgUnit(adminOrgUnitInfo);//行政组织
					}
					
					if(StringUtils.isNotEmpty(iRowSet.getString("FHRORGUNITID"))) {
						HROrgUnitInfo hrOrgUnitInfo =  new HROrgUnitInfo();
						hrOrgUnitInfo.setId(BOSUuid.read(iRowSet.getString("FHRORGUNITID")));
						holidayLimitInfo.setHrOrgUnit(hrOrgUnitInfo);//人力资源组织
					}
					
					if(StringUtils.isNotEmpty(iRowSet.getString("FPOSITIONID"))) {
						PositionInfo positionInfo =  new PositionInfo();
						positionInfo.setId(BOSUuid.read(iRowSet.getString("FPOSITIONID")));
						holidayLimitInfo.setPosition(positionInfo);//岗位
					}
					
					// Fixed control unit id given to every new row built here.
					CtrlUnitInfo ctrlUnitInfo =  new CtrlUnitInfo();  // 控制单元，使用默认控制单元
					ctrlUnitInfo.setId(BOSUuid.read("00000000-0000-0000-0000-000000000000CCE7AED4"));
					holidayLimitInfo.setCU(ctrlUnitInfo);//控制单元
					holidayLimitInfo.setCycleDate(yearLastDay);//到期时间
					holidayLimitInfo.setCreator(ContextUtil.getCurrentUserInfo(ctx));//创建人
					holidayLimitInfo.setCreateTime(new Timestamp(nowDate.getTime()));//创建时间
					holidayLimitInfo.setLastUpdateUser(ContextUtil.getCurrentUserInfo(ctx));//最后更新用户
					holidayLimitInfo.setLastUpdateTime(new Timestamp(nowDate.getTime()));//最后更新时间

					// Same rule as the delete branch: a leave date in an earlier year than the
					// reference year means no row is added.
					if(leaveDate != null && leaveDate.getTime() < holidayLimitInfo.getCycleEndDate().getTime()) {
						//离职日期早于周期结束日期则不生成额度
						continue;
					}
					addList.add(holidayLimitInfo);
            	}
	        }
            // Batches run only after every person is processed. If one throws, the later batches
            // and the re-carry step do not run.
            if(addList.size() > 0) {
                HolidayLimitFactory.getLocalInstance(ctx).addnewBatchData(addList);
            }
            if(updateList.size() > 0) {
            	HolidayLimitFactory.getLocalInstance(ctx).updateBatchData(updateList);
            }
            if(deleteList.size() > 0) {
                // Turns the collected id strings into primary keys for a single batch delete.
                IObjectPK[] iObjectPKS = new IObjectPK[deleteList.size()];
                for(int i = 0 ; i < deleteList.size() ; i++) {
					iObjectPKS[i] = new ObjectUuidPK(deleteList.get(i));
				}
                HolidayLimitFactory.getLocalInstance(ctx).deleteBatchData(iObjectPKS);
            }
            // Runs after the writes because carryForwardLeave reads the stored rows for yearP,
            // including rows just added or updated.
            if(reCalList.size() > 0) {

            	for(int i=0;i<reCalList.size();i++) {
					int yearP = (Integer)reCalList.get(i).get("year");
					String personNumP = (String)reCalList.get(i).get("personNum");

					// Loads the person's stored row for the year before yearP. Without one,
					// nothing is redone for that person.
					String lastYearSql = "/*dialect*/select p.fid," +
							"l.fid limitId,l.FSTANDARDLIMIT,l.FADDORSUBLIMIT,l.FUSEDLIMIT,l.FREEZELIMIT, " +
							"coalesce(l.CFInitializedLimit, 0) CFInitializedLimit," +
							"coalesce(l.CFConvertedLimit, 0) CFConvertedLimit, " +
							"coalesce(l.cflastcarryforward,0) cflastcarryforward," +
							"coalesce(l.cfcarryforward,0) cfcarryforward " +
							"from t_bd_person p\n" +
							" left join T_HR_ATS_AtsHolidayFile f on f.fproposerid = p.fid  \n" +
							" left join T_HR_ATS_HolidayPolicySet hps on f.fholidaypolicysetid = hps.fid  \n" +
							" left join T_HR_ATS_HolidayType ht on ht.FNUMBER = 'JQLX000001Y' \n" +
							" left join T_HR_ATS_HolidayPolicy hp on  ht.fid = hp.FHOLIDAYTYPEID and hps.fid = hp.fholidaypolicysetid \n" +
							" left join T_HR_ATS_HolidayLimit l on hp.fid = l.FHOLIDAYPOLICYID and l.FPROPOSERID = p.fid and  l.FCYCLEBEGINDATE >= p.fhiredate and l.FCYCLEBEGINDATE <= p.FLEFFDT and l.fyear =  "+(yearP-1)+"\n" +
							" where f.fattendfilestate = 1 and p.fnumber = '"+personNumP.replace("'", "''")+"' and l.fid is not null ";
					if(StringUtils.equalsIgnoreCase("MS SQL Server", dbType)) {
						lastYearSql = "/*dialect*/select p.fid," +
								"l.fid limitId,l.FSTANDARDLIMIT,l.FADDORSUBLIMIT,l.FUSEDLIMIT,l.FREEZELIMIT, " +
								"isnull(l.CFInitializedLimit, 0) CFInitializedLimit," +
								"isnull(l.CFConvertedLimit, 0) CFConvertedLimit, " +
								"isnull(l.cflastcarryforward,0) cflastcarryforward," +
								"isnull(l.cfcarryforward,0) cfcarryforward " +
								"from t_bd_person p\n" +
								" left join T_HR_ATS_AtsHolidayFile f on f.fproposerid = p.fid  \n" +
								" left join T_HR_ATS_HolidayPolicySet hps on f.fholidaypolicysetid = hps.fid  \n" +
								" left join T_HR_ATS_HolidayType ht on ht.FNUMBER = 'JQLX000001Y' \n" +
								" left join T_HR_ATS_HolidayPolicy hp on  ht.fid = hp.FHOLIDAYTYPEID and hps.fid = hp.fholidaypolicysetid \n" +
								" left join T_HR_ATS_HolidayLimit l on hp.fid = l.FHOLIDAYPOLICYID and l.FPROPOSERID = p.fid and  l.FCYCLEBEGINDATE >= p.fhiredate and l.FCYCLEBEGINDATE <= p.FLEFFDT and l.fyear =  "+(yearP-1)+"\n" +
								" where f.fattendfilestate = 1 and p.fnumber = '"+personNumP.replace("'", "''")+"' and l.fid is not null ";
					}
					IRowSet lastYearRowSet = DbUtil.executeQuery(ctx,lastYearSql);
					// Only the first matching row is used.
					if(lastYearRowSet.next()) {
						HolidayLimitInfo lastYearHolidayLimitInfo = new HolidayLimitInfo();
						BigDecimal lastYearConvertedLimit = lastYearRowSet.getBigDecimal("CFConvertedLimit");
						BigDecimal lastYearInitializedLimit = lastYearRowSet.getBigDecimal("CFInitializedLimit");
						BigDecimal lastYearLastCarryforward = lastYearRowSet.getBigDecimal("CFLastCarryforward");
						// Outgoing carry is reset to 0. The previous-year row then matches
						// _carryForwardLeave's filter on cfcarryforward null or 0 again, and its
						// balance is restored before carrying again.
						BigDecimal lastYearCarryforward = BigDecimal.ZERO;

						// Example: converted 15, initialized 0 and carried in 2 give standard 17.
						// With add/sub 1, used 10 and frozen 0, remaining becomes 8.
						BigDecimal lastYearStandardLimit = lastYearConvertedLimit.add(lastYearInitializedLimit).add(lastYearLastCarryforward).subtract(lastYearCarryforward);
						lastYearHolidayLimitInfo.setId(BOSUuid.read(lastYearRowSet.getString("limitId")));//主键
						lastYearHolidayLimitInfo.setStandardLimit(lastYearStandardLimit);//标准可休额度
						lastYearHolidayLimitInfo.setRealLimit(lastYearHolidayLimitInfo.getStandardLimit().add(lastYearRowSet.getBigDecimal("FADDORSUBLIMIT")));//真实额度(标准额度+额外奖惩额度)
						lastYearHolidayLimitInfo.setRemainLimit(lastYearHolidayLimitInfo.getRealLimit().subtract(lastYearRowSet.getBigDecimal("FUSEDLIMIT")).subtract(lastYearRowSet.getBigDecimal("FreezeLimit")));//剩余可休额度
						lastYearHolidayLimitInfo.setBigDecimal("Carryforward",lastYearCarryforward);//本年结转额度
						lastYearHolidayLimitInfo.setLastUpdateUser(ContextUtil.getCurrentUserInfo(ctx));//最后更新人
						lastYearHolidayLimitInfo.setLastUpdateTime(new Timestamp(nowDate.getTime()));//最后更新时间
						HolidayLimitFactory.getLocalInstance(ctx).update(new ObjectUuidPK(lastYearHolidayLimitInfo.getId()),lastYearHolidayLimitInfo);

						// Goes through the facade factory with isExecute true and this one person
						// number. That reloads configuration and carries yearP - 1 into yearP.
						LeaveAllowanceFacadeFactory.getLocalInstance(ctx).carryForwardLeave(yearP, true, personNumP);
						
					}
            	}
            }
        } catch (SQLException e) {
            // SQL, date-parsing and business exceptions all leave as BOSException wrapping the
            // cause.
            throw new BOSException(e);
        } catch (ParseException e) {
            throw new BOSException(e);
        } catch (EASBizException e) {
            throw new BOSException(e);
        }
    }
    
    /**
     * Reads every parameter row into a number-to-value map, where a repeated number keeps its last
     * value. It then copies the eleven used entries into static fields. Double.valueOf and
     * Integer.parseInt are applied to the numeric entries, so a missing or non-numeric value
     * throws here, before any quota work starts.
     */
    private void initialGlobalParam(Context ctx) throws BOSException {
        Map<String, String> param = new HashMap<>();
        ParamCollection paramCollection = ParamFactory.getLocalInstance(ctx).getParamCollection();
        for(int i = 0 ; i < paramCollection.size() ; i++) {
            param.put(paramCollection.get(i).getNumber(), paramCollection.get(i).getValue());
        }
        annualLeaveConversionMethod = param.get(PARAM_ANNUALLEAVE_CONVERSIONMETHOD);
        annualLeaveIntegerMethod = param.get(PARAM_ANNUALLEAVE_INTEGERMETHOD);
        annualLeaveIntegerPrecision = Double.valueOf(param.get(PARAM_ANNUALLEAVE_INTEGERPERCISION));
        annualLeaveConvertDate = param.get(PARAM_ANNUALLEAVE_CONVERTDATE);
        annualLeaveGenerateDay = param.get(PARAM_ANNUALLEAVE_GENERATEDAY);
        nursingLeaveLimit = Integer.parseInt(param.get(PARAM_NURSINGLEAVE_LIMIT));
        parentalLeaveLimit = Integer.parseInt(param.get(PARAM_PARENTALLEAVE_LIMIT));
        nursingAndParentalLeaveConversionMethod = param.get(PARAM_NURSINGANDPARENTALLEAVE_CONVERSIONMETHOD);
        nursingAndParentalLeaveIntegerMethod = param.get(PARAM_NURSINGANDPARENTALLEAVE_INTEGERMETHOD);
        nursingAndParentalLeaveIntegerPrecision = Double.valueOf(param.get(PARAM_NURSINGANDPARENTALLEAVE_INTEGERPERCISION));
        nursingAndParentalLeaveUpdateSql = param.get(PARAM_NURSINGANDPARENTALLEAVE_UPDATESQL);
    }
   
    /**
     * Rounds FJOINCOMPANYYEARS up to a whole number in the history table and then in the current
     * table. This applies to rows whose join year is before the database's current year; rows
     * joined this year keep their fractional value. Each statement is logged just before it runs.
     */
    @Override
    public void setSeniority(Context ctx) throws BOSException, EASBizException {
        String hisSql = "update T_HR_PersonPositionHis set FJOINCOMPANYYEARS=CEILING(FJOINCOMPANYYEARS) where year(FJOINDATE)<year(now())";
        logger.error("设置司龄SQL(HIS)："+hisSql);
        DbUtil.execute(ctx, hisSql);
        String sql = "update T_HR_PersonPosition set FJOINCOMPANYYEARS=CEILING(FJOINCOMPANYYEARS) where year(FJOINDATE)<year(now())";
        logger.error("设置司龄SQL："+sql);
        DbUtil.execute(ctx, sql);
    }
    
    /**
     * Moves the unused balance of each person's year - 1 row into the year row with the same
     * policy. isExecute false returns at once. Year 0 means the current year with today as
     * reference; otherwise the reference is the last day of that year, so an explicit year always
     * passes the convert-date check. Only previous-year rows whose cfcarryforward is null or 0 are
     * picked, so each is carried once unless that field is reset.
     */
    @Override
    protected void _carryForwardLeave(Context ctx, int year, boolean isExecute, String personNum) throws BOSException, EASBizException {
        
        try {
            
            // Returns before loading configuration, so a skipped call changes no static field.
            if(!isExecute) {
                return;
            }
            
            initialGlobalParam(ctx);

            Date nowDate = new Date();
            Date currentDate = new Date();//执行当前日期
            if(year != 0) {
                //指定年份时以当年最后一天为执行日期
                currentDate = DateTimeUtils.parseDate(year + "-12-31");
            } else {
                year = DateTimeUtils.getYear(currentDate);
            }
            
            List<String> personNumberList = new ArrayList<>();//员工编号集合
            CoreBaseCollection lastYearList = new CoreBaseCollection();
            CoreBaseCollection thisYearList = new CoreBaseCollection();
            String personNumStr = "";

            if(StringUtils.isNotEmpty(personNum)) {
                String[] personNumArr = personNum.split(",");
                for (int i = 0; i < personNumArr.length; i++) {
                    personNumberList.add("'" + personNumArr[i].replace("'", "''") + "'");
                }
                personNumStr = String.join(",", personNumberList);
            }
            
            // The convert date in the reference year. A run before this day writes nothing,
            // because both lists stay empty.
            Date annualLeaveConvertDate = DateTimeUtils.parseDate(year + "-" + LeaveAllowanceFacadeControllerBean.annualLeaveConvertDate);

            //如果当前日期不早于年假结转日期则结转
            if(currentDate.getTime() >= annualLeaveConvertDate.getTime()) {
            	
                // Carried amount: when last year's remaining plus this year's entitlement is at
                // most 30, all of last year's remaining moves; otherwise only 30 minus the
                // entitlement moves. Example: remaining 6 with entitlement 20 gives 6, and
                // remaining 15 with entitlement 20 gives 10. lastnextForward and thislastforward
                // use the same expression, so what leaves one row equals what enters the other.
                String sql = " /*dialect*/select thisL.fid thisLFid, lastL.fid lastLfID," +
                			 "thisL.FSTANDARDLIMIT, lastL.FREMAINLIMIT," +
                			 "ht.FNUMBER, " +
                			 " case when lastL.FREMAINLIMIT + thisL.CFEntitlementLimit <= 30 then coalesce(lastL.FREMAINLIMIT,0) else coalesce(30 - thisL.CFEntitlementLimit,0) end lastnextForward ," +
                			 "  case when lastL.FREMAINLIMIT + thisL.CFEntitlementLimit <= 30 then coalesce(lastL.FREMAINLIMIT,0) else coalesce(30 - thisL.CFEntitlementLimit,0) end thislastforward ," +
                			 "  lastL.FStandardLimit lFStandardLimit,coalesce(lastL.cfinitializedlimit,0) lcfinitializedlimit,coalesce(lastL.cfconvertedlimit,0) lcfconvertedlimit,lastL.FADDORSUBLIMIT lFADDORSUBLIMIT,lastL.FUSEDLIMIT lFUSEDLIMIT,lastL.FREEZELIMIT lFREEZELIMIT,coalesce(lastL.cflastcarryforward,0) lcflastcarryforward,coalesce(lastL.cfcarryforward,0) lcfcarryforward," +
                			 "  thisL.FStandardLimit tFStandardLimit,coalesce(thisL.cfinitializedlimit,0) tcfinitializedlimit,coalesce(thisL.cfconvertedlimit,0) tcfconvertedlimit,thisL.FADDORSUBLIMIT tFADDORSUBLIMIT,thisL.FUSEDLIMIT tFUSEDLIMIT,thisL.FREEZELIMIT tFREEZELIMIT,coalesce(thisL.cflastcarryforward,0) tcflastcarryforward,coalesce(thisL.cfcarryforward,0) tcfcarryforward" +
                			 "  from t_bd_person p   " +
                			 "left join T_HR_ATS_HolidayLimit lastL on p.fid = lastL.FPROPOSERID and lastL.FCYCLEBEGINDATE >= p.fhiredate and lastL.FCYCLEBEGINDATE <= p.FLEFFDT " +
                			 "left join T_HR_ATS_HolidayLimit thisL on thisL.FHOLIDAYPOLICYID = lastL.FHOLIDAYPOLICYID and thisL.FPROPOSERID = lastL.FPROPOSERID "+
                			 "and thisL.FCYCLEBEGINDATE >= p.fhiredate and thisL.FCYCLEBEGINDATE <= p.FLEFFDT " +
                			 "left join T_HR_ATS_AtsHolidayFile hf on hf.fproposerid = p.fid  "+
                			 "left join T_HR_ATS_HolidayPolicySet hps on hf.fholidaypolicysetid = hps.fid   "+
                			 "   left join T_HR_ATS_HolidayPolicy hp on  hps.fid = hp.fholidaypolicysetid and thisL.FHOLIDAYPOLICYID = hp.fid  "+
                			 "left join T_HR_ATS_HolidayType ht on ht.fid = hp.FHOLIDAYTYPEID and ht.FNUMBER = 'JQLX000001Y' " 
                			 + "     where hf.fattendfilestate = 1 and ht.FNUMBER = 'JQLX000001Y' and (lastL.cfcarryforward is null or lastL.cfcarryforward = 0) and thisL.FYEAR = "+year+" and lastL.fyear = "+(year-1);
                String dbType = ContextUtil.getDbType(ctx);//连接的库的类型
                // MS SQL Server variant using isnull. It must stay in step with the default text
                // above.
                if(StringUtils.equalsIgnoreCase("MS SQL Server",dbType)) {
                    sql = " /*dialect*/select thisL.fid thisLFid, lastL.fid lastLfID," +
                    	  "thisL.FSTANDARDLIMIT, lastL.FREMAINLIMIT," +
                    	  "ht.FNUMBER, " +
                    	  " case when lastL.FREMAINLIMIT + thisL.CFEntitlementLimit <= 30 then isnull(lastL.FREMAINLIMIT,0) else isnull(30 - thisL.CFEntitlementLimit,0) end lastnextForward ," +
                    	  "  case when lastL.FREMAINLIMIT + thisL.CFEntitlementLimit <= 30 then isnull(lastL.FREMAINLIMIT,0) else isnull(30 - thisL.CFEntitlementLimit,0) end thislastforward ," +
                    	  "  lastL.FStandardLimit lFStandardLimit,isnull(lastL.cfinitializedlimit,0) lcfinitializedlimit,isnull(lastL.cfconvertedlimit,0) lcfconvertedlimit,lastL.FADDORSUBLIMIT lFADDORSUBLIMIT,lastL.FUSEDLIMIT lFUSEDLIMIT,lastL.FREEZELIMIT lFREEZELIMIT,isnull(lastL.cflastcarryforward,0) lcflastcarryforward,isnull(lastL.cfcarryforward,0) lcfcarryforward," +
                    	  "  thisL.FStandardLimit tFStandardLimit,isnull(thisL.cfinitializedlimit,0) tcfinitializedlimit,isnull(thisL.cfconvertedlimit,0) tcfconvertedlimit,thisL.FADDORSUBLIMIT tFADDORSUBLIMIT,thisL.FUSEDLIMIT tFUSEDLIMIT,thisL.FREEZELIMIT tFREEZELIMIT,isnull(thisL.cflastcarryforward,0) tcflastcarryforward,isnull(thisL.cfcarryforward,0) tcfcarryforward" +
                    	  "  from t_bd_person p   " +
                    	  "left join T_HR_ATS_HolidayLimit lastL on p.fid = lastL.FPROPOSERID " +
                    	  "and lastL.FCYCLEBEGINDATE >= p.fhiredate and lastL.FCYCLEBEGINDATE <= p.FLEFFDT  "+
                    	  "left join T_HR_ATS_HolidayLimit thisL on thisL.FHOLIDAYPOLICYID = lastL.FHOLIDAYPOLICYID and thisL.FPROPOSERID = lastL.FPROPOSERID "+ 
                    	  "  and thisL.FCYCLEBEGINDATE >= p.fhiredate and thisL.FCYCLEBEGINDATE <= p.FLEFFDT  "+
                    	  "left join T_HR_ATS_AtsHolidayFile hf on hf.fproposerid = p.fid  "+
                    	  "left join T_HR_ATS_HolidayPolicySet hps on hf.fholidaypolicysetid = hps.fid   "+
                    	  "   left join T_HR_ATS_HolidayPolicy hp on  hps.fid = hp.fholidaypolicysetid and thisL.FHOLIDAYPOLICYID = hp.fid  "+
                    	  "left join T_HR_ATS_HolidayType ht on ht.fid = hp.FHOLIDAYTYPEID and ht.FNUMBER = 'JQLX000001Y' " 
                    	  + "     where hf.fattendfilestate = 1 and ht.FNUMBER = 'JQLX000001Y' and (lastL.cfcarryforward is null or lastL.cfcarryforward = 0) and thisL.FYEAR = "+year+" and lastL.fyear = "+(year-1);
                }
                // Optional person filter, appended at the end of the WHERE clause.
                if(StringUtils.isNotEmpty(personNumStr)) {
                    sql = sql + " and p.fnumber in (" + personNumStr + ") ";
                }
                IRowSet rowSet = DbUtil.executeQuery(ctx, sql);
            
                //结转额度 = L1 + E1 <= 30 ? L1 : 30 - E1
				//L1：上一年剩余可休额度
				//E1：当年员工标准额度
                
                while(rowSet.next()) {

                	// Previous-year row: the carried-out amount is set and standard is recomputed
                	// as converted + initialized + carried in - carried out. Real and remaining
                	// then follow from add/sub, used and frozen. Example: converted 15, carried in
                	// 0 and carried out 6 give standard 9.
                	HolidayLimitInfo lastYearHolidayLimitInfo = new HolidayLimitInfo();
                	lastYearHolidayLimitInfo.setId(BOSUuid.read(rowSet.getString("lastLfID")));//主键
                	lastYearHolidayLimitInfo.setBigDecimal("Carryforward",rowSet.getBigDecimal("lastnextForward"));//本年结转额度
                	BigDecimal lastYearConvertedLimit = rowSet.getBigDecimal("lcfconvertedlimit");
    				BigDecimal lastYearInitializedLimit = rowSet.getBigDecimal("lCFInitializedLimit");
    				BigDecimal lastYearLastCarryforward = rowSet.getBigDecimal("lCFLastCarryforward");
    				BigDecimal lastYearStandardLimit = lastYearConvertedLimit.add(lastYearInitializedLimit).add(lastYearLastCarryforward).subtract(lastYearHolidayLimitInfo.getBigDecimal("Carryforward"));
    				lastYearHolidayLimitInfo.setStandardLimit(lastYearStandardLimit);
    				lastYearHolidayLimitInfo.setRealLimit(lastYearHolidayLimitInfo.getStandardLimit().add(rowSet.getBigDecimal("LFADDORSUBLIMIT")));//真实额度(标准额度+额外奖惩额度)
					lastYearHolidayLimitInfo.setRemainLimit(lastYearHolidayLimitInfo.getRealLimit().subtract(rowSet.getBigDecimal("LFUSEDLIMIT")).subtract(rowSet.getBigDecimal("lFreezeLimit")));//剩余可休额度
					lastYearHolidayLimitInfo.setLastUpdateUser(ContextUtil.getCurrentUserInfo(ctx));//最后更新人
					lastYearHolidayLimitInfo.setLastUpdateTime(new Timestamp(nowDate.getTime()));//最后更新时间
					lastYearList.add(lastYearHolidayLimitInfo);

					// Current-year row: the carried-in amount is set and standard is recomputed
					// with it, keeping this row's own carried-out value. Example: converted 20,
					// initialized 0, carried in 6 and carried out 0 give standard 26.
					HolidayLimitInfo thisYearHolidayLimitInfo = new HolidayLimitInfo();
					thisYearHolidayLimitInfo.setId(BOSUuid.read(rowSet.getString("thisLFid")));//主键
                	thisYearHolidayLimitInfo.setBigDecimal("LastCarryforward",rowSet.getBigDecimal("thislastforward"));//上年结转额度
                	BigDecimal thisYearConvertedLimit = rowSet.getBigDecimal("tcfconvertedlimit");
    				BigDecimal thisYearInitializedLimit = rowSet.getBigDecimal("tCFInitializedLimit");
    				BigDecimal thisYearCarryforward = rowSet.getBigDecimal("tCFCarryforward");
    				BigDecimal thisYearStandardLimit = thisYearConvertedLimit.add(thisYearInitializedLimit).add(thisYearHolidayLimitInfo.getBigDecimal("LastCarryforward")).subtract(thisYearCarryforward);
    				thisYearHolidayLimitInfo.setStandardLimit(thisYearStandardLimit);
    				thisYearHolidayLimitInfo.setRealLimit(thisYearHolidayLimitInfo.getStandardLimit().add(rowSet.getBigDecimal("tFADDORSUBLIMIT")));//真实额度(标准额度+额外奖惩额度)
					thisYearHolidayLimitInfo.setRemainLimit(thisYearHolidayLimitInfo.getRealLimit().subtract(rowSet.getBigDecimal("tFUSEDLIMIT")).subtract(rowSet.getBigDecimal("tFreezeLimit")));//剩余可休额度
					thisYearHolidayLimitInfo.setLastUpdateUser(ContextUtil.getCurrentUserInfo(ctx));//最后更新人
					thisYearHolidayLimitInfo.setLastUpdateTime(new Timestamp(nowDate.getTime()));//最后更新时间
					thisYearList.add(thisYearHolidayLimitInfo);
					
                }
            }
            // Both batches are written only after all rows are read, the previous-year batch
            // first.
            if(lastYearList.size() > 0) {
            	HolidayLimitFactory.getLocalInstance(ctx).updateBatchData(lastYearList);
            }
            if(thisYearList.size() > 0) {
            	HolidayLimitFactory.getLocalInstance(ctx).updateBatchData(thisYearList);
            }
        } catch (ParseException e) {
            throw new BOSException(e);
        } catch (SQLException e) {
            throw new BOSException(e);
        }
    }

	/**
	 * Configuration must load first because the limit argument on the next line reads
	 * nursingLeaveLimit, which initialGlobalParam sets. In the other order the value from the
	 * previous call would be passed, or 0 on the very first call.
	 */
	@Override
	protected void _creareNursingLeave(Context ctx, int year, String personNum) throws BOSException {
		initialGlobalParam(ctx);
		createNursingOrParentalLeave(ctx, year, personNum, "JQLX000016Y", nursingLeaveLimit, "P");
	}

	/**
	 * Same ordering rule as the nursing entry point, here for parentalLeaveLimit.
	 */
	@Override
	protected void _creareParentalLeave(Context ctx, int year, String personNum) throws BOSException {
		initialGlobalParam(ctx);
		createNursingOrParentalLeave(ctx, year, personNum, "JQLX000015Y", parentalLeaveLimit, "C");
	}

	/**
	 * Shared by nursing and parental leave. holidayTypeNumber selects the holiday type, initialLimit is
	 * the full-year amount, and cnLeave is the CFCnleave value whose child ranges count.
	 */
	private void createNursingOrParentalLeave(Context ctx, int year, String personNum, String holidayTypeNumber, int initialLimit, String cnLeave) throws BOSException {
		try {

			//创建子女休假人员临时表
			String personFamilyTempTable = createPersonFamilyTempTable(ctx, cnLeave);
			
			// Year 0 means the current year with today as reference. Otherwise the reference date
			// is the last day of the given year.
			Date nowDate = new Date();
			Date currentDate = new Date();
			if(year != 0) {
				//给指定年份生成假期额度
				currentDate = DateTimeUtils.parseDate(year + "-12-31");
			} else {
				year = DateTimeUtils.getYear(currentDate);
			}
			// String and Date forms of the year bounds: the strings go into SQL and the dates onto
			// the records.
			String yearFirstDayStr = DateTimeUtils.getYear(currentDate) + "-01-01";
			Date yearFirstDay = DateTimeUtils.parseDate(yearFirstDayStr);//生成额度当年的第一天
			String yearLastDayStr = DateTimeUtils.getYear(currentDate) + "-12-31";
			Date yearLastDay = DateTimeUtils.parseDate(yearLastDayStr);//生成额度当年的最后一天

			List<String> personNumberList = new ArrayList<>();//员工编号集合

			CoreBaseCollection addList = new CoreBaseCollection();//新增假期额度集合
			CoreBaseCollection updateList = new CoreBaseCollection();//修改假期额度集合

			String personNumStr = "";

			// Same quoting and joining of person numbers as in generateAnnualLeave.
			if(StringUtils.isNotEmpty(personNum)) {
				String[] personNumArr = personNum.split(",");
				for (int i = 0; i < personNumArr.length; i++) {
					personNumberList.add("'" + personNumArr[i].replace("'", "''") + "'");
				}
				personNumStr = String.join(",", personNumberList);
			}

			//每次生成均清空对应假期类型在对应年度假期额度
			String clearQuotaSql = " update T_HR_ATS_HolidayLimit set FStandardLimit = 0, FRealLimit = FAddOrSubLimit," +
					"FRemainLimit = FAddOrSubLimit-FUsedLimit-FreezeLimit where fid in (" +
					"  select l.fid from T_HR_ATS_HolidayLimit l" +
					"  left join T_HR_ATS_HolidayPolicy hp on  hp.fid = l.FHOLIDAYPOLICYID" +
					"  left join T_HR_ATS_HolidayType ht on hp.FHOLIDAYTYPEID = ht.fid " +
					"  left join t_bd_person p on p.fid = l.FPROPOSERID "+
					"  where ht.FNUMBER = '"+holidayTypeNumber+"' and l.FYEAR = "+year+" "+
					" and l.FCYCLEBEGINDATE >= p.fhiredate and l.FCYCLEBEGINDATE <= p.FLEFFDT ";
			// Before rebuilding, standard is set to 0, real to the add/sub amount, and remaining
			// to add/sub minus used and frozen, for this type and year. The closing parenthesis is
			// added on both branches because it ends the fid IN subquery, after the optional
			// person filter.
			if(StringUtils.isNotEmpty(personNumStr)) {
				clearQuotaSql = clearQuotaSql + " and p.fnumber in (" + personNumStr + "))";
			} else {
				clearQuotaSql = clearQuotaSql + " )";
			}
			// Runs before the delete, so rows that the clearing left entirely at zero are removed
			// next. Rows with any used, frozen or add/sub amount remain with standard 0, and are
			// either reused below or kept at 0.
			DbUtil.execute(ctx, clearQuotaSql);
			
			//每次生成删除额度全为0的数据
			String deleteZeroQuotaSql = "delete from T_HR_ATS_HolidayLimit where FHOLIDAYPOLICYID in (select hp.fid from T_HR_ATS_HolidayPolicy hp left join T_HR_ATS_HolidayType ht on hp.FHOLIDAYTYPEID = ht.fid" +
										" where  ht.FNUMBER = '"+holidayTypeNumber+"') and FYEAR = "+year+"" +
										" and FStandardLimit = 0 and FRealLimit = 0 and FAddOrSubLimit = 0 and FRemainLimit = 0 and FUsedLimit = 0 and FreezeLimit = 0 ";
			if(StringUtils.isNotEmpty(personNumStr)) {
				deleteZeroQuotaSql = deleteZeroQuotaSql + " and FProposerID in (select fid from t_bd_person where fnumber in (" + personNumStr + ") ) ";
			}
			// Deletes rows of this type and year whose every amount is zero, limited to the listed
			// people when numbers were given.
			DbUtil.execute(ctx, deleteZeroQuotaSql);
			
			//查询员工信息
			String sql = "/*dialect*/select f.FPERSONID,p.fnumber, case when to_char(f.CFStartTime,'yyyy') < "+year+" then to_date('"+year+"-01-01','yyyy-MM-dd') else f.CFStartTime end CFStartTime," +
						 " case when f.CFEndTime is null or to_char(f.CFEndTime,'yyyy') > "+year+" then to_date('"+year+"-12-31','yyyy-MM-dd') else f.CFEndTime end CFEndTime ," +
						 " case when rb.fid is null then null else rbe.FBIZDATE end leaveDate,p.fhiredate,hf.FADMINORGUNITID, hf.FHRORGUNITID ,hf.FPOSITIONID, l.fid limitId,ebe.FPROBATION,ebe.FPLANFORMALDATE,hp.fid holidayPolicyId,l.FADDORSUBLIMIT,l.FUSEDLIMIT,l.FREEZELIMIT,l.FCYCLEBEGINDATE,l.FCYCLEENDDATE from "+personFamilyTempTable+" f " +
						 " left join t_bd_person p on p.fid = f.FPERSONID " +
						 " left join T_HR_ATS_AtsHolidayFile hf on hf.fproposerid = f.FPERSONID " +
						 " left join T_HR_ATS_HolidayPolicySet hps on hf.fholidaypolicysetid = hps.fid  " +
						 " left join T_HR_ATS_HolidayType ht on ht.FNUMBER = '"+holidayTypeNumber+"'  "+
						 " left join T_HR_ATS_HolidayPolicy hp on  ht.fid = hp.FHOLIDAYTYPEID and hps.fid = hp.fholidaypolicysetid " +
						 " left join T_HR_ATS_HolidayLimit l on hp.fid = l.FHOLIDAYPOLICYID and l.FPROPOSERID = f.FPERSONID and l.FYEAR = "+year+" and f.CFStartTime<=l.FCYCLEBEGINDATE and f.CFEndTime>=l.FCYCLEBEGINDATE "+
						 " and l.FCYCLEBEGINDATE >= p.fhiredate and l.FCYCLEENDDATE >= p.fhiredate " +
						 " left join T_HR_EmpEnrollBizBillEntry ebe on ebe.FPERSONID = f.FPERSONID and ebe.FBIZDATE = p.fhiredate " +
						 " left join T_HR_EmpEnrollBizBill eb on ebe.FBILLID = eb.FID and eb.FBILLSTATE = 3 " +
						 " left join T_HR_ResignBizBillEntry rbe on rbe.FPERSONID = f.FPERSONID and (p.fhiredate<=rbe.FBIZDATE or rbe.FBIZDATE is null)" +
						 " left join T_HR_ResignBizBill rb on rb.fid = rbe.FBILLID and rb.FBILLSTATE = 3  " +
						 " where hf.fattendfilestate = 1 and f.CFStartTime <= to_date('"+yearLastDayStr+"','yyyy-MM-dd') and (f.CFEndTime >= to_date('"+yearFirstDayStr+"','yyyy-MM-dd') or f.CFEndTime is null) " +
						 " and  to_char(p.fhiredate,'yyyy')<=" + year+
						 " and to_char(p.FLEFFDT,'yyyy')>="+year;
			// MS SQL Server variant of the person query. Each merged child range is clipped to the
			// reference year: a start before it becomes its first day, and an end after it, or no
			// end, becomes its last day. It is joined with the limit row whose cycle start lies in
			// the range, and with hire, formalisation and resignation entries with bill state 3. A
			// person with two separate ranges yields two rows.
			String dbType = ContextUtil.getDbType(ctx);
			if(StringUtils.equalsIgnoreCase("MS SQL Server", dbType)) {
				sql = "/*dialect*/ select f.FPERSONID,p.fnumber, case when year(f.CFStartTime) < "+year+" then cast('"+year+"-01-01' as datetime) else f.CFStartTime end CFStartTime," +
					  " case when f.CFEndTime is null or year(f.CFEndTime) > "+year+" then cast('"+year+"-12-31' as datetime) else f.CFEndTime end CFEndTime ," +
					  " case when rb.fid is null then null else rbe.FBIZDATE end leaveDate,p.fhiredate,hf.FADMINORGUNITID, hf.FHRORGUNITID ,hf.FPOSITIONID, l.fid limitId,ebe.FPROBATION,ebe.FPLANFORMALDATE,hp.fid holidayPolicyId,l.FADDORSUBLIMIT,l.FUSEDLIMIT,l.FREEZELIMIT,l.FCYCLEBEGINDATE,l.FCYCLEENDDATE from "+personFamilyTempTable+" f " +
					  " left join t_bd_person p on p.fid = f.FPERSONID " +
					  " left join T_HR_ATS_AtsHolidayFile hf on hf.fproposerid = f.FPERSONID " +
					  " left join T_HR_ATS_HolidayPolicySet hps on hf.fholidaypolicysetid = hps.fid  " +
					  " left join T_HR_ATS_HolidayType ht on ht.FNUMBER = '"+holidayTypeNumber+"'  "+
					  " left join T_HR_ATS_HolidayPolicy hp on  ht.fid = hp.FHOLIDAYTYPEID and hps.fid = hp.fholidaypolicysetid " +
					  " left join T_HR_ATS_HolidayLimit l on hp.fid = l.FHOLIDAYPOLICYID and l.FPROPOSERID = f.FPERSONID and l.FYEAR = "+year+" and f.CFStartTime<=l.FCYCLEBEGINDATE and f.CFEndTime>=l.FCYCLEBEGINDATE "+
					  " and l.FCYCLEBEGINDATE >= p.fhiredate and l.FCYCLEENDDATE >= p.fhiredate " +
					  " left join T_HR_EmpEnrollBizBillEntry ebe on ebe.FPERSONID = f.FPERSONID and ebe.FBIZDATE = p.fhiredate " +
					  " left join T_HR_EmpEnrollBizBill eb on ebe.FBILLID = eb.FID and eb.FBILLSTATE = 3 " +
					  " left join T_HR_ResignBizBillEntry rbe on rbe.FPERSONID = f.FPERSONID and  (p.fhiredate<=rbe.FBIZDATE or rbe.FBIZDATE is null) " +
					  " left join T_HR_ResignBizBill rb on rb.fid = rbe.FBILLID and rb.FBILLSTATE = 3  " +
					  " where hf.fattendfilestate = 1 and f.CFStartTime <= cast('"+yearLastDayStr+"' as datetime) and (f.CFEndTime >= cast('"+yearFirstDayStr+"' as datetime) or f.CFEndTime is null) " +
					  " and  year(p.fhiredate)<=" + year+
					  " and year(p.FLEFFDT)>="+year;
			}
			// Number filter appended last, after the FLEFFDT year condition.
			if(StringUtils.isNotEmpty(personNumStr)) {
				sql = sql + " and p.fnumber in (" + personNumStr + ") ";
			}
			IRowSet iRowSet = DbUtil.executeQuery(ctx, sql);
			while (iRowSet.next()) {

				// A person whose policy set has no policy for this type is skipped.
				String holidayPolicyId = iRowSet.getString("holidayPolicyId");
				if(StringUtils.isEmpty(holidayPolicyId)) {
					continue;
				}
				
				//初始额度，按子女休假区间的月数折算后取整
				BigDecimal standardLimit = BigDecimal.valueOf(initialLimit);
				String limitId = iRowSet.getString("limitId");
				java.sql.Date joinDate = iRowSet.getDate("fhiredate");//入职日期
				java.sql.Date fplanformaldate = iRowSet.getDate("FPLANFORMALDATE");//计划转正日期
				java.sql.Date leaveDate = iRowSet.getDate("leaveDate");//离职日期
				java.sql.Date cfStartTime = iRowSet.getDate("CFStartTime");//子女开始时间
				// The effect date starts equal to the clipped range start and moves only in the
				// branches below.
				java.sql.Date effectDate = iRowSet.getDate("CFStartTime");//生效日期
				java.sql.Date cfEndTime = iRowSet.getDate("CFEndTime");//子女结束时间

				//入职日期与开始日期同年且晚于开始日期：开始日期改为入职日期，生效日期为计划转正日期(为空则为入职日期)
				//计划转正日期与开始日期同年且晚于开始日期：生效日期为计划转正日期
				//当年离职且结束日期晚于离职日期：结束日期改为离职日期

				//入职日期
				if(DateTimeUtils.getYear(joinDate)==DateTimeUtils.getYear(cfStartTime) &&
						(joinDate.getTime() > cfStartTime.getTime())) {
					// Hire in the same year as the range start and after it: the range begins at
					// the hire date, and the effect date is the planned formal date or, when there
					// is none, the hire date. Probation length is not consulted here.
					cfStartTime =joinDate;
					effectDate =iRowSet.getDate("FPLANFORMALDATE")!=null?iRowSet.getDate("FPLANFORMALDATE"):joinDate;//生效日期
				//转正日期
				}else if(fplanformaldate!= null &&
						(DateTimeUtils.getYear(fplanformaldate)==DateTimeUtils.getYear(cfStartTime) &&
						(fplanformaldate.getTime() > cfStartTime.getTime()))) {
					// Otherwise, a planned formal date later in the start's year becomes the
					// effect date, and the range start stays.
					effectDate =fplanformaldate;
				}
				//离职日期
				if(leaveDate != null && DateTimeUtils.getYear(currentDate) == DateTimeUtils.getYear(leaveDate) &&
						(DateTimeUtils.getYear(leaveDate)==DateTimeUtils.getYear(cfEndTime) &&
						(cfEndTime.getTime()> leaveDate.getTime()
						))) {
					// A leave date in the reference year that falls before a range end in the same
					// year cuts the range at the leave date.
					cfEndTime = leaveDate;
				}

				// Skips ranges left empty by the adjustments, such as a hire date after the range
				// end.
				if(cfStartTime.getTime() > cfEndTime.getTime()){
					continue;
				}
				
				// Months are counted inclusively from the start month to the end month, so a range
				// inside one month counts 1. Example: initialLimit 10 with start month 3 and end
				// month 12 gives 10 * 10 / 12 = 8.333. Half-day up rounding turns that into 8.5,
				// half-day down into 8, and whole-day up into 9.
				standardLimit = standardLimit.multiply(BigDecimal.valueOf(DateTimeUtils.getMonth(cfEndTime) - DateTimeUtils.getMonth(cfStartTime) + 1)).divide(BigDecimal.valueOf(MONTH_NUM_12), 10, RoundingMode.HALF_UP);
				BigDecimal standardLimitInteger = standardLimit.setScale(0, RoundingMode.FLOOR);//获取计算后的标准可休额度的整数部分
				BigDecimal standardLimitDecimal = standardLimit.subtract(standardLimitInteger);//获取计算后的标准可休额度的小数部分

				//根据参数配置的取整精确度和取整规则，更新标准可休额度(根据小数位判断是否加0.5或取整)
				if(Double.doubleToLongBits(INTEGERPERCISION_HALF) == Double.doubleToLongBits(nursingAndParentalLeaveIntegerPrecision)) {
					if(StringUtils.equals(INTEGERMETHOD_UP, nursingAndParentalLeaveIntegerMethod)) {
						//向上取 若小数部分大于0.5，则取整数部分+1；若小数0~0.5，则取整数部分+0.5；若小数部分=0，则取整数部分
						if(standardLimitDecimal.compareTo(BigDecimal.valueOf(INTEGERPERCISION_HALF)) > 0) {
							standardLimit = standardLimit.setScale(0, RoundingMode.CEILING);
						} else if(standardLimitDecimal.compareTo(BigDecimal.ZERO) > 0) {
							standardLimit = standardLimitInteger.add(BigDecimal.valueOf(INTEGERPERCISION_HALF));
						} else {
							standardLimit = standardLimitInteger;
						}
					} else {
						//向下取 若小数部分大于0.5，则取整数部分+0.5；否则取整数部分
						if(standardLimitDecimal.compareTo(BigDecimal.valueOf(INTEGERPERCISION_HALF)) > 0) {
							standardLimit = standardLimitInteger.add(BigDecimal.valueOf(INTEGERPERCISION_HALF));
						} else {
							standardLimit = standardLimit.setScale(0, RoundingMode.FLOOR);
						}
					}
				} else {
					if(StringUtils.equals(INTEGERMETHOD_UP, nursingAndParentalLeaveIntegerMethod)) {
						//向上取整
						standardLimit = standardLimit.setScale(0, RoundingMode.CEILING);
					} else {
						//向下取整
						standardLimit = standardLimit.setScale(0, RoundingMode.FLOOR);
					}
				}

				// Existing row: real is standard plus the stored add/sub, and remaining is real
				// minus used and frozen. These stored values are the ones the clearing update left
				// in place.
				if(StringUtils.isNotEmpty(limitId)) {
					//如果已经生成过假期额度，修改
					HolidayLimitInfo holidayLimitInfo = new HolidayLimitInfo();
					holidayLimitInfo.setId(BOSUuid.read(limitId));//主键
					holidayLimitInfo.setStandardLimit(standardLimit);//标准可休额度
					holidayLimitInfo.setRealLimit(standardLimit.add(iRowSet.getBigDecimal("FADDORSUBLIMIT")));//真实额度(标准额度+额外奖惩额度)
					holidayLimitInfo.setRemainLimit(standardLimit.add(iRowSet.getBigDecimal("FADDORSUBLIMIT")).subtract(iRowSet.getBigDecimal("FUSEDLIMIT")).subtract(iRowSet.getBigDecimal("FreezeLimit")));//剩余可休额度
					holidayLimitInfo.setCycleBeginDate(cfStartTime);//额度周期开始
					holidayLimitInfo.setCycleEndDate(cfEndTime);//额度周期结束
					holidayLimitInfo.setEffectDate(effectDate);//生效日期
					// Expiry defaults to the year's last day. It moves to the range end only when
					// the range was cut exactly at the leave date.
					holidayLimitInfo.setDelayDate(yearLastDay);//失效日期
					
					if(leaveDate != null && leaveDate.getTime() == cfEndTime.getTime()) {
						holidayLimitInfo.setDelayDate(cfEndTime);//失效日期
					}
					
					holidayLimitInfo.setLastUpdateUser(ContextUtil.getCurrentUserInfo(ctx));//最后更新人
					holidayLimitInfo.setLastUpdateTime(new Timestamp(nowDate.getTime()));//最后更新时间

					updateList.add(holidayLimitInfo);
				} else {
					// New row: real and remaining equal standard because every usage counter
					// starts at 0.
					HolidayLimitInfo holidayLimitInfo = new HolidayLimitInfo();
					holidayLimitInfo.setStandardLimit(standardLimit);//标准额度
					holidayLimitInfo.setRealLimit(standardLimit);//真实额度
					holidayLimitInfo.setRemainLimit(standardLimit);//剩余可休额度
					holidayLimitInfo.setFreezeLimit(BigDecimal.ZERO);//冻结额度
					holidayLimitInfo.setUsedLimit(BigDecimal.ZERO);//已用额度
					holidayLimitInfo.setAddOrSubLimit(BigDecimal.ZERO);//额外奖惩额度
					holidayLimitInfo.setPreOverdraftLimit(BigDecimal.ZERO);//提前透支额度
					holidayLimitInfo.setCycleBeginDate(cfStartTime);//额度周期开始
					holidayLimitInfo.setCycleEndDate(cfEndTime);//额度周期结束
					holidayLimitInfo.setEffectDate(effectDate);//生效日期
					holidayLimitInfo.setDelayDate(yearLastDay);//失效日期
					
					if(leaveDate != null && leaveDate.getTime() == cfEndTime.getTime()) {
						holidayLimitInfo.setDelayDate(cfEndTime);//失效日期
					}

					holidayLimitInfo.setYear(DateTimeUtils.getYear(yearFirstDay));
					HolidayPolicyInfo holidayPolicyInfo = new HolidayPolicyInfo();
					holidayPolicyInfo.setId(BOSUuid.read(holidayPolicyId));
					holidayLimitInfo.setHolidayPolicy(holidayPolicyInfo);// 假期政策
					holidayLimitInfo.setHolidayUnit(HolidayTypeUnitEnum.day);//假期额度单位
					holidayLimitInfo.setEnableCycle(true);//周期性额度
					PersonInfo personInfo = new PersonInfo();
					personInfo.setId(BOSUuid.read(iRowSet.getString("FPERSONID")));
					holidayLimitInfo.setProposer(personInfo);//额度申请人
					holidayLimitInfo.setStatus(HolidayLimitStatus.audited);//单据状态：已审核
					if(StringUtils.isNotEmpty(iRowSet.getString("FADMINORGUNITID"))) {
						AdminOrgUnitInfo adminOrgUnitInfo =  new AdminOrgUnitInfo();
						adminOrgUnitInfo.setId(BOSUuid.read(iRowSet.getString("FADMINORGUNITID")));
						holidayLimitInfo.setAdminOrgUnit(adminOrgUnitInfo);//行政组织
					}

					if(StringUtils.isNotEmpty(iRowSet.getString("FHRORGUNITID"))) {
						HROrgUnitInfo hrOrgUnitInfo =  new HROrgUnitInfo();
						hrOrgUnitInfo.setId(BOSUuid.read(iRowSet.getString("FHRORGUNITID")));
						holidayLimitInfo.setHrOrgUnit(hrOrgUnitInfo);//人力资源组织
					}

					if(StringUtils.isNotEmpty(iRowSet.getString("FPOSITIONID"))) {
						PositionInfo positionInfo =  new PositionInfo();
						positionInfo.setId(BOSUuid.read(iRowSet.getString("FPOSITIONID")));
						holidayLimitInfo.setPosition(positionInfo);//岗位
					}

					CtrlUnitInfo ctrlUnitInfo =  new CtrlUnitInfo();  // 控制单元，使用默认控制单元
					// Same fixed control unit id as the annual path.
					ctrlUnitInfo.setId(BOSUuid.read("00000000-0000-0000-0000-000000000000CCE7AED4"));
					holidayLimitInfo.setCU(ctrlUnitInfo);//控制单元
					holidayLimitInfo.setCycleDate(yearLastDay);//到期时间
					holidayLimitInfo.setCreator(ContextUtil.getCurrentUserInfo(ctx));//创建人
					holidayLimitInfo.setCreateTime(new Timestamp(nowDate.getTime()));//创建时间
					holidayLimitInfo.setLastUpdateUser(ContextUtil.getCurrentUserInfo(ctx));//最后更新用户
					holidayLimitInfo.setLastUpdateTime(new Timestamp(nowDate.getTime()));//最后更新时间

					addList.add(holidayLimitInfo);
				}
			}
			// Writes happen after the loop, on rows that the two statements at the start have
			// already cleared and pruned.
			if(addList.size() > 0) {
				HolidayLimitFactory.getLocalInstance(ctx).addnewBatchData(addList);
			}
			if(updateList.size() > 0) {
				HolidayLimitFactory.getLocalInstance(ctx).updateBatchData(updateList);
			}
		} catch (ParseException | SQLException e) {
			throw new BOSException(e);
		} catch (EASBizException e) {
			throw new BOSException(e);
		}
  	}
	
	//按子女休假类型合并重叠的日期区间，返回作为临时表使用的子查询
	private String createPersonFamilyTempTable(Context ctx,String cnLeave) throws BOSException {
		// Returns SQL text for a derived table of merged child date ranges per person, read from
		// views whose names end with the cnLeave suffix.
		String dbType = ContextUtil.getDbType(ctx);//连接的库的类型
		
		String view_pf_PersonFamilyTempTable = "";

		// The four views are rebuilt only when the configuration flag is Y; otherwise they are
		// used as they already stand.
		if(StringUtils.equalsIgnoreCase(LeaveAllowanceFacadeControllerBean.nursingAndParentalLeaveUpdateSql,"Y")) {
			// For MS SQL Server each view is dropped if present and then created with a plain
			// create view. The default dialect uses create or replace instead.
			if(StringUtils.equalsIgnoreCase("MS SQL Server",dbType)) {
				String dropView = " IF EXISTS (SELECT * FROM sys.views WHERE name = 'view_pf_DateRanges_"+cnLeave+"') " +
						" DROP VIEW view_pf_DateRanges_"+cnLeave;
				DbUtil.execute(ctx,dropView);

				dropView = " IF EXISTS (SELECT * FROM sys.views WHERE name = 'view_pf_CTE_"+cnLeave+"') " +
						" DROP VIEW view_pf_CTE_"+cnLeave;
				DbUtil.execute(ctx,dropView);

				dropView = " IF EXISTS (SELECT * FROM sys.views WHERE name = 'view_pf_MergedRanges_"+cnLeave+"') " +
						"   DROP VIEW view_pf_MergedRanges_"+cnLeave;
				DbUtil.execute(ctx,dropView);

				dropView = " IF EXISTS (SELECT * FROM sys.views WHERE name = 'view_pf_GroupedRanges_"+cnLeave+"') " +
						"   DROP VIEW view_pf_GroupedRanges_"+cnLeave;
				DbUtil.execute(ctx,dropView);

			}

			// Base view: start, end and person from family records whose CFCnleave equals cnLeave,
			// which the callers pass as P or C.
			String createView = " /*dialect*/create or replace view view_pf_DateRanges_"+cnLeave+" as ( "+
					" select CFStartTime StartDate,CFEndTime EndDate,FPERSONID PersonID from t_hr_personfamily where CFCnleave = '"+cnLeave+"' " +
					" ) ";
			if(StringUtils.equalsIgnoreCase("MS SQL Server",dbType)) {
				createView = " /*dialect*/create view view_pf_DateRanges_"+cnLeave+" as ( "+
						" select CFStartTime StartDate,CFEndTime EndDate,FPERSONID PersonID from t_hr_personfamily where CFCnleave = '"+cnLeave+"' " +
						" ) ";
			}
			DbUtil.execute(ctx,createView);


			 // prev_end_date is the latest end of the person's earlier ranges by start date, and null
			 // for the first range.
			 createView = " /*dialect*/create or replace view view_pf_CTE_"+cnLeave+" AS ( "+
					"   SELECT PersonID,StartDate, EndDate," +
					"MAX(EndDate) OVER (PARTITION BY PersonID ORDER BY StartDate ROWS BETWEEN UNBOUNDED PRECEDING AND 1 PRECEDING) AS prev_end_date" +
					" FROM view_pf_DateRanges_"+cnLeave +
					") ";
			// Example for one person: a range ending on day 10 followed by one starting on day 11
			// gives the second row prev_end_date day 10. Because the value is a running maximum, a
			// long earlier range still covers shorter ranges nested inside it.
			if(StringUtils.equalsIgnoreCase("MS SQL Server",dbType)) {
				createView = " /*dialect*/create view view_pf_CTE_"+cnLeave+" AS ( "+
						"   SELECT PersonID,StartDate, EndDate," +
						"MAX(EndDate) OVER (PARTITION BY PersonID ORDER BY StartDate ROWS BETWEEN UNBOUNDED PRECEDING AND 1 PRECEDING) AS prev_end_date" +
						" FROM view_pf_DateRanges_"+cnLeave +
						") ";
			}
			DbUtil.execute(ctx,createView);

			// is_overlap is 0 when a range starts no later than the day after prev_end_date,
			// meaning overlapping or adjacent. It is 1 otherwise, including the first range, where
			// the comparison is null.
			createView = " /*dialect*/create or replace view view_pf_MergedRanges_"+cnLeave+" AS ( "+
					"    SELECT PersonID,StartDate,EndDate,CASE WHEN StartDate <= prev_end_date + INTERVAL '1 day' " +
					" THEN 0 ELSE 1 END AS is_overlap" +
					" FROM view_pf_CTE_"+cnLeave +
					") ";
			// The same one-day shift, written with DATEADD for MS SQL Server.
			if(StringUtils.equalsIgnoreCase("MS SQL Server",dbType)) {
				createView = " /*dialect*/create view view_pf_MergedRanges_"+cnLeave+" AS ( "+
						"    SELECT PersonID,StartDate,EndDate,CASE WHEN StartDate <= DATEADD(day, 1, prev_end_date) " +
						" THEN 0 ELSE 1 END AS is_overlap" +
						" FROM view_pf_CTE_"+cnLeave +
						") ";
			}
			DbUtil.execute(ctx,createView);

			// grp is a running sum of is_overlap per person. It rises at each range that opens a
			// new gap-separated block and stays the same for ranges merged into the current block.
			// Example: flags 1, 0, 1 give grp 1, 1, 2.
			createView = " /*dialect*/create or replace view view_pf_GroupedRanges_"+cnLeave+" AS ( "+
					"    SELECT PersonID,StartDate,EndDate," +
					" SUM(is_overlap) OVER (PARTITION BY PersonID ORDER BY StartDate) AS grp" +
					" FROM view_pf_MergedRanges_"+cnLeave +
					") ";
			if(StringUtils.equalsIgnoreCase("MS SQL Server",dbType)) {
				createView = " /*dialect*/create view view_pf_GroupedRanges_"+cnLeave+" AS ( "+
						"    SELECT PersonID,StartDate,EndDate," +
						" SUM(is_overlap) OVER (PARTITION BY PersonID ORDER BY StartDate) AS grp" +
						" FROM view_pf_MergedRanges_"+cnLeave +
						") ";
			}
			DbUtil.execute(ctx,createView);

		}

		// Each person-and-grp block becomes one range from its earliest start to its latest end.
		// Example: ranges day 1 to 10, day 11 to 20 and day 30 to 40 give two rows, day 1 to 20
		// and day 30 to 40.
		view_pf_PersonFamilyTempTable = " (SELECT PersonID fpersonid," +
				"MIN(StartDate) AS CFStartTime," +
				"MAX(EndDate) AS CFEndTime" +
				" FROM view_pf_GroupedRanges_"+cnLeave+
				" GROUP BY PersonID, grp" +
				" ORDER BY PersonID, CFStartTime) ";
		// SQL Server does not accept ORDER BY in a derived table without TOP, which is why top 100
		// percent is present.
		if(StringUtils.equalsIgnoreCase("MS SQL Server",dbType)) {
			view_pf_PersonFamilyTempTable = " (SELECT top 100 percent PersonID fpersonid," +
					"MIN(StartDate) AS CFStartTime," +
					"MAX(EndDate) AS CFEndTime" +
					" FROM view_pf_GroupedRanges_"+cnLeave+
					" GROUP BY PersonID, grp" +
					" ORDER BY PersonID, CFStartTime) ";
		}

		// The text is inserted directly after FROM by the caller, so it keeps its surrounding
		// parentheses and gets an alias there.
		return view_pf_PersonFamilyTempTable;
	}

	/**
	 * Returns the proposer ids of every limit row with the given holiday type number and year, in
	 * query order. A person with several rows appears several times, and an unmatched type gives
	 * an empty list.
	 */
	private List<String> getPersonData(Context ctx, String leaveNumber, int year) throws BOSException, SQLException {
		String nursingSql = " SELECT a.FPROPOSERID FROM T_HR_ATS_HolidayLimit as a ,T_HR_ATS_HolidayPolicy as b , " +
				"T_HR_ATS_HolidayType c  where a.FHOLIDAYPOLICYID  = b.FID  and b.FHOLIDAYTYPEID = " +
				"c.FID  and c.FNUMBER  = '" + leaveNumber + "' and FYear =  " + year + " ";
		IRowSet rs = DbUtil.executeQuery(ctx, nursingSql);
		List<String> personList = new ArrayList<>();
		while (rs.next()) {
			personList.add(rs.getString("FPROPOSERID"));
		}
		return personList;
	}

	/**
	 * 
	 * 开始日期早于当年1月最后一天时，取当年1月最后一天
	 * 
	 */
	private static Date getStartDate(Date startDate) {
		// Builds the last day of January in the current system year. clear resets every field, so
		// the calendar starts at the first instant of that year; adding one month gives the first
		// of February, and day 0 leniently rolls back to January's last day at midnight.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.add(Calendar.MONTH, 1);//2月1日
		calendar.set(Calendar.DAY_OF_MONTH, 0);//退回到1月最后一天
		
		// An earlier start is raised to that day; a start on or after it is returned unchanged.
		if(startDate.before(calendar.getTime())) {
			startDate = calendar.getTime();
		}
		return startDate;
	}
	
	/**
	 * 
	 * 结束日期晚于当年12月1日时，取当年12月1日
	 * 
	 */
	private static Date getEndDate(Date endDate) {
		// Starts from the current moment, so the resulting first of December keeps today's time of
		// day. The roll moves the day within the same year and is then overridden by setting month
		// 11 (December) and day 1.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		calendar.set(Calendar.YEAR, year);
		calendar.roll(Calendar.DAY_OF_YEAR, -1);
		calendar.set(Calendar.MONTH, 11);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		
		// An end after that instant is lowered to it, with full timestamps compared.
		if(endDate.after(calendar.getTime())) {
			endDate = calendar.getTime();
		}
		return endDate;
	}
	
	/**
	 * Pro-rates day over month twelfths, then keeps the whole part when the fraction is below 0.5
	 * and the whole part plus 0.5 otherwise, printing the result to standard output. Example: day
	 * 15 with month 5 gives 6.25 and returns 6; month 6 gives 7.5 and returns 7.5; month 7 gives
	 * 8.75 and returns 8.5.
	 */
	public double getLeaveDay(double day, int month) {
		double leaveDay = day / MONTH_NUM_12 * month;
		// The int cast truncates toward zero, which equals the floor for the non-negative inputs
		// of the example.
		int floorInt = (int) leaveDay;
		double decimals = leaveDay - floorInt;
		if (decimals < INTEGERPERCISION_HALF) {
			System.out.print("可休假额度：" + floorInt);
			return floorInt;
		} else {
			System.out.print("可休假额度：" + (floorInt + INTEGERPERCISION_HALF));
			return floorInt + INTEGERPERCISION_HALF;
		}
	}

	/**
	 * Returns the ids of all policies of the first holiday type with the given number, each
	 * single-quoted and comma-separated, in the form an SQL IN list takes. Example: two policies
	 * give 'id1','id2'. An unmatched number gives an empty string. On BOSException the trace is
	 * printed and whatever text was built so far is returned.
	 */
	public String getHolidayPolicyIds(Context ctx, String holidayNumber) {
		StringBuffer holidayPolicyIds = new StringBuffer();
		try {
			//根据假期类型code查询到假期政策
			HolidayTypeCollection holidayTypeCollection = HolidayTypeFactory.getLocalInstance(ctx)
			.getHolidayTypeCollection("where number = '" + holidayNumber + "'");
			if (holidayTypeCollection != null && holidayTypeCollection.size() > 0) {
				HolidayPolicyCollection holidayPolicyCollection = HolidayPolicyFactory.getLocalInstance(ctx)
				.getHolidayPolicyCollection("where holidayType = '" + holidayTypeCollection.get(0).getId().toString() + "'");
				//获取假期政策的ID
				for (int i = 0; i < holidayPolicyCollection.size(); i++) {
					holidayPolicyIds.append("'" + holidayPolicyCollection.get(i).getId().toString() + "',");
				}
				//去除最后一个,
				if(holidayPolicyIds.length() > 0) {
					// Removes the trailing comma left by the loop; this is skipped when no policy
					// was appended.
					holidayPolicyIds = holidayPolicyIds.deleteCharAt(holidayPolicyIds.length() - 1);
				}
			}
		} catch (BOSException e) {
			e.printStackTrace();
		}
		return holidayPolicyIds.toString();
	}
}
