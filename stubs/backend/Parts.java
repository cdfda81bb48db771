/*
 * Backend stand-in (tests only; not part of the app): the list of the parts' routes classes.
 * A part that lands adds its line here.
 */
package backend;

import java.util.List;

final class Parts {

    static final List<Routes> ALL = List.of(
            new AccountRoutes(),
            new SignRoutes(),
            new StartRoutes(),
            new ShellRoutes(),
            new ContactsRoutes(),
            new ContractRoutes(),
            new CustomerRoutes(),
            new ClueRoutes(),
            new BusiprodRoutes(),
            new ExamineRoutes(),
            new CommonRoutes(),
            new DocRoutes(),
            new CarRoutes(),
            new ApplyRoutes(),
            new MineRoutes(),
            new AttendanceRoutes(),
            new TaskRoutes(),
            new MeetingRoutes(),
            new GroupRoutes(),
            new WorkdataRoutes(),
            new SettingRoutes(),
            new PersonalRoutes(),
            new CoinRoutes(),
            new ReportRoutes(),
            new HouseRoutes()
    );

    private Parts() {
    }
}
