/*
 * Holds the service name, server address and port as static fields, readable through getters but
 * writable only from subclasses or this package. It also keeps a fixed list of fully qualified
 * class names that checkPackageAllowed accepts. The defaults, null and -1, are what
 * CrashReport.read prints when nothing was set.
 */
package com.jm.co.shallwead.sdk.report;

public class ServerInfo
{
    static protected String serviceName = null;

    static public String getServiceName()
    {
        return serviceName;
    }

    static protected String serverAddress = null;

    static public String getServerAddress()
    {
        return serverAddress;
    }

    static protected int serverPort = -1;

    static public int getServerPort()
    {
        return serverPort;
    }

    /**
     * Names are matched by exact, case-sensitive string equality, so their order does not matter.
     */
    static private String[] allowedPackages = {
        "com.jnm.servermonitor.androidapp.lib.SMApp",
        "com.jnm.lib.server.ReportServer",
        
        "com.jnm.studymaster.androidapp.lib.StudyMaster_AndroidApp",
        "com.jnm.studymaster.server.StudyMaster_Server",
        "com.jnm.studymaster.web.index.client.Index",
        "com.jnm.studymaster.web.common.client.Client",
        
        "com.jnm.adlivo.l5server.cserver.AdLivo_L5Server",
        "com.jnm.adlivo.server.cserver.AdLivo_Server",
        "com.jnm.adlivo.web2.index.server.AdLivo_Web",
        "com.jnm.adlivo.web.lib.server.AdLivo_Web",
        "com.jnm.adlivo.web2.stats.client.Stats",
        "com.jnm.adlivo.webadmin.common.server.ALServiceImpl",
        "com.jnm.adlivo.webadmin.common.client.ALClient",
        "com.jnm.adlivo.androidsdk.AdLivo",
        
        "com.jm.co.shallwead.sdk.ShallWeAd",
        
        "com.smtown.snow.androidapp_test.lib.SNowTest_AndroidApp",
        "com.smtown.snow.androidapp.lib.SNow_AndroidApp",
        "com.smtown.snow.server.cserver.SNow_Server",
        
        "com.jnm.co_skni.starcall.server.cserver.StarCall_Server",
        "com.jnm.co_skni.starcall.server.cserver.StarCall_iOSPushServer",
        "com.jnm.co_skni.starcall.androidapp.lib.StarCall_AndroidApp",
        
        "com.jnm.co_duo.matchbox_server.cserver.MatchBox_Server",
        "com.jnm.co_duo.matchboxapp.lib.AppDuo",
        
        "com.sktelecom.oic.volume.lib.VolumeManager_AndroidApp",
        
        "com.jnm.facemate.androidapp.lib.FaceMate_AndroidApp"
    };

    /**
     * Never returns false: a listed name yields true, and any other name throws
     * IllegalArgumentException carrying that name. A null name fails with NullPointerException at
     * compareTo.
     */
    static protected boolean checkPackageAllowed(String packageName)
    {
        for (String allowed : allowedPackages)
        {
            if (packageName.compareTo(allowed) == 0)
            {
                return true;
            }
        }

        throw new IllegalArgumentException("This package is not allowed by ExampleCo. " + packageName + "' ");
    }
}
