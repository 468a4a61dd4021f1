package com.valbetia.lifeblog;

import com.facebook.soloader.SoLoader;

/** Test-only application: Robolectric has no nativeLibraryDir, so let SoLoader skip native setup before Fresco.initialize. */
public class TestAppController extends AppController {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
