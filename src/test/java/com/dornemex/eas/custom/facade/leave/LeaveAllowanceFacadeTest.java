/*
 * Integration tests of the leave jobs against the database that Main.context() connects to. Before
 * each test the two schema scripts and a seed insert run again, and helper methods add people,
 * resignations, family ranges and settings. Most tests then run one facade job and read
 * T_HR_ATS_HolidayLimit back through rows, which maps each column label to its value. Amounts are
 * compared after stripTrailingZeros, so a difference in scale does not fail a test. Column keys
 * are looked up in lower case, as the database reports the labels.
 */
package com.dornemex.eas.custom.facade.leave;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornemex.bos.Context;
import com.dornemex.bos.Main;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * Runs the jobs on a fresh database as the platform does, through LeaveAllowanceFacadeFactory,
 * and reads what they leave in it. Person FIDs equal their numbers.
 */
class LeaveAllowanceFacadeTest {

    /**
     * FIDs of the three holiday policies seeded in loadDatabase, one for each seeded holiday type.
     * limits() filters FHolidayPolicyID by these.
     */
    static final String ANNUAL = "HP-A", NURSING = "HP-N", PARENTAL = "HP-P";

    Context ctx;
    LeaveAllowanceFacade facade;

    @BeforeEach
    void loadDatabase() throws Exception {
        // Every test gets a new context and so a new connection, which close() shuts after the
        // test.
        ctx = Main.context();
        try (Statement statement = ctx.getConnection().createStatement()) {
            // Whole scripts and the multi-row seed below go through single execute calls, so the
            // driver must accept several semicolon-separated statements in one string.
            statement.execute(Files.readString(Path.of("stubs/platform.sql")));
            statement.execute(Files.readString(Path.of("src/main/resources/leave.sql")));
            // Seeds the full-time row that person() points to through CFFtOrPtID, six worker
            // categories, and three holiday types, each with one policy under set SET, the set
            // every attendance file from person() names.
            statement.execute("insert into CT_MP_Fullorpart values ('FULL-ID', 'FULL');"
                    + "insert into CT_MP_WorkerCategory values ('GEN', 'General Administrative Staff'), ('PRO', 'Professional Supervisory Staff'),"
                    + " ('SEN', 'Senior Administrative Staff'), ('ACA', 'Academic Staff'), ('OTH', 'Others'), ('TMP', 'Temporary Staff');"
                    + "insert into T_HR_ATS_HolidayType values ('HT-A', 'JQLX000001Y'), ('HT-N', 'JQLX000016Y'), ('HT-P', 'JQLX000015Y');"
                    + "insert into T_HR_ATS_HolidayPolicySet values ('SET', 'S01');"
                    + "insert into T_HR_ATS_HolidayPolicy values ('HP-A', 'HT-A', 'SET'), ('HP-N', 'HT-N', 'SET'), ('HP-P', 'HT-P', 'SET')");
        }
        // Built the way Main does, so the facade wraps this test's own context and connection.
        facade = LeaveAllowanceFacadeFactory.getLocalInstance(ctx);
    }

    @AfterEach
    void close() throws Exception {
        ctx.getConnection().close();
    }

    /** A full-time person with an attendance file under the policy set SET. */
    void person(String number, String hireDate, String category, int personalLimit) throws Exception {
        // FID and FNumber are both the given number, so later queries can filter on FProposerID or
        // FPersonID with it. personalLimit goes to CFFae. In the annual tests, zero leaves the
        // category base in force, and a non-zero value replaces that base.
        exec("insert into T_BD_Person (FID, FNumber, FHireDate, FLEffDt, CFFtOrPtID, CFFae) values (?, ?, ?, '2199-12-31', 'FULL-ID', ?)",
                number, number, LocalDate.parse(hireDate), personalLimit);
        // The employment relation starts on the hire date and carries the worker category. It uses
        // the same org, HR org and position as the attendance file below.
        exec("insert into T_HR_EmpOrgRelation (FPersonID, FAdminOrgID, FHROrgUnitID, FPositionID, FEffDt, FAssignType, CFWorkerCategoryID)"
                + " values (?, 'ORG', 'HRORG', 'POS', ?, 1, ?)", number, LocalDate.parse(hireDate), category);
        // One attendance file per person, under SET, the set that all three seeded policies belong
        // to.
        exec("insert into T_HR_ATS_AtsHolidayFile (FProposerID, FHolidayPolicySetID, FAttendFileState, FAdminOrgUnitID, FHROrgUnitID, FPositionID)"
                + " values (?, 'SET', 1, 'ORG', 'HRORG', 'POS')", number);
    }

    /** An audited resignation of the employment that began on hireDate. */
    void resign(String number, String hireDate, String leaveDate, String category) throws Exception {
        // The bill's FID is the person number, and the entry links back to it through FBillID.
        // FEnterDate carries hireDate and FBizDate the leave date.
        exec("insert into T_HR_ResignBizBill values (?, 3)", number);
        exec("insert into T_HR_ResignBizBillEntry (FBillID, FPersonID, FEnterDate, FBizDate, CFWcategoryID) values (?, ?, ?, ?, ?)",
                number, number, LocalDate.parse(hireDate), LocalDate.parse(leaveDate), category);
    }

    void childRange(String number, String start, String end, String cnLeave) throws Exception {
        // A null end is stored as a null CFEndTime, leaving the range open. In these tests, rows
        // marked P feed creareNursingLeave and rows marked C feed creareParentalLeave.
        exec("insert into T_HR_PersonFamily (FPersonID, CFStartTime, CFEndTime, CFCnleave) values (?, ?, ?, ?)",
                number, LocalDate.parse(start), end == null ? null : LocalDate.parse(end), cnLeave);
    }

    void param(String number, String value) throws Exception {
        // Only updates, so the setting must already exist from leave.sql. An unknown number
        // matches no row and changes nothing, without any error.
        exec("update CT_BD_Param set FValue = ? where FNumber = ?", value, number);
    }

    PreparedStatement prepare(String sql, Object... values) throws Exception {
        // Values bind by position from 1 through setObject, so LocalDate and Integer arguments
        // reach the driver as they are. The caller must close the statement.
        PreparedStatement statement = ctx.getConnection().prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    void exec(String sql, Object... values) throws Exception {
        try (PreparedStatement statement = prepare(sql, values)) {
            statement.execute();
        }
    }

    /**
     * Reads every row of the result into a map from column label to value. A label repeated in a
     * select keeps only its last value, because of HashMap.put.
     */
    List<Map<String, Object>> rows(String sql, Object... values) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (PreparedStatement statement = prepare(sql, values); ResultSet resultSet = statement.executeQuery()) {
            while (resultSet.next()) {
                Map<String, Object> row = new HashMap<>();
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    row.put(resultSet.getMetaData().getColumnLabel(i), resultSet.getObject(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** The person's limits of a policy in a year, by cycle start. */
    List<Map<String, Object>> limits(String number, int year, String policy) throws Exception {
        // Ordered by cycle start, so a person with several cycles in one year, as in the parental
        // test, is read in date order.
        return rows("select * from T_HR_ATS_HolidayLimit where FProposerID = ? and FYear = ? and FHolidayPolicyID = ? order by FCycleBeginDate",
                number, year, policy);
    }

    Map<String, Object> limit(String number, int year, String policy) throws Exception {
        List<Map<String, Object>> limits = limits(number, year, policy);
        // Exactly one row is required, which also catches a rerun that inserts a second limit
        // instead of updating the first.
        assertEquals(1, limits.size(), number + " " + year + " " + policy);
        return limits.get(0);
    }

    static void assertAmount(String expected, Object actual) {
        // Compares numerically regardless of scale: 7.50 and 7.5 are equal once trailing zeros are
        // stripped. A null actual fails against any expected amount, and a value that is not a
        // BigDecimal throws ClassCastException.
        assertEquals(new BigDecimal(expected).stripTrailingZeros(), actual == null ? null : ((BigDecimal) actual).stripTrailingZeros());
    }

    static void assertDate(String expected, Object actual) {
        // Expects a java.sql.Date. A null value or any other type throws instead of reporting a
        // mismatch.
        assertEquals(LocalDate.parse(expected), ((java.sql.Date) actual).toLocalDate());
    }

    @Nested
    class AnnualLeave {

        @Test
        void createAnnualLeaveBuildsTheYearsLimit() throws Exception {
            person("P1", "2020-03-01", "GEN", 0);
            // An empty filter takes every person with an attendance file. The expected 15 is the
            // GEN base of 12 plus one day per two years of service, counted as 2026 - 2020 = 6,
            // giving 3.
            facade.createAnnualLeave(2026, "");

            Map<String, Object> limit = limit("P1", 2026, ANNUAL);
            assertAmount("15", limit.get("fstandardlimit"));
            assertAmount("15", limit.get("fremainlimit"));
            assertAmount("15", limit.get("cfentitlementlimit"));
            assertDate("2026-01-01", limit.get("fcyclebegindate"));
            assertDate("2026-12-31", limit.get("fcycleenddate"));
            // The creator is the context user's id, which Main.context() reads from LEAVE_USER
            // with admin as the default.
            assertEquals("admin", limit.get("fcreatorid"));
        }

        @Test
        void categoryBasePlusSeniorityWithItsCaps() throws Exception {
            person("GEN20", "2006-01-01", "GEN", 0);   // 12 + 10, capped at 12 + 8
            person("PRO3", "2024-01-01", "PRO", 0);    // 15 + 1
            person("SEN5", "2022-01-01", "SEN", 0);    // 18 + 2
            person("OWN20", "2006-01-01", "GEN", 25);  // 25 + 10, capped at 30
            person("OWN7", "2020-01-01", "SEN", 15);   // 15 + 3
            person("ACA", "2006-01-01", "ACA", 22);    // unchanged
            person("OTH", "2006-01-01", "OTH", 9);     // unchanged
            person("TMP", "2006-01-01", "TMP", 9);     // no rule: 0
            facade.createAnnualLeave(2026, "");

            // OWN7 shows that a personal limit replaces the SEN base of 18 instead of adding to
            // it: 15 + 3 = 18. TMP's personal 9 is ignored because its category has no rule.
            String[][] expected = {{"GEN20", "20"}, {"PRO3", "16"}, {"SEN5", "20"}, {"OWN20", "30"}, {"OWN7", "18"},
                    {"ACA", "22"}, {"OTH", "9"}, {"TMP", "0"}};
            for (String[] pair : expected) {
                assertAmount(pair[1], limit(pair[0], 2026, ANNUAL).get("fstandardlimit"));
            }
        }

        @Test
        void monthsKeptForAHireOrALeaveInTheYear() throws Exception {
            person("HIRED", "2026-10-01", "GEN", 0);     // 12 x 3 / 12
            person("LEFT", "2020-01-01", "GEN", 0);      // 15 x 6 / 12 = 7.5
            resign("LEFT", "2020-01-01", "2026-06-15", "GEN");
            person("BOTH", "2026-04-01", "GEN", 0);      // 12 x 6 / 12
            resign("BOTH", "2026-04-01", "2026-09-20", "GEN");
            facade.createAnnualLeave(2026, "");

            // A hire within the year moves the cycle start to the hire date and prorates the
            // standard limit. cfentitlementlimit stays at the full-year 12, with no seniority for
            // a hire in the same year.
            Map<String, Object> hired = limit("HIRED", 2026, ANNUAL);
            assertAmount("3", hired.get("fstandardlimit"));
            assertAmount("12", hired.get("cfentitlementlimit"));
            assertDate("2026-10-01", hired.get("fcyclebegindate"));
            // A leave on 15 June still counts June as kept, giving 6 months, and the cycle ends on
            // the leave date. BOTH likewise counts April through September as 6 whole months.
            Map<String, Object> left = limit("LEFT", 2026, ANNUAL);
            assertAmount("7.5", left.get("fstandardlimit"));
            assertDate("2026-06-15", left.get("fcycleenddate"));
            assertAmount("6", limit("BOTH", 2026, ANNUAL).get("fstandardlimit"));
        }

        @Test
        void roundingAtHalfAndWholeDaysUpAndDown() throws Exception {
            person("F75", "2026-06-01", "PRO", 0);   // 15 x 7 / 12 = 8.75
            person("F25", "2026-08-01", "PRO", 0);   // 15 x 5 / 12 = 6.25
            person("F50", "2026-10-01", "SEN", 0);   // 18 x 3 / 12 = 4.5
            String[][] cases = {{"0.5", "U", "9", "6.5", "4.5"}, {"0.5", "D", "8.5", "6", "4"},
                    {"1", "U", "9", "7", "5"}, {"1", "D", "8", "6", "4"}};
            // Each case sets the step (param_003) and the direction (param_002), then reruns the
            // same year, which must update the existing limits, as limit() checks. For example,
            // F75's 8.75 becomes 9 up or 8.5 down at step 0.5, and 9 or 8 at step 1.
            for (String[] c : cases) {
                param("param_003", c[0]);
                param("param_002", c[1]);
                facade.createAnnualLeave(2026, "");
                assertAmount(c[2], limit("F75", 2026, ANNUAL).get("fstandardlimit"));
                assertAmount(c[3], limit("F25", 2026, ANNUAL).get("fstandardlimit"));
                assertAmount(c[4], limit("F50", 2026, ANNUAL).get("fstandardlimit"));
            }
        }

        @Test
        void aLeaveDateInAnEarlierYearDeletesTheLimitOrMakesNone() throws Exception {
            person("HAD", "2020-01-01", "GEN", 0);
            person("NEW", "2020-01-01", "GEN", 0);
            // The first run is filtered to HAD, so only HAD has a 2026 limit before both people
            // resign in 2025.
            facade.createAnnualLeave(2026, "HAD");
            assertEquals(1, limits("HAD", 2026, ANNUAL).size());

            resign("HAD", "2020-01-01", "2025-06-30", "GEN");
            resign("NEW", "2020-01-01", "2025-06-30", "GEN");
            // A leave date before the year removes HAD's existing limit and creates none for NEW,
            // rather than prorating to zero months.
            facade.createAnnualLeave(2026, "");
            assertEquals(0, limits("HAD", 2026, ANNUAL).size());
            assertEquals(0, limits("NEW", 2026, ANNUAL).size());
        }

        @Test
        void aPersonFilterOfSeveralNumbers() throws Exception {
            person("A1", "2020-01-01", "GEN", 0);
            person("A2", "2020-01-01", "GEN", 0);
            person("A3", "2020-01-01", "GEN", 0);
            // The filter is a list of numbers separated by commas, with no spaces. A2 is not
            // listed and gets no limit.
            facade.createAnnualLeave(2026, "A1,A3");
            assertEquals(1, limits("A1", 2026, ANNUAL).size());
            assertEquals(0, limits("A2", 2026, ANNUAL).size());
            assertEquals(1, limits("A3", 2026, ANNUAL).size());
        }

        @Test
        void yearZeroOnOrAfterTheParamDateAlsoBuildsNextYear() throws Exception {
            int year = LocalDate.now().getYear();
            // With 01-01 every day is on or after the setting, so year 0, meaning the clock's
            // current year, also builds next year. The expected values follow the clock: 12 + 3/2
            // = 13 now and 12 + 4/2 = 14 next year.
            param("param_005", "01-01");
            person("P1", (year - 3) + "-01-01", "GEN", 0);
            facade.createAnnualLeave(0, "");
            assertAmount("13", limit("P1", year, ANNUAL).get("fstandardlimit"));
            assertAmount("14", limit("P1", year + 1, ANNUAL).get("fstandardlimit"));
        }

        @Test
        void aChangedEntitlementResetsLastYearsCarryAndCarriesAgain() throws Exception {
            person("P1", "2020-03-01", "GEN", 0);
            facade.createAnnualLeave(2025, "");   // 14
            // Marks 4 of 2025's 14 days as used, leaving 10 to carry into 2026.
            exec("update T_HR_ATS_HolidayLimit set FUsedLimit = 4, FRemainLimit = 10 where FYear = 2025");
            facade.createAnnualLeave(2026, "");   // 15, new: carries 10
            assertAmount("10", limit("P1", 2026, ANNUAL).get("cflastcarryforward"));
            assertAmount("25", limit("P1", 2026, ANNUAL).get("fstandardlimit"));

            // A new personal limit changes 2026's entitlement. The rerun therefore gives back the
            // earlier carry of 10 and carries again under the cap.
            exec("update T_BD_Person set CFFae = 18 where FID = 'P1'");
            facade.createAnnualLeave(2026, "");   // 18 + 3 = 21: remain 10 + 21 > 30, so 30 - 21 = 9
            Map<String, Object> thisYear = limit("P1", 2026, ANNUAL);
            assertAmount("9", thisYear.get("cflastcarryforward"));
            assertAmount("30", thisYear.get("fstandardlimit"));
            // The 9 carried comes out of both 2025 figures: the standard becomes 14 - 9 = 5 and
            // the remainder 10 - 9 = 1.
            Map<String, Object> lastYear = limit("P1", 2025, ANNUAL);
            assertAmount("9", lastYear.get("cfcarryforward"));
            assertAmount("5", lastYear.get("fstandardlimit"));
            assertAmount("1", lastYear.get("fremainlimit"));
        }
    }

    @Nested
    class CarryForward {

        /** Limits for 2026 and then 2025, so that building them carries nothing. */
        void twoYears(String number, int personalLimit, int usedLastYear) throws Exception {
            person(number, "2025-01-01", "GEN", personalLimit);
            // 2026 is built before 2025, so neither build finds an earlier year to carry from. The
            // update then sets used and remain for 2025 only, with remain equal to the real limit
            // minus used.
            facade.createAnnualLeave(2026, number);
            facade.createAnnualLeave(2025, number);
            exec("update T_HR_ATS_HolidayLimit set FUsedLimit = ?, FRemainLimit = FRealLimit - ? where FYear = 2025 and FProposerID = ?",
                    usedLastYear, usedLastYear, number);
        }

        @Test
        void carryForwardLeaveMovesLastYearsRemainder() throws Exception {
            twoYears("P1", 20, 15);   // remain 5
            facade.carryForwardLeave(2026, true, "");

            // 2026 gains the 5 in both standard and remain (20 + 5 = 25). 2025 loses it from both:
            // 20 - 5 = 15 and 5 - 5 = 0.
            Map<String, Object> thisYear = limit("P1", 2026, ANNUAL);
            assertAmount("5", thisYear.get("cflastcarryforward"));
            assertAmount("25", thisYear.get("fstandardlimit"));
            assertAmount("25", thisYear.get("fremainlimit"));
            Map<String, Object> lastYear = limit("P1", 2025, ANNUAL);
            assertAmount("5", lastYear.get("cfcarryforward"));
            assertAmount("15", lastYear.get("fstandardlimit"));
            assertAmount("0", lastYear.get("fremainlimit"));
        }

        @Test
        void theCapAtThirtyAndEachPairCarriedOnce() throws Exception {
            twoYears("ALL", 20, 10);    // remain 10 + 20 = 30: all 10
            twoYears("CAP", 20, 5);     // remain 15 + 20 = 35: 30 - 20 = 10
            facade.carryForwardLeave(2026, true, "ALL,CAP");
            facade.carryForwardLeave(2026, true, "ALL,CAP");

            // The second identical call must change nothing. CAP keeps 5 in 2025 because only 10
            // of its 15 fit under 30.
            assertAmount("30", limit("ALL", 2026, ANNUAL).get("fstandardlimit"));
            assertAmount("0", limit("ALL", 2025, ANNUAL).get("fremainlimit"));
            assertAmount("10", limit("CAP", 2026, ANNUAL).get("cflastcarryforward"));
            assertAmount("30", limit("CAP", 2026, ANNUAL).get("fstandardlimit"));
            assertAmount("5", limit("CAP", 2025, ANNUAL).get("fremainlimit"));
        }

        @Test
        void isExecuteFalseChangesNothing() throws Exception {
            twoYears("P1", 20, 15);
            List<Map<String, Object>> before = rows("select * from T_HR_ATS_HolidayLimit order by FID");
            facade.carryForwardLeave(2026, false, "");
            // Every column of every limit row must be unchanged when isExecute is false.
            assertEquals(before, rows("select * from T_HR_ATS_HolidayLimit order by FID"));
        }
    }

    @Nested
    class NursingAndParentalLeave {

        @Test
        void creareNursingLeaveGivesTheSettingProratedByMonths() throws Exception {
            // param_006 is the yearly nursing allowance used below.
            param("param_006", "12");
            person("FULL", "2020-01-01", "GEN", 0);
            childRange("FULL", "2025-05-01", null, "P");
            person("HALF", "2020-01-01", "GEN", 0);
            childRange("HALF", "2026-04-01", "2026-09-30", "P");
            childRange("HALF", "2026-01-01", "2026-12-31", "C");
            facade.creareNursingLeave(2026, "");

            // FULL's open range from 2025 covers all of 2026, so it gets the full 12 and a cycle
            // from 1 January. HALF's April to September range keeps 6 months: 12 x 6 / 12 = 6.
            // HALF's C row adds nothing to nursing, and no parental limit appears because only the
            // nursing job ran.
            Map<String, Object> full = limit("FULL", 2026, NURSING);
            assertAmount("12", full.get("fstandardlimit"));
            assertDate("2026-01-01", full.get("fcyclebegindate"));
            assertAmount("6", limit("HALF", 2026, NURSING).get("fstandardlimit"));
            assertEquals(0, limits("HALF", 2026, PARENTAL).size());
        }

        @Test
        void creareParentalLeaveMergesRangesThatTouch() throws Exception {
            param("param_007", "20");
            person("P1", "2020-01-01", "GEN", 0);
            childRange("P1", "2026-01-01", "2026-03-31", "C");
            childRange("P1", "2026-04-01", "2026-06-30", "C");
            childRange("P1", "2026-08-01", "2026-09-30", "C");
            facade.creareParentalLeave(2026, "");

            // The ranges ending 31 March and starting 1 April touch, so they merge into one cycle
            // of 6 months ending 30 June. The August range follows a gap and stays a second cycle.
            List<Map<String, Object>> limits = limits("P1", 2026, PARENTAL);
            assertEquals(2, limits.size());
            assertDate("2026-06-30", limits.get(0).get("fcycleenddate"));
            assertAmount("10", limits.get(0).get("fstandardlimit"));        // 20 x 6 / 12
            assertAmount("3.5", limits.get(1).get("fstandardlimit"));       // 20 x 2 / 12 = 3.33, up to 3.5
            assertEquals(0, limits("P1", 2026, NURSING).size());
        }

        @Test
        void limitsOfPeopleWhoNoLongerQualifyKeepOnlyTheirAdjustments() throws Exception {
            person("ADJ", "2020-01-01", "GEN", 0);
            person("GONE", "2020-01-01", "GEN", 0);
            childRange("ADJ", "2026-01-01", "2026-12-31", "P");
            childRange("GONE", "2026-01-01", "2026-12-31", "P");
            facade.creareNursingLeave(2026, "");
            // Gives ADJ a manual adjustment of 2 with 1 used. Deleting all family rows then leaves
            // neither person qualifying.
            exec("update T_HR_ATS_HolidayLimit set FAddOrSubLimit = 2, FUsedLimit = 1 where FProposerID = 'ADJ'");
            exec("delete from T_HR_PersonFamily");
            facade.creareNursingLeave(2026, "");

            // ADJ's row survives with its standard limit zeroed: the real limit is just the
            // adjustment of 2, and remain is 2 - 1 = 1. GONE had no adjustment, so its row is
            // removed.
            Map<String, Object> adjusted = limit("ADJ", 2026, NURSING);
            assertAmount("0", adjusted.get("fstandardlimit"));
            assertAmount("2", adjusted.get("freallimit"));
            assertAmount("1", adjusted.get("fremainlimit"));
            assertEquals(0, limits("GONE", 2026, NURSING).size());
        }
    }

    @Nested
    class SeniorityAndHelpers {

        @Test
        void setSeniorityRoundsUpForThoseWhoJoinedBeforeThisYear() throws Exception {
            int year = LocalDate.now().getYear();
            // Dates are relative to the clock so the test holds in any year. The row joined on 2
            // January of this year must keep 0.4, while the rows joined earlier are rounded up to
            // whole years.
            exec("insert into T_HR_PersonPosition values (?, 5.2), (?, 0.4)", LocalDate.of(year - 5, 3, 1), LocalDate.of(year, 1, 2));
            exec("insert into T_HR_PersonPositionHis values (?, 2.1)", LocalDate.of(year - 2, 6, 1));
            facade.setSeniority();

            List<Map<String, Object>> positions = rows("select FJoinCompanyYears from T_HR_PersonPosition order by FJoinDate");
            assertAmount("6", positions.get(0).get("fjoincompanyyears"));
            assertAmount("0.4", positions.get(1).get("fjoincompanyyears"));
            // The history table is rounded as well: 2.1 becomes 3.
            assertAmount("3", rows("select FJoinCompanyYears from T_HR_PersonPositionHis").get(0).get("fjoincompanyyears"));
        }

        @Test
        void getLeaveDayRoundsDownToAHalfDay() {
            LeaveAllowanceFacadeControllerBean bean = new LeaveAllowanceFacadeControllerBean();
            // getLeaveDay takes days and months without a context: 15 x 7 / 12 = 8.75 comes back
            // as 8.5, and 15 x 5 / 12 = 6.25 as 6.0.
            assertEquals(8.5, bean.getLeaveDay(15, 7));
            assertEquals(6.0, bean.getLeaveDay(15, 5));
        }

        @Test
        void getHolidayPolicyIdsListsThePoliciesOfAType() throws Exception {
            exec("insert into T_HR_ATS_HolidayPolicy values ('HP-N2', 'HT-N', 'SET2')");
            LeaveAllowanceFacadeControllerBean bean = new LeaveAllowanceFacadeControllerBean();
            // Returns the FIDs of the policies whose holiday type has this number, including HP-N2
            // from set SET2. Each is single-quoted and joined by commas, in no fixed order, hence
            // the two accepted forms. An unknown type gives an empty string.
            String ids = bean.getHolidayPolicyIds(ctx, "JQLX000016Y");
            assertTrue(ids.equals("'HP-N','HP-N2'") || ids.equals("'HP-N2','HP-N'"), ids);
            assertEquals("", bean.getHolidayPolicyIds(ctx, "NO-SUCH-TYPE"));
        }
    }
}
