/*
 * Reads JVM system properties that control the temporary directory, whether the Windows native
 * library is used, image rendering and thread interruption on image errors. Each method falls back
 * to a fixed default when its property is not set.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

public final class NativeLibSettings {

    public static String getTmpDirectoryPath() {
        // A missing or empty custom directory falls back to the standard java.io.tmpdir property.
        if (StringFormatter.isNullOrEmpty(System.getProperty("com.aspose.tmpdir"))) {
            return System.getProperty("java.io.tmpdir");
        } else {
            return System.getProperty("com.aspose.tmpdir");
        }
    }

    public static boolean isWinNativeLibLoaded() {

        // Any value at all, even "false", makes this return false; only an unset property gives
        // true.
        if (System.getProperty("com.aspose.skip_win_native_lib") == null) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean getUseJAIImageRendering() {
        // An unset property gives true. A set one goes through Boolean.parseBoolean, so any text
        // other than a case-insensitive "true" gives false.
        return System.getProperty("com.aspose.use_jai_img_rendering") != null ?
                Boolean.parseBoolean(System.getProperty("com.aspose.use_jai_img_rendering")) : true;
    }


    public static boolean getInterruptThreadIfImageExceptionThrown() {
        // An unset property gives false here, which is the opposite default to
        // getUseJAIImageRendering.
        return System.getProperty("com.aspose.interrupt_thread_if_image_exception_thrown") != null ?
                Boolean.parseBoolean(System.getProperty("com.aspose.interrupt_thread_if_image_exception_thrown")) : false;
    }

}
