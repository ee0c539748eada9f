/*
 * Four-letter codes for the main menus, used as keys with Session.getMenuInfo.
 */
package galvario.beis.aicms.utility;

public interface Menus {
    String DASHBOARD = "DASH";
    String MASTER = "NEWM";
    String CONF = "CONF";
    String LOCATION = "LOCA";
    String SUPPORT = "SUPP";
    String SETTING = "SETT";
    String ABOUT = "ABOU";
    String PROFILE = "PROF";
    String LOGOUT = "LOGO";
}
