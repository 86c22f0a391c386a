-- Stand-in for the host platform's database: its tables with just the columns that the leave
-- module and the stand-in read and write, and what lets PostgreSQL take the module's SQL as the
-- production database does. The module's own part is src/main/resources/leave.sql.
drop schema if exists public cascade;
create schema public;

-- to_char(..., 'yyyy') - to_char(...) and to_char(...) <= year
drop cast if exists (text as numeric);
create cast (text as numeric) with inout as implicit;
-- year(FJOINDATE) < year(now())
create function year(timestamptz) returns int as $$ select extract(year from $1)::int $$ language sql stable;

create table T_BD_Person (FID varchar(44) primary key, FNumber varchar(80), FHireDate date, FLEffDt date);
create table T_HR_EmpOrgRelation (FPersonID varchar(44), FAdminOrgID varchar(44),
    FHROrgUnitID varchar(44), FPositionID varchar(44), FEffDt date, FAssignType int);
create table T_HR_ATS_HolidayPolicySet (FID varchar(44) primary key, FNumber varchar(80));
create table T_HR_ATS_HolidayType (FID varchar(44) primary key, FNumber varchar(80));
create table T_HR_ATS_HolidayPolicy (FID varchar(44) primary key, FHolidayTypeID varchar(44), FHolidayPolicySetID varchar(44));
create table T_HR_ATS_AtsHolidayFile (FProposerID varchar(44), FHolidayPolicySetID varchar(44),
    FAttendFileState int, FAdminOrgUnitID varchar(44), FHROrgUnitID varchar(44), FPositionID varchar(44));
create table T_HR_ATS_HolidayLimit (FID varchar(44) primary key, FYear int, FProposerID varchar(44), FHolidayPolicyID varchar(44),
    FStandardLimit numeric, FRealLimit numeric, FRemainLimit numeric, FUsedLimit numeric, FreezeLimit numeric,
    FAddOrSubLimit numeric, FPreOverdraftLimit numeric, FCycleBeginDate date, FCycleEndDate date, FEffectDate date,
    FDelayDate date, FCycleDate date, FHolidayUnit varchar(20), FEnableCycle boolean, FStatus varchar(20),
    FAdminOrgUnitID varchar(44), FHrOrgUnitID varchar(44), FPositionID varchar(44), FCUID varchar(44),
    FCreatorID varchar(44), FCreateTime timestamp, FLastUpdateUserID varchar(44), FLastUpdateTime timestamp);
create table T_HR_EmpEnrollBizBill (FID varchar(44) primary key, FBillState int);
create table T_HR_EmpEnrollBizBillEntry (FBillID varchar(44), FPersonID varchar(44),
    FBizDate date, FProbation int, FPlanFormalDate date);
create table T_HR_ResignBizBill (FID varchar(44) primary key, FBillState int);
create table T_HR_ResignBizBillEntry (FBillID varchar(44), FPersonID varchar(44),
    FEnterDate date, FBizDate date);
create table T_HR_PersonFamily (FPersonID varchar(44));
create table T_HR_PersonPosition (FJoinDate date, FJoinCompanyYears numeric);
create table T_HR_PersonPositionHis (FJoinDate date, FJoinCompanyYears numeric);
