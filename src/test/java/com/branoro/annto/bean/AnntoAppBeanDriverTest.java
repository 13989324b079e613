/*
 * Runs the shared loadApp helper after login and expects the driver build to install exactly its
 * two modules, each checked by assertInstalled.
 */
package com.branoro.annto.bean;

import com.branoro.annto.AppTest;

import org.junit.Test;

/** Module loading in the driver build: the driver role's modules. */
public class AnntoAppBeanDriverTest extends AppTest {

    @Test
    public void loadAppInstallsTheDriverModules() throws Exception {
        login();
        AnntoAppBeanTest.assertInstalled(app, AnntoAppBeanTest.loadApp(app, 2), "com.branoro.msd.logisticsDriver",
                "com.branoro.mip.logisticsservice");
    }
}
