/*
 * Holds the connection settings of a JDBC data source: JNDI name, URL, user name, password and
 * driver class, all kept as plain fields behind getters and setters. The constructor stores its
 * arguments as given, and the no-argument constructor leaves every field null. equals treats two
 * data sources as the same one when their URLs match or their JNDI names match.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.jbuilder.enterprise.ejb.emt.EmtDataSource;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;

public class JbEmtDataSource extends JbEmtNode implements EmtDataSource {

    public boolean equals(Object o) {

        // Any object implementing EmtDataSource can match, not only this class, and a null
        // argument gives false.
        if (o != null && o instanceof EmtDataSource) {
            String jndiNameLocal = ((EmtDataSource) o).getJndiName();
            if (jndiNameLocal == null) jndiNameLocal = "";
            String url2 = ((EmtDataSource) o).getUrl();

            // Two data sources with no URL at all count as equal, whatever their JNDI names are.
            boolean bothUrlsAreNull = url == null &&
                    url2 == null;
            if (url2 == null) url2 = "";

            boolean bothNamesAreNotNullAndsAreEqual = false;
            // The other side's null URL and null JNDI name were turned into "" above, so they can
            // only match an empty value here. Example: this URL "jdbc:a" and other URL "jdbc:a"
            // give true whatever the names are. This URL null and other URL "jdbc:b" give false
            // even when the JNDI names match, because this branch needs a URL on this side.
            if (url != null && jndiNameLocal != null) {
                if ((url.equals(url2)) ||
                        (jndiName != null && jndiName.equals(jndiNameLocal))) {
                    bothNamesAreNotNullAndsAreEqual = true;
                }
            }

            if ((bothUrlsAreNull) || (bothNamesAreNotNullAndsAreEqual)) {
                return true;
            } else {
                return false;
            }

        }
        return false;
    }


    private String driverClassName;
    private String password;
    private String userName;
    private String url;
    private String jndiName;


    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    public String getJndiName() {
        return jndiName;
    }

    public JbEmtDataSource(String jndiName, String jdbcUrl, String userName, String password, String driverClassName) throws EmtException {

        this.jndiName = jndiName;
        this.url = jdbcUrl;
        this.userName = userName;
        this.password = password;
        this.driverClassName = driverClassName;
    }

    public JbEmtDataSource() throws EmtException {
        this(null, null, null, null, null);
    }

}
