/*
 * Routes native library loading through a static LibraryLoader. The default calls
 * System.loadLibrary and prints any Exception instead of rethrowing it.
 */
package com.talralix.nativeloader;

public class NativeLibLoader {
    private static LibraryLoader loader = new DefaultLoader();

    static void loadLibrary(String libName) {
        NativeLibLoader.loader.loadLibrary(libName);
    }

    private static class DefaultLoader implements LibraryLoader {
        @Override
        public void loadLibrary(String libName) {
            try {
                System.loadLibrary(libName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface LibraryLoader {
        void loadLibrary(String libName);
    }
}
