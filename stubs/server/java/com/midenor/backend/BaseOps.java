package com.midenor.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Start-up and housekeeping requests: crash reports. */
public class BaseOps {

    /** Crash reports received: "uid: text". */
    public final List<String> CrashReports = Collections.synchronizedList(new ArrayList<String>());

    public BaseOps(BackendServer server) {
        server.On("/Crash.ashx", null, r -> {
            CrashReports.add(r.Param("u") + ": " + r.BodyText());
            return BackendServer.Utf8("ok");
        });
    }
}
