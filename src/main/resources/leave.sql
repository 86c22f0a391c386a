-- The leave module's own part of the database, loaded after the platform's tables: its columns
-- on them, its tables and its settings.
alter table T_BD_Person add CFFtOrPtID varchar(44), add CFFae int;
alter table T_HR_EmpOrgRelation add CFWorkerCategoryID varchar(44);
alter table T_HR_ResignBizBillEntry add CFWcategoryID varchar(44);
alter table T_HR_PersonFamily add CFStartTime date, add CFEndTime date, add CFCnleave varchar(1);
alter table T_HR_ATS_HolidayLimit add CFConvertedLimit numeric, add CFEntitlementLimit numeric,
    add CFInitializedLimit numeric, add CFCarryforward numeric, add CFLastCarryforward numeric;

create table CT_MP_Fullorpart (FID varchar(44) primary key, FNumber varchar(80));
create table CT_MP_WorkerCategory (FID varchar(44) primary key, FName_l2 varchar(255));
create table CT_BD_Param (FNumber varchar(80) primary key, FValue varchar(255));

insert into CT_BD_Param (FNumber, FValue) values
    ('param_001', 'M'),     -- annual: conversion method, D by day or M by month
    ('param_002', 'U'),     -- annual: rounding, U up or D down
    ('param_003', '0.5'),   -- annual: rounding precision, 0.5 or 1
    ('param_004', '01-01'), -- annual: carry-forward date, MM-dd
    ('param_005', '12-01'), -- annual: date from which next year's limits are built, MM-dd
    ('param_006', '10'),    -- nursing leave: full-year limit
    ('param_007', '10'),    -- parental leave: full-year limit
    ('param_008', 'M'),     -- nursing and parental: conversion method
    ('param_009', 'U'),     -- nursing and parental: rounding, U up or D down
    ('param_010', '0.5'),   -- nursing and parental: rounding precision, 0.5 or 1
    ('param_011', 'Y');     -- Y rebuilds the child-range views on each run
