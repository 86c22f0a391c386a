package com.dornemex.bos;

import com.dornemex.bos.util.BOSUuid;
import com.dornemex.eas.common.UserInfo;
import com.dornemex.eas.custom.facade.leave.LeaveAllowanceFacade;
import com.dornemex.eas.custom.facade.leave.LeaveAllowanceFacadeControllerBean;
import com.dornemex.eas.custom.facade.leave.LeaveAllowanceFacadeFactory;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Stand-in for the host platform's start of a job: builds a Context from the settings
 * LEAVE_JDBC_URL (or LEAVE_PGPORT) and LEAVE_USER, then runs the job named by the first argument.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        Context ctx = context();
        LeaveAllowanceFacade facade = LeaveAllowanceFacadeFactory.getLocalInstance(ctx);
        switch (args[0]) {
            case "createAnnualLeave":
                facade.createAnnualLeave(Integer.parseInt(args[1]), arg(args, 2));
                break;
            case "carryForwardLeave":
                facade.carryForwardLeave(Integer.parseInt(args[1]), Boolean.parseBoolean(args[2]), arg(args, 3));
                break;
            case "creareNursingLeave":
                facade.creareNursingLeave(Integer.parseInt(args[1]), arg(args, 2));
                break;
            case "creareParentalLeave":
                facade.creareParentalLeave(Integer.parseInt(args[1]), arg(args, 2));
                break;
            case "setSeniority":
                facade.setSeniority();
                break;
            case "getLeaveDay":
                double leaveDay = new LeaveAllowanceFacadeControllerBean().getLeaveDay(Double.parseDouble(args[1]), Integer.parseInt(args[2]));
                System.out.println();
                System.out.println(leaveDay);
                break;
            case "getHolidayPolicyIds":
                System.out.println(new LeaveAllowanceFacadeControllerBean().getHolidayPolicyIds(ctx, args[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown job " + args[0]);
        }
        ctx.getConnection().close();
    }

    /** The connection and the current user that the settings name. */
    public static Context context() throws SQLException {
        String url = System.getenv().getOrDefault("LEAVE_JDBC_URL",
                "jdbc:postgresql://localhost:" + System.getenv().getOrDefault("LEAVE_PGPORT", "55432") + "/leave?user=postgres");
        UserInfo user = new UserInfo();
        user.setId(BOSUuid.read(System.getenv().getOrDefault("LEAVE_USER", "admin")));
        return new Context(DriverManager.getConnection(url), user);
    }

    private static String arg(String[] args, int index) {
        return args.length > index ? args[index] : "";
    }
}
